/*
 * Checkout screen for a list of goods passed in through extras. The goods fill the list, and their
 * points are summed into the total. The user's address list is loaded asynchronously to fill the
 * address header, and the header can instead be filled from the address picker. initData reads
 * goodsList, so initArguments must have filled it first. Settling sends each item's id, amount and
 * rebate with the address and points to api.addOrder, then branches on the result code: success
 * opens the pay status screen, 5001/5002 offers a retry, 5003 notifies the cart screen, and 5004
 * warns about points.
 */
package com.milazo.scapp.ui.controller.shop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.BusinessPayStatus;
import com.milazo.scapp.model.SCAddressInfo;
import com.milazo.scapp.model.SCGoodsAdapter;
import com.milazo.scapp.model.SCOrderDetailSkuInfo;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.controller.account.SCAddressListActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.ActivityStackManager;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SCOrderSettleActivity extends SCBaseRecycleCompatActivity<SCOrderDetailSkuInfo> {

    /**
     * The first six are header views. Whether nameMobileView is visible is how submitOrder tells
     * that an address is shown.
     */
    private TextView totalPriceView, nameMobileView, defaultTagView, defaultAddressView, addressView, addAddressView, noAddressView;

    /**
     * One list feeds both the displayed rows, copied in initData, and the order lines built in
     * submitOrder.
     */
    private ArrayList<SCOrderDetailSkuInfo> goodsList;

    /**
     * Set by loadDefaultAddress or by a picker result; submitOrder sends its address id.
     */
    private SCAddressInfo selectedAddress;

    /**
     * Summed once in initData and sent by the settle button; the dialog retry sends the server's
     * amount without updating this field.
     */
    private long totalPrice = 0;

    /**
     * Only the value 1 makes addOrder receive 1; any other value sends 0.
     */
    private int fromWhere = 0;

    /**
     * The "goods" and "fromWhere" keys written here are the ones initArguments reads back.
     */
    public static void startSettle(Context context, ArrayList<SCOrderDetailSkuInfo> goods, String skuId, int fromWhere) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("goods", goods);
        bundle.putString("skuId", skuId);
        bundle.putInt("fromWhere", fromWhere);
        intent.putExtras(bundle);
        intent.setClass(context, SCOrderSettleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCOrderDetailSkuInfo> data) {
        return new SCGoodsAdapter(data);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_settle;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {
        super.initData(context);

        // goodsList is null when the screen is opened without a "goods" extra; the list then stays
        // empty and the total stays 0.
        if (goodsList != null) {
            dataList.addAll(goodsList);
            adapter.notifyDataSetChanged();
        }

        // Total price in points: amount times unit points for every item
        if (totalPrice == 0 && dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                // Example: amount 2 at 150 points plus amount 1 at 300 points gives 2*150 + 1*300
                // = 600. The zero guard above takes the sum only while the total is still 0, so it
                // is not added again.
                totalPrice += dataList.get(i).getOrderAmmount() * dataList.get(i).getPriceAccpoints();
            }
        }
        totalPriceView.setText(String.valueOf(totalPrice));

        // The response arrives later; the header is filled in its callback.
        loadDefaultAddress();

        scheduleScrollCheck();
    }

    @Override
    public void initArguments(Bundle bundle) {
        // A null bundle leaves goodsList null and fromWhere at 0.
        if (bundle != null) {
            goodsList = bundle.getParcelableArrayList("goods");
            fromWhere = bundle.getInt("fromWhere", 0);
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Clicks on the settle button arrive in widgetClick.
        findViewById(R.id.tv_settle).setOnClickListener(this);

        // These views come from the list header inflated from getHeaderLayoutResId, not from the
        // activity layout like totalPriceView.
        nameMobileView = (TextView) headerView.findViewById(R.id.tv_name_mobile);
        defaultTagView = (TextView) headerView.findViewById(R.id.tv_address_def);
        defaultAddressView = (TextView) headerView.findViewById(R.id.tv_address);
        addressView = (TextView) headerView.findViewById(R.id.tv_address_2);
        addAddressView = (TextView) headerView.findViewById(R.id.tv_address_add);
        noAddressView = (TextView) headerView.findViewById(R.id.tv_address_no);

        totalPriceView = (TextView) findViewById(R.id.tv_price_all);
    }

    @Override
    public void loadData(int tabIndex) {
    }

    @Override
    public List<SCOrderDetailSkuInfo> createDataList() {
        return new ArrayList<SCOrderDetailSkuInfo>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker leaves the current address as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // Address picked in SCAddressListActivity
                    case 1:
                        // The address is replaced only when the result carries an "address" extra;
                        // otherwise the previous selection stays.
                        if (data.getExtras() != null && data.getExtras().containsKey("address")) {
                            selectedAddress = data.getExtras().getParcelable("address");
                            showAddress(selectedAddress);
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_order_settle;
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_line;
    }

    @Override
    public int getHeaderLayoutResId() {
        return R.layout.listitem_header_order_settle;
    }

    @Override
    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onHeaderClick() {
        // Request code 1 here must match case 1 in onActivityResult.
        SCAddressListActivity.startForResult(this, 1, 1);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_settle:
                submitOrder(totalPrice);
                break;
        }
    }

    /**
     * An address is shown either as default, with the tag and defaultAddressView, or as
     * non-default in addressView. A null address hides all of these and shows the add prompts.
     */
    private void showAddress(SCAddressInfo addressInfo) {
        if (addressInfo != null) {
            nameMobileView.setVisibility(View.VISIBLE);
            nameMobileView.setText(addressInfo.getRecieverName() + getString(R.string.blank) + addressInfo.getRecieverPhone());
            if (addressInfo.getIsDefault() == SCAddressInfo.DEFAULT) {
                defaultTagView.setVisibility(View.VISIBLE);
                defaultAddressView.setVisibility(View.VISIBLE);
                addressView.setVisibility(View.GONE);
                // The parts are joined with no separator, in the order province, city, area,
                // delivery address.
                defaultAddressView.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea() + addressInfo.getDeliveryAddress());
            } else {
                defaultTagView.setVisibility(View.GONE);
                defaultAddressView.setVisibility(View.GONE);
                addressView.setVisibility(View.VISIBLE);
                addressView.setText(addressInfo.getProvince() + addressInfo.getCity() + addressInfo.getArea() + addressInfo.getDeliveryAddress());
            }
            addAddressView.setVisibility(View.GONE);
            noAddressView.setVisibility(View.GONE);
        } else {
            nameMobileView.setVisibility(View.GONE);
            defaultTagView.setVisibility(View.GONE);
            defaultAddressView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
            addAddressView.setVisibility(View.VISIBLE);
            noAddressView.setVisibility(View.VISIBLE);
        }
    }

    private void loadDefaultAddress() {
        api.addressList(this, new HttpCallBack() {
            // onConnectFinish casts the data and forwards it here.
            public void onAddressListLoaded(int errorCode, String errorMsg, List<SCAddressInfo> data) {
                // Calling super rather than this class's onConnectFinish avoids looping back into
                // this method.
                super.onConnectFinish(errorCode, errorMsg, data);

                if (ErrorHandler.isSuccessCode(errorCode)) {
                    // Prefer the default address, else the first one
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getIsDefault() == SCAddressInfo.DEFAULT) {
                                selectedAddress = data.get(i);
                                break;
                            }
                        }
                        // Example: with [A, B(default)], B is chosen; with [A, B] and no default,
                        // A is used. A selection already made before the response arrives is kept
                        // unless a default is found.
                        if (selectedAddress == null) {
                            selectedAddress = data.get(0);
                        }
                    }
                } else {
                    String errorStr = ErrorHandler.getErrorMessage(errorCode);
                    // The ErrorHandler message wins; the server's text is used only when no
                    // mapping exists.
                    errorMsg = (errorStr == null) ? errorMsg : errorStr;
                    showShortToast(errorMsg);
                }

                // This also runs on failure or an empty list, so the header shows the add prompts
                // if nothing was selected.
                showAddress(selectedAddress);
            }

            @Override
            public void onConnectFinish(int errorCode, String errorMsg, Object data) {
                onAddressListLoaded(errorCode, errorMsg, (List<SCAddressInfo>) data);
            }
        });
    }

    private void submitOrder(long payPoints) {
        // This local list holds request lines; it shadows the adapter's dataList field.
        List<Map<String, Object>> dataList = new ArrayList<>();

        // With no goods the click does nothing, not even the address check.
        if (goodsList == null) {
            return;
        }

        // nameMobileView is GONE when showAddress last received null, meaning there is no address
        // to send.
        if (nameMobileView.getVisibility() == View.GONE) {
            showShortToast(getString(R.string.toast_settle_add_receiver));
            return;
        }

        if (goodsList.size() > 0) {
            for (int i = 0; i < goodsList.size(); i++) {
                // Each item becomes one map with the keys id, orderAmmount and rebate. An empty
                // goods list sends an empty list.
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("id", goodsList.get(i).getId());
                map.put("orderAmmount", goodsList.get(i).getOrderAmmount());
                map.put("rebate", goodsList.get(i).getRebate());
                dataList.add(map);
            }
        }
        // The callback calls dismissProgress first, for every result code.
        showProgress();
        // A non-empty visible header implies selectedAddress was set through showAddress.
        api.addOrder(this, dataList, selectedAddress.getAddressId(), payPoints, (fromWhere == 1) ? 1 : 0, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(final ResponseResult result) {
                super.onConnectFinishParserResult(result);
                dismissProgress();
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // On success the business object is parsed into the status passed on. This
                    // screen is closed, and SCGoodsActivity is also closed through the activity
                    // stack.
                    BusinessPayStatus businessPayStatus = new Gson().fromJson(result.getBusinessObj(), BusinessPayStatus.class);
                    SCPayStatusActivity.startPayStatus(SCOrderSettleActivity.this, businessPayStatus);
                    finish();
                    ActivityStackManager.getInstance().finishActivity(SCGoodsActivity.class);
                } else if (result.getCode() == 5002 || result.getCode() == 5001) {
                    // For 5001/5002, cancelling closes checkout. Confirming resubmits the same
                    // goods and address with the integral from the server's business object.
                    final CustomDialog dialog = new CustomDialog(SCOrderSettleActivity.this, getString(R.string.order_settle_dialog_title),
                            getString(R.string.order_settle_dialog_des), getString(R.string.dialog_cancel), getString(R.string.dialog_ok), true, true, false, true);
                    dialog.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // Retry with the points amount returned by the server
                            BusinessPayStatus businessPayStatus = new Gson().fromJson(result.getBusinessObj(), BusinessPayStatus.class);
                            submitOrder(businessPayStatus.getIntegral());
                        }
                    });
                    dialog.show();
                } else if (result.getCode() == 5003) {
                    showShortToast(getString(R.string.toast_less_astock));
                    // On 5003 the raw business object is broadcast on the cart screen's receiver
                    // action. Any exception while sending is printed and ignored.
                    if (result.getBusinessObj() != null) {
                        try {
                            Intent intent = new Intent(SCShoppingCartActivity.receiverAction);
                            intent.putExtra("result", result.getBusinessObj());
                            sendBroadcast(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (result.getCode() == 5004) {
                    // On 5004 only the toast_less_point message is shown, and the screen stays
                    // open.
                    showShortToast(getString(R.string.toast_less_point));
                } else {
                    // Any other code goes to showErrorToast with the server's message.
                    showErrorToast(result.getCode(), result.getMessage());
                }

            }
        });
    }
}
