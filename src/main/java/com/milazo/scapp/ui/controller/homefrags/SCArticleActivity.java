/*
 * Shows one feed item, either an article rendered in a WebView or a short video (news type 2),
 * with an author header, a hot-comments list and a bottom bar for commenting, liking and sharing.
 * initArguments stores the "NewsDetail" parcelable, its publisher and the article URL. initView
 * and initData both read newsDetail, so they rely on it having been stored first. initView binds
 * the views and picks the article or video layout; initData fills the header, sets up the WebView
 * and requests the first comment page. The WebView client injects script so that taps on images
 * and on the channel tag navigate to custom schemes, and shouldOverrideUrlLoading turns those into
 * the photo browser or a profile screen. Like, comment and follow requests change newsDetail in
 * their callbacks and set result 3 or 4 carrying the updated item.
 */
package com.milazo.scapp.ui.controller.homefrags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.model.SCCommentV2Adapter;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.PhotoBrowserActivity;
import com.milazo.scapp.ui.controller.homefrags.status.SCAccusationActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.ChooseContentPopup;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;
import com.milazo.scapp.ui.view.HeaderScrollHelper;
import com.milazo.scapp.ui.view.HeaderViewPager;
import com.milazo.scapp.ui.view.ProgressWebView;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.SCLoadableListView;
import com.milazo.scapp.ui.view.SCShareFrag_New;
import com.milazo.scapp.ui.view.SCVideoView;
import com.milazo.scapp.ui.view.TwoLevelCommentsPopup;
import com.milazo.scapp.ui.view.btn_follow.FollowView;
import com.milazo.scapp.ui.view.btn_follow.FollowViewManager;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The activity is its own listener in three roles: row taps on the comment list, callbacks from
 * the comment adapter and its popups (like, choose content, open a profile), and the send callback
 * of the comment editor dialog.
 */
public class SCArticleActivity extends SCBaseCompatActivity implements AdapterView.OnItemClickListener, SCCommentV2Adapter.CommentsItemClickListener, EditCommentDialogFragment.SendCommentInterFace {

    /**
     * 主界面
     */
    private RelativeLayout titleLayout;//顶部标题
    private ImageView backButton;//返回按钮
    private RelativeLayout jierTitleLayout;//滑动时的标题
    private RoundImageView userIcon;//头像
    private RelativeLayout followLayout;//关注
    private FollowView followView;//关注
    private TextView usernameText;//用户名
    private ProgressWebView webView;//feeds
    private TextView commentsAmountText;//评论数
    private HeaderViewPager headerViewPager;//下拉效果
    private SCLoadableListView commentsListView;//评论列表
    private RelativeLayout networkErrorLayout;//网络异常
    private RelativeLayout bottomBar;//底部工具栏
    private TextView editCommentText;//编辑
    /**
     * Tapping this bottom-bar area scrolls the header pager to the y position of the hot-comments
     * heading instead of opening anything.
     */
    private RelativeLayout bottomCommentsLayout;
    private TextView commentsCountText;//评论数
    /**
     * Tapping this area toggles the like on the feed itself through toggleFavorite with type 2.
     */
    private RelativeLayout bottomZanLayout;
    private ImageView zanImageView;//点赞
    private RelativeLayout shareLayout;//分享
    private SCShareFrag_New shareFrag;//分享菜单
    private ChooseContentPopup contentPopup;//选择复制，举报弹框
    /**
     * Popup for replies (any type other than 0 in chooseContent), placed at screen coordinates
     * above the selected text; contentPopup handles top-level comments.
     */
    private ChooseContentPopup bottomContentPopup;
    private TextView selectedTextView;//被选中的TextView
    private TwoLevelCommentsPopup twoLevelPopup;//二级评论弹框
    RelativeLayout noCommentsLayout;//无评论

    /**
     * 数据源
     */
    private SCCommentV2Adapter commentAdapter;//评论适配器
    /**
     * Built in initView with memory and disk caching and a 250 ms fade-in; initData passes it to
     * every avatar and cover load, so initView has to run before initData.
     */
    private DisplayImageOptions imageOptions;//图片配置

    /**
     * 视频界面
     */
    private RelativeLayout videoLayout;//视频界面
    private ImageView videoBackButton;//视频返回
    private TextView videoTitleText;//视频标题
    private RelativeLayout videoTitleLayout;//视频标题
    private RoundImageView videoUserIcon;//视频头像
    private TextView videoUsernameText;//视频用户名
    private TextView commentTimeText;//发布时间
    private FollowView videoFollowView;//视频关注
    private RelativeLayout videoContentLayout;//播放容器
    private ImageView videoCoverImage;//视频封面
    private ImageView playButtonImage;//播放按钮
    /**
     * Player for short videos; playVideo gives it the video URL and title and starts it, and
     * onPause releases every Jzvd player.
     */
    private SCVideoView videoView;//视频控件


    /*****************************************************            全局变量/常量                 ****************************************************/
    private SCNewsV2 newsDetail;//feeds信息
    /**
     * Taken from newsDetail in initArguments; its id drives follow requests and profile
     * navigation, and its isMySelf flag hides the follow buttons.
     */
    private SCJierInfo publisherUser;//发布者
    /**
     * Set by chooseContent to the comment whose text was long-pressed; reportSelectedComment and
     * the top-level branch of deleteComment act on it.
     */
    private SCComment pendingComment;//被长按选择的评论
    /**
     * Filled asynchronously by collectImageUrls after the article page finishes, one entry per
     * non-GIF image, and passed whole to the photo browser so the user can swipe between images.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();//feeds内的图片地址列表
    /**
     * The injected script sends image taps to "image-preview:" followed by the image src;
     * openImagePreview removes this prefix plus one separator character to get the URL back.
     */
    private final String imagePreviewPrefix = "image-preview";//图片点击事件前缀
    /**
     * handleUrlScheme matches channel taps by this prefix with a case-sensitive startsWith, and
     * openChannel removes the prefix plus one separator character to get the channel id.
     */
    private final String openChannelPrefix = "openchannel";//频道点击事件前缀
    /**
     * Written by chooseContent from the long-pressed comment.
     */
    private long selectedCommentId = 0;//被选中的评论id：长按复制选择时使用
    /**
     * Boxed Boolean that stays null until initArguments sets it; ArticleWebViewClient unboxes it
     * in both callbacks, so page events depend on initArguments having run.
     */
    private Boolean hasNewsDetail;//是否传入了feeds数据
    /**
     * Read by send: 0 posts a top-level comment through requestV2CommentPost, and any other value
     * posts a reply through requestV2CommentReply.
     */
    private int commentMode;//评论模式--一级评论/二级评论。默认0是一级评论
    /**
     * For a top-level comment this holds the news id (the edit box passes getNewsId); for a reply
     * send parses it as a long comment id.
     */
    private String targetCommentId;//被评论的评论id，被回复的评论id
    /**
     * Floor number passed with a reply request.
     */
    private int replyFloor;//二级评论的楼层
    /**
     * Set when a comment row is tapped; after a reply succeeds, send raises its reply count and
     * shows it again in the second-level popup.
     */
    private SCComment selectedComment;//被选中的评论
    /**
     * Created lazily by the first showCommentEditor call and reused after that; send reads its
     * text, so send depends on the dialog already existing.
     */
    private EditCommentDialogFragment editCommentDialog;//发布评论对话框
    private String clickedUserId;//跳转个人空间界面--点击用户id
    private String articleUrl;//feed地址
    /**
     * Reset to false in initArguments and set true the first time an image is opened while a news
     * item is loaded.
     */
    private boolean hasOpenedImage = false;//是否打开图片浏览页面
    /**
     * Pixel y position returned by the page's getPixel script; the floating author title starts to
     * fade in once the header pager scrolls past it.
     */
    private int scrollOffset = 0;//滚动偏移量
    /**
     * Number of pixels over which the floating title fades from fully transparent to fully opaque;
     * with scrollOffset 300, a scroll y of 310 gives alpha 10 / 20 = 0.5.
     */
    private final int fadeDistance = 20;//标题渐变的距离


    /*****************************************************            加载评论列表--网络请求          **************************************************/
    private void loadComments(long jierId) {
        // jierId 0 asks for the first page and replaces the list; any other value is the id of the
        // last loaded comment and is used as the cursor for the next page.
        api.requestV2Comments(this, newsDetail.getNewsId(), jierId, new HttpCallBack<List<SCComment>>() {
            @Override
            public void onConnectFinish(int status, String msg, List<SCComment> data) {
                super.onConnectFinish(status, msg, data);
                if (ErrorHandler.isSuccessCode(status)) {
                    if (data != null && !data.isEmpty()) {//显示评论成功
                        // A page shorter than ApiManager.kPageSize is taken as the last one, so
                        // load-more is closed; with a page size of 20, a reply of 7 rows ends
                        // paging, while exactly 20 rows leaves it open.
                        if (data.size() < ApiManager.kPageSize) {
                            commentsListView.onLoadMoreComplete(true);
                            commentsListView.setEnables(false);
                        } else {
                            commentsListView.onLoadMoreComplete(false);
                            commentsListView.setEnables(true);
                        }
                        // A refresh replaces everything, including the ten placeholder rows that
                        // initData puts in the adapter.
                        if (jierId == 0) {//刷新评论列表
                            commentAdapter.refreshData(data);
                        } else {//评论加载更多列表
                            commentAdapter.loadMoreData(data);
                        }
                    } else {//提示没有更多
                        // An empty first page clears the placeholder rows; an empty later page
                        // leaves the list as it is and only ends paging.
                        if (jierId == 0) {
                            commentAdapter.refreshData(new ArrayList<SCComment>());
                        }
                        commentsListView.onLoadMoreComplete(true);
                        commentsListView.setEnables(false);
                    }
                } else {
                    // On an error code, loading is finished without marking the end, and the toast
                    // shows the mapped message for the status or, when no mapping exists, the
                    // server message.
                    commentsListView.onLoadMoreComplete(false);
                    String str = ErrorHandler.getErrorMessage(status);
                    str = str == null ? msg : str;
                    showShortToast(str);
                }
            }
        });
    }


    /*****************************************************            向JS注入代码            *****************************************************/
    private void injectJavascript(WebView webView) {
        //为每张图片设置其触发的网址
        webView.loadUrl("javascript:(" + "function(){" + "var imgs=document.getElementById('content')" + ".getElementsByTagName('img');var length=imgs.length;" + "for(var i=0; i < length;i++){img=imgs[i];" + "if(\"ad\" ==img.getAttribute(\"flag\")){" + "var parent = img.parentNode;" + "if(parent.nodeName.toLowerCase() != \"a\")continue;}" + "img.onclick=function(){window.location.href='" + imagePreviewPrefix + ":'+this.src}}" + "})()");//为<img>标签注入触发网址,imagePrefix为该网址前缀
        //为频道标签设置触发网址
        webView.loadUrl("javascript:(document.getElementById('channel').onclick=function(e){e.preventDefault(); window.location.href='openChannel:'+this.getAttribute('data-id')})()");//为<channel>标签注入触发网址
    }

    /**
     * Returns true once the image-preview or channel scheme has been dispatched, and false for any
     * other non-empty URL so that the web client loads it in the same WebView.
     */
    private Boolean handleUrlScheme(String url) {
        Boolean bHandled = false;
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith(imagePreviewPrefix)) {
                openImagePreview(url);
            } else if (url.startsWith(openChannelPrefix)) {//频道点击跳转个人信息界面
                openChannel(url);
            } else {
                return bHandled;
            }
        }
        //空地址同样视为已处理
        bHandled = true;
        return bHandled;
    }


    /*****************************************************            消减评论成功            *****************************************************/
    private void decreaseCommentCount(int num) {
        // Subtracts num and clamps at zero before updating the display; a stored count of 3 with
        // num 5 becomes 0, not -2.
        long commentCount = newsDetail.getAmountOfComments();
        commentCount = commentCount - num;
        commentCount = commentCount > 0 ? commentCount : 0;
        updateCommentCount(commentCount);
    }

    /*****************************************************                增加评论成功            *****************************************************/
    private void incrementCommentCount() {
        //1.获取原评论数
        long commentCount = newsDetail.getAmountOfComments();
        commentCount = commentCount + 1;
        updateCommentCount(commentCount);
    }


    /*****************************************************            变更评论数成功            *****************************************************/
    private void updateCommentCount(long count) {
        // Writes the new count into the model, refreshes both labels, switches between the list
        // and the empty layout, and sets result 4 with the whole updated item so the opening
        // screen can refresh its copy.
        newsDetail.setAmountOfComments(count);
        commentsAmountText.setText("热门评论" + " (" + count + ")");
        // The bottom-bar badge is capped, so 150 shows as "99+" while the heading still reads
        // "热门评论 (150)".
        commentsCountText.setText(count > 99 ? "99+" : String.valueOf(count));
        if (newsDetail.getAmountOfComments() == 0) {
            showNoComments();
        } else {
            showComments();
        }
        //评论数变更完成，设置分发数据
        Bundle bundle = new Bundle();
        bundle.putParcelable("NewsDetail", newsDetail);
        // A later setResult call replaces this one; since result 3 (likes) and result 4 (comments)
        // both carry the same newsDetail object, the item that comes back holds both changes,
        // under the code of the most recent action.
        setResult(4, new Intent().putExtras(bundle));//Result_4--评论数变更返回
    }


    /*****************************************************                   评论列表为空            *****************************************************/
    private void showNoComments() {
        // The empty state also hides the bottom-bar count badge, so no "0" is shown.
        commentsCountText.setVisibility(View.GONE);
        commentsListView.setVisibility(View.GONE);
        noCommentsLayout.setVisibility(View.VISIBLE);//显示无评论布局
    }


    /*****************************************************                   评论列表非空            *****************************************************/
    private void showComments() {
        commentsCountText.setVisibility(View.VISIBLE);
        commentsListView.setVisibility(View.VISIBLE);
        noCommentsLayout.setVisibility(View.GONE);//隐藏无评论布局
    }


    /*****************************************************                   加载内容-图文feeds            *****************************************************/
    private void loadArticleContent() {
        // Network availability is checked only at this moment; when offline, the error layout is
        // shown and no URL is loaded.
        if (AppUtils.isNetworkAvailable(this)) {//网络正常
            webView.loadUrl(articleUrl);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }


    /*****************************************************                   点击查看大图--收集图片url集合(左右滑动方便)            *****************************************************/
    private void collectImageUrls() {
        // Works in two asynchronous steps: the outer callback receives the number of images inside
        // the element with id content, then one evaluateJavascript call per index asks for that
        // image's src, and each result is appended when its callback arrives.
        ValueCallback<String> valueCallback = new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (!TextUtils.isEmpty(value)) {//不为空
                    // evaluateJavascript reports a missing result as the text "null", which would
                    // make parseInt throw, so that case stops here.
                    if (value.equals("null")) {
                        return;
                    }
                    final int imageCount = Integer.parseInt(value);
                    for (int index = 0; index < imageCount; index++) {
                        String strUrl = "javascript:document.getElementById('content').getElementsByTagName('img')[%d].src";
                        // Fills the %d placeholder with the index, so index 2 queries
                        // getElementsByTagName('img')[2].src.
                        strUrl = String.format(strUrl, index);
                        webView.evaluateJavascript(strUrl, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String src) {//匹配第index张图片地址
                                // evaluateJavascript returns strings JSON-quoted, so every double
                                // quote is removed to get the bare URL.
                                String url = src.replaceAll("\"", "");
                                // The check is a case-sensitive suffix match, so a URL ending in
                                // "gif" is left out while one ending in "GIF" is kept.
                                if (!url.endsWith("gif")) {//除GIF图片
                                    imageUrls.add(url);
                                }
                            }
                        });
                    }
                }
            }
        };
        //查找标签内的图片参数
        String str = "document.getElementById('content').getElementsByTagName('img').length";
        //给web注入js函数，获得当前图文内的图片数量
        webView.evaluateJavascript(str, valueCallback);
    }


    /*****************************************************                   点击图片链接            *****************************************************/
    private void openImagePreview(String url) {
        // At least one character must follow the prefix and its separator; "image-preview:" alone
        // is 14 characters, equal to 13 + 1, so it is ignored.
        if (url.length() <= (imagePreviewPrefix.length() + 1)) {
            return;
        }


        // The flag changes only when the activity was opened with a news item; for the about page
        // it stays false.
        if (hasNewsDetail == true && newsDetail != null) {
            if (hasOpenedImage == false) {
                hasOpenedImage = true;
            }
        }


        //取得点击的url值。
        String imageUrl = url.substring((imagePreviewPrefix.length() + 1));
        LogUtil2.e(className, "图片点击地址：" + imageUrl);
        Bundle bundle = new Bundle();
        // toArray copies the list as it stands at tap time, so images whose src callbacks have not
        // yet arrived are missing from the browser's swipe set.
        bundle.putStringArray("imageUrls", imageUrls.toArray(new String[]{}));
        bundle.putString("curImageUrl", imageUrl);
        bundle.putParcelable("NewsDetail", newsDetail);
        openActivity(PhotoBrowserActivity.class, bundle);
        // Replaces the default activity transition with a cross-fade between the article and the
        // photo browser.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /*****************************************************                   点击频道--众包专家            *****************************************************/
    private void openChannel(String url) {
        // Same length rule as openImagePreview: the id must have at least one character after the
        // prefix and separator.
        if (url.length() <= (openChannelPrefix.length() + 1)) {
            return;
        }
        //获取该专家频道ID
        String channelId = url.substring((openChannelPrefix.length() + 1));
        LogUtil2.e(className, "频道ID：" + channelId);
        // The channel id is passed on as a user id, so a channel tap opens that user's profile
        // screen.
        goPersonal(channelId);
    }


    /*****************************************************                是feeds地址            *****************************************************/
    private boolean isArticleUrl(String url) {
        // Only an exact string match with articleUrl counts, so a URL with an extra query,
        // fragment or redirect target does not get the image and channel script injected.
        Boolean bIsArticleUrl = false;
        if (!TextUtils.isEmpty(url)) {
            bIsArticleUrl = url.equals(articleUrl);
        }
        return bIsArticleUrl;
    }


    /*****************************************************                播放视频            *****************************************************/
    private void playVideo() {
        videoContentLayout.setVisibility(View.GONE);
        // The player takes over the cover layout. Its thumbnail is loaded only when a cover
        // exists.
        videoView.setUp(newsDetail.getVideo(), newsDetail.getTitle());
        //加载feeds内封面到播放器
        if (newsDetail.getCovers() != null && newsDetail.getCovers().size() > 0) {
            // The first cover becomes the player's thumbnail, loaded with Glide, while the cover
            // image view used before playback is loaded with Universal Image Loader.
            Glide.with(this).load(newsDetail.getCovers().get(0).getUrl()).into(videoView.thumbImageView);
        }
        // Playback starts immediately instead of waiting for the user to tap the player's own
        // start button.
        videoView.startButton.performClick();//直接开始播放
        videoView.startVideo();
    }


    /*****************************************************                关注该作者            *****************************************************/
    private void toggleAuthorFollow() {
        checkLogin();
        if (publisherUser != null) {//2:作者 3:专家
            // isCancle is sent to the server as the follow action: 1 unfollows an author who is
            // currently followed and 0 follows one who is not.
            int isCancle = 1;//1：不想关注 0：想关注
            if (publisherUser.getFollow(this)) {//之前已经关注作者
                isCancle = 1;
            } else {
                isCancle = 0;
            }
            // The request uses focus type 3 with the publisher's id; the follow state is not
            // changed locally until the callback decides what to broadcast.
            api.requestV2FocusType(this, 3, isCancle, publisherUser.getIdString(), new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (ErrorHandler.isSuccessCode(result.getCode())) {
                        // On success the broadcast carries the opposite of the follow state read
                        // at callback time, which FollowViewManager then shows on every registered
                        // follow view.
                        sendFollowBroadcast(publisherUser.getIdString(), !publisherUser.getFollow(SCArticleActivity.this));
                    } else if (result.getMessage() != null && result.getMessage().contains("已经关注")) {//关注
                        sendFollowBroadcast(publisherUser.getIdString(), true);
                    } else if (result.getMessage() != null && result.getMessage().contains("没有关注")) {//未关注，取消关注
                        sendFollowBroadcast(publisherUser.getIdString(), false);
                    } else if (result.getCode() == 422) {
                        if (!TextUtils.isEmpty(result.getMessage())) {
                            showShortToast(result.getMessage());
                        }
                    }
                }
            });
        }

    }





    /*****************************************************                初始化内容view            *****************************************************/
    @Override
    public View createContentView() {
        // The screen does not build its content in code; getContentLayoutId supplies
        // activity_article, and getLayoutId returns 0.
        return null;
    }


    /*****************************************************                刷新feeds数据           *****************************************************/
    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    @Override
    public void initData(Context ctx) {
        // The adapter is created only once; ten empty SCComment rows fill the list until the first
        // loadComments response replaces them.
        if (commentAdapter == null) {
            //占位评论数据
            List<SCComment> newsCommentslist = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                SCComment newsComment = new SCComment();
                newsCommentslist.add(newsComment);
            }
            commentAdapter = new SCCommentV2Adapter(this, 0, newsCommentslist, null, this);
        }


        // The author does not see follow buttons on their own post; otherwise both follow views
        // get type 2, the publisher id and the current follow state.
        if (publisherUser != null) {
            if (publisherUser.isMySelf()) {
                videoFollowView.setVisibility(View.GONE);
                followView.setVisibility(View.GONE);
            } else {
                videoFollowView.setVisibility(View.VISIBLE);
                followView.setVisibility(View.VISIBLE);
                videoFollowView.setData(2, publisherUser.getIdString(), publisherUser.getFollow(this));
                followView.setData(2, publisherUser.getIdString(), publisherUser.getFollow(this));
            }
        }

        // News type 2 is a short video and uses the video header; every other type is shown as a
        // web article.
        if (newsDetail.getNewsType() != 2) {//MARK:feeds--类型不为小视频
            //用户头像
            ImageLoader.getInstance().displayImage(publisherUser.getAvatar(), userIcon, imageOptions);
            //用户名
            usernameText.setText(TextUtils.isEmpty(publisherUser.getName()) ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : publisherUser.getName());
            //配置webview
            webView.setWebViewClient(new ArticleWebViewClient());
            WebSettings mWebSettings = webView.getSettings();
            // JavaScript must be on for the injected click handlers, image collection and the
            // getPixel call made in onPageFinished.
            mWebSettings.setJavaScriptEnabled(true);
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // The value 0 is WebSettings.MIXED_CONTENT_ALWAYS_ALLOW, so HTTP resources also load
            // inside an HTTPS article page.
            mWebSettings.setMixedContentMode(0);
            // The wide viewport together with overview mode scales the page to the screen width,
            // and the single-column layout reflows the text to match.
            mWebSettings.setUseWideViewPort(true);
            mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            mWebSettings.setLoadWithOverviewMode(true);


            String userAgent = mWebSettings.getUserAgentString();
            // The app id is added to the front of the user agent only once, so calling initData
            // again does not stack another prefix.
            if (!userAgent.startsWith("com.milazo.scapp")) {
                mWebSettings.setUserAgentString("com.milazo.scapp " + userAgent);
            }
            loadArticleContent();//加载url，feeds内容
        } else {//小视频
            //视频标题
            videoTitleText.setText(newsDetail.getTitle());
            //用户头像
            ImageLoader.getInstance().displayImage(publisherUser.getAvatar(), videoUserIcon, imageOptions);
            //用户名
            videoUsernameText.setText(TextUtils.isEmpty(publisherUser.getName()) ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : publisherUser.getName());
            //发布时间
            String temp = TextUtils.isEmpty(newsDetail.getCreateDate()) ? "" : newsDetail.getCreateDate();
            // A gray foreground span covers the whole date text.
            SpannableString stringSpan = new SpannableString("" + temp);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), "".length(), ("".length() + temp.length()), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentTimeText.setText(stringSpan);
            // With no creation date, the time view is hidden instead of showing an empty gray
            // line.
            if (TextUtils.isEmpty(temp)) {
                commentTimeText.setVisibility(View.GONE);
            }
            //视频封面
            if (newsDetail.getCovers() != null && newsDetail.getCovers().size() > 0) {
                // The video cover is loaded only when the item has at least one cover image.
                ImageLoader.getInstance().displayImage(newsDetail.getCovers().get(0).getUrl(), videoCoverImage, imageOptions);
            }
        }

        //评论数量，点赞数量
        long amountofComments = newsDetail.getAmountOfComments();
        commentsAmountText.setText("热门评论" + " (" + amountofComments + ")");
        // Same 99+ cap as updateCommentCount; 100 comments show as "99+".
        commentsCountText.setText(amountofComments > 99 ? "99+" : String.valueOf(amountofComments));
        // The filled heart means the current user already likes this feed; toggleFavorite changes
        // this icon after a successful request.
        zanImageView.setImageResource(newsDetail.getFavorites() ? R.mipmap.heart_choose_bottom : R.mipmap.heart_none_bottom);

        //根据评论数显示评论列表或无评论提示
        if (newsDetail.getAmountOfComments() == 0) {
            showNoComments();
        } else {
            showComments();
        }


        //刷新评论列表
        loadComments(0);
        // The adapter attached here still holds the placeholder rows; the loadComments(0) request
        // issued just above replaces them when it returns.
        commentsListView.setAdapter(commentAdapter);
        commentsListView.setOnItemClickListener(this);
        commentsListView.setEnables(true);
        commentsListView.setOnLoadListener(new SCLoadableListView.OnLoadListener() {
            @Override
            public void onLoading() {
                // Load-more passes the id of the last row as its cursor, so the next page
                // continues after whatever the list currently ends with.
                loadComments(((SCComment) commentAdapter.getItem(commentAdapter.getCount() - 1)).getCommentId());
            }
        });

        // Autoplay runs in one of two ways. The inWIFI path plays only when Wi-Fi is actually
        // connected, while in4G_WIFI plays on any network. playVideo reads covers.get(0) and the
        // video, so it runs only for the short video type.
        AppUtils.applyAutoSwitchPolicy(this, new AppUtils.NetworkSwitchCallback() {
            @Override
            public void inWIFI() {
                if (newsDetail.getNewsType() == 2 && AppUtils.isWifiConnected(SCArticleActivity.this)) {
                    playVideo();
                }
            }

            @Override
            public void in4G_WIFI() {
                if (newsDetail.getNewsType() == 2) {
                    playVideo();
                }
            }

            // When autoplay is turned off nothing starts; the video plays only when the user taps
            // the play button.
            @Override
            public void close() {

            }
        });

    }


    /*****************************************************                传入数据            *****************************************************/
    @Override
    public void initArguments(Bundle bundle) {
        // Result 1 is the default when nothing changes; a later like or comment change replaces it
        // with result 3 or 4.
        setResult(1);//默认返回结果
        if (bundle != null) {//有数据
            // When the bundle exists but has no "NewsDetail" key, newsDetail and articleUrl both
            // stay null.
            hasNewsDetail = bundle.containsKey("NewsDetail");
            if (hasNewsDetail) {//获取数据
                newsDetail = bundle.getParcelable("NewsDetail");
                // requireNonNull throws a NullPointerException if the key is present but maps to
                // null.
                publisherUser = Objects.requireNonNull(newsDetail).getPublisherUser();
                // The article page is the H5 base URL plus "/articles/" plus the news id;
                // isArticleUrl compares loaded pages against this exact string.
                articleUrl = SCApplication.h5Url + "/articles/" + Objects.requireNonNull(newsDetail).getNewsId();
            }
        } else {
            // Without a bundle the WebView shows the about page, and because hasNewsDetail is
            // false, every link loads directly with no scheme handling.
            hasNewsDetail = false;
            articleUrl = SCApplication.h5Url + "/about";//默认公司信息地址
        }
        hasOpenedImage = false;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_article;
    }


    /*****************************************************                初始化控件点击监听             *****************************************************/
    @Override
    public void initView(View contentView) {
        // The layout has its own title row and back arrow, so the base activity's title bar is
        // hidden.
        titleBar.setVisibility(View.GONE);//取消顶部返回Bar
        videoView = contentView.findViewById(R.id.scVideoView);
        // The video header shows its own title text, so the player's built-in title view is
        // hidden.
        videoView.titleTextView.setVisibility(View.GONE);
        //视频背景
        videoLayout = contentView.findViewById(R.id.rl_video);
        //返回箭头
        videoBackButton = contentView.findViewById(R.id.img_back_video);
        //标题文本
        videoTitleText = contentView.findViewById(R.id.tv_video_title);
        //标题
        videoTitleLayout = contentView.findViewById(R.id.rl_video_title);
        //用户头像
        videoUserIcon = contentView.findViewById(R.id.img_user_icon_video);
        //用户名
        videoUsernameText = contentView.findViewById(R.id.tv_username_video);
        //发布时间
        commentTimeText = contentView.findViewById(R.id.tv_comment_time);
        //关注
        videoFollowView = contentView.findViewById(R.id.fv_follow_video);
        // Both follow views share the tag "FOLLOW_INFO_ARTICLE", and onDestroy unregisters that
        // tag from FollowViewManager.
        videoFollowView.setTag("FOLLOW_INFO_ARTICLE");
        //播放容器
        videoContentLayout = contentView.findViewById(R.id.rl_video_content);
        //视频封面
        videoCoverImage = contentView.findViewById(R.id.video_image);
        //播放按钮
        playButtonImage = contentView.findViewById(R.id.logo_play);

        //顶部标题
        titleLayout = contentView.findViewById(R.id.rl_title);
        //返回键
        backButton = contentView.findViewById(R.id.img_back);
        //jier标题--滑动时显示
        jierTitleLayout = contentView.findViewById(R.id.rl_title_jier);
        //头像
        userIcon = contentView.findViewById(R.id.img_user_icon);
        //关注
        followLayout = contentView.findViewById(R.id.rl_follow);
        followView = contentView.findViewById(R.id.fv_follow);
        followView.setTag("FOLLOW_INFO_ARTICLE");




        usernameText = contentView.findViewById(R.id.tv_username);
        //feeds
        webView = contentView.findViewById(R.id.webview);
        commentsAmountText = contentView.findViewById(R.id.tv_comments_amount);


        //下拉效果
        headerViewPager = contentView.findViewById(R.id.scrollableLayout);
        commentsListView = findViewById(R.id.listview_comments);
        noCommentsLayout = contentView.findViewById(R.id.rl_no_comments);//无评论布局
        networkErrorLayout = contentView.findViewById(R.id.network_error);


        //底部工具栏
        bottomBar = contentView.findViewById(R.id.rl_bottom_bar);
        //编辑
        editCommentText = contentView.findViewById(R.id.tv_to_edit_comment);
        bottomCommentsLayout = contentView.findViewById(R.id.rl_bottombar_comments);
        commentsCountText = contentView.findViewById(R.id.tv_amount_ofcomments);
        bottomZanLayout = contentView.findViewById(R.id.rl_bottombar_zan);
        zanImageView = contentView.findViewById(R.id.img_zan_bar);
        shareLayout = contentView.findViewById(R.id.rl_sharenews);


        //返回键
        videoBackButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        userIcon.setOnClickListener(this);
        followView.setOnClickListener(this);
        videoFollowView.setOnClickListener(this);
        editCommentText.setOnClickListener(this);
        bottomCommentsLayout.setOnClickListener(this);
        bottomZanLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        videoUserIcon.setOnClickListener(this);
        playButtonImage.setOnClickListener(this);


        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250)).build();


        // Tells the header pager that the comments list is the view scrolling under the header, so
        // scrolling passes between the page and the list.
        headerViewPager.setCurrentScrollableContainer(new HeaderScrollHelper.ScrollableContainer() {
            @Override
            public View getScrollableView() {
                return commentsListView;
            }
        });


        //配置feeds 小视频界面
        if (newsDetail.getNewsType() != 2) {//MARK:feeds--非小视频
            // In article mode the whole video header is hidden and the floating author title is
            // driven by scroll position.
            videoLayout.setVisibility(View.GONE);
            videoTitleText.setVisibility(View.GONE);
            videoTitleLayout.setVisibility(View.GONE);
            headerViewPager.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
                @Override
                public void onScroll(int currentY, int maxY) {
                    // Past scrollOffset, alpha grows by 1 / fadeDistance per pixel and is capped
                    // at 1: with offset 300, y 310 gives 0.5 and y 330 gives 1.
                    if (currentY >= scrollOffset) {
                        double alpha = (currentY - scrollOffset) * 1.0 / fadeDistance;
                        jierTitleLayout.setVisibility(View.VISIBLE);
                        jierTitleLayout.setAlpha(alpha > 1 ? 1 : (float) alpha);
                    } else {
                        // Below scrollOffset, alpha falls the same way: y 290 gives 0.5 and y 280
                        // gives 0, which hides the title; a negative alpha, such as y 275, clamps
                        // the alpha to 0 but keeps the layout visible.
                        double alpha = (1.0 - (scrollOffset - currentY) * 1.0 / fadeDistance);
                        if (jierTitleLayout.getVisibility() == View.VISIBLE) {
                            jierTitleLayout.setAlpha(alpha > 0 ? (float) alpha : 0);
                            if (alpha == 0) {
                                jierTitleLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            });


        } else {//MARK:小视频--状态栏设为黑色
            // Video mode switches to a black status bar, hides the article title and WebView, and
            // shows the video header.
            StatusBarUtil.setStatusBarColor(this, Color.BLACK, false);
            titleLayout.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);
            videoLayout.setVisibility(View.VISIBLE);
            videoTitleText.setVisibility(View.VISIBLE);
            videoTitleLayout.setVisibility(View.VISIBLE);
        }
    }


    /*****************************************************                分享feeds            *****************************************************/
    public void showShareMenu() {
        // The share popup is created once; the isMySelf flag of the post's author is passed to it.
        if (shareFrag == null) {
            shareFrag = new SCShareFrag_New(this, newsDetail.getPublisherUser().isMySelf(), false, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The share image is the first cover URL if it exists and is non-empty, otherwise an empty
        // string.
        String imgurl = "";
        if (newsDetail.getCovers()!=null && newsDetail.getCovers().size()!=0) {
            SCStatusImage statusImage = newsDetail.getCovers().get(0);
            if (statusImage != null && !TextUtils.isEmpty(statusImage.getUrl())) {
                imgurl = statusImage.getUrl();
            }
        }
        shareFrag.setShareData(false, newsDetail.getShareUrl(), newsDetail.getTitle(), newsDetail.getNewsId(), newsDetail.getPublishTime(), imgurl);
        shareFrag.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the window behind the popup.
        AppUtils.dimWindow(this);
    }


    @Override
    public void widgetClick(View view) {//点击事件监听
        // The outer switch groups the ids handled by the inner switch; user icons, the edit box
        // and the follow views are handled by their own cases.
        switch (view.getId()) {
            case R.id.rl_bottombar_comments:
            case R.id.img_back:
            case R.id.rl_bottombar_zan:
            case R.id.rl_sharenews:
            case R.id.img_back_video:
            case R.id.logo_play:
                switch (view.getId()) {
                    case R.id.img_back:
                    case R.id.img_back_video:
                        finish();
                        break;
                    case R.id.rl_bottombar_zan:
                        // Passes 1 when the feed is already liked (cancel) and 0 when it is not
                        // (like); the heart icon changes only after the server confirms.
                        toggleFavorite(2, newsDetail.getFavorites() ? 1 : 0, newsDetail.getNewsId(), null, 0);
                        break;
                    case R.id.rl_bottombar_comments:
                        // Scrolls the header pager to the on-screen y of the comments heading.
                        headerViewPager.scrollToPosition((int) commentsAmountText.getY());
                        break;
                    case R.id.logo_play://播放按钮
                        playVideo();
                        break;
                    case R.id.rl_sharenews:
                        showShareMenu();
                        break;
                }
                break;
            case R.id.img_user_icon:
            case R.id.img_user_icon_video:
                clickedUserId = publisherUser.getIdString();
                goPersonal(publisherUser.getIdString());
                break;

            case R.id.tv_to_edit_comment:
                // The editor opens only for a logged-in user, in mode 0 with the news id as the
                // target.
                if (checkLogin()) {
                    showCommentEditor(0, null, newsDetail.getNewsId(), 0, null);
                }
                break;
            case R.id.fv_follow:
            case R.id.fv_follow_video:
                // Both the article and the video follow button send the same follow toggle for the
                // publisher.
                toggleAuthorFollow();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Jzvd consumes the back press while a player is in full screen, leaving it instead of
        // closing the activity.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the follow views that were tagged in initView.
        FollowViewManager.getInstance().removeFollows("FOLLOW_INFO_ARTICLE");
    }


    /*****************************************************                点击评论列表            *****************************************************/
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter still counts its placeholder rows, so before the first page arrives this
        // check does not stop a tap on an empty row.
        if (commentAdapter.isEmpty()) {
            return;
        }
        SCComment comment = (SCComment) commentAdapter.getItem(position);
        if (comment == null) {
            return;
        }
        // Kept so a later reply can update this comment's reply count and show the popup again.
        selectedComment = comment;
        // The second-level popup is created once and refilled with the tapped comment every time.
        if (twoLevelPopup == null) {
            twoLevelPopup = new TwoLevelCommentsPopup(this);
        }
        twoLevelPopup.setCommentsItemClickListener(this);
        twoLevelPopup.setData(comment);
        twoLevelPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Dims the window behind the popup.
        AppUtils.dimWindow(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every Jzvd player when the activity leaves the foreground.
        Jzvd.releaseAllVideos();
    }



    /*****************************************************                举报被选中的评论            *****************************************************/
    public void reportSelectedComment() {
        // Reports the comment picked by the last chooseContent call, then closes both content
        // popups and the second-level popup.
        if(pendingComment != null){
            SCAccusationActivity.startForComment(this,pendingComment,false);
        }
        dismissPopups();
        dismissTwoLevelPopup();
    }


    /*****************************************************                消失评论弹窗内容            *****************************************************/
    public void dismissPopups() {
        if (contentPopup != null) {
            contentPopup.dismiss();
        }
        if (bottomContentPopup != null) {
            bottomContentPopup.dismiss();//关闭弹窗
        }
    }


    /*****************************************************                关闭二级评论弹窗                 *****************************************************/
    public void dismissTwoLevelPopup() {
        if (twoLevelPopup != null) {
            twoLevelPopup.dismiss();
        }
    }


    /*****************************************************                条目选择取消--内容恢复原状                 *****************************************************/
    public void resetCommentBackground() {
        // Clears the highlight that chooseContent put on the long-pressed text; it relies on
        // chooseContent having set selectedTextView.
        selectedTextView.setBackgroundColor(Color.TRANSPARENT);
    }



    /*****************************************************               绘制点赞评论框背景，发布评论 case:0             *****************************************************/
    @Override
    public void chooseContent(int type, boolean secondFlag, TextView textView, SCComment comment, boolean isData) {//点赞、评论、举报按钮
        // Any popup still open is closed first, then the long-pressed text is highlighted and
        // remembered for copy, report and delete.
        dismissPopups();
        selectedTextView = textView;
        pendingComment = comment;
        selectedCommentId = comment.getCommentId();//评论ID
        // sSelf is true only when isData is false and the comment's publisher is the current user;
        // it selects the wider menu layout.
        boolean sSelf = !isData && comment.getPublisherUser() != null && comment.getPublisherUser().isMySelf();
        selectedTextView.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));//聚焦

        if (type == 0) {//0：一级评论时--条目餐单
            if (contentPopup == null) {//实例化一个弹窗
                contentPopup = new ChooseContentPopup(this);
            }
            contentPopup.isSelf(sSelf);
            contentPopup.update();
            contentPopup.setContent(textView.getText().toString().trim());
            contentPopup.getFromType_Data(type, false, null);
            // The horizontal offset centers a popup 205 dp wide (own comment) or 137 dp wide over
            // the text; at density 2 with 600 px of text, 300 - 274 / 2 gives 163 px.
            int offset = selectedTextView.getWidth() / 2 - DensityUtil.dip2px(this, sSelf ? 205 : 137) / 2;//求宽度偏移量
            // showAsDropDown anchors below the view, so a negative y of the text height plus 43 dp
            // lifts the popup above the comment.
            int y = -(selectedTextView.getHeight() + DensityUtil.dip2px(this, 43));
            contentPopup.showAsDropDown(selectedTextView, offset, y);
        } else {//二级评论
            if (bottomContentPopup == null) {
                bottomContentPopup = new ChooseContentPopup(this);
            }
            bottomContentPopup.isSelf(sSelf);
            bottomContentPopup.update();
            bottomContentPopup.setContent(textView.getText().toString().trim());
            int offset = selectedTextView.getWidth() / 2 - DensityUtil.dip2px(this, sSelf ? 205 : 137) / 2;
            int[] location = new int[2];
            // Replies sit inside the second-level popup, so the menu is placed with absolute
            // screen coordinates, 43 dp above the text's top edge.
            selectedTextView.getLocationOnScreen(location);
            int y = DensityUtil.dip2px(this, 43);
            bottomContentPopup.getFromType_Data(type, secondFlag, comment);
            // The reply menu is shown only while a second-level popup exists.
            if (twoLevelPopup != null) {
                bottomContentPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.LEFT | Gravity.TOP, location[0] + offset, location[1] - y);
            }
        }
    }


    /*****************************************************               展示个人界面            *****************************************************/
    @Override
    public void goPersonal(String uid) {
        // Opens the profile screen for the given user id.
        SCAccountCenter.start2(this, uid);
    }


    /*****************************************************               发布评论             *****************************************************/
    public void showCommentEditor(int type, String str1, String str2, int floor, SCComment comment) {
        // Mode, target and floor are stored before the dialog opens, because send reads them when
        // the user submits.
        commentMode = type;
        targetCommentId = str2;
        replyFloor = floor;
        FragmentManager fm = getSupportFragmentManager();
        if (editCommentDialog != null) {
            // A second request while the editor is showing is ignored, so the dialog is never
            // shown twice.
            if (editCommentDialog.isEditCommentDialogShowing()) {//评论项已经显示，就不再显示
                return;
            }
        } else {
            editCommentDialog = new EditCommentDialogFragment(this);
        }
        //标记，传递评论参数
        Bundle bundle = new Bundle();
        // The dialog always receives type 0 in its arguments, whatever mode was stored above.
        bundle.putInt("type", 0);
        editCommentDialog.setArguments(bundle);
        // str1 becomes the input hint.
        editCommentDialog.setEditCommentHint(str1);
        editCommentDialog.show(fm, EditCommentDialogFragment.TAG);
        AppUtils.dimWindow(this);
    }


    /*****************************************************               删除该条评论             *****************************************************/
    public void deleteComment(int type, boolean str2, SCComment selectedComment) {
        // Type 0, or the flag set, deletes the long-pressed top-level comment; otherwise the reply
        // passed in is deleted.
        if (type == 0 || str2) {
            if (pendingComment != null) {//一级评论
                api.requestV2CommentDelete(this, pendingComment, new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            //关闭二级评论弹窗
                            if (twoLevelPopup != null) {
                                twoLevelPopup.dismiss();
                            }
                            // The comment is removed from the adapter's own list locally; the list
                            // is not reloaded from the server.
                            commentAdapter.getList_comments().remove(pendingComment);
                            commentAdapter.notifyDataSetChanged();
                            // A top-level comment takes its replies with it, so the count falls by
                            // replies plus one; a comment with 4 replies lowers the total by 5.
                            decreaseCommentCount((int) (pendingComment.getAmountOfReplies() + 1));
                            if (newsDetail.getAmountOfComments() == 0) {
                                showNoComments();
                            } else {
                                showComments();
                            }
                        }
                    }
                });
            }
        } else if (selectedComment != null) {//二级评论
            api.requestV2CommentDelete(this, selectedComment, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (ErrorHandler.isSuccessCode(result.getCode())) {
                        // A reply removes exactly one from the total, then the second-level popup
                        // drops it from its own list.
                        decreaseCommentCount(1);
                        if (twoLevelPopup != null) {
                            twoLevelPopup.deleteCommentSucc(selectedComment);
                            for (SCComment newsComment : commentAdapter.getList_comments()) {
                                if (newsComment.getCommentId() == (twoLevelPopup.getData().getCommentId())) {
                                    twoLevelPopup.getData();
                                }
                            }
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }


    /*****************************************************               收藏 关注 点赞     type  1点赞评论 2feeds 3专栏家             *****************************************************/
    public void toggleFavorite(int type, int isfavorites, String about_Id, SCComment comment, int isChild) {
        // Checks the login state before the request is sent.
        checkLogin();//检测登陆状态

        // The like count is read before the request; the callback adds or removes one from this
        // snapshot, so 5 becomes 6 or 4.
        final long count = type == 1 && comment != null ? comment.getAmountOfFavorites() : 0;

        api.requestV2FocusType(this, type, isfavorites, about_Id, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // Only type 1 (comment) and type 2 (feed) update local state; for any other
                    // type a successful request changes nothing here.
                    switch (type) {
                        case 1:// type =1 点赞评论
                            // isChild 0 means a top-level comment, which is updated in place and
                            // refreshed in both the main list and the popup's list.
                            if (isChild == 0) {//一级评论
                                if (comment.getFavorites()) {
                                    comment.setFavorites(false);
                                    // The count is lowered only when it is at least 1, so it never
                                    // goes below 0.
                                    if ((int) count >= 1) {
                                        comment.setAmountOfFavorites(count - 1);
                                    }
                                } else {
                                    comment.setFavorites(true);
                                    comment.setAmountOfFavorites(count + 1);//点赞数自增
                                }
                                if (twoLevelPopup != null) {
                                    twoLevelPopup.refreshZanStatus(comment);
                                }
                                commentAdapter.notifyDataSetChanged();
                                if (twoLevelPopup != null && twoLevelPopup.getAdapter() != null) {
                                    twoLevelPopup.getAdapter().notifyDataSetChanged();
                                }

                            } else {//二级评论
                                // For a reply, the popup updates its own row from the comment
                                // object.
                                if (twoLevelPopup != null) {
                                    twoLevelPopup.refreshListZansStatus(comment);
                                }
                            }
                            break;

                        case 2://feeds点赞
                            Bundle bundle = new Bundle();
                            // The feed's like flag and count are flipped locally after the server
                            // confirms, with the same no-negative rule for the count.
                            long amountOfLikes = newsDetail.getAmountOfFavorites();
                            if (newsDetail.getFavorites()) {
                                newsDetail.setFavorites(false);
                                if ((int) amountOfLikes >= 1) {
                                    newsDetail.setAmountOfFavorites(amountOfLikes - 1);
                                }
                            } else {
                                newsDetail.setFavorites(true);
                                newsDetail.setAmountOfFavorites(amountOfLikes + 1);
                            }
                            //点赞数变更完成，回调上层页面
                            bundle.putParcelable("NewsDetail", newsDetail);
                            // Result 3 hands the updated item back to the opening screen so its
                            // like count matches.
                            setResult(3, new Intent().putExtras(bundle));//Result_3--点赞数变更返回
                            zanImageView.setImageResource(newsDetail.getFavorites() ? R.mipmap.heart_choose_bottom : R.mipmap.heart_none_bottom);
                            break;
                    }
                } else {
                    // On failure the server message is shown, if there is one, and nothing local
                    // changes.
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        showShortToast(result.getMessage());
                    }
                }
            }
        });
    }


    /*****************************************************               条目点赞             *****************************************************/
    @Override
    public void toZan(SCComment comment, int isChild) {
        // Sends 1 to cancel an existing like and 0 to add one, with the comment id as a string.
        toggleFavorite(1, comment.getFavorites() ? 1 : 0, String.valueOf(comment.getCommentId()), comment, isChild);
    }

    @Override
    public void send() {

        // The text comes from the dialog created in showCommentEditor.
        final String content = editCommentDialog.getContent();
        // Mode 0 posts a top-level comment; on success the first page is reloaded so the new
        // comment appears, and the total count rises by one.
        if (commentMode == 0) {
            api.requestV2CommentPost(this, content, targetCommentId, new HttpCallBack<SCComment>() {
                @Override
                public void onConnectFinish(int status, String msg, SCComment comment) {
                    super.onConnectFinish(status, msg, comment);
                    if (ErrorHandler.isSuccessCode(status)) {//发布成功
                        showShortToast(getResources().getString(R.string.coment_commit_succ));
                        SCArticleActivity.this.editCommentDialog.hidePopComment();
                        loadComments(0);//刷新评论
                        incrementCommentCount();
                    } else if (TextUtils.isEmpty(msg)) {
                        showShortToast(getResources().getString(R.string.coment_commit_fail));
                    } else {
                        showShortToast(msg);
                    }
                }
            });
        } else {//二级评论回复
            // Long.parseLong throws a NumberFormatException if targetCommentId is not a number.
            api.requestV2CommentReply(this, content, Long.parseLong(targetCommentId), replyFloor, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (ErrorHandler.isSuccessCode(result.getCode())) {//发布成功
                        showShortToast(getResources().getString(R.string.coment_commit_succ));
                        SCArticleActivity.this.editCommentDialog.hidePopComment();
                        incrementCommentCount();
                        //处理二级评论--增加评论数量成功
                        selectedComment.setAmountOfReplies(selectedComment.getAmountOfReplies() + 1);
                        twoLevelPopup.setData(selectedComment);
                        twoLevelPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        AppUtils.dimWindow(SCArticleActivity.this);
                    } else if (TextUtils.isEmpty(result.getMessage())) {
                        showShortToast(getResources().getString(R.string.coment_commit_fail));
                    } else {
                        showShortToast(result.getMessage());
                    }
                }
            });
        }
    }


    /*****************************************************              内置webview客户端             *****************************************************/
    public class ArticleWebViewClient extends WebViewClient {
        /**
         * After any page load with a news item, the article page itself gets the click script and
         * then has its images collected, and every page is asked for the y position of its title
         * through getPixel.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (hasNewsDetail) {
                if (isArticleUrl(url)) {
                    //向JS注入代码
                    injectJavascript(view);
                    //设置触发网址后，再收集图片网址
                    collectImageUrls();
                }
                //获取被隐藏的title位置
                String js = "javascript:getPixel()";
                webView.evaluateJavascript(js, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The reply is expected as a quoted comma list; the first and last
                        // characters (the quotes) are removed and the second value is used, so
                        // "\"0,150\"" gives 150.
                        StringBuffer buffer = new StringBuffer(value);
                        String[] pxs = buffer.toString().substring(1, buffer.length() - 1).split(",");
                        if (pxs != null && pxs.length > 1) {
                            scrollOffset = Integer.valueOf(pxs[1]);
                            // The value is in dp and becomes pixels by multiplying with the
                            // integer part of R.dimen.dp_1; 150 times 3 gives 450 at 3 px per dp.
                            scrollOffset = scrollOffset * (int) (getResources().getDimension(R.dimen.dp_1));
                        }
                    }
                });
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Always returns true, so the WebView never follows a link by itself: custom schemes
            // are handled in the app, and every other URL, or any URL when no news item was given,
            // is loaded into this same view.
            if (!hasNewsDetail || !handleUrlScheme(url)) {
                view.loadUrl(url);
            }
            return true;
        }
    }


}
