/*
 * Lets the user type a code, sends it to the pointRewards endpoint and toasts the outcome.
 * widgetClick gates the request: an empty field shows a hint and being offline shows the
 * disconnected toast. So exchangePoints runs only with some input and an active network.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;

public class SCPointExchangeActivity extends SCBaseCompatActivity {

    private EditText exchangeInput;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_point_exchange;
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.title_point_exchange);

        exchangeInput = (EditText) findViewById(R.id.et_exchange);
        // Only the exchange button is wired to this activity's click handler.
        findViewById(R.id.tv_exchange).setOnClickListener(this);
    }

    private void exchangePoints() {
        // The text goes out as typed, without trimming, so a field holding only spaces passes the
        // empty check in widgetClick.
        api.pointRewards(this, exchangeInput.getText().toString(), new HttpResponseResultCallbackPoint() {
            @Override
            public void onConnectFinishParserResult(ResponseResult resultObj) {
                super.onConnectFinishParserResult(resultObj);
                // The field is left as it was after either result, so the same code can be sent
                // again.
                if (ErrorHandler.isSuccessCode(resultObj.getStatus_code())) {
                    showShortToast(getString(R.string.toast_point_exchange));
                } else {
                    showErrorToast(resultObj.getCode(), resultObj.getMessage());
                }
            }
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context mContext) {

    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_exchange:
                if (TextUtils.isEmpty(exchangeInput.getText().toString())) {
                    showShortToast(getString(R.string.point_exchange_hint));
                } else {
                    if (!AppUtils.isNetworkActive(this)) {
                        showShortToast(getString(R.string.toast_network_disconnected));
                    } else {
                        exchangePoints();
                    }
                }
                break;
            default:
                break;
        }
    }
}
