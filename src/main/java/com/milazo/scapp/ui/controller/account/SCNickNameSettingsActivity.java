/*
 * Edits the user's nickname and hands it back to the calling screen as an activity result rather
 * than saving it here. The field is pre-filled from SCUserManager's current user, and the title's
 * right button checks the text. A valid entry is returned with result 1 under "nickname", and the
 * screen closes 400 ms later.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;

import java.util.Objects;

public class SCNickNameSettingsActivity extends SCBaseCompatActivity {

    private EditText nickNameInput;
    private SCUserInfo userInfo;

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_nickname_settings;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initArguments(Bundle arguments) {

        setResult(0);//设置默认返回值

        // This must be non-null by the time initView fills the field, since that calls getNickname
        // on it.
        userInfo = SCUserManager.getInstance().getUserInfo();

    }

    @Override
    public void initData(Context self) {

    }

    @Override
    public void initView(View view) {

        titleBar.setTitle_text(getString(R.string.nick_name_settings));
        titleBar.setRight_button_text(getString(R.string.finish));

        nickNameInput = view.findViewById(R.id.editTextNickName);
        nickNameInput.setText(userInfo.getNickname());

    }

    @Override
    protected void onPause() {

        super.onPause();
        // Focus is checked first because without a focused view there is no window token to hide
        // the keyboard from.
        if (getCurrentFocus() != null){

            InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getSystemService(Context.INPUT_METHOD_SERVICE)); //强制隐藏键盘
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        }

    }

    @Override
    public void widgetClick(View view) {

        if (view.getId() == R.id.right_click_large_bg){//完成

            submitNickName();

        }

    }

    private void submitNickName(){

        if (!validateNickName()){

            return;
        }

        returnNickNameAndFinish();

    }

    private void returnNickNameAndFinish(){

        // Result 1 carrying the text replaces the default 0 set in initArguments.
        setResult(1, new Intent().putExtra("nickname", nickNameInput.getText().toString()));

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();

            }
        }, 400);

    }

    //校验昵称输入合法性
    private Boolean validateNickName(){

        String nickName = nickNameInput.getText().toString();

        // Only the empty string has zero bytes, so a single space passes.
        if (nickName.getBytes().length == 0) {
            showToast(getString(R.string.tips_empty_nickname), 1);
            return false;
        }
        //限制16个字符
        if (nickName.length() > 16) {
            // length counts UTF-16 units: 16 characters pass, 17 are rejected, and a character
            // outside the basic plane counts as two.
            showToast(getString(R.string.tips_limit_nickname), 1);
            return false;
        }

        return true;

    }





}
