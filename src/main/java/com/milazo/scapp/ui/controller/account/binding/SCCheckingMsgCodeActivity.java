/*
 * Confirms a phone number with an SMS code. initArguments reads the number from the launching
 * intent and compares it with the stored user's phone. initView wires the views, and initData
 * either requests a new code or resumes the resend countdown. The samePhone flag comes from that
 * comparison. It picks which stored send time SCUserManager reads and writes, the button label,
 * whether the lost-phone link shows, and what a successful check does. A correct code for the
 * current phone opens the new-phone check screen. For another phone, the number is saved into the
 * user info. Both paths close this screen.
 */
package com.milazo.scapp.ui.controller.account.binding;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.TimeButton;
import com.milazo.scapp.util.ErrorHandler;

import java.util.Objects;

public class SCCheckingMsgCodeActivity extends SCBaseCompatActivity {

    private TextView descText;
    private EditText codeInput;
    private TimeButton resendButton;
    private Button nextButton;
    private TextView lossPhoneView;
    private String phoneNumber = "";
    /**
     * True when the intent's number equals the stored user's phone; it keeps its default of true
     * if initArguments finishes early.
     */
    private boolean samePhone = true;
    private SCUserInfo userInfo;

    /**
     * Makes the field focusable, gives it focus, and sets the window's soft input mode to always
     * visible so the keyboard opens for it.
     */
    private void focusEditText(EditText target) {
        target.setFocusable(true);
        target.setFocusableInTouchMode(true);
        target.requestFocus();
        target.findFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    @Override
    public View createContentView() {
        return null;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(Context context) {
        // The number is shown after a fixed +86 prefix; an empty number leaves only the prefix.
        descText.setText("我们已向 +86" + phoneNumber + " 发送了验证码");
        nextButton.setText(samePhone ? "下一步" : "完成");
        // A new code is sent only when more than 60 seconds have passed since the last recorded
        // send for this number. For example, 75 seconds triggers a request, while 20 seconds
        // resumes the countdown with 40 seconds left.
        int deltaSec = getSecondsSinceLastAuth();
        if (deltaSec > 60) {
            requestAuthCode();
        } else {
            startCountdown();
        }
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        userInfo = SCUserManager.getInstance().getUserInfo();
        // Without a phonenum extra the screen shows an error toast and finishes, leaving
        // phoneNumber empty so requestAuthCode returns at once.
        boolean isIntentOk = getIntent() != null && getIntent().hasExtra("phonenum");
        if (!isIntentOk) {
            showShortToast("手机号有误");
            this.finish();
            return;
        }
        phoneNumber = getIntent().getStringExtra("phonenum");
        // Needs a non-null user info from SCUserManager, because getPhone is called on it
        // directly.
        this.samePhone = phoneNumber.equals(this.userInfo.getPhone());
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_checking_msg_code;
    }

    @Override
    public void initView(View contentView) {
        this.descText = contentView.findViewById(R.id.tv_desc);
        this.codeInput = contentView.findViewById(R.id.edit_code);
        this.resendButton = contentView.findViewById(R.id.btn_resend_authcod);
        this.nextButton = findViewById(R.id.btn_next);
        this.lossPhoneView = findViewById(R.id.tv_loss_phone);

        resendButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        lossPhoneView.setOnClickListener(this);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Next is enabled while the field holds any character, whitespace included;
                // checkAuthCode trims the text before sending.
                nextButton.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The lost-phone link only appears when the account's current phone is being confirmed.
        lossPhoneView.setVisibility(samePhone ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden only when some view has focus, because the window token is taken
        // from that view.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) Objects.requireNonNull(getSystemService(INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_resend_authcod:
                requestAuthCode();
                break;
            case R.id.tv_loss_phone:
                showVerifyDialog();
                break;
            case R.id.btn_next:
                checkAuthCode();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server to send a code. A success code records the send time and starts the
     * countdown; any other code shows the server's message or a default from ErrorHandler.
     */
    private void requestAuthCode() {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }

        if (phoneNumber.length() > 0) {
            api.getAuthCode(this, phoneNumber, new HttpResponseResultCallback() {

                @Override
                public void onConnectFinishParserResult(ResponseResult responseResult) {
                    super.onConnectFinishParserResult(responseResult);
                    if (!ErrorHandler.isSuccessCode(responseResult.getCode())) {
                        showShortToast(ErrorHandler.getErrorMessageOrDefault(responseResult.getCode(), responseResult.getMessage()));
                        return;
                    }
                    // The time is saved before startCountdown because the remaining seconds are
                    // derived from it; with about zero seconds elapsed, the countdown runs the
                    // full 60 seconds.
                    recordAuthTime();
                    startCountdown();
                }
            });
        }
    }

    /**
     * The account's own phone uses the unkeyed store and any other number is keyed by the number,
     * matching getSecondsSinceLastAuth.
     */
    private void recordAuthTime() {
        if (samePhone) {
            SCUserManager.getInstance().saveAuthTime();
        } else {
            SCUserManager.getInstance().saveAuthTime(phoneNumber);
        }
    }

    private void startCountdown() {
        // Remaining time is 60 minus elapsed seconds, converted to milliseconds for TimeButton: 15
        // seconds elapsed gives 45000 ms.
        int sec = 60 - getSecondsSinceLastAuth();
        int timeout = sec * 1000;
        resendButton.setLenght(timeout);
        resendButton.startCountdown();
    }

    private int getSecondsSinceLastAuth() {
        return samePhone
                ? SCUserManager.getInstance().deltaSecWithLastAuthTime()
                : SCUserManager.getInstance().deltaSecWithLastAuthTime(phoneNumber);
    }

    /**
     * Sends the trimmed code with the number. On failure the field is cleared, code 422 swaps in
     * the auth-code error string, and the field regains focus after a delay.
     */
    private void checkAuthCode() {
        String code = codeInput.getText().toString().trim();
        api.userCheckAuthCode(this, phoneNumber, code, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                boolean isSuccess = ErrorHandler.isSuccessCode(responseResult.getCode());
                if (isSuccess) {
                    if (samePhone) {
                        showShortToast("验证通过");
                        // The next screen is started through the application context rather than
                        // this activity.
                        SCCheckAccountActivity.start(SCApplication.getSharedApp(), SCCheckAccountActivity.CheckType.TYPE_NEWPHONE);
                    } else {
                        showProgress();
                        dismissProgress();
                        showShortToast("新手机号绑定成功");
                        // The cached user takes the new number and is persisted through
                        // saveUserInfo.
                        userInfo.setPhone(phoneNumber);
                        SCUserManager.getInstance().saveUserInfo(userInfo, false);
                    }
                    // Both successful branches close this screen; a failure keeps it open for
                    // another try.
                    finish();
                } else {
                    codeInput.setText("");
                    String message = ErrorHandler.getErrorMessageOrDefault(responseResult.getCode(), responseResult.getMessage());
                    if (responseResult.getCode() == 422) {
                        message = getString(R.string.error_auth_code);
                    }

                    // The refocus runs 1800 ms later, while the toast is shown immediately.
                    delayFocusCodeInput();
                    showShortToast(message);
                }
            }
        });
    }

    private void delayFocusCodeInput() {
        // The Handler is bound to the looper of the thread running this callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusEditText(codeInput);
            }
        }, 1800);
    }
}
