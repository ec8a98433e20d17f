/*
 * Shows one item's detail screen: a banner of images, name, point price, the user's points, an
 * HTML detail page in a WebView, and a bottom popup for picking a spec combination and a quantity
 * before adding to the cart or settling with points. loadGoodsPage runs on resume and on
 * pull-to-refresh. It sends four independent requests whose callbacks fill goodsDetail and
 * skuList, skuAllList, myPoints and the cart badge, in whatever order they return. In the popup,
 * label clicks write selectedProperties, and updateSkuSelection then recomputes which labels stay
 * enabled. When every spec type has a pick and one SKU carries all of them, that SKU becomes
 * selectedSku, which addToCart and settleNow require. Image clicks in the page come back as
 * image-preview URLs and open the photo browser.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.milazo.scapp.R;
import com.milazo.scapp.model.BusinessGoodsDetail;
import com.milazo.scapp.model.BusinessGoodsSkuAll;
import com.milazo.scapp.model.BusinessMyPoint;
import com.milazo.scapp.model.BusinessShoppingCartList;
import com.milazo.scapp.model.SCGoodsInfo;
import com.milazo.scapp.model.SCGoodsSKUInfo;
import com.milazo.scapp.model.SCGoodsSKUTypeInfo;
import com.milazo.scapp.model.SCGoodsSkuAllInfo;
import com.milazo.scapp.model.SCGoodsSkuAllPropertyInfo;
import com.milazo.scapp.model.SCOrderDetailSkuInfo;
import com.milazo.scapp.model.SCPopGoodsSpecAdapter;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ConnectCallback;
import com.milazo.scapp.network.ParserCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.glide.GlideImageLoader;
import com.milazo.scapp.ui.view.glide.GlideUtils;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutHeaderView;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;
import com.peltelix.network.parse.parse.json.JsonParseHelper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.Transformer;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * @description 商品详情页
 */
public class SCGoodsActivity extends SCBaseCompatActivity {

    /**
     * Supplies no header view to the base activity; the layout brings its own back and cart
     * buttons instead of the base title bar.
     */
    @Override
    public View getHeaderView() {
        return null;
    }

    /**
     * Cart badge on the right-hand button. refreshCartCount shows it with the count, or "99+"
     * above 99, and hides it when the request fails or the total is zero.
     */
    private TextView rightNumView;

    private TwinklingRefreshLayout refreshLayout;

    private Banner banner; // 栏目图片
    private TextView nameView; // 商品名称
    private TextView listPriceView; // 显示的积分价格
    private TextView myPointView; // 我的积分
    private WebView webView; // 图文详情
    private TextView specificationView; // 已选规格
    private TextView addToCartView; // 加入购物车
    private TextView settleView; // 积分兑换

    // 商品信息
    private SCGoodsInfo goodsInfo;
    /**
     * Assigned only by a successful parse in loadGoodsDetail and null until then. Popup code falls
     * back to priceAccpoints while it is null, and a later failed parse leaves the earlier value
     * in place.
     */
    private BusinessGoodsDetail goodsDetail;
    /**
     * Banner image list. setupBanner seeds it with one empty entry and loadGoodsDetail replaces it
     * with the detail images, so click positions from the banner index straight into it.
     */
    private List<String> bannerUrls = new ArrayList<>();
    /**
     * Used in every request and in the detail-page URL; it stays empty when the launching bundle
     * lacks the key.
     */
    private String goodsId = "";
    /**
     * Price handed in by the caller, shown whenever the detail has no SKUs or fails to load.
     */
    private long priceAccpoints = 0;
    /**
     * Zero until loadMyPoints succeeds, so settleNow rejects any positive total before the points
     * arrive.
     */
    private long myPoints = 0;
    private int fromWhere = 0; // 从哪里跳转
    /**
     * Seeded from the bundle. refreshCartCount overwrites it only when the server reports a
     * positive total.
     */
    private long shoppingCartCount = 0; // 购物车数量

    /**
     * Set by loadGoodsPage just before loadUrl. onPageFinished injects scripts only when the
     * finished URL equals this string exactly, so pages reached by redirect or navigation get no
     * scripts.
     */
    private String currentUrl = ""; // loadUrl后的完整地址
    /**
     * Comma-joined names of the chosen labels, rebuilt by refreshSpecViews and shown on the main
     * page's spec row when the popup is dismissed.
     */
    private StringBuffer specNames = new StringBuffer(); // 已选规格名称

    // 弹框选择器相关
    private RecyclerView specRecyclerView;
    /**
     * Built once in initPopup. It moves the popup content up from one parent height below to its
     * resting place over 200 ms with an accelerating curve.
     */
    private TranslateAnimation slideAnimation;
    private ImageView goodsPicView;
    private TextView numView;
    private TextView popPriceView;
    private TextView amountView;
    private TextView popAddToCartView;
    private TextView popSettleView;

    private AudioManager audioManager;
    private View popView;
    private PopupWindow popupWindow;

    private SCPopGoodsSpecAdapter specAdapter;
    /**
     * SKUs from the detail response. It is cleared and refilled in place because the spec adapter
     * was built with this same list instance.
     */
    private List<SCGoodsSKUInfo> skuList = new ArrayList<>();
    /**
     * Spec types, each with its property labels, also refilled in place for the adapter. Its size
     * is the number of picks a complete selection needs.
     */
    private List<SCGoodsSkuAllInfo> skuAllList = new ArrayList<>();
    /**
     * Non-null only after updateSkuSelection matched a complete selection to one SKU; addToCart
     * and settleNow reopen the popup while it is null.
     */
    private SCGoodsSKUInfo selectedSku; // 选中的规格
    /**
     * Header text of the popup. It starts from the bundle's spec string or the default prompt and
     * is rebuilt by refreshSpecViews.
     */
    private StringBuffer specSummary = new StringBuffer(); // 弹出框已选规格
    /**
     * Keyed by spec type, so each type holds at most one chosen label, and a new pick for a type
     * replaces the old one.
     */
    private Map<Integer, SCGoodsSkuAllPropertyInfo> selectedProperties = new HashMap<>();

    /**
     * Prefix the injected page script puts before an image src. handleCustomUrl matches it with
     * startsWith, and openImagePreview strips it together with the following colon.
     */
    private final String imagePreviewScheme = "image-preview";
    /**
     * Non-gif image sources from the page's content element, filled asynchronously by
     * collectDetailImages and handed to the photo browser.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    /**
     * 启动界面
     *
     * @param context         上下文
     * @param goodsInfo       详情数据
     * @param goodsId         商品ID
     * @param priceAccpoints  商品价格
     * @param fromWhere       跳转来源
     * @param shoppingCartNum 购物车数量
     */
    public static void startGoodsActivity(Context context, SCGoodsInfo goodsInfo, String goodsId, long priceAccpoints, int fromWhere, long shoppingCartNum) {
        // The bundle keys written here must match the ones readArguments reads back. No spec key
        // is written, so specSummary starts with the default prompt.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("SCGoodsInfo", goodsInfo);
        bundle.putString("goodsId", goodsId);
        bundle.putLong("priceAccpoints", priceAccpoints);
        bundle.putInt("fromWhere", fromWhere);
        bundle.putLong("shoppingCartNum", shoppingCartNum);
        intent.putExtras(bundle);
        intent.setClass(context, SCGoodsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData(Context context) {
        // Only configures the WebView and starts the banner; the network loads themselves come
        // from loadGoodsPage.
        setupWebView();
        setupBanner();
    }

    @Override
    public void readArguments(Bundle bundle) {
        // A null bundle leaves every field at its default, including the empty goodsId.
        if (bundle != null) {
            goodsInfo = bundle.getParcelable("SCGoodsInfo");
            goodsId = bundle.getString("goodsId", "");
            priceAccpoints = bundle.getLong("priceAccpoints");
            fromWhere = bundle.getInt("fromWhere");
            shoppingCartCount = bundle.getLong("shoppingCartNum", 0);

            // Appends rather than assigns, so the header text starts as the bundle's spec string
            // or, failing that, the default prompt.
            specSummary.append(bundle.getString("spec", getString(R.string.goods_detail_pop_spec)));
        }

    }

    @Override
    public int getEmptyImageRes() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods;
    }

    @Override
    public void initView(View view) {
        // These three views use the activity as their listener, and widgetClick switches on
        // exactly their ids.
        findViewById(R.id.rl_spec).setOnClickListener(this);

        // The base title bar is hidden; the layout's tv_left and tv_right act as the back and cart
        // buttons.
        TitleBar.setVisibility(View.GONE);
        rightNumView = (TextView) findViewById(R.id.tv_right_num);
        // 左侧按钮
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 右侧按钮
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 未登录跳登录，已登录跳购物车
                if (SCUserManager.getInstance().isLogin()) {
                    openActivity(SCShoppingCartActivity.class);
                } else {
                    goLogin();
                }
            }
        });

        TitleBar.setTitle_text("");
        TitleBar.setLeft_button_imageId(R.mipmap.back_bg_circle);
        banner = (Banner) findViewById(R.id.ban_goods);
        nameView = (TextView) findViewById(R.id.tv_goods_name);
        listPriceView = (TextView) findViewById(R.id.tv_goods_price);
        myPointView = (TextView) findViewById(R.id.tv_my_point);
        specificationView = (TextView) findViewById(R.id.tv_goods_specification);
        webView = (WebView) findViewById(R.id.wv_goods);
        addToCartView = (TextView) findViewById(R.id.tv_add_to_shopping_cart);
        addToCartView.setOnClickListener(this);
        settleView = (TextView) findViewById(R.id.tv_settle);
        settleView.setOnClickListener(this);

        // 刷新控件
        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.trl_list);
        LinearLayoutHeaderView headerView = new LinearLayoutHeaderView(this);
        headerView.setArrowResource(R.mipmap.arrow_down);
        headerView.setTextColor(getResources().getColor(R.color.color_000000));
        refreshLayout.setHeaderView(headerView);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Refetches everything, then stops the spinner after refreshDelayMillis whether or
                // not the requests have returned.
                loadGoodsPage();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefreshing();
                    }
                }, refreshDelayMillis);
            }
        });
    }

    /**
     * Fetches the detail and parses it into goodsDetail; a parse exception is only printed. SKU
     * presence decides between the on-sale look (exchange text, full alpha, SKU point text) and
     * showOffShelf, and the comma-separated detailImages feed the banner.
     */
    public void loadGoodsDetail() {
        AuthApi.getGoodsDetail(this, goodsId, new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                    JsonParseHelper jsonParseHelper = new JsonParseHelper();
                    try {
                        goodsDetail = jsonParseHelper.doParse(responseResult.getBusinessObj(), BusinessGoodsDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (goodsDetail != null) {
                        nameView.setText(goodsDetail.getIntroduce());
                        // Buttons are restored to full alpha and the exchange text here because an
                        // earlier showOffShelf may have dimmed them.
                        if (goodsDetail.getSkus() != null && goodsDetail.getSkus().size() > 0) {
                            skuList.clear();
                            skuList.addAll(goodsDetail.getSkus());
                            settleView.setText(R.string.goods_detail_to_exchange);
                            settleView.setAlpha(1);
                            addToCartView.setAlpha(1);
                            listPriceView.setText(AppUtils.getSkuPointsText(goodsDetail.getSkus(), priceAccpoints));
                        } else {
                            showOffShelf();
                        }

                        // This local list shadows the imageUrls field, which this method leaves
                        // untouched. For example "a.jpg,b.jpg" yields two banner entries.
                        List<String> imageUrls = new ArrayList<>();
                        if (!TextUtils.isEmpty(goodsDetail.getDetailImages())) {
                            String[] imageArray = goodsDetail.getDetailImages().split(",");
                            // split can return an empty array, for example for a string of only
                            // commas, and the banner then keeps its previous images.
                            if (imageArray != null && imageArray.length > 0) {
                                for (int i = 0; i < imageArray.length; i++) {
                                    imageUrls.add(imageArray[i]);
                                }
                                // bannerUrls is replaced together with the banner so that click
                                // positions match the images shown.
                                bannerUrls.clear();
                                bannerUrls.addAll(imageUrls);
                                banner.update(imageUrls);
                            }
                        }
                    } else {
                        showOffShelf();
                    }
                } else {
                    showOffShelf();
                }
            }
        });
    }

    /**
     * Wraps the raw payload as the value of a result field so Gson can read it into the wrapper's
     * result list. On a success code the list is always cleared even if nothing parses; on failure
     * it is left as it was.
     */
    public void loadSkuAll() {
        AuthApi.getGoodsSkuAll(this, goodsId, new ConnectCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult responseResult) {
                super.onConnectFinishParserResult(responseResult);
                if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                    BusinessGoodsSkuAll skuAll = new com.google.gson.Gson().fromJson("{\"result\":" + responseResult.getBusinessObj() + "}", BusinessGoodsSkuAll.class);
                    skuAllList.clear();
                    if (skuAll != null && skuAll.getResult() != null) {
                        skuAllList.addAll(skuAll.getResult());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and tears down the WebView after the base teardown; this is the screen's only
        // WebView cleanup.
        webView.stopLoading();
        webView.destroy();
        webView.clearCache(true);
        webView.clearHistory();
    }


    @Override
    protected void onPause() {
        // Every pause reloads the page before pausing the WebView. onResume then loads currentUrl
        // again through loadGoodsPage.
        webView.reload();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
        super.onPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // Offline, the screen only toasts and keeps whatever data it already shows; otherwise
        // every resume refetches all four sources.
        if (!AppUtils.isNetworkConnected(SCGoodsActivity.this)) {
            showToast(getString(R.string.toast_network_disconnected));
            return;
        }
        loadGoodsPage();
    }

    @Override
    public void widgetClick(View v) {
        // Action codes flow through the popup: 1 comes from the spec row and shows both popup
        // buttons, 2 is add to cart, 3 is settle.
        switch (v.getId()) {
            case R.id.rl_spec:
                showSpecPopup(1);
                break;
            case R.id.tv_add_to_shopping_cart:
                addToCart(2);
                break;
            case R.id.tv_settle:
                settleNow(3);
                break;
        }
    }

    /**
     * 显示弹出框
     *
     * @param action
     */
    private void showSpecPopup(final int action) {
        // Reached again when a popup button finds no complete selection. For example, the popup
        // opened with action 2, the user confirms, addToCart(2) sees a null selectedSku and calls
        // back here, and only the toast appears.
        if (popupWindow != null && popupWindow.isShowing()) {
            if ((action == 3 || action == 2)
                    ) {
                showToast(getString(R.string.goods_detail_spec_toast));
            }
            return;
        }

        showPopupForAction(action);
        // Dims the window after showing; the dismiss listener restores it.
        AppUtils.dimBackground(SCGoodsActivity.this);
    }

    /**
     * 根据action显示弹出框
     *
     * @param action
     */
    private void showPopupForAction(final int action) {
        // initPopup builds the views only once, but the two button listeners are rebound on every
        // opening because they capture the current action.
        initPopup(action);

        // 加入购物车按钮点击
        popView.findViewById(R.id.tv_add_to_shopping_cart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(action);
            }
        });

        // 立即购买按钮点击
        popView.findViewById(R.id.tv_settle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With action 2 only the confirm button is visible and it adds to the cart; with 1
                // or 3 it settles.
                switch (action) {
                    case 1:
                    case 3:
                        settleNow(action);
                        break;
                    case 2:
                        addToCart(action);
                        break;
                }
            }
        });

        // Shows the last built summary, so a selection made in an earlier opening is still
        // described.
        numView.setText(specSummary.toString());

        // 根据action显示弹出窗口
        switch (action) {
            // Copies the main settle button's text and alpha into the popup so the off-shelf look
            // carries over. Image and price text come from the first SKU.
            case 1: {
                popAddToCartView.setVisibility(View.VISIBLE);
                popSettleView.setVisibility(View.VISIBLE);
                String priceText;
                if (goodsDetail != null && goodsDetail.getSkus() != null && goodsDetail.getSkus().size() > 0) {
                    GlideUtils.loadImageGray2(this, goodsDetail.getSkus().get(0).getSpecImage(), goodsPicView);
                    priceText = AppUtils.getSkuPriceText(goodsDetail.getSkus(), priceAccpoints);
                } else {
                    AppUtils.isNetworkConnected(SCGoodsActivity.this);
                    // Without SKUs the popup price falls back to the caller's price.
                    priceText = String.valueOf(priceAccpoints);
                }
                setPriceLabels(settleView.getText().toString(), settleView.getAlpha(), priceText);
                break;
            }
            // Single-purpose modes show only the confirm button, relabelled OK and forced to full
            // alpha.
            case 2:
            case 3:
                popAddToCartView.setVisibility(View.GONE);
                popSettleView.setVisibility(View.VISIBLE);
                popSettleView.setAlpha(1);
                if (goodsDetail != null && goodsDetail.getSkus() != null && goodsDetail.getSkus().size() > 0) {
                    GlideUtils.loadImageGray2(this, goodsDetail.getSkus().get(0).getSpecImage(), goodsPicView);
                    popPriceView.setText(AppUtils.getSkuPriceText(goodsDetail.getSkus(), priceAccpoints));
                } else {
                    AppUtils.isNetworkConnected(SCGoodsActivity.this);
                    popPriceView.setText(String.valueOf(priceAccpoints));
                }
                popSettleView.setText(getString(R.string.goods_detail_ok));
                break;
        }
        // false here lets updateEnableStates mark the current selection's labels as clicked again
        // on reopening.
        updateSkuSelection(false);

        specAdapter.notifyDataSetChanged();
        // Anchored at the bottom of the v_setting view; the slide animation starts right after
        // showing.
        popupWindow.showAtLocation(findViewById(R.id.v_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // 动画效果
        popView.startAnimation(slideAnimation);
    }

    /**
     * 设置我的积分
     *
     * @param myPointText
     */
    private void setMyPointText(String myPointText) {
        // An empty string, as sent when logged out or when the fetch fails, hides the row.
        if (TextUtils.isEmpty(myPointText)) {
            myPointView.setVisibility(View.GONE);
        } else {
            myPointView.setVisibility(View.VISIBLE);
            myPointView.setText(getString(R.string.goods_detail_my_point) + myPointText);
        }
    }

    private void setupBanner() {
        // One empty entry gives the banner a single slide before the details arrive;
        // BannerClickListener ignores clicks on it.
        bannerUrls.add(""); // 轮播图片
        // 设置banner样式
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR)
                // 设置指示器位置
                .setIndicatorGravity(BannerConfig.CENTER)
                // 设置图片集合
                .setImages(bannerUrls)
                // 设置图片加载器
                .setImageLoader(new GlideImageLoader(R.mipmap.goods_banner_bg, false, false))
                // 设置banner动画效果
                .setBannerAnimation(Transformer.Default)
                // 设置自动轮播
                .isAutoPlay(true)
                // 设置轮播时间
                .setDelayTime(5000)
                .setOnBannerListener(new BannerClickListener())
                .start();
    }

    /**
     * Only the first call builds the popup, its adapter, the quantity footer and all listeners;
     * later calls keep those objects and their state.
     */
    private void initPopup(final int action) {
        if (popupWindow == null) {
            // 加载弹出框的布局
            popView = View.inflate(this, R.layout.pop_goods_spec, null);

            // Full width, height equal to the screen height minus the dp_150 dimension.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppUtils.getScreenHeight(this) - getResources().getDimension(R.dimen.dp_150)));
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    AppUtils.restoreBackground(SCGoodsActivity.this);
                    updateSpecText();
                }
            });

            // A background drawable together with focusable and outside-touchable lets an outside
            // tap or back press dismiss the popup, which fires the dismiss listener.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            slideAnimation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0, TranslateAnimation.RELATIVE_TO_PARENT, 0
                    , TranslateAnimation.RELATIVE_TO_PARENT, 1, TranslateAnimation.RELATIVE_TO_PARENT, 0);
            slideAnimation.setInterpolator(new AccelerateInterpolator());
            slideAnimation.setDuration(200);

            // The adapter holds the same skuList and skuAllList instances, which is why the
            // loaders refill them in place rather than reassigning them.
            specAdapter = new SCPopGoodsSpecAdapter(skuList, skuAllList);
            View footerView = LayoutInflater.from(this).inflate(R.layout.listitem_pop_goods_spec_footer, null);
            specAdapter.addFooterView(footerView);
            amountView = (TextView) footerView.findViewById(R.id.tv_amount);
            final ImageButton reduceButton = (ImageButton) footerView.findViewById(R.id.ibn_reduce_amount);
            footerView.findViewById(R.id.ibn_add_amount).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Quantity changes need a matched SKU because the upper bound is that SKU's
                    // stock.
                    if (selectedSku == null) {
                        showToast(getString(R.string.goods_detail_spec_toast));
                        return;
                    }

                    // Adds one only while within stock. For example, with stock 3 and amount 3,
                    // the new value 4 exceeds stock and only the toast appears.
                    long num = Long.parseLong(amountView.getText().toString()) + 1;
                    if (num <= selectedSku.getStockAmmount()) {
                        amountView.setText("" + num);
                        if (num > 1) {
                            reduceButton.setImageResource(R.mipmap.goods_pop_reduce_amount);
                        }
                    } else {
                        showToast(getString(R.string.toast_more_astock));
                    }
                }
            });
            reduceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedSku == null) {
                        showToast(getString(R.string.goods_detail_spec_toast));
                        return;
                    }

                    // Floors at 1. Reaching or already being at 1 swaps in the second reduce icon
                    // and shows the minimum toast, even on repeated taps.
                    long num = Long.parseLong(amountView.getText().toString());
                    if (num > 1) {
                        num -= 1;
                        amountView.setText("" + num);
                    }

                    if (num == 1) {
                        reduceButton.setImageResource(R.mipmap.goods_pop_reduce_amount_2);
                        showToast(getString(R.string.goods_detail_spec_num_toast));
                    }
                }
            });

            specAdapter.setLabelClickListener(new SCPopGoodsSpecAdapter.LabelClickListener() {
                @Override
                public void onLabelClick(SCGoodsSkuAllInfo skuAll, SCGoodsSkuAllPropertyInfo label, int position) {
                    if (selectedProperties == null) {
                        selectedProperties = new HashMap<>();
                    }

                    // The label's own click flag decides: a clicked label is stored for its type,
                    // replacing any earlier pick of that type, and an unclicked one removes the
                    // type. The selection is then recomputed with true.
                    if (label.isClick()) {
                        selectedProperties.put(skuAll.getType(), label);
                    } else if (selectedProperties.containsKey(skuAll.getType())) {
                        selectedProperties.remove(skuAll.getType());
                    }

                    updateSkuSelection(true);
                }
            });

            goodsPicView = (ImageView) popView.findViewById(R.id.iv_goods_pic);
            numView = (TextView) popView.findViewById(R.id.tv_num);
            popPriceView = (TextView) popView.findViewById(R.id.tv_goods_price);

            popAddToCartView = (TextView) popView.findViewById(R.id.tv_add_to_shopping_cart);
            popSettleView = (TextView) popView.findViewById(R.id.tv_settle);

            specRecyclerView = (RecyclerView) popView.findViewById(R.id.lv_spec);
            popView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });

            specRecyclerView.setNestedScrollingEnabled(false);
            specAdapter.notifyDataSetChanged();

            LinearLayoutManager mgr = new LinearLayoutManager(this);
            specRecyclerView.setLayoutManager(mgr);
            specRecyclerView.setAdapter(specAdapter);
        }
    }

    /**
     * 隐藏弹出框
     */
    private void dismissPopup() {
        // Dismissing also fires the dismiss listener, which restores the background and updates
        // the main spec text.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
            AppUtils.restoreBackground(SCGoodsActivity.this);
        }
    }

    /**
     * 显示商品已下架
     */
    private void showOffShelf() {
        // Shows the caller's price, the off-shelf text and half-alpha buttons; only the look
        // changes, and the click listeners stay attached.
        listPriceView.setText(String.valueOf(priceAccpoints));
        settleView.setText(R.string.goods_detail_downline);
        settleView.setAlpha(0.5f);
        addToCartView.setAlpha(0.5f);
    }

    /**
     * 显示已选规格
     */
    private void updateSpecText() {
        // Colours characters 0 to 1 and 3 to the end with two different colours, leaving character
        // 2 in the default colour, so the names after the label take the second colour.
        SpannableString spannableString = new SpannableString(getString(R.string.goods_detail_specification) + specNames.toString());
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")),
                0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")),
                3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        specificationView.setText(spannableString);
    }

    /**
     * 根据规格更新页面显示的图片与价格
     *
     * @param isSelected 是否匹配到了具体规格
     */
    private void refreshSpecViews(final boolean isSelected) {
        // 更新规格相关信息
        if (isSelected) {
            // A matched SKU supplies the popup image and its exact price; otherwise the price text
            // is built from all SKUs, or from the caller's price when there is no detail.
            GlideUtils.loadImageGray2(this, selectedSku.getSpecImage(), goodsPicView);
            popPriceView.setText("" + selectedSku.getPriceAccpoints());
        } else if (goodsDetail != null) {
            popPriceView.setText(AppUtils.getSkuPriceText(goodsDetail.getSkus(), priceAccpoints));
        } else {
            popPriceView.setText(String.valueOf(priceAccpoints));
        }
        // Both buffers are rebuilt from scratch on every call.
        specSummary.delete(0, specSummary.length());
        specNames.delete(0, specNames.length());
        if (selectedProperties != null && selectedProperties.size() > 0) {
            specSummary.append(getString(R.string.goods_detail_specification));
            // HashMap order decides the name order. For example, with {1: Red, 2: XL}, the summary
            // becomes label, Red, comma, XL, and specNames becomes Red, comma, XL.
            for (Map.Entry<Integer, SCGoodsSkuAllPropertyInfo> labelEntry : selectedProperties.entrySet()) {
                // Right after the label the summary ends with the colon string, so the first name
                // goes in without a leading comma.
                if (specSummary.toString().endsWith(getString(R.string.goods_detail_pop_colon))) {
                    specSummary.append(labelEntry.getValue().getName());
                } else {
                    specSummary.append(getString(R.string.goods_detail_pop_comma));
                    specSummary.append(labelEntry.getValue().getName());
                    specNames.append(getString(R.string.goods_detail_pop_comma));
                }
                specNames.append(labelEntry.getValue().getName());
            }

            // 有具体属性，才显示数量
            if (isSelected && selectedSku != null) {
                // The count shown is the matched SKU's stock amount, appended only when a full
                // match exists.
                specSummary.append(getString(R.string.goods_detail_pop_num));
                specSummary.append(selectedSku.getStockAmmount());
                specSummary.append(getString(R.string.goods_detail_pop_num_unit));
            }
        } else {
            specSummary.append(getString(R.string.goods_detail_pop_spec));
        }

        numView.setText(specSummary.toString());
    }

    /**
     * 根据已选规格更新页面显示
     *
     * @param clearNum 是否由规格标签点击触发
     */
    private void updateSkuSelection(boolean clearNum) {
        // With nothing picked, resetEnableStates re-enables every property that appears in some
        // SKU, and the match is cleared.
        if (selectedProperties == null || selectedProperties.size() <= 0 || skuAllList == null) {
            resetEnableStates();

            specAdapter.notifyDataSetChanged();

            selectedSku = null;
            refreshSpecViews(false);
            return;
        }

        // true from a label click, false when the popup opens.
        updateEnableStates(clearNum);

        specAdapter.notifyDataSetChanged();

        // 选择属性的个数为全部属性的个数
        if (selectedProperties.size() == skuAllList.size()) {
            if (skuList != null && skuList.size() > 0) {
                for (int index = 0; index < skuList.size(); index++) {
                    if (skuList.get(index) != null && skuList.get(index).getSkusTypes() != null && skuList.get(index).getSkusTypes().size() > 0) {
                        // 是以哪条规则进行对比
                        int result = selectedProperties.size();
                        for (Map.Entry<Integer, SCGoodsSkuAllPropertyInfo> labelEntry : selectedProperties.entrySet()) {
                            for (SCGoodsSKUTypeInfo skuType : skuList.get(index).getSkusTypes()) {
                                if (labelEntry.getKey().equals(skuType.getType()) && labelEntry.getValue().getId().equals(skuType.getPropertyId())) {
                                    result--;
                                    break;
                                }
                            }
                        }
                        if (result == 0) {
                            selectedSku = skuList.get(index);
                            // Clamps the quantity to the new SKU's stock. For example, amount 5
                            // with stock 2 becomes 2.
                            if (Long.parseLong(amountView.getText().toString()) > selectedSku.getStockAmmount()) {
                                amountView.setText(String.valueOf(selectedSku.getStockAmmount()));
                            }
                            refreshSpecViews(true);
                            return;
                        }
                    }
                }
            }
            // A complete selection with no matching SKU returns here, leaving selectedSku and the
            // header text as they were.
            return;
        }

        // Any partial selection clears the match and falls back to the price text built from all
        // SKUs.
        selectedSku = null;
        refreshSpecViews(false);
    }

    /**
     * 加入购物车
     *
     * @param action 目标动作
     */
    private void addToCart(final int action) {
        // Without a match, this opens the popup for the given action, and only action 1 also
        // toasts. With a match and a login, it sends the quantity text and the SKU id; success
        // refreshes the badge, and code 5003 gets its own stock toast string.
        if (selectedSku == null) {
            if (action == 1
                    ) {
                showToast(getString(R.string.goods_detail_spec_toast));
            }

            showSpecPopup(action);
        } else {
            if (SCUserManager.getInstance().isLogin()) {
                showLoading();
                AuthApi.addGoodsToCart(SCGoodsActivity.this, Long.valueOf(amountView.getText().toString()), selectedSku.getId(), new ConnectCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult responseResult) {
                        super.onConnectFinishParserResult(responseResult);
                        hideLoading();
                        if (ErrorCodeUtil.isSuccess(responseResult.getCode())) {
                            refreshCartCount(0);
                            showToast(getString(R.string.toast_add_shopping_cart));
                        } else if (responseResult.getCode() == 5003) {
                            showToast(getString(R.string.toast_less_astock));
                        } else {
                            showErrorToast(responseResult.getCode(), responseResult.getMessage());
                        }
                    }
                });
            } else {
                goLogin();
            }
        }
    }

    /**
     * 立即购买
     *
     * @param action 目标动作
     */
    private void settleNow(final int action) {
        // Same selection gate as addToCart. Then login is required, and the points check
        // multiplies the price by the quantity. For example, price 200 times amount 3 needs
        // myPoints of at least 600.
        if (selectedSku == null) {
            if (action == 1
                    ) {
                showToast(getString(R.string.goods_detail_spec_toast));
            }

            showSpecPopup(action);
        } else {
            // 判断用户是否登录
            if (!SCUserManager.getInstance().isLogin()) {
                goLogin();
                return;
            }

            if (myPoints < selectedSku.getPriceAccpoints() * Long.parseLong(amountView.getText().toString())) {
                showToast(getString(R.string.toast_less_point));
                return;
            }

            // Builds a one-item order list from the matched SKU. goodsDetail is non-null here
            // because skuList is filled only from a parsed detail.
            ArrayList<SCOrderDetailSkuInfo> skuInfoList = new ArrayList<>();
            SCOrderDetailSkuInfo orderDetailSkuInfo = new SCOrderDetailSkuInfo();
            orderDetailSkuInfo.setId(selectedSku.getId());
            orderDetailSkuInfo.setGoodsName(goodsDetail.getName());
            orderDetailSkuInfo.setOrderAmmount(Long.valueOf(amountView.getText().toString()));
            orderDetailSkuInfo.setPriceCurrency(selectedSku.getPriceCurrency());
            orderDetailSkuInfo.setSpecImage(selectedSku.getSpecImage());
            orderDetailSkuInfo.setPriceAccpoints(selectedSku.getPriceAccpoints());
            orderDetailSkuInfo.setRebate(selectedSku.getRebate());
            orderDetailSkuInfo.setSkusTypes(selectedSku.getSkusTypes());
            skuInfoList.add(orderDetailSkuInfo);

            SCOrderSettleActivity.start(SCGoodsActivity.this, skuInfoList, selectedSku.getId(), 1);
        }
    }

    /**
     * 刷新购物车数量
     */
    private void refreshCartCount(int page) {
        // Unlike the other requests, this one reads the plain code in onConnectFinish. A zero
        // total or a failure hides the badge without resetting shoppingCartCount, and a total of
        // 120 shows "99+".
        AuthApi.getShoppingCartList(this, page, new ConnectCallback() {
            @Override
            public void onConnectFinish(int code, String message, ResponseResult responseResult) {
                super.onConnectFinish(code, message, responseResult);

                if (ErrorCodeUtil.isSuccess(code)) {
                    // 获取成功
                    BusinessShoppingCartList data = new com.google.gson.Gson().fromJson(responseResult.getBusinessObj(), BusinessShoppingCartList.class);
                    if (data != null && data.getTotalCount() > 0) {
                        shoppingCartCount = data.getTotalCount();

                        rightNumView.setVisibility(View.VISIBLE);
                        if (shoppingCartCount <= 99) {
                            rightNumView.setText(String.valueOf(shoppingCartCount));
                        } else {
                            rightNumView.setText("99+");
                        }
                        return;
                    }
                }

                // 获取失败
                rightNumView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取我的积分
     */
    private void loadMyPoints() {
        // Reads the status_code and data fields and wraps the data under a result key before
        // parsing. Logged out, or on failure, the row is hidden and myPoints keeps its previous
        // value.
        if (SCUserManager.getInstance().isLogin()) {
            AuthApi.getMyPoints(this, new ParserCallback() {

                @Override
                public void onConnectFinishParserResult(final ResponseResult responseResult) {
                    super.onConnectFinishParserResult(responseResult);
                    String point = "";

                    if (ErrorCodeUtil.isSuccess(responseResult.getStatus_code()) && !TextUtils.isEmpty(responseResult.getData())) {
                        BusinessMyPoint data = new com.google.gson.Gson().fromJson("{\"result\":" + responseResult.getData() + "}", BusinessMyPoint.class);
                        if (data != null) {
                            myPoints = data.getResult().getAccumulate_points();
                            point = String.valueOf(myPoints);
                        }
                    }
                    setMyPointText(point);
                }

            });
        } else {
            setMyPointText("");
        }
    }

    private void setupWebView() {
        // Only a page whose URL equals currentUrl gets click scripts and an image list.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // 只需要处理当前的url
                if (isCurrentUrl(url)) {
                    injectPageScripts(view);
                    collectDetailImages();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // 不应该发生网络访问的url做自定义处理
                if (!handleCustomUrl(url)) {
                    view.loadUrl(url);
                }
                // Every navigation is taken over. Custom URLs are consumed by handleCustomUrl, and
                // all others are loaded into this same WebView.
                return true;
            }
        });

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Mixed content is always allowed, and the page is laid out as a single column in a wide
        // viewport, zoomed out to fit.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        ws.setUseWideViewPort(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setLoadWithOverviewMode(true);
        String ua = ws.getUserAgentString();
        // Prefixes the user agent with the app package name once; the startsWith check prevents a
        // second prefix on repeated calls.
        if (!ua.startsWith("com.milazo.scapp")) {
            ws.setUserAgentString("com.milazo.scapp " + ua);
        }
    }

    /**
     * 注入网页点击脚本
     * @param view 待处理控件
     */
    private void injectPageScripts(WebView view) {
        // js注入图片 onclick
        view.loadUrl("javascript:(function(){var imgs=document.getElementById('content').getElementsByTagName('img');var length=imgs.length;for(var i=0; i < length;i++){img=imgs[i];if(\"ad\" ==img.getAttribute(\"flag\")){var parent = img.parentNode;if(parent.nodeName.toLowerCase() != \"a\")continue;}img.onclick=function(){window.location.href='image-preview:'+this.src}}})()");

        // The first script makes each content image navigate to image-preview plus its src,
        // skipping images flagged ad unless their parent is a link. This one and the next turn
        // channel and source clicks into openChannel and openSource URLs, which handleCustomUrl
        // does not consume, so they go to loadUrl.
        view.loadUrl("javascript:(document.getElementById('channel').onclick=function(e){e.preventDefault(); window.location.href='openChannel:'+this.getAttribute('data-id')})()");

        view.loadUrl("javascript:(document.getElementById('source').onclick=function(e){e.preventDefault();window.location.href='openSource:'+this.href)()");
    }

    /**
     * 设置立即兑换/加入购物车/标价的点击状态与金额显示
     *
     * @param btnText   条目显示文字
     * @param btnAlpha  按钮透明度
     * @param popText   金额显示
     */
    private void setPriceLabels(String btnText, float btnAlpha, final String popText) {
        // 设置立即兑换的价格
        popPriceView.setText(popText);

        // 设置立即兑换/加入购物车的显示与状态
        popSettleView.setText(btnText);
        // One alpha drives both popup buttons, mirroring the main settle button.
        popSettleView.setAlpha(btnAlpha);
        popAddToCartView.setAlpha(btnAlpha);
    }

    /**
     * 是否是当前页面
     *
     * @param url 链接
     * @return 是否是当前页面
     */
    private boolean isCurrentUrl(final String url) {
        // An empty URL never matches, even while currentUrl is still empty.
        return !TextUtils.isEmpty(url) && url.equals(currentUrl);
    }

    /**
     * 加载图文详情、购物车数量、商品详情、我的积分、规格信息
     */
    private void loadGoodsPage() {
        // For example, goodsId 42 gives baseUrl plus /fulltext?type=goods&id=42. The four requests
        // that follow are independent, and their callbacks may arrive in any order.
        currentUrl = SCApplication.baseUrl + "/fulltext?type=goods&id=" + goodsId;
        webView.loadUrl(currentUrl);

        refreshCartCount(0);
        loadGoodsDetail();
        loadMyPoints();
        loadSkuAll();
    }

    /**
     * 需要用户自定义的Url
     * @param url 网络访问地址
     * @return 是否处理过
     */
    private Boolean handleCustomUrl(final String url) {
        Boolean retValue = false;
        // The do-while(false) acts as a breakable block; a true result means the URL was consumed.
        // Empty URLs are dropped, and image-preview URLs open the photo browser.
        do {
            if (TextUtils.isEmpty(url)) {
                retValue = true;
                break;
            } else if (url.startsWith(imagePreviewScheme)) {
                openImagePreview(url);
                retValue = true;
                break;
            }
        } while (false);

        return retValue;
    }

    /**
     * 查看照片
     * @param url 照片网络地址,包含传递内容
     */
    private void openImagePreview(final String url) {
        final int offset = imagePreviewScheme.length() + 1;
        if (url.length() <= offset) {
            return;
        }

        String curImageUrl = url.substring(imagePreviewScheme.length() + 1);
        Log.e("goodslog", "图片点击地址：" + curImageUrl);

        Bundle bundle = new Bundle();
        // Hands over the page's image list, which excludes gifs, together with the clicked image.
        bundle.putStringArray("imageUrls", imageUrls.toArray(new String[]{}));
        bundle.putString("curImageUrl", curImageUrl);
        openActivity(PhotoBrowserActivity.class, bundle);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 获取全文图片列表
     */
    private void collectDetailImages() {
        // Counts the images under the content element first. evaluateJavascript reports a missing
        // element as the string null, which ends the work after the list was already cleared.
        String countScript = "document.getElementById('content').getElementsByTagName('img').length";
        webView.evaluateJavascript(countScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                imageUrls.clear();
                if (!TextUtils.isEmpty(value)) {
                    if (value.equals("null")) return;
                    // Each reported src is a JSON string, so its quotes are stripped before use.
                    int imgCount = Integer.parseInt(value);
                    for (int i = 0; i < imgCount; ++i) {
                        String imgScript = String.format("javascript:document.getElementById('content').getElementsByTagName('img')[%d].src", i);
                        // Each src is fetched asynchronously and appended as it arrives, so the
                        // order in imageUrls can differ from the page order. GIFs are skipped.
                        webView.evaluateJavascript(imgScript, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                                String entry = value.replaceAll("\"", "");
                                if (!entry.endsWith("gif"))
                                    imageUrls.add(entry);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 请求音频焦点
     */
    private void requestAudioFocus() {
        // Asks for transient focus on the music stream and only logs when it is granted.
        int requestResult = audioManager.requestAudioFocus(
                    audioFocusListener,
                AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        if (requestResult == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.e(TAG, "audio focus been granted");
        }
    }

    private boolean audioFocusGranted = false;
    /**
     * On a permanent focus loss, this asks for focus again.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                requestAudioFocus();
            }
        }
    };

    /**
     * 重新设置商品与选边规格的关联信息
     */
    private void resetEnableStates() {
        // A SKU with no types disables every property of every type, wiping the enables made by
        // earlier SKUs. Otherwise properties are only ever switched on, matching each SKU type's
        // typeId to the spec type's id and its propertyId to the label id.
        if (skuList == null || skuAllList == null || skuAllList.size() == 0) return;
        for (SCGoodsSKUInfo sku: skuList) {
            if (sku.getSkusTypes() == null || sku.getSkusTypes().size() == 0) {
                for (SCGoodsSkuAllInfo skuAll: skuAllList) {
                    if (skuAll.getPropertyList() != null && skuAll.getPropertyList().size() != 0) {
                        for (SCGoodsSkuAllPropertyInfo property: skuAll.getPropertyList()) {
                            property.setEnable(false);
                        }
                    }
                }
                continue;
            }

            for (SCGoodsSKUTypeInfo skusType: sku.getSkusTypes()) {
                for (SCGoodsSkuAllInfo skuAll : skuAllList) {
                    if (skusType.getTypeId().equals(skuAll.getId())) {
                        if (skuAll.getPropertyList() != null && skuAll.getPropertyList().size() != 0) {
                            for (SCGoodsSkuAllPropertyInfo property : skuAll.getPropertyList()) {
                                property.setEnable(skusType.getPropertyId().equals(property.getId()) || property.isEnable());
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     *
     * 更新可选规格
     * @param keepCurSelect 保存并应用当前选择
     *  */
    private void updateEnableStates(boolean keepCurSelect) {
        // 先把已选的规格排序（从小到大）
        Map<Integer, SCGoodsSkuAllPropertyInfo> sortedMap = sortSkuMap(selectedProperties);
        // For each label of each type, the label is swapped into a sorted copy of the picks, and
        // it stays enabled only if some SKU carries every pair. For example, with SKUs Red-S and
        // Blue-M and Red picked, S stays enabled and M is disabled.
        if (sortedMap == null || sortedMap.size() == 0 || skuAllList == null || skuAllList.size() <= 0)
            return;
        // 每类规格，每个属性，都参与一次排列组合
        for (int index = 0; index < skuAllList.size(); index++) {
            if (skuAllList.get(index).getPropertyList() == null || skuAllList.get(index).getPropertyList().size() <= 0)
                continue;

            for (int childIndex = 0; childIndex < skuAllList.get(index).getPropertyList().size(); childIndex++) {
                // 先用来重置集合
                skuAllList.get(index).getPropertyList().get(childIndex).setEnable(false);

                // 再加上当前的子属性
                sortedMap.put(skuAllList.get(index).getType(), skuAllList.get(index).getPropertyList().get(childIndex));
                if (skuList != null && skuList.size() > 0) {
                    for (int index1 = 0; index1 < skuList.size(); index1++) {
                        if (skuList.get(index1) == null || skuList.get(index1).getSkusTypes() == null || skuList.get(index1).getSkusTypes().size() <= 0)
                            continue;

                        // 是以哪条规则进行对比
                        int result = sortedMap.size();
                        for (Map.Entry<Integer, SCGoodsSkuAllPropertyInfo> labelEntry : sortedMap.entrySet()) {
                            for (int index2 = 0; index2 < skuList.get(index1).getSkusTypes().size(); index2++) {
                                if (labelEntry.getKey().equals(skuList.get(index1).getSkusTypes().get(index2).getType())
                                        && labelEntry.getValue().getId().equals(skuList.get(index1).getSkusTypes().get(index2).getPropertyId())) {
                                    result--;
                                    break;
                                }
                            }
                        }

                        if (result == 0) {
                            skuAllList.get(index).getPropertyList().get(childIndex).setEnable(true);
                            // When the popup opens, this re-marks the label equal to the current
                            // pick for its type as clicked, so the selection shows again.
                            if (!keepCurSelect && selectedProperties.containsKey(skuAllList.get(index).getType()) &&
                                    selectedProperties.get(skuAllList.get(index).getType()).getId().equals(
                                            sortedMap.get(skuAllList.get(index).getType()).getId())) {
                                skuAllList.get(index).getPropertyList().get(childIndex).setClick(true);
                            }
                            // One matching SKU is enough to enable the label.
                            break;
                        }
                    }
                }

                // 再取消当前的子属性
                if (selectedProperties.containsKey(skuAllList.get(index).getType())) {
                    sortedMap.put(skuAllList.get(index).getType(), selectedProperties.get(skuAllList.get(index).getType()));
                } else {
                    sortedMap.remove(skuAllList.get(index).getType());
                }
            }
        }
    }

    /**
     * Returns a new TreeMap copy ordered by ascending type key, or null for a null or empty map,
     * which updateEnableStates checks for.
     */
    public Map<Integer, SCGoodsSkuAllPropertyInfo> sortSkuMap(Map<Integer, SCGoodsSkuAllPropertyInfo> unSortedMap) {
        if (unSortedMap == null || unSortedMap.isEmpty())
            return null;

        Map<Integer, SCGoodsSkuAllPropertyInfo> sortedMapByKey = new TreeMap<>(new Comparator<Integer>() {
            @Override
            public int compare(Integer key1, Integer key2) {
                int intKey1 = key1;
                int intKey2 = key2;
                return intKey1 - intKey2;
            }
        });
        sortedMapByKey.putAll(unSortedMap);

        return sortedMapByKey;
    }

    /**
     * The position is an index into bannerUrls, which loadGoodsDetail keeps in step with the
     * banner's images.
     */
    public class BannerClickListener implements OnBannerListener {
        @Override
        public void OnBannerClick(int position) {
            // Only opens the photo viewer when the entry at this position is not empty.
            if (bannerUrls != null && bannerUrls.size() > 0 && !TextUtils.isEmpty(bannerUrls.get(position))) {
                openBannerPhoto(bannerUrls.get(position));
            }
        }
    }

    /**
     * 查看照片
     * @param currentPhoto 当前照片地址
     */
    private void openBannerPhoto(String currentPhoto) {
        Bundle bundle = new Bundle();
        // Passes every banner URL and the clicked one under the same keys openImagePreview uses,
        // then fades into the photo browser.
        bundle.putStringArray("imageUrls", (String[]) bannerUrls.toArray(new String[bannerUrls.size()]));
        bundle.putString("curImageUrl", currentPhoto);
        openActivity(PhotoBrowserActivity.class, bundle);

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

}
