/*
 * Shows a placeholder screen for received messages: the empty layout under a titled bar, with no
 * arguments read and no clicks handled.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;

public class SCMessagesActivity extends SCBaseCompatActivity {
    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void attachContext(Context context) {
    }

    @Override
    public void readArguments(Bundle bundle) {
    }

    @Override
    public int getTitleType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_empty;
    }

    @Override
    public void initView(View view) {
        titleBar.setTitle_text(getString(R.string.recieved_messages));
    }

    @Override
    public void widgetClick(View view) {
    }
}
