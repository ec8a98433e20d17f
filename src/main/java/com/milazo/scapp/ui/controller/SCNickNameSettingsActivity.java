/*
 * Edits the current user's nickname. readArguments takes the user info held by the user manager,
 * and initView fills the edit field from it, so readArguments must run first. The title bar's
 * right button validates the text and sends an update request. On success the local record is
 * changed and saved and the screen closes after 1800 ms; on failure a toast reports it.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;

public class SCNickNameSettingsActivity extends SCBaseCompatActivity {
    private EditText nickNameEdit;
    /**
     * The same object the manager returned; it is changed in place on success and then saved back.
     */
    private SCUserInfo userInfo;

    private void submitNickName() {
        if (validateNickName().booleanValue()) {
            showLoading();
            api.updateUserInfo(this, nickNameEdit.getText().toString(), null, new ConnectCallback() {
                public void onConnectFinishParserResult(ResponseResult responseResult) {
                    super.onConnectFinishParserResult(responseResult);
                    hideLoading();
                    String content = null;
                    if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                        try {
                            // The new nickname is written to the local record only after the
                            // server accepts it.
                            userInfo.setNickname(nickNameEdit.getText().toString());
                            SCUserManager.getInstance().saveUserInfo(userInfo, false);
                            finishDelayed();
                            content = getString(R.string.tips_modify_successed);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        content = getString(R.string.tips_modify_failed);
                    }
                    showToast(content, 1);
                }
            });
        }
    }

    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1800);
    }

    /**
     * Checks run in order: emoji first, then empty, then more than 16 bytes, and the first failure
     * is shown as a toast. Length counts bytes in the default charset (UTF-8 on Android). For
     * example, 16 ASCII letters are 16 bytes and pass, while 6 Chinese characters are 18 bytes and
     * are rejected.
     */
    private Boolean validateNickName() {
        String error;
        String nickName = nickNameEdit.getText().toString();
        if (AppUtils.containsEmoji(nickName)) {
            error = getString(R.string.tips_limit_contain_emoj);
        } else if (nickName.getBytes().length == 0) {
            error = getString(R.string.tips_empty_nickname);
        } else if (nickName.getBytes().length > 16) {
            error = getString(R.string.tips_limit_nickname);
        } else {
            error = null;
        }
        if (error == null) {
            return true;
        }
        showToast(error, 1);
        return false;
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void readArguments(Bundle bundle) {
        this.userInfo = SCUserManager.getInstance().getUserInfo();
    }

    @Override
    public int getTitleType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_nickname_settings;
    }

    @Override
    public void initView(View view) {
        titleBar.setTitle_text(getString(R.string.nick_name_settings));
        titleBar.setRight_button_text(getString(R.string.finish));
        this.nickNameEdit = (EditText) view.findViewById(R.id.editTextNickName);
        this.nickNameEdit.setText(this.userInfo.getNickname());
    }

    @Override
    public void widgetClick(View view) {
        // Only the title bar's right button, labelled finish, is handled; every other click is
        // ignored.
        if (view.getId() != R.id.right_click_large_bg) {
            return;
        }
        submitNickName();
    }
}
