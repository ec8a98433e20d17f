/*
 * Password screen reused for three flows picked by the "pageType" extra: 0 logs in with the phone
 * held by SCUserManager, 1 registers and 2 resets the password, both with the "smsAuthCode" extra.
 * initView relabels the screen from pageType, and submit dispatches on the same value, so the
 * extras must be read before either runs. Registration and reset chain a second userLogin call on
 * success, so one progress indicator spans both requests and is dismissed by whichever callback
 * ends the chain. The stored "is_need_msgcode_login" flag links attempts: a 412 reply sets it, a
 * successful password login clears it, and while it is set each login goes through the
 * message-code dialog first.
 */
package com.milazo.scapp.ui.controller.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.milazo.scapp.ui.view.DialogMsgCodeForLogin;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.PrefUtils;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

public class SCPasswordActivity extends SCBaseCompatActivity {

    private EditText passwordInput;
    private TextView showPwdView;
    private TextView forgetPwdView;
    private Button nextButton;
    private TextView pwdTipsView;
    /**
     * getInt returns 0 when the extra is missing, so an absent pageType means login mode.
     */
    private int pageType;
    /**
     * Null when the extra is missing; only registerWithPassword and resetPassword send it.
     */
    private String smsAuthCode;

    /**
     * The null check covers only the first clearFocus; a null editText still throws.
     */
    private void hideKeyboard(EditText editText) {
        if (editText != null) {
            editText.clearFocus();
        }
        editText.clearFocus();
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * showPwdView's selected state records whether the password is visible; widgetClick flips it
     * by passing its negation. Swapping the transformation method can move the cursor, so focus is
     * requested again and the cursor is placed at the end of the text.
     */
    private void togglePasswordVisible(Boolean visible) {
        if (visible) {
            //如果选中，显示密码
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdView.setText(getString(R.string.hidden_password));
        } else {
            //否则隐藏密码
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdView.setText(getString(R.string.show_password));
        }
        showPwdView.setSelected(visible);
        passwordInput.requestFocus();
        passwordInput.setSelection(passwordInput.getText().toString().length());
    }

    /**
     * Setting the soft input mode to always visible raises the keyboard; the mode stays on the
     * window afterwards.
     */
    private void focusInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Refocuses the password field 1.8 s later, after a failure toast.
     */
    private void refocusPasswordDelayed() {
        //延迟1.8s显示
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput(passwordInput);
            }
        }, 1800l);
    }

    /**
     * Dispatches the next button by pageType; values other than 0 to 2 do
     * nothing. In login mode the stored flag, set after a 412 reply, forces the message-code
     * dialog first.
     */
    private void submit() {
        if (pageType == 0) {

            // Read on every submit with a default of false, so a fresh install logs in directly
            // with the password.
            if (PrefUtils.getLoginBoolean(
                    SCPasswordActivity.this,
                    "is_need_msgcode_login",
                    false)
                    ) {
                loginWithMsgCode();
            } else {
                loginWithPassword();
            }

        } else if (pageType == 1) {
            registerWithPassword();
        } else if (pageType == 2) {
            resetPassword();
        }
    }

    /**
     * The phone comes from SCUserManager's current user info, not from this screen, so that object
     * must hold the number before the user submits.
     */
    private void loginWithPassword() {

        hideKeyboard(passwordInput);
        final String password = passwordInput.getText().toString();
        SCUserInfo tempUser = SCUserManager.getInstance().getUserInfo();
        hideKeyboard(passwordInput);
        showProgress();
        api.userLogin(this, tempUser.getPhone(), password, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                dismissProgress();
                int code = result.getCode();
                String message = null;
                if (ErrorHandler.isSuccessCode(code)) {
                    // A successful login clears the flag, so the next attempt skips the
                    // message-code dialog.
                    PrefUtils.putLoginBoolean(SCPasswordActivity.this, "is_need_msgcode_login", false);
                    JsonParseHelper jsonParseHelper = new JsonParseHelper();
                    message = getString(R.string.successed_login);
                    try {
                        SCUserInfo user = jsonParseHelper.doParse(result.getBusinessObj(), SCUserInfo.class);
                        SCUserManager.getInstance().login(user);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeWithAnimation();
                            }
                        }, 1800l);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (code == 412) {
                    // Sets the flag so the next submit opens the message-code dialog. message
                    // changes only when the server sends a non-empty text; otherwise it stays null
                    // when it reaches showToast.
                    PrefUtils.putLoginBoolean(SCPasswordActivity.this, "is_need_msgcode_login", true);
                    passwordInput.setText("");
                    refocusPasswordDelayed();
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        message = result.getMessage();
                    }
                } else {
                    // Every failure clears the field and refocuses it after 1800 ms. Code 400 maps
                    // to error_password; other codes go through ErrorHandler with the server
                    // message as the fallback.
                    passwordInput.setText("");
                    refocusPasswordDelayed();
                    message = result.getCode() == 400 ? getString(
                            R.string.error_password) :
                            ErrorHandler.getErrorMessageOrDefault(
                                    result.getCode(), result.getMessage());
                }
                // A single toast serves all branches; on success it appears while the 1800 ms
                // close delay runs.
                showToast(message, 1);
            }
        });
    }

    private void loginWithMsgCode() {
        showShortToast("本次登录需要验证码");
        // toLogin runs the password login, then closes the dialog. The flag is not reset here,
        // only by a successful login.
        final DialogMsgCodeForLogin dialogMsgCodeFroLogin = new DialogMsgCodeForLogin(SCPasswordActivity.this, true, false);
        dialogMsgCodeFroLogin.setDialogMsgCodeListener(new DialogMsgCodeForLogin.DialogMsgCodeListener() {
            @Override
            public void toLogin() {
                loginWithPassword();
                dialogMsgCodeFroLogin.dismiss();
            }
        });
        dialogMsgCodeFroLogin.show();
    }

    private void registerWithPassword() {
        hideKeyboard(passwordInput);
        final String password = passwordInput.getText().toString();
        final SCUserInfo tempUser = SCUserManager.getInstance().getUserInfo();
        hideKeyboard(passwordInput);
        // The password is checked locally before any request, so an invalid one gets a toast
        // without a progress indicator.
        if (!AppUtils.isValidPassword(password)) {
            showToast(getString(R.string.tips_limit_pwd), 1);
            return;
        }
        showProgress();
        // Progress is not dismissed on success here, because the chained login below keeps it
        // showing until its own reply.
        api.userRegisterPhone(this, tempUser.getPhone(), password, smsAuthCode, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // The chained login receives the application object from SCApplication instead
                    // of this activity. The same phone and password are reused, and a failure here
                    // leaves the typed password in the field, unlike loginWithPassword.
                    api.userLogin(SCApplication.getSharedApp(), tempUser.getPhone(), password, new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            dismissProgress();
                            String message = null;
                            if (ErrorHandler.isSuccessCode(result.getCode())) {
                                JsonParseHelper jsonParseHelper = new JsonParseHelper();
                                message = getString(R.string.successed_login);
                                try {
                                    SCUserInfo user = jsonParseHelper.doParse(result.getBusinessObj(), SCUserInfo.class);
                                    SCUserManager.getInstance().login(user);

                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            closeWithAnimation();
                                        }
                                    }, 1800l);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                refocusPasswordDelayed();
                                message = result.getCode() == 400
                                        ? getString(R.string.error_password) :
                                        ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                            }
                            showToast(message, 1);
                        }
                    });
                } else {
                    // The registration failed, so the chain ends here and this branch has to
                    // dismiss the progress itself.
                    dismissProgress();
                    refocusPasswordDelayed();
                    String errorMessage = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                    showToast(errorMessage, 1);
                }
            }
        });
    }

    private void resetPassword() {
        hideKeyboard(passwordInput);
        // Same order as registration: validation, then the request, then on success an automatic
        // login with the new password.
        final String password = passwordInput.getText().toString();
        final SCUserInfo tempUser = SCUserManager.getInstance().getUserInfo();
        hideKeyboard(passwordInput);
        if (!AppUtils.isValidPassword(password)) {
            showToast(getString(R.string.tips_limit_pwd), 1);
            return;
        }
        showProgress();
        api.resetPassword(this, tempUser.getPhone(), password, smsAuthCode, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // The login after a reset behaves like the one after registration, including
                    // the 400 mapping to error_password.
                    api.userLogin(SCApplication.getSharedApp(), tempUser.getPhone(), password, new
                            HttpResponseResultCallback() {
                                @Override
                                public void onConnectFinishParserResult(ResponseResult result) {
                                    super.onConnectFinishParserResult(result);
                                    dismissProgress();
                                    String message = null;
                                    if (ErrorHandler.isSuccessCode(result.getCode())) {
                                        JsonParseHelper jsonParseHelper = new JsonParseHelper();
                                        message = getString(R.string.successed_login);
                                        try {
                                            SCUserInfo user = jsonParseHelper.doParse(result.getBusinessObj(), SCUserInfo.class);
                                            SCUserManager.getInstance().login(user);

                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    closeWithAnimation();
                                                }
                                            }, 1800l);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        refocusPasswordDelayed();
                                        message = result.getCode() == 400
                                                ? getString(R.string.error_password) :
                                                ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                                    }
                                    showToast(message, 1);
                                }
                            });
                } else {
                    // The reset failed: progress is dismissed, the password stays in the field,
                    // and the server message or ErrorHandler's default is shown.
                    dismissProgress();
                    refocusPasswordDelayed();
                    String errorMessage = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                    showToast(errorMessage, 1);
                }
            }
        });
    }

    /**
     * Opens SMS auth with pageType 2, the same page type the login screen uses to set a missing
     * password.
     */
    private void goForgetPassword() {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 2);
        openActivity(SCSMSAuthActivity.class, bundle);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context mContext) {

    }

    @Override
    public void initArguments(Bundle bundle) {
        // Both values come straight from the extras; a missing smsAuthCode stays null.
        pageType = bundle.getInt("pageType");
        smsAuthCode = bundle.getString("smsAuthCode");
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    public void initView(View mContainerLayout) {
        titleBar.setRight_button_imageId(R.mipmap.close_black);

        showPwdView = (TextView) mContainerLayout.findViewById(R.id.tv_show_pwd);
        passwordInput = (EditText) mContainerLayout.findViewById(R.id.input_pwd);
        forgetPwdView = (TextView) mContainerLayout.findViewById(R.id.tv_forget_pwd);
        nextButton = (Button) mContainerLayout.findViewById(R.id.btn_next);
        pwdTipsView = (TextView) mContainerLayout.findViewById(R.id.tv_tips_pwd);
        showPwdView.setOnClickListener(this);
        passwordInput.addTextChangedListener(new PasswordTextWatcher());
        forgetPwdView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Only types 1 and 2 change the layout: the forgot-password link is hidden and the
        // password rules are shown. Type 0 keeps the layout defaults.
        if (pageType == 1) {
            forgetPwdView.setVisibility(View.INVISIBLE);
            pwdTipsView.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.register));
            passwordInput.setHint(getString(R.string.settings_pwd));
        } else if (pageType == 2) {
            forgetPwdView.setVisibility(View.INVISIBLE);
            pwdTipsView.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.finish));
            passwordInput.setHint(getString(R.string.new_password));
        }
    }

    @Override
    public void widgetClick(View v) {
        // Here the close button is matched by the resource id right_click_large_bg; ids not listed
        // fall through and nothing happens.
        switch (v.getId()) {
            case R.id.right_click_large_bg:
                closeWithAnimation();
                break;
            case R.id.tv_show_pwd:
                togglePasswordVisible(!showPwdView.isSelected());
                break;
            case R.id.tv_forget_pwd:
                goForgetPassword();
                break;
            case R.id.btn_next:
                submit();
                break;
        }

    }

    /**
     * The next button keeps its layout state until the first edit; after that it is enabled only
     * while the field is non-empty.
     */
    class PasswordTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
