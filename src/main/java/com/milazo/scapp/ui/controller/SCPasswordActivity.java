/*
 * One password screen serves three flows, chosen by pageType from the extras: login (0), register
 * (1) and setting a new password (2). initView adapts the hint, button text and visible links to
 * the flow, a TextWatcher enables the next button only while the field holds text, and submit
 * dispatches to the matching request. Register and reset first call their endpoint with the
 * current user's phone and the SMS code from the extras, and on success log in with the same phone
 * and password. A successful login stores the parsed user and closes the page after a delay, and a
 * failure shows a message and brings the keyboard back after a delay.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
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
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

/**
 * 密码页面
 */

public class SCPasswordActivity extends SCBaseCompatActivity {
    private EditText passwordInput;
    private TextView showPwdView;
    private TextView forgetPwdView;
    private Button nextButton;
    /**
     * Shown only in the register and set-password flows.
     */
    private TextView tipsView;

    // 0 登录，1 注册，2 设置密码
    private int pageType;
    // 注册 1 和设置密码 2 用的验证码
    private String smsAuthCode;


    @Override
    public View getHeaderView() {
        return null;
    }


    @Override
    public void initData(Context context) {

    }

    @Override
    public void readArguments(Bundle bundle) {
        // A missing pageType reads as 0, which selects the login flow.
        pageType = bundle.getInt("pageType");
        // Only the register and reset requests send this code; in the login flow it can be null
        // without effect.
        smsAuthCode = bundle.getString("smsAuthCode");
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_password;
    }

    @Override
    public void initView(View contentView) {
        // widgetClick closes the page when R.id.right_click_large_bg is clicked.
        titleBar.setRight_button_imageId(R.mipmap.close_black);
        showPwdView = (TextView) contentView.findViewById(R.id.tv_show_pwd);
        passwordInput = (EditText) contentView.findViewById(R.id.input_pwd);
        forgetPwdView = (TextView) contentView.findViewById(R.id.tv_forget_pwd);
        nextButton = (Button) contentView.findViewById(R.id.btn_next);
        tipsView = (TextView) contentView.findViewById(R.id.tv_tips_pwd);

        showPwdView.setOnClickListener(this);
        passwordInput.addTextChangedListener(new PasswordTextWatcher());
        forgetPwdView.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // Login keeps the layout defaults. Register and set-password hide the forgot link with
        // INVISIBLE, which keeps its space in the layout, and show the tips.
        if (pageType == 1) {
            // 注册页面
            forgetPwdView.setVisibility(View.INVISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.register));
            passwordInput.setHint(getString(R.string.settings_pwd));
        } else if (pageType == 2) {
            // 设置密码页面
            forgetPwdView.setVisibility(View.INVISIBLE);
            tipsView.setVisibility(View.VISIBLE);
            nextButton.setText(getString(R.string.finish));
            passwordInput.setHint(getString(R.string.new_password));
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_show_pwd:
                // The toggle view's selected state holds the show or hide state;
                // setPasswordVisible writes it back, so each tap flips it.
                Boolean selected = !showPwdView.isSelected();
                setPasswordVisible(selected);
                break;
            case R.id.tv_forget_pwd:
                openSmsAuth();
                break;
            case R.id.btn_next:
                submit();
                break;

            case R.id.right_click_large_bg:
                closePage();
                break;
        }
    }


    /**
     * Keeps the next button enabled only while the field is non-empty; deleting the last character
     * disables it again. Its state before the first edit comes from the layout.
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

    /**
     * 隐藏键盘
     */
    private void hideKeyboard(EditText edit) {

        if (edit != null) {
            edit.clearFocus();
        }

        edit.clearFocus();
        edit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the field's own window token, so no focused view is needed after the clearFocus
        // calls.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void setPasswordVisible(Boolean isVisible) {

        // HideReturnsTransformationMethod shows the text in plain form, and
        // PasswordTransformationMethod masks it; the label names the action the next tap will
        // take.
        if (isVisible) {
            passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            showPwdView.setText(getString(R.string.hidden_password));

        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPwdView.setText(getString(R.string.show_password));
        }
        showPwdView.setSelected(isVisible);
        // Refocuses the field and puts the cursor after the last character, so typing continues at
        // the end after the switch.
        passwordInput.requestFocus();
        passwordInput.setSelection(passwordInput.getText()
                .toString().length());
    }


    /**
     * 展开键盘
     */
    private void showKeyboard(EditText edit) {
        // The field is made focusable and focused, and the window's soft input mode is set to
        // always visible instead of calling the input method manager directly.
        edit.setFocusable(true);
        edit.setFocusableInTouchMode(true);
        edit.requestFocus();
        edit.findFocus();
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

    }

    /**
     * 延时展开键盘
     */
    private void showKeyboardDelayed() {
        // Posts after 1800 ms, the same delay used before the page closes after a login.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showKeyboard(passwordInput);
            }
        }, 1800L);
    }

    private void submit() {
        // Any pageType other than 0, 1 or 2 makes the button do nothing.
        if (pageType == 0) {
            loginWithPassword();
        } else if (pageType == 1) {
            registerWithPassword();
        } else if (pageType == 2) {
            resetPassword();
        }
    }

    private void loginWithPassword() {
        hideKeyboard(passwordInput);
        final String password = passwordInput.getText().toString();
        // The phone comes from SCUserManager's current user info rather than from this screen;
        // only the password is typed here. Login sends it without the isValidPassword check that
        // register and reset apply.
        final SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();

        hideKeyboard(passwordInput);
        showLoading();
        requestHelper.login(this, userInfo.getPhone(), password, new ConnectCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                hideLoading();
                // On success the message is always successed_login. If parsing throws, the
                // exception is printed, the user is not stored, the page stays open, and the
                // success toast is still shown below.
                String msg = null;
                if (ErrorCodeUtil.isSuccess(result.getCode())) {
                    JsonParseHelper helper = new JsonParseHelper();
                    msg = getString(R.string.successed_login);
                    try {
                        SCUserInfo user = (SCUserInfo) helper
                                .doParse(result.getBusinessObj(),
                                        SCUserInfo.class);
                        SCUserManager.getInstance().login(user);
                        // The page closes 1800 ms after the toast is raised.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                closePage();
                            }
                        }, 1800L);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // 展开 键盘
                    showKeyboardDelayed();

                    // Code 400 maps to the error_password text; any other code uses ErrorCodeUtil
                    // with the server message.
                    if (result.getCode() == 400) {
                        msg = getString(R.string.error_password);
                    } else {
                        msg = ErrorCodeUtil.getErrorMessage(result.getCode(),
                                result.getMessage());
                    }

                }

                showToast(msg, 1);
            }

        });

    }

    /**
     * 从 短信认证页注册， 输入密码
     */
    private void registerWithPassword() {
        hideKeyboard(passwordInput);
        final String password = passwordInput.getText().toString();
        final SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();

        hideKeyboard(passwordInput);
        // An invalid password returns before showLoading, so no request is made and no loading
        // indicator is left showing.
        if (!AppUtils.isValidPassword(password)) {
            showToast(getString(R.string.tips_limit_pwd), 1);
            return;
        }

        showLoading();
        // The loading indicator stays up across both the register request and the follow-up login;
        // it is hidden either in the inner login callback or in the register failure branch.
        requestHelper.register(this, userInfo.getPhone(), password, smsAuthCode, new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                if (ErrorCodeUtil.isSuccess(result.getCode())) {
                    // 注册成功，进行登陆

                    SCPasswordActivity.this.requestHelper.login(SCApplication.getInstance(), userInfo.getPhone(), password, new ConnectCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            hideLoading();
                            String msg = null;
                            if (ErrorCodeUtil.isSuccess(result.getCode())) {
                                JsonParseHelper helper = new JsonParseHelper();
                                msg = getString(R.string.successed_login);
                                try {
                                    SCUserInfo user = (SCUserInfo) helper
                                            .doParse(result.getBusinessObj(),
                                                    SCUserInfo.class);
                                    SCUserManager.getInstance().login(user);

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            closePage();
                                        }
                                    }, 1800L);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // 展开 键盘
                                showKeyboardDelayed();

                                if (result.getCode() == 400) {
                                    msg = getString(R.string.error_password);
                                } else {
                                    msg = ErrorCodeUtil.getErrorMessage(result.getCode(),
                                            result.getMessage());
                                }

                            }

                            showToast(msg, 1);

                        }
                    });
                } else {
                    // No second request runs on this path, so the indicator is hidden here.
                    hideLoading();
                    // 展开 键盘
                    showKeyboardDelayed();
                    String msg = ErrorCodeUtil.getErrorMessage(result.getCode(), result.getMessage());
                    showToast(msg, 1);
                }
            }
        });
    }

    /**
     * Follows the same steps as registerWithPassword, including the password check, the chained
     * login and the split hideLoading, but calls resetPassword first.
     */
    private void resetPassword() {
        hideKeyboard(passwordInput);
        final String password = passwordInput.getText().toString();
        final SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();

        hideKeyboard(passwordInput);
        if (!AppUtils.isValidPassword(password)) {
            showToast(getString(R.string.tips_limit_pwd), 1);
            return;
        }

        showLoading();
        requestHelper.resetPassword(this, userInfo.getPhone(), password, smsAuthCode, new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                if (ErrorCodeUtil.isSuccess(result.getCode())) {
                    // 重设密码成功，进行登陆
                    SCPasswordActivity.this.requestHelper.login(SCApplication.getInstance(), userInfo.getPhone(), password, new ConnectCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            hideLoading();
                            String msg = null;
                            if (ErrorCodeUtil.isSuccess(result.getCode())) {
                                JsonParseHelper helper = new JsonParseHelper();
                                msg = getString(R.string.successed_login);
                                try {
                                    SCUserInfo user = (SCUserInfo) helper
                                            .doParse(result.getBusinessObj(),
                                                    SCUserInfo.class);
                                    SCUserManager.getInstance().login(user);

                                    new Handler().postDelayed(new Runnable() {

                                        @Override
                                        public void run() {
                                            closePage();
                                        }
                                    }, 1800L);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // 展开 键盘
                                showKeyboardDelayed();

                                if (result.getCode() == 400) {
                                    msg = getString(R.string.error_password);
                                } else {
                                    msg = ErrorCodeUtil.getErrorMessage(result.getCode(),
                                            result.getMessage());
                                }

                            }

                            showToast(msg, 1);

                        }
                    });
                } else {
                    // The reset failed, so no login follows and the indicator is hidden here.
                    hideLoading();
                    // 展开 键盘
                    showKeyboardDelayed();
                    String msg = ErrorCodeUtil.getErrorMessage(result.getCode(), result.getMessage());
                    showToast(msg, 1);
                }
            }
        });
    }


    /**
     * 跳转到验证码认证页面
     */
    private void openSmsAuth() {
        Bundle bundle = new Bundle();
        // pageType 2 is the same value this screen uses for the set-password flow.
        bundle.putInt("pageType", 2);
        openActivity(SCSMSAuthActivity.class, bundle);
    }
}
