/*
 * Asks for a phone number and checks it against the signed-in user before moving on, in one of
 * three modes given by CheckType. TYPE_PHONE and TYPE_PASSWORD require the number currently on the
 * account and then open the SMS-code or the password check. TYPE_NEWPHONE requires a different
 * number and passes it to the SMS-code screen. The mode is kept in the static checkType, read by
 * initView, initData and widgetClick, so start() is the expected entry point. Each successful step
 * finishes this activity, so Back skips it.
 */
package com.milazo.scapp.ui.controller.account.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;

import java.util.Objects;

public class SCCheckAccountActivity extends SCBaseCompatActivity {

    /**
     * TYPE_PHONE and TYPE_PASSWORD share the same header texts and differ only in the next screen
     * and in showing the lost-phone link.
     */
    public enum CheckType {
        TYPE_PHONE, TYPE_PASSWORD, TYPE_NEWPHONE
    }

    /**
     * Static and set by start() after startActivity, so the value comes from the last start()
     * call. It is restored from the intent when the system recreates the activity; if the
     * activity is started another way it is null, and the switch statements then throw.
     */
    public static CheckType checkType;

    private TextView titleText;
    private TextView descText;
    private EditText phoneInput;
    private Button nextButton;
    /**
     * Captured once in initArguments; later changes to the user are not seen here.
     */
    private SCUserInfo userInfo;

    /**
     * Shown only in TYPE_PHONE mode; a tap opens showVerifyDialog.
     */
    private TextView lossPhoneText;

    public static void start(Context context, CheckType type) {
        Intent intent = new Intent();
        intent.setClass(context, SCCheckAccountActivity.class);
        // The extra lets initView recover the mode when the static field is null.
        intent.putExtra("checkType", type);
        context.startActivity(intent);
        // Assigned after startActivity returns. The new activity's callbacks run later on the main
        // thread, so they see this value.
        checkType = type;
    }

    private void goToCheckingMsg(String phone) {
        // The number goes under "phonenum": in TYPE_PHONE it is the current number, in
        // TYPE_NEWPHONE the new one.
        startActivity(new Intent(this, SCCheckingMsgCodeActivity.class)
                .putExtra("phonenum", phone));
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context mContext) {
        switch (checkType) {
            case TYPE_PHONE:
            case TYPE_PASSWORD:
                titleText.setText("验证手机号");
                descText.setText("如需换绑新手机号，请先进行原账户验证");
                break;
            case TYPE_NEWPHONE:
                titleText.setText("绑定手机号");
                descText.setText("输入要绑定的手机号");
                break;
            default:
                break;
        }
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        userInfo = SCUserManager.getInstance().getUserInfo();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_checking_account;
    }

    @Override
    public void initView(View view) {
        titleText = (TextView) findViewById(R.id.tv_title);
        descText = (TextView) findViewById(R.id.tv_desc);
        phoneInput = (EditText) findViewById(R.id.edit_phonenum);
        nextButton = (Button) findViewById(R.id.btn_next);
        lossPhoneText=(TextView)findViewById(R.id.tv_loss_phone);
        nextButton.setOnClickListener(this);
        lossPhoneText.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only while the field holds at least one character; the number's
                // validity is checked on click.
                if (0 == s.length()) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        // Falls back to the intent extra only when the static value is unset.
        if (checkType == null) {
            checkType = (CheckType) getIntent().getSerializableExtra("checkType");
        }
        switch (checkType) {
            case TYPE_PHONE:
                lossPhoneText.setVisibility(View.VISIBLE);
                break;
            case TYPE_PASSWORD:
            case TYPE_NEWPHONE:
                lossPhoneText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCurrentFocus() != null) {
            ((InputMethodManager) Objects.requireNonNull(getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                String phoneNumber = phoneInput.getText().toString().trim();
                // This default covers any input that AppUtils.isPhoneNumber rejects. A valid
                // number either replaces it with a mode-specific text or leaves the method early.
                String message = getString(R.string.tips_empty_phone);
                if (AppUtils.isPhoneNumber(phoneNumber)) {
                    switch (checkType) {
                        case TYPE_PHONE:
                            // Example: the account phone is A. Entering A in TYPE_PHONE goes on to
                            // the SMS check, while entering B stays here and asks for the original
                            // number.
                            if (phoneNumber.equals(userInfo.getPhone())) {
                                goToCheckingMsg(phoneNumber);
                                finish();
                                return;
                            } else {
                                message = "请输入原绑定手机号";
                            }
                            break;
                        case TYPE_PASSWORD:
                            if (phoneNumber.equals(userInfo.getPhone())) {
                                startActivity(new Intent(this, SCCheckingPasswordActivity.class));
                                finish();
                                return;
                            } else {
                                message = "请输入原绑定手机号";
                            }
                            break;
                        case TYPE_NEWPHONE:
                            // The test is reversed here: the number already on the account is
                            // refused, and any other valid number continues.
                            if (phoneNumber.equals(userInfo.getPhone())) {
                                message = "该手机号已绑定，请更换新号码进行绑定";
                            } else {
                                goToCheckingMsg(phoneNumber);
                                finish();
                                return;
                            }
                            break;
                        default:
                            // An unmatched mode just closes the screen without a toast.
                            finish();
                            return;
                    }
                }
                showShortToast(message);
                break;
            case R.id.tv_loss_phone:
                showVerifyDialog();
                break;
            default:
                break;
        }
    }
}
