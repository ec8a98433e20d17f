/*
 * Redeems points using the text typed into a single field. A tap on the exchange button first
 * rejects empty input with a hint toast. It then rejects a missing network with a toast, and only
 * after both checks calls AuthApi.exchangePoints. A success toast or ErrorCodeUtil-based error is
 * shown, and the typed text is left in place either way.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.ParserCallback;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;

public class SCPointExchangeActivity extends SCBaseCompatActivity {
    private EditText exchangeEdit;

    @Override
    public void initView(View view) {
        setTitle(R.string.title_point_exchange);
        exchangeEdit = (EditText) findViewById(R.id.et_exchange);
        findViewById(R.id.tv_exchange).setOnClickListener(this);
    }

    @Override
    public void widgetClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_exchange:
                // Only checks for empty input; the text is not trimmed, so whitespace alone counts
                // as input.
                if (TextUtils.isEmpty(exchangeEdit.getText().toString())) {
                    showToast(getString(R.string.point_exchange_hint));
                } else {
                    // The network is checked before the request, so offline taps never reach
                    // submitExchange.
                    boolean isConnected = AppUtils.isNetworkAvailable(this);
                    if (isConnected) {
                        submitExchange();
                    } else {
                        showToast(getString(R.string.toast_network_disconnected));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadData(Context context) {

    }

    @Override
    public void initParams(Bundle savedInstanceState) {

    }

    private void submitExchange() {
        // Sends the field's current text as the code to redeem.
        AuthApi.exchangePoints(this, exchangeEdit.getText().toString(), new ParserCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                String code = result.getStatus_code();
                // Success is judged from the status code, while the error path passes the result
                // code and message to showError.
                if (ErrorCodeUtil.isSuccess(code)) {
                    showToast(getString(R.string.toast_point_exchange));
                } else {
                    showError(result.getCode(), result.getMessage());
                }
            }
        });

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getConfigFlag() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_point_exchange;
    }
}
