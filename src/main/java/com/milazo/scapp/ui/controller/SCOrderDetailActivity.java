/*
 * Shows one order's details inside the recycler-list base activity: a header with logistics,
 * address, shipping method, status, number and time, a list of SKU rows, and a footer with totals.
 * Callers launch it through start, which packs the order id, status, number and goods into a
 * bundle, and initParams reads those keys back from the bundle it is given. initView binds the
 * header and footer widgets and sets the delete icon from the status, then initData writes the
 * status and number and requests the detail. The response callback parses the JSON into
 * orderDetail, fills every section, refreshes the SKU list and ends the loading state. The
 * logistics click handler later reads that same orderDetail.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.SCGoodsAdapter;
import com.milazo.scapp.model.SCOrderDetailInfo;
import com.milazo.scapp.model.SCOrderDetailSkuInfo;
import com.milazo.scapp.model.SCOrderListGoodsInfo;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The list items are SCOrderDetailSkuInfo rows; the other order data lives in the header and
 * footer views, which the base class inflates from getHeaderLayoutId and getFooterLayoutId.
 */
public class SCOrderDetailActivity extends SCBaseRecycleCompatActivity<SCOrderDetailSkuInfo> {

    private ArrayList<SCOrderListGoodsInfo> goods;

    /**
     * Stays null until loadOrderDetail gets a successful response; widgetClick reads it, so it
     * depends on that load having finished.
     */
    private SCOrderDetailInfo orderDetail;

    private RelativeLayout logisticsLayout;
    private ImageView nextArrow;
    private TextView logisticsInfoText;
    private TextView logisticsTimeText;
    private ImageView logisticsLine;
    private LinearLayout addressLayout;
    private TextView namePhoneText;
    private TextView addressText;
    private View addressLine;
    private TextView shippingMethodText;
    private TextView orderStatusText;
    private TextView orderNumText;
    private TextView orderTimeText;
    private TextView priceAllText;
    private TextView freightText;
    private TextView pricePayText;

    private String orderId;
    private String orderStatus;
    private String orderNo;

    /**
     * The bundle keys "orderId", "orderStatus", "orderNo" and "goods" must match the keys read in
     * initParams, so renaming one side breaks the other.
     */
    public static void start(Context context, String orderId, String orderStatus, String orderNo, ArrayList<SCOrderListGoodsInfo> goods) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        bundle.putString("orderStatus", orderStatus);
        bundle.putString("orderNo", orderNo);
        bundle.putParcelableArrayList("goods", goods);
        intent.putExtras(bundle);
        intent.setClass(context, SCOrderDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        // With a null bundle all four fields stay null; with a bundle, a missing string key
        // becomes "" rather than null.
        if (savedInstanceState != null) {
            orderId = savedInstanceState.getString("orderId", "");
            orderStatus = savedInstanceState.getString("orderStatus", "");
            orderNo = savedInstanceState.getString("orderNo", "");
            goods = savedInstanceState.getParcelableArrayList("goods");
        }
    }

    @Override
    public void initView(View mFragmentView) {
        // The super call must run first, because headerView and footerView are only read after it
        // returns.
        super.initView(mFragmentView);
        logisticsLine = (ImageView) headerView.findViewById(R.id.line_logistics_info);
        logisticsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_logistics_info);
        logisticsLayout.setOnClickListener(this);
        nextArrow = (ImageView) headerView.findViewById(R.id.iv_next);
        logisticsInfoText = (TextView) headerView.findViewById(R.id.tv_logistics_info);
        logisticsTimeText = (TextView) headerView.findViewById(R.id.tv_time);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_address_info);
        namePhoneText = (TextView) headerView.findViewById(R.id.tv_name_mobile);
        addressText = (TextView) headerView.findViewById(R.id.tv_address);
        addressLine = headerView.findViewById(R.id.line_address_info);
        shippingMethodText = (TextView) headerView.findViewById(R.id.tv_shipping_method);
        orderStatusText = (TextView) headerView.findViewById(R.id.tv_order_status);
        orderNumText = (TextView) headerView.findViewById(R.id.tv_order_num);
        orderTimeText = (TextView) headerView.findViewById(R.id.tv_order_time);
        priceAllText = (TextView) footerView.findViewById(R.id.tv_price_all);
        freightText = (TextView) footerView.findViewById(R.id.tv_freight);
        pricePayText = (TextView) footerView.findViewById(R.id.tv_price_pay);
        // AppUtils.canDelete decides from the status passed in at launch; INVISIBLE keeps the
        // icon's space in the toolbar, and turning off clickable stops taps on the hidden view.
        if (AppUtils.canDelete(orderStatus)) {
            toolbarRightView.setVisibility(View.VISIBLE);
            toolbarRightView.setClickable(true);
        } else {
            toolbarRightView.setVisibility(View.INVISIBLE);
            toolbarRightView.setClickable(false);
        }


    }

    @Override
    public void widgetClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_logistics_info) {
            // Opens the express screen only when there is an express object with at least one
            // trace, the same condition under which loadOrderDetail shows the arrow; with no
            // traces a tap does nothing.
            if (orderDetail.getExpress() != null && orderDetail.getExpress().getTraces() != null && orderDetail.getExpress().getTraces().size() > 0) {
                SCExpressActivity.start(this, orderDetail.getExpress());
            }
        }
    }

    @Override
    public void initData(Context mAppContext) {
        super.initData(mAppContext);
        // Status and number come from the launch parameters, so they appear before the network
        // result; only loadOrderDetail fills the remaining fields.
        orderStatusText.setText(getString(R.string.order_detail_order_status) + orderStatus);
        orderNumText.setText(getString(R.string.order_detail_order_num) + orderNo);
        loadOrderDetail();
    }

    @Override
    public void onLoadMore(int position) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public int getExtraLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_order_detail;
    }

    @Override
    public int getListMode() {
        // The mode value is passed to the base class; the order list screen uses 1.
        return 2;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCOrderDetailSkuInfo> mData) {
        return new SCGoodsAdapter(mData);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public List<SCOrderDetailSkuInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_line;
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.listitem_header_order_detail;
    }

    @Override
    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getFooterLayoutId() {
        return R.layout.listitem_footer_order_detail;
    }

    @Override
    public ViewGroup.LayoutParams getFooterLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getRightIconResId() {
        return R.mipmap.toolbar_right_delete;
    }

    @Override
    public void onRightClick() {
        // The toolbar icon enabled in initView leads here, and the delete request is only sent
        // after the user confirms in the dialog.
        showCancelDialog();
    }

    /**
     * 取消订单
     */
    private void showCancelDialog() {
        final CustomDialog dialog = new CustomDialog(this, getString(R.string.order_detail_dialog_title), getString(R.string.order_detail_dialog_des), getString(R.string.dialog_cancel), getString(R.string.dialog_ok_delete), true, true, false, true);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The dialog is dismissed before the delete request is sent, so it is not left on screen
        // while the call runs.
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelOrder();
            }
        });
        dialog.show();
    }


    private void cancelOrder() {
        // On success the screen closes; on any other code the error is shown and the screen stays
        // open with its current data.
        AuthApi.deleteOrder(this, orderId, new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                if (ErrorCodeUtil.isSuccess(result.getCode())) {
                    SCOrderDetailActivity.this.finish();
                } else {
                    showError(result.getCode(), result.getMessage());
                }
            }
        });
    }

    /**
     * 加载订单详情
     */
    private void loadOrderDetail() {
        // The response body carries the order as JSON, which Gson maps onto SCOrderDetailInfo;
        // every view update below runs inside this callback.
        AuthApi.getOrderDetail(this, orderId, new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                if (ErrorCodeUtil.isSuccess(result.getCode())) {
                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    orderDetail = jsonParser.fromJson(result.getBusinessObj(), SCOrderDetailInfo.class);
                    // Logistics counts as present only when there is an express object and its
                    // express number is non-empty; otherwise the row and its divider are both
                    // hidden.
                    if (orderDetail.getExpress() == null || TextUtils.isEmpty(orderDetail.getExpress().getExpressNo())) {
                        //没有物流信息
                        logisticsLayout.setVisibility(View.GONE);
                        logisticsLine.setVisibility(View.GONE);
                    } else {
                        //有物流信息
                        logisticsLayout.setVisibility(View.VISIBLE);
                        logisticsLine.setVisibility(View.VISIBLE);
                        if (orderDetail.getExpress().getTraces() != null && orderDetail.getExpress().getTraces().size() > 0) {
                            // The last trace is shown, so with three traces the row shows index
                            // 2's station and time.
                            int size = orderDetail.getExpress().getTraces().size();
                            logisticsInfoText.setText(orderDetail.getExpress().getTraces().get(size - 1).getAcceptStation());
                            logisticsTimeText.setText(orderDetail.getExpress().getTraces().get(size - 1).getAcceptTime());
                            nextArrow.setVisibility(View.VISIBLE);
                        } else {
                            //没有轨迹
                            logisticsInfoText.setText(orderDetail.getExpress().getExpressName() + "：" + orderDetail.getExpress().getExpressNo());
                            logisticsTimeText.setText(getString(R.string.order_detail_express_no));
                            nextArrow.setVisibility(View.INVISIBLE);
                        }
                    }

                    shippingMethodText.setText(getString(R.string.order_detail_shipping_method) + AppUtils.getChannelName(orderDetail.getChannel()));
                    // An address counts as present only when its id is non-empty; a delivery
                    // address object with an empty id is hidden like a missing one.
                    if (orderDetail.getDeliveryAddress() == null || TextUtils.isEmpty(orderDetail.getDeliveryAddress().getId())) {
                        //没有地址信息
                        addressLayout.setVisibility(View.GONE);
                        addressLine.setVisibility(View.GONE);
                    } else {
                        //有地址信息
                        addressLayout.setVisibility(View.VISIBLE);
                        addressLine.setVisibility(View.VISIBLE);
                        namePhoneText.setText(getString(R.string.order_detail_person_name) + orderDetail.getDeliveryAddress().getName() + getString(R.string.blank) + AppUtils.formatPhone(orderDetail.getDeliveryAddress().getPhone()));
                        // Province, city, area and street are joined with single spaces after the
                        // address label.
                        addressText.setText(getString(R.string.order_detail_address) + " " + orderDetail.getDeliveryAddress().getProvince() + " " + orderDetail.getDeliveryAddress().getCity() + " " + orderDetail.getDeliveryAddress().getArea() + " " + orderDetail.getDeliveryAddress().getAddress());
                    }

                    if (!TextUtils.isEmpty(orderDetail.getCreateDate())) {
                        orderTimeText.setVisibility(View.VISIBLE);
                        orderTimeText.setText(getString(R.string.order_detail_order_time) + orderDetail.getCreateDate());
                    } else {
                        orderTimeText.setVisibility(View.GONE);
                    }

                    // The rows are replaced only when the SKU list is non-empty; a null or empty
                    // list leaves the rows already shown.
                    if (orderDetail.getListSkuInfo() != null && orderDetail.getListSkuInfo().size() > 0) {
                        dataList.clear();
                        dataList.addAll(orderDetail.getListSkuInfo());
                        adapter.notifyDataSetChanged();
                    }

                    // The total and the amount to pay both show getIntegral, while the freight
                    // gets the money-unit prefix.
                    priceAllText.setText(String.valueOf(orderDetail.getIntegral()));
                    freightText.setText(getString(R.string.money_unit) + String.valueOf(orderDetail.getFreightCharge()));
                    pricePayText.setText(String.valueOf(orderDetail.getIntegral()));
                } else {
                    // On failure the detail sections are hidden, but the status and number set in
                    // initData stay visible and the footer keeps its text.
                    logisticsLayout.setVisibility(View.GONE);
                    logisticsLine.setVisibility(View.GONE);
                    shippingMethodText.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                    addressLine.setVisibility(View.GONE);
                    orderTimeText.setVisibility(View.GONE);

                    showError(result.getCode(), result.getMessage());
                }
                // finishLoading runs on both the success path and the error path.
                finishLoading();
            }
        });
    }

}
