/*
 * Lets the user type the SMS code sent to the stored phone number and then, depending on the page
 * type passed in the bundle, verifies it, binds a wechat account, or binds and logs in through
 * wechat. initData reads the page type, the phone and the first wechat entry, and widgetClick
 * routes the next, resend and close clicks. Resend timing depends on the last send time kept by
 * SCUserManager: requestAuthCode saves it, and startCountdown and onPageResume measure from it.
 * Every network answer arrives in a ConnectCallback. Failures show a toast and refocus the input
 * after a delay, and successes open the password page or close this one.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.TimeButton;
import com.milazo.scapp.util.ErrorCodeUtil;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.Map;

public class SCSMSAuthActivity extends SCBaseCompatActivity {
    private Button nextButton;
    private TimeButton resendButton;
    private EditText authCodeInput;
    private TextView phoneTipsView;
    /**
     * Set only for page types 4 and 5, from the first stored wechat entry. It stays null
     * otherwise, and then both bind methods skip their request.
     */
    private SCUserWechat userWechat;
    /**
     * Read from the "pageType" bundle extra in initData. In widgetClick, 4 and 5 pick the wechat
     * flows, and verifyAuthCode maps 2 and 3 to password page type 2.
     */
    private int pageType;
    /**
     * Starts empty and keeps that value when SCUserManager has no user info. It is sent with the
     * verify and bind requests.
     */
    private String phone = "";

    /** Enables the next button only while an auth code has been typed. */
    class AuthCodeWatcher implements TextWatcher {
        private CharSequence previousText;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            this.previousText = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            Button button;
            boolean z;
            // charSequence holds the whole current text, so deleting the last character disables
            // the button again, while whitespace alone still enables it.
            if (charSequence.length() > 0) {
                button = SCSMSAuthActivity.this.nextButton;
                z = true;
            } else {
                button = SCSMSAuthActivity.this.nextButton;
                z = false;
            }
            button.setEnabled(z);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * The typed code travels in the bundle with the password page type that verifyAuthCode chose.
     */
    private void openPasswordPage(int i) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", i);
        bundle.putString("smsAuthCode", this.authCodeInput.getText().toString());
        openActivity(SCPasswordActivity.class, bundle);
    }

    private void requestInputFocus(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        getWindow().setSoftInputMode(5);
    }

    private void hideSoftInput(EditText editText) {
        if (editText != null) {
            editText.clearFocus();
        }
        editText.clearFocus();
        editText.clearFocus();
        ((InputMethodManager) getSystemService("input_method"))
                .hideSoftInputFromWindow(editText.getWindowToken(), 2);
    }

    /**
     * The 1800 ms delay equals the close delay used after a success, so focus and the keyboard
     * come back only after the error toast from the same callback has appeared.
     */
    private void focusInputDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SCSMSAuthActivity.this.requestInputFocus(SCSMSAuthActivity.this.authCodeInput);
            }
        }, 1800L);
    }

    private void saveAuthTime() {
        SCUserManager.getInstance().saveAuthTime();
    }

    private void startCountdown() {
        // Counts what is left of the 60 second window since the stored send time. A code sent 15
        // seconds ago gives 45, which is 45000 ms on the button.
        int seconds = 60 - getSecondsSinceLastAuth();
        // the button expects the length in milliseconds
        this.resendButton.setLenght(seconds * 1000);
        this.resendButton.startCountdown();
    }

    /**
     * Both the countdown and onPageResume measure from the time that saveAuthTime records after
     * each successful send.
     */
    private int getSecondsSinceLastAuth() {
        return SCUserManager.getInstance().deltaSecWithLastAuthTime();
    }

    private void requestAuthCode() {
        // Reads the phone from SCUserManager rather than the phone field. An empty number sends
        // nothing and leaves the countdown untouched.
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        if (phone.length() > 0) {
            AuthApi.sendAuthCode(this, phone, new ConnectCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult responseResult) {
                    super.onConnectFinishParserResult(responseResult);
                    if (!ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                        SCSMSAuthActivity.this.showToast(ErrorCodeUtil.getErrorMessage(responseResult.getCode(), responseResult.getMessage()));
                        return;
                    }
                    // The send time is saved only after a successful send, and the countdown then
                    // starts from it.
                    SCSMSAuthActivity.this.saveAuthTime();
                    SCSMSAuthActivity.this.startCountdown();
                    SCSMSAuthActivity.this.showPhoneTips();
                }
            });
        }
    }

    private void bindWechatAndLogin() {
        // On success the loading indicator stays visible, because loginByWechat hides it when the
        // login answer arrives, so it spans both requests.
        showLoading();
        if (this.userWechat != null) {
            // Final so the success callback can pass the same parameters on to loginByWechat.
            final Map reqeustParameter = this.userWechat.getReqeustParameter();
            AuthApi.bindWechat(this, reqeustParameter, this.phone, this.authCodeInput.getText().toString(), new ConnectCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult responseResult) {
                    super.onConnectFinishParserResult(responseResult);
                    if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                        SCSMSAuthActivity.this.loginByWechat(reqeustParameter);
                        return;
                    }
                    SCSMSAuthActivity.this.hideLoading();
                    String message = ErrorCodeUtil.getErrorMessage(responseResult.getCode(), responseResult.getMessage());
                    SCSMSAuthActivity.this.focusInputDelayed();
                    SCSMSAuthActivity.this.showToast(message);
                }
            });
        }
    }

    private void verifyAuthCode() {
        showLoading();
        AuthApi.verifyAuthCode(this, this.phone, this.authCodeInput.getText().toString(), new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                SCSMSAuthActivity.this.hideLoading();
                if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                    // page types 2 and 3 continue on password page type 2, all others on type 1
                    int nextPageType = 1;
                    switch (SCSMSAuthActivity.this.pageType) {
                        case 2:
                        case 3:
                            nextPageType = 2;
                            break;
                        default:
                            break;
                    }
                    SCSMSAuthActivity.this.openPasswordPage(nextPageType);
                    return;
                }
                String message = ErrorCodeUtil.getErrorMessage(responseResult.getCode(), responseResult.getMessage());
                // Status 422 replaces the server message with the app's own wrong-code text. Any
                // other failure shows the message that ErrorCodeUtil builds.
                String a = responseResult.getCode() == 422
                        ? SCSMSAuthActivity.this.getString(R.string.error_auth_code) : message;
                SCSMSAuthActivity.this.focusInputDelayed();
                SCSMSAuthActivity.this.showToast(a);
            }
        });
    }

    /**
     * Unlike bindWechatAndLogin, a success here sends no login request. It shows the login success
     * text and closes the page 1800 ms later.
     */
    public void bindWechatAccount() {
        showLoading();
        if (this.userWechat != null) {
            Map<String, Object> reqeustParameter = this.userWechat.getReqeustParameter();
            AuthApi.bindWechat(this, reqeustParameter, this.phone, this.authCodeInput.getText().toString(), new ConnectCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult responseResult) {
                    super.onConnectFinishParserResult(responseResult);
                    SCSMSAuthActivity.this.hideLoading();
                    String a;
                    if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                        a = SCSMSAuthActivity.this.getString(R.string.successed_login);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SCSMSAuthActivity.this.closePage();
                            }
                        }, 1800L);
                    } else {
                        a = ErrorCodeUtil.getErrorMessage(responseResult.getCode(), responseResult.getMessage());
                        SCSMSAuthActivity.this.focusInputDelayed();
                    }
                    SCSMSAuthActivity.this.showToast(a);
                }
            });
        }
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void initData(Bundle bundle) {
        // A missing key gives 0, which takes the default route: verifyAuthCode, then password page
        // type 1.
        this.pageType = bundle.getInt("pageType");
        SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            this.phone = userInfo.getPhone();
            if (this.pageType == 5 || this.pageType == 4) {
                // Only the first entry is used, and an empty list leaves userWechat null.
                ArrayList<SCUserWechat> userWechatInfos = userInfo.getUserWechatInfos();
                if (userWechatInfos.size() > 0) {
                    this.userWechat = userWechatInfos.get(0);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_smsauth;
    }

    @Override
    public int getHeaderType() {
        return 0;
    }

    @Override
    public void initView(View view) {
        TitleBar.setRight_button_imageId(R.mipmap.close_black);
        this.nextButton = (Button) view.findViewById(R.id.btn_next);
        this.resendButton = (TimeButton) view.findViewById(R.id.btn_resend_authcod);
        this.authCodeInput = (EditText) view.findViewById(R.id.input_authcode);
        this.phoneTipsView = (TextView) view.findViewById(R.id.tips_send_phone);
        this.resendButton.setLenght(60L);
        // Both buttons and the title bar close area share this activity as listener, and
        // widgetClick tells them apart by view id.
        this.nextButton.setOnClickListener(this);
        this.resendButton.setOnClickListener(this);
        this.authCodeInput.addTextChangedListener(new AuthCodeWatcher());
        TitleBar.right_click_large_bg.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                if (view.getId() == R.id.btn_next) {
                    hideSoftInput(this.authCodeInput);
                    // Emptiness is checked on the trimmed text, so a code of only spaces is
                    // refused here, while the request methods read the untrimmed field.
                    String trim = this.authCodeInput.getText().toString().trim();
                    if (TextUtils.isEmpty(trim)) {
                        showToast(getString(R.string.tips_input_authcode));
                        focusInputDelayed();
                        return;
                    } else if (this.pageType == 4) {
                        bindWechatAndLogin();
                        return;
                    } else if (this.pageType == 5) {
                        bindWechatAccount();
                        return;
                    } else {
                        verifyAuthCode();
                        return;
                    }
                }
                return;
            case R.id.btn_resend_authcod:
                requestAuthCode();
                return;
            case R.id.right_click_large_bg:
                closePage();
                return;
            default:
                return;
        }
    }

    @Override
    public void onPageResume(Context context) {
        // Up to 60 seconds since the last send, the tip shows and the countdown resumes with the
        // time left. From 61 to 300 seconds only the tip shows. Past 300 a new code is requested,
        // so 400 seconds calls requestAuthCode, which shows the tip itself once the send succeeds.
        int seconds = getSecondsSinceLastAuth();
        if (seconds > 60) {
            if (seconds > 300) {
                requestAuthCode();
                return;
            } else {
                showPhoneTips();
                return;
            }
        }
        showPhoneTips();
        startCountdown();
    }

    private void showPhoneTips() {
        if (this.phoneTipsView == null) {
            return;
        }
        this.phoneTipsView.setVisibility(0);
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        // A number that is empty or shorter than 11 characters leaves the tip view visible with
        // whatever text it already had.
        if (!TextUtils.isEmpty(phone) && phone.length() >= 11) {
            // mask the middle digits of the phone number
            StringBuilder stringBuilder = new StringBuilder();
            // For 11 characters this keeps the first 3, puts four asterisks in place of the next 4
            // and keeps the last 4. Longer numbers keep more leading characters, because only the
            // 4 before the last 4 are hidden.
            stringBuilder.append(phone.substring(0, phone.length() - 8));
            stringBuilder.append("****");
            stringBuilder.append(phone.substring(phone.length() - 4));
            // Html.fromHtml shows the masked number in its own font colour after the fixed prefix
            // text.
            this.phoneTipsView.setText(Html.fromHtml("验证码已发送<font color ='#EE9900'>" + stringBuilder.toString() + "</font>"));
        }
    }

    /**
     * Runs only after a successful bind, with the same request parameters. It hides the loading
     * indicator that bindWechatAndLogin started.
     */
    private void loginByWechat(Map<String, Object> map) {
        AuthApi.wechatLogin(this, map, new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                SCSMSAuthActivity.this.hideLoading();
                String string;
                if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                    JsonParseHelper jsonParseHelper = new JsonParseHelper();
                    string = SCSMSAuthActivity.this.getString(R.string.successed_login);
                    try {
                        // The parsed business object becomes the logged-in user. If parsing or
                        // login throws, the trace is printed and the page stays open, and the
                        // success text is still shown below.
                        SCUserManager.getInstance().login(jsonParseHelper.doParse(responseResult.getBusinessObj(), SCUserInfo.class));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SCSMSAuthActivity.this.closePage();
                            }
                        }, 1800L);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    string = ErrorCodeUtil.getErrorMessage(responseResult.getCode(), responseResult.getMessage());
                    SCSMSAuthActivity.this.focusInputDelayed();
                }
                // Both outcomes end in one toast, built from the success string or from the error
                // message chosen above.
                SCSMSAuthActivity.this.showStyledToast(string, 1);
            }
        });
    }
}
