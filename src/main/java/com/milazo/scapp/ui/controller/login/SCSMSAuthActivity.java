/*
 * Verifies the SMS code for several flows, which the "pageType" argument selects. initArguments
 * reads pageType and the stored phone, and for types 4 and 5 it also takes the user's first linked
 * WeChat record. initData uses the seconds since the last saved auth time to choose between
 * sending a fresh code, only showing the masked phone tip, or resuming the resend countdown. On
 * "next", type 4 binds the phone and then logs in through WeChat, type 5 binds and closes, and
 * every other type checks the code on the server and opens SCPasswordActivity. Server failures
 * show a toast and put focus back on the code field after 1.8 seconds.
 */
package com.milazo.scapp.ui.controller.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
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
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.TimeButton;
import com.milazo.scapp.util.ErrorHandler;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.Map;

public class SCSMSAuthActivity extends SCBaseCompatActivity {

    private TimeButton resendButton;
    private Button nextButton;
    private EditText authCodeEdit;
    private TextView tipsView;

    /**
     * Replaced by the stored user's phone in initArguments when user info exists; sent with the
     * bind and check requests.
     */
    private String phone = "";
    /**
     * Read from the "pageType" argument: 4 and 5 select the WeChat binding flows, 2 and 3 map to
     * page type 2 for the next screen, and all others map to 1.
     */
    private int pageType;
    /**
     * Set only for page types 4 and 5, and only when the user has at least one WeChat record; in
     * that case it is the first one.
     */
    private SCUserWechat wechatUser;


    /**
     * Hands the mapped page type and the entered code to SCPasswordActivity under the keys
     * "pageType" and "smsAuthCode".
     */
    private void openNextPage(int pageType) {
        Bundle bundle = new Bundle();
        bundle.putInt("pageType", pageType);
        bundle.putString("smsAuthCode", authCodeEdit.getText().toString());
        this.openActivity(SCPasswordActivity.class, bundle);
    }

    /**
     * Makes the field focusable by touch and by code, focuses it, and asks the window to keep the
     * soft keyboard visible.
     */
    private void focusInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Runs only after bindWechatPhone succeeds and reuses the same WeChat request parameters. On
     * success it parses the business object into SCUserInfo, stores it through
     * SCUserManager.login, and closes the screen 1800 ms later.
     */
    private void wechatLogin(Map<String, Object> parameter) {
        api.wechatUserLogin(this, parameter, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                // Ends the progress that bindWechatPhone started, which stayed visible across both
                // chained requests.
                SCSMSAuthActivity.this.dismissProgress();
                String message;
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    JsonParseHelper jsonParseHelper = new JsonParseHelper();
                    message = getString(R.string.successed_login);
                    try {
                        SCUserInfo selectInfo = jsonParseHelper.doParse(result.getBusinessObj(), SCUserInfo.class);
                        SCUserManager.getInstance().login(selectInfo);

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SCSMSAuthActivity.this.closeWithAnimation();
                            }
                        }, 1800);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    refocusAuthCodeDelayed();
                    message = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                }
                SCSMSAuthActivity.this.showToast(message, 1);
            }
        });
    }

    private void hideKeyboard(EditText editText) {
        if (editText != null) {
            editText.clearFocus();
        }
        editText.clearFocus();
        editText.clearFocus();
        // Hides the soft keyboard using the window token of the field that just lost focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Keeps the next button enabled only while the code field holds at least one character.
     */
    class AuthCodeWatcher implements TextWatcher {

        private CharSequence beforeCS;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            beforeCS = s;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s is the full text after the edit, so deleting the last digit gives length 0 and
            // disables the button.
            nextButton.setEnabled(s.length() > 0);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Waits 1800 ms before focusing the code field and showing the keyboard, after the error toast
     * has appeared.
     */
    private void refocusAuthCodeDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SCSMSAuthActivity.this.focusInput(authCodeEdit);
            }
        }, 1800);
    }

    private void recordAuthTime() {
        SCUserManager.getInstance().saveAuthTime();
    }

    private void startCountdown() {
        // The remaining part of the 60-second window in milliseconds: 25 seconds elapsed gives
        // 35000 ms.
        int seconds = 60 - this.secondsSinceLastAuth();
        long milliseconds = (seconds * 1000);
        this.resendButton.setLenght(milliseconds);
        this.resendButton.startCountdown();
    }

    private void showPhoneTips() {
        if (tipsView == null) {
            return;
        }

        // The tip becomes visible before the phone check, so a short or missing number leaves the
        // layout's own text showing.
        tipsView.setVisibility(View.VISIBLE);

        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        if (TextUtils.isEmpty(phone) || phone.length() < 11) {
            return;
        }
        // Keeps everything except the last 8 characters, then "****", then the last 4. An
        // 11-character number shows its first 3 and last 4 characters, and a 12-character number
        // shows its first 4 and last 4.
        String showPhone = phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4);
        String str = "验证码已发送<font color ='#EE9900'>" + showPhone + "</font>";
        // The masked number is wrapped in a font tag, so Html.fromHtml renders it in the accent
        // color after the prefix text.
        tipsView.setText(Html.fromHtml(str));
    }

    private int secondsSinceLastAuth() {
        return SCUserManager.getInstance().deltaSecWithLastAuthTime();
    }

    private void requestAuthCode() {
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        if (phone.length() > 0) {
            api.getAuthCode(this, phone, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    // On failure the countdown and the tip stay unchanged. On success the tip is
                    // refreshed after the new time is saved and the countdown starts from it.
                    if (!ErrorHandler.isSuccessCode(result.getCode())) {
                        SCSMSAuthActivity.this.showToast(ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage()), 1);
                        return;
                    }
                    recordAuthTime();
                    startCountdown();
                    showPhoneTips();
                }
            });
        }
    }

    /**
     * Used for page type 4: binds the entered code and phone to the WeChat account, then chains
     * into wechatLogin. Because of that chain, the progress is dismissed here only on failure.
     */
    private void bindWechatPhone() {
        this.showProgress();
        if (wechatUser != null) {
            final Map<String, Object> parameter = wechatUser.getReqeustParameter();
            api.wechatUserBindPhone(this, parameter, this.phone, this.authCodeEdit.getText().toString(),
                    new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);

                            if (ErrorHandler.isSuccessCode(result.getCode())) {
                                wechatLogin(parameter);
                            } else {
                                SCSMSAuthActivity.this.dismissProgress();
                                String message = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                                refocusAuthCodeDelayed();
                                SCSMSAuthActivity.this.showShortToast(message);
                            }
                        }
                    });
        }

    }

    /**
     * Used for page types other than 4 and 5: verifies the code for the stored phone before moving
     * on to the password screen.
     */
    private void checkAuthCode() {
        this.showProgress();
        api.userCheckAuthCode(this, this.phone, this.authCodeEdit.getText().toString(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                SCSMSAuthActivity.this.dismissProgress();
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // 下一步
                    int targetPageType = 1;
                    // Page types 2 and 3 open the next page as type 2, and all others open it as
                    // type 1.
                    switch (pageType) {
                        case 2:
                        case 3:
                            targetPageType = 2;
                            break;
                        default:
                            break;
                    }
                    openNextPage(targetPageType);
                } else {
                    String message = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                    // A 422 code replaces the server or default message with the app's own
                    // wrong-code text.
                    if (result.getCode() == 422) {
                        message = getString(R.string.error_auth_code);
                    }
                    refocusAuthCodeDelayed();
                    showShortToast(message);
                }
            }
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {
        // Elapsed seconds decide the opening state. Over 300 sends a new code automatically, from
        // 61 to 300 only shows the tip with the resend button idle, and up to 60 shows the tip and
        // resumes the countdown. For example, 90 seconds gives the tip only.
        int seconds = secondsSinceLastAuth();
        if (seconds > 60) {
            if (seconds > 300) {
                this.requestAuthCode();
            } else {
                this.showPhoneTips();
            }
            return;
        }
        this.showPhoneTips();
        this.startCountdown();
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Bundle.getInt returns 0 when the key is absent, and that value falls into the default
        // code-check flow.
        pageType = bundle.getInt("pageType");
        SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            this.phone = userInfo.getPhone();
            if (this.pageType == 5 || this.pageType == 4) {
                ArrayList<SCUserWechat> wechatUsers = userInfo.getUserWechatInfos();
                // Only the first WeChat record is used, even when the user has several.
                if (wechatUsers.size() > 0) {
                    this.wechatUser = wechatUsers.get(0);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_smsauth;
    }

    @Override
    public void initView(View view) {
        titleBar.setRight_button_imageId(R.mipmap.close_black);
        this.nextButton = (Button) view.findViewById(R.id.btn_next);
        this.resendButton = (TimeButton) view.findViewById(R.id.btn_resend_authcod);
        this.authCodeEdit = (EditText) view.findViewById(R.id.input_authcode);
        this.tipsView = (TextView) view.findViewById(R.id.tips_send_phone);
        // This is only an initial value; startCountdown sets a millisecond length before each
        // countdown.
        this.resendButton.setLenght(60L);
        // Click
        this.nextButton.setOnClickListener(this);
        this.resendButton.setOnClickListener(this);

        // Text Listener
        this.authCodeEdit.addTextChangedListener(new SCSMSAuthActivity.AuthCodeWatcher());
        // The title bar's right button, given a close icon above, is routed to widgetClick, which
        // closes the screen.
        this.titleBar.right_click_large_bg.setOnClickListener(this);
    }

    /**
     * Used for page type 5: binds the phone to the WeChat account and closes the screen 1800 ms
     * after success, without the login call that type 4 makes.
     */
    public void bindWechatAccount() {
        this.showProgress();
        if (wechatUser != null) {
            final Map<String, Object> parameter = wechatUser.getReqeustParameter();
            api.wechatUserBindPhone(this, parameter, this.phone, this.authCodeEdit.getText().toString(),
                    new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            SCSMSAuthActivity.this.dismissProgress();
                            String message;
                            if (ErrorHandler.isSuccessCode(result.getCode())) {
                                message = getString(R.string.successed_login);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SCSMSAuthActivity.this.closeWithAnimation();
                                    }
                                }, 1800);
                            } else {
                                message = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                                refocusAuthCodeDelayed();
                            }
                            showShortToast(message);
                        }
                    });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void widgetClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.btn_next:
                if (v.getId() == R.id.btn_next) {
                    this.hideKeyboard(authCodeEdit);
                    // The trim only affects the emptiness test, so whitespace alone counts as
                    // empty; the request methods read the field again untrimmed.
                    String authCode = authCodeEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(authCode)) {
                        String message = this.getString(R.string.tips_input_authcode);
                        showShortToast(message);
                        refocusAuthCodeDelayed();
                    } else {
                        // Dispatches on the page type read in initArguments: 4 binds and logs in,
                        // 5 binds only, and any other value checks the code.
                        if (this.pageType == 4) {
                            this.bindWechatPhone();
                        } else if (this.pageType == 5) {
                            this.bindWechatAccount();
                        } else {
                            this.checkAuthCode();
                        }
                    }
                }
                break;
            case R.id.btn_resend_authcod:
                this.requestAuthCode();
                break;
            case R.id.right_click_large_bg:
                // Closes the screen without sending any request.
                this.closeWithAnimation();
                break;
            default:
                break;
        }

    }
}
