/*
 * Shows the user's shopping cart as a paged, swipe-deletable list and keeps a running total of the
 * checked items' point prices. loadCart fills dataList, and a load of page 0 also resets the
 * total, the check-all box and the settle state. The adapter's check, quantity and delete
 * callbacks, the check-all box and deductPrice keep totalPrice, allChecked and the menu's look in
 * step with the list. Settling turns the checked items into order lines and goes ahead only when
 * totalPrice is no more than the points fetched by loadAccumulatePoints. A receiver registered in
 * initView updates stock counts and sets needsRefresh, so onResume redraws the list instead of
 * reloading it.
 */
package com.milazo.scapp.ui.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.BusinessMyPoint;
import com.milazo.scapp.model.BusinessShoppingCartList;
import com.milazo.scapp.model.SCOrderDetailSkuInfo;
import com.milazo.scapp.model.SCShoppingCartAdapter2;
import com.milazo.scapp.model.SCShoppingCartInfo;
import com.milazo.scapp.model.SCShoppingCartNumInfo;
import com.milazo.scapp.ui.controller.AuthApi;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.network.ParserCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 购物车
 */
public class SCShoppingCartActivity extends SCBaseRecycleCompatActivity<SCShoppingCartInfo> {

    private TextView priceAllText;

    private RelativeLayout settleLayout;

    /**
     * 结算总价
     */
    private long totalPrice = 0;

    /**
     * 是否全部选中
     */
    private boolean allChecked = false;
    
    /**
     * 是否忽略checkall
     */
    private boolean ignoreCheckSync = false;

    /**
     * Check-all box; its listener writes its state into every item, so code that only mirrors the
     * items' state sets ignoreCheckSync first to keep the items untouched.
     */
    private CheckBox checkAll;

    /**
     * Handed to the adapter when it is created; the shown code only ever sets it back to 0.
     */
    private int currentPage = 0;

    /**
     * 购物车+广播获取最新数据
     */
    public static String broadcastAction = "getData";

    /**
     * Registered in initView and unregistered in onDestroy, so it receives stock updates only
     * while this screen exists.
     */
    public StockAmmountReceiver stockReceiver;

    /**
     * Set by the stock receiver and consumed once by onResume, which then redraws the list instead
     * of reloading it from the server.
     */
    public boolean needsRefresh = false;

    /**
     * User's point balance, compared with totalPrice at settle time; it stays 0 until
     * loadAccumulatePoints succeeds, so until then any positive total is refused.
     */
    private long accumulatePoints = 0;

    /**
     * Builds the label from the string resource followed by totalPrice; characters 0 and 1 are
     * colored dark gray, index 2 keeps the default color, and everything from index 3 to the end
     * is orange.
     */
    private void updateTotalPriceText() {
        SpannableString priceString = new SpannableString(getString(R.string.shopping_cart_price_all) + totalPrice);
        priceString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), 3, priceString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        priceAllText.setText(priceString);
    }

    /**
     * If the box was checked, unchecking it also runs its listener, which unchecks every item
     * through setAllChecked.
     */
    private void resetAllChecked() {
        allChecked = false;
        checkAll.setChecked(allChecked);
    }

    /**
     * Fetches the balance asynchronously; the raw data is wrapped as {"result": data} so that Gson
     * maps it onto BusinessMyPoint's result field, and empty data leaves the previous balance in
     * place.
     */
    private void loadAccumulatePoints() {
        AuthApi.getAccumulatePoints(this, new ParserCallback() {

            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                if (ErrorCodeUtil.isSuccess(result.getStatus_code())) {
                    String data = result.getData();
                    if (TextUtils.isEmpty(data))
                        return;
                    String json = "{\"result\":" + data + "}";
                    Gson gson = new Gson();
                    BusinessMyPoint myPoint = gson.fromJson(json, BusinessMyPoint.class);
                    if (myPoint != null) {
                        accumulatePoints = myPoint.getResult().getAccumulate_points();
                    }
                }
            }
        });
    }

    /**
     * Fetches one page asynchronously; page 0 replaces the list, while other pages append to it.
     * If fewer than AuthApi.pageSize rows come back (say 7 of 10), no further pages are offered.
     * An empty page or an error goes to onLoadFinish(page), and finishLoading runs on every path.
     */
    private void loadCart(final int page) {
        AuthApi.getCartList(this, page, new ConnectCallback() {

            @Override
            public void onConnectFinish(int code, String message, ResponseResult result) {
                super.onConnectFinish(code, message, result);
                if (ErrorCodeUtil.isSuccess(code)) {
                    BusinessShoppingCartList cartList = new Gson().fromJson(result.getBusinessObj(), BusinessShoppingCartList.class);
                    if (cartList != null && cartList.getResult() != null && !cartList.getResult().isEmpty()) {
                        if (cartList.getResult().size() < AuthApi.pageSize) {
                            refreshView.setNoMoreData();
                        } else {
                            refreshView.resetNormalBottomView();
                        }
                        // A fresh first page clears everything derived from the old list, so the
                        // total starts again from 0 and nothing is selected.
                        if (page == 0) {
                            dataList.clear();
                            currentPage = 0;
                            totalPrice = 0;
                            resetAllChecked();
                            setSettleEnabled(false);
                            updateTotalPriceText();
                        }
                        dataList.addAll(cartList.getResult());
                        // 无效商品不可选中
                        if (dataList != null && dataList.size() > 0) {
                            for (int i = 0; i < dataList.size(); i++) {
                                if (!AppUtils.isMapValid(dataList.get(i).getMap())) {
                                    dataList.get(i).setChecked(false);
                                }
                            }
                        }
                        // Reached only with a non-empty result, so the settle bar is shown and the
                        // list redrawn.
                        contentView.setBackgroundResource(R.color.white);
                        settleLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        refreshView.setNoMoreData();
                        onLoadFinish(page);
                    }
                } else {
                    onLoadFinish(page);
                    handleError(code, message);
                }
                finishLoading();
            }
        });
    }

    /**
     * With isSwipe false, the whole cart is reloaded from page 0. With isSwipe true, only the row
     * at position is removed locally, and its price comes off the total through deductPrice.
     */
    private void deleteItems(final int position, final int type, List<String> stringList, final boolean isSwipe) {
        AuthApi.deleteCartItems(SCShoppingCartActivity.this, stringList,
                new ConnectCallback() {

                    @Override
                    public void onConnectFinishParserResult(
                            ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        if (ErrorCodeUtil.isSuccess(result.getCode())) {
                            // 删除成功后重新加载购物车
                            if (!isSwipe) {
                                // loadCart is asynchronous, so resetAllChecked runs right away,
                                // before the reloaded list arrives.
                                loadCart(0);
                                resetAllChecked();
                            } else if (position >= 0 && position < dataList.size()) {
                                SCShoppingCartInfo info = dataList.get(position);
                                dataList.remove(position);
                                adapter.notifyItemRemoved(position);
                                adapter.notifyDataSetChanged();
                                if (dataList.size() > 0) {
                                    contentView.setBackgroundResource(R.color.white);
                                } else {
                                    contentView.setBackgroundResource(R.color.color_F6F6F6);
                                    settleLayout.setVisibility(View.GONE);
                                }
                                // 第一个先删除，再判断删除内容
                                long price = 0;
                                if (info.isChecked()) {
                                    price = info.getPriceAccpoints() * info.getNum();
                                }
                                deductPrice(price);
                            }
                        } else {
                            handleError(result.getCode(), result.getMessage());
                        }
                    }
                });
    }

    /**
     * Walks the valid items, stops with allChecked false at the first unchecked one, and leaves it
     * true if every valid item is checked. If there are no valid items, allChecked keeps its
     * previous value. It then subtracts price from the running total.
     */
    private void deductPrice(long price) {
        // 判断删除的当前项，是否都是已经结算,删除后的结果；
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (AppUtils.isMapValid(dataList.get(i).getMap())) {
                    if (!dataList.get(i).isChecked()) {
                        allChecked = false;
                        break;
                    } else {
                        allChecked = true;
                    }
                }
            }
        }
        // 计算结算总额.自动结算效果
        totalPrice -= price;
        // Changing checkAll fires its listener only when its state changes, so the price text is
        // redrawn directly afterwards.
        if (allChecked || checkAll.isChecked()) {
            // When allChecked is false and the box is checked, unchecking the box runs its
            // listener, which also unchecks every remaining item.
            checkAll.setChecked(allChecked);
        }
        updateTotalPriceText();
    }

    /**
     * 确认删除状态
     */
    private void confirmDelete(final int position, final int type, final List<String> skuIds, final boolean isSwipe) {
        final CustomDialog dialog = new CustomDialog(this, getString(R.string.order_detail_dialog_title), getString(R.string.dialog_delete_shopping_cart), getString(R.string.dialog_cancel), getString(R.string.dialog_ok_delete), true, true, false, true);

        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteItems(position, type, skuIds, isSwipe);
            }
        });
        dialog.show();
    }
    
    /**
     * Interval of the refresh timer in updateRecyclerView.
     */
    private final long delayMillis = 1000;
    /**
     * 全选
     */
    private void setAllChecked(boolean isChecked){
        ((SCShoppingCartAdapter2)adapter).setSwipeEnable(!isChecked);
        // A pending ignoreCheckSync is consumed once, leaving the items as they are when the box
        // was only changed to mirror them. Otherwise valid items take the box's state and invalid
        // ones are forced unchecked. Swipe is disabled while everything is checked.
        if (ignoreCheckSync) {
            ignoreCheckSync = false;
        }else{
            for (int i = 0; i < dataList.size(); i++) {
                if (AppUtils.isMapValid(dataList.get(i).getMap())) {
                    if((dataList.get(i).isChecked() && !isChecked) || (!dataList.get(i).isChecked() && isChecked)){
                        dataList.get(i).setChecked(isChecked);
                    }                              
                }else {
                    dataList.get(i).setChecked(false);
                }
            }
        }
    }

	/**
	 * RecyclerView rejects change notifications while it is computing a layout, so the list is
	 * notified directly only when it is idle.
	 */
	private void updateRecyclerView() {
		if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
        		&& !recyclerView.isComputingLayout()) {
            adapter.notifyDataSetChanged();
        } else {
            // 列表滚动或布局计算中，交由定时消息刷新
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            if (timerTask != null) {
                timerTask.cancel();
                timerTask = null;
            }
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(3);
                }
            };

            timer.schedule(timerTask, 0, delayMillis);
        }
	}
   
    /**
     * Only changes the delete menu's transparency (half-transparent when disabled); clicks still
     * arrive, and onRightMenuClick checks totalPrice itself.
     */
    private void setSettleEnabled(boolean enabled) {
        if (enabled) {
            rightMenuText.setAlpha(1);
        } else {
            rightMenuText.setAlpha(((float) .5));
        }
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCShoppingCartInfo> list) {
        return new SCShoppingCartAdapter2(list, currentPage);
    }

    @Override
    public void onLoadMore(int page) {
        // Maps the counter into a request page: values below twice AuthApi.pageSize load page 0,
        // and larger values load only on exact multiples. With AuthApi.pageSize 10, 5 maps to page
        // 0, 25 is ignored and 40 maps to page 3.
        int pageSize = 2 * AuthApi.pageSize;
        if (page >= pageSize) {
            if (page % pageSize != 0) {
                return;
            }
            page = page / pageSize + 1;
        }else {
            page = 0;
        }
        loadCart(page);
    }

    @Override
    public void initListener(Context context) {
        super.initListener(context);

        ((SCShoppingCartAdapter2) adapter).setOnDelListener(new SCShoppingCartAdapter2.onSwipeListener() {
            @Override
            public void onDel(int pos, int type) {
                List<String> skuIds = new ArrayList<String>();
                skuIds.add(dataList.get(pos).getSkuId());
                confirmDelete(pos, type, skuIds, true);
            }
        });

        ((SCShoppingCartAdapter2) adapter).setOnAddReduceListener(new SCShoppingCartAdapter2.onAddReduceListener() {

            @Override
            public void onAddReduce(int position, long num, int type) {
                if (numCacheMap != null) {
                    if (numCacheMap.containsKey(dataList.get(position).getSkuId())) {
                        long cacheTime = System.currentTimeMillis();
                        numCacheMap.get(dataList.get(position).getSkuId()).setNum(num);
                        if (cacheTime - numCacheMap.get(dataList.get(position).getSkuId()).getTime() >= 1000) {
                            // 距上次记录时间超过一秒则延迟发送接口
                            numCacheMap.get(dataList.get(position).getSkuId()).setTime(cacheTime);
                            Message msg = new Message();
                            msg.what = 2;
                            msg.obj = dataList.get(position).getSkuId();
                            handler.sendMessageDelayed(msg, 1000);
                        }
                    } else {
                        // 初始化数据
                        SCShoppingCartNumInfo info = new SCShoppingCartNumInfo();
                        info.setTime(System.currentTimeMillis());
                        info.setNum(num);
                        numCacheMap.put(dataList.get(position).getSkuId(), info);
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = dataList.get(position).getSkuId();
                        handler.sendMessageDelayed(msg, 1000);
                    }
                }
                // Type 1 adds one unit price and type 2 removes one, and only when the row is
                // checked. Unchecked rows and other types return without redrawing the label.
                switch (type) {
                case 1:
                    // 添加
                    if (dataList.get(position).isChecked()) {
                        totalPrice += dataList.get(position).getPriceAccpoints();
                    } else {
                        return;
                    }
                    break;
                case 2:
                    if (dataList.get(position).isChecked()) {
                        totalPrice -= dataList.get(position).getPriceAccpoints();
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
                }
                updateTotalPriceText();
            }

        });
        ((SCShoppingCartAdapter2) adapter).setCheckedChangeListener(new SCShoppingCartAdapter2.CheckedChangeListener() {

            @Override
            public void checkedChange(int position, boolean isChecked) {
                dataList.get(position).setChecked(isChecked);
                if (isChecked) {
                    for (int i = 0; i < dataList.size(); i++) {
                        if (AppUtils.isMapValid(dataList.get(i).getMap())) {
                            if (!dataList.get(i).isChecked()) {
                                allChecked = false;
                                break;
                            } else {
                                allChecked = true;
                            }
                        }
                    }
                } else {
                    allChecked = false;
                }
                // The box's listener fires only when its state really changes, so ignoreCheckSync
                // is set only then; a flag left set with no change would swallow the next real
                // toggle of the box.
                if ((checkAll.isChecked() && !allChecked) || (!checkAll.isChecked() && allChecked)) {
                	ignoreCheckSync = true;
                	checkAll.setChecked(allChecked);
                }
                totalPrice = 0;
                for (int i = 0; i < dataList.size(); i++) {
                    if (AppUtils.isMapValid(dataList.get(i).getMap())) {
                        if (dataList.get(i).isChecked()) {
                            totalPrice += dataList.get(i).getPriceAccpoints() * dataList.get(i).getNum();
                        }
                    }
                }
                // The menu looks enabled exactly when something with a nonzero price is selected.
                setSettleEnabled(totalPrice != 0);
                updateTotalPriceText();
            }
        });
    }

    @Override
    public int getRightMenuIcon() {
        return R.mipmap.toolbar_right_delete;
    }

    @Override
    public List<SCShoppingCartInfo> createDataList() {
        return new ArrayList<SCShoppingCartInfo>();
    }

    @Override
    public int getHeaderLayout() {
        return 0;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.tips_empty_shopping_cart;
    }

    @Override
    public int getDividerRes() {
        return R.drawable.recycleview_divider_line;
    }

    @Override
    public int getStartPage() {
        return 1;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public int getTitleRes() {
        return R.string.title_shopping_cart;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_shopping_cart;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        stockReceiver = new StockAmmountReceiver();
        IntentFilter filter = new IntentFilter(broadcastAction);
        registerReceiver(stockReceiver, filter);
        setSettleEnabled(false);

        emptyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View clickedView) {
                MainActivity.startTab(SCShoppingCartActivity.this, 1);
            }
        });

        priceAllText = (TextView) findViewById(R.id.tv_price_all);
        settleLayout = (RelativeLayout) findViewById(R.id.rl_settle);
        updateTotalPriceText();
        findViewById(R.id.tv_settle).setOnClickListener(this);

        checkAll = (CheckBox) findViewById(R.id.cb_all);
        // 设置为可以滑动删除
        ((SCShoppingCartAdapter2) adapter).setSwipeEnable(true);
        // User toggles of the box push the state into the items, then refresh the rows now, or
        // through the timer if the list is busy.
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {            	
                setAllChecked(isChecked);
                updateRecyclerView();
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        SCGoodsActivity.startGoodsActivity(SCShoppingCartActivity.this, null, dataList.get(position).getGoodsGuid(), dataList.get(position).getPriceAccpoints(), 2, dataList.size());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(stockReceiver);
        stockReceiver = null;
        super.onDestroy();
    }

    @Override
    public void onLoadFinish(int status) {
        super.onLoadFinish(status);
        // 加载空白的时候，设置settleLayout消失
        if (status == 0) {
            settleLayout.setVisibility(View.GONE);
            totalPrice = 0;
            setSettleEnabled(false);
            updateTotalPriceText();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            adapter.notifyDataSetChanged();
        } else {
            loadCart(0);
            loadAccumulatePoints();
        }
        numCacheMap.clear();
    }

    @Override
    protected void onStart() {
        // Drops pending message-2 posts queued by quantity changes before the screen was hidden.
        super.onStart();
        handler.removeMessages(2);
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.tv_settle) {
            if (totalPrice != 0) {
                ArrayList<SCOrderDetailSkuInfo> orderInfoList = new ArrayList<SCOrderDetailSkuInfo>();
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).isChecked()) {
                        if (dataList.get(i).getNum() > dataList.get(i).getStockAmmount()) {
                            showToast(getString(R.string.toast_less_astock));
                            return;
                        }
                        SCOrderDetailSkuInfo goodsInfo = new SCOrderDetailSkuInfo();
                        goodsInfo.setId(dataList.get(i).getSkuId());
                        goodsInfo.setGoodsName(dataList.get(i).getGoodsName());
                        goodsInfo.setOrderAmmount(dataList.get(i).getNum());
                        goodsInfo.setPriceCurrency(dataList.get(i).getPriceCurrency());
                        goodsInfo.setSpecImage(dataList.get(i).getSpecImage());
                        goodsInfo.setPriceAccpoints(dataList.get(i).getPriceAccpoints());
                        goodsInfo.setRebate(0);
                        goodsInfo.setSkusTypes(dataList.get(i).getSkusTypes());
                        goodsInfo.setGoodsId(dataList.get(i).getGoodsGuid());
                        orderInfoList.add(goodsInfo);
                    }
                }
                if (totalPrice <= accumulatePoints) {
                    SCOrderSettleActivity.start(this, orderInfoList, "", 2);
                } else {
                    showToast(getString(R.string.toast_less_point));
                }
            } else {
                showToast(getString(R.string.shopping_cart_no));
            }
        }
    }

    @Override
    public void onRightMenuClick() {
        if (totalPrice != 0) {
            List<String> skuIds = new ArrayList<String>();
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).isChecked()) {
                    skuIds.add(dataList.get(i).getSkuId());
                }
            }
            confirmDelete(0, 2, skuIds, false);
        }
    }

    /**
     * Reads a JSON "result" extra whose stockAmmountMap object maps sku ids to stock counts. It
     * copies each count into every matching row and sets needsRefresh so that the next onResume
     * redraws the list. The whole map is parsed before any row changes, so a missing extra or bad
     * JSON is caught and leaves the rows as they were.
     */
    public class StockAmmountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String result = intent.getStringExtra("result");
                JSONObject j = new JSONObject(result);
                JSONObject stockJson = j.getJSONObject("stockAmmountMap");
                Map<String, Long> m = new HashMap<String, Long>();
                Iterator<String> it = stockJson.keys();
                while(it.hasNext()){
                    String skuId = it.next();
                    long stockAmmount = stockJson.getLong(skuId);
                    m.put(skuId, stockAmmount);
                }
                if (m != null) {
                    Set<Map.Entry<String, Long>> entrys = m.entrySet();
                    Iterator<Map.Entry<String, Long>> iterator = entrys.iterator();
                    Map.Entry<String, Long> entry = null;
                    while (iterator.hasNext()) {
                        entry = iterator.next();
                        for (int i = 0; i < dataList.size(); i++) {
                            if (dataList.get(i).getSkuId().equals(entry.getKey())) {
                                dataList.get(i).setStockAmmount(entry.getValue());
                            }
                        }
                    }
                    needsRefresh = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
