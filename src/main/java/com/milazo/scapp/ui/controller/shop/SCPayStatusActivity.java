/*
 * Result screen opened after a successful checkout. It reads a BusinessPayStatus from the "result"
 * extra and shows its points, order number and payment type name. Its two buttons either return to
 * MainActivity or open the order's detail screen.
 */
package com.milazo.scapp.ui.controller.shop;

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

    /**
     * This is null when the screen starts without a "result" extra. initData and widgetClick check
     * for it before use.
     */
    private BusinessPayStatus payStatus;

    private TextView accpointsView, orderNoView, wayView;

    public static void startPayStatus(Context context, BusinessPayStatus payStatus) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", payStatus);
        intent.putExtras(bundle);
        intent.setClass(context, SCPayStatusActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pay_status;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            payStatus = bundle.getParcelable("result");
        }
    }

    @Override
    public void initView(View view) {
        titleBar.setTitle_text(getString(R.string.title_pay_status));

        accpointsView = (TextView) findViewById(R.id.tv_order_price_v);
        orderNoView = (TextView) findViewById(R.id.tv_order_num_v);
        wayView = (TextView) findViewById(R.id.tv_way_v);

        findViewById(R.id.tv_shop).setOnClickListener(this);
        findViewById(R.id.tv_order_detail).setOnClickListener(this);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {
        if (payStatus != null) {
            accpointsView.setText(String.valueOf(payStatus.getAccpoints()));
            orderNoView.setText(String.valueOf(payStatus.getOrderNo()));
            wayView.setText(AppUtils.getPaymentTypeName(payStatus.getPaymentType()));
        } else {
            wayView.setText(getString(R.string.pay_way_integral));
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_shop:
                // MainActivity is started with argument 1, and this screen closes.
                MainActivity.start(this, 1);
                finish();
                break;
            case R.id.tv_order_detail:
                // This reads payStatus only when present, as initData does.
                if (payStatus != null) {
                    // The order's id, its express status name and its order number are passed on,
                    // with null as the last argument.
                    SCOrderDetailActivity.start(this, payStatus.getId(), AppUtils.getExpressStatusName(payStatus.getStatus()), payStatus.getOrderNo(), null);
                }
                break;
        }
    }
}
