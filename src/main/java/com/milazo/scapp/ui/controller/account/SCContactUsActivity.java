/*
 * Shows a contact page whose only changing part is the website address, formatted into a string
 * resource.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;

/**
 * Contact page opened from About: shows where to reach us (the website address).
 */
public class SCContactUsActivity extends SCBaseCompatActivity {

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_contact_us;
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
        setTitle(R.string.contact_us);
        ((TextView) view.findViewById(R.id.tv_website)).setText(getString(R.string.contact_us_website, SCApplication.websiteUrl));
    }

    @Override
    public void widgetClick(View view) {
    }
}
