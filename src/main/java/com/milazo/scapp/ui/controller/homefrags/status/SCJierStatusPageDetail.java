/*
 * Shows one post ("status") in full: its publisher header, its text, its pictures laid out by how
 * many there are, and a two-page pager listing its comments and its likes. From this screen the
 * user can like, comment, reply, follow the publisher, share, report and delete. The caller opens
 * it through start or startById, which set the static fields currentStatus, pendingStatusId and
 * initialTab. initData then requests the detail by id, and bindView fills every view from the
 * returned status. Each action sends a request through api and, on a 200 code, edits currentStatus
 * in place, refreshes the matching pager page and counter, and calls setResult with the status
 * under "JierDetail" (2 after a like change, 3 after a comment change).
 */
package com.milazo.scapp.ui.controller.homefrags.status;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.base.SCBaseSteepStatusBarActivity;
import com.milazo.scapp.ui.controller.PhotoBrowserActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.ChooseContentPopup;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.SCCustomTitleBar;
import com.milazo.scapp.ui.view.SCShareFrag_New;
import com.milazo.scapp.ui.view.btn_follow.FollowView;
import com.milazo.scapp.ui.view.btn_follow.FollowViewManager;
import com.milazo.scapp.ui.view.nested.NestedParentView;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.DisplayUtils;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 动态的详情Page
 */
public class SCJierStatusPageDetail extends SCBaseSteepStatusBarActivity implements EditCommentDialogFragment.SendCommentInterFace {

    //动态Status信息
    public static SCJierStatus currentStatus = null;

    //动态发布者信息
    private static SCJierInfo pusherInfo;
    //跳转界面的tab
    public static int initialTab;
    //按id打开时的动态id
    public static String pendingStatusId;

    private 	FollowView followView;
    //动态内容
    private TextView contentText;
    //图片父布局
    private LinearLayout picsLayout;
    //显示单张图片的对象
    private RoundImageView singleImageView;
    //显示四张图片的对象
    private ConstraintLayout fourPicsLayout;
    //下滑界面的整体布局
    private NestedParentView nestedParent;
    //上面部分的整体布局
    private LinearLayout topViewLayout;
    //指示器的整体布局
    private LinearLayout indicatorLayout;
    //评论部分的整体布局
    private RelativeLayout commentsTabLayout;
    //赞的部分的整体布局
    private RelativeLayout zansTabLayout;
    //评论的文本
    private TextView commentCountText;
    //赞的文本
    private TextView zanCountText;
    //评论的指示器
    private View commentIndicator;
    //赞的指示器
    private View zanIndicator;
    /**
     * Page 0 holds the comments list and page 1 the likes list; the like and comment handlers cast
     * pageFragments entries by these positions.
     */
    private ViewPager pager;
    //写评论的文本
    private TextView editCommentText;
    //分享的
    private 	RelativeLayout shareLayout;
    //赞整体布局
    private RelativeLayout zanBarLayout;
    //显示赞的状态
    private ImageView zanIcon;
    //弹出的菜单
    private ChooseContentPopup contentPopup;
    //分享弹窗
    private SCShareFrag_New shareDialog;

    // 图片排列类型
    private int layoutType;
    //屏幕宽度
    private int screenWidth;
    //内容宽度
    private int contentWidth;
    //九宫格单张图片的边长
    private int imageSize;
    //九宫格图片的布局参数
    private LinearLayout.LayoutParams imageLayoutParams;

    //打开的用户主页的guid
    private String targetUserId;

    //显示图片的格式
    private DisplayImageOptions imageOptions;

    /**
     * The TextView tinted gray while the long-press popup is open; clearAnchor turns it back to
     * transparent.
     */
    private TextView anchorText;

    /**
     * Created on first use and reused afterwards, so its hint and arguments are set again on each
     * showEditComment call.
     */
    private EditCommentDialogFragment editDialog;

    /**
     * Target id and comment type kept between showEditComment and send(), since the dialog calls
     * send() without arguments; type 0 comments on the post itself and type 1 replies to the
     * comment whose id is stored here.
     */
    private long replyTargetId;
    private int replyType;

    //头像
    private CircleImageView avatarView;

    //用户名
    private TextView nameText;
    //标签
    private TextView tagText;
    //发布的时间
    private TextView dateText;

    //图片的容器
    private ArrayList<String> imageUrls;
    //界面的集合
    List<Fragment> pageFragments = new ArrayList<>();
    //当前页面
    private int currentPage = 0;

    /**
     * openPhotoBrowser refills this list on each tap; creating it here keeps it non-null before
     * the first one.
     */
    public  SCJierStatusPageDetail(){
        imageUrls = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * All of the screen's views come from this layout; initView looks them up by id.
     */
    @Override
    public int getContentLayoutId() {
        return R.layout.activity_scjier_status_page_detail;
    }

    @Override
    public View createContentView() {
        return null;
    }

    //绑定内容
    private void bindView(){

        //得到SCU发布者信息
        pusherInfo = currentStatus.getJierInfo();
        //计算排列类型
        computeLayoutType();
        //判断布局排列类型
        switch (layoutType) {
            //四张图片布局
            case 3:
                //填充布局界面
                fourPicsLayout = (ConstraintLayout) LayoutInflater.from(this).inflate(R.layout.item_pic_four, null, false);
                //添加到布局内
                picsLayout.addView(fourPicsLayout);
                // This container is inflated once here, and bindFourImages later fills its first
                // four children, which it casts to RoundImageView.
                break;
            //单张图片
            case 2:
                //初始化对象
                singleImageView = new RoundImageView(this);
                //设置布局的样式
                singleImageView.setMode_data(2, 2);
                //添加到picsLayout中
                picsLayout.addView(singleImageView);
            // Layout type 4 adds nothing here because bindMoreImages clears picsLayout and builds
            // its own rows; types 1 and 6 show no pictures.
            default:
                break;
        }

        //是否点赞
        zanIcon.setSelected(currentStatus.getFavorites());
        //设置界面
        setupPager();
        //内容的长按事件
        if(!TextUtils.isEmpty(currentStatus.getContent())){
            // The long-press popup is wired only when there is text, so a post without text has no
            // popup on its body.
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    //显示评论的内容
                    List<TextView> textList=new ArrayList<>();
                    textList.add(contentText);
                    // An id of -1 with a null comment marks the post body rather than a comment;
                    // showCommentMenu then treats the user as not the author and, with a one-view
                    // list, centers the popup over contentText.
                    showCommentMenu(-1,null,textList,currentStatus.getContent());
                    return true;
                }
            });
        }
        //给赞的按钮添加点击事件
        zanBarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点赞
                toggleLike(currentStatus.getStatusId(),currentStatus.getFavorites()?1:0);
            }
        });

        // Set up after the data arrives because the share action reads the loaded status and its
        // first image URL.
        setupTitleBar();

        //格式化时间
        String time = ContentFormatter.formatSmartTime(currentStatus.getCreatedAt());
        // An empty formatted time hides the date row instead of leaving a blank line.
        dateText.setText(time);
        dateText.setVisibility(TextUtils.isEmpty(time) ?  View.GONE : View.VISIBLE);

        // The follow button, the counters and the header taps need a publisher; without one the
        // date and follow button are hidden and the counters are not filled.
        if (pusherInfo != null) {
            ImageLoader.getInstance().displayImage(pusherInfo.getAvatar(), avatarView, imageOptions);
            nameText.setText(TextUtils.isEmpty(pusherInfo.getName()) ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : pusherInfo.getName());
            // The follow button is hidden on the user's own post; on anyone else's it gets the
            // publisher's id and current follow state.
            if(pusherInfo.isMySelf()){
                followView.setVisibility(View.GONE);
            }else{
                followView.setVisibility(View.VISIBLE);
                followView.setData(1,pusherInfo.getIdString(), pusherInfo.getFollow(this));
            }

            //评论数
            commentCountText.setText("评论 " + currentStatus.getCommentViewList().size());
            //点赞数
            zanCountText.setText("点赞 " + currentStatus.getFavoriteUsers().size());

            //给头像添加点击的监听事件
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing true stores this id in targetUserId before the profile opens.
                    openUserProfile(pusherInfo.getIdString(), true);
                }
            });

            //给关注按钮添加点击的监听事件
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The follow state is read at tap time rather than bind time, so the request
                    // carries the state at the moment of the tap.
                    toggleFollow(pusherInfo.getFollow(SCJierStatusPageDetail.this), pusherInfo.getIdString());
                }
            });
        } else {
            dateText.setVisibility(View.GONE);
            followView.setVisibility(View.GONE);
        }
        //设置文本内容
        contentText.setText(TextUtils.isEmpty(currentStatus.getContent()) ? "" : currentStatus.getContent());
        //设置文本是否显示
        contentText.setVisibility(TextUtils.isEmpty(currentStatus.getContent()) ? View.GONE : View.VISIBLE);
        //绑定图片
        bindImagesByType(currentStatus);
        //得到父容器
        picsLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the height is read after picsLayout has been laid out with its new
                // pictures; reading it directly here would give the height from before layout.
                nestedParent.setTopViewHeight(picsLayout.getMeasuredHeight());
            }
        });

        // initialTab picks the opening view: 0 shows comments at the top, 1 shows comments with
        // the header scrolled away, and 2 shows likes with the header scrolled away; other values
        // leave the pager on its first page.
        switch (initialTab) {
            case 0:
                pager.setCurrentItem(0);
                break;
            case 1:
                // Queued after the picsLayout runnable, so setTopViewHeight has already run and
                // getTopViewHeight returns the pictures' height when this scroll happens.
                nestedParent.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedParent.scrollTo(0,nestedParent.getTopViewHeight());
                    }
                });
                pager.setCurrentItem(0);
                break;
            case 2:
                nestedParent.post(new Runnable() {
                    @Override
                    public void run() {
                        nestedParent.scrollTo(0,nestedParent.getTopViewHeight());
                    }
                });
                pager.setCurrentItem(1);
                break;
            default:
                break;
        }

        // The progress indicator is removed 400 ms after binding, after the posted layout and
        // scroll runnables have run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        }, 400);
    }

    /**
     * Fetches the full status each time the screen initializes. The id comes from the status
     * handed to start when there is one, otherwise from pendingStatusId. On a 200 code the
     * response replaces currentStatus and bindView fills the views; any other code closes the
     * progress indicator and shows the server message if there is one.
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void initData(Context accessActivity) {
        showProgress();

        String statusId = currentStatus != null ? String.valueOf(currentStatus.getStatusId()) : pendingStatusId;
        //网络请求
        api.requestV2JierStatusDetail(this,
                statusId,
                new HttpCallBack() {
                    public void onDetailResult(int code, String message, SCJierStatus response) {
                        // Inside the anonymous class, super.onConnectFinish calls HttpCallBack's
                        // own implementation, not the override below, so onConnectFinish and
                        // onDetailResult do not call each other in a loop.
                        super.onConnectFinish(code, message, response);
                        if (isRequestOk(code)) {
                            currentStatus = response;
                            bindView();
                        } else {
                            dismissProgress();
                            if (!TextUtils.isEmpty(message)) {
                                showShortToast(message);
                            }
                        }
                    }

                    @Override
                    public void onConnectFinish(int code, String message, Object response) {
                        // The untyped response is cast to SCJierStatus here, so the detail request
                        // has to deliver that type.
                        onDetailResult(code, message, (SCJierStatus) response);
                    }
                });
    }

    //隐藏导航栏 设置全屏
    @SuppressLint("ObsoleteSdkInt")
    public void hideSystemBars() {
        // On API 19 and later the navigation bar is hidden with the sticky immersive flag, so a
        // swipe shows it briefly and it then hides again by itself.
        if (Build.VERSION.SDK_INT < 19) {
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the follow entries kept under the same tag string that initView sets on
        // followView.
        FollowViewManager.getInstance().removeFollows("FOLLOW_INFO_JIERSTATUS_DETAIL");
    }

    //添加
    public static void start(Context context, SCJierStatus status) {
        // startActivity only queues the new screen, so the static fields set after it, here and in
        // launch, are in place by the time initData reads them.
        launch(context, status);

        initialTab = 0;
    }

    /**
     * Opens the screen with only an id: clearing currentStatus makes initData fall back to
     * pendingStatusId. The context is cast to Activity, so it has to be one.
     */
    public static void startById(Context context, String statusId) {
        Intent intent = new Intent();
        intent.setClass(context, SCJierStatusPageDetail.class);
        ((Activity) context).startActivity(intent);

        currentStatus = null;
        pendingStatusId = statusId;
        initialTab = 0;
    }

    /**
     * Both tabs are first reset to gray with hidden indicators, then the chosen one is colored and
     * marked, so exactly one tab is highlighted; any page other than 0 counts as the likes tab.
     */
    private void updateTabs(int selectPage) {
        dimTab(commentCountText);
        dimTab(zanCountText);

        commentIndicator.setVisibility(View.GONE);
        zanIndicator.setVisibility(View.GONE);

        switch (selectPage) {
            case 0:
                highlightTab(commentCountText);
                commentIndicator.setVisibility(View.VISIBLE);
                break;
            default:
                highlightTab(zanCountText);
                zanIndicator.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void dimTab(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.color_999999));
    }

    private void highlightTab(TextView tab) {
        tab.setTextColor(getResources().getColor(R.color.color_ff8c00));
    }

    /**
     * Builds one page per entry of the status_detial_indicator array, alternating comments and
     * likes pages by index, so two titles give comments then likes, matching the
     * pageFragments.get(0) and get(1) casts elsewhere. Pages are appended to pageFragments, which
     * starts empty for each instance.
     */
    private void setupPager() {
        String[] titles = getResources().getStringArray(R.array.status_detial_indicator);
        for (int ii = 0; ii < titles.length; ++ii) {
            if (ii % 2 == 0) {
                pageFragments.add(new SCStatusCommentsPage(currentStatus));
            } else {
                pageFragments.add(new SCStatusZansPage(currentStatus));
            }
        }
        PageAdapter mPagerAdapter = new PageAdapter(getSupportFragmentManager(), pageFragments, titles);
        pager.setAdapter(mPagerAdapter);
        // A limit of 2 keeps both pages alive, so the like and comment handlers can refresh either
        // page while the other is on screen.
        pager.setOffscreenPageLimit(2);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                updateTabs(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener is added after the adapter, so the first page's tab styling comes from this
        // direct call.
        updateTabs(currentPage);
    }

    /**
     * 设置导航
     */
    private void setupTitleBar() {
        Window window = getWindow();
        window.setStatusBarColor(Color.TRANSPARENT);
        titleBar.setLeft_button_imageId(R.mipmap.left_arrow_black);
        titleBar.setTitle_text("详情");
        titleBar.setTitle_textColor(Color.parseColor("#333333"));
        titleBar.setTitle_textSize(2, 18);
        titleBar.getTitle().setTextAppearance(this, R.style.nomalTextStyle);

        titleBar.setRight_button_imageId(R.mipmap.more_icon_status);
        // The share image is the first image's URL when that URL is non-empty, else an empty
        // string. It is captured once here, while the other share values are read from
        // currentStatus when the button is tapped.
        String imageUrl = "";

        if (currentStatus.getImages() != null && currentStatus.getImages().size() != 0) {
            SCStatusImage image = currentStatus.getImages().get(0);
            if (image != null && !TextUtils.isEmpty(image.getUrl())) {
                imageUrl = image.getUrl();
            }
        }

        final String shareImageUrl = imageUrl;
        titleBar.setOnRightClickListener(new SCCustomTitleBar.TitleBarRightOnClickListener() {
            @Override
            public void onRightClick() {

                // isSelf is false whenever the publisher is missing, so the post is flagged as the
                // user's own only when a publisher is known and is the user.
                showShareMenu(pusherInfo != null && pusherInfo.isMySelf(), currentStatus.getShareUrl(), currentStatus.getContent(), currentStatus.getStatusId(), currentStatus.getCreatedAt(),shareImageUrl);
            }
        });

    }

    /**
     * Stores the id in targetUserId only when the flag is true; it opens the profile in either
     * case.
     */
    public void openUserProfile(String idString, boolean openPersonPageInAction) {
        if (openPersonPageInAction) {
            targetUserId = idString;
        }

        SCAccountCenter.start2(this, idString);

    }


    //与服务器匹配动态的类型
    public void computeLayoutType() {
        //无图片
        layoutType = 1;

        // Maps the server's status type and picture count to layoutType: 1 for no pictures, 2 for
        // one, 3 for exactly four, 4 for any other count, and 6 for status type 6. A type-5 status
        // with 7 images gives 4, with 4 images gives 3, and with a null or empty list stays 1;
        // types other than 5 and 6 stay 1.
        int swithValue = currentStatus.getStatusType();
        int imageCount = 0;

        switch (swithValue) {

            case 6:
                layoutType = 6;
                break;
            case 5:
                //图片
                ArrayList<SCStatusImage> images = currentStatus.getImages();
                if (images != null && images.size() != 0) {
                    imageCount = images.size();
                    // Four pictures get the 2×2 layout; counts of 2, 3 and 5 or more go to the
                    // grid of up to three per row.
                    switch (imageCount) {
                        case 1:
                            //单张图片
                            layoutType = 2;
                            break;
                        case 4:
                            //四张图片
                            layoutType = 3;
                            break;
                        default:
                            //九宫格
                            layoutType = 4;
                            break;
                    }
                }
                break;

            case 0:
            default:
                break;
        }
    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * Looks up every view and wires the taps that do not need loaded data; the listeners that
     * depend on data are attached later in bindView. Views in the bottom bar are found through the
     * passed view, the rest through the activity.
     */
    @Override
    @SuppressLint({"ClickableViewAccessibility", "InflateParams"})
    public void initView(final View view) {
        nestedParent = (NestedParentView) findViewById(R.id.ns_parent_status);
        topViewLayout = (LinearLayout) findViewById(R.id.id_nestedparent_topview);
        indicatorLayout = (LinearLayout) findViewById(R.id.id_nestedparent_indicator);
        commentsTabLayout = (RelativeLayout) findViewById(R.id.rl_mid_title_comments);
        zansTabLayout = (RelativeLayout) findViewById(R.id.rl_mid_title_zans);
        //视圈用户的头像
        avatarView = (CircleImageView) findViewById(R.id.img_user_icon);
        //视圈用户的名
        nameText = (TextView) findViewById(R.id.tv_pusher_name);
        //标签tag
        tagText = (TextView) findViewById(R.id.tv_pusher_tag);
        //隐藏标签
        tagText.setVisibility(View.GONE);
        //日期
        dateText = (TextView) findViewById(R.id.tv_pusher_dsep);
        //关注按钮
        followView = (FollowView) findViewById(R.id.fv_follow);

        // onDestroy removes follow entries by this exact string, so both places must keep it the
        // same.
        followView.setTag("FOLLOW_INFO_JIERSTATUS_DETAIL");

        //内容
        contentText = (TextView) findViewById(R.id.tv_content);
        //照片
        picsLayout = (LinearLayout) findViewById(R.id.ll_pics);
        //评论
        commentCountText = (TextView) findViewById(R.id.tv_num_comments);
        //赞
        zanCountText = (TextView) findViewById(R.id.tv_num_zans);

        commentIndicator = findViewById(R.id.v_choosed_comment);
        zanIndicator = findViewById(R.id.v_choosed_zan);

        pager = (ViewPager) findViewById(R.id.id_nestedparent_viewpager);
        //隐藏
        view.findViewById(R.id.rl_bottombar_comments).setVisibility(View.GONE);
        editCommentText = (TextView) view.findViewById(R.id.tv_to_edit_comment);
        zanBarLayout = (RelativeLayout) view.findViewById(R.id.rl_bottombar_zan);
        // The layout params are cast to LinearLayout.LayoutParams, so the like button's parent has
        // to stay a LinearLayout.
        LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) zanBarLayout.getLayoutParams();
        llp.rightMargin = DensityUtil.dipToPx(this, 10f);
        zanBarLayout.setLayoutParams(llp);
        zanIcon = (ImageView) view.findViewById(R.id.img_zan_bar);
        // The selector follows the view's selected state, which bindView and toggleLike set from
        // getFavorites.
        zanIcon.setBackgroundResource(R.drawable.selector_friend_detail_zan);
        //分享
        shareLayout = (RelativeLayout) view.findViewById(R.id.rl_sharenews);
        //隐藏分享布局
        shareLayout.setVisibility(View.GONE);
        //给评论添加监听
        commentsTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(0);
            }
        });
        //给赞添加监听
        zansTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(1);
            }
        });
        //给写评论添加监听
        editCommentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 0 with target 0 means a comment on the post itself; sendComment replaces
                // the 0 with the status id.
                if (checkLogin()) {
                    showEditComment("", 0, 0);
                }
            }
        });

        // The share button is hidden above, and its listener does nothing.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The header and the tab strip both drag the nested parent directly, so a swipe that
        // starts on either scrolls the whole page.
        topViewLayout.setOnTouchListener(touchListener);

        indicatorLayout.setOnTouchListener(touchListener);
    }

    /**
     * Turns vertical drags into nestedParent scrolls measured from where the drag began. Raw
     * screen Y is used because the touched view moves as the parent scrolls, which would shift
     * view-relative coordinates.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float downRawY;
        float moveY;

        float startScrollY = 0;

        @Override
        public boolean onTouch(View v, MotionEvent motionEvent) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawY = motionEvent.getRawY();
                    //得到滚动的位置
                    startScrollY = nestedParent.getScrollY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Positive when the finger moves up: with the scroll at 100 on touch-down and
                    // the finger 40 px higher, the parent scrolls to 140. This listener applies no
                    // bounds of its own.
                    moveY = downRawY - motionEvent.getRawY();
                    LogUtil2.e(className, "topTouch-----y_move" + "：" + moveY + "-----y_last" + "：" + startScrollY);
                    nestedParent.scrollTo(0, (int) (startScrollY + moveY));
                    break;
                default:
                    break;
            }
            // Returning true consumes every event this listener receives; up and cancel events are
            // simply ignored.
            return true;
        }
    };

    @Override
    public void initArguments(Bundle arguments) {
        // Result code 1 stays in place unless a like change sets 2 or a comment change sets 3.
        setResult(1);
        hideSystemBars();

        // Pictures are cached in memory and on disk and are shown without an animated transition.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
        screenWidth = DisplayUtils.getScreenWidth(this);
        // At 3x density on a 1080 px screen, 42 dp is 126 px, so contentWidth is 954 and each grid
        // cell is 318 px square; integer division drops any remainder.
        contentWidth = screenWidth - DensityUtil.dipToPx(this, 42f);
        imageSize = contentWidth / 3;// 九宫格样式 每个图片的宽度
        imageLayoutParams = new LinearLayout.LayoutParams(imageSize, imageSize);
        // Each cell gets 1.5 dp on both sides, so a row of three cells is 9 dp wider than three
        // times imageSize.
        imageLayoutParams.setMargins(DensityUtil.dipToPx(this, 1.5f), 0, DensityUtil.dipToPx(this, 1.5f), 0);
    }

    /**
     * The status is put in the intent extras and also stored in the static field; initData reads
     * only the static field.
     */
    private static void launch(Context context, SCJierStatus status) {
        Intent intent = new Intent();
        intent.setClass(context, SCJierStatusPageDetail.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SCJIERSTATUSPAGEDETAILKEY", status);
        intent.putExtras(bundle);
        ((Activity) context).startActivity(intent);
        currentStatus = status;
    }


    /**
     * Only layout types 2, 3 and 4 show pictures, and this must run after bindView has created the
     * container that type 2 or 3 needs.
     */
    private void bindImagesByType(SCJierStatus currentStatus) {
        switch (layoutType) {
            case 2:
                bindSingleImage(currentStatus);
                break;
            case 3:
                bindFourImages(currentStatus);
                break;
            case 4:
                bindMoreImages(currentStatus);
                break;
            default:
                break;
        }
    }

    /**
     * Sizes a single picture from its reported width and height, used as dp values. Landscape caps
     * the width at 270 dp and derives the height with a 152 dp floor, so 800×600 gives 270 × 202.5
     * dp. Portrait caps the height at 200 dp and derives the width with a 100 dp floor, so 300×900
     * gives 100 × 200 dp (66.7 raised to 100). A square gives 200 × 200 dp. CENTER_CROP fills the
     * box when a floor changes the aspect ratio.
     */
    private void bindSingleImage(final SCJierStatus status) {
        singleImageView.removeImage();
        SCStatusImage oneimage = status.getImages().get(0);
        //给单张图片添加显示图片的内容
        ImageLoader.getInstance().displayImage(DisplayUtils.identityString(this, oneimage.getUrl()), singleImageView, imageOptions);
        //设置图片缩放的样式
        singleImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //得到图片的宽高
        int singleWidth = oneimage.getWidth();
        int singleHeight = oneimage.getHeight();
        //得到长宽比
        float ratio = singleWidth / (float)singleHeight;
        // A zero side hides the view, so the ratio computed above is only used when both sides are
        // non-zero.
        if (singleWidth != 0 && singleHeight != 0) {
            //设置显示样式
            singleImageView.setVisibility(View.VISIBLE);
            int w = 0;
            int h = 0;
            if (singleWidth > singleHeight) {
                w = DensityUtil.dipToPx(this, singleWidth);
                if (w > DensityUtil.dipToPx(this, 270f)) {
                    w = DensityUtil.dipToPx(this, 270f);
                }
                h = (int) (w / ratio);
                if (h < DensityUtil.dipToPx(this, 152f)) {
                    h = DensityUtil.dipToPx(this, 152f);
                }

            } else if (singleWidth < singleHeight) {
                h = DensityUtil.dipToPx(this, singleHeight);
                if (h > DensityUtil.dipToPx(this, 200f)) {
                    h = DensityUtil.dipToPx(this, 200f);
                }
                w = (int) (h * ratio);
                if (w < DensityUtil.dipToPx(this, 100f)) {
                    w = DensityUtil.dipToPx(this, 100f);
                }

            } else {
                w = DensityUtil.dipToPx(this, 200f);
                h = DensityUtil.dipToPx(this, 200f);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            singleImageView.setLayoutParams(params);
        } else {
            singleImageView.setVisibility(View.GONE);
        }
        singleImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhotoBrowser(status, 0);
            }
        });
    }

    /**
     * Fills the cells of the 2×2 container in order and stops after four; each cell's click opens
     * the browser at its own index, taken from the final copy position.
     */
    private void bindFourImages(final SCJierStatus status) {
        for (int ii = 0; ii < status.getImages().size(); ++ii) {
            if (ii >= 4) {
                break;
            }
            ((RoundImageView) fourPicsLayout.getChildAt(ii)).removeImage();
            ImageLoader.getInstance().displayImage(DisplayUtils.identityString(this, status.getImages().get(ii).getUrl()),
                    (RoundImageView) fourPicsLayout.getChildAt(ii), imageOptions);
            final int position = ii;
            fourPicsLayout.getChildAt(ii).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPhotoBrowser(status, position);
                }
            });

        }
    }

    /**
     * Builds up to three rows of up to three pictures: 1–3 pictures use one row, 4–6 use two and 7
     * or more use three, and pictures past the ninth are not shown. With 5 pictures, indexes 0–2
     * go into row 0 and 3–4 into row 1.
     */
    private void bindMoreImages(final SCJierStatus status) {
        // Clearing first leaves only the rows added below in picsLayout, so getChildAt(0), (1) and
        // (2) return those rows.
        picsLayout.removeAllViews();
        final int imageCount = status.getImages().size();
        final int lines = imageCount <= 3 ? 1 : imageCount <= 6 ? 2 : 3;
        for (int ii = 0; ii < lines; ++ii) {
            LinearLayout lineLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_pic_more, null, false);
            picsLayout.addView(lineLayout);
        }
        final List<RoundImageView> images = new ArrayList<>();
        for (int ii = 0; ii < (imageCount > 9 ? 9 : imageCount); ++ii) {
            RoundImageView image = new RoundImageView(this);
            image.setLayoutParams(imageLayoutParams);
            image.setMode_data(2, 2);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(DisplayUtils.identityString(this, status.getImages().get(ii).getUrl()), image, imageOptions);
            images.add(image);
            (ii < 3 ? (LinearLayout) picsLayout.getChildAt(0) :
                    ii < 6 ? (LinearLayout) picsLayout.getChildAt(1) : (LinearLayout) picsLayout.getChildAt(2))
                    .addView(image);
        }
        for (final RoundImageView i : images) {
            i.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // indexOf gives this view's position in images, which matches its picture
                    // index because the views were added in order; the browser still receives
                    // every picture, including any past the ninth.
                    openPhotoBrowser(status, images.indexOf(i));
                }
            });
        }
    }

    //显示评论内容
    @SuppressLint("RtlHardcoded")
    public void showCommentMenu(final long id, final SCComment currentComment, List<TextView> targetViewList, String copyContent) {
        // Positions the long-press popup above the pressed text. A single-view list (the post
        // body) centers it over that view. A longer list, which must then hold at least four
        // views, anchors on the fourth and offsets by the first three views' widths. The offset
        // subtracts half of 137 dp for one's own comment or half of 68.5 dp otherwise, centering a
        // popup of that width.
        dismissMenu();
        boolean isSelf = false;
        // With id -1 the comment is never dereferenced, so the post body may pass null.
        if (id != -1 && currentComment.getPublisherUser() != null && currentComment.getPublisherUser().isMySelf()) {
            isSelf = true;
        }
        if (contentPopup == null) {
            contentPopup = new ChooseContentPopup(this);
        }
        //是否是自己的评论
        contentPopup.isSelf(isSelf);
        //更新数据
        contentPopup.update();
        //设置复制的内容
        contentPopup.setContent(copyContent);
        //数据的传输
        contentPopup.setComment_Data(id, currentComment);
        //坐标
        int[] location = new int[2];
        //得到锚点的位置
        TextView anchor = targetViewList.get(targetViewList.size() == 1 ? 0 : 3);
        anchor.getLocationOnScreen(location);
        //高度
        int verticalOffset = DensityUtil.dipToPx(this, 43f);
        int horizontalOffset = 10;
        //如果等于1
        if (targetViewList.size() == 1) {
            // anchorText is the view that resetAnchorColor tints below and clearAnchor clears
            // later.
            anchorText = targetViewList.get(0);
            // At 3x density, for a 600 px wide view that is not the user's, 68.5 dp is about 205
            // px and half of that about 102, so the popup starts about 198 px right of the view's
            // left edge.
            horizontalOffset = targetViewList.get(0).getWidth() / 2;
            horizontalOffset -= DensityUtil.dipToPx(this, isSelf ? 137 : 68.5f) / 2;
        } else {
            if (targetViewList.size() >= 3) {
                anchorText = targetViewList.get(3);
            }
            for (int ii = 0; ii < 3; ++ii) {
                horizontalOffset += targetViewList.get(ii).getWidth();
            }

            horizontalOffset -= DensityUtil.dipToPx(this, isSelf ? 137 : 68.5f) / 2;
        }
        //设置显示之前颜色
        resetAnchorColor();
        // editCommentText only supplies the window for showAtLocation; the coordinates are
        // absolute screen positions with top-left gravity.
        if (contentPopup != null) {
            //显示
            contentPopup.showAtLocation(editCommentText, Gravity.TOP + Gravity.LEFT, location[0] + horizontalOffset, location[1] - verticalOffset);
        }
    }

    //删除动态
    public void deleteStatus(final long statusId) {

        // Asks for confirmation first; only the OK button sends the delete request.
        final CustomDialog dlg =
                new CustomDialog(this, "提示", getString(R.string.order_detail_dialog_stauts), getString(R.string.dialog_cancel),
                        getString(R.string.dialog_ok), true, true, false, true, true, true);
        dlg.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
            }
        });
        dlg.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dlg.dismiss();
                api.requestV2JierStatusDelete(SCJierStatusPageDetail.this, statusId, new HttpResponseResultCallback() {

                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        if (isRequestOk(result.getCode())) {
                            // On success the follow entries kept under this status id are removed,
                            // the stored HASDEL_JIERSTATUS flag is set to true and the screen
                            // closes; a failed request shows nothing here.
                            FollowViewManager.getInstance().removeFollows(R.id.tag_follow_list, String.valueOf(statusId));
                            showShortToast(getResources().getString(R.string.tips_remove_favorite_successed));
                            PrefUtils.putBoolean2(SCJierStatusPageDetail.this, "HASDEL_JIERSTATUS", true);
                            finish();
                        }
                    }
                });
            }
        });
        dlg.show();
    }

    //点赞Status
    public void toggleLike(final long statusId, int favorite) {
        if (!checkLogin()) {
            return;
        }

        // favorite carries the state before the tap: 1 when the post is already liked, 0 when it
        // is not.
        api.requestV2JierStatusLike(this, statusId, favorite, new HttpCallBack() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onConnectFinish(int code, String message, Object response) {
                onLikeResult(code, message, (SCJierInfo) response);
            }

            @SuppressLint("SetTextI18n")
            public void onLikeResult(int code, String message, SCJierInfo response) {
                // As in initData, this calls HttpCallBack's implementation rather than the
                // override above.
                super.onConnectFinish(code, message, response);
                if (isRequestOk(code)) {
                    // The local list is edited and then written back, so a null list from the
                    // server becomes an empty one before the user's entry is added.
                    ArrayList<SCJierInfo> favoriteUsers = currentStatus.getFavoriteUsers();
                    if (favoriteUsers == null) {
                        favoriteUsers = new ArrayList<>();
                        currentStatus.setFavoriteUsers(favoriteUsers);
                    }

                    //改变赞的状态
                    currentStatus.setFavorites(!currentStatus.getFavorites());
                    //得到用户的信息
                    SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
                    // After the flag is flipped, the loop looks for the current user's entry among
                    // the likers; if several match, the last one is kept.
                    SCJierInfo old = null;
                    //遍历点赞的用户
                    for (int ii = 0; ii < favoriteUsers.size(); ++ii) {
                        //判断是否点赞
                        if (favoriteUsers.get(ii).isMySelf()) {
                            //赋值
                            old = favoriteUsers.get(ii);
                        }
                    }
                    //判断是否以赞或则没赞
                    if (currentStatus.getFavorites()) {
                        //没有点赞
                        if (old == null) {

                            //判断用户登录
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getGuid())) {
                                //创建信息
                                SCJierInfo myInfo = new SCJierInfo();

                                myInfo.setIdString(userInfo.getGuid());
                                myInfo.setName(TextUtils.isEmpty(userInfo.getNickname()) ? SCApplication.getSharedApp().getString(R.string.new_user_nickname)
                                        : userInfo.getNickname());

                                if (!TextUtils.isEmpty(userInfo.getHeadPortrait())) {
                                    myInfo.setAvatar(userInfo.getHeadPortrait());
                                }
                                // A new like appends an entry built from the logged-in user's
                                // guid, nickname (or the default name) and avatar, and only when
                                // no entry for the user exists yet; an unlike removes the entry
                                // that was found.
                                favoriteUsers.add(myInfo);
                            }else{
                                ToastUtils.showShortToast(SCJierStatusPageDetail.this,"登录用户或guid为空");
                            }
                        }
                    } else {
                        if (old != null) {
                            favoriteUsers.remove(old);
                        }
                    }
                    //设置点赞的用户
                    currentStatus.setFavoriteUsers(favoriteUsers);

                    //设置赞的icon
                    zanIcon.setSelected(currentStatus.getFavorites());

                    // The count and the likes page are refreshed from the edited list, and result
                    // code 2 hands the changed status back to the caller under "JierDetail".
                    zanCountText.setText("点赞 " + currentStatus.getFavoriteUsers().size());
                    //更新赞的界面
                    ((SCStatusZansPage) pageFragments.get(1)).getAdapter().notifyDataSetChanged();
                    ((SCStatusZansPage) pageFragments.get(1)).refreshList();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("JierDetail", currentStatus);
                    setResult(2, new Intent().putExtras(bundle));
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        showShortToast(message);
                    }
                }
            }

        });
    }

    //删除评论
    public void deleteComment(long statusId, final SCComment currentComment) {
        // A null comment sends nothing. On a 200 code every local comment with the same id is
        // removed through the iterator, which allows removal while iterating; then the counter and
        // comments page are refreshed and result code 3 is set.
        if (currentComment != null) {
            api.requestV2CommentDelete(SCJierStatusPageDetail.this, currentComment, new HttpResponseResultCallback() {

                @SuppressLint("SetTextI18n")

                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (isRequestOk(result.getCode())) {
                        //得到评论
                        ArrayList<SCComment> comments = currentStatus.getCommentViewList();
                        for (Iterator<SCComment> iterator = comments.iterator(); iterator.hasNext(); ) {

                            SCComment next = iterator.next();
                            //判断删除的id是否相同
                            if (next.getCommentId() == currentComment.getCommentId()) {
                                iterator.remove();
                            }
                        }
                        currentStatus.setCommentViewList(comments);
                        showShortToast("删除成功");

                        commentCountText.setText("评论 " + currentStatus.getCommentViewList().size());

                        ((SCStatusCommentsPage) pageFragments.get(0)).getAdapter().notifyDataSetChanged();
                        ((SCStatusCommentsPage) pageFragments.get(0)).refreshList();
                        //通知动态界面 评论有变化
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("JierDetail", currentStatus);
                        setResult(3, new Intent().putExtras(bundle));

                    }

                }
            });
        }
    }

    //评论动态
    private void sendComment(long targetId, String editString, int commentType) {
        // Type 0 always targets the post, whatever id was passed; other types keep the passed id,
        // which replyComment sets to the comment's id with type 1.
        if (commentType == 0) {
            targetId = currentStatus.getStatusId();
        }
        if (checkLogin()) {
            api.requestV2JierStatusComment(this, editString, targetId, commentType, new HttpCallBack() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onConnectFinish(int code, String message, Object response) {
                    onCommentResult(code, message, (SCComment) response);
                }

                @SuppressLint("SetTextI18n")
                public void onCommentResult(int code, String message, SCComment response) {

                    super.onConnectFinish(code, message, response);
                    if (isRequestOk(code)) {

                        // The comment returned by the server is appended locally instead of
                        // reloading the detail, so the count and list change without another
                        // request.
                        currentStatus.addCommentViewList(response);
                        //更新评论界面适配器
                        ((SCStatusCommentsPage) pageFragments.get(0)).getAdapter().notifyDataSetChanged();
                        ((SCStatusCommentsPage) pageFragments.get(0)).refreshList();
                        //更新评论的个数
                        commentCountText.setText("评论 " + currentStatus.getCommentViewList().size());

                        showShortToast(getResources().getString(R.string.coment_commit_succ));
                        //通知动态界面 评论有变化
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("JierDetail", currentStatus);
                        setResult(3, new Intent().putExtras(bundle));
                    } else {
                        // Falls back to the generic failure text when the server gives no message.
                        if (!TextUtils.isEmpty(message)) {
                            showShortToast(message);
                        } else {
                            showShortToast(getResources().getString(R.string.coment_commit_fail));
                        }
                    }
                }
            });
        }
    }

    //清空颜色
    public void clearAnchor() {
        // Counterpart of resetAnchorColor; it does nothing when no anchor has been recorded yet.
        if (anchorText != null) {
            anchorText.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    private void resetAnchorColor() {
        if (anchorText != null) {
            anchorText.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        }
    }

    public void dismissMenu() {
        if (contentPopup != null) {
            contentPopup.dismiss();
        }
    }

    /**
     * Opens the shared comment dialog with title as its hint. The reply target and type are stored
     * before the dialog shows so that send() can read them later; if the dialog is already on
     * screen, nothing further happens.
     */
    public void showEditComment(String title, long targetId, int commentType) {
        if (!checkLogin()) {

            return;
        }
        replyTargetId = targetId;
        replyType = commentType;

        FragmentManager manager = getSupportFragmentManager();

        if (editDialog != null && editDialog.isEditCommentDialogShowing()) {
            return;
        }

        if (editDialog == null) {
            editDialog = new EditCommentDialogFragment(R.string.coment_title, this);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        editDialog.setArguments(bundle);
        editDialog.setEditCommentHint(title);

        editDialog.show(manager, EditCommentDialogFragment.TAG);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.dimWindow(SCJierStatusPageDetail.this);
            }
        }, 500);
    }

    /**
     * Called by the dialog's send action: posts the typed text using the target and type stored by
     * showEditComment, then hides the dialog's input.
     */
    @Override
    public void send() {
        //发送
        sendComment(replyTargetId, editDialog.getContent(), replyType);
        editDialog.hidePopComment();
    }

    //关注
    public void toggleFollow(final boolean follow, final String userId) {
        if (!checkLogin()) {
            return;
        }
        // follow ? 1 : 0 sends the follow state from before the tap.
        api.requestV2FocusType(
                this,
                3,
                follow ? 1 : 0,
                userId,
                new HttpResponseResultCallback() {

                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {

                        super.onConnectFinishParserResult(result);
                        if (isRequestOk(result.getCode())) {

                            // Success broadcasts the flipped state. When the server refuses
                            // because the user already follows ("已经关注") or does not follow
                            // ("没有关注"), the broadcast reports that server state instead. A 422
                            // code with any other message shows the message, and other failures
                            // show nothing.
                            sendFollowBroadcast(userId, !follow);
                        } else {
                            if (result.getMessage() != null && result.getMessage().contains("已经关注")) {
                                sendFollowBroadcast(userId, true);
                            } else if (result.getMessage() != null && result.getMessage().contains("没有关注")) {
                                sendFollowBroadcast(userId, false);
                            } else if (result.getCode() == 422) {
                                if (!TextUtils.isEmpty(result.getMessage())) {
                                    showShortToast(result.getMessage());
                                }
                            }
                        }
                    }
                });

    }

    //打开大图显示
    public void openPhotoBrowser(SCJierStatus status, int selected) {
        // Refills the URL list from all of the status's images; selected must be a valid index
        // into it, and the browser gets both the full array and the chosen URL.
        imageUrls.clear();
        for (SCStatusImage image : status.getImages()) {
            imageUrls.add(image.getUrl());
        }
        Intent photoBrowser = new Intent(this, PhotoBrowserActivity.class);
        photoBrowser.putExtra("imageUrls", imageUrls.toArray(new String[0]));
        photoBrowser.putExtra("curImageUrl", imageUrls.get(selected));
        startActivity(photoBrowser);
    }

    /**
     * The hint is the comment author's name, so the comment's publisher has to be non-null; type 1
     * makes sendComment reply to that comment id.
     */
    public void replyComment(long id, SCComment currentComment) {
        //显示编辑 第一个参数是评论的名字，第二个是评论id，第三个是评论的类型
        showEditComment(currentComment.getPublisherUser().getName(), currentComment.getCommentId(), 1);
    }

    //显示分享menu 第一个参数是否本人发布 第二个是分享的url 第三个是分享的文本，第四个是动态的id
    public void showShareMenu(boolean isSelf, String shareUrl, String shareText, final long statusId, long createTime,String imageUrl) {

        // The share panel is created once with the isSelf value of the first call, and each later
        // call updates it through setIsSelf.
        if (shareDialog == null) {
            shareDialog = new SCShareFrag_New(this,isSelf,true, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        shareDialog.setIsSelf(isSelf);

        shareDialog.setShareData(true,shareUrl,shareText,String.valueOf(statusId), String.valueOf(createTime),imageUrl);

        // The listeners are replaced on each call, so delete acts on the statusId of the latest
        // call, and report passes the static currentStatus.
        shareDialog.setOnDeleteStatusClickListener(new SCShareFrag_New.DeleteStatusOnClickListener() {
            @Override
            public void status_Delete() {
                deleteStatus(statusId);
            }
        });
        shareDialog.setOnReportStatusClickListener(new SCShareFrag_New.ReportStatusOnClickListener() {
            @Override
            public void status_Report() {
                SCAccusationActivity.startForStatus(SCJierStatusPageDetail.this,
                        SCJierStatusPageDetail.currentStatus);
            }
        });

        // Shown at the bottom center relative to the bottom bar, after which the window is dimmed.
        shareDialog.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,0);
        //暗淡一下屏幕
        AppUtils.dimWindow(this);
    }

    /**
     * Only 200 counts as success; every other code, including other 2xx values, is treated as a
     * failure.
     */
    private boolean isRequestOk(int code) {
        return 200 == code;
    }

    /**
     * Serves the fragment instances held in pageFragments instead of creating new ones, so the
     * handlers that cast pageFragments.get(0) and get(1) act on the same objects the pager shows.
     * titles needs at least as many entries as there are fragments.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;
        PageAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
