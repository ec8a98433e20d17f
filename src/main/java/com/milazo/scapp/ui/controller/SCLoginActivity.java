/*
 * Runs the login screen, which has a phone-number flow and a WeChat flow. When the page starts, it
 * tries a WeChat login with the stored WeChat record. Depending on the server's answer, it
 * finishes the page or switches to bind-phone mode with bindStep set to 4 or 5. The next button
 * validates and formats the phone number, stores it as the temporary login phone, and branches on
 * bindStep: SMS auth for step 4, a binding check for step 5, otherwise a password-state check that
 * leads to the password, reset or register page. bindStep is the state shared between the network
 * callbacks and the click handler.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.TypedCallback;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;
import com.milazo.scapp.util.SharedPrefsUtil;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SCLoginActivity extends SCBaseCompatActivity {
    /**
     * Starts at 0, the plain phone login. It is set to 4 when a WeChat login returns code 402, and
     * to 5 when a WeChat login succeeds but the user has no phone. widgetClick reads it both for
     * the next button and for the cleanup done by the close button.
     */
    private int bindStep;
    private Button loginButton;
    private EditText phoneEditText;
    private TextView wechatLoginView;

    /**
     * Enables the next button whenever the field holds at least one character. The phone format is
     * only checked when the button is clicked, so typing "1" enables it and deleting back to empty
     * disables it.
     */
    class PhoneTextWatcher implements TextWatcher {
        private CharSequence previousText;

        PhoneTextWatcher() {
        }

        public void afterTextChanged(Editable editable) {
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            this.previousText = charSequence;
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            loginButton.setEnabled(charSequence.length() > 0);
        }
    }

    /**
     * Drops focus from the phone field and hides the soft keyboard before the number is validated
     * on the next button.
     */
    private void hideKeyboard(EditText editText) {
        if (editText != null) {
            editText.clearFocus();
        }
        editText.clearFocus();
        editText.clearFocus();

        /**
         * 隐藏软键盘
         * */
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The field's own window token is used, since getCurrentFocus() can be null after clearFocus().
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Shows the keyboard on the phone field again 1800 ms later, after an error toast or message,
     * so the user can correct the number.
     */
    private void showKeyboardDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SCLoginActivity.this.showKeyboard(phoneEditText);
            }
        }, 1800);
    }

    /**
     * Tries a WeChat login with the first stored WeChat record of the current user; the loading
     * indicator is shown only once a request is actually sent.
     */
    private void wechatLogin() {
        SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
        if (userInfo == null) {
            return;
        }
        ArrayList<SCUserWechat> userWechatInfos = userInfo.getUserWechatInfos();
        // Returns silently with an empty list, without showing the loading indicator; only the
        // first record is used.
        if (userWechatInfos.size() == 0) {
            return;
        }
        SCUserWechat userWecaht = userWechatInfos.get(0);
        if (userWecaht == null) {
            return;
        }
        Map<String, Object> param = userWecaht.getReqeustParameter();
        showLoading();
        api.loginWithWechat(this, param, new ConnectCallback() {
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                hideLoading();
                // Three outcomes: on success the parsed user is logged in; code 402 enters bind
                // mode with bindStep 4 without logging in; any other code shows the mapped error
                // message and brings the keyboard back.
                int code = responseResult.getCode();
                if (ErrorCodeUtil.isSuccess(code)) {
                    JsonParseHelper jsonParseHelper = new JsonParseHelper();
                    try {
                        SCUserInfo userInfo = jsonParseHelper.doParse(responseResult.getBusinessObj(), SCUserInfo.class);
                        SCUserManager.getInstance().login(userInfo);
                        // The user is already logged in but has no phone, so the screen stays open
                        // in bind mode with bindStep 5; closing it in that state undoes the login.
                        if (TextUtils.isEmpty(userInfo.getPhone())) {
                            showToast(getString(R.string.tips_wechat_bind_phone), 1);
                            bindStep = 5;
                            enterBindPhoneMode();
                            return;
                        }
                        showToast(getString(R.string.successed_login), 1);
                        // Lets the success toast show for 1800 ms before the page finishes.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finishPage();
                            }
                        }, 1800);
                    } catch (Exception e) {
                        // A parse failure is only printed; loading is already hidden, and the
                        // screen stays as it was.
                        e.printStackTrace();
                    }
                } else if (code == 402) {
                    showToast(getString(R.string.tips_wechat_bind_phone), 1);
                    bindStep = 4;
                    enterBindPhoneMode();
                } else {
                    String message = ErrorCodeUtil.getErrorMessage(code, responseResult.getMessage());
                    showKeyboardDelayed();
                    showMessage(message);
                }
            }
        });
    }

    @Override
    public View getContentView() {
        return null;
    }

    /**
     * pageType values used here are 1 for register, 2 for reset password, and 4 or 5 for the bind
     * steps. The "wechatInfo" flag is added only when isWechatLogin is true, and the Boolean is
     * unboxed, so it must not be null.
     */
    public void openSmsAuthPage(int pageType, Boolean isWechatLogin) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        if (isWechatLogin) {
            bundle.putBoolean("wechatInfo", true);
        }
        openActivity(SCSMSAuthActivity.class, bundle);
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void readArguments(Bundle bundle) {
    }

    /**
     * Makes the field focusable, requests focus, and sets the window's soft input mode so the
     * keyboard appears for it.
     */
    public void showKeyboard(EditText inputPhone) {
        inputPhone.setFocusable(true);
        inputPhone.setFocusableInTouchMode(true);
        inputPhone.requestFocus();
        inputPhone.findFocus();
        getWindow().setSoftInputMode(5);
    }

    @Override
    public int getTitleType() {
        return 0;
    }

    /**
     * On success, reads the boolean "isEmptyPassword" from the business JSON: true opens the reset
     * page and false opens the password page. Code 422 opens the register page; any other code
     * shows the mapped message and brings the keyboard back.
     */
    public void checkPasswordState(String phone) {
        showLoading();
        api.checkPhoneRegistered(this, phone, new ConnectCallback() {
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                hideLoading();
                int code = responseResult.getCode();
                if (ErrorCodeUtil.isSuccess(code)) {
                    try {
                        boolean isEmptyPassword = new JSONObject(responseResult.getBusinessObj()).getBoolean("isEmptyPassword");
                        if (isEmptyPassword) {
                            openResetPasswordPage();
                        } else {
                            openPasswordPage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (code == 422) {
                    openRegisterPage();
                } else {
                    String message = ErrorCodeUtil.getErrorMessage(code, responseResult.getMessage());
                    showKeyboardDelayed();
                    showMessage(message);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * On success, a non-empty "userWechats" array means the phone is already bound, so only a
     * toast is shown and the screen stays. An empty array opens SMS auth page 5 with the WeChat
     * flag.
     */
    public void checkPhoneBound(String phone) {
        showLoading();
        api.queryPhoneBinding(this, phone, new ConnectCallback() {
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                hideLoading();
                int code = responseResult.getCode();
                if (ErrorCodeUtil.isSuccess(code)) {
                    try {
                        if (new JSONObject(responseResult.getBusinessObj()).getJSONArray("userWechats").length() != 0) {
                            showToast(getString(R.string.tips_phone_had_been_bind), 1);
                        } else {
                            openSmsAuthPage(5, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String message = ErrorCodeUtil.getErrorMessage(code, responseResult.getMessage());
                    showKeyboardDelayed();
                    showMessage(message);
                }
            }
        });
    }

    @Override
    public void initView(View view) {
        titleBar.setRight_button_imageId(R.mipmap.close_black);
        titleBar.setShow_left_button(false);
        loginButton = (Button) view.findViewById(R.id.btn_next);
        wechatLoginView = (TextView) view.findViewById(R.id.btn_login_wechat);
        phoneEditText = (EditText) view.findViewById(R.id.input_phone);
        // Both buttons use the activity as their listener; clicks arrive in widgetClick.
        loginButton.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        phoneEditText.addTextChangedListener(new PhoneTextWatcher());

        // Prefills the last stored phone. setText fires the watcher, so the next button is enabled
        // as well.
        String phone = (String) SharedPrefsUtil.getValue(this, SharedPrefsUtil.KEY_PHONE);
        if (!TextUtils.isEmpty(phone)) {
            phoneEditText.setText(phone);
        }
    }

    @Override
    public void onPageStart() {
        super.onPageStart();
        // Starts the stored-WeChat login; it returns without a request when there is no user or no
        // WeChat record.
        wechatLogin();
    }

    public void openPasswordPage() {
        Bundle bundle = new Bundle();
        // The password page is opened with pageType 0.
        bundle.putInt("pageType", 0);
        openActivity(SCPasswordActivity.class, bundle);
    }

    public void openRegisterPage() {
        openSmsAuthPage(1, false);
    }

    public void authorizeWechat() {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Without an installed WeChat client only a toast is shown. Otherwise the authorization
        // result goes to a ShareActionListener, and showUser(null) starts the request.
        if (!platform.isClientValid()) {
            showToast("未安装微信客户端", 1);
            return;
        }
        platform.setPlatformActionListener(new ShareActionListener());
        platform.SSOSetting(false);
        platform.showUser(null);
    }

    public void openResetPasswordPage() {
        openSmsAuthPage(2, false);
    }

    public void enterBindPhoneMode() {
        // Hides the WeChat entry and relabels the field, so the same next button now submits the
        // phone to bind.
        wechatLoginView.setVisibility(4);
        phoneEditText.setHint(getString(R.string.bind_phone));
        showKeyboard(phoneEditText);
    }

    @Override
    public void widgetClick(final View view) {
        // The close button finishes the page first. In step 5 it then ends the half-finished
        // WeChat login: a server logout with an empty callback, a local logout, and removal of the
        // stored WeChat account.
        if (view.getId() == titleBar.right_click_large_bg.getId()) {
            finishPage();
            if (this.bindStep == 5) {
                if (SCUserManager.getInstance().isLogin()) {
                    api.logout(this, new TypedCallback<String>() {
                    });
                    SCUserManager.getInstance().logout();
                }
                ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
            }
        } else if (view.getId() == R.id.btn_next) {
            hideKeyboard(phoneEditText);
            String phone = this.phoneEditText.getText().toString().trim();
            // The toast below uses the same string, so the error value only decides whether to
            // stop here.
            String error = AppUtils.isValidPhone(phone) ? null : getString(R.string.tips_empty_phone);
            if (error != null) {
                showToast(getString(R.string.tips_empty_phone), 1);
                showKeyboardDelayed();
                return;
            }
            // The formatted number, not the trimmed raw text, is what gets stored and sent in each
            // branch below.
            String phone2 = AppUtils.formatPhone(phone);
            SCUserManager.getInstance().setTempUserLoginPhone(phone2);
            if (this.bindStep == 4) {
                openSmsAuthPage(4, true);
            } else if (this.bindStep == 5) {
                checkPhoneBound(phone2);
            } else {
                checkPasswordState(phone2);
            }
        } else if (view.getId() == R.id.btn_login_wechat) {
            authorizeWechat();
        }
    }
}
