/*
 * Lets the user type feedback and an optional contact, then send them with the title bar's right
 * button. widgetClick checks the text, shows progress and calls api.feedbackRequest with the
 * contact, the content and the current user's phone. The anonymous callback dismisses progress and
 * shows a success or failure toast. On success it closes the screen two seconds later; on failure
 * it puts focus back on the content box. hideInputMethod runs before every send attempt.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.ErrorHandler;

public class SCFeedbackActivity extends SCBaseCompatActivity {

    private EditText inputContent, inputContact;

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_activity_feedback;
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

    }

    @Override
    public void initData(Context self) {

    }

    @Override
    public void initView(View view) {
        inputContent    = view.findViewById(R.id.input_content);
        inputContact    = view.findViewById(R.id.input_contact);

        titleBar.setRight_button_text(getString(R.string.send));
        titleBar.setTitle_text(getString(R.string.item_feedback));

    }

    @Override
    public void widgetClick(View v) {
        // Only the right title button is handled; other clicks do nothing.
        if (v.getId() == titleBar.right_click_large_bg.getId()) {
            hideInputMethod(null);

            String content = inputContent.getText().toString();

            // Only a zero-length entry is rejected, so text made only of spaces passes and is
            // sent.
            if (TextUtils.isEmpty(content)) {
                showToast(getString(R.string.tips_input_feedback_content), 1);

                Handler handler = new Handler();
                // Focus returns to the content box 2000 ms after the toast is posted.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        focusEditText(inputContent);
                    }
                }, 2000);

                return;
            }

            String contact = inputContact.getText().toString();

            showProgress();
            SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
            // With no logged-in user, an empty phone string is sent instead of failing.
            String phone = userInfo != null ? userInfo.getPhone() : "";
            api.feedbackRequest(SCFeedbackActivity.this, contact, content, phone, new HttpCallBack(){

                @Override
                public void onConnectFinish(int responseCode, String message, Object data){
                    // data is cast to String, so a non-String payload would throw
                    // ClassCastException here.
                    handleFeedbackResult(responseCode, message, (String) data);
                }

                public void handleFeedbackResult(int responseCode, String message, String data) {
                    // The base callback's own handling runs first, then this screen's progress and
                    // toast.
                    super.onConnectFinish(responseCode, message, data);
                    dismissProgress();
                    // The failure text is the default, and only a success code from ErrorHandler
                    // replaces it.
                    String topTips = getString(R.string.tips_failed_feedback);
                    if (ErrorHandler.isSuccessCode(responseCode)) {
                        topTips = getString(R.string.tips_successed_feedback);
                        Handler handler = new Handler();
                        // On success the screen closes 2000 ms later, after the toast has
                        // appeared.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 2000);
                    } else {
                        focusEditText(inputContent);
                    }

                    showShortToast(topTips);
                }

            });
        }
    }
    // 隐藏软件盘
    private void hideInputMethod(EditText editText) {
        // The argument may be null; both fields lose focus either way.
        if (editText != null) {
            editText.clearFocus();
        }
        inputContent.clearFocus();
        inputContact.clearFocus();

        // After the focus is cleared, it may rest on another view or on none, and with none the
        // keyboard is left as it is.
        View focusedView = getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focusedView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }



    public void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.findFocus();
        // Asks for the keyboard to stay visible for this window while it has focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

}
