/*
 * Shows one shop order: a header with status, number, logistics, address and shipping method, a
 * list of purchased SKU rows, and a footer with totals. Status, number and id arrive through the
 * launch bundle written by start and read in initArguments. initData shows the status and number
 * at once and then requests the full detail. The reply is parsed into orderDetail, and the header,
 * rows and footer are filled from it, or the header sections are hidden with an error toast. The
 * views that the reply writes into are bound in initView. onRightClick2 opens a confirmation
 * dialog whose confirm action deletes the order and closes the screen once the server accepts.
 */
package com.milazo.scapp.ui.controller.shop;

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

import com.google.gson.Gson;
import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.SCGoodsAdapter;
import com.milazo.scapp.model.SCOrderDetailInfo;
import com.milazo.scapp.model.SCOrderDetailSkuInfo;
import com.milazo.scapp.model.SCOrderListGoodsInfo;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.controller.account.SCExpressActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Each list row is one SKU entry taken from the order detail reply.
 */
public class SCOrderDetailActivity extends SCBaseRecycleCompatActivity<SCOrderDetailSkuInfo> {
    /**
     * Bundle keys shared by start, which writes them, and initArguments, which reads them back.
     */
    private static final String ORDERID = "orderId";
    private static final String ORDERSTATUS = "orderStatus";
    private static final String ORDERNO = "orderNo";
    private static final String GOODS = "goods";

    private String orderId;
    private String orderStatus;
    private String orderNo;
    private ArrayList<SCOrderListGoodsInfo> goods;

    /**
     * Stays null until a detail request succeeds, then holds the parsed reply that the logistics
     * row reads on tap.
     */
    private SCOrderDetailInfo orderDetail;
    private TextView orderStatusText;
    private TextView orderNumText;
    private TextView orderTimeText;
    private RelativeLayout logisticsLayout;
    private ImageView logisticsLine;
    private TextView logisticsInfoText;
    private TextView timeText;
    private LinearLayout addressLayout;
    private TextView nameMobileText;
    private TextView addressText;
    private View addressLine;
    private TextView shippingMethodText;
    private TextView priceAllText;
    private TextView freightText;
    private TextView pricePayText;
    private ImageView nextArrow;

    @Override
    public int getTitleResId() {
        return R.string.title_order_detail;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    public void initArguments(Bundle bundle) {
        // Absent or null strings become empty, so orderId, orderStatus and orderNo are non-null
        // whenever a bundle exists; goods has no default and may be null.
        if (bundle != null) {
            orderId = bundle.getString(ORDERID, "");
            orderStatus = bundle.getString(ORDERSTATUS, "");
            orderNo = bundle.getString(ORDERNO, "");
            goods = bundle.getParcelableArrayList(GOODS);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_logistics_info:
                // Opens tracking only when at least one trace exists; an order with only an
                // express number shows that number inline, and tapping its row does nothing.
                if (orderDetail.getExpress() != null
                        && orderDetail.getExpress().getTraces() != null
                        && (orderDetail.getExpress().getTraces().size() > 0)) {
                    SCExpressActivity.start(this, orderDetail.getExpress());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRightClick2() {
        // Deletion always goes through the confirmation dialog rather than starting directly.
        showDeleteDialog();
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_line;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCOrderDetailSkuInfo> dataList) {
        // Rows are SKU entries; loadOrderDetail refills dataList and notifies this adapter to
        // redraw them.
        return new SCGoodsAdapter(dataList);
    }

    @Override
    public int getHeaderLayoutResId() {
        return R.layout.listitem_header_order_detail;
    }

    @Override
    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        // The header and footer stretch to the list's full width and size their height to their
        // content.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getFooterLayoutResId() {
        return R.layout.listitem_footer_order_detail;
    }

    @Override
    public ViewGroup.LayoutParams getFooterLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public List<SCOrderDetailSkuInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public void loadData(int requestId) {

    }

    /**
     * The four values are packed under the same keys that initArguments reads, and the activity is
     * started from the caller's context.
     */
    public static void start(Context context, String orderId, String orderStatus, String orderNo,
                             ArrayList<SCOrderListGoodsInfo> goodsInfos) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(ORDERID, orderId);
        bundle.putString(ORDERSTATUS, orderStatus);
        bundle.putString(ORDERNO, orderNo);
        bundle.putParcelableArrayList(GOODS, goodsInfos);
        intent.putExtras(bundle);
        intent.setClass(context, SCOrderDetailActivity.class);
        context.startActivity(intent);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getRightButtonBackgroundResId() {
        return R.mipmap.toolbar_right_delete;
    }

    @Override
    public void initData(Context context) {
        super.initData(context);
        // Status and number come from the launch arguments, so they appear before the network
        // reply arrives and stay visible even if that reply fails.
        orderStatusText.setText(getString(R.string.order_detail_order_status) + orderStatus);
        orderNumText.setText(getString(R.string.order_detail_order_num) + orderNo);
        loadOrderDetail();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The logistics, address, shipping and order fields are looked up in the header view, and
        // the three price fields in the footer view.
        logisticsLine = (ImageView) headerView.findViewById(R.id.line_logistics_info);
        logisticsLayout = (RelativeLayout) headerView.findViewById(R.id.rl_logistics_info);
        // The activity is the click listener here, and widgetClick handles this row's id.
        logisticsLayout.setOnClickListener(this);
        nextArrow = (ImageView) headerView.findViewById(R.id.iv_next);
        logisticsInfoText = (TextView) headerView.findViewById(R.id.tv_logistics_info);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        addressLayout = (LinearLayout) headerView.findViewById(R.id.ll_address_info);
        nameMobileText = (TextView) headerView.findViewById(R.id.tv_name_mobile);
        addressText = (TextView) headerView.findViewById(R.id.tv_address);
        addressLine = headerView.findViewById(R.id.line_address_info);
        shippingMethodText = (TextView) headerView.findViewById(R.id.tv_shipping_method);
        orderStatusText = (TextView) headerView.findViewById(R.id.tv_order_status);
        orderNumText = (TextView) headerView.findViewById(R.id.tv_order_num);
        orderTimeText = (TextView) headerView.findViewById(R.id.tv_order_time);
        priceAllText = (TextView) footerView.findViewById(R.id.tv_price_all);
        freightText = (TextView) footerView.findViewById(R.id.tv_freight);
        pricePayText = (TextView) footerView.findViewById(R.id.tv_price_pay);
        // The right toolbar control is shown and tappable only for statuses that AppUtils treats
        // as delivered; otherwise it is invisible but keeps its layout space.
        if (AppUtils.isExpressDelivered(orderStatus)) {
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setClickable(true);
        } else {
            rightTextView.setVisibility(View.INVISIBLE);
            rightTextView.setClickable(false);
        }
    }

    private void loadOrderDetail() {
        api.orderDetail(this, orderId, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                // On a success code the body is parsed with Gson and every section is filled.
                // Otherwise the header sections are hidden and the server's code and message are
                // shown as a toast.
                if (ErrorHandler.isSuccessCode(responseResult.getCode())) {
                    Gson gson = new Gson();
                    orderDetail = gson.fromJson(responseResult.getBusinessObj(), SCOrderDetailInfo.class);
                    // An express block with no tracking number counts as no logistics, which hides
                    // the row together with its divider.
                    if (orderDetail.getExpress() == null
                            || TextUtils.isEmpty(orderDetail.getExpress().getExpressNo())) {
                        //物流信息为空
                        logisticsLayout.setVisibility(View.GONE);
                        logisticsLine.setVisibility(View.GONE);
                    } else {
                        logisticsLayout.setVisibility(View.VISIBLE);
                        logisticsLine.setVisibility(View.VISIBLE);
                        // With a number but no traces, the row shows carrier and number and hides
                        // the arrow, matching widgetClick, which will not open tracking in that
                        // case.
                        if (orderDetail.getExpress().getTraces() == null
                                || (orderDetail.getExpress().getTraces().size() == 0)) {
                            logisticsInfoText.setText(orderDetail.getExpress().getExpressName()
                                    + "：" + orderDetail.getExpress().getExpressNo());
                            timeText.setText(getString(R.string.order_detail_express_no));
                            nextArrow.setVisibility(View.INVISIBLE);
                        } else {
                            // Shows the entry at index size minus one, e.g. index 2 of three
                            // traces, with that entry's time on the line below.
                            logisticsInfoText.setText(orderDetail.getExpress().getTraces()
                                    .get(orderDetail.getExpress().getTraces().size()-1).getAcceptStation());
                            timeText.setText(orderDetail.getExpress().getTraces()
                                    .get(orderDetail.getExpress().getTraces().size()-1).getAcceptTime());
                            nextArrow.setVisibility(View.VISIBLE);
                        }
                    }
                    // The channel code from the reply is turned into a display name by AppUtils
                    // before it is shown.
                    shippingMethodText.setText(getString(R.string.order_detail_shipping_method)
                            + AppUtils.getChannelName(orderDetail.getChannel()));
                    // An address with an empty id counts as no address, which hides the block and
                    // its divider.
                    if (orderDetail.getDeliveryAddress() == null || TextUtils.isEmpty(
                            orderDetail.getDeliveryAddress().getId())) {
                        //收货人信息为空
                        addressLayout.setVisibility(View.GONE);
                        addressLine.setVisibility(View.GONE);
                    } else {
                        addressLayout.setVisibility(View.VISIBLE);
                        addressLine.setVisibility(View.VISIBLE);
                        // The phone number is passed through AppUtils.maskString before display,
                        // and the name and phone are joined by the blank string resource.
                        nameMobileText.setText(getString(R.string.order_detail_person_name)
                                + orderDetail.getDeliveryAddress().getName()
                                + getString(R.string.blank)
                                + AppUtils.maskString(orderDetail.getDeliveryAddress().getPhone()));
                        addressText.setText(
                                getString(R.string.order_detail_address) + " " + orderDetail.getDeliveryAddress().getProvince()
                                        + " " + orderDetail.getDeliveryAddress().getCity() + " "
                                        + orderDetail.getDeliveryAddress().getArea() + " "
                                        + orderDetail.getDeliveryAddress().getAddress());
                    }
                    // A missing creation date hides the order-time line instead of showing the
                    // bare label.
                    if (TextUtils.isEmpty(orderDetail.getCreateDate())) {
                        //下单时间为空
                        orderTimeText.setVisibility(View.GONE);
                    } else {
                        orderTimeText.setVisibility(View.VISIBLE);
                        orderTimeText.setText(
                                getString(R.string.order_detail_order_time) + orderDetail.getCreateDate());
                    }
                    // A missing or empty SKU list leaves the current rows in place rather than
                    // clearing them.
                    if (orderDetail.getListSkuInfo() != null
                            && orderDetail.getListSkuInfo().size() > 0) {
                        dataList.clear();
                        dataList.addAll(orderDetail.getListSkuInfo());
                        adapter.notifyDataSetChanged();
                    }
                    // The total and the amount to pay both show the integral value; only the
                    // freight line is prefixed with the money unit.
                    priceAllText.setText(String.valueOf(orderDetail.getIntegral()));
                    freightText.setText(getString(
                            R.string.money_unit) + String.valueOf(orderDetail.getFreightCharge()));
                    pricePayText.setText(String.valueOf(orderDetail.getIntegral()));
                } else {
                    // Only the header sections are hidden on failure; the status and number set in
                    // initData stay, and the footer keeps its earlier text.
                    logisticsLayout.setVisibility(View.GONE);
                    logisticsLine.setVisibility(View.GONE);
                    shippingMethodText.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.GONE);
                    addressLine.setVisibility(View.GONE);
                    orderTimeText.setVisibility(View.GONE);
                    showErrorToast(responseResult.getCode(), responseResult.getMessage());
                }
            }
        });
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    private void deleteOrder() {
        // On a success code the screen closes; on failure it stays open and shows the error toast.
        api.orderDelete(this, orderId, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                if (ErrorHandler.isSuccessCode(responseResult.getCode())) {
                    finish();
                } else {
                    showErrorToast(responseResult.getCode(), responseResult.getMessage());
                }
            }
        });
    }

    private void showDeleteDialog() {
        final CustomDialog dialog = new CustomDialog(this,
                getString(R.string.order_detail_dialog_title),
                getString(R.string.order_detail_dialog_des), getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok_delete), true, true, false, true);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The dialog is dismissed before the request starts, so a failed delete leaves
                // only the error toast on an open screen.
                dialog.dismiss();
                deleteOrder();
            }
        });
        dialog.show();
    }
}
