/*
 * Asks the signed-in user for their password and checks it by sending a login request with that
 * password and the phone number held by SCUserManager. The commit button is enabled only while the
 * input is non-empty. A click reaches widgetClick, which fires the request. On a success code the
 * screen opens SCCheckAccountActivity with TYPE_NEWPHONE and closes itself; otherwise the server's
 * code and message are shown as an error toast.
 */
package com.milazo.scapp.ui.controller.account.binding;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.ErrorHandler;

import java.util.Objects;

public class SCCheckingPasswordActivity extends SCBaseCompatActivity {

    private Button commitButton;
    private EditText passwordInput;

    /**
     * Runs only from the login callback after a success code, and the password argument goes
     * unused. Finishing right after starting the next screen means Back from that screen does not
     * return here.
     */
    private void onPasswordVerified(String password) {
        showShortToast("验证通过");
        SCCheckAccountActivity.start(SCApplication.getSharedApp(), SCCheckAccountActivity.CheckType.TYPE_NEWPHONE);
        this.finish();
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {

    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_checking_password;
    }

    @Override
    public void initView(View contentView) {
        this.passwordInput = findViewById(R.id.edit_checking_passward);
        this.commitButton = findViewById(R.id.btn_checking_commit);
        commitButton.setOnClickListener(this);

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The check uses the raw text length, so whitespace-only input enables the button
                // even though the click trims it to an empty password.
                commitButton.setEnabled(s.length() != 0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden only when some view holds focus, since the window token comes
        // from that view. requireNonNull throws if the input method service is unavailable.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) Objects.requireNonNull(getSystemService(INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void widgetClick(View v) {
        // Only the commit button is handled; any other id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_checking_commit:
                // The password is checked by a login with the signed-in user's phone; the new
                // session it answers with is not kept.
                final String password = passwordInput.getText().toString().trim();
                api.userLogin(this, SCUserManager.getInstance().getUserInfo().getPhone(), password, new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        // Only a code that ErrorHandler accepts moves on. Any other result,
                        // including a wrong password, leaves the screen open for another try.
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            onPasswordVerified(password);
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
