/*
 * Shows the app version and turns four text rows into links. The about row opens the web view with
 * no arguments and the contact row opens the contact screen. The privacy and user agreement rows
 * open the web view with fromWhere set to 4 and 6 respectively.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.SCWebViewActivity;
import com.milazo.scapp.util.AppInfoUtil;

public class SCAboutActivity extends SCBaseCompatActivity{

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void initArguments(Bundle args) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.item_about_2);

        TextView v_about_version = (TextView) findViewById(R.id.tv_version);
        // The version name is appended directly after the version_v string, with no separator
        // added in code.
        v_about_version.setText(getString(R.string.version_v) + AppInfoUtil.getVersionName(this));

        bindClickListener(R.id.tv_about);
        bindClickListener(R.id.tv_contact);
        bindClickListener(R.id.tv_privacy_policy);
        bindClickListener(R.id.tv_useragreement);
    }

    /**
     * Passing this compiles because the base class is a View.OnClickListener. The four ids bound
     * in initView are exactly the ones widgetClick switches on.
     */
    private void bindClickListener(int viewId) {
        findViewById(viewId).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.tv_about:
                openActivity(SCWebViewActivity.class);
                break;
            case R.id.tv_contact:
                openActivity(SCContactUsActivity.class);
                break;
            case R.id.tv_privacy_policy:
                Bundle args = new Bundle();
                args.putInt("fromWhere", 4);
                openActivity(SCWebViewActivity.class, args);
                break;
            case R.id.tv_useragreement:
                Bundle b = new Bundle();
                b.putInt("fromWhere", 6);
                openActivity(SCWebViewActivity.class, b);
                break;

        }
    }
}
