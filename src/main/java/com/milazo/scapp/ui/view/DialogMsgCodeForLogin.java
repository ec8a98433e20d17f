/*
 * Shows a dialog for entering a login SMS verification code for the phone number stored in
 * SCUserManager, sized to 80% of the display width. On creation it uses the seconds since the last
 * saved code-request time to decide whether to request a new SMS, resume the resend countdown, or
 * only show the masked phone label. The resend button and the next button share one click
 * listener; resend calls the send-code API, and next calls the check-code API. A successful check
 * is reported through DialogMsgCodeListener.toLogin, so callers must set the listener before the
 * user submits.
 */
package com.milazo.scapp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.util.ErrorHandler;

public class DialogMsgCodeForLogin extends Dialog {
    private EditText editTextAuthCode;
    private Button btnNext;
    private TimeButton btnReSendAuthcode;
    private String strAuthcode;

    private TextView tvTipsSendPhone;
    /**
     * Stored by the three-argument constructor and applied in initData, after the window exists.
     */
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;

    public DialogMsgCodeForLogin(Context context) {
        super(context, R.style.MineMyDialogStyleBottom);
    }

    public DialogMsgCodeForLogin(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        this(context);
        this.cancelable = cancelable;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_msgcode_login);

        initView();
        initData();

        Display display = this.getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // Width is derived from the display at creation time, e.g. a 1080 px wide display gives an
        // 864 px dialog.
        p.width = (int) (display.getWidth() * 0.8);
        this.getWindow().setAttributes(p);

    }


    /**
     * 初始化view
     */
    private void initView() {
        btnNext = (Button) findViewById(R.id.btn_next);
        btnReSendAuthcode = (TimeButton) findViewById(R.id.btn_resend_authcod);
        editTextAuthCode = (EditText) findViewById(R.id.input_authcode);
        tvTipsSendPhone = (TextView) findViewById(R.id.tips_send_phone);

        // Default countdown length; beginCountDown overwrites it with the remaining time whenever
        // a countdown is started.
        btnReSendAuthcode.setLenght(60L);
        btnNext.setOnClickListener(LISTENER);
        btnReSendAuthcode.setOnClickListener(LISTENER);
        editTextAuthCode.addTextChangedListener(new EditChangedListener());
    }

    /**
     * 开始记时倒计时
     */
    private void beginCountDown() {
        // Resumes rather than restarts the window: 20 s after the last request, setLenght receives
        // (60 - 20) * 1000 = 40000.
        int deltaSec = 60 - deltaSecWithLastAuthTime();
        btnReSendAuthcode.setLenght(deltaSec * 1000);
        btnReSendAuthcode.startCountdown();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        // Three cases by elapsed seconds: more than 300 requests a fresh SMS (the countdown starts
        // only in its success callback), 61 to 300 keeps the earlier code and only shows the
        // label, and 60 or less shows the label and resumes the countdown.
        int deltaSec = deltaSecWithLastAuthTime();
        if (deltaSec > 60) {
            if (deltaSec > 5 * 60) {
                requestSendSMSAuthCode();
            } else {
                updateSendPhoneLbl();
            }
        } else {
            updateSendPhoneLbl();
            beginCountDown();
        }
    }

    /**
     * 保存当前获取验证码的时间
     */
    private void saveCurrentTime() {
        // This timestamp is what deltaSecWithLastAuthTime measures against, so it drives both
        // initData's branch choice and the countdown length.
        SCUserManager.getInstance().saveAuthTime();
    }

    private int deltaSecWithLastAuthTime() {
        return SCUserManager.getInstance().deltaSecWithLastAuthTime();
    }


    /**
     * 显示提示
     */
    private void showToast(String msg) {
        // Null or empty messages are skipped, so an API failure with no message text shows
        // nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 设备隐藏软键盘
     */
    private void hiddenSoftInput(EditText editText) {
        if (editText != null) {
            editText.clearFocus();
        }
        editText.clearFocus();
        editText.clearFocus();

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 延时弹出软键盘
     */
    private void delayShowSoftInput() {
        // The 1800 ms delay gives the toast shown alongside it time to appear before the keyboard
        // is forced open; the Handler binds to the calling thread's looper.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                showSoftInput(editTextAuthCode);
            }
        }, 1800);
    }

    private void showSoftInput(EditText input) {
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        input.findFocus();

        // ALWAYS_VISIBLE asks the window to show the keyboard for the focused field, not just to
        // move focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Only onTextChanged acts: the next button is enabled whenever the field holds any character,
     * including spaces, which the click handler later trims and rejects.
     */
    class EditChangedListener implements TextWatcher {
        private CharSequence temp;
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            temp = charSequence;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() > 0) {
                btnNext.setEnabled(true);
            } else {
                btnNext.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    }

    /**
     * 请求发送短信验证码
     */
    private void requestSendSMSAuthCode() {
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        // An empty stored phone sends no request and gives no feedback; the resend button's own
        // countdown state is left as is.
        if (phone.length() > 0) {
            ApiManager.getInstance().getAuthCode(getContext(), phone, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    // The callback runs for every parsed result; a failure shows its message and
                    // starts no countdown.
                    if (!ErrorHandler.isSuccessCode(result.getCode())) {
                        showToast(ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage()));
                        return;
                    }
                    // Time is saved before beginCountDown so the countdown reads a fresh timestamp
                    // and runs the full 60 s.
                    saveCurrentTime();
                    beginCountDown();

                    updateSendPhoneLbl();
                }
            });
        }
    }

    /**
     * 检查认证验证码
     */
    private void requestCheckAuthCode() {
        // Sends the raw, untrimmed field text, although the click handler only checked the trimmed
        // copy for emptiness.
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();

        ApiManager.getInstance().userCheckAuthCode(getContext(), phone, editTextAuthCode.getText().toString(), new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        boolean isSuccessCode = ErrorHandler.isSuccessCode(result.getCode());
                        // On success the dialog stays open; dismissing it and logging in are left
                        // to the listener, and nothing happens if no listener is set.
                        if (isSuccessCode) {
                            if (dialogMsgCodeListener != null) {
                                dialogMsgCodeListener.toLogin();
                            }
                        } else {
                            // A rejected code is cleared so the user types a new one, and the
                            // keyboard is reopened after the delay.
                            editTextAuthCode.setText("");
                            // 展示服务器返回的错误信息, 422 单独使用验证码错误提示
                            String errorMessageOrDefault = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                            String errString = result.getCode() == 422 ? getContext().getString(R.string.error_auth_code) : errorMessageOrDefault;
                            delayShowSoftInput();
                            showToast(errString);
                        }
                    }
                }
        );
    }

    private DialogMsgCodeListener dialogMsgCodeListener;

    public void setDialogMsgCodeListener(DialogMsgCodeListener dialogMsgCodeListener) {
        this.dialogMsgCodeListener = dialogMsgCodeListener;
    }

    /**
     * 更新发送手机号码文本
     */
    private void updateSendPhoneLbl() {
        // Guards calls that arrive before initView has bound the views, such as an early API
        // callback.
        if (tvTipsSendPhone == null) {
            return;
        }

        tvTipsSendPhone.setVisibility(View.VISIBLE);
        String phone = SCUserManager.getInstance().getUserInfo().getPhone();
        if (!TextUtils.isEmpty(phone)) {
            // Numbers shorter than 11 characters leave the label text unchanged. For 11
            // characters, substring(0, 3) + "****" + the last four turns 12345678901 into
            // 123****8901; longer numbers keep everything but the hidden four before the last
            // four.
            if (phone != null && phone.length() >= 11) {
                String phoneStr = phone.substring(0, phone.length() - 8) + "****" + phone.substring(phone.length() - 4);
                // The number is wrapped in a font tag so Html.fromHtml renders it in orange after
                // the plain prefix.
                String tipsText = "发送至已绑定手机号" + String.format("<font color ='#EE9900'>" + "%s" + "</font>", phoneStr);
                tvTipsSendPhone.setText(Html.fromHtml(tipsText));
            }
        }
    }


    public interface DialogMsgCodeListener {
        void toLogin();
    }

    /**
     * 定义点击事件
     */
    private View.OnClickListener LISTENER = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_resend_authcod:
                    requestSendSMSAuthCode();
                    break;
                case R.id.btn_next:
                    if (v.getId() == R.id.btn_next) {
                        hiddenSoftInput(editTextAuthCode);

                        strAuthcode = editTextAuthCode.getText().toString().trim();
                        if (TextUtils.isEmpty(strAuthcode)) {
                            String valueStr = getContext().getString(R.string.tips_input_authcode);
                            showToast(valueStr);
                            delayShowSoftInput();
                        } else {
                            requestCheckAuthCode();
                        }
                    }
                    break;
            }
        }
    };
}
