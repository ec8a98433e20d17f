/*
 * Shows one top-level comment (comment_main) with its replies and loads the replies from the
 * network a page at a time. setData stores the comment, drops the old adapter and calls initDatas.
 * That fills the header views, installs an adapter of blank entries, asks for the first page with
 * getNetWork(0) and sets the item-click and load-more listeners. Taps and long presses go to the
 * host activity, which must be an SCArticleActivity or SCImageSetActivity for most actions. The
 * host calls back deleteCommentSucc, refreshZanStatus and refreshListZansStatus to keep the popup
 * in step, and dragging rl_bg far enough sideways or down dismisses the popup.
 */
package com.milazo.scapp.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.SCCommentV2Adapter;
import com.milazo.scapp.network.Api;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * setData must run before any click reaches commentsLv2Listener, because the edit and zan cases
 * read comment_main without a null check.
 */
public class TwoLevelCommentsPopup extends PopupWindow {
    private static final String TAG = "TwoLevelCommentsPopup";
    private Activity activity;
    private Api mApi = ApiManager.getInstance();
    private RelativeLayout rl_bg;
    private LinearLayout ll_comments_lv2;
    private View rootView;
    private TextView tv_to_edit_comment;
    private RelativeLayout rl_bottombar_comments;
    private RelativeLayout rl_bottombar_zan;
    private RelativeLayout rl_sharenews;
    private ImageView img_close;// 关闭按钮
    private RelativeLayout rl_comments_lv2_title;// 标题栏
    private TextView tv_title_lv2;
    private RoundImageView img_user_icon;
    private ImageView img_zan;
    private TextView tv_zan_num;
    private TextView tv_username;
    private TextView tv_comment_content;
    private TextView tv_comment_time;
    private TextView tv_reply_num;
    private SCLoadableListView listview_comments_lv2;
    private RelativeLayout rl_zan;
    /**
     * The top-level comment whose replies are listed. It is set by setData and again by
     * refreshZanStatus, and stays null until then.
     */
    private SCComment comment_main;
    private ImageView img_zan_bar;// 屏幕底下的
    private View v_line;
    /**
     * Publisher of comment_main, reread in initDatas. It may be null, so each use falls back to
     * the new_user_nickname string or skips the action.
     */
    private SCJierInfo jierInfo;
    private ChooseContentPopup chooseContentPopup;

    /**
     * One listener shared by every view registered in initListener; it dispatches on the view id.
     */
    private View.OnClickListener commentsLv2Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_close:// 关闭二级评论 推栈
                case R.id.rl_bg:
                    dismiss();
                    break;
                case R.id.tv_to_edit_comment:// 评论一级评论 ，回复一级评论
                    // Only a host that extends SCBaseCompatActivity can open the editor, and only
                    // after its checkLogin returns true. Otherwise the tap does nothing here.
                    if (activity instanceof SCBaseCompatActivity) {
                        if (((SCBaseCompatActivity) activity).checkLogin()) {
                            // The editor shows the publisher's name when known, else the default
                            // nickname.
                            String publisherName = jierInfo != null ? jierInfo.getName() : SCApplication.getSharedApp().getString(R.string.new_user_nickname);
                            // This replies to comment_main itself and passes 0 as the fourth
                            // argument. The item-click path below passes a reply item and 1
                            // instead.
                            if (activity instanceof SCArticleActivity) {
                                ((SCArticleActivity) activity).showCommentEditor(1, publisherName, String.valueOf(comment_main.getCommentId()), 0, comment_main);
                            }
                            if (activity instanceof SCImageSetActivity) {
                                ((SCImageSetActivity) activity).showCommentDialog(1, publisherName, String.valueOf(comment_main.getCommentId()), 0, comment_main, true);
                            }
                            // Dismissing runs the dismiss listener, which restores the window
                            // alpha. dimWindow must come after it, or the restore would undo the
                            // dimming for the editor.
                            dismiss();
                            AppUtils.dimWindow(activity);
                        }
                    }
                    break;
                case R.id.img_user_icon:// 用户头像
                    if (jierInfo != null) {
                        if (activity instanceof SCArticleActivity) {
                            ((SCArticleActivity) activity).goPersonal(jierInfo.getIdString());
                        }
                        // 图集详情的用户点击
                        if (activity instanceof SCImageSetActivity) {
                            ((SCImageSetActivity) activity).goPersonal(jierInfo.getIdString());
                        }
                    }
                    break;
                // Both the header zan area and the bottom-bar zan control send the current
                // favourite state as 1 or 0, with comment_main's id, to the host. The host then
                // calls refreshZanStatus.
                case R.id.rl_zan:
                case R.id.rl_bottombar_zan:
                    if (activity instanceof SCArticleActivity) {
                        ((SCArticleActivity) activity).toggleFavorite(1, comment_main.getFavorites() == true ? 1 : 0, String.valueOf(comment_main.getCommentId()), comment_main, 0);
                    }

                    if (activity instanceof SCImageSetActivity) {
                        ((SCImageSetActivity) activity).requestFocusAction(1, comment_main.getFavorites() == true ? 1 : 0, String.valueOf(comment_main.getCommentId()), comment_main, 0);
                    }
                    break;
                // The popup is dismissed before the host is asked for its share menu.
                case R.id.rl_sharenews:
                    dismiss();
                    if (activity instanceof SCArticleActivity) {
                        ((SCArticleActivity) activity).showShareMenu();
                    }
                    if (activity instanceof SCImageSetActivity) {
                        ((SCImageSetActivity) activity).showShareMenu();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private SCCommentV2Adapter adapter;
    private SCCommentV2Adapter.CommentsItemClickListener commentsItemClickListener;
    private RelativeLayout rl_no_comments;

    /**
     * Inflates pop_comments_two_level and sets a full-width popup with wrapped height that can
     * take focus. The views are found and wired only after the content view is set.
     */
    public TwoLevelCommentsPopup(final Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.pop_comments_two_level, null);
        this.setContentView(rootView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setAnimationStyle(R.style.popupwindow_choose_content);
        // A transparent background drawable is set so that the PopupWindow handles outside and
        // back-key events on older platform versions.
        this.setBackgroundDrawable(ContextCompat.getDrawable(this.activity, R.color.color_00000000));
        this.setFocusable(true);
        this.setTouchable(true);
        // Undoes the window dimming that the host applies through AppUtils.dimWindow.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AppUtils.restoreWindowAlpha(activity);
            }
        });
        // Returning true for ACTION_OUTSIDE consumes the event before the popup's own handler sees
        // it. Touches outside the content therefore do not dismiss the popup, even though outside
        // touch is enabled. Dismissal comes from img_close, rl_bg or the swipe gesture.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return event.getAction() == MotionEvent.ACTION_OUTSIDE;
            }
        });
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        // initViews must run first, because initListener and makeUE both use the views it finds.
        initViews();
        initListener();
        /*
        ue手势
         */
        makeUE(activity);
        this.setOutsideTouchable(true);
    }

    /**
     * Avatar load options: cached in memory and on disk, faded in over 250 ms. The instance
     * initializer below runs before the constructor body, so options is ready before any initDatas
     * call.
     */
    private DisplayImageOptions options;

    {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(250)).build();
    }

    /*
    获取二级回复的网络数据
     */
    private void getNetWork(long commentid) {
        // 判断是否需要获取网络数据
        if (comment_main.getAmountOfReplies() != 0) {
            // commentid is the paging cursor: 0 asks for the first page, anything else is the id
            // of the last loaded reply (see onLoading). The list height is reset to wrap content
            // before loading.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            listview_comments_lv2.setLayoutParams(params);
            if (comment_main != null) {
                // Asks for replies to comment_main that come after the cursor; the callback
                // decides between first-page and load-more handling.
                mApi.requestV2CommentReplyList(activity, comment_main.getCommentId(), commentid, new HttpCallBack<List<SCComment>>() {
                    @Override
                    public void onConnectFinish(int status, String description, List<SCComment> response) {
                        super.onConnectFinish(status, description, response);
                        if (ErrorHandler.isSuccessCode(status)) {
                            // An empty page ends paging and turns off further loading. If this was
                            // the first page, the empty view replaces the list.
                            if (response == null || response.isEmpty()) {
                                listview_comments_lv2.onLoadMoreComplete(true);
                                listview_comments_lv2.setEnables(false);
                                if (commentid == 0) {
                                    rl_no_comments.setVisibility(View.VISIBLE);
                                    listview_comments_lv2.setVisibility(View.GONE);
                                }
                                return;
                            }
                            // A page shorter than ApiManager.kPageSize is taken as the last one,
                            // so loading is disabled. A full page leaves load-more on for the next
                            // scroll.
                            if (response.size() < ApiManager.kPageSize) {
                                listview_comments_lv2.onLoadMoreComplete(true);
                                listview_comments_lv2.setEnables(false);
                            } else {
                                listview_comments_lv2.onLoadMoreComplete(false);
                            }
                            // The first page replaces the adapter's data, including the ten blank
                            // entries from initDatas. Later pages are appended.
                            if (commentid == 0) {
                                adapter.refreshData(response);
                            } else {
                                adapter.loadMoreData(response);
                            }
                        } else {
                            // On failure, loading is completed without being disabled, so a later
                            // scroll can retry. The message comes from ErrorHandler, or from the
                            // server description if it has none, and showToast drops it if empty.
                            listview_comments_lv2.onLoadMoreComplete(false);
                            String despStr = ErrorHandler.getErrorMessage(status);
                            if (despStr == null) {
                                despStr = description;
                            }
                            showToast(activity, despStr);
                            // A failed first page shows the empty view, as an empty response
                            // would.
                            if (commentid == 0) {
                                rl_no_comments.setVisibility(View.VISIBLE);
                                listview_comments_lv2.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Lets the host reach the reply list, for example to update it after a reply is posted.
     */
    public SCCommentV2Adapter getAdapter() {
        return adapter;
    }

    public SCComment getData() {
        return comment_main;
    }

    /**
     * Fills the header from comment_main, builds the adapter if setData dropped it, requests the
     * first page and attaches the list listeners. Returns at once if no comment is set.
     */
    @SuppressLint("SetTextI18n")
    private void initDatas() {
        if (comment_main == null) {
            return;
        }
        // Sets both zan icons and the count; it also reassigns comment_main to the same object.
        refreshZanStatus(comment_main);

        jierInfo = comment_main.getPublisherUser();
        // The title is the reply count followed by a fixed suffix, so a count of 3 gives "3条回复".
        tv_title_lv2.setText(comment_main.getAmountOfReplies() + "条回复");
        // A count of zero shows the empty view at once; getNetWork will then make no request.
        if (comment_main.getAmountOfReplies() == 0) {
            rl_no_comments.setVisibility(View.VISIBLE);
            listview_comments_lv2.setVisibility(View.GONE);
        } else {
            rl_no_comments.setVisibility(View.GONE);
            listview_comments_lv2.setVisibility(View.VISIBLE);
        }
        if (jierInfo != null) {
            ImageLoader.getInstance().displayImage(jierInfo.getAvatar(), img_user_icon, options);
            tv_username.setText(TextUtils.isEmpty(jierInfo.getName()) ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : jierInfo.getName());
        } else {
            tv_username.setText(SCApplication.getSharedApp().getString(R.string.new_user_nickname));
        }
        // The elapsed text is built from the difference between the formatted comment time and
        // now, plus the raw time converted to a long.
        long[] times = ContentFormatter.timeDifference(AppUtils.formatDateTime(comment_main.getCommentTime()), new Date());
        tv_comment_time.setText(ContentFormatter.formatElapsed(times, (long) Double.parseDouble(String.valueOf(comment_main.getCommentTime()))));
        // When the favourite flag is null, the icon and count colour keep their current values,
        // but the count text is still set.
        if (comment_main.getFavorites() != null) {
            img_zan.setImageResource(comment_main.getFavorites() == true ? R.mipmap.logo_zan_white : R.mipmap.logo_zan_black);
            tv_zan_num.setTextColor(activity.getResources().getColor(comment_main.getFavorites() == true ? R.color.color_ff8c00 : R.color.color_999999));
        }
        tv_zan_num.setText(getZanDisplayString(comment_main.getAmountOfFavorites()));
        tv_comment_content.setText(comment_main.getContent() == null ? "" : comment_main.getContent());
        // The reply count and divider in the header are hidden, because the title already shows
        // the count.
        tv_reply_num.setVisibility(View.GONE);
        v_line.setVisibility(View.GONE);
        List<SCComment> list = new ArrayList<SCComment>();
        // The adapter is null after every setData. A fresh one starts with ten blank SCComment
        // entries, which stay until the first page replaces them.
        if (adapter == null) {
            for (int i = 0; i < 10; i++) {
                list.add(new SCComment());
            }
            adapter = new SCCommentV2Adapter(activity, 1,
                    list, comment_main, commentsItemClickListener);
        }
        // refresh the list data from network
        getNetWork(0);
        //  reset the adapter
        listview_comments_lv2.setAdapter(adapter);
        //   when it reload the data
        listview_comments_lv2.setEnables(true);

        // Tapping a reply opens the editor aimed at that reply rather than at comment_main.
        listview_comments_lv2
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Ignores taps past the end of the loaded list, such as a footer row.
                        if (adapter.isEmpty()
                                || position >= adapter.getList_comments()
                                .size()) {
                            return;
                        }
                        final SCComment item = adapter.getList_comments()
                                .get(position);
                        // A reply with no publisher is skipped, because the editor needs the
                        // publisher's name.
                        if (item == null || item.getPublisherUser() == null) {
                            return;
                        }
                        /*
                            二级评论的点击浮层事件//// 两个activty的逻辑  调用特定的页面
                            回复某一入回复
                             */
                        if (activity instanceof SCBaseCompatActivity) {
                            if (((SCBaseCompatActivity) activity).checkLogin()) {
                                // Passes the tapped reply and 1 as the fourth argument, then has
                                // the host close this popup.
                                if (activity instanceof SCArticleActivity) {
                                    ((SCArticleActivity) activity).showCommentEditor(1,
                                            item.getPublisherUser().getName(), String.valueOf(item.getCommentId()), 1, item);
                                    ((SCArticleActivity) activity).dismissTwoLevelPopup();
                                }
                                // The image-set host also closes its first-level comments popup
                                // before closing this one.
                                if (activity instanceof SCImageSetActivity) {
                                    ((SCImageSetActivity) activity).showCommentDialog(1,
                                            item.getPublisherUser().getName(), String.valueOf(item.getCommentId()), 1, item, true);
                                    ((SCImageSetActivity) activity).dismissCommentsPopup();
                                    ((SCImageSetActivity) activity).dismissTwoLevelPopup();
                                }
                                // The dimming comes after both dismissals, so the dismiss
                                // listener's alpha restore does not cancel it.
                                AppUtils.dimWindow(activity);
                            }
                        }
                    }

                });
        // The next page starts after the id of the last adapter item.
        listview_comments_lv2
                .setOnLoadListener(new SCLoadableListView.OnLoadListener() {

                    @Override
                    public void onLoading() {
                        getNetWork(((SCComment) adapter.getItem(adapter.getCount() - 1))
                                .getCommentId());
                    }
                });
    }

    /**
     * Sends the clicks of the header, bottom bar, close button and avatar to commentsLv2Listener.
     * A long press on the comment text goes to the host's chooseContent.
     */
    private void initListener() {
        rl_bg.setOnClickListener(commentsLv2Listener);
        tv_to_edit_comment.setOnClickListener(commentsLv2Listener);
        rl_bottombar_zan.setOnClickListener(commentsLv2Listener);
        rl_sharenews.setOnClickListener(commentsLv2Listener);
        img_close.setOnClickListener(commentsLv2Listener);
        img_user_icon.setOnClickListener(commentsLv2Listener);
        rl_zan.setOnClickListener(commentsLv2Listener);
        tv_comment_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                 /*
                    二级评论的推栈 全文的长按事件的获取
                     */

                if (activity instanceof SCArticleActivity) {
                    ((SCArticleActivity) activity).chooseContent(1, true, (TextView) v, comment_main, false);
                }
                if (activity instanceof SCImageSetActivity) {
                    ((SCImageSetActivity) activity).chooseContent(1, true, (TextView) v, comment_main, false);
                }

                // Returning true consumes the long press, so no click follows it on the same text.
                return true;
            }
        });
    }

    /**
     * rl_bottombar_comments and rl_sharenews are hidden as soon as they are found, so this popup's
     * bottom bar shows the comment box and the like control.
     */
    private void initViews() {
        rl_bg = (RelativeLayout) rootView.findViewById(R.id.rl_bg);
        ll_comments_lv2 = (LinearLayout) rootView.findViewById(R.id.ll_comments_lv2);
        tv_to_edit_comment = (TextView) rootView.findViewById(R.id.tv_to_edit_comment);
        rl_bottombar_comments = (RelativeLayout) rootView.findViewById(R.id.rl_bottombar_comments);
        rl_bottombar_comments.setVisibility(View.GONE);
        rl_bottombar_zan = (RelativeLayout) rootView
                .findViewById(R.id.rl_bottombar_zan);
        img_zan_bar = (ImageView) rootView.findViewById(R.id.img_zan_bar);
        rl_sharenews = (RelativeLayout) rootView.findViewById(R.id.rl_sharenews);
        rl_sharenews.setVisibility(View.GONE);
        img_close = (ImageView) rootView.findViewById(R.id.img_close);
        rl_comments_lv2_title = (RelativeLayout) rootView.findViewById(R.id.rl_comments_lv2_title);
        tv_title_lv2 = (TextView) rootView.findViewById(R.id.tv_title_lv2);
        img_user_icon = (RoundImageView) rootView.findViewById(R.id.img_user_icon);
        rl_zan = (RelativeLayout) rootView.findViewById(R.id.rl_zan);
        img_zan = (ImageView) rootView.findViewById(R.id.img_zan);
        tv_zan_num = (TextView) rootView.findViewById(R.id.tv_zan_num);
        tv_username = (TextView) rootView.findViewById(R.id.tv_username);
        tv_comment_time = (TextView) rootView
                .findViewById(R.id.tv_comment_time);
        tv_comment_content = (TextView) rootView.findViewById(R.id.tv_comment_content);
        tv_reply_num = (TextView) rootView.findViewById(R.id.tv_reply_num);
        v_line = rootView.findViewById(R.id.v_line);
        // A list view with a load-more footer, driven through onLoadMoreComplete and setEnables by
        // getNetWork.
        listview_comments_lv2 = (SCLoadableListView) rootView.findViewById(R.id.listview_comments_lv2);
        rl_no_comments = (RelativeLayout) rootView.findViewById(R.id.rl_no_comments);
    }

    /*
    ue手势左右滑动
     */
    private int left;
    private int top;
    private int right;
    private int bottom;

    /**
     * The screen size in pixels sets the drag and dismiss thresholds in makeUE.
     */
    private int screenwidth;
    private int screenheight;

    /**
     * Makes rl_bg follow the finger and dismisses the popup after a long enough sideways or
     * downward drag. The bounds read here may be zero before layout, but ACTION_DOWN reads them
     * again.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void makeUE(final Activity context) {
        left = rl_bg.getLeft();
        top = rl_bg.getTop();
        right = rl_bg.getRight();
        bottom = rl_bg.getBottom();
        screenwidth = DisplayUtils.getScreenWidth(context);
        screenheight = DisplayUtils.getScreenHeight(context);
        rl_bg.setOnTouchListener(new View.OnTouchListener() {
            int orgX;
            int orgY;
            int offsetX;
            int offsetY;
            int moveX;
            int moveY;
            int v_start_x;
            int v_move_x;
            int v_offset_x;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Records the raw start point and rl_bg's current bounds; every move and
                    // release is measured from these.
                    case MotionEvent.ACTION_DOWN:
                        orgX = (int) event.getRawX();
                        orgY = (int) event.getRawY();
                        left = (int) v.getLeft();
                        top = (int) v.getTop();
                        right = (int) v.getRight();
                        bottom = (int) v.getBottom();
                        v_start_x = left;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moveX = (int) event.getRawX();
                        moveY = (int) event.getRawY();
                        offsetX = moveX - orgX;
                        offsetY = moveY - orgY;
                        // v_offset_x reads rl_bg's left edge as laid out by the previous move
                        // event, so it lags the finger by one event.
                        v_move_x = rl_bg.getLeft();
                        v_offset_x = v_move_x - v_start_x;
                        // A downward drag of more than 15% of the screen height moves the panel
                        // vertically; anything else, including upward motion, moves it
                        // horizontally. On a 1920 px tall screen, offsetY must exceed 288.
                        if (offsetY > (int) (screenheight * 0.15f)) {
                            rl_bg.layout(left, top + offsetY, right, bottom
                                    + offsetY);
                        } else {
                            rl_bg.layout(left + offsetX, top, right + offsetX,
                                    bottom);
                        }
                        LogUtil2.log(TAG, orgY + "==" + moveY + "==" + offsetY);
                        break;
                    // On release, a sideways shift of more than 20% of the width (216 px on a 1080
                    // px screen) throws the panel five offsets further and dismisses. Otherwise a
                    // downward drag of more than 20% of the height dismisses the same way.
                    // Anything less snaps the panel back to the bounds saved on ACTION_DOWN.
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(v_offset_x) > (int) (screenwidth * 0.20f)) {
                            rl_bg.layout(left + offsetX * 5, top, right + offsetX
                                    * 5, bottom);
                            dismiss();
                        } else if (offsetY > (int) (screenheight * 0.2f)) {
                            rl_bg.layout(left, top + offsetY * 5, right, bottom
                                    + offsetY * 5);
                            dismiss();
                        } else {
                            rl_bg.layout(left, top, right, bottom);
                        }
                        break;
                }
                // Returns true for every action, so rl_bg receives the whole gesture from down to
                // up.
                return true;
            }
        });
    }

    /**
     * Null or empty messages are dropped silently.
     */
    private void showToast(Activity activity, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The host calls this after deleting a reply. With a stored count of 5, the title becomes
     * "4条回复" and the stored count becomes 4. With a count of 1, the title keeps "1条回复", the stored
     * count drops to 0 and the empty view is shown.
     */
    @SuppressLint("SetTextI18n")
    public void deleteCommentSucc(SCComment item) {
        long reply_num = comment_main.getAmountOfReplies();
        if (reply_num > 1) {
            reply_num = reply_num - 1;
        } else {
            reply_num = comment_main.getAmountOfReplies();
        }
        tv_title_lv2.setText(reply_num + "条回复");
        // The reply is removed by object equality from the adapter's list, and the list is
        // redrawn.
        adapter.getList_comments().remove(item);
        adapter.notifyDataSetChanged();
        // The stored count is never taken below zero.
        if (comment_main.getAmountOfReplies() != 0) {
            comment_main
                    .setAmountOfReplies(comment_main.getAmountOfReplies() - 1);
        }
        if (comment_main.getAmountOfReplies() == 0) {
            rl_no_comments.setVisibility(View.VISIBLE);
            listview_comments_lv2.setVisibility(View.GONE);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /*
    获得点赞数的展示字符串
     */
    public String getZanDisplayString(long count) {
        // Counts under 1000 print as digits. Counts under 10000 are divided by 1000 with at most
        // one decimal plus "k", so 1500 gives "1.5k". Larger counts are divided by 10000 plus "w",
        // so 12345 gives "1.2w". DecimalFormat rounds half-even, so 9999 gives "10k".
        String retString;
        retString = "" + count;
        if (count < 1000) {//显示数字
            return retString;
        }
        if (count < 10 * 1000) {//显示k
            retString = new DecimalFormat("#.#").format(count / 1000d) + "k";
            return retString;
        }
        //显示w
        retString = new DecimalFormat("#.#").format(count / 10000d) + "w";
        return retString;
    }

    /*
   刷新列表的赞数据
   */
    public void refreshListZansStatus(SCComment data) {
        // Toggles the favourite flag on every loaded reply whose id matches data. Unliking drops
        // the count by one but never below zero; liking adds one. The whole list is then redrawn.
        List<SCComment> list_comment = adapter.getList_comments();
        for (SCComment comment : list_comment) {

            if (comment.getCommentId() == data.getCommentId()) {
                long i = comment.getAmountOfFavorites();
                if (comment.getFavorites() == true) {
                    comment.setFavorites(false);
                    if ((int) i >= 1) {
                        i = i - 1;
                    }
                } else {
                    comment.setFavorites(true);
                    i = i + 1;
                }
                comment.setAmountOfFavorites(i);
            }

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces comment_main with data and repaints the header and bottom-bar zan icons and the
     * count. A null data leaves comment_main null and changes nothing on screen.
     */
    public void refreshZanStatus(SCComment data) {
        comment_main = data;
        if (comment_main == null) {
            return;
        }
        img_zan.setImageResource(comment_main.getFavorites() == true ? R.mipmap.logo_zan_white : R.mipmap.logo_zan_black);
        tv_zan_num.setTextColor(activity.getResources().getColor(comment_main.getFavorites() == true ? R.color.color_ff8c00 : R.color.color_999999));
        tv_zan_num.setText(getZanDisplayString(comment_main.getAmountOfFavorites()));
        img_zan_bar.setImageResource(data.getFavorites() == true ? R.mipmap.logo_zan_white : R.mipmap.logo_zan_black);
    }

    /**
     * The adapter receives this listener only when initDatas creates it, so it must be set before
     * setData to reach the reply rows.
     */
    public void setCommentsItemClickListener(
            SCCommentV2Adapter.CommentsItemClickListener commentsItemClickListener) {
        this.commentsItemClickListener = commentsItemClickListener;
    }

    /**
     * A null item is ignored. Otherwise the adapter is dropped so that initDatas builds a fresh
     * one for the new comment instead of showing the old replies.
     */
    public void setData(SCComment item) {
        if (item == null) {
            return;
        }
        comment_main = item;
        adapter = null;
        initDatas();
    }
}
