/*
 * Shows the account tab: a menu list drawn by SCAccountAdapter, with taps routed to other screens
 * and most of them gated on login. Each resume reloads the profile and the points balance from the
 * network. The fragment observes SCUserManager from onCreate until onDestroy and redraws the list
 * on any change. pointInfo holds the last loaded points and is patched locally after a check-in.
 * accountInfo is built from the profile reply and handed to the follows and fans screens. initView
 * must run before initData, because initData attaches the adapter to the ListView that initView
 * finds.
 */
package com.milazo.scapp.ui.controller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.AccountFollowsOfFans;
import com.milazo.scapp.model.BusinessMyPoint;
import com.milazo.scapp.model.SCAccountAdapter;
import com.milazo.scapp.model.SCMyPointInfo;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.controller.account.SCAboutActivity;
import com.milazo.scapp.ui.controller.account.SCAccountSettingsActivity;
import com.milazo.scapp.ui.controller.account.SCAddressListActivity;
import com.milazo.scapp.ui.controller.account.SCFeedbackActivity;
import com.milazo.scapp.ui.controller.account.SCInfomationMsgActivity;
import com.milazo.scapp.ui.controller.account.SCOrderListActivity;
import com.milazo.scapp.ui.controller.account.SCPointDetailActivity;
import com.milazo.scapp.ui.controller.account.SCPointExchangeActivity;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.milazo.scapp.ui.controller.personfrags.SCUserFansActivity;
import com.milazo.scapp.ui.controller.personfrags.SCUserFollowsActivity;
import com.milazo.scapp.util.ErrorHandler;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SCAccountFragment extends SCBaseFragment implements AdapterView.OnItemClickListener, SCAccountAdapter.InnerItemOnclickListener, Observer {

	private ListView listView;
	private SCAccountAdapter adapter;
	private List<String> menuTitles;
	private List<String> menuIcons;
	/**
	 * Null until loadPointInfo parses a successful reply; signIn then changes this same object in
	 * place.
	 */
	private SCMyPointInfo pointInfo;
	/**
	 * Stays null until applyJierInfo runs, so goMore can put null under "ACCOUNTINFO" if the
	 * profile requests have not finished.
	 */
	private AccountFollowsOfFans accountInfo;

	@Override
	protected void initView(View rootView, Bundle savedInstanceState) {
		listView = (ListView) rootView.findViewById(R.id.listview_account);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_account;
	}

	/**
	 * Row positions as passed to onItemClick and goMore; they are private final ints with constant
	 * initializers, which makes them constant variables usable as switch case labels.
	 */
	private final int loginItemIndex = 0;
	private final int orderListItemIndex = 1;
	private final int pointExchangeItemIndex = 2;
	private final int addressItemIndex = 3;
	private final int followsItemIndex = 4;
	private final int fansItemIndex = 5;
	private final int feedbackItemIndex = 6;
	private final int messageItemIndex = 7;
	private final int aboutItemIndex = 8;
	private final int settingsItemIndex = 9;
	private final int webItemIndex = 10;
	private final int webItemIndex2 = 11;
	private final int reservedItemIndex = 12;
	private final int newsItemIndex = 13;


	@Override
	protected void initData() {
		// Titles and icons are parallel lists: entry i of each describes row i, so rows run from 0
		// to 9, and adding a row means adding to both lists at the same position. The "whitespace"
		// title at position 5 is paired with "whitespace_placeholder".
		menuTitles = new ArrayList<String>(){{
			add(getString(R.string.login));
			add(getString(R.string.item_order_list));
			add(getString(R.string.item_points_exchange));
			add(getString(R.string.item_addr_list));
			add(getString(R.string.item_goods_ret_tips));
			add("whitespace");
			add(getString(R.string.item_feedback));
			add(getString(R.string.item_add));
			add(getString(R.string.item_about_2));
			add(getString(R.string.item_set));
		}};
		menuIcons = new ArrayList<String>(){{
			add("header_placeholder");
			add("icon_order");
			add("icon_points_exchange");
			add("icon_addressr");
			add("icon_instructions");
			add("whitespace_placeholder");
			add("icon_feedback");
			add("icon_add");
			add("icon_about");
			add("icon_setting");
		}};
		adapter = new SCAccountAdapter(activity, menuTitles, menuIcons);
		adapter.setOnInnerItemOnClickListener(this);

		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// Three-way choice: logged out opens login, not yet checked in sends the check-in request,
		// and otherwise shows the already-checked toast; adapter.isSign() is set by
		// applyPointInfo.
		adapter.setSignClickListener(new SCAccountAdapter.SignClickListener() {
			@Override
			public void click() {
				if (!SCUserManager.getInstance().isLogin()) {
					openActivityWithAnim(SCLoginActivity.class, null);
				} else if (!adapter.isSign()) {
					SCAccountFragment.this.signIn();
				} else {
					showToast(getContext().getResources().getString(R.string.toast_checked));
				}
			}
		});

		adapter.setPointClickListener(new SCAccountAdapter.PointClickListener() {
			@Override
			public void click() {
				if (!SCUserManager.getInstance().isLogin()) {
					openActivityWithAnim(SCLoginActivity.class, null);
				} else {
					openActivity(SCPointDetailActivity.class);
				}
			}
		});

		// Follows, fans and message require checkLogin() to pass and return early otherwise.
		// Follows and fans fall through to the shared openActivityWithAnim call at the end with
		// accountInfo in the bundle. Message opens its screen directly and returns, and any other
		// position is ignored.
		adapter.setGoMoreListener(new SCAccountAdapter.GoMoreListener() {
			@Override
			public void goMore(int position) {
				Class activity = null;
				Bundle bundle = null;
				switch (position) {
					case  followsItemIndex:
						if (!checkLogin()){
							return;
						}
						bundle = new Bundle();
						bundle.putParcelable("ACCOUNTINFO",accountInfo);
						activity = SCUserFollowsActivity.class;
						break;
					case  fansItemIndex:
						if (!checkLogin()){
							return;
						}
						bundle = new Bundle();
						bundle.putParcelable("ACCOUNTINFO",accountInfo);
						activity = SCUserFansActivity.class;
						break;
					case messageItemIndex:
						//消息按钮
						if (!checkLogin()){
							return;
						}
						openActivityWithAnim(SCInfomationMsgActivity.class, null);
						return;
					default:
						return;
				}
				openActivityWithAnim(activity,bundle);
			}
		});
	}

	@Override
	public void itemClick(View v) {
		if (v.getId() == R.id.btn_favorite) {
			Bundle bundle = new Bundle();
			bundle.putInt("keyPageType", 2);
			openActivity(SCNewsPageActivity.class, bundle);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// SCUserManager is a java.util.Observable that keeps its observers in a list, so removing
		// this fragment in onDestroy stops the manager from holding on to it.
		SCUserManager.getInstance().addObserver(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SCUserManager.getInstance().deleteObserver(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Each case either opens its screen at once or sets activity, bundle and toLogin for the
		// shared step at the end. For example, position 2 while logged out sets activity to
		// SCLoginActivity and toLogin to true, which ends in openActivityWithAnim(SCLoginActivity,
		// null).
		Class activity = null;
		boolean toLogin = false;
		Bundle bundle = null;

		switch(position) {
			case  loginItemIndex:
				//头部：未登录时跳转登录
				if (!SCUserManager.getInstance().isLogin()) {
					activity = SCLoginActivity.class;
					toLogin = true;
				}
				// When already logged in, the header row leaves activity null, so the tap does
				// nothing.
				break;

			case  orderListItemIndex:
				//全部订单
				if (SCUserManager.getInstance().isLogin()) {
					openActivity(SCOrderListActivity.class);
				} else {
					activity = SCLoginActivity.class;
					toLogin = true;
				}
				break;

			case  pointExchangeItemIndex:
				//交换积分按钮
				if (SCUserManager.getInstance().isLogin()) {
					openActivity(SCPointExchangeActivity.class);
				} else {
					activity = SCLoginActivity.class;
					toLogin = true;
				}
				break;

			case  addressItemIndex:
				//收获地址按钮
				if (SCUserManager.getInstance().isLogin()) {
					openActivity(SCAddressListActivity.class);
				} else {
					activity = SCLoginActivity.class;
					toLogin = true;
				}
				break;
			case webItemIndex:
				activity = SCWebViewActivity.class;
				break;
			case webItemIndex2:{
				Bundle bundle1 = new Bundle();
				bundle1.putInt("fromWhere", 4);
				openActivity(SCWebViewActivity.class,bundle1);
			}
			break;

			case  newsItemIndex:
				//收藏按钮
				if (SCUserManager.getInstance().isLogin()) {
					bundle = new Bundle();
					bundle.putInt("keyPageType", 2);
					activity = SCNewsPageActivity.class;
				} else {
					activity = SCLoginActivity.class;
					toLogin = true;
				}
				break;

			case  settingsItemIndex:
				//设置
				if (SCUserManager.getInstance().isLogin()) {
					activity = SCAccountSettingsActivity.class;
				} else {
					activity = SCLoginActivity.class;
					toLogin = true;
				}
				break;

			case feedbackItemIndex:
				//意见反馈
				activity = SCFeedbackActivity.class;
				break;
			case aboutItemIndex:
				//关于我们
				activity = SCAboutActivity.class;
				break;
			case messageItemIndex:
				//用系统浏览器打开网页
				Uri uri1 = Uri.parse(SCWebViewActivity.JOBS_URL);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri1);
				startActivity(intent);
				break;
			case followsItemIndex:{
				//领取及退货说明
				Bundle bundle1 = new Bundle();
				bundle1.putInt("fromWhere", 2);
				openActivity(SCWebViewActivity.class,bundle1);
			}
			break;
		}
		// Login redirects always use the animated open with no bundle; other screens receive the
		// bundle, which only the news row fills.
		if (activity != null) {
			if (toLogin) {
				openActivityWithAnim(activity, null);
			} else {
				openActivity(activity, bundle);
			}
		}
	}


	@Override
	public void onResume() {
		// Both loads are asynchronous, so refreshList first redraws with cached data.
		// loadPointInfo does nothing while logged out, so a check-in flag left from a previous
		// session has to be cleared here by hand.
		super.onResume();
		loadAccountInfo();
		refreshList();
		loadPointInfo();
		if (!SCUserManager.getInstance().isLogin() && adapter.isSign()) {
			adapter.setSign(false);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The status bar is styled on SCApplication's current activity, and only when this page
		// becomes visible.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			//页面可见时更新状态栏样式
			StatusBarUtil.setStatusBarColor(SCApplication.getCurrentActivity ( ), 0, true);
		}
	}

	/**
	 * Copies the profile fields onto the cached SCUserInfo and saves it with the second argument
	 * false. It then replaces accountInfo with a new object holding id, name and the self flag for
	 * the follows and fans screens.
	 */
	private void applyJierInfo(SCJierInfo info) {
		SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
		userInfo.setCustomerNumber(info.getCustomerNumber());
		userInfo.setFollowersCount(info.getFollowersCount());
		userInfo.setFriendsCount(info.getFriendsCount());
		userInfo.setFavoritesCount(info.getFavoritesCount());
		userInfo.setIntroduction(info.getIntroduction());
		userInfo.setGender(info.getGenderString());
		userInfo.setBirthday(info.getBirthday());
		userInfo.setAddress(info.getAddress());
		userInfo.setUnreadCountAmount(info.getUnreadCountAmount());
		SCUserManager.getInstance().saveUserInfo(userInfo, false);
		accountInfo = new AccountFollowsOfFans();
		accountInfo.setId(info.getIdString());
		accountInfo.setName(info.getName());
		accountInfo.setSelf(info.isMySelf());

	}

	/**
	 * A null argument resets the display to 0 points and not checked in. Either branch ends with a
	 * redraw.
	 */
	private void applyPointInfo(SCMyPointInfo pointInfo) {
		if (pointInfo!=null) {
			adapter.setmPoint(pointInfo.getAccumulate_points());
			adapter.setSign(pointInfo.isCheckIn());

		} else {
			adapter.setmPoint(0L);
			adapter.setSign(false);
		}
		adapter.notifyDataSetChanged();
	}

	private void refreshList() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Two chained requests: the login user info gives the guid, and the V2 request with that guid
	 * gives the data for applyJierInfo. A parse exception is printed and swallowed, so in that
	 * case the second request is never sent.
	 */
	private void loadAccountInfo() {
		if (SCUserManager.getInstance().isLogin()) {
			api.getLoginUserInfo(getContext(), new HttpResponseResultCallback() {
				@Override
				public void onConnectFinishParserResult(ResponseResult results) {
					super.onConnectFinishParserResult(results);
					if (isSuccessCode(results.getCode())) {
						JsonParseHelper jsonParseHelper = new JsonParseHelper();
						try {
							SCUserInfo userInfo = jsonParseHelper.doParse(results.getBusinessObj(), SCUserInfo.class);
							api.requestV2JierInfo(getContext(), userInfo.getGuid(), new HttpCallBack<SCJierInfo>() {
								@Override
								public void onConnectFinish(int tag, String message, SCJierInfo info) {
									super.onConnectFinish(tag, message, info);
									if (isSuccessCode(tag)) {
										applyJierInfo(info);
									}
								}
							});
						} catch (Exception mE) {
							mE.printStackTrace();
						}
					}
				}
			});
		}
	}

	private void signIn() {
		// The callers only reach this when logged in and not yet checked in. Success is tested on
		// getStatus_code.
		api.pointCheckin(getContext(), new HttpResponseResultCallbackPoint() {
			@Override
			public void onConnectFinishParserResult(ResponseResult results) {
				super.onConnectFinishParserResult(results);
				if(isSuccessCode(results.getStatus_code())) {
					// Updates pointInfo locally by adding the awarded points, for example 120 plus
					// 5 gives 125, or reloads when it is not set yet. pointInfo is only set by a
					// successful loadPointInfo.
					if (pointInfo != null) {
						pointInfo.setCheckIn(true);
						pointInfo.setAccumulate_points(pointInfo.getAccumulate_points() + results.getPoint_number());
						applyPointInfo(pointInfo);
					} else {
						loadPointInfo();
					}
					showToast(getString(R.string.account_sign_succeed));
				} else {
					// The already-checked case reads getCode instead, matching 101008. Any other
					// failure shows the text ErrorHandler builds from the status code and the
					// server message.
					if (results.getCode() == 101008) {
						showToast(getString(R.string.toast_checked));
					} else {
						showToast(ErrorHandler.getErrorMessageOrDefault(results.getStatus_code(), results.getMessage()));
					}
				}
			}
		});
	}

	private void loadPointInfo() {
		if (SCUserManager.getInstance().isLogin()) {
			// Does nothing while logged out; see onResume for how the check-in flag is reset then.
			api.pointInfo(getContext(), new HttpResponseResultCallbackPoint() {
				@Override
				public void onConnectFinishParserResult(ResponseResult results) {
					super.onConnectFinishParserResult(results);
					// On failure or empty data only the display is reset, and the pointInfo field
					// keeps its previous value.
					if (!isSuccessCode(results.getStatus_code()) || TextUtils.isEmpty(results.getData())) {
						applyPointInfo(null);
					} else {
						Gson gson = new Gson();
						// The data is wrapped as {"result": data} so Gson can read it into
						// BusinessMyPoint and return it through getResult; a data value {...}
						// becomes {"result":{...}}.
						BusinessMyPoint obj = gson.fromJson("{\"result\":" + results.getData() + "}", BusinessMyPoint.class);
						pointInfo = obj.getResult();
						applyPointInfo(pointInfo);
					}
				}
			});
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		refreshList();
	}

}
