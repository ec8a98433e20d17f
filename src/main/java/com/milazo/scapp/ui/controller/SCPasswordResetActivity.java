/*
 * Resets the signed-in user's password using an auth code sent to the phone number stored in
 * SCUserManager. The resend button asks AuthApi for a code, and only a successful send records the
 * send time and starts a 60 second countdown. loadData reads that same saved time, so reopening
 * the screen within the window resumes the countdown instead of re-enabling the button. The title
 * bar's finish action checks the fields, calls AuthApi.resetPassword, and on success closes the
 * screen 1.8 seconds later so the success toast can be seen.
 */
package com.milazo.scapp.ui.controller;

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
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.TimeButton;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;

public class SCPasswordResetActivity extends SCBaseCompatActivity {
    /**
     * Counts down the remaining wait before another code may be requested; its length is set in
     * milliseconds by startResendCountdown.
     */
    private TimeButton resendButton;
    private EditText newPwdEdit;
    private EditText authCodeEdit;
    /**
     * Its selected state records whether the password is currently shown, and widgetClick toggles
     * from it.
     */
    private ImageView showPwdView;

    /**
     * Resumes the countdown when the last send was at most 60 seconds ago; for example, a send 20
     * seconds ago leaves a 40 second countdown.
     */
    @Override
    public void loadData(Context context) {
        // still inside the 60 second resend window: resume the countdown
        if (secondsSinceLastAuth() > 60) return;
        startResendCountdown();
    }

    @Override
    public void initParams(Bundle savedInstanceState) {

    }
    @Override
    public int getConfigFlag() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_password_reset;
    }

    @Override
    public void initView(View view) {
        TitleBar.setTitle_text(getString(R.string.reset_password));
        TitleBar.setRight_button_text(getString(R.string.finish));
        newPwdEdit = (EditText) view.findViewById(R.id.editTextNewPwd);
        authCodeEdit = (EditText) view.findViewById(R.id.editTextAuthCode);
        resendButton = (TimeButton) view.findViewById(R.id.btn_resend_authcod);
        showPwdView = (ImageView) view.findViewById(R.id.btn_show_hidden_pwd);

        // The activity itself is registered as the listener, and widgetClick below handles these
        // view ids.
        resendButton.setOnClickListener(this);
        showPwdView.setOnClickListener(this);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void widgetClick(View ptr) {
        int id = ptr.getId();
        switch (id) {
            case R.id.right_click_large_bg:
                submitReset();
                break;
            case R.id.btn_resend_authcod:
                sendAuthCode();
                break;
            case R.id.btn_show_hidden_pwd:
                // Passes the opposite of the current selected state; setPasswordVisible writes the
                // new state back so the next tap flips it again.
                setPasswordVisible(!showPwdView.isSelected());
                break;
        }
    }

    /**
     * Whole seconds since the send time saved by saveAuthTime2, as computed by SCUserManager.
     */
    private int secondsSinceLastAuth() {
        return SCUserManager.getInstance().deltaSecWithLastAuthTime();
    }

    private void startResendCountdown() {
        // Remaining seconds of the 60 second window, converted to milliseconds: a send 15 seconds
        // ago gives 45, so the button runs for 45000.
        int delta = 60 - secondsSinceLastAuth();
        resendButton.setLenght(delta * 1000);
        resendButton.startCountdown();
    }

    private void sendAuthCode() {
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        // A null or empty stored phone number sends no request at all, and the button gives no
        // feedback.
        if(TextUtils.isEmpty(phone)) return;
        if (phone.length() > 0) {
            AuthApi.requestAuthCode(this, phone, new ConnectCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    // On failure the toast text comes from ErrorCodeUtil using both the result
                    // code and the server message.
                    if (!ErrorCodeUtil.isSuccess(result.getCode())) {
                        showToast(ErrorCodeUtil.getErrorMessage(result.getCode(), result.getMessage()), 1);
                        return;
                    }
                    // The send time is saved and the countdown started only after a successful
                    // send, so a failed send does not lock the button.
                    saveAuthTime2();
                    startResendCountdown();
                }
            });
        }
    }

    private void submitReset() {
        String message = null;
        String authCode = authCodeEdit.getText().toString();
        String newPwd = newPwdEdit.getText().toString();
        // Checks the auth code before the password, so only the first missing field is reported.
        if (TextUtils.isEmpty(authCode))
            message = getString(R.string.tips_input_authcode);
        else if (TextUtils.isEmpty(newPwd))
            message = getString(R.string.tips_empty_password);
        if (message != null) {
            showToast(message, 1);
            return;
        }

        // Enforces the password format rule from AppUtils.isValidPassword before any network call.
        if (!AppUtils.isValidPassword(newPwd)) {
            showToast(getString(R.string.tips_limit_pwd), 1);
            return;
        }
        showLoading();
        AuthApi.resetPassword(this, SCUserManager.getInstance().getUserInfo().getPhone(),newPwdEdit.getText().toString(), authCodeEdit.getText().toString(), new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                // The loading indicator is hidden on both success and failure, because every
                // response passes through this callback.
                hideLoading();
                String message;
                if (ErrorCodeUtil.isSuccess(result.getCode())) {
                    // Finishing is delayed, so the success toast below is still shown before the
                    // screen closes.
                    finishAfterDelay();
                    message = getString(R.string.tips_modify_successed);
                } else {
                    message = ErrorCodeUtil.getErrorMessage(result.getCode(), result.getMessage());
                }
                showToast(message, 1);
            }
        });
    }

    private void finishAfterDelay() {
        // A Handler made with no arguments posts to the calling thread's looper, so finish runs on
        // that thread 1800 ms later.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                finish();
            }
        };
        handler.postDelayed(r, 1800);
    }

    /**
     * HideReturnsTransformationMethod shows the plain text, while PasswordTransformationMethod
     * masks it; the icon then shows the action a tap will take next.
     */
    private void setPasswordVisible(Boolean show) {
        if (show) {
            newPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            newPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        showPwdView.setSelected(show);
        int iconResId = show ? R.mipmap.logo_pwd_hidden : R.mipmap.logo_pwd_show;
        showPwdView.setImageResource(iconResId);
        newPwdEdit.requestFocus();
        // Puts the caret after the last character, so typing continues at the end after the
        // display mode changes.
        newPwdEdit.setSelection(newPwdEdit.getText().toString().length());
    }

    /**
     * Stores the send time in SCUserManager, where secondsSinceLastAuth and loadData read it back.
     */
    private void saveAuthTime2() {
        SCUserManager.getInstance().saveAuthTime();
    }

}
