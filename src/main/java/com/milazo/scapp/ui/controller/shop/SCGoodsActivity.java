/*
 * Shows a points-redeemable goods detail screen: an image banner, name and minimum price, the
 * user's point balance, an HTML detail page in a WebView, and a bottom sheet where the user picks
 * spec properties and a quantity, then adds to the cart or goes to settlement. loadGoodsPage runs
 * on every resume and pull-to-refresh. It loads the web page and fires four independent requests
 * whose callbacks fill the cart badge, goodsDetail with skuList, myPoints, and skuAllList. The
 * spec popup is built once and then reused. Label clicks edit selectedSpecs, and matchSelectedSku
 * then recomputes which properties are enabled and sets selectedSku only when every spec type has
 * a choice that one SKU carries. Cart and settle actions need a non-null selectedSku, reopening
 * the popup otherwise, and a logged-in user.
 */
package com.milazo.scapp.ui.controller.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.PhotoBrowserActivity;
import com.milazo.scapp.ui.view.glide.GlideImageLoader;
import com.milazo.scapp.ui.view.glide.GlideUtils;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutHeaderView;
import com.milazo.scapp.util.PlaceholderUtil;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.ActivityStackManager;
import com.milazo.scapp.util.LogUtil2;
import com.peltelix.network.parse.parse.json.JsonParseHelper;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Clicks registered with setOnClickListener(this) arrive in widgetClick, which maps the spec row,
 * the bottom cart button and the bottom settle button to the way values 1, 2 and 3 that the popup
 * and action methods branch on.
 */
public class SCGoodsActivity extends SCBaseCompatActivity
{

    /** 网页中图片浏览方案 */
    private final String imagePreviewScheme = "image-preview";
    /**
     * Prefix of URLs produced by the injected video play listener; handleUrlScheme consumes such
     * URLs and only logs them.
     */
    private final String videoPreviewScheme = "video-preview";
    /** 下拉刷新控件 */
    private TwinklingRefreshLayout refreshLayout;
    /** 顶部幻灯片 */
    private Banner banner;
    /** 商品名称 */
    private TextView nameText;
    /** 价格 */
    private TextView priceText;
    /** 我的积分 */
    private TextView myPointText;
    /** 规格说明 */
    private TextView specificationText;
    /** 商品详情页 */
    private WebView webView;
    /** 加入购物车按钮 */
    private TextView bottomAddToCartText;
    /** 立即兑换按钮 */
    private TextView bottomSettleText;
    /** 购物车/兑换规格动画 */
    private TranslateAnimation showAnimation;
    /** 购物车/兑换规格View */
    private View popView;
    private PlaceholderUtil utilHelper;
    /**
     * These popup views stay null until initSpecPopup first runs; updateSpecInfo and
     * updateSettleButton write to them, and they are only reached through showSpecPopup or the
     * popup's own listeners.
     */
    private RecyclerView specRecycler;
    private ImageView goodsPic;
    private TextView specText;
    private TextView amountText;
    private TextView popPriceText;
    private TextView popAddToCartText;
    private TextView popSettleText;
    /**
     * Cart badge in the custom title area, shown or hidden by loadCartCount.
     */
    private TextView cartCountText;
    /** 购物车/兑换规格列表适配器 */
    private SCPopGoodsSpecAdapter specAdapter;

    /** 图片资源 */
    private List<String> imageUrls = new ArrayList<>();
    /** 商品对象 */
    private SCGoodsInfo goodsInfo;
    /**
     * Replaced by each successful parse in loadGoodsDetail; if parsing throws, the previous value
     * is kept.
     */
    private BusinessGoodsDetail goodsDetail;
    /**
     * Created once by initSpecPopup and reused for every later opening, so its adapter and footer
     * views persist between openings.
     */
    private PopupWindow specPopup;

    /**
     * Used in the page URL and in every request; stays empty when no bundle is given.
     */
    private String goodsId = "";
    /**
     * Fallback price passed in by the launcher, shown when the detail has no SKUs or failed to
     * load.
     */
    private long priceAccpoints = 0;
    /**
     * Balance from loadMyPoints that settleNow compares against; it keeps its last value when the
     * user is logged out or the request fails.
     */
    private long myPoints = 0;
    /** 从何处进入详情页 */
    private int fromWhere = 0;
    /** 购物车数目 */
    private long shoppingCartCount = 0;
    /** 商品详情页Url */
    private String pageUrl = "";
    /** 定义用于拼接规格的StringBuffer对象 */
    private StringBuffer specValues = new StringBuffer();
    /** 商品SKU列表 */
    private List<SCGoodsSKUInfo> skuList = new ArrayList<>();
    /** 规格type列表 */
    private List<SCGoodsSkuAllInfo> skuAllList = new ArrayList<>();
    /** 用于拼接规格详情 */
    private StringBuffer specSummary = new StringBuffer();
    /** 选中的规格 */
    private Map<Integer,SCGoodsSkuAllPropertyInfo> selectedSpecs = new HashMap<>();
    /** 用户选择的sku */
    private SCGoodsSKUInfo selectedSku;

    /**
     * Filled asynchronously by loadDetailImages from the images in the web page;
     * previewImageFromUrl uses this list, while the banner uses imageUrls.
     */
    private ArrayList<String> detailImageUrls=new ArrayList<>();

    /**
     * 打开商品详情页
     * */
    public static void start(Context context, SCGoodsInfo goodsInfo, String goodsId, long priceAccpoints, int fromWhere, long shoppingCartNum)
    {
        // Keys here must match those read in initArguments; shoppingCartNum only seeds
        // shoppingCartCount, which loadCartCount overwrites on success.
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
    public View createContentView()
    {
        return null;
    }

    @Override
    public void initData(Context context)
    {
        // Installs the WebViewClient that injects scripts and collects images on page finish, so
        // page loads made without it would get neither.
        setupWebView();
        // Seeds the banner with one empty placeholder URL until loadGoodsDetail supplies real
        // images.
        setupBanner();
    }

    @Override
    public void initArguments(Bundle bundle)
    {
        // Registers this screen with the shared activity stack.
        ActivityStackManager.getInstance().addActivity(this);

        // Without a bundle every field keeps its default, so goodsId stays empty and all requests
        // use an empty id.
        if(bundle != null) {
            goodsInfo = bundle.getParcelable("SCGoodsInfo");
            goodsId = bundle.getString("goodsId","");
            priceAccpoints = bundle.getLong("priceAccpoints");
            fromWhere = bundle.getInt("fromWhere");
            shoppingCartCount = bundle.getLong("shoppingCartNum",0);
            // The spec summary starts as the "spec" extra or the default prompt; start never
            // sets that extra.
            specSummary.append(bundle.getString("spec",getString(R.string.goods_detail_pop_spec)));
        }
    }

    @Override
    public int getLayoutId()
    {
        return 0;
    }

    /**
     * The screen layout comes from here; the other two layout hooks in this class return null and
     * 0.
     */
    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_goods;
    }

    @Override
    public void initView(View view)
    {
        /**************配置数据初始化*****************/
        utilHelper = new PlaceholderUtil();
        // The spec row click reaches widgetClick and opens the popup with way 1.
        findViewById(R.id.rl_spec).setOnClickListener(this);
        /**************配置数据初始化*****************/

        titleBar.setVisibility(View.GONE);
        cartCountText = (TextView)findViewById(R.id.tv_right_num);
        findViewById(R.id.tv_left).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        findViewById(R.id.tv_right).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cart screen needs a login, so logged-out users go to the login screen first.
                if(!SCUserManager.getInstance().isLogin()) {
                    openLoginActivity();
                } else {
                    openActivity(SCShoppingCartActivity.class);
                }
            }
        });
        titleBar.setTitle_text("");
        titleBar.setLeft_button_imageId(R.mipmap.back_bg_circle);
        banner = (Banner)findViewById(R.id.ban_goods);
        nameText = (TextView)findViewById(R.id.tv_goods_name);
        priceText = (TextView)findViewById(R.id.tv_goods_price);
        myPointText = (TextView)findViewById(R.id.tv_my_point);
        specificationText = (TextView)findViewById(R.id.tv_goods_specification);
        webView = (WebView)findViewById(R.id.wv_goods);
        bottomAddToCartText = (TextView)findViewById(R.id.tv_add_to_shopping_cart);
        bottomAddToCartText.setOnClickListener(this);
        bottomSettleText = (TextView)findViewById(R.id.tv_settle);
        bottomSettleText.setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout)findViewById(R.id.trl_list);
        LinearLayoutHeaderView headerView = new LinearLayoutHeaderView(this);
        headerView.setArrowResource(R.mipmap.arrow_down);
        headerView.setTextColor(getResources().getColor(R.color.color_000000));
        refreshLayout.setHeaderView(headerView);
        // Only pull-down refresh is used; there is no paging on this screen.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter()
        {
            @Override
            public void onRefresh(final TwinklingRefreshLayout layout)
            {
                // Reloads the page and all four requests, then stops the spinner after delayMillis
                // whether or not the responses have arrived.
                loadGoodsPage();
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        layout.finishRefreshing();
                    }
                }, delayMillis);
            }
        });
    }

    /**
     * 加载商品详情并刷新顶部幻灯片
     * */
    public void loadGoodsDetail() {
        // Loads the goods detail; on success it fills skuList in place and enables the buttons,
        // otherwise it shows the goods as off-shelf.
        api.goodsDetail(this, goodsId, new HttpResponseResultCallback()
        {
            @Override
            public void onConnectFinishParserResult(ResponseResult result)
            {
                super.onConnectFinishParserResult(result);
                // Any non-success code skips to showGoodsDown at the end of the callback.
                if(ErrorHandler.isSuccessCode(result.getCode())) {
                    JsonParseHelper helper = new JsonParseHelper();
                    try
                    {
                        goodsDetail = helper.doParse(result.getBusinessObj(),BusinessGoodsDetail.class);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                    // A null result, whether from a parse failure or an empty body, also falls
                    // through to showGoodsDown.
                    if(goodsDetail != null) {
                        nameText.setText(goodsDetail.getIntroduce());
                        if(goodsDetail.getSkus() != null && goodsDetail.getSkus().size() > 0) {
                            //加载规格
                            skuList.clear();
                            // skuList is cleared and refilled rather than replaced because
                            // specAdapter holds this same list object.
                            skuList.addAll(goodsDetail.getSkus());
                            bottomSettleText.setText(R.string.goods_detail_to_exchange);
                            bottomSettleText.setAlpha(1);
                            bottomAddToCartText.setAlpha(1);
                            // With SKUs present, the buttons return to full opacity and the label
                            // switches to exchange, undoing a previous off-shelf state.
                            priceText.setText(AppUtils.formatMinPrice(goodsDetail.getSkus(),priceAccpoints));
                        } else {
                            showGoodsDown();
                        }
                        //刷新banner
                        imageUrls = new ArrayList<>();
                        if(!TextUtils.isEmpty(goodsDetail.getDetailImages())) {
                            String[] images = goodsDetail.getDetailImages().split(",");
                            if(images == null || images.length <= 0) {
                                return;
                            }
                            for(int i = 0; i < images.length; i++) {
                                imageUrls.add(images[i]);
                            }
                            banner.update(imageUrls);
                        }
                        // Returns here after success, so showGoodsDown below runs only for failure
                        // codes or a null detail.
                        return;
                    }
                }
                showGoodsDown();
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops any pending load and frees the WebView when the screen is destroyed.
        webView.stopLoading();
        webView.destroy();
        webView.clearCache(true);
        webView.clearHistory();
    }

    @Override
    protected void onPause()
    {
        // Reloads the page before pausing the WebView; WebView.onPause exists only from Honeycomb,
        // hence the version check.
        webView.reload();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        webView.onResume();
        // Offline, only a toast is shown. Otherwise every resume, including a return from login,
        // cart or settlement, reloads the page and all four requests, so points and cart count
        // reflect changes made elsewhere.
        if(!AppUtils.isNetworkActive(this)) {
            showShortToast(getString(R.string.toast_network_disconnected));
        } else {
            loadGoodsPage();
        }
    }

    /**
     * 查询（并缓存）当前商品所有规格
     * */
    public void loadSkuAll() {
        // The business object is a bare JSON array, so it is wrapped as {"result":...} to let Gson
        // map it onto BusinessGoodsSkuAll.
        api.goodsSKUList(this, goodsId, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result)
            {
                super.onConnectFinishParserResult(result);
                if(ErrorHandler.isSuccessCode(result.getCode())) {
                    BusinessGoodsSkuAll bs = new com.google.gson.Gson().fromJson("{\"result\":"+result.getBusinessObj()+"}", BusinessGoodsSkuAll.class);
                    // Cleared and refilled in place because specAdapter shares this list; failure
                    // codes leave the previous contents untouched.
                    skuAllList.clear();
                    if(bs != null && bs.getResult() != null) {
                        skuAllList.addAll(bs.getResult());
                    }
                }
            }
        });
    }

    /**
     * 判断当前页面
     * */
    private boolean isCurrentPage(String url) {
        // An empty URL counts as not current, so onPageFinished injects scripts only when the
        // finished URL equals pageUrl exactly.
        Boolean bl = false;
        if(!TextUtils.isEmpty(url)) {
            bl = url.equals(pageUrl);
        }
        return bl;
    }

    /**
     * 打开全屏图片浏览器
     * */
    private void openPhotoBrowser(String uiString) {
        Bundle bl = new Bundle();
        // Passes the banner images and the tapped one so the browser can start at that image.
        bl.putStringArray("imageUrls",imageUrls.toArray(new String[imageUrls.size()]));
        bl.putString("curImageUrl",uiString);
        openActivity(PhotoBrowserActivity.class,bl);
        overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
    }

    /**
     * 注入自定义js功能
     * */
    private void injectPageScripts(WebView webView) {
        /** js用于设置图片点击事件 */
        String imagePreviewCode = "javascript:(function(){var imgs=document.getElementById('content').getElementsByTagName('img');var length=imgs.length;for(var i=0; i < length;i++){img=imgs[i];if(\"ad\" ==img.getAttribute(\"flag\")){var parent = img.parentNode;if(parent.nodeName.toLowerCase() != \"a\")continue;}img.onclick=function(){window.location.href='image-preview:'+this.src}}})()";
        // Each javascript: URL runs in the loaded page. This script gives every image inside
        // #content a click handler that navigates to image-preview:<src>; images flagged "ad" get
        // the handler only when their parent is an anchor.
        webView.loadUrl(imagePreviewCode);
        /** 设置频道点击事件 */
        String authorImageClick = "javascript:(document.getElementById('channel').onclick=function(e){e.preventDefault(); window.location.href='openChannel:'+this.getAttribute('data-id')})()";
        // Makes the #channel element navigate to openChannel:<data-id>. handleUrlScheme does not
        // match that prefix, so shouldOverrideUrlLoading loads it in the WebView.
        webView.loadUrl(authorImageClick);
        /** 设置来源点击事件 */
        String articleAuthorClick = "javascript:(document.getElementById('source').onclick=function(e){e.preventDefault();window.location.href='openSource:'+this.href)()";
        // Makes the #source element navigate to openSource:<href>, which is likewise passed to the
        // WebView as an ordinary load.
        webView.loadUrl(articleAuthorClick);
        String videoClick="javascript:(function(){var imgs=document.getElementsByTagName('video');var length=imgs.length;for(var i=0; i < length;i++){img=imgs[i];img.addEventListener('play',function(){window.location.href='video-preview:'+this.src})}})()";
        // Adds a play listener to every video in the page that navigates to video-preview:<src>.
        webView.loadUrl(videoClick);
    }

    /**
     * 处理文章特殊片段
     * */
    private Boolean handleUrlScheme(String url) {
        // Returns true when the URL is consumed here and false when the WebView should load it. A
        // null or empty URL also returns true, so nothing is loaded for it.
        Boolean bl = false;
        if(!TextUtils.isEmpty(url)) {
            if(url.startsWith(imagePreviewScheme))
            {
                previewImageFromUrl(url);
            } else if(url.startsWith(videoPreviewScheme)) {
                LogUtil2.e("sss","sssss");
            }
            else
            {
                return bl;
            }
        }
        bl = true;
        return bl;
    }

    /**
     * 图片浏览
     * */
    private void previewImageFromUrl(String url) {
        int prefixLength = imagePreviewScheme.length() + 1;
        if (url.length() <= prefixLength) {
            return;
        }
        String imageUrl = url.substring(imagePreviewScheme.length()+1);
        LogUtil2.e(className,"图片点击地址："+imageUrl);
        /** 打开图片浏览器 */
        Bundle bl = new Bundle();
        // The list can still be empty or partial if the asynchronous src lookups in
        // loadDetailImages have not all returned yet.
        bl.putStringArray("imageUrls", detailImageUrls.toArray(new String[0]));
        bl.putString("curImageUrl", imageUrl);
        openActivity(PhotoBrowserActivity.class, bl);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 加载商品详情页
     * */
    private void loadGoodsPage() {
        // Stored so isCurrentPage can recognise when this exact load finishes. The four requests
        // below run independently and their callbacks may arrive in any order.
        pageUrl = SCApplication.h5Url + "/fulltext?type=goods&id="+goodsId;
        webView.loadUrl(pageUrl);
        loadCartCount(0);
        loadGoodsDetail();
        loadMyPoints();
        loadSkuAll();
    }

    /**
     * 配置Webview
     * */
    private void setupWebView() {
        /** Web客户端 */
        webView.setWebViewClient(new WebViewClient()
        {
            // Injection and image collection need the page DOM, so they wait until the goods page
            // itself has finished loading.
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if(isCurrentPage(url)) {
                    injectPageScripts(view);
                    loadDetailImages();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                //设置页内跳转本地实现
                if(!handleUrlScheme(url))
                {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for the injected scripts and for evaluateJavascript in
        // loadDetailImages.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Lets the page load http resources inside an https page; this setter exists from API 21.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        // The prefix check avoids prepending the package-name marker twice when the settings
        // already carry it.
        String ua = settings.getUserAgentString();
        if (!ua.startsWith("com.milazo.scapp"))
        {
            ua = "com.milazo.scapp " + ua;
            settings.setUserAgentString(ua);
        }
    }

    /**
     * 配置轮播
     * */
    private void setupBanner() {
        // BannerClickListener skips empty entries, so this placeholder slide is shown through the
        // loader's default image but does nothing when tapped.
        imageUrls.add("");
        banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR).setIndicatorGravity(BannerConfig.CENTER).setImages(imageUrls).setImageLoader(new GlideImageLoader(R.mipmap.goods_banner_bg, false,
                false)).setBannerAnimation(Transformer.Default).isAutoPlay(true).setDelayTime(5000).setOnBannerListener(new BannerClickListener()).start();
    }

    /**
     * Opens the full-screen browser on the tapped banner image; index is the banner position, used
     * directly as an index into imageUrls.
     */
    public class BannerClickListener implements OnBannerListener
    {
        @Override
        public void OnBannerClick(int index)
        {
            if(imageUrls != null && imageUrls.size() > 0) {
                if(!TextUtils.isEmpty(imageUrls.get(index))) {
                    openPhotoBrowser(imageUrls.get(index));
                }
            }
        }
    }

    /**
     * 规格选择弹框
     * @param way
     * */
    private void showSpecDialog(final int way) {
        // If the popup is already open, ways 2 and 3 show a "choose a spec" toast and way 1 does
        // nothing more. For example, tapping the popup's OK with no SKU in way 3 calls
        // settleNow(3), which returns here and shows the toast. Otherwise the popup opens and the
        // window behind it is dimmed.
        if(specPopup != null && specPopup.isShowing()) {
            if(way == 3 || way == 2)
                showShortToast(getString(R.string.goods_detail_spec_toast));
        } else {
            showSpecPopup(way);
            AppUtils.dimWindow(this);
        }
    }

    /**
     * 更新兑换按钮状态信息
     * */
    private void updateSettleButton(String alphaText, float alpha,String price) {
        // Mirrors the bottom settle button's label and opacity into the popup, so an off-shelf
        // state stays greyed there too.
        popPriceText.setText(price);
        popSettleText.setText(alphaText);
        popSettleText.setAlpha(alpha);
        popAddToCartText.setAlpha(alpha);
    }

    /**************************************积分相关************************************/

    /**
     * 刷新我的积分信息
     * */
    private void loadMyPoints() {
        // Logged-out users never hit the network; the label is hidden and myPoints keeps its
        // previous value.
        if(SCUserManager.getInstance().isLogin()) {
            api.pointInfo(this, new HttpResponseResultCallbackPoint()
            {
                @Override
                public void onConnectFinishParserResult(ResponseResult result)
                {
                    super.onConnectFinishParserResult(result);
                    if(ErrorHandler.isSuccessCode(result.getStatus_code()) && !TextUtils.isEmpty(result.getData())) {
                        // This endpoint answers with status_code and data instead of code and
                        // businessObj; data is wrapped as {"result":...} for Gson the same way as
                        // the SKU list.
                        BusinessMyPoint bookingGoods = new com.google.gson.Gson().fromJson("{\"result\":"+result.getData()+"}", BusinessMyPoint.class);
                        if(bookingGoods !=null) {
                            myPoints = bookingGoods.getResult().getAccumulate_points();
                            setMyPointText(String.valueOf(myPoints));
                        } else {
                            setMyPointText("");
                        }
                    } else {
                        setMyPointText("");
                    }
                }
            });
        } else {
            setMyPointText("");
        }
    }

    /**
     * 设置详情页"我的积分"
     * */
    private void setMyPointText(String point) {
        // An empty string hides the points label entirely instead of showing the prefix without a
        // number.
        if(TextUtils.isEmpty(point)) {
            myPointText.setVisibility(View.GONE);
        } else {
            myPointText.setVisibility(View.VISIBLE);
            myPointText.setText(getString(R.string.goods_detail_my_point) + point);
        }
    }

    /**********************************************规格处理模块********************************************/

    /**
     * 初始化规格弹窗
     * @param way
     * */
    private void initSpecPopup(final int way) {
        // Builds the popup only on the first call; later calls return at once, and showSpecPopup
        // refreshes per-opening state itself.
        if(specPopup == null) {
            popView = View.inflate(this,R.layout.pop_goods_spec,null);
            // The height is the screen height minus 150dp, leaving part of the page visible above
            // the sheet.
            specPopup = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT,(int)(AppUtils.getScreenHeight(this)-getResources().getDimension(R.dimen.dp_150)));
            // Whether the sheet is closed by the X button, an outside touch or back, this listener
            // restores the window alpha and writes the chosen names into the main screen's spec
            // row.
            specPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
            {
                @Override
                public void onDismiss()
                {
                    AppUtils.restoreWindowAlpha(SCGoodsActivity.this);
                    updateSpecText();
                }
            });
            // A background drawable together with focusable and outside-touchable lets outside
            // touches and the back key dismiss the popup.
            specPopup.setBackgroundDrawable(new BitmapDrawable());
            specPopup.setFocusable(true);
            specPopup.setOutsideTouchable(true);
            // Slides the sheet in from one parent height below its final position to zero over 200
            // ms.
            showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                    Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0);
            showAnimation.setInterpolator(new AccelerateInterpolator());
            showAnimation.setDuration(200);
            // The adapter gets the same skuList and skuAllList objects that the network callbacks
            // refill in place, so it always sees current data.
            specAdapter = new SCPopGoodsSpecAdapter(skuList,skuAllList);
            View v = LayoutInflater.from(this).inflate(R.layout.listitem_pop_goods_spec_footer,null);
            specAdapter.addFooterView(v);
            amountText = (TextView) v.findViewById(R.id.tv_amount);
            final ImageButton reduceButton = (ImageButton)v.findViewById(R.id.ibn_reduce_amount);
            v.findViewById(R.id.ibn_add_amount).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Increment is capped by the selected SKU's stock: with stock 3 and "3" shown,
                    // 4 exceeds the stock, so a toast appears and the text stays 3. Once the count
                    // passes 1, the reduce icon switches to its active image.
                    if(selectedSku == null) {
                        showShortToast(getString(R.string.goods_detail_spec_toast));
                    } else {
                        long num = Long.parseLong(amountText.getText().toString());
                        num ++;
                        if(num > selectedSku.getStockAmmount()) {
                            showShortToast(getString(R.string.toast_more_astock));
                        } else {
                            amountText.setText(num+"");
                            if(num <= 1)
                                return;
                            reduceButton.setImageResource(R.mipmap.goods_pop_reduce_amount);
                        }
                    }
                }
            });
            reduceButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if(selectedSku == null) {
                        showShortToast(getString(R.string.goods_detail_spec_toast));
                    } else {
                        // Decrements only while the count is above 1. When the new value is 1, or
                        // it already was 1, the reduce icon greys out and a minimum-quantity toast
                        // appears; for example, "2" becomes "1" and then shows the toast.
                        long num = Long.parseLong(amountText.getText().toString());
                        if(num > 1)
                            amountText.setText((--num)+"");
                        if(num == 1) {
                            reduceButton.setImageResource(R.mipmap.goods_pop_reduce_amount_2);
                            showShortToast(getString(R.string.goods_detail_spec_num_toast));
                        }
                    }
                }
            });
            // The property's click flag decides whether the label is recorded as the choice for
            // its type or removed from it. The enable states are then recomputed with curClick
            // true, which leaves click flags as the adapter set them.
            specAdapter.setLabelClickListener(new SCPopGoodsSpecAdapter.LabelClickListener()
            {
                @Override
                public void onLabelClick(SCGoodsSkuAllInfo all, SCGoodsSkuAllPropertyInfo property, int curPosition)
                {
                    if(selectedSpecs == null) {
                        selectedSpecs = new HashMap<>();
                    }
                    if(property.isClick()) {
                        selectedSpecs.put(all.getType(),property);
                    } else {
                        if(selectedSpecs.containsKey(all.getType())) {
                            selectedSpecs.remove(all.getType());
                        }
                    }
                    matchSelectedSku(true);
                }
            });
            goodsPic = (ImageView)popView.findViewById(R.id.iv_goods_pic);
            specText = (TextView)popView.findViewById(R.id.tv_num);
            popPriceText = (TextView)popView.findViewById(R.id.tv_goods_price);
            popAddToCartText = (TextView)popView.findViewById(R.id.tv_add_to_shopping_cart);
            popSettleText = (TextView)popView.findViewById(R.id.tv_settle);
            specRecycler = (RecyclerView)popView.findViewById(R.id.lv_spec);
            popView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    dismissSpecPopup();
                }
            });
            // Nested scrolling is turned off so the list does not fight the sheet for scroll
            // gestures.
            specRecycler.setNestedScrollingEnabled(false);
            specAdapter.notifyDataSetChanged();
            specRecycler.setLayoutManager(new LinearLayoutManager(this));
            specRecycler.setAdapter(specAdapter);
        }
    }

    /**
     * 设置当前可兑换的规格
     *
     */
    private void matchSelectedSku(boolean clickNotify) {
        //没有选中的规格时，按SKU重置规格可点击状态
        if(selectedSpecs == null || selectedSpecs.size() <= 0 || skuAllList == null) {
            // With nothing chosen, resetSkuEnable enables every property that appears in at least
            // one SKU.
            resetSkuEnable();
            specAdapter.notifyDataSetChanged();
        } else {
            updateSkuEnable(clickNotify);
            specAdapter.notifyDataSetChanged();
            // A SKU is only looked up once every spec type in skuAllList has a choice; a partial
            // choice falls through to clear selectedSku below.
            if(selectedSpecs.size() == skuAllList.size()) {
                //找出对应SKU并对比可兑换库存与要兑换数
                if(skuList != null && skuList.size() > 0) {
                    for (int i = 0; i < skuList.size(); i++) {
                        if(skuList.get(i) != null && skuList.get(i).getSkusTypes() != null && skuList.get(i).getSkusTypes().size() > 0) {
                            // guiges starts at the number of choices and drops once per choice
                            // found among this SKU's type/property pairs. For choices {1:red,
                            // 2:L}, a SKU with (1,red),(2,L) reaches 0 and matches, while
                            // (1,red),(2,M) stops at 1.
                            int guiges = selectedSpecs.size();
                            for(Map.Entry<Integer,SCGoodsSkuAllPropertyInfo> entry : selectedSpecs.entrySet()) {
                                for (SCGoodsSKUTypeInfo info : skuList.get(i).getSkusTypes()) {
                                    if (entry.getKey().equals(info.getType())
                                            && entry.getValue().getId().equals(info.getPropertyId())) {
                                        guiges--;
                                        break;
                                    }
                                }
                            }
                            if(guiges == 0) {
                                selectedSku = skuList.get(i);
                                // Clamps the quantity to the new SKU's stock, for example 5
                                // becomes 3 when only 3 are left.
                                if(Long.parseLong(amountText.getText().toString()) > selectedSku.getStockAmmount()) {
                                    amountText.setText(selectedSku.getStockAmmount()+"");
                                }
                                updateSpecInfo(true);
                                return;
                            }
                        }
                    }
                }
                // When all types are chosen but no SKU carries that combination, the method
                // returns without touching selectedSku or the header.
                return;
            }
        }
        // A partial choice clears the SKU, so the price range is shown and the cart and settle
        // actions reopen the popup.
        selectedSku = null;
        updateSpecInfo(false);
    }

    /**
     * 刷新规格信息
     * */
    private void updateSpecInfo(boolean hasStock) {
        // With a matching SKU the popup shows its image and unit price; otherwise it shows the
        // price range over all SKUs, or the launcher's price when the detail is missing.
        if(hasStock) {
            GlideUtils.loadImageGray2(this,selectedSku.getSpecImage(),goodsPic);
            popPriceText.setText(selectedSku.getPriceAccpoints()+"");
        } else {
            if(goodsDetail != null) {
                popPriceText.setText(AppUtils.formatPriceRange(goodsDetail.getSkus(), priceAccpoints));
            } else {
                popPriceText.setText(String.valueOf(priceAccpoints));
            }
        }
        // Both buffers are rebuilt from scratch on every call, so they always reflect the current
        // selectedSpecs.
        specSummary.delete(0,specSummary.length());
        specValues.delete(0,specValues.length());
        if(selectedSpecs != null && selectedSpecs.size() > 0) {
            specSummary.append(getString(R.string.goods_detail_specification));
            for(Map.Entry<Integer,SCGoodsSkuAllPropertyInfo> entry : selectedSpecs.entrySet()) {
                // The first name is recognised by the summary still ending with the colon string,
                // which holds only when goods_detail_specification ends with it. Later names get a
                // comma first. Names follow HashMap iteration order, not spec type order.
                if(specSummary.toString().endsWith(getString(R.string.goods_detail_pop_colon))) {
                    specSummary.append(entry.getValue().getName());
                    specValues.append(entry.getValue().getName());
                } else {
                    specSummary.append(getString(R.string.goods_detail_pop_comma));
                    specSummary.append(entry.getValue().getName());
                    specValues.append(getString(R.string.goods_detail_pop_comma)).append(entry.getValue().getName());
                }
            }
            // Stock is appended only for a matched SKU, such as the prefix, then red,L, then the
            // count text, 3, and the unit text.
            if(hasStock && selectedSku != null) {
                specSummary.append(getString(R.string.goods_detail_pop_num));
                specSummary.append(selectedSku.getStockAmmount());
                specSummary.append(getString(R.string.goods_detail_pop_num_unit));
            }
        } else {
            // With no choices the header falls back to the default "select spec" prompt.
            specSummary.append(getString(R.string.goods_detail_pop_spec));
        }
        specText.setText(specSummary.toString());
    }

    /**
     * 更新sku可被点击状态
     * */
    private void updateSkuEnable(boolean curClick) {
        //找出剩余规格中可以点击的规格
        //对规格进行排序
        Map<Integer,SCGoodsSkuAllPropertyInfo> newSelectedSpecs = sortSpecMap(selectedSpecs);
        if(newSelectedSpecs == null || newSelectedSpecs.size() <= 0 || skuAllList == null || skuAllList.size() <= 0) {
            return;
        }
        //逐个规格先置为不可点击，再按SKU匹配结果恢复
        for (int i = 0; i < skuAllList.size(); i++) {
            if (skuAllList.get(i).getPropertyList() != null && skuAllList.get(i).getPropertyList().size() > 0) {
                for (int j = 0; j < skuAllList.get(i).getPropertyList().size(); j++) {
                    skuAllList.get(i).getPropertyList().get(j).setEnable(false);
                    newSelectedSpecs.put(skuAllList.get(i).getType(),skuAllList.get(i).getPropertyList().get(j));
                    //查找不为空的sku列表
                    if(skuList != null && skuList.size() > 0) {
                        //获取type对应的对象
                        for (int k = 0; k < skuList.size(); k++) {
                            if(skuList.get(k) != null && skuList.get(k).getSkusTypes() != null && skuList.get(k).getSkusTypes().size() > 0) {
                                // Same counting as in matchSelectedSku: the count reaches 0 only
                                // when the SKU contains every pair in the copy.
                                int guiges = newSelectedSpecs.size();
                                for(Map.Entry<Integer,SCGoodsSkuAllPropertyInfo> entry : newSelectedSpecs.entrySet()) {
                                    for(int m = 0; m < skuList.get(k).getSkusTypes().size(); m++) {
                                        if(entry.getKey().equals(skuList.get(k).getSkusTypes().get(m).getType())
                                                && entry.getValue().getId().equals(skuList.get(k).getSkusTypes().get(m).getPropertyId())) {
                                            guiges--;
                                            break;
                                        }
                                    }
                                }
                                if(guiges == 0) {
                                    skuAllList.get(i).getPropertyList().get(j).setEnable(true);
                                    // When the popup is reopened (curClick false), the property
                                    // that equals the stored choice for its type is marked clicked
                                    // again so the labels show the earlier selection.
                                    if(!curClick && selectedSpecs.containsKey(skuAllList.get(i).getType())
                                            && selectedSpecs.get(skuAllList.get(i).getType()).getId().equals(newSelectedSpecs.get(skuAllList.get(i).getType()).getId())) {
                                        skuAllList.get(i).getPropertyList().get(j).setClick(true);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                    // Puts the real choice for this type back into the copy, or removes the
                    // candidate if the type had none, before the next property is tested.
                    if(selectedSpecs.containsKey(skuAllList.get(i).getType())) {
                        newSelectedSpecs.put(skuAllList.get(i).getType(),selectedSpecs.get(skuAllList.get(i).getType()));
                    } else {
                        newSelectedSpecs.remove(skuAllList.get(i).getType());
                    }
                }
            }
        }
    }

    /**
     * 重置规格状态
     * */
    private void resetSkuEnable() {
        // Each SKU switches on the properties it uses; properties are never switched off here
        // except when some SKU has no types, which disables every property before later SKUs
        // re-enable theirs.
        if(skuList == null || skuAllList == null || skuAllList.size() == 0) {
            return;
        }
        for(SCGoodsSKUInfo skuInfo : skuList) {
            if(skuInfo.getSkusTypes() == null || skuInfo.getSkusTypes().size() == 0) {
                for (SCGoodsSkuAllInfo allInfo : skuAllList) {
                    if (allInfo.getPropertyList() != null && allInfo.getPropertyList().size() != 0) {
                        for (SCGoodsSkuAllPropertyInfo property : allInfo.getPropertyList()) {
                            property.setEnable(false);
                        }
                    }
                }
            } else {
                for(SCGoodsSKUTypeInfo typeInfo : skuInfo.getSkusTypes()) {
                    for(SCGoodsSkuAllInfo allInfo : skuAllList) {
                        // Types are matched here by getTypeId against the spec type's getId, while
                        // the other matching code compares getType values.
                        if(typeInfo.getTypeId().equals(allInfo.getId())) {
                            if(allInfo.getPropertyList() != null && allInfo.getPropertyList().size() != 0) {
                                for (SCGoodsSkuAllPropertyInfo property : allInfo.getPropertyList()) {
                                    // Only the property whose id matches this SKU's pair is forced
                                    // on; the others keep their current state.
                                    property.setEnable((!typeInfo.getPropertyId().equals(property.getId()) ? property.isEnable() : true));
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners are re-bound on each opening so the captured way matches the path that opened the
     * popup.
     */
    private void showSpecPopup(final int way) {
        initSpecPopup(way);
        popView.findViewById(R.id.tv_add_to_shopping_cart).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                addToShoppingCart(way);
            }
        });
        popView.findViewById(R.id.tv_settle).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In way 2 the popup hides its cart button and labels its settle button OK, so
                // that button adds to the cart; ways 1 and 3 settle.
                switch(way) {
                    case 1:
                    case 3:
                        settleNow(way);
                        break;
                    case 2:
                        addToShoppingCart(way);
                        break;
                }
            }
        });
        specText.setText(specSummary.toString());
        switch(way) {
            // Way 1, from the spec row, shows both buttons and copies the bottom bar's label and
            // opacity; the first SKU's image serves as a preview until a SKU matches.
            case 1:
                popAddToCartText.setVisibility(View.VISIBLE);
                popSettleText.setVisibility(View.VISIBLE);
                String name1,price1;
                float curSettleAlpha;
                if(goodsDetail != null && goodsDetail.getSkus() != null && goodsDetail.getSkus().size() > 0) {
                    //加载图片
                    GlideUtils.loadImageGray2(this,goodsDetail.getSkus().get(0).getSpecImage(),goodsPic);
                    name1 = bottomSettleText.getText().toString();
                    curSettleAlpha = bottomSettleText.getAlpha();
                    price1 = AppUtils.formatPriceRange(goodsDetail.getSkus(),priceAccpoints);
                } else {
                    AppUtils.isNetworkActive(this);
                    name1 = bottomSettleText.getText().toString();
                    curSettleAlpha = bottomSettleText.getAlpha();
                    price1 = String.valueOf(priceAccpoints);
                }
                updateSettleButton(name1,curSettleAlpha,price1);
                break;
            case 2:
            // Ways 2 and 3 come from a bottom action, so only a full-opacity OK button is shown,
            // which completes that action.
            case 3:
                popAddToCartText.setVisibility(View.GONE);
                popSettleText.setVisibility(View.VISIBLE);
                popSettleText.setAlpha(1);
                if(goodsDetail != null && goodsDetail.getSkus() != null && goodsDetail.getSkus().size() > 0) {
                    //加载图片
                    GlideUtils.loadImageGray2(this,goodsDetail.getSkus().get(0).getSpecImage(),goodsPic);
                    popPriceText.setText(AppUtils.formatPriceRange(goodsDetail.getSkus(),priceAccpoints));
                }else{
                    AppUtils.isNetworkActive(this);
                    popPriceText.setText(String.valueOf(priceAccpoints));
                }
                popSettleText.setText(getString(R.string.goods_detail_ok));
                break;
        }
        // Restores enable and click states from the earlier choices before the sheet is displayed.
        matchSelectedSku(false);
        specAdapter.notifyDataSetChanged();
        // Anchored to the v_setting view at the bottom center, then slid in with the prepared
        // animation.
        specPopup.showAtLocation((View) findViewById(R.id.v_setting), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        popView.startAnimation(showAnimation);
    }

    /**
     * 购物车逻辑处理
     * */
    private void addToShoppingCart(final int way) {
        // Without a SKU, way 1 shows a toast and then returns through showSpecDialog, which opens
        // the popup or, if it is already open, shows a toast for ways 2 and 3.
        if(selectedSku == null) {
            if(way == 1) {
                showShortToast(getString(R.string.goods_detail_spec_toast));
            }
            showSpecDialog(way);
            return;
        }
        if(!SCUserManager.getInstance().isLogin()) {
            openLoginActivity();
        } else {
            //添加至购物车
            showProgress();
            // The quantity comes from the footer's text, so it is always the value the plus and
            // minus buttons and the stock clamp left there.
            api.addshoppingCart(this,Long.valueOf(amountText.getText().toString()),selectedSku.getId(), new HttpResponseResultCallback()
            {
                @Override
                public void onConnectFinishParserResult(ResponseResult result)
                {
                    super.onConnectFinishParserResult(result);
                    dismissProgress();
                    if(ErrorHandler.isSuccessCode(result.getCode())) {
                        loadCartCount(0);
                        showShortToast(getString(R.string.toast_add_shopping_cart));
                    } else if(result.getCode() == 5003) {
                        showShortToast(getString(R.string.toast_less_astock));
                    } else {
                        showErrorToast(result.getCode(),result.getMessage());
                    }
                }
            });
        }
    }

    /**
     * 购物车数目
     * */
    private void loadCartCount(final int way) {
        // Overrides onConnectFinish instead of the parser callback and reads totalCount from the
        // business object.
        api.shoppingCartList(this, way, new HttpResponseResultCallback()
        {
            @Override
            public void onConnectFinish(int code, String message, ResponseResult responseResult)
            {
                super.onConnectFinish(code, message, responseResult);
                if(ErrorHandler.isSuccessCode(code)) {
                    BusinessShoppingCartList list = new com.google.gson.Gson().fromJson(responseResult.getBusinessObj(),BusinessShoppingCartList.class);
                    if(list != null && list.getTotalCount() > 0) {
                        shoppingCartCount = list.getTotalCount();
                        cartCountText.setVisibility(View.VISIBLE);
                        // Counts above 99 are capped in the badge: 150 shows "99+". A zero count
                        // or a failed request hides the badge.
                        if(shoppingCartCount <= 99) {
                            cartCountText.setText(String.valueOf(shoppingCartCount));
                        } else {
                            cartCountText.setText("99+");
                        }
                    } else {
                        cartCountText.setVisibility(View.GONE);
                    }
                } else {
                    cartCountText.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 兑换逻辑处理
     * */
    private void settleNow(int way) {
        // Same SKU gate as addToShoppingCart; a logged-out user goes to login before the points
        // check.
        if(selectedSku == null) {
            if(way == 1) {
                showShortToast(getString(R.string.goods_detail_spec_toast));
            }
            showSpecDialog(way);
            return;
        }
        if(!SCUserManager.getInstance().isLogin()) {
            openLoginActivity();
        } else if(myPoints < selectedSku.getPriceAccpoints()*Long.parseLong(amountText.getText().toString())) {
                showShortToast(getString(R.string.toast_less_point));
        } else {
            // A single-item order list is built from the chosen SKU. goodsDetail is non-null here
            // because skuList, from which selectedSku came, is only filled from a parsed detail.
            ArrayList<SCOrderDetailSkuInfo> skuInfos = new ArrayList<>();
            SCOrderDetailSkuInfo skuOrderInfo = new SCOrderDetailSkuInfo();
            skuOrderInfo.setId(selectedSku.getId());
            skuOrderInfo.setGoodsName(goodsDetail.getName());
            skuOrderInfo.setOrderAmmount(Long.valueOf(amountText.getText().toString()));
            skuOrderInfo.setPriceCurrency(selectedSku.getPriceCurrency());
            skuOrderInfo.setSpecImage(selectedSku.getSpecImage());
            skuOrderInfo.setPriceAccpoints(selectedSku.getPriceAccpoints());
            skuOrderInfo.setRebate(selectedSku.getRebate());
            skuOrderInfo.setSkusTypes(selectedSku.getSkusTypes());
            skuInfos.add(skuOrderInfo);
            SCOrderSettleActivity.startSettle(this, skuInfos, selectedSku.getId(),1);
        }
    }

    /**
     * 关闭选择弹窗
     * */
    private void dismissSpecPopup() {
        // The window alpha is restored here and again by the dismiss listener registered in
        // initSpecPopup.
        if (specPopup.isShowing()) {
            specPopup.dismiss();
            AppUtils.restoreWindowAlpha(this);
        }
    }

    /**
     * 展示商品下架状态
     * */
    private void showGoodsDown() {
        // Only the price, label and opacity change; the click handlers stay registered.
        priceText.setText(String.valueOf(priceAccpoints));
        bottomSettleText.setText(R.string.goods_detail_downline);
        bottomSettleText.setAlpha(0.5f);
        bottomAddToCartText.setAlpha(0.5f);
    }

    /**
     * 更新规格选项卡显示内容
     * */
    private void updateSpecText() {
        //局部修改文字颜色
        SpannableString builder = new SpannableString(getString(R.string.goods_detail_specification) + specValues.toString());
        //ForegroundColorSpan 为文字前景色，BackgroundColorSpan为文字背景色
        ForegroundColorSpan greenSpan = new ForegroundColorSpan(Color.parseColor("#333333"));
        ForegroundColorSpan orangeSpan = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
        // The spans use fixed offsets: characters 0 and 1 get the dark color and everything from
        // index 3 on gets orange, whatever the prefix string's length.
        builder.setSpan(greenSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(orangeSpan, 3, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        specificationText.setText(builder);
    }

    @Override
    public void widgetClick(View v)
    {
        // Only the three views that registered this activity as listener reach here, and each maps
        // to its way value.
        switch(v.getId()) {
            case R.id.rl_spec:
                showSpecDialog(1);
                break;
            case R.id.tv_add_to_shopping_cart:
                addToShoppingCart(2);
                break;
            case R.id.tv_settle:
                settleNow(3);
                break;
        }
    }

    /**
     * 获取详情页中的图片地址
     * */
    private void loadDetailImages() {
        // Cleared first so a reload does not append duplicates. The count query returns a JSON
        // string, which is "null" when the expression yields no value, for example when the page
        // has no #content element.
        detailImageUrls.clear();
        webView.evaluateJavascript("document.getElementById('content').getElementsByTagName('img').length", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                handleImageCount((String) value);
            }
            private void handleImageCount(String imageCount) {
                if(!TextUtils.isEmpty(imageCount)){

                    if(imageCount.equals("null")){
                        return;
                    }
                    int count=Integer.parseInt(imageCount);
                    LogUtil2.e(className,"共找到图片"+imageCount+"张");

                    for(int i=0;i<count;i++)
                    {
                        // One query per index; the callbacks arrive asynchronously, so list order
                        // follows their arrival order.
                        String imgSrcJs=String.format("javascript:document.getElementById('content').getElementsByTagName('img')[%d].src",i);
                        webView.evaluateJavascript(imgSrcJs, new ValueCallback() {
                            @Override
                            public void onReceiveValue(Object value) {
                                handleImageSrc((String) value);
                            }

                            private void handleImageSrc(String url){
                                LogUtil2.e(className,"图片地址："+url);
                                // evaluateJavascript returns the src as a JSON string literal, so
                                // the surrounding quotes are removed before the URL is stored.
                                url=url.replaceAll("\"","");
                                // GIF images are left out of the browser list; the list is cleared
                                // at the start of each collection.
                                if(!url.endsWith("gif")){
                                    detailImageUrls.add(url);
                                }
                            }
                        });
                    }

                }
            }
        });

    }

    /**
     * 排序规格
     * */
    public Map<Integer, SCGoodsSkuAllPropertyInfo> sortSpecMap(Map<Integer, SCGoodsSkuAllPropertyInfo> oriMap) {
        // Returns null for a null or empty map, which updateSkuEnable treats as "nothing to
        // recompute".
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        // Copies into a TreeMap ordered by ascending type key, for example keys 3, 1, 2 iterate as
        // 1, 2, 3. The result is a new map, separate from the argument.
        Map<Integer, SCGoodsSkuAllPropertyInfo> sortedMap = new TreeMap<Integer, SCGoodsSkuAllPropertyInfo>(
                new Comparator<Integer>() {
                    public int compare(Integer key1, Integer key2) {
                        //升序
                        return (key1 - key2);
                    }
                }
        );
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

}
