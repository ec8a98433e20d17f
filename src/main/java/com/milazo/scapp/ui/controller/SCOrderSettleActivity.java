/*
 * Settles a list of goods passed in through start(). readArguments reads the goods and fromWhere
 * from the extras. initData copies the goods into the recycler list, sums their points into
 * totalPrice and then loads the address list to pick a receiving address. showAddress switches the
 * header views between a filled-in address and an empty prompt, and an address picked on the
 * address list screen replaces selectedAddress through onActivityResult. The settle button calls
 * submitOrder, which sends each item with the address id and the total, then either opens the pay
 * status page or handles the server's error codes, including a confirm dialog that resubmits with
 * a points value from the server.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.BusinessPayStatus;
import com.milazo.scapp.model.SCAddressInfo;
import com.milazo.scapp.model.SCGoodsAdapter;
import com.milazo.scapp.model.SCOrderDetailSkuInfo;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.TypedCallback;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.ErrorCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCOrderSettleActivity extends SCBaseRecycleCompatActivity<SCOrderDetailSkuInfo> {
    private TextView nameMobileView;
    private TextView defaultTagView;
    private TextView addressView;
    private TextView secondAddressView;
    private TextView addAddressView;
    private TextView noAddressView;
    private TextView totalPriceView;

    //结算页商品列表
    private ArrayList<SCOrderDetailSkuInfo> goodsList;
    /**
     * Sum over items of amount times unit points, built in initData; it is the value the settle
     * button submits, and the dialog resubmit leaves it unchanged.
     */
    private long totalPrice = 0;
    //当前地址
    private SCAddressInfo selectedAddress;

    /**
     * Read from the "fromWhere" extra; submitOrder sends 1 when it equals 1 and 0 for any other
     * value.
     */
    private int fromWhere = 0;
    /**
     * 加载默认收货地址
     */
    private void loadDefaultAddress() {
        // The request is asynchronous, and the callback ends in showAddress whether the call
        // succeeds, returns an empty list or fails, so the header always leaves its layout state
        // once the response arrives.
        requestHelper.getAddressList(this, new TypedCallback() {
            public void onAddressListFinish(int code, String message, List<SCAddressInfo> response) {
                super.onConnectFinish(code, message, response);
                if (ErrorCodeUtil.isSuccess(code)) {

                    // A null or empty list leaves selectedAddress as it was, so showAddress shows
                    // the address already held, or the add-address prompt if none.
                    if (response != null && response.size() > 0) {
                        for (int i = 0; i < response.size(); i++) {
                            // The first entry flagged DEFAULT wins; with entries [plain, default,
                            // default] the second entry is chosen and the loop stops.
                            if (response.get(i).getIsDefault() == SCAddressInfo.DEFAULT) {
                                selectedAddress = response.get(i);
                                break;
                            }
                        }
                        // Falls back to the first entry only when no default was found and nothing
                        // was selected before this response.
                        if (selectedAddress == null) {
                            selectedAddress = response.get(0);
                        }
                    }
                } else {
                    String errorStr = ErrorCodeUtil.getErrorMessage(code);
                    // The local error text from ErrorCodeUtil takes priority; the server message
                    // is shown only when no local text exists for the code.
                    String errorMsg = (errorStr == null ? message : errorStr);
                    showToast(errorMsg);
                }
                //刷新地址
                showAddress(selectedAddress);
            }

            @Override
            public void onConnectFinish(int code, String message, Object response) {
                // Routes the untyped callback into onAddressListFinish; the unchecked cast relies
                // on the helper delivering a List of SCAddressInfo for this request.
                onAddressListFinish(code, message, (List<SCAddressInfo>) response);
            }
        });
    }


    /**
     * 提交订单
     *
     * @param price 总积分
     */
    private void submitOrder(long price) {
        // This local list shadows the field, which is why the field is reached as this.goodsList
        // below.
        List<Map<String, Object>> goodsList = new ArrayList<>();
        if (this.goodsList == null) {
            return;
        }

        // showAddress hides this view only when it gets null, so a GONE view means no address is
        // shown and the order is not sent.
        if (nameMobileView.getVisibility() == View.GONE) {
            showToast(getString(R.string.toast_settle_add_receiver));
            return;
        }

        if (this.goodsList.size() > 0) {
            for (int i = 0; i < this.goodsList.size(); i++) {
                // Each item becomes a map with the keys id, orderAmmount and rebate, spelled
                // exactly as the request carries them.
                Map<String, Object> map = new HashMap<>();
                map.put("id", this.goodsList.get(i).getId());

                map.put("orderAmmount", this.goodsList.get(i).getOrderAmmount());
                map.put("rebate", this.goodsList.get(i).getRebate());

                goodsList.add(map);
            }
        }

        showLoading();
        // showLoading is paired with hideLoading as the first step of the callback, so the
        // indicator clears on every outcome.
        requestHelper.submitOrder(this, goodsList, selectedAddress.getAddressId(), price, fromWhere == 1 ? 1 : 0, new ConnectCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                SCOrderSettleActivity.this.hideLoading();

                //下单业务逻辑
                if (ErrorCodeUtil.isSuccess(result.getCode())) {

                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    // The business object is parsed into a BusinessPayStatus for the pay status
                    // page, and this page finishes so Back does not return to settlement.
                    BusinessPayStatus status = gson.fromJson(result.getBusinessObj(), BusinessPayStatus.class);
                    SCPayStatusActivity.start(SCOrderSettleActivity.this, status);
                    SCOrderSettleActivity.this.finish();
                } else {
                    // Codes 5001 and 5002 open a confirm dialog. Cancel closes this page, and OK
                    // submits again with the integral from this response's business object in
                    // place of totalPrice.
                    if (result.getCode() == 5002 || result.getCode() == 5001) {
                        final CustomDialog dialog = new CustomDialog(SCOrderSettleActivity.this, getString(R.string.order_settle_dialog_title), getString(R.string.order_settle_dialog_des),
                                getString(R.string.dialog_cancel), getString(R.string.dialog_ok), true,
                                true, false, true);
                        dialog.setCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                SCOrderSettleActivity.this.finish();
                            }
                        });
                        dialog.setOkListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                com.google.gson.Gson gson = new com.google.gson.Gson();
                                BusinessPayStatus status = gson.fromJson(result.getBusinessObj(), BusinessPayStatus.class);
                                // The new request goes through this same callback, so another 5001
                                // or 5002 opens a fresh dialog.
                                submitOrder(status.getIntegral());
                            }
                        });

                        dialog.show();
                    } else if (result.getCode() == 5003) {
                        showToast(getString(R.string.toast_less_astock));
                        if (result.getBusinessObj() != null) {
                            try {
                                Intent intent = new Intent(SCShoppingCartActivity.broadcastAction);
                                intent.putExtra("result", result.getBusinessObj());
                                sendBroadcast(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (result.getCode() == 5004) {
                        showToast(getString(R.string.toast_less_point));
                    } else {
                        // Any other failure code goes to showError with the code and the server
                        // message.
                        showError(result.getCode(), result.getMessage());
                    }
                }
            }
        });
    }


    /**
     * 跳转到结算
     */
    public static void start(Context context, ArrayList<SCOrderDetailSkuInfo> goods, String advertvalue, int fromWhere) {
        // Puts the goods under "goods", advertvalue under "skuId" and fromWhere in one bundle;
        // readArguments reads back only goods and fromWhere.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("goods", goods);
        bundle.putString("skuId", advertvalue);
        bundle.putInt("fromWhere", fromWhere);
        intent.putExtras(bundle);
        intent.setClass(context, SCOrderSettleActivity.class);
        context.startActivity(intent);
    }

    /**
     * 显示地址
     */
    private void showAddress(SCAddressInfo addressInfo) {
        // With an address, the name and phone are joined by the blank string. A default address
        // shows the tag and uses addressView, any other uses secondAddressView, and the add and
        // no-address prompts are hidden. Null reverses all of this.
        if (addressInfo != null) {
            nameMobileView.setVisibility(View.VISIBLE);
            nameMobileView.setText(addressInfo.getRecieverName() + getString(R.string.blank) + addressInfo.getRecieverPhone());
            if (addressInfo.getIsDefault() == SCAddressInfo.DEFAULT) {
                defaultTagView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.VISIBLE);
                secondAddressView.setVisibility(View.GONE);
                // The full address is province, city, area and delivery address concatenated with
                // no separators.
                addressView.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea()
                        + addressInfo.getDeliveryAddress());
            } else {
                defaultTagView.setVisibility(View.GONE);
                addressView.setVisibility(View.GONE);
                secondAddressView.setVisibility(View.VISIBLE);
                secondAddressView.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea()
                        + addressInfo.getDeliveryAddress());
            }
            addAddressView.setVisibility(View.GONE);
            noAddressView.setVisibility(View.GONE);
        } else {
            nameMobileView.setVisibility(View.GONE);
            defaultTagView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            secondAddressView.setVisibility(View.GONE);
            addAddressView.setVisibility(View.VISIBLE);
            noAddressView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCOrderDetailSkuInfo> list) {
        return new SCGoodsAdapter(list);
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public void initData(Context context) {
        super.initData(context);
        // Goods are copied into dataList before summing, so the total covers exactly the items
        // passed in.
        if (goodsList != null) {
            dataList.addAll(goodsList);
            adapter.notifyDataSetChanged();
        }
        // Sums only while the total is still 0, so a repeated call does not add the items onto an
        // existing total. For example, amounts 2 and 1 at 100 and 50 points give 2*100 + 1*50 =
        // 250.
        if (totalPrice == 0) {
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    totalPrice += (dataList.get(i).getOrderAmmount() * dataList.get(i).getPriceAccpoints());
                }
            }
        }
        totalPriceView.setText(String.valueOf(totalPrice));

        // The address request starts only after the total is displayed, and its result updates the
        // header later.
        this.loadDefaultAddress();
        refreshList();
    }

    @Override
    public void readArguments(Bundle bundle) {
        if (bundle != null) {
            goodsList = bundle.getParcelableArrayList("goods");
            fromWhere = bundle.getInt("fromWhere", 0);
        }
    }

    @Override
    public int getOptionsMenuId() {
        return 0;
    }

    @Override
    public void onItemLongClick(int position) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_settle;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The settle button and the total view are looked up in the activity layout, while the
        // address views are looked up in headerView.
        this.findViewById(R.id.tv_settle).setOnClickListener(this);
        nameMobileView = (TextView) headerView.findViewById(R.id.tv_name_mobile);
        defaultTagView = (TextView) headerView.findViewById(R.id.tv_address_def);
        addressView = (TextView) headerView.findViewById(R.id.tv_address);
        secondAddressView = (TextView) headerView.findViewById(R.id.tv_address_2);
        addAddressView = (TextView) headerView.findViewById(R.id.tv_address_add);
        noAddressView = (TextView) headerView.findViewById(R.id.tv_address_no);
        totalPriceView = (TextView) this.findViewById(R.id.tv_price_all);

    }

    @Override
    public List<SCOrderDetailSkuInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public int getTitleRes() {
        return R.string.title_order_settle;
    }

    @Override
    public int getSpanCount() {
        return 2;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 and an "address" extra changes the selection; a
        // cancelled pick keeps the current address.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    if (data.getExtras() != null && data.getExtras().containsKey("address")) {
                        selectedAddress = (SCAddressInfo) data.getExtras().getParcelable("address");
                        showAddress(selectedAddress);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getDividerRes() {
        return R.drawable.recycleview_divider_line;
    }

    @Override
    public int getHeaderLayoutRes() {
        return R.layout.listitem_header_order_settle;
    }

    @Override
    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void openAddressList() {
        // The picked address comes back through onActivityResult, which acts on request code 1.
        SCAddressListActivity.startForResult(this, 1, 1);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settle:
                // Sends the locally summed totalPrice; only the 5001/5002 dialog path sends a
                // server-supplied value instead.
                this.submitOrder(totalPrice);
                break;
        }
    }


}
