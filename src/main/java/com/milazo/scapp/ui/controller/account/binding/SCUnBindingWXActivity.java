/*
 * Lets the user remove a WeChat binding after re-entering their password. initArguments takes the
 * current user from SCUserManager and an optional "nicknamewechat" intent extra. The commit button
 * is enabled only for non-empty input. A click sends a login with the user's phone and the entered
 * password. Only on a success code is the ShareSDK WeChat platform asked to remove its account,
 * with a ShareActionListener attached; if the WeChat client is missing, a long toast is shown
 * instead. A cancelled WeChat authorization reloads the user info from SCUserManager.
 */
package com.milazo.scapp.ui.controller.account.binding;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.ErrorHandler;

import java.util.List;
import java.util.Objects;

public class SCUnBindingWXActivity extends SCBaseCompatActivity {

    /**
     * Stays the empty string when the intent carries no such extra.
     */
    private String nicknameWechat = "";

    private Button commitButton;
    private EditText passwordInput;
    /**
     * Set in initArguments and replaced by reloadUserInfo. widgetClick reads the phone number from
     * it, so it must hold a user by the time the button is pressed.
     */
    private SCUserInfo userInfo;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        this.userInfo = SCUserManager.getInstance().getUserInfo();
        // The hasExtra check keeps the empty default whenever the extra is absent.
        boolean isIntentOk = getIntent() != null && getIntent().hasExtra("nicknamewechat");
        if (isIntentOk) {
            nicknameWechat = getIntent().getStringExtra("nicknamewechat");
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_unbinding_wechat;
    }

    @Override
    public void initView(View contentView) {
        this.passwordInput = findViewById(R.id.edit_unbind_passward);
        this.commitButton = findViewById(R.id.btn_unbind_commit);
        commitButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commitButton.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onWechatAuthCancel() {
        super.onWechatAuthCancel();
        // A cancelled authorization re-reads the user from SCUserManager so this screen sees its
        // current state.
        reloadUserInfo();
    }

    private void reloadUserInfo() {
        userInfo = SCUserManager.getInstance().getUserInfo();
        List<SCUserWechat> wechatInfos;
        // Returns early when there is no user or no WeChat entries. The field has already been
        // replaced by the reload at this point.
        if (this.userInfo == null || this.userInfo.getUserWechatInfos().size() <= 0) {
            return;
        }
        wechatInfos = this.userInfo.getUserWechatInfos();
        // The nickname comparison has no effect on state.
        for (SCUserWechat wechat : wechatInfos) {
            if (wechat.getNickname().equals(nicknameWechat)) {
            }
        }
    }

    private void unbindWechat() {
        String toast;

        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        // Without a valid WeChat client, only a toast is shown and no account is removed, even
        // though the password check has already passed.
        if (!platform.isClientValid()) {
            toast = "未安装微信客户端";
            showToast(toast, Toast.LENGTH_LONG);
            return;
        }

        // The listener is attached before removeAccount so that the outcome of the removal reaches
        // ShareActionListener.
        platform.setPlatformActionListener(new ShareActionListener());
        platform.removeAccount(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCurrentFocus() != null) {
            ((InputMethodManager) Objects.requireNonNull(getSystemService(INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void widgetClick(View v) {
        // Only the commit button is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.btn_unbind_commit:
                String password = passwordInput.getText().toString().trim();
                // A password that trims to empty is dropped with no request and no toast. This
                // covers whitespace-only input, which still enables the button.
                if (TextUtils.isEmpty(password)) {
                    return;
                }
                // The password is checked by a login with the user's phone before anything is
                // unbound; the new session it answers with is not kept.
                api.userLogin(this, userInfo.getPhone(), password, new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        // The unbind runs only after a code that ErrorHandler accepts. Any other
                        // result shows the server's code and message and leaves the binding
                        // untouched.
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            unbindWechat();
                        } else {
                            showErrorToast(result.getCode(), result.getMessage());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }
}
