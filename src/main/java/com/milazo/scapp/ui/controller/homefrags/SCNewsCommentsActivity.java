/*
 * Shows one comment and a paged list of its replies in a panel that can be dragged away.
 * initArguments reads the comment from the "COMMENTMAIN" bundle entry and builds the avatar image
 * options. initView binds the views, click listeners and drag handling. initData needs both of
 * those done first, because it reads the comment and writes into the views. It fills the header
 * and fetches the first page of replies through loadReplies; scrolling to the end fetches more,
 * using the last loaded reply's id as the cursor. Tapping outside, pressing close or back, or
 * dragging far enough closes the screen.
 */
package com.milazo.scapp.ui.controller.homefrags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.SCCommentV2Adapter;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.SCLoadableListView;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Also acts as the adapter's item listener, so taps on avatars, like icons and content inside
 * reply rows arrive here through goPersonal, toZan and chooseContent.
 */
public class SCNewsCommentsActivity extends SCBaseCompatActivity implements SCCommentV2Adapter.CommentsItemClickListener {

    private RelativeLayout backgroundLayout;
    private View outsideView;
    private RelativeLayout commentsLayout;
    private ImageView closeImage;
    private TextView titleText;
    private RoundImageView userIconImage;
    private RelativeLayout zanLayout;
    private ImageView zanImage;
    private TextView zanNumText;
    private TextView usernameText;
    private TextView commentTimeText;
    private TextView contentText;
    private TextView replyNumText;
    private View dividerLine;
    private SCLoadableListView commentsListView;
    private RelativeLayout noCommentsLayout;
    private TextView editCommentText;
    private RelativeLayout bottomCommentsBar;
    private RelativeLayout bottomZanBar;
    private ImageView zanBarImage;
    private RelativeLayout shareNewsLayout;

    //MARK: - ❀ Parameters ❀ -
    private Boolean hasCommentMain;
    /**
     * The comment whose replies are listed. It is read from the arguments and rebound by
     * bindComment. It is also the gate loadReplies checks before any request.
     */
    private SCComment comment;//评论
    private SCJierInfo publisherUser;    //发布者信息
    /**
     * Created lazily in initData and reset to null in initArguments, so each new set of arguments
     * gets a fresh adapter.
     */
    private SCCommentV2Adapter adapter;

    private DisplayImageOptions displayOptions;

    //MARK: - ❀ 自定义部分 ❀ -
    private int screenWidth, screenHeight;//屏幕宽、高
    /**
     * Bounds of the draggable background layout, shared between setupDragging and its touch
     * listener. A drag offsets from them and a cancelled drag snaps back to them.
     */
    private int initLeft, initTop, initRight, initBottom;//初始位置

    /**
     * Compacts a count to at most one decimal with a "k" (thousands) or "w" (ten-thousands)
     * suffix. For example, 999 gives "999", 1500 gives "1.5k", 10000 gives "1w" and 12345 gives
     * "1.2w".
     */
    private String formatCount(long count) {
        String s;
        if (count < 1000) {
            s = "" + count;
        } else if (count < 10000) {
            s = new DecimalFormat("#.#").format(count / 1000.0) + "k";
        } else {
            s = new DecimalFormat("#.#").format(count / 10000.0) + "w";
        }
        return s;
    }

    /**
     * Updates the header like icon, like count and the bottom-bar like icon from the given
     * comment. getFavorites is unboxed here with no null check.
     */
    private void bindComment(SCComment comment) {
        this.comment = comment;
        zanImage.setImageResource(this.comment.getFavorites() ?
                R.mipmap.logo_zan_white : R.mipmap.logo_zan_black);
        zanNumText.setText(formatCount(this.comment.getAmountOfFavorites()));

        zanBarImage.setImageResource(comment.getFavorites() ?
                R.mipmap.logo_zan_white : R.mipmap.logo_zan_black);
    }

    /**
     * Fetches one page of replies. A breakpoint of 0 asks for the first page and replaces the
     * adapter data; any other value is the id of the last loaded reply and appends the result. No
     * request is made when there is no comment or its reply count is zero.
     */
    private void loadReplies(long breakpoint) {

        if (comment != null && comment.getAmountOfReplies() != 0) {
            api.requestV2CommentReplyList(this, comment.getCommentId(), breakpoint, new HttpCallBack<List<SCComment>>() {
                @Override
                public void onConnectFinish(int code, String message, List<SCComment> scComments) {
                    super.onConnectFinish(code, message, scComments);


                    if (ErrorHandler.isSuccessCode(code)) {
                        // An empty page ends paging: load-more is marked finished and disabled. If
                        // it was the first page, the list is also cleared so no placeholder rows
                        // remain.
                        if (scComments == null || scComments.isEmpty()) {
                            if (breakpoint == 0L) adapter.refreshData(new ArrayList<SCComment>());
                            commentsListView.onLoadMoreComplete(true);
                            commentsListView.setEnables(false);
                            return;
                        }
                        // A page shorter than ApiManager.kPageSize is taken as the last one, so
                        // further loading is turned off. A full page leaves load-more open for the
                        // next scroll.
                        if (scComments.size() < ApiManager.kPageSize) {
                            commentsListView.onLoadMoreComplete(true);
                            commentsListView.setEnables(false);
                        } else {
                            commentsListView.onLoadMoreComplete(false);
                        }
                        if (breakpoint == 0L) {
                            adapter.refreshData(scComments);
                        } else {
                            adapter.loadMoreData(scComments);
                        }
                    } else {
                        // On failure, load-more stays enabled so the user can retry by scrolling
                        // again. The toast prefers the mapped error text and falls back to the
                        // server's message.
                        commentsListView.onLoadMoreComplete(false);
                        String error = ErrorHandler.getErrorMessage(code);
                        if (error == null) error = message;
                        showShortToast(error);
                    }
                }
            });
        }

    }

    //MARK: - ❀ 初始化部分 ❀ -
    @Override
    public View createContentView() {
        // Returns null and getContentLayoutId returns 0, while getLayoutId supplies
        // activity_news_comments for this screen.
        return null;
    }

    @Override
    public void initData(Context context) {
        // Without a comment from the arguments the screen stays unfilled and no replies are
        // requested.
        if (comment == null) {
            return;
        }

        bindComment(comment);

        publisherUser = comment.getPublisherUser();

        // The title shows the reply count with a Chinese suffix, so a count of 3 reads "3条回复".
        titleText.setText(comment.getAmountOfReplies() + "条回复");

        // With zero replies the empty-state layout replaces the list. This matches loadReplies,
        // which sends no request in that case.
        if (comment.getAmountOfReplies() == 0) {
            noCommentsLayout.setVisibility(View.VISIBLE);
            commentsListView.setVisibility(View.GONE);
        } else {
            noCommentsLayout.setVisibility(View.GONE);
            commentsListView.setVisibility(View.VISIBLE);
        }


        if (publisherUser != null) {
            ImageLoader.getInstance().displayImage(publisherUser.getAvatar(), userIconImage, displayOptions);

            // An empty or missing publisher name falls back to the app's default new-user nickname
            // string.
            usernameText.setText(TextUtils.isEmpty(publisherUser.getName()) ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : publisherUser.getName());
        } else {
            usernameText.setText(SCApplication.getSharedApp().getString(R.string.new_user_nickname));
        }

        // The elapsed time runs from the formatted comment time to now. formatElapsed then gets
        // that difference plus the raw comment time, turned into a long by way of its string and
        // double form.
        long[] times = ContentFormatter.timeDifference(AppUtils.formatDateTime(comment.getCommentTime()), new Date());

        commentTimeText.setText(ContentFormatter.formatElapsed(times, (long) Double.parseDouble(String.valueOf(comment.getCommentTime()))));

        if (comment.getFavorites() != null) {
            zanImage.setImageResource(comment.getFavorites() ?
                    R.mipmap.logo_zan_white : R.mipmap.logo_zan_black);
        }
        zanNumText.setText(formatCount(comment.getAmountOfFavorites()));
        contentText.setText(comment.getContent() == null ? "" : comment.getContent());

        // 回复部分不显示
        replyNumText.setVisibility(View.GONE);
        // In this screen the header is the comment being replied to, so its own reply count and
        // divider stay hidden.
        dividerLine.setVisibility(View.GONE);

        /**
         *  评论列表部分
         */
        // 先提供评论列表的适配器
        if (adapter == null) {
            // Ten empty SCComment rows fill the list until the first-page response replaces them
            // through refreshData.
            List<SCComment> list_comments = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                list_comments.add(new SCComment());
            }
            adapter = new SCCommentV2Adapter(this, 1, list_comments, comment, this);
        }

        // 从网络获取评论列表
        loadReplies(0L);

        commentsListView.setAdapter(adapter);

        // Load-more is switched on here. loadReplies switches it off once a short or empty page
        // arrives.
        commentsListView.setEnables(true);

        //点击事件
        commentsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's own list directly.
                SCComment clickedComment = adapter.getList_comments().get(position);
                showShortToast("to edit comment");
            }
        });
        //上拉加载更多
        commentsListView.setOnLoadListener(new SCLoadableListView.OnLoadListener() {
            @Override
            public void onLoading() {
                // The last item's comment id becomes the breakpoint, so the server continues after
                // the newest loaded reply. This relies on the adapter holding at least one item
                // when loading starts.
                SCComment loadMoreComment = (SCComment) adapter.getItem(adapter.getCount() - 1);
                long commentsCount = loadMoreComment.getCommentId();
                loadReplies(commentsCount);
            }
        });
    }

    //MARK: - ❀ 参数获取 ❀ -
    @Override
    public void initArguments(Bundle arguments) {

        // Sets the status bar color to 0 before anything is drawn.
        StatusBarUtil.setStatusBarColor(this, 0, false);

        if (arguments != null) {
            // The comment is read only when the key exists. requireNonNull then makes a
            // present-but-null entry throw instead of failing later.
            hasCommentMain = arguments.containsKey("COMMENTMAIN");
            if (hasCommentMain) {
                comment = arguments.getParcelable("COMMENTMAIN");
                publisherUser = Objects.requireNonNull(comment).getPublisherUser();
            }
        }

        // Forces initData to build a new adapter around the freshly read comment rather than reuse
        // one bound to an older comment.
        adapter = null;

        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    //MARK: - ❀ 布局设置 ❀ -
    @Override
    public int getLayoutId() {
        return R.layout.activity_news_comments;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void chooseContent(int whichView, boolean hasAt, TextView current, SCComment comment, boolean has_more) {
        // Listener callbacks from the adapter's rows; here these handlers only show a toast.
        showShortToast("Choose content");
    }

    @Override
    public void goPersonal(String userId) {
        // Opens the account center for the tapped user's id.
        SCAccountCenter.start2(this, userId);
    }

    //MARK: - ❀ 基本方法 ❀ -
    @Override
    public void initView(View v) {
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_bg); //背景
        outsideView = findViewById(R.id.v_01); //外部空白区域点击事件
        commentsLayout = (RelativeLayout) findViewById(R.id.rl_comments_lv2); //评论布局
        closeImage = (ImageView) findViewById(R.id.img_close); // 关闭按钮

        titleText = (TextView) findViewById(R.id.tv_title_lv2); //评论界面标题
        userIconImage = (RoundImageView) findViewById(R.id.img_user_icon); //评论用户头像
        zanLayout = (RelativeLayout) findViewById(R.id.rl_zan); //点赞
        zanImage = (ImageView) findViewById(R.id.img_zan); //点赞icon
        zanNumText = (TextView) findViewById(R.id.tv_zan_num); //点赞量
        usernameText = (TextView) findViewById(R.id.tv_username); //用户名
        commentTimeText = (TextView) findViewById(R.id.tv_comment_time); //评论时间
        contentText = (TextView) findViewById(R.id.tv_comment_content); //评论内容
        replyNumText = (TextView) findViewById(R.id.tv_reply_num); //回复量
        dividerLine = findViewById(R.id.v_line); //分割线
        commentsListView = (SCLoadableListView) findViewById(R.id.listview_comments_lv2); //评论列表
        noCommentsLayout = (RelativeLayout) findViewById(R.id.rl_no_comments); //无评论界面
        editCommentText = (TextView) findViewById(R.id.tv_to_edit_comment); //编辑评论

        bottomCommentsBar = (RelativeLayout) findViewById(R.id.rl_bottombar_comments); //评论模式下底部Bar
        // Only the like-mode bottom bar is used on this screen; the comment-mode bar and the share
        // layout start hidden.
        bottomCommentsBar.setVisibility(View.GONE);

        bottomZanBar = (RelativeLayout) findViewById(R.id.rl_bottombar_zan); //点赞模式下底部Bar
        zanBarImage = (ImageView) findViewById(R.id.img_zan_bar); //点赞模式下点赞icon
        shareNewsLayout = (RelativeLayout) findViewById(R.id.rl_sharenews); //分享新闻布局
        shareNewsLayout.setVisibility(View.GONE);

        // These run last because both use the view fields assigned above.
        setClickListeners();
        setupDragging();
    }

    private void setClickListeners() {
        outsideView.setOnClickListener(this);
        editCommentText.setOnClickListener(this);
        bottomZanBar.setOnClickListener(this);
        shareNewsLayout.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        userIconImage.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning true consumes the long press, so no further long-click handling runs
                // on the comment text.
                return true;
            }
        });
    }

    @Override
    public void widgetClick(View v) {
        // Tapping the outside area or the close icon hides the panel and finishes the activity.
        // The remaining ids reach a break with no action in this method.
        switch (v.getId()) {
            case R.id.v_01:
            case R.id.img_close:
                commentsLayout.setVisibility(View.GONE);
                finish();
                break;
            case R.id.rl_bottombar_zan:
            case R.id.tv_to_edit_comment:
            case R.id.rl_zan:
                break;
            case R.id.img_user_icon:
                SCJierInfo publisherUser = this.publisherUser;
                break;
        }
    }


    //MARK: - ❀ 自定义部分 ❀ -

    /**
     * 设置滑动动画，滑动关闭
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupDragging() {
        // Views usually have no bounds before their first layout pass, so these values can be
        // zero. ACTION_DOWN re-reads them before any move uses them.
        this.initLeft = backgroundLayout.getLeft();
        this.initTop = backgroundLayout.getTop();
        this.initRight = backgroundLayout.getRight();
        this.initBottom = backgroundLayout.getBottom();

        this.screenWidth = DisplayUtils.getScreenWidth(this);
        this.screenHeight = DisplayUtils.getScreenHeight(this);

        backgroundLayout.setOnTouchListener(new View.OnTouchListener() {

            // Gesture state kept on the listener instance, so it carries over from one event to
            // the next within a drag.
            int downX, downY;// 手指起始位置
            int deltaX, deltaY;// 手指位移
            int startLeftOffset, leftOffset;// 布局初始偏移值和变化值,用于判断左右滑动关闭
            int moveX, moveY;// 手指滑动的当前位置

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();//获取触点的X坐标 getRawX是触点相对于屏幕的坐标
                        downY = (int) event.getRawY();//获取触点的Y坐标
                        initLeft = v.getLeft();
                        initTop = v.getTop();
                        initRight = v.getRight();
                        initBottom = v.getBottom();
                        // Records the layout's left edge at touch-down. Later moves measure the
                        // horizontal shift against it to decide on a sideways close.
                        startLeftOffset = initLeft;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) event.getRawX();
                        moveY = (int) event.getRawY();

                        deltaX = moveX - downX;
                        deltaY = moveY - downY;
                        leftOffset = backgroundLayout.getLeft() - startLeftOffset;

                        // A downward drag only moves vertically once it passes 15% of the screen
                        // height; anything less moves the panel sideways. For example, with a
                        // 2000-pixel screen a 350-pixel pull down slides the panel down, while a
                        // 200-pixel pull slides it horizontally by deltaX.
                        if (deltaY > (int) (0.15f * screenHeight)) {
                            backgroundLayout.layout(initLeft, initTop + deltaY, initRight, initBottom + deltaY);
                        } else {
                            backgroundLayout.layout(initLeft + deltaX, initTop, initRight + deltaX, initBottom);
                        }

                        LogUtil2.log(className, "----------" + downY + "==" + moveY + "==" + deltaY);
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release, a sideways shift beyond 20% of the width flings the panel
                        // five times deltaX further and finishes. Otherwise a downward drag beyond
                        // 20% of the height flings it down five times deltaY and finishes. For
                        // example, on a 1080-wide screen a 250-pixel shift (over 216) closes the
                        // screen.
                        if (Math.abs(leftOffset) > (int) (0.2f * screenWidth)) {
                            backgroundLayout.layout(initLeft + deltaX * 5, initTop, initRight + deltaX * 5,
                                    initBottom);
                        } else if (deltaY > (int) (0.2f * screenHeight)) {
                            backgroundLayout.layout(initLeft, initTop + deltaY * 5, initRight,
                                    initBottom + deltaY * 5);
                        } else {
                            // 返回动画
                            backgroundLayout.layout(initLeft, initTop, initRight, initBottom);
                            // A short drag restores the touch-down bounds and skips finish, so the
                            // panel stays open.
                            break;
                        }
                        finish();
                        break;
                }
                // Consuming every event keeps the panel receiving MOVE and UP for the whole
                // gesture.
                return true;//拦截触摸事件
            }


        });
    }


    @Override
    public void toZan(SCComment comment, int position) {
        showShortToast("赞");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the panel before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            commentsLayout.setVisibility(View.GONE);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The panel is shown again every time the activity returns to the foreground. This pairs
        // with onStop and with the close paths, which hide it.
        commentsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        commentsLayout.setVisibility(View.GONE);
    }
}
