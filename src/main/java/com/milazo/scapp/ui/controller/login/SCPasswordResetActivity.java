/*
 * Resets the signed-in user's password with an SMS code sent to the phone number that
 * SCUserManager holds for that user. widgetClick routes three controls: the resend button requests
 * a code, the eye button toggles password visibility, and the title bar's right button submits.
 * The resend countdown comes from the last auth time saved in SCUserManager, so initData can
 * resume a running countdown and a new code request records a fresh time before starting one.
 * submitReset checks the input locally, calls api.resetPassword, and finishes the activity 1.8
 * seconds after the server reports success.
 */
package com.milazo.scapp.ui.controller.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.TimeButton;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;

public class SCPasswordResetActivity extends SCBaseCompatActivity {

    /**
     * Blocks resending until its countdown ends; startCountdown sets its length in milliseconds
     * before each run.
     */
    private TimeButton resendButton;
    private ImageView showPasswordButton;
    private EditText passwordEdit;
    private EditText authCodeEdit;

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * 明文密码显示隐藏切换按钮点击事件
     *
     * @param selected 是否是选中状态
     */
    private void togglePasswordVisible(final Boolean selected) {
        if (selected) {
            this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        this.showPasswordButton.setSelected(selected);
        // The icon follows the selected flag: selected (plain text) uses logo_pwd_hidden,
        // unselected uses logo_pwd_show.
        int imageResource = selected ? R.mipmap.logo_pwd_hidden : R.mipmap.logo_pwd_show;
        this.showPasswordButton.setImageResource(imageResource);

        this.passwordEdit.requestFocus();
        // Moves the caret after the last character so typing continues at the end; a 6-character
        // password gets selection 6.
        this.passwordEdit.setSelection(this.passwordEdit.getText().toString().length());
    }

    @Override
    public void initData(Context context) {
        // Resumes the countdown only while at most 60 seconds have passed since the last code
        // request. For example, 45 seconds elapsed gives a 15-second countdown, and 70 seconds
        // leaves the button idle.
        if (secondsSinceLastAuth() > 60) {
            return;
        }
        this.startCountdown();
    }

    @Override
    public void initArguments(Bundle bundle) {
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_password_reset;
    }

    @Override
    public void initView(View view) {
        titleBar.setTitle_text(getString(R.string.reset_password));
        titleBar.setRight_button_text(getString(R.string.finish));
        this.passwordEdit = (EditText) view.findViewById(R.id.editTextNewPwd);
        this.authCodeEdit = (EditText) view.findViewById(R.id.editTextAuthCode);
        this.resendButton = (TimeButton) view.findViewById(R.id.btn_resend_authcod);
        this.showPasswordButton = (ImageView) view.findViewById(R.id.btn_show_hidden_pwd);

        // Click
        this.resendButton.setOnClickListener(this);
        // Listener
        this.showPasswordButton.setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.btn_resend_authcod:
                this.requestAuthCode();
                break;
            case R.id.btn_show_hidden_pwd:
                // Passes the negation of the current state, so each click flips between hidden and
                // visible.
                this.togglePasswordVisible(!this.showPasswordButton.isSelected());
                break;
            // This is the title bar's right button, labelled "finish" in initView.
            case R.id.right_click_large_bg:
                this.submitReset();
                break;
            default:
                break;
        }
    }


    private void submitReset() {
        String authText = authCodeEdit.getText().toString();
        String passwordText = passwordEdit.getText().toString();

        String failedMessage = null;
        // Fields are checked in order, so only the first missing one is reported: an empty code
        // hides an empty password.
        if (TextUtils.isEmpty(authText)) {
            failedMessage = getString(R.string.tips_input_authcode);
        } else if (TextUtils.isEmpty(passwordText)) {
            failedMessage = getString(R.string.tips_empty_password);
        }

        if (failedMessage != null) {
            showToast(failedMessage, 1);
            return;
        }

        // The format rule is applied only once both fields are non-empty; AppUtils.isValidPassword
        // defines it.
        if (!AppUtils.isValidPassword(passwordText)) {
            showToast(getString(R.string.tips_limit_pwd), 1);
            return;
        }

        this.showProgress();
        // The phone comes from the stored user info, not from this screen, and the password and
        // code are read again from the fields.
        api.resetPassword(this, SCUserManager.getInstance().getUserInfo().getPhone(), passwordEdit.getText().toString(), authCodeEdit.getText().toString(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                // Progress is dismissed before branching, so it closes on both success and
                // failure.
                SCPasswordResetActivity.this.dismissProgress();
                String message;
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // The finish is delayed 1800 ms, so the success toast below appears while the
                    // screen is still open.
                    finishAfterDelay();
                    message = getString(R.string.tips_modify_successed);
                } else {
                    message = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                }
                SCPasswordResetActivity.this.showToast(message, 1);
            }
        });
    }

    private void finishAfterDelay() {
        // new Handler() with no arguments binds to the looper of the thread running the response
        // callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SCPasswordResetActivity.this.finish();
            }
        }, 1800);
    }


    private int secondsSinceLastAuth() {
        // Seconds elapsed since the auth time last saved through recordAuthTime, as computed by
        // SCUserManager.
        return SCUserManager.getInstance().deltaSecWithLastAuthTime();
    }

    private void requestAuthCode() {
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        // Without a phone number no request is sent, which makes the length check below always
        // true.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        if (phone.length() > 0) {
            api.getAuthCode(this, phone, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (!ErrorHandler.isSuccessCode(result.getCode())) {
                        SCPasswordResetActivity.this.showToast(ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage()), 1);
                        return;
                    }
                    // The time must be saved first, because startCountdown derives its length from
                    // it; saving right before gives close to the full 60 seconds.
                    SCPasswordResetActivity.this.recordAuthTime();
                    SCPasswordResetActivity.this.startCountdown();
                }
            });
        }
    }

    private void recordAuthTime() {
        SCUserManager.getInstance().saveAuthTime();
    }

    private void startCountdown() {
        // The remaining part of the 60-second window, converted to milliseconds: for example, 20
        // seconds elapsed gives 40 and then 40000 ms.
        int seconds = 60 - this.secondsSinceLastAuth();
        long milliseconds = (seconds * 1000);
        this.resendButton.setLenght(milliseconds);
        this.resendButton.startCountdown();
    }
}
