/*
 * Lets the user edit the brief introduction, prefilled from the cached user info, and hands the
 * trimmed text back to the caller. Result 0 is set on entry, so leaving by back reports no change.
 * The title bar's finish button replaces that with result 1 and the "brief" extra. Nothing is
 * saved on this screen.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;

/**
 * Edits the brief introduction. The text is returned to the caller as the "brief" extra with
 * result code 1; it is saved with the rest of the profile.
 */
public class SCBriefintroductionSettingsActivity extends SCBaseCompatActivity {

    private EditText briefInput;

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_brief_settings;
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
        setResult(0);
    }

    @Override
    public void initData(Context self) {
    }

    @Override
    public void initView(View view) {
        titleBar.setTitle_text(getString(R.string.brief_settings));
        titleBar.setRight_button_text(getString(R.string.finish));
        briefInput = view.findViewById(R.id.editTextBrief);
        // Prefills the current introduction, so unchanged text comes back as it was.
        briefInput.setText(SCUserManager.getInstance().getUserInfo().getIntroduction());
    }

    @Override
    public void widgetClick(View view) {
        if (view.getId() == R.id.right_click_large_bg) {
            // Trimming means text made only of spaces comes back as an empty string.
            setResult(1, new Intent().putExtra("brief", briefInput.getText().toString().trim()));
            finish();
        }
    }
}
