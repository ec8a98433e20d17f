/*
 * Shows the outcome of a payment: the points amount, the order number and the payment type name
 * taken from a BusinessPayStatus. start packs that object under the key "result". initParams reads
 * it back only from the saved state bundle, and loadData fills the views from it. Two buttons lead
 * either back to MainActivity or on to the order's detail screen.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BusinessPayStatus;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppUtils;

public class SCPayStatusActivity extends SCBaseCompatActivity {
    private BusinessPayStatus payStatus;
    private TextView priceView;
    private TextView orderNumView;
    private TextView payWayView;

    /**
     * Launches this screen with payInfo stored as a parcelable under "result", the key initParams
     * reads.
     */
    public static void start(Context context, BusinessPayStatus payInfo) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putParcelable("result", payInfo);
        intent.putExtras(b);
        intent.setClass(context, SCPayStatusActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void loadData(Context context) {
        String payWay;
        // Without a payStatus the price and order number stay at their layout defaults, and only
        // the payment way is filled in.
        if (payStatus != null) {
            priceView.setText(String.valueOf(payStatus.getAccpoints()));
            orderNumView.setText(String.valueOf(payStatus.getOrderNo()));
            payWay = AppUtils.getPaymentTypeName(payStatus.getPaymentType());
        } else {
            // Falls back to the points payment label when no payment data is present.
            payWay = getString(R.string.pay_way_integral);
        }
        payWayView.setText(payWay);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // payStatus is restored only when a saved state bundle exists; otherwise it stays null and
        // loadData uses its fallback.
        if (savedInstanceState != null) {
            this.payStatus = (BusinessPayStatus) savedInstanceState.getParcelable("result");
        }
    }

    @Override
    public int getConfigFlag() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_status;
    }

    @Override
    public void initView(View view) {
        TitleBar.setTitle_text(getString(R.string.title_pay_status));
        priceView = (TextView) findViewById(R.id.tv_order_price_v);
        orderNumView = (TextView) findViewById(R.id.tv_order_num_v);
        payWayView = (TextView) findViewById(R.id.tv_way_v);
        findViewById(R.id.tv_shop).setOnClickListener(this);
        findViewById(R.id.tv_order_detail).setOnClickListener(this);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.tv_shop:
                // Opens MainActivity with argument 1 and closes this screen, so Back does not
                // return to the payment result.
                MainActivity.start(this, 1);
                finish();
                break;
            case R.id.tv_order_detail:
                // Uses payStatus only when present, as loadData does.
                if (payStatus != null) {
                    // Passes the order id, the status text mapped by AppUtils and the order
                    // number, with null for the last argument.
                    SCOrderDetailActivity.start(this, payStatus.getId(), AppUtils.getOrderStatusText(payStatus.getStatus()), payStatus.getOrderNo(), null);
                }
                break;
        }
    }
}
