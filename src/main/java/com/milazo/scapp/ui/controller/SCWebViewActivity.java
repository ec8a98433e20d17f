/*
 * Hosts a ProgressWebView that shows either a news article or another page, chosen in
 * initArguments from the launch Bundle; initView and initData then build the views and load the
 * URL. Only in news-detail mode does it hide the title bar, show the like, favorite and share bar,
 * and fade a channel header in and out as the page scrolls. In that mode it also injects scripts
 * so that taps on article images and on the channel element navigate to custom URLs, which
 * PageEventClient turns into PhotoBrowserActivity and SCNewsPageActivity launches. Like and
 * favorite state is fetched on each resume while logged in and is flipped through api calls; their
 * success callbacks update the buttons, whose selected flag holds the current state.
 */
package com.milazo.scapp.ui.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.model.SCShopBannerInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.view.ProgressWebView;
import com.milazo.scapp.ui.view.SCShareFrag_New;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 仅在展示“新闻详情”时具有点赞、收藏、分享、顶部滚动动效等功能。
 */

public class SCWebViewActivity extends SCBaseCompatActivity {

    private TextView zanButton;
    private TextView favoriteButton;

    private long likeCount;//详情页文章的点赞数

    public final static String RETURN_BACK_URL = SCApplication.h5Url + "/app-h5/returnback";
    //积分规则的URL
    public final static String SCORE_RULE_URL = SCApplication.h5Url + "/app-h5/scorerule";
    public final static String JOBS_URL = SCApplication.websiteUrl + "/jobs";

    private SCShareFrag_New shareFragment;
    private ProgressWebView webView;
    private RelativeLayout networkErrorLayout;
    private String url;
    private String title;//顶部标题
    private LinearLayout menuLayout;

    //Top
    private LinearLayout titleLayout;
    private ImageView channelLogo;
    private TextView channelName;

    /**
     * Set from the Bundle in initArguments and read by most methods; false for every page other
     * than an article.
     */
    private Boolean hasNewsDetail; //是否显示新闻详情的顶部、底部动画等
    private SCNewsV2 newsDetail;//新闻详情

    //滚动
    private int scrollThreshold = 0;
    /**
     * Pixels of scroll over which the channel header goes from transparent to opaque; with a
     * threshold of 300, t=310 gives alpha 0.5 and t=320 or more gives 1.
     */
    private final int scrollFadeDistance = 20;

    //图片预览参数
    private final String imagePreviewPrefix = "image-preview";
    public static final String PRIVACY_POLICY_URL =  SCApplication.h5Url + "/info/privacypolicies" ;
    public static final String USER_AGREEMENT_URL = SCApplication.h5Url + "/info/privacypolicies";
    /**
     * Filled asynchronously by collectArticleImageUrls after the article finishes loading and
     * passed whole to the photo browser, so a tap before the callbacks return passes only what has
     * arrived so far.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();//文章中所有图片url

    //频道相关参数
    private final String openChannelPrefix = "openchannel";
    private final String openSourcePrefix = "opensource";
    private LinearLayout shareLayout;


    private boolean newsDetailOpened = false;//是否已从新闻详情打开过图片浏览

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * Needs webView and networkErrorLayout already found by initView; JavaScript must stay enabled
     * for the injected scripts and the evaluateJavascript calls in PageEventClient.
     */
    @SuppressLint("JavascriptInterface")
    @Override
    public void initData(Context context) {
        networkErrorLayout.setOnClickListener(this);
        webView.setWebViewClient(new PageEventClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //设置UA
        String userAgent = webSettings.getUserAgentString();
        // The prefix check keeps the app marker from being prepended twice when the settings
        // already carry it.
        if (!userAgent.startsWith("com.milazo.scapp"))
            webSettings.setUserAgentString("com.milazo.scapp " + userAgent);
        // 判断网络连接
        loadUrlIfConnected();
    }

    /**
     * Picks url and title by precedence. A NewsDetail parcel builds the article URL from its id;
     * otherwise a shop_banner parcel supplies both; otherwise the fromWhere code selects a fixed
     * page, and code 5 reads url and title from the Bundle. A Bundle matching none of these leaves
     * url and title null, and loadUrlIfConnected then loads nothing. A null Bundle falls back to
     * the about page.
     */
    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            hasNewsDetail = bundle.containsKey("NewsDetail");
            if (hasNewsDetail) {
                newsDetail = bundle.getParcelable("NewsDetail");
                url = SCApplication.h5Url + "/articles/" + newsDetail.getNewsId();
            } else {
                //如果不是new detail,判断是否为商铺banner
                if (bundle.containsKey("shop_banner")) {
                    SCShopBannerInfo shopBannerInfo = bundle.getParcelable("shop_banner");
                    url = shopBannerInfo.getUrl();
                    title = shopBannerInfo.getName();
                } else {
                    if (bundle.containsKey("fromWhere")) {
                        // Code 5 may yield a null or non-http url, which isWebUrl later refuses to
                        // load.
                        switch (bundle.getInt("fromWhere")) {
                            case 1:
                                setUrlAndTitleRes(SCORE_RULE_URL, R.string.shop_tab_point_rule);
                                break;
                            case 2:
                                setUrlAndTitleRes(RETURN_BACK_URL, R.string.item_goods_ret_tips);
                                break;

                            case 3:
                                setUrlAndTitleRes(JOBS_URL, R.string.item_add);
                                break;
                            case 4:
                                setUrlAndTitleRes(PRIVACY_POLICY_URL, R.string.item_privacy_policy);
                                break;
                            case 6:
                                setUrlAndTitleRes(USER_AGREEMENT_URL, R.string.item_privacy_useragreement);
                                break;
                            case 5:
                                setUrlAndTitle(
                                        bundle.getString("url"),
                                        bundle.getString("title")
                                );
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } else {
            //其他页
            hasNewsDetail = false;
            url = SCApplication.h5Url + "/about";
            title = getString(R.string.item_about);
        }
        newsDetailOpened = false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_activity_webview;
    }

    /**
     * Reads title and hasNewsDetail, so initArguments must already have run; outside news-detail
     * mode only webView and networkErrorLayout are found, leaving zanButton, favoriteButton,
     * titleLayout and shareLayout null.
     */
    @Override
    public void initView(View view) {
        // content variable
        webView = (ProgressWebView) view.findViewById(R.id.webview);
        // title bar
        titleBar.setTitle_text(title);

        networkErrorLayout = (RelativeLayout) view.findViewById(R.id.network_error);
        //点赞、评论、转发、收藏
        if (hasNewsDetail) {
            titleBar.setVisibility(View.GONE);

            //滚动参数
            scrollThreshold = (int) getResources().getDimension(R.dimen.dp_150);
            menuLayout = (LinearLayout) view.findViewById(R.id.layout_menu);
            zanButton = (TextView) view.findViewById(R.id.btn_zan);
            favoriteButton = (TextView) view.findViewById(R.id.btn_favorite);
            menuLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            lp.setMargins(0, (int) getResources().getDimension(R.dimen.dp_15), 0, 0);
            webView.setLayoutParams(lp);
            findViewById(R.id.v_margin).setVisibility(View.VISIBLE);
            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            // isCommentEnabled returns false as shown, so the comment row stays GONE.
            findViewById(R.id.ll_comment).setVisibility(isCommentEnabled() ? View.VISIBLE : View.GONE);

            //处理喜欢和加载
            likeCount = newsDetail.getAmountOfFavorites();//详情页点赞数
            showLikes(likeCount, false);
            view.findViewById(R.id.ll_zan).setOnClickListener(this);
            view.findViewById(R.id.ll_favorite).setOnClickListener(this);

            shareLayout = (LinearLayout) view.findViewById(R.id.ll_share);
            shareLayout.setOnClickListener(this);
            view.findViewById(R.id.ibtn_back).setOnClickListener(this);
            findViewById(R.id.ll_comment).setOnClickListener(this);//底部评论区的点击

            //浮出频道头像的处理逻辑
            titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
            channelLogo = (ImageView) view.findViewById(R.id.iv_channel_logo);
            channelName = (TextView) view.findViewById(R.id.tv_channel_name);
            if (newsDetail != null && !TextUtils.isEmpty(newsDetail.getChannelHeadPortrait())) {
                // A corner radius of 360 pixels rounds the logo into a circle for any image up to
                // 720 pixels across.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisk(true)
                        .displayer(new RoundedBitmapDisplayer(360))
                        .build();
                ImageLoader.getInstance().displayImage(newsDetail.getChannelHeadPortrait(), channelLogo, options);
            } else {
                channelLogo.setVisibility(View.INVISIBLE);
            }
            if (newsDetail != null && !TextUtils.isEmpty(newsDetail.getChannelName())) {
                channelName.setText(newsDetail.getChannelName());
            } else {
                channelName.setVisibility(View.INVISIBLE);
            }
            //点击频道头像进入频道
            titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newsDetail != null && !TextUtils.isEmpty(newsDetail.getChannelId()) && titleLayout.getVisibility() == View.VISIBLE) {
                        openChannel(newsDetail.getChannelId());
                    }
                }
            });
            titleLayout.setVisibility(View.GONE);//刚进入详情页时隐藏
            webView.setmOnScrollChangedCallback(new ProgressWebView.OnScrollChangedCallback() {
                @Override
                public void onScroll(int dx, int dy) {
                }

                // t is the new vertical offset and oldt the previous one. Moving further into the
                // page fades the header in once t passes scrollThreshold. Moving back fades it out
                // over the 20 pixels below the threshold: with a threshold of 300, t=290 gives
                // alpha 0.5, and t=280 gives 0, which sets the header GONE.
                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    //从下向上滚动完全显示 <= 下滚动完全隐藏
                    double alpha = 0;
                    LogUtil2.e(className, "onScrollChanged----l=" + l + ",t=" + t + ",oldl=" + oldl + ",oldt=" + oldt);
                    if (t >= oldt) {//向上滚动
                        // Short of the threshold nothing changes, so the header stays hidden until
                        // the reader scrolls past it.
                        if (t >= scrollThreshold) {
                            alpha = (t - scrollThreshold) / (double) scrollFadeDistance;
                            titleLayout.setVisibility(View.VISIBLE);
                            //超过淡显许可距离的后 不再加深透明度
                            titleLayout.setAlpha((alpha > 1) ? 1 : (float) alpha);
                        }
                    } else {//向下滚动
                        if (t >= oldt) {
                            return;
                        }
                        if (t <= scrollThreshold) {
                            alpha = 1 - ((scrollThreshold - t) / (double) scrollFadeDistance);
                            if (titleLayout.getVisibility() == View.VISIBLE) {
                                //低于淡出范围后，不再改变透明度
                                titleLayout.setAlpha((alpha > 0) ? (float) alpha : 0);
                                if (alpha == 0) {
                                    titleLayout.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                    LogUtil2.e(className, "onScrollChanged----alpha=" + alpha);
                }
            });
        }
    }

    private boolean isCommentEnabled() {
        return false;
    }

    /**
     * Keeps every navigation inside this WebView by always returning true; in news-detail mode the
     * custom URLs made by the injected scripts are first caught by handleUrl and are never loaded.
     */
    public class PageEventClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (hasNewsDetail && handleUrl(url)) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            if (hasNewsDetail) {
                if (isCurrentUrl(url)) {
                    injectScripts(view);
                    collectArticleImageUrls();
                }
                //滚动时，获得图集的位置
                webView.evaluateJavascript("javascript:getPixel()", new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object value) {
                        // evaluateJavascript returns a JSON-encoded result, so a string arrives
                        // wrapped in quotes. Trimming the first and last characters and splitting
                        // on commas turns "12,400" into 12 and 400; the second number times the
                        // dp_1 size cast to int becomes the threshold, e.g. 400 × 3 = 1200 pixels
                        // where dp_1 is 3.
                        StringBuffer sb = new StringBuffer((String) value);
                        String tempStr = sb.toString().substring(1, sb.length() - 1);
                        String array[] = tempStr.split(",");
                        if (array != null && array.length > 1) {
                            scrollThreshold = Integer.valueOf(array[1]);
                            scrollThreshold = scrollThreshold * (int) SCWebViewActivity.this.getResources().getDimension(R.dimen.dp_1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Exact string match against the URL chosen in initArguments; a redirect or an added fragment
     * makes it false and skips injection.
     */
    private boolean isCurrentUrl(String url) {
        return !TextUtils.isEmpty(url) &&
                url.equals(this.url);
    }

    // 空地址也视为已处理
    private Boolean handleUrl(String url) {
        boolean loadedUrl = false;
        if (!TextUtils.isEmpty(url)) {
            // Matching is case-sensitive and only checks the start of the URL; the part after the
            // prefix and its colon is parsed by the open methods, and any other URL returns false
            // so shouldOverrideUrlLoading loads it normally.
            if (url.startsWith(imagePreviewPrefix)) {
                openImagePreview(url);
            } else if (url.startsWith(openChannelPrefix)) {
                openChannelFromUrl(url);
            } else
                return false;
        }
        loadedUrl = true;
        return loadedUrl;
    }

    /**
     * Loads two javascript: URLs into the finished article. The first hooks each img inside the
     * element with id content so that a tap navigates to image-preview: plus the image source; it
     * skips images flagged ad unless their parent is a link. The second makes the element with id
     * channel navigate to openChannel: plus its data-id. Both navigations return through
     * shouldOverrideUrlLoading, and both scripts expect those elements to exist in the page.
     */
    private void injectScripts(WebView view) {
        //添加监听图片的点击js函数
        view.loadUrl("javascript:(function(){" +
                "var imgs=document.getElementById('content').getElementsByTagName('img');" +
                "var length=imgs.length;" +
                "for(var i=0; i < length;i++){" +
                "img=imgs[i];" +
                "if(\"ad\" ==img.getAttribute(\"flag\")){" +
                "var parent = img.parentNode;" +
                "if(parent.nodeName.toLowerCase() != \"a\")continue;}" +
                "img.onclick=function(){" +
                "window.location.href='image-preview:'+this.src}" +
                "}" +
                "})()");
        //添加监听频道点击事件
        view.loadUrl("javascript:(document.getElementById('channel').onclick=function(e){" +
                "e.preventDefault(); window.location.href='openChannel:'+this.getAttribute('data-id')})()");
    }

    /**
     * Asks the page how many images content holds, then makes one evaluateJavascript call per
     * index for that image's src. Each result arrives separately, has its JSON quotes stripped and
     * is appended unless it ends in gif. A missing content element yields the string null and adds
     * no images.
     */
    private void collectArticleImageUrls() {
        webView.evaluateJavascript("document.getElementById('content').getElementsByTagName('img').length", new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                if (!TextUtils.isEmpty((String) value)) {
                    if (((String) value).equals("null")) {
                    } else {
                        // A numeric result such as 3 comes back unquoted, so it parses directly.
                        int picCount = Integer.parseInt((String) value);
                        LogUtil2.e(className, "共找到图片" + value + "张");
                        for (int i = 0; i < picCount; i++) {
                            String js = String.format("javascript:document.getElementById('content').getElementsByTagName('img')[%d].src", i);
                            webView.evaluateJavascript(js, new ValueCallback() {
                                @Override
                                public void onReceiveValue(Object value) {
                                    LogUtil2.e(className, "图片地址：" + value);
                                    // A string src arrives in JSON quotes; removing every double
                                    // quote leaves the bare URL.
                                    String url = ((String) value).replaceAll("\"", "");
                                    if (!url.endsWith("gif")) {
                                        imageUrls.add(url);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    /**
     * The selected flag holds the favorite state that toggleFavorite reads and sends, so it must
     * change together with the color and icon.
     */
    private void updateFavoriteState(Boolean isFavorited) {
        int textColorId = isFavorited ? R.color.color_ff8c00 : R.color.color_666666;
        int drawableId = isFavorited ? R.mipmap.logo_favorite_white : R.mipmap.logo_favorite_black;
        favoriteButton.setTextColor(getResources().getColor(textColorId));
        Drawable drawable = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        favoriteButton.setCompoundDrawables(drawable, null, null, null);
        favoriteButton.setSelected(isFavorited);
    }

    //显示点赞数及点赞状态
    private void showLikes(long number, Boolean isLiked) {
        // A count of 0 shows the zan label text instead of a number; other counts go through
        // AppUtils.formatCount.
        zanButton.setText(number == 0 ? getString(R.string.zan) : AppUtils.formatCount(number));
        updateZanState(isLiked);
    }

    //显示点赞相关布局状态
    private void updateZanState(Boolean isLiked) {
        int textColorId = isLiked ? R.color.color_ff8c00 : R.color.color_666666;
        int drawableId = isLiked ? R.mipmap.logo_zan_white : R.mipmap.logo_zan_black;
        zanButton.setTextColor(getResources().getColor(textColorId));
        Drawable drawable = getResources().getDrawable(drawableId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        zanButton.setCompoundDrawables(drawable, null, null, null);
        zanButton.setSelected(isLiked);
    }

    //查看该文章点赞、收藏状态
    private void loadLikeStatus() {
        // Logged-out users keep the parcel's count and unselected buttons. On success, the
        // response's isLike, likeAmount and isCollect replace both button states and likeCount; a
        // JSONException leaves the screen as it was.
        SCUserManager userManager = SCUserManager.getInstance();
        if (!userManager.isLogin())
            return;
        api.getNewsArticleFocusStatus(SCWebViewActivity.this, newsDetail.getNewsId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult rr) {
                super.onConnectFinishParserResult(rr);
                if (ErrorHandler.isSuccessCode(rr.getCode()) && rr.getBusinessObj() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(rr.getBusinessObj());
                        boolean isLiked = jsonObject.getInt("isLike") == 1;
                        long likeCount = jsonObject.getLong("likeAmount");
                        SCWebViewActivity.this.likeCount = likeCount;
                        //是否收藏
                        boolean isFavorite = jsonObject.getInt("isCollect") == 1;
                        applyFavoriteState(isFavorite);
                        showLikes(likeCount, isLiked);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    //文章点赞
    private void toggleZan() {
        // Because onResume reloads the status, a login started here shows its state once this
        // screen resumes.
        if (!SCUserManager.getInstance().isLogin()) {
            openLoginActivity();
        } else {
            // The selected flag, not the server, decides the current state; it is captured before
            // the request so the reply moves the count in the right direction. Type 1 is what this
            // screen sends for likes, and 2 for favorites.
            final int currentState = zanButton.isSelected() ? 1 : 0;//现在是点赞or未点赞
            api.focusNewsArticle(SCWebViewActivity.this, 1, currentState, newsDetail.getNewsId(),
                    new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult rr) {
                            super.onConnectFinishParserResult(rr);
                            if (ErrorHandler.isSuccessCode(rr.getCode())) {
                                //更新显示的点赞数状态
                                long count = (currentState == 0) ? ++likeCount : --likeCount;
                                count = Math.max(count, 0);
                                likeCount = count;
                                showLikes(likeCount, !zanButton.isSelected());
                            } else {
                                String errorMsg = ErrorHandler.getErrorMessageOrDefault(rr.getCode(), rr.getMessage());
                                showShortToast(errorMsg);
                            }
                        }
                    });
        }
    }

    //文章加入收藏夹
    private void toggleFavorite() {
        if (!SCUserManager.getInstance().isLogin()) {
            openLoginActivity();
        } else {
            // Same pattern as toggleZan with type 2; no count is kept for favorites, and only the
            // selected state flips on success.
            final int currentState = favoriteButton.isSelected() ? 1 : 0;
            api.focusNewsArticle(SCWebViewActivity.this, 2, currentState, newsDetail.getNewsId(),
                    new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult rr) {
                            super.onConnectFinishParserResult(rr);
                            if (ErrorHandler.isSuccessCode(rr.getCode())) {
                                //更新收藏状态
                                applyFavoriteState(!favoriteButton.isSelected());
                            } else {
                                String errorMsg = ErrorHandler.getErrorMessageOrDefault(rr.getCode(), rr.getMessage());
                                showShortToast(errorMsg);
                            }
                        }
                    });
        }
    }

    private void applyFavoriteState(Boolean isFavorite) {
        updateFavoriteState(isFavorite);
    }

    /**
     * Steps back through pages visited inside the WebView before leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) webView.goBack();
        else super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after returning from login or the photo browser, so the
        // button states follow the server.
        if (hasNewsDetail) {
            loadLikeStatus();
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.network_error:
                loadUrlIfConnected();
                break;
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.ll_zan:
                toggleZan();
                break;
            case R.id.ll_favorite:
                toggleFavorite();
                break;
            case R.id.ll_share:
            case R.id.right_click_large_bg:
                showShareMenu();
                break;
            default:
                break;
        }
    }
    /**
     * Needs newsDetail and shareLayout, which exist only in news-detail mode. The share panel is
     * built once and reused, so the publisher-is-self flag from the first call stays fixed. Each
     * call refreshes the panel with the article URL, title, id, publish time, and the first
     * cover's URL or an empty string, then shows it at the bottom and dims the window.
     */
    private void showShareMenu() {
        if (shareFragment == null)
            shareFragment = new SCShareFrag_New(this, newsDetail.getPublisherUser().isMySelf(), false,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置分享内容
        String coverUrl = "";
        if (newsDetail.getCovers() != null && newsDetail.getCovers().size() != 0) {
            SCStatusImage scStatusImage = newsDetail.getCovers().get(0);
            if (scStatusImage != null && !TextUtils.isEmpty(scStatusImage.getUrl())) {
                coverUrl = scStatusImage.getUrl();
            }
        }
        shareFragment.setShareData(false, url, newsDetail.getTitle(),
                newsDetail.getNewsId(), newsDetail.getPublishTime(), coverUrl);
        shareFragment.showAtLocation(shareLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AppUtils.dimWindow(this);
    }

    /**
     * With a network, the error layout is hidden even when url is not http or https and nothing
     * loads; without one, the error layout is shown and tapping it calls this again.
     */
    private void loadUrlIfConnected() {
        if (AppUtils.isNetworkAvailable(this)) {
            // 加载页面
            if (isWebUrl(url)) {
                webView.loadUrl(url);
            }
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            // 显示网络错误提示页面
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only http and https schemes pass, in any letter case; an empty or null url, a path with no
     * scheme, or a custom scheme returns false.
     */
    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private void setUrlAndTitle(String url, String title) {
        this.url = url;
        this.title = title;
    }

    private void setUrlAndTitleRes(String url, int titleId) {
        this.url = url;
        this.title = getString(titleId);
    }

    /**
     * Expects the image-preview: form built by injectScripts. For example, image-preview:x.jpg
     * drops the prefix and colon, 14 characters, to leave x.jpg, while a URL with nothing after
     * the colon returns early. The collected list, the tapped URL and the article go to
     * PhotoBrowserActivity with a fade transition.
     */
    private void openImagePreview(String url) {
        if (url.length() <= imagePreviewPrefix.length() + 1) return;
        if (hasNewsDetail && newsDetail != null && !newsDetailOpened) {
            newsDetailOpened = true;
        }
        String curImageUrl = url.substring(imagePreviewPrefix.length() + 1);
        LogUtil2.e(className, "图片点击地址：" + curImageUrl);
        Bundle bundle = new Bundle();
        bundle.putStringArray("imageUrls", imageUrls.toArray(new String[0]));
        bundle.putString("curImageUrl", curImageUrl);
        bundle.putParcelable("NewsDetail", newsDetail);
        SCWebViewActivity.this.openActivity(PhotoBrowserActivity.class, bundle);
        SCWebViewActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Parses like openImagePreview: openchannel:42 drops 12 characters and leaves the channel id
     * 42.
     */
    private void openChannelFromUrl(String url) {
        if (url.length() <= openChannelPrefix.length() + 1) return;
        String channelId = url.substring(openChannelPrefix.length() + 1);
        LogUtil2.e(className, "频道ID：" + channelId);
        Bundle bundle = new Bundle();
        bundle.putString("keyChannelId", channelId);
        bundle.putParcelable("keyParamSCNews", newsDetail);
        bundle.putInt("keyPageType", 1);
        SCWebViewActivity.this.openActivity(SCNewsPageActivity.class, bundle);
    }

    /**
     * Builds the same Bundle as openChannelFromUrl, so the two must change together; the floating
     * header calls this with the id from newsDetail rather than from the page.
     */
    private void openChannel(String channelId) {
        LogUtil2.e(className, "频道ID：" + channelId);
        Bundle bundle = new Bundle();
        bundle.putString("keyChannelId", channelId);
        bundle.putParcelable("keyParamSCNews", newsDetail);
        bundle.putInt("keyPageType", 1);
        SCWebViewActivity.this.openActivity(SCNewsPageActivity.class, bundle);
    }
}
