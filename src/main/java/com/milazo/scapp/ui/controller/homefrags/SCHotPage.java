/*
 * Shows a grid of hot entries paged from the server inside a pull-to-refresh layout, plus a row of
 * discussion-group avatars and a popup for creating a group. initView wires the views, fills the
 * grid with placeholders through initAdapter, then requests the first page. Pull-down reloads page
 * one and pull-up asks for the next offset, each after a 500 ms delay. The hotLoaded flag, set
 * only when a first page with data arrives, decides whether load-more uses an offset or falls back
 * to a fresh first page. Tapping an entry opens its discussion-group chat once checkLogin passes.
 */
package com.milazo.scapp.ui.controller.homefrags;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCHotInfo;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.homefrags.statuslist.HotInfoAdapter;
import com.milazo.scapp.ui.controller.homefrags.hot.HotDiscussionGroupChatActivity;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class SCHotPage extends SCBaseFragment implements HotInfoAdapter.HotInfoClickListener {

	PullToRefreshLayout refreshLayout;
	HotInfoAdapter hotAdapter;
	GridView gridView;

	/**
	 * Holds only the page from the latest response: each successful callback clears it and refills
	 * it before handing it to the adapter.
	 */
	ArrayList<SCHotInfo> hotInfos = new ArrayList<SCHotInfo>();

	/**
	 * Stays false while the adapter still shows the ten placeholders, so loadMoreHotList never
	 * uses their count as an offset.
	 */
	private boolean hotLoaded = false;

	LinearLayout discussionGroupLayout;
	TextView moreHotText;

	RelativeLayout hotAllView;
	ImageView createGroupImage;

	private DisplayImageOptions displayOptions;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_schot_page;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250))
				.build();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(View rootview, Bundle savedInstanceState) {
		hotAllView = (RelativeLayout) rootview
				.findViewById(R.id.rl_hot_allview);

		discussionGroupLayout = (LinearLayout) rootview
				.findViewById(R.id.ll_discussion_group);
		createGroupImage = (ImageView) rootview
				.findViewById(R.id.iv_create_hot_group);
		moreHotText = (TextView) rootview.findViewById(R.id.tv_more_hot);

		// Now find the PullToRefreshLayout and set it up
		refreshLayout = (PullToRefreshLayout) rootview
				.findViewById(R.id.refresh_view);
		refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

				// Each pull makes a new Handler that posts one empty message 500 ms later, so the
				// request starts only then. The network callback, not this code, ends the pull
				// indicator.
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						refreshHotList(pullToRefreshLayout);
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						loadMoreHotList(pullToRefreshLayout);
					}
				};
				handler.sendEmptyMessageDelayed(0, 500);
			}
		});

		gridView = (GridView) refreshLayout.getPullableView();

		initAdapter();

		moreHotText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		createGroupImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCreateGroupPopup();
			}
		});

		addDiscussionGroupAvatars();

		refreshHotList(refreshLayout);
	}

	@Override
	protected void initData() {

	}

	private void refreshHotList(final PullToRefreshLayout pullToRefreshLayout) {

		// Offset 0 asks for the first page. A null or empty result, or a page shorter than
		// ApiManager.kPageSize, turns off further loading. An empty result leaves the current
		// items, placeholders included, in place. On error the toast shows the ErrorHandler text,
		// or the server message when ErrorHandler has none.
		api.requestV2HotList(activity, 0, 0, new HttpCallBack() {

			public void onHotListResult(int status, String msg,
					List<SCHotInfo> datas) {
				super.onConnectFinish(status, msg, datas);

				LogUtil2.e(className, "获取热门列表数据----requestV2HotList result:"
						+ datas);

				// Called with SUCCEED whatever the status, so the pull indicator closes on
				// failures too.
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

				if (isSuccessCode(status)) {

					if (datas != null && datas.size() > 0) {

						hotInfos.clear();

						hotInfos.addAll(datas);

						if (datas.size() < ApiManager.kPageSize) {

							refreshLayout.setHasMoreData(false);
						}

						// setHotInfos replaces the adapter's content, which also takes the
						// placeholders out of the grid.
						hotAdapter.setHotInfos(hotInfos);
						hotLoaded = true;
					} else {
						refreshLayout.setHasMoreData(false);
					}

				} else {
					String errmsg = ErrorHandler.getErrorMessage(status);
					if (errmsg == null) {
						errmsg = msg;
					}
					showToast(errmsg);
				}
			}

			@Override
			public void onConnectFinish(int status, String msg, Object datas) {

				// HttpCallBack hands the list over as Object. The cast restores the type, and the
				// typed handler above does the real work.
				List<SCHotInfo> infos = (List<SCHotInfo>) datas;

				onHotListResult(status, msg, infos);
			}

		});
	}

	private void loadMoreHotList(final PullToRefreshLayout pullToRefreshLayout) {

		int oldestHotid = 0;

		if (hotAdapter != null) {
			// The offset is the adapter's item count. Until a first page has replaced the 10
			// placeholders from initAdapter, the first page is fetched instead.
			if (!hotLoaded) {
				refreshHotList(pullToRefreshLayout);
				return;
			}
			oldestHotid = hotAdapter.getCount();
		}

		// The offset is the number of items already shown. For example, with 20 items in the grid
		// the request starts at 20.
		api.requestV2HotList(activity, oldestHotid, 0, new HttpCallBack() {

			public void onHotListResult(int status, String msg,
					List<SCHotInfo> datas) {
				super.onConnectFinish(status, msg, datas);

				LogUtil2.e(className, "获取热门列表数据----requestV2HotList result:"
						+ datas);

				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

				if (isSuccessCode(status)) {

					if (datas != null && datas.size() > 0) {

						// After this step hotInfos holds only the new page, and that page is what
						// appendHotInfos receives.
						hotInfos.clear();

						hotInfos.addAll(datas);

						if (datas.size() < ApiManager.kPageSize) {

							refreshLayout.setHasMoreData(false);
						}

						hotAdapter.appendHotInfos(hotInfos);

					} else {
						refreshLayout.setHasMoreData(false);
					}

				} else {
					String errmsg = ErrorHandler.getErrorMessage(status);
					if (errmsg == null) {
						errmsg = msg;
					}
					showToast(errmsg);
				}
			}

			@Override
			public void onConnectFinish(int status, String msg, Object datas) {

				List<SCHotInfo> infos = (List<SCHotInfo>) datas;

				onHotListResult(status, msg, infos);
			}

		});
	}

	private void addDiscussionGroupAvatars() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		assert inflater != null;

		// Builds eight circular avatars. The first seven load the same image through ImageLoader
		// and are center-cropped. The eighth (i == 7) shows the default circle shape.
		for (int i = 0; i < 8; ++i) {
			View view = inflater.inflate(R.layout.hot_onepic, null);
			CircleImageView imageView = (CircleImageView) view
					.findViewById(R.id.iv_pic);
			if (i == 7) {
				imageView
						.setImageResource(R.drawable.shape_circle_pic_26_default);
			} else {
				ImageLoader.getInstance().displayImage("drawable://2131558484",
						imageView);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			if (i == 0) {
				llp.leftMargin = 0;
			} else {
				// A left margin of -10 makes each avatar overlap the one before it. The first
				// keeps 0 so the row starts flush.
				llp.leftMargin = -10;
			}

			view.setLayoutParams(llp);

			discussionGroupLayout.addView(view);
		}
	}

	PopupWindow popupWindow;
	View popView;

	private void showCreateGroupPopup() {

		// Each tap creates a new PopupWindow and overwrites the stored popupWindow and popView
		// references.
		popupWindow = new PopupWindow();

		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		assert inflater != null;

		popView = inflater.inflate(R.layout.pop_item_create_discussion_group,
				null);
		popupWindow.setContentView(popView);
		popupWindow.setAnimationStyle(R.style.popwindow_anim_style_);

		popupWindow.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		// The background drawable is fully transparent, so only the inflated layout is visible.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);

		popView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger lift above the top of ll_pop, over the popup's empty area, dismisses
				// it. For example, if ll_pop starts at 300 px, a lift at y 120 dismisses and a
				// lift at 400 does not. Returning true consumes every touch.
				int height = popView.findViewById(R.id.ll_pop).getTop();

				int y = (int) event.getY();

				if (event.getAction() == MotionEvent.ACTION_UP) {

					if (y < height) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});

		popupWindow.showAtLocation(hotAllView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				0);
	}

	private void initAdapter() {
		// The adapter and its placeholders are built only once; later calls just attach the
		// existing adapter to the grid again.
		if (hotAdapter == null) {

			// True when the network is not available, despite the name. In that case the first
			// placeholder gets a message title.
			Boolean isNetworkEnabled = !AppUtils
					.isNetworkAvailable(getContext());

			List<SCHotInfo> nullInfos = new ArrayList<SCHotInfo>();
			// Ten placeholder entries with hot sub-type 4 fill the grid until the first real page
			// replaces them.
			for (int i = 0; i < 10; ++i) {
				SCHotInfo info = new SCHotInfo();
				if (isNetworkEnabled && i == 0) {
					info.setTitle("网络不好无热门，下拉重新刷新");
				}
				info.setHotSubType(4);
				nullInfos.add(info);
			}

			hotAdapter = new HotInfoAdapter(activity, nullInfos, gridView, this);
		}

		gridView.setAdapter(hotAdapter);
	}

	@Override
	public void onHotInfoClick(SCHotInfo hotInfo) {

		// Only logged-in users go on. The tapped entry is passed as a Parcelable under the
		// "SCHOTCHATKEY" extra.
		if (checkLogin()) {

			Intent intent = new Intent(getContext(),
					HotDiscussionGroupChatActivity.class);// 跳转到讨论组
			Bundle bundle = new Bundle();
			bundle.putParcelable("SCHOTCHATKEY", hotInfo);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
