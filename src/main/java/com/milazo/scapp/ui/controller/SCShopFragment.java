/*
 * Shows the points-shop tab: a two-column goods grid under a banner and a tab row, with
 * pull-to-refresh, paged load-more, a cart badge and the user's points. initView builds the views
 * and scroll wiring, then initData attaches the adapter, starts the banner, shows cached data and
 * fetches fresh banners and page 0 of goods. Network callbacks fill the shared goodsList and
 * bannerList and call postScrollCheck, which posts message 10 to the handler so the app bar is
 * only scrollable once the list is taller than the screen. onResume reloads cart count and points,
 * and user-state changes from SCUserManager redraw the list.
 */
package com.milazo.scapp.ui.controller;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.milazo.scapp.R;
import com.milazo.scapp.model.BusinessMyPoint;
import com.milazo.scapp.model.BusinessShopBanner;
import com.milazo.scapp.model.BusinessShopGoods;
import com.milazo.scapp.model.BusinessShoppingCartList;
import com.milazo.scapp.model.SCGoodsInfo;
import com.milazo.scapp.model.SCShopAdapter;
import com.milazo.scapp.model.SCShopBannerInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.account.SCOrderListActivity;
import com.milazo.scapp.ui.controller.account.SCPointDetailActivity;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.milazo.scapp.ui.controller.shop.SCGoodsActivity;
import com.milazo.scapp.ui.controller.shop.SCShoppingCartActivity;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.view.glide.GlideImageLoader;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutBottomView;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutHeaderView;
import com.milazo.scapp.ui.view.recyclerview.SpaceItemDecoration;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.FileUtils;
import com.milazo.scapp.util.LogUtil2;
import com.peltelix.network.parse.parse.json.JsonParseHelper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SCShopFragment extends SCBaseFragment implements View.OnClickListener, Observer {

    private RecyclerView recyclerView;
    private SCShopAdapter adapter;
    private NestedScrollView scrollView;

    /**
     * The same list instance is passed to the adapter in initView, so items are added or cleared
     * here and then announced with notifyDataSetChanged instead of handing the adapter a new list.
     */
    private List<SCGoodsInfo> goodsList;
    /**
     * Holds the banner records behind the current banner pages; a click position is used directly
     * as an index into it.
     */
    private List<SCShopBannerInfo> bannerList = new ArrayList<>();
    private List<String> bannerUrls = new ArrayList<>();

    private TwinklingRefreshLayout refreshLayout;
    private LinearLayoutBottomView bottomView;
    /**
     * Minimum time in milliseconds the refresh header and load-more footer stay visible, whether
     * or not the request has finished.
     */
    private long refreshDelay = 1500;
    private View topView;

    private Banner banner;
    private LinearLayout tabLayout;
    private TextView pointDetailText;
    private TextView cartCountText;
    /**
     * Last total the cart request reported, passed on when opening a goods page; it keeps its
     * previous value when a later request fails or returns zero.
     */
    private long cartCount = 0;

    public AppBarLayout appBarLayout;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {

        goodsList = new ArrayList<>();
        // The adapter is created here rather than in initData because the span lookup and the
        // header setup below already use it.
        adapter = new SCShopAdapter(getContext(), goodsList);

        LinearLayout.LayoutParams param;
        topView = rootView.findViewById(R.id.v_show_top);
        param = (LinearLayout.LayoutParams) topView.getLayoutParams();
        // Pushes the top view below the status bar.
        param.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        topView.setLayoutParams(param);

        //toolbar
        appBarLayout = rootView.findViewById(R.id.toolbar_abl);
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar_title);
        toolbar.setTitle(R.string.title_shop);
        TextView shoppingCartText = (TextView) rootView.findViewById(R.id.tv_right);
        shoppingCartText.setBackgroundResource(R.mipmap.shopping_cart);
        shoppingCartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing the cart needs a logged-in user; otherwise the login screen opens
                // instead.
                if (SCUserManager.getInstance().isLogin()) {
                    openActivity(SCShoppingCartActivity.class);
                } else {
                    openActivityWithAnim(SCLoginActivity.class, null);
                }
            }
        });
        cartCountText = rootView.findViewById(R.id.tv_right_num);

        //refresh layout
        refreshLayout = rootView.findViewById(R.id.trl_list);
        recyclerView = rootView.findViewById(R.id.rv_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The banner and tab headers span both columns, and each goods item takes one,
                // giving a two-column grid below full-width headers.
                if (adapter.isHeader(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LogUtil2.e(className, "RecyclerView----onScrollStateChanged");
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LogUtil2.e(className, "RecyclerView----onScrolled");
            }
        });
        int space = getResources().getDimensionPixelSize(R.dimen.dp_13);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space));
        // The RecyclerView sits inside the NestedScrollView, so its own nested scrolling is off
        // and the outer scroll view moves the whole content.
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // refreshData returns early without network, but the delayed finishRefreshing
                // below still runs, so the header always closes after refreshDelay.
                refreshData();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();//关闭刷新视图
                    }
                }, refreshDelay);//设置最短刷新时长
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // Subtracts the two header rows (banner and tabs) to get the number of goods
                // shown.
                final int itemCount = adapter.getItemCount() - 2;
                // Another page is requested only when the shown count is a nonzero multiple of the
                // page size, so a short last page stops further loads; with two full pages shown,
                // itemCount is 2 × kPageSize and page 3 is requested.
                if (itemCount >= ApiManager.kPageSize && itemCount % ApiManager.kPageSize == 0) {
                    loadGoodsList(itemCount / ApiManager.kPageSize + 1);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishLoadmore();//关闭加载更多视图
                    }
                }, refreshDelay);//设置最短刷新时长
            }
        });
        scrollView = rootView.findViewById(R.id.ns_list);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Scrolling toward the top: refresh gestures are passed to the refresh layout only
                // within 10 px of the top, so a pull in mid-list scrolls the content instead of
                // triggering refresh.
                if (scrollY < oldScrollY) {
                    //上滑
                    LogUtil2.e(className, "NestedScrollView----scrollY=" + scrollY);
                    recyclerView.setNestedScrollingEnabled(false);
                    if (scrollY <= 10) {

                        refreshLayout.setNestedScrollingEnabled(true);
                        refreshLayout.setOverScrollRefreshShow(true);
                    } else {
                        refreshLayout.setNestedScrollingEnabled(false);
                    }
                }

                if (scrollY > oldScrollY) {
                    //下滑
                    int calculationHeight = scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight();
                    recyclerView.setNestedScrollingEnabled(false);
                    LogUtil2.e(className, "NestedScrollView----all-scrollY=" + (calculationHeight - scrollY));
                    if (calculationHeight - scrollY <= 100) {
                        refreshLayout.setNestedScrollingEnabled(true);
                        refreshLayout.setOverScrollBottomShow(true);
                    } else {
                        refreshLayout.setNestedScrollingEnabled(false);
                    }
                }
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Offset 0 means the app bar is fully expanded, so refresh nested scrolling is
                // turned back on even if the scroll listener had disabled it.
                if (verticalOffset == 0) {
                    //AppBar完全展开，这时候应该刷新可以刷新啦。
                    refreshLayout.setNestedScrollingEnabled(true);
                }
            }
        });

        LinearLayoutHeaderView headerView = new LinearLayoutHeaderView(getContext());
        headerView.setArrowResource(R.mipmap.arrow_down);
        headerView.setTextColor(getResources().getColor(R.color.color_000000));
        refreshLayout.setHeaderView(headerView);
        bottomView = new LinearLayoutBottomView(getContext());
        bottomView.setArrowResource(R.mipmap.arrow_down);
        bottomView.setTextColor(getResources().getColor(R.color.color_000000));
        refreshLayout.setBottomView(bottomView);

        // Both header views are inflated without a parent and given RecyclerView layout params,
        // since the adapter places them as list rows.
        banner = (Banner) LayoutInflater.from(getContext()).inflate(R.layout.listitem_header_shop_banner, null).findViewById(R.id.ban_shop);
        // Banner height is width / 16 * 9 in integer math; a 1080 px screen gives 1080 / 16 = 67,
        // then 67 × 9 = 603 px.
        banner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.getScreenWidth(getContext()) / 16 * 9));

        //tab
        View headerTabs = LayoutInflater.from(getContext()).inflate(R.layout.listitem_header_shop_tab, null);
        tabLayout = headerTabs.findViewById(R.id.ll_shop_tab);
        tabLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        pointDetailText = headerTabs.findViewById(R.id.tv_point_detail);
        // The three tab items share this fragment's onClick, which dispatches on view id.
        headerTabs.findViewById(R.id.tv_point_detail).setOnClickListener(this);
        headerTabs.findViewById(R.id.tv_order_list).setOnClickListener(this);
        headerTabs.findViewById(R.id.tv_point_rule).setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initData() {

        // do not pull down after show toolbar appear
        AppUtils.setAppBarScrollable(appBarLayout, false);
        adapter.notifyDataSetChanged();
        // Positions reported by the adapter are used as indexes into goodsList, and the goods
        // record, its id, its points price and the cached cart count go to the goods page.
        adapter.setOnItemClickListener(new SCShopAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SCGoodsActivity.start(getContext(), goodsList.get(position), goodsList.get(position).getGoodsId(), goodsList.get(position).getPriceAccpoints(), 1, cartCount);
            }
        });

        // Header views must be set before setAdapter so the first layout already includes them and
        // isHeader answers correctly in the span lookup.
        adapter.setmHeaderViewBanner(banner);
        adapter.setmHeaderViewTab(tabLayout);

        recyclerView.setAdapter(adapter);
        // initBanner must run before loadCachedData, because the cache step calls banner.update on
        // a banner that has already been configured and started.
        initBanner();

        loadCachedData();
        refreshData();
    }

    //-------------------------------------------------------------
    // private methods
    //-------------------------------------------------------------

    private void loadGoodsList(final int page) {
        // The callback is an anonymous HttpCallBack whose onConnectFinish casts the payload to a
        // goods list and forwards it to onGoodsListResult, which in turn calls the base
        // onConnectFinish.
        api.shopGoodsList(activity, page, new HttpCallBack() {
            public void onGoodsListResult(int status_code, String desp, List<SCGoodsInfo> goods) {
                super.onConnectFinish(status_code, desp, goods);

                if (isSuccessCode(status_code)) {

                    // An empty page or one shorter than kPageSize marks the footer as having no
                    // more data; a full page resets it so load-more stays available.
                    if (goods == null || goods.isEmpty()) {
                        bottomView.setNoMoreData();
                    } else if (goods != null && goods.size() < ApiManager.kPageSize) {
                        bottomView.setNoMoreData();
                    } else {
                        bottomView.resetNormalBottomView();
                    }

                    if (goods != null && !goods.isEmpty()) {

                        // Page 0 is the refresh request, so it replaces the list; later pages
                        // append. An empty or null result leaves the current list, including
                        // cached items, untouched.
                        if (page == 0) {
                            goodsList.clear();
                        }

                        goodsList.addAll(goods);

                        adapter.notifyDataSetChanged();
                    }

                } else {
                    // The mapped message for the status code is preferred, with the server
                    // description used only when no mapping exists.
                    String errorMsg = ErrorHandler.getErrorMessage(status_code);
                    if (errorMsg == null) {
                        errorMsg = desp;
                    }
                    showToast(errorMsg);
                }

                // Runs on success and failure alike, so the app bar state is rechecked after every
                // goods response.
                postScrollCheck();
            }

            @Override
            public void onConnectFinish(int status_code, String desp, Object obj) {
                onGoodsListResult(status_code, desp, (List<SCGoodsInfo>) obj);
            }
        });
    }

    private void reportBannerClick(final String bannerId) {
        // Only reports the click to the server; the response is left to the base callback and not
        // used here.
        api.shopBannerClick(activity, bannerId, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinish(int status_code, String desp, ResponseResult obj) {
                super.onConnectFinish(status_code, desp, obj);
            }
        });
    }

    private void loadCartCount(int page) {
        api.shoppingCartList(getContext(), page, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinish(int status_code, String desp, ResponseResult cartList) {
                super.onConnectFinish(status_code, desp, cartList);

                if (isSuccessCode(status_code)) {
                    Gson gson = new Gson();
                    // The business payload is parsed as JSON with Gson; a null result or a total
                    // of zero falls through to hiding the badge.
                    BusinessShoppingCartList result = gson.fromJson(cartList.getBusinessObj(), BusinessShoppingCartList.class);
                    if (result != null && result.getTotalCount() > 0) {
                        cartCount = result.getTotalCount();
                        cartCountText.setVisibility(View.VISIBLE);
                        // The badge shows the exact count up to 99 and "99+" above that, so 150
                        // items display as "99+".
                        if (cartCount <= 99) {
                            cartCountText.setText(String.valueOf(cartCount));
                        } else {
                            cartCountText.setText("99+");
                        }
                        // Returning here skips the hide below, which applies to failures, null
                        // results and empty carts.
                        return;
                    }
                }
                cartCountText.setVisibility(View.GONE);
            }
        });
    }

    private void setPointText(String point) {
        String msg = point;
        // Values longer than nine characters are cut to seven plus "..."; "1234567890" becomes
        // "1234567...", while a nine-character value is kept whole.
        if (point.length() > 9) {
            msg = point.substring(0, 7) + "...";
        }
        SpannableString spannableString = new SpannableString(msg + getString(R.string.shop_tab_point_detail));
        // The point value is tinted orange from index 0 to its end and the appended label gray, so
        // both spans split at msg.length().
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")),
                0, msg.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                msg.length(), spannableString.length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        pointDetailText.setText(spannableString);
    }

    private void refreshData() {

        // Without network neither request is sent and only a toast is shown, leaving cached
        // content on screen.
        if (!AppUtils.isNetworkActive(activity)) {
            showToast(getString(R.string.toast_network_disconnected));
            return;
        }

        loadBanners();
        loadGoodsList(0);
    }

    private void loadCachedData() {

        final String fileName = "ShopList";
        // Both caches are read from the "ShopData" location; goods come from "ShopList" and
        // banners from "ShopBanner".
        String content = FileUtils.readFile(activity, "ShopData", fileName);
        if (!TextUtils.isEmpty(content)) {
            JsonParseHelper jp = new JsonParseHelper();
            BusinessShopGoods goods = null;
            try {
                // A parse failure or a null list is caught and printed, leaving goodsList as it
                // was.
                goods = jp.doParse(content, BusinessShopGoods.class);

                goodsList.clear();
                goodsList.addAll(goods.getList());
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final String bannerFileName = "ShopBanner";
        String bannerContent = FileUtils.readFile(activity, "ShopData", bannerFileName);
        List<String> bannerUrlSet = new ArrayList<>();
        if (!TextUtils.isEmpty(bannerContent)) {
            JsonParseHelper jp = new JsonParseHelper();
            BusinessShopBanner list = null;
            try {
                list = jp.doParse(bannerContent, BusinessShopBanner.class);
                bannerList.clear();
                if (list != null && list.getList() != null && !list.getList().isEmpty()) {
                    bannerList.addAll(list.getList());
                    for (int i = 0; i < bannerList.size(); i++) {
                        bannerUrlSet.add(bannerList.get(i).getImage());
                    }
                } else {
                    // An empty string stands for one placeholder page so the banner still shows
                    // its default image when no banners are cached.
                    bannerUrlSet.add("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bannerUrlSet.add("");
        }

        if (bannerUrlSet != null && bannerUrlSet.size() > 0) {
            banner.update(bannerUrlSet);
        }

        // Cached items can change the list height, so the app bar state is rechecked.
        postScrollCheck();
    }

    // message 10: let the app bar scroll only when the list is taller than the visible area
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    // Visible height is the screen height minus the dp_81 dimension; if that gives
                    // 1700 px and the list extent is 1500 px, the app bar stays locked, and at
                    // 1800 px it becomes scrollable.
                    float visibleH = AppUtils.getScreenHeight(getContext()) - getResources().getDimension(R.dimen.dp_81);
                    if (recyclerView.computeVerticalScrollExtent() <= visibleH) {
                        AppUtils.setAppBarScrollable(appBarLayout, false);
                    } else {
                        AppUtils.setAppBarScrollable(appBarLayout, true);
                    }
                    break;
            }
        }
    };

    public void postScrollCheck() {
        if (handler != null) {
            // The one-second delay lets the RecyclerView lay out newly added items before its
            // extent is measured; each call posts its own check.
            handler.sendEmptyMessageDelayed(10, 1000);
        }
    }

    private void initBanner() {

        // A single empty URL gives the banner one placeholder page before any data arrives.
        bannerUrls.add("");
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                .setIndicatorGravity(BannerConfig.CENTER)
                .setImages(bannerUrls)
                .setImageLoader(new GlideImageLoader(R.mipmap.item_shop_banner_bg, true, true))
                .setBannerAnimation(Transformer.Default)
                .isAutoPlay(true)
                .setDelayTime(5000)
                .setOnBannerListener(new BannerClickListener());
        banner.start();

        // The indicator container comes from the banner library's own layout; the null check
        // covers its absence.
        LinearLayout indicator = banner.findViewById(R.id.circleIndicator);
        if (indicator != null) {
            indicator.setPadding(1, 1, 1, 1);
        }
    }

    private void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Every click on an existing banner is reported first; type 1 opens a web view carrying the
     * banner record, type 2 opens its goods page, and other types only report.
     */
    public class BannerClickListener implements OnBannerListener {
        @Override
        public void OnBannerClick(int position) {
            // Requires a loaded banner list; clicks on the placeholder page find bannerList empty
            // and do nothing.
            if (bannerList != null && bannerList.size() > 0 && bannerList.get(position) != null) {

                reportBannerClick(bannerList.get(position).getBannerId());

                switch (bannerList.get(position).getConnectionType()) {
                    case 1: {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("shop_banner", bannerList.get(position));
                        openActivity(SCWebViewActivity.class, bundle);
                    }
                    break;
                    case 2: {
                        // No goods record or price is known from a banner, so null and 0 are
                        // passed and the goods page works from the id alone.
                        SCGoodsActivity.start(getContext(), null, bannerList.get(position).getGoodsId(), 0, 1, cartCount);
                    }
                    break;
                }
            }
        }
    }

    private void loadBanners() {
        api.shopBanner(activity, new HttpCallBack() {
            // Mirrors loadGoodsList: onConnectFinish casts the payload and forwards it here, and
            // this method calls the base onConnectFinish first.
            public void onBannerResult(int status_code, String desp, List<SCShopBannerInfo> cartList) {
                super.onConnectFinish(status_code, desp, cartList);

                List<String> bannerUrlSet = new ArrayList<>();
                if (isSuccessCode(status_code)) {

                    // On success the old records are dropped even if the new list is empty, so
                    // stale banners cannot be clicked; an empty list shows one placeholder page.
                    bannerList.clear();
                    if (cartList != null && !cartList.isEmpty()) {
                        bannerList.addAll(cartList);
                        for (int i = 0; i < bannerList.size(); i++) {
                            bannerUrlSet.add(bannerList.get(i).getImage());
                        }
                    } else {
                        bannerUrlSet.add("");
                    }
                } else {
                    String errorMsg = ErrorHandler.getErrorMessage(status_code);
                    if (errorMsg == null) {
                        errorMsg = desp;
                    }
                    showToast(errorMsg);
                    // bannerUrls gets its placeholder in initBanner, so once that has run a failed
                    // request adds nothing and the banner keeps its current pages.
                    if (bannerUrls != null && bannerUrls.size() == 0) {
                        bannerUrlSet.add("");
                    }
                }
                if (bannerUrlSet != null && bannerUrlSet.size() > 0) {
                    banner.update(bannerUrlSet);
                }
            }

            @Override
            public void onConnectFinish(int status_code, String desp, Object obj) {
                onBannerResult(status_code, desp, (List<SCShopBannerInfo>) obj);
            }
        });
    }

    private void loadPoints() {
        if (SCUserManager.getInstance().isLogin()) {
            api.pointInfo(getContext(), new HttpResponseResultCallbackPoint() {
                @Override
                public void onConnectFinishParserResult(ResponseResult detailList) {
                    super.onConnectFinishParserResult(detailList);
                    if (isSuccessCode(detailList.getStatus_code())) {
                        if (!TextUtils.isEmpty(detailList.getData())) {
                            // The data string is wrapped as {"result": ...} so Gson can map it
                            // onto BusinessMyPoint through its result field.
                            String result = "{\"result\":" + detailList.getData() + "}";
                            Gson gson = new Gson();
                            BusinessMyPoint point = gson.fromJson(result, BusinessMyPoint.class);
                            if (point != null) {
                                setPointText(String.valueOf(point.getResult().getAccumulate_points()));
                                return;
                            }
                        }
                    }
                    // Any failure, empty data or null parse shows the default point label instead
                    // of a number.
                    setPointText(getString(R.string.shop_tab_point));
                }
            });
        } else {
            setPointText(getString(R.string.shop_tab_point));
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        // Redraws the list from the current goodsList whenever the tab becomes visible to the
        // user.
        refreshAdapter();
    }

    //-----------------------------------------------------------
    // public methods
    //-----------------------------------------------------------

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Point detail and orders need a logged-in user and open the login screen otherwise;
            // point rules are public.
            case R.id.tv_point_detail: // 积分明细
                if (SCUserManager.getInstance().isLogin()) {
                    openActivity(SCPointDetailActivity.class);
                } else {
                    openActivityWithAnim(SCLoginActivity.class, null);
                }
                break;
            case R.id.tv_order_list: // 订单
                if (SCUserManager.getInstance().isLogin()) {
                    openActivity(SCOrderListActivity.class);
                } else {
                    openActivityWithAnim(SCLoginActivity.class, null);
                }
                break;
            case R.id.tv_point_rule: // 积分规则
                Bundle pointWebBundle = new Bundle();
                // fromWhere 1 tells the web view screen which page to open, here the point rules.
                pointWebBundle.putInt("fromWhere", 1);
                openActivity(SCWebViewActivity.class, pointWebBundle);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so user-state changes redraw the list
        // only while the fragment exists.
        SCUserManager.getInstance().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SCUserManager.getInstance().deleteObserver(this);
        // Drops a pending scroll check so the handler does not touch views after the fragment is
        // destroyed.
        handler.removeMessages(10);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cart count and points are fetched on every resume so they reflect changes made on other
        // screens, such as the cart or a completed order.
        if (AppUtils.isNetworkActive(activity)) {
            loadCartCount(0);
            loadPoints();
        } else {
            setPointText(getString(R.string.shop_tab_point));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Updates the status bar through the current activity each time this tab becomes
            // visible.
            StatusBarUtil.setStatusBarColor(SCApplication.getCurrentActivity(), 0, true);
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        // Any notification from the user manager, such as login or logout, only redraws the
        // existing list without refetching.
        refreshAdapter();
    }
}
