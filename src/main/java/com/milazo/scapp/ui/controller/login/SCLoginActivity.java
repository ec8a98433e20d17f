/*
 * Drives the phone-number screen that starts login, plus a WeChat sign-in path. The next button
 * checks the number, stores it as the temporary login phone, then branches on loginType. By
 * default the server check sends the user to the password, set-password or SMS registration
 * screen. WeChat authorization ends in autoWechatLogin, which logs in with the first stored WeChat
 * record; when no phone is bound, it sets loginType and switches the screen to bind-phone mode.
 * loginType is the state shared between the asynchronous callbacks and widgetClick, so it decides
 * what both the next button and the close button do.
 */
package com.milazo.scapp.ui.controller.login;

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

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.PrefUtils;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SCLoginActivity extends SCBaseCompatActivity {

    private Button nextButton;
    private TextView wechatLoginView;
    private EditText phoneInput;
    /**
     * Starts at 0 and changes only in autoWechatLogin's callback: a 402 reply sets it to 4, and a
     * successful WeChat login with no phone sets it to 5. widgetClick reads it to choose
     * startSmsAuth(4, true), checkWechatBind or checkPhone, and to decide whether closing also
     * logs out.
     */
    private int loginType;

    /**
     * The null check guards only the first clearFocus; a null editText still throws on the calls
     * after it.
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
     * Each caller runs this right after an error toast, so focus and the keyboard come back 1800
     * ms later. new Handler() binds to the calling thread's looper, so this must be called on the
     * main thread.
     */
    private void focusPhoneInputDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput(phoneInput);
            }
        }, 1800l);
    }

    private void autoWechatLogin() {
        showProgress();
        SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
        if (null == userInfo) {
            return;
        }

        // Only the first WeChat record is used; an empty list ends the attempt here.
        ArrayList<SCUserWechat> userWechatInfos = userInfo.getUserWechatInfos();
        if (userWechatInfos.size() == 0) {
            return;
        }

        final SCUserWechat scUserWechat = userWechatInfos.get(0);
        if (scUserWechat == null) {
            return;
        }
        // The request map from the record is passed unchanged to wechatUserLogin.
        Map<String, Object> wechatInfo = scUserWechat.getReqeustParameter();
        api.wechatUserLogin(this, wechatInfo, new HttpResponseResultCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                dismissProgress();
                int code = result.getCode();
                // The parsed user is stored as logged in before the phone is examined, so in the
                // no-phone branch a session already exists; this is why closing in loginType 5
                // logs out.
                if (ErrorHandler.isSuccessCode(code)) {
                    JsonParseHelper jsonParseHelper = new JsonParseHelper();
                    try {
                        SCUserInfo user = jsonParseHelper.doParse(result.getBusinessObj(), SCUserInfo.class);
                        SCUserManager.getInstance().login(user);
                        String phone = user.getPhone();
                        if (!TextUtils.isEmpty(phone)) {
                            showToast(getString(R.string.successed_login),
                                    1);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    closeWithAnimation();
                                }
                            }, 1800l);
                        } else {
                            showToast(getString(R.string.tips_wechat_bind_phone),
                                    1);
                            // In mode 5 the next button first asks the server whether the entered
                            // number is already bound to a WeChat account.
                            loginType = 5;
                            showBindPhoneMode();
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed: no toast appears and the screen does
                        // not change.
                        e.printStackTrace();
                    }
                } else if (code == 402) {
                    showToast(getString(R.string.tips_wechat_bind_phone),
                            1);
                    // In mode 4 the next button goes straight to SMS auth with pageType 4 and the
                    // WeChat flag, with no server check of the number.
                    loginType = 4;
                    showBindPhoneMode();
                } else {
                    String errorMessage = ErrorHandler.getErrorMessageOrDefault(
                            code, result.getMessage());
                    showToast(errorMessage, 1);
                    focusPhoneInputDelayed();
                }
            }
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * wechatInfo is auto-unboxed, so null would throw. The "wechatInfo" extra is added only when
     * true, so otherwise it is absent rather than false. pageType comes from openRegisterPage (1),
     * goSetPassword (2) and widgetClick or checkWechatBind (4, 5).
     */
    public void startSmsAuth(int pageType, Boolean wechatInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        if (wechatInfo) {
            bundle.putBoolean("wechatInfo", true);
        }
        openActivity(SCSMSAuthActivity.class, bundle);
    }

    @Override
    public void initData(Context mContext) {

    }

    @Override
    public void initArguments(Bundle bundle) {

    }

    /**
     * Setting the soft input mode to always visible is what raises the keyboard; the mode stays on
     * the window after this call.
     */
    public void focusInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * On success the boolean "isEmptyPassword" in the business JSON picks the route: true opens
     * SMS auth with pageType 2, false opens the password page with pageType 0. A 422 reply opens
     * SMS registration with pageType 1. A missing key throws JSONException, which is only printed.
     */
    public void checkPhone(String phone) {
        showProgress();
        api.userCheckMobile(this, phone, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                dismissProgress();
                int code = result.getCode();
                if (ErrorHandler.isSuccessCode(code)) {
                    try {
                        JSONObject checkResult = new JSONObject(result.getBusinessObj());
                        Boolean isEmptyPwd = checkResult.getBoolean("isEmptyPassword");
                        if (isEmptyPwd) {
                            //跳转到短信验证界面
                            goSetPassword();
                        } else {
                            //跳转到密码登陆
                            openPasswordPage();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (code == 422) {
                    //跳转到短信验证界面
                    openRegisterPage();
                } else {
                    String errorMessage = ErrorHandler.getErrorMessageOrDefault(
                            code, result.getMessage());
                    showToast(errorMessage, 1);
                    focusPhoneInputDelayed();
                }
            }
        });
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Reached only in loginType 5. A non-empty "userWechats" array means the number is already
     * bound, and the user gets only a toast. An empty array opens SMS auth with pageType 5 and the
     * WeChat flag.
     */
    public void checkWechatBind(String phone) {
        showProgress();
        api.getWechatInfo(this, phone, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                dismissProgress();
                int code = result.getCode();
                if (ErrorHandler.isSuccessCode(code)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result.getBusinessObj());
                        JSONArray userWechats = jsonObject.getJSONArray("userWechats");
                        if (userWechats.length() != 0) {
                            showToast(getString(R.string.tips_phone_had_been_bind),
                                    1);
                        } else {
                            //跳转到短信验证界面
                            startSmsAuth(5, true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    String errorMessage = ErrorHandler.getErrorMessageOrDefault(
                            code, result.getMessage());
                    showToast(errorMessage, 1);
                    focusPhoneInputDelayed();
                }
            }
        });
    }

    @Override
    public void initView(View mContainerLayout) {
        // titleBar comes from the superclass; its right button becomes a close button, which
        // widgetClick recognises by the id of right_click_large_bg.
        titleBar.setRight_button_imageId(R.mipmap.close_black);
        titleBar.setShow_left_button(false);

        nextButton = (Button) mContainerLayout.findViewById(R.id.btn_next);
        wechatLoginView = (TextView) mContainerLayout.findViewById(R.id.btn_login_wechat);
        phoneInput = (EditText) mContainerLayout.findViewById(R.id.input_phone);
        nextButton.setOnClickListener(this);
        wechatLoginView.setOnClickListener(this);
        phoneInput.addTextChangedListener(new PhoneTextWatcher());

        // The saved number is placed in the field with the cursor at its end; setText also fires
        // PhoneTextWatcher, so the next button is enabled without typing.
        String phone = (String) PrefUtils.getObject(
                SCLoginActivity.this, PrefUtils.currentUserKey);
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            phoneInput.setSelection(phone.length());
        }
    }

    @Override
    public void onWechatAuthorized() {
        // The superclass handling runs first; the server login follows.
        super.onWechatAuthorized();
        autoWechatLogin();
    }

    public void openPasswordPage() {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", 0);
        openActivity(SCPasswordActivity.class, bundle);
    }

    public void openRegisterPage() {
        startSmsAuth(1, false);
    }

    public void loginWithWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);

        // If the WeChat client is not valid, the user gets a toast and no authorization is
        // attempted.
        if (!wechat.isClientValid()) {
            showToast("未安装微信客户端", 1);
            return;
        }
        // The authorization result goes to ShareActionListener; showUser(null) asks for the
        // authorizing user's own profile.
        wechat.setPlatformActionListener(new ShareActionListener());
        wechat.SSOSetting(false);
        wechat.showUser(null);
    }

    public void goSetPassword() {
        startSmsAuth(2, false);
    }

    /**
     * loginType is not changed here, so callers set it before calling. INVISIBLE keeps the WeChat
     * button's layout space, so the screen does not shift.
     */
    public void showBindPhoneMode() {
        wechatLoginView.setVisibility(View.INVISIBLE);
        phoneInput.setHint(getString(R.string.bind_phone));
        focusInput(phoneInput);
    }

    @Override
    public void widgetClick(View v) {
        // The screen starts closing before the cleanup. In mode 5 the WeChat-only session is ended
        // on the server (its callback does nothing) and locally, and the stored WeChat
        // authorization is removed.
        if (v.getId() == titleBar.right_click_large_bg.getId()) {
            closeWithAnimation();
            if (loginType == 5) {
                if (SCUserManager.getInstance().isLogin()) {
                    api.userLogout(this, new HttpCallBack<String>() {
                    });
                    SCUserManager.getInstance().logout();
                }
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                wechat.removeAccount(true);
            }
            return;
        }
        if (v.getId() == R.id.btn_next) {
            hideKeyboard(phoneInput);
            String phone = phoneInput.getText().toString().trim();
            // error is either 0 or the string id, and the toast uses that same id. For example,
            // text that fails isPhoneNumber gives tips_empty_phone.
            int error = AppUtils.isPhoneNumber(phone) ? 0 : R.string.tips_empty_phone;

            if (error != 0) {
                showToast(getString(R.string.tips_empty_phone), 1);
                focusPhoneInputDelayed();
            } else {
                // The stripped number, not the raw input, is what is stored and sent to every
                // branch below.
                String phoneNumber = AppUtils.stripCountryCode(phone);
                SCUserManager.getInstance().setTempUserLoginPhone(phoneNumber);
                if (loginType == 4) {
                    startSmsAuth(4, true);
                } else if (loginType == 5) {
                    checkWechatBind(phoneNumber);
                } else {
                    checkPhone(phoneNumber);
                }
            }
        } else if (v.getId() == R.id.btn_login_wechat) {
            loginWithWechat();
        }
    }

    /**
     * Keeps the next button enabled only while the field holds at least one character, checked on
     * each change.
     */
    class PhoneTextWatcher implements TextWatcher {
        private CharSequence lastText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            lastText = s;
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
