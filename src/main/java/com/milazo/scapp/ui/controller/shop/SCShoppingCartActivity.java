/*
 * Runs the shopping-cart screen: it loads cart items page by page from the server, tracks which
 * items are checked, and keeps a running point total for them. The total is recalculated from the
 * adapter's selection map when a box changes, and adjusted by one unit price when a quantity
 * changes. It is reset when the list reloads or select-all is toggled. Deletions go through a
 * confirmation dialog, and a broadcast receiver patches stock counts between resumes. Settling
 * checks stock and the user's accumulated points before opening the order screen.
 */
package com.milazo.scapp.ui.controller.shop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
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
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 购物车
 */
public class SCShoppingCartActivity extends SCBaseRecycleCompatActivity<SCShoppingCartInfo> {

	/**
	 * Sum of price-in-points times quantity over checked, available items; zero is also how delete
	 * and settle detect "nothing selected".
	 */
	private long totalPrice = 0;
	private boolean allChecked = false;
	private TextView priceTotalText;
	private CheckBox selectAllBox;
	private RelativeLayout settleLayout;
	private boolean ignoreCheckChange = false;
	private int listOffset = 0;
	/**
	 * Set by the receiver so the next onResume only redraws the list instead of reloading it,
	 * which would overwrite the patched stock.
	 */
	public boolean stockChanged = false;
	public SCShoppingCartActivity.StockReceiver stockReceiver ;
	public static String receiverAction = "getData";
	/**
	 * Balance fetched by loadPoints; settling is refused when totalPrice exceeds it, and it stays
	 * 0 until that request succeeds.
	 */
	private long accumulatePoints = 0;
	/**
	 * Minimum gap between quantity-sync messages for the same SKU in onAddReduce.
	 */
	private final long clickIntervalMillis = 1000; //防暴击间隔

	/**
	 * 更新选中的总价格
	 */
	private void updatePriceText() {
		String priceTitle = getString(R.string.shopping_cart_price_all);
		// The number is appended straight after the title, e.g. a total of 150 yields title +
		// "150".
		SpannableString spannableString = new SpannableString(priceTitle + totalPrice);
		ForegroundColorSpan colorSpanWhiteSmoke = new ForegroundColorSpan(Color.parseColor("#333333"));
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
		// Characters 0–1 get the dark span and index 3 to the end gets the orange span, so the
		// layout depends on the title string's length.
		spannableString.setSpan(colorSpanWhiteSmoke, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(colorSpan, 3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		priceTotalText.setText(spannableString);
	}

	/**
	 * Clears selection state and the total together so the label, the select-all box and the
	 * dimmed delete button stay consistent.
	 */
	private void uncheckAll() {
		allChecked = false;
		selectAllBox.setChecked(allChecked);
		totalPrice = 0;
		setSettleVisibleAlpha(false);
		updatePriceText();
	}

	/**
	 * Expects a "result" extra holding JSON with a "stockAmmountMap" object keyed by SKU id, and
	 * copies each stock value onto matching cart rows.
	 */
	public class StockReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				JSONObject obj = new JSONObject(intent.getStringExtra("result"));
				obj = obj.getJSONObject("stockAmmountMap");
				Map<String, Long> map = new HashMap<>();
				Iterator<?> iterator = obj.keys();
				while (iterator.hasNext()) {
					String info = (String) iterator.next();
					// getLong throws on a non-numeric value, and any exception skips the rest of
					// the update, so stockChanged then stays false.
					map.put(info, obj.getLong(info));
				}
				if(map!=null){
					for (Map.Entry<String, Long> entry : map.entrySet()) {
						// Every row with that SKU id is updated, so duplicate SKUs in the list all
						// receive the same stock.
						for (int i = 0; i < dataList.size(); i++) {
						    if(dataList.get(i).getSkuId().equals(entry.getKey())){
								dataList.get(i).setStockAmmount(entry.getValue());
                            }
						}
					}
					stockChanged = true;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the user's point balance once per non-stock resume; only a success code with
	 * non-empty data updates accumulatePoints.
	 */
	private void loadPoints(){
		api.pointInfo(this, new HttpResponseResultCallbackPoint(){
			public void onConnectFinishParserResult(ResponseResult obj){
				super.onConnectFinishParserResult(obj);
				if (ErrorHandler.isSuccessCode(obj.getStatus_code())) {
					if(!TextUtils.isEmpty(obj.getData())){
						// The raw data is wrapped as {"result": ...} so Gson can map it onto
						// BusinessMyPoint's result field.
						BusinessMyPoint pointObj = new Gson().fromJson("{\"result\":" + obj.getData() + "}", BusinessMyPoint.class);
						if (pointObj != null) {
							accumulatePoints = pointObj.getResult().getAccumulate_points();
						}  
					}
				}
			}
		});
	}

	/**
	 * 执行购物车删除过程, 包括网络请求处理
	 * @param isSwipe 是否为右划删除
	 * @param ids 待删除的购物车商品ID
	 */
	private void deleteCartItems(int position, int hitPosition, final List<String> ids,final boolean isSwipe){
		// The server call runs first; local list and total changes happen only after a success
		// code, otherwise an error toast is shown and nothing changes.
		api.shoppingCartDelete(this, ids, new HttpResponseResultCallback() {
			@Override
			public void onConnectFinishParserResult(ResponseResult responseResult) {
				super.onConnectFinishParserResult(responseResult);
				if(ErrorHandler.isSuccessCode(responseResult.getCode())){
					// Batch deletes may remove many rows, so the list is simply reloaded from the
					// first page and the selection is cleared instead of patched locally.
					if(!isSwipe){
						//批量删除后重新拉取一次列表
						loadCartList(0);
						uncheckAll(); //全选按钮 恢复未选状态
						return;
					}
					//更新总的金额并重新显示
					if (position >= 0 && position < dataList.size()){
						SCShoppingCartInfo info = dataList.get(position);
						// Captured before removal: a checked row with price 30 and quantity 2
						// makes priceRemove 60, while an unchecked row makes it 0.
						long priceRemove = info.isChecked() ? info.getPriceAccpoints() * info.getNum() : 0;
						dataList.remove(position);
						adapter.notifyItemRemoved(position);
						adapter.notifyDataSetChanged();
						if(dataList.size() > 0){
							scrollView.setBackgroundResource(R.color.white);
						}else{
							//若列表没有数据了，则隐藏结算视图
							scrollView.setBackgroundResource(R.color.color_F6F6F6);
							settleLayout.setVisibility(View.GONE);
						}

						// Rows after the removed one shift down one index, so the selection map is
						// rebuilt from each row's own checked flag.
						SCShoppingCartAdapter2.getIsSelected().remove(position);
						if(dataList != null && dataList.size() > 0){
							for (int i = 0; i < dataList.size(); i++){
								SCShoppingCartAdapter2.getIsSelected().put(i, dataList.get(i).isChecked()
								);
							}
						}
						updateTotalAfterRemoval(priceRemove);
					}
				}else{
					showErrorToast(responseResult.getCode(), responseResult.getMessage());
				}
			}
		});
	}

	/**
	 * Re-derives select-all from the remaining available items and subtracts the removed row's
	 * share from the total.
	 */
	private void updateTotalAfterRemoval(final long priceRemove){
		if (dataList != null && dataList.size() > 0) {
			for (int i = 0; i < dataList.size(); i++) {
				if (AppUtils.isGoodsAvailable(dataList.get(i).getMap())) {
					if (!dataList.get(i).isChecked()) {
						// If no available item remains, the loop never assigns allChecked and it
						// keeps its previous value.
						allChecked = false;
						break;
					} else {
						allChecked = true;
					}
				}
			}
		}
		totalPrice -= priceRemove;
		// The box is only written when it should become checked or is currently checked, so an
		// unchecked box is never touched here.
		if(allChecked || selectAllBox.isChecked()){
			selectAllBox.setChecked(allChecked);
		}
		updatePriceText();
	}

	/**
	 * 弹出模态对话框, 让用户核对是否删除商品
	 * @param isSwipeDel 是否为向左滑出的删除
	 * @param ids 待删除的购物车商品ID
	 */
	private void confirmDelete(final int position, final  int hitPosition, final List<String> ids, final boolean isSwipeDel){
		final CustomDialog dialog = new CustomDialog(SCShoppingCartActivity.this,
				getString(R.string.order_detail_dialog_title),
				getString(R.string.dialog_delete_shopping_cart),
				getString(R.string.dialog_cancel),
				getString(R.string.dialog_ok_delete), true, true, false, true);
			dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOkListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteCartItems(position, hitPosition, ids, isSwipeDel);
			}
		});
		dialog.show();
	}

	/**
	 * Only changes the opacity of the toolbar delete button to 1.0 or 0.5; its click handler still
	 * runs and guards with totalPrice itself.
	 */
	private void setSettleVisibleAlpha(boolean visible) {
		rightTextView.setAlpha(visible ? 1.0F : 0.5F);
	}
	/**
	 * A startIndex of 0 replaces the list; any other value appends the next page.
	 */
	private void loadCartList(final int startIndex){
		api.shoppingCartList(SCShoppingCartActivity.this, startIndex, new HttpResponseResultCallback() {
			@Override
			public void onConnectFinish(int code, String msg, ResponseResult obj) {
				super.onConnectFinish(code, msg, obj);
				if(ErrorHandler.isSuccessCode(code)){
					BusinessShoppingCartList businessList = new Gson().fromJson(obj.getBusinessObj(),BusinessShoppingCartList.class);
					if(businessList!=null && businessList.getResult()!=null && !businessList.getResult().isEmpty()){
						// A page shorter than kPageSize means the server has no more rows, so the
						// bottom view stops offering more.
						if(businessList.getResult().size()<ApiManager.kPageSize){
							bottomView.setNoMoreData();
						}else{
							bottomView.resetNormalBottomView();
						}

						if(startIndex == 0 ){
							dataList.clear();
							listOffset = 0;
							// A fresh first page resets the total because previously checked rows
							// are discarded.
							uncheckAll();
						}
						dataList.addAll(businessList.getResult());
						if(dataList != null && dataList.size() > 0){
							for (int i = 0; i < dataList.size(); i++) {
								if(!AppUtils.isGoodsAvailable(dataList.get(i).getMap())){
									dataList.get(i).setChecked(false);
								}
								// Every index, including earlier pages, is reset to unselected in
								// the adapter map, while rows keep their own checked flag.
								SCShoppingCartAdapter2.getIsSelected().put(i, false);
							}
						}
						scrollView.setBackgroundResource(R.color.white);
						settleLayout.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}else{
						bottomView.setNoMoreData();
						resetData(startIndex);
					}
				}else{
					resetData(startIndex);
					showErrorToast(code, msg);
				}
				//所有可购买的商品都已选中时才勾选全选
				boolean check = false;
				if (dataList != null) {
					check = true;
					for (int i = 0; i < dataList.size(); i++) {
						if (AppUtils.isGoodsAvailable(dataList.get(i).getMap()) && !dataList.get(i).isChecked()) {
							check = false;
							break;
						}
					}
				}
				selectAllBox.setChecked(check);
				// Persisted because the select-all click handler reads this preference, not the
				// box state, to decide which way to toggle.
				PrefUtils.putBoolean2(SCShoppingCartActivity.this, "shoppingCartCheckedAll", check);
			}
		});
	}

	/**
	 * 按已加载的条数计算页码并加载数据
	 */
	@Override
	public void loadData(int resultCount) {
		int pageSize = ApiManager.kPageSize*2;
		int realPageIndex;
		// With a step of 20, for example, 40 rows give index 40/20+1 = 3, 30 rows return without
		// loading, and 15 rows give 0, a full reload.
		if (resultCount >= pageSize) {
			if (resultCount % pageSize != 0) {
				return;
			}
			realPageIndex = resultCount / pageSize + 1;
		} else {
			realPageIndex = 0;
		}
		loadCartList(realPageIndex);
	}

	@Override
	public RecyclerView.LayoutManager createLayoutManager() {
		return new LinearLayoutManager(this);
	}

	@Override
	public void initView(View rootView) {
		super.initView(rootView);

		//注册广播接收器
		stockReceiver = new SCShoppingCartActivity.StockReceiver();
		IntentFilter intentFilter = new IntentFilter(receiverAction);
		// Listens for the "getData" action for the activity's lifetime; onDestroy unregisters the
		// same instance.
		registerReceiver(stockReceiver, intentFilter);

		setSettleVisibleAlpha(false);

		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty-cart view opens MainActivity.
				MainActivity.start(SCShoppingCartActivity.this,1);
			}
		});

		priceTotalText = (TextView) findViewById(R.id.tv_price_all);
		settleLayout = (RelativeLayout) findViewById(R.id.rl_settle);
		updatePriceText();
		findViewById(R.id.tv_settle).setOnClickListener(this);
		selectAllBox = (CheckBox) findViewById(R.id.cb_all);
		((SCShoppingCartAdapter2) adapter).setSwipeEnable(true);
		selectAllBox.setOnClickListener( //全选/取消全选
				new View.OnClickListener() {
			public void onClick(View v) {
				// The previous state comes from preferences, so select-all always inverts the last
				// stored value, e.g. stored false checks every available item.
				final boolean wasAllChecked = PrefUtils.getBoolean(SCShoppingCartActivity.this, "shoppingCartCheckedAll", false); //反选
				totalPrice = 0;
				for (int i = 0; i < dataList.size(); i++) {
					// Unavailable goods are never checked, even by select-all, so they never add
					// to the total.
					final boolean checkItem = !wasAllChecked && AppUtils.isGoodsAvailable(dataList.get(i).getMap());
					SCShoppingCartAdapter2.getIsSelected().put(i, checkItem);
					dataList.get(i).setChecked(checkItem);
					if (!wasAllChecked && AppUtils.isGoodsAvailable(dataList.get(i).getMap()) && dataList.get(i).isChecked()) {
						totalPrice = totalPrice + dataList.get(i).getPriceAccpoints() * dataList.get(i).getNum();
					}
				}
				selectAllBox.setChecked(!wasAllChecked);
				PrefUtils.putBoolean2(SCShoppingCartActivity.this, "shoppingCartCheckedAll", !wasAllChecked);
				setSettleVisibleAlpha(totalPrice != 0);
				updatePriceText();
				// Notifying the adapter mid-scroll or during layout is avoided; in that case the
				// refresh is handed to the handler.
				if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
					// 如果既当前滑动状态为闲置并且没有在计算 layout，就直接刷新
					adapter.notifyDataSetChanged();
				} else {
					// 其余状态交给定时器发消息处理
					if (timer != null) {
						// Any earlier timer and task are cancelled first so only one repeating
						// sender exists.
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
					// Starts immediately and repeats every 1000 ms until something cancels it.
					timer.schedule(timerTask, 0, 1000);
				}
			}
		});
	}

	@Override
	public List<SCShoppingCartInfo> createDataList(){
		return new ArrayList<>();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initView.
		unregisterReceiver(stockReceiver);
		stockReceiver = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A stock broadcast since the last resume only triggers a redraw, so the patched stock
		// values are not replaced by a reload.
		if (stockChanged) {
			stockChanged = false;
			adapter.notifyDataSetChanged();
		} else {
			loadCartList(0);
			loadPoints();
		}
		// Clears the per-SKU throttle records, so the first quantity change after resuming always
		// schedules a sync message.
		shoppingCartNumInfos.clear();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Drops pending quantity-sync messages (what 2) that were queued before the screen
		// stopped.
		handler.removeMessages(2);
	}

	@Override
	public void initData(Context context) {
		super.initData(context);
		((SCShoppingCartAdapter2) adapter).setOnDelListener(new SCShoppingCartAdapter2.onSwipeListener() {

			@Override
			public void onDel(int pos, int hitPosition) {
				List<String> ids = new ArrayList<>();
				//根据删除操作中点击的position获取单个购物车的ID
				ids.add(dataList.get(pos).getSkuId());
				confirmDelete(pos, hitPosition,ids,true);
			}
		});

		((SCShoppingCartAdapter2) adapter).setOnAddReduceListener(new SCShoppingCartAdapter2.onAddReduceListener() {

			@Override
			public void onAddReduce(int hitPosition, long num, int mode) {
				if (shoppingCartNumInfos != null) {
					if (shoppingCartNumInfos.containsKey(dataList.get(hitPosition).getSkuId())) {
						long time = System.currentTimeMillis();
						shoppingCartNumInfos.get(dataList.get(hitPosition).getSkuId()).setNum(num);
						// E.g. taps at 0 ms and 400 ms queue one message; a tap at 1200 ms queues
						// another because 1200 − 0 ≥ 1000.
						if (time - shoppingCartNumInfos.get(dataList.get(hitPosition).getSkuId()).getTime() >= clickIntervalMillis) {
							shoppingCartNumInfos.get(dataList.get(hitPosition).getSkuId()).setTime(time);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = dataList.get(hitPosition).getSkuId();
							handler.sendMessageDelayed(msg, clickIntervalMillis);
						}
					} else {
						SCShoppingCartNumInfo info = new SCShoppingCartNumInfo();
						info.setTime(System.currentTimeMillis());
						info.setNum(num);
						shoppingCartNumInfos.put(dataList.get(hitPosition).getSkuId(), info);
						Message msg = new Message();
						msg.what = 2;
						msg.obj = dataList.get(hitPosition).getSkuId();
						handler.sendMessageDelayed(msg, clickIntervalMillis);
					}
				}
				// Mode 1 adds one unit price and mode 2 subtracts one, and only for checked rows:
				// price 50 with a total of 200 becomes 250 after mode 1.
				switch (mode) {
					case 1:
						if (dataList.get(hitPosition).isChecked())
							totalPrice = totalPrice + dataList.get(hitPosition).getPriceAccpoints();
						else
							return;
						break;
					case 2:
						if (dataList.get(hitPosition).isChecked())
							totalPrice = totalPrice - dataList.get(hitPosition).getPriceAccpoints();
						else
							return;
						break;
					default:
						return;
				}
				updatePriceText();
			}
		});
		((SCShoppingCartAdapter2) adapter).setListener(new SCShoppingCartAdapter2.onCheckListener() {

			@Override
			public void onCheck(HashMap<Integer, Boolean> isSelected, boolean isCheckedBox) {
				if(isCheckedBox) {
					for (int i = 0; i < dataList.size(); i++) {
						if(AppUtils.isGoodsAvailable(dataList.get(i).getMap())){
							if (!isSelected.get(i)) {
								allChecked = false;
								break;
							} else {
								allChecked = true;
							}
						}
					}
				}else{
					allChecked = false;
				}

				// The select-all box and its stored preference are written only when they disagree
				// with the computed state.
				if(selectAllBox.isChecked() && !allChecked || (!selectAllBox.isChecked() && allChecked)) {
					ignoreCheckChange = true;
					selectAllBox.setChecked(allChecked);
					PrefUtils.putBoolean2(SCShoppingCartActivity.this, "shoppingCartCheckedAll", allChecked);
				}
				totalPrice = 0;
				for (int i = 0; i < dataList.size(); i++) {
					if (AppUtils.isGoodsAvailable(dataList.get(i).getMap()))
						if (isSelected.get(i)) {
							totalPrice = totalPrice + dataList.get(i).getPriceAccpoints() * dataList.get(i).getNum();
						}
					// Each row's checked flag is copied from the map even when the row is
					// unavailable, but only available rows are summed into the total.
					dataList.get(i).setChecked(isSelected.get(i));
				}
				setSettleVisibleAlpha(totalPrice != 0);
				updatePriceText();
			}
		});
	}

	@Override
	public void initArguments(Bundle savedInstanceState) {}

	@Override
	public int getLayoutType() {
		return 1;
	}

	@Override
	public BaseRecyclerViewAdapter createAdapter(List<SCShoppingCartInfo> dataSource) {
		// listOffset is read once, when the adapter is created.
		return new SCShoppingCartAdapter2(dataSource,listOffset);
	}

	@Override
	public int getRightButtonBackgroundResId() {
		return R.mipmap.toolbar_right_delete;
	}

	@Override
	public View createContentView() {
		return null;
	}

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onItemClick(int position) {
		// Opens the goods page with the row's goods id and price, the list size and a fixed mode
		// value.
		SCGoodsActivity.start(SCShoppingCartActivity.this, null, dataList.get(position).getGoodsGuid(), dataList.get(position).getPriceAccpoints(),2,dataList.size());
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_shopping_cart;
	}

	/**
	 * 首页没有数据时同时隐藏结算视图
	 */
	@Override
	public void resetData(int startIndex) {
		super.resetData(startIndex);
		// Only a failed or empty first page hides the settle bar; later pages leave the loaded
		// rows and their selection alone.
		if (startIndex == 0) {
			settleLayout.setVisibility(View.GONE);
			uncheckAll();
		}
	}

	/**
	 * 右上角垃圾桶button点击响应事件
	 * <p>删除购物车</p>
	 */
	@Override
	public void onRightClick2() {
		// A zero total means no priced item is checked, so no dialog is shown.
		if (totalPrice == 0) {
			return;
		}
		List<String> ids = new ArrayList<>(); //存储待删除的购物车节点ID
		for (int i = 0; i < dataList.size(); i++) {
			if (dataList.get(i).isChecked()) {
				ids.add(dataList.get(i).getSkuId());
			}
		}
		// Position 0 is passed only to fill the parameter; the batch path reloads instead of
		// removing by position.
		confirmDelete(0,((SCShoppingCartAdapter2)adapter).RIGHT_DELETE_HIT,ids,false);
	}

	@Override
	public int getTitleResId() {
		return R.string.title_shopping_cart;
	}

	@Override
	public int getDividerResId() {
		return R.drawable.recycleview_divider_line;
	}

	@Override
	public boolean isEmptyViewEnabled() {
		return true;
	}

	@Override
	public int getEmptyTextResId() {
		return R.string.tips_empty_shopping_cart;
	}

	@Override
	public int getEmptyImageResId() {
		return R.mipmap.message_empty_shopcart;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.tv_settle:
				// Settling requires a non-zero total, then checks stock for every checked row
				// before building any order.
				if (totalPrice == 0f) {
					showShortToast(getString(R.string.shopping_cart_no));
					return;
				}
				ArrayList<SCOrderDetailSkuInfo> arrayList = new ArrayList<>();
				for (int i = 0; i < dataList.size(); i++) {
					if (dataList.get(i).isChecked()) {
						// Any single checked row whose quantity exceeds its stock aborts the whole
						// settlement with a toast.
						if (dataList.get(i).getNum() > dataList.get(i).getStockAmmount()) {
							showShortToast(getString(R.string.toast_less_astock));
							return;
						} else {
							SCOrderDetailSkuInfo orderDetailSkuInfo = new SCOrderDetailSkuInfo();
							orderDetailSkuInfo.setId(dataList.get(i).getSkuId());
							orderDetailSkuInfo.setGoodsName(dataList.get(i).getGoodsName());
							orderDetailSkuInfo.setOrderAmmount(dataList.get(i).getNum());
							orderDetailSkuInfo.setPriceCurrency(dataList.get(i).getPriceCurrency());
							orderDetailSkuInfo.setSpecImage(dataList.get(i).getSpecImage());
							orderDetailSkuInfo.setPriceAccpoints(dataList.get(i).getPriceAccpoints());
							// Rebate is always sent as 0 from the cart.
							orderDetailSkuInfo.setRebate(0L);
							orderDetailSkuInfo.setSkusTypes(dataList.get(i).getSkusTypes());
							orderDetailSkuInfo.setGoodsId(dataList.get(i).getGoodsGuid());
							arrayList.add(orderDetailSkuInfo);
						}
					}
				}

				// Points must cover the total: a total of 500 with 400 points shows the shortage
				// toast, while 400 or less proceeds.
				if(totalPrice <= accumulatePoints){
                    SCOrderSettleActivity.startSettle(this, arrayList,"",2);
                }else{
					showShortToast(getString(R.string.toast_less_point));
				}
				break;
		}
	}
}
