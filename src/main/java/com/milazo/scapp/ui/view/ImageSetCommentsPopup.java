/*
 * Shows the top-level comments of one news item in a popup over the image set screen. setData
 * stores the news and drops the old adapter. initDatas then sets the title and like icon, picks
 * the list or the empty view, builds an adapter seeded with ten blank comments, and asks for the
 * first page. Reaching the end of the list requests the next page, keyed by the id of the last
 * comment shown. The background panel can be dragged sideways or downward, and a drag past a
 * threshold closes the popup. Clicks on close, like, edit and share go through one listener to the
 * hosting activity.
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
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.SCCommentV2Adapter;
import com.milazo.scapp.network.Api;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.DisplayUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ImageSetCommentsPopup extends PopupWindow {
    /**
     * The constructor casts its Activity argument to this type, so any other activity fails with
     * ClassCastException.
     */
    private SCImageSetActivity scImageSetActivity;
    private Api mApi = ApiManager.getInstance();
    private View rootView;
    private RelativeLayout rl_bg;
    private LinearLayout ll_comments_lv2;
    private TextView tv_to_edit_comment;
    private RelativeLayout rl_bottombar_comments;
    private RelativeLayout rl_bottombar_zan;
    private ImageView img_zan_bar;
    private RelativeLayout rl_sharenews;
    private ImageView img_close;
    private RelativeLayout rl_comments_lv2_title;
    private TextView tv_title_lv2;
    private SCLoadableListView listview_comments_lv2;
    private RelativeLayout rl_no_comments;// 无评论

    private SCCommentV2Adapter adapter;// ListView的适配器
    /**
     * Stays null until setData or refreshZanStatus runs; the click handler and getNetWork both
     * read it without a null check.
     */
    private SCNewsV2 news;
    /**
     * Only reaches the adapter when initDatas builds a new one, so it must be set before setData
     * for that list to use it.
     */
    private SCCommentV2Adapter.CommentsItemClickListener commentsItemClickListener;
    private ChooseContentPopup chooseContentPopup;
    private static final String TAG = ImageSetCommentsPopup.class.getSimpleName();

    /**
     * Order matters: initViews must run before initListener and makeUE, because both read the view
     * fields it assigns.
     */
    public ImageSetCommentsPopup(Activity context) {
        scImageSetActivity = (SCImageSetActivity) context;
        // 导入layout
        rootView = LayoutInflater.from(context).inflate(
                R.layout.pop_comments_two_level_imgsets, null);
        // 设置弹出窗体的View
        setContentView(rootView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体动画效果
        setAnimationStyle(R.style.popupwindow_choose_content);
        // 设置弹出窗体的背景
        setBackgroundDrawable(ContextCompat.getDrawable(scImageSetActivity, R.color.color_00000000));
        // A focusable popup takes key events, such as back, away from the activity while it is
        // shown.
        setFocusable(true);
        setTouchable(true);
        // Undoes the dimming of the activity window whenever the popup closes, however it was
        // closed.
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AppUtils.restoreWindowAlpha(scImageSetActivity);// 恢复亮度

            }
        });
        // Consuming ACTION_OUTSIDE keeps PopupWindow's own outside-touch handling from running, so
        // a touch outside does not close the popup; every other event passes through.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });
        // 设置弹出窗体可点击
        setTouchable(true);
        // 设置弹出窗体外部可点击
        setOutsideTouchable(true);
        initViews();
        initListener();
        makeUE(context);
        setOutsideTouchable(true);
    }

    /**
     * 请求评论列表，comment_id为0时刷新，否则加载更多
     *
     * @param comment_id 最后一条评论的id
     */
    private void getNetWork(final long comment_id) {
        // Resets the list to full width and wrap-content height before each request, for both
        // first pages and later ones.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        listview_comments_lv2.setLayoutParams(layoutParams);
        // comment_id is the paging cursor: 0 asks for the first page, and any other value asks for
        // the comments after that id.
        mApi.requestV2Comments(scImageSetActivity, news.getNewsId(), comment_id, new HttpCallBack<List<SCComment>>() {

            @Override
            public void onConnectFinish(int code, String message, List<SCComment> list) {
                super.onConnectFinish(code, message, list);
                if (ErrorHandler.isSuccessCode(code)) {
                    if (null != list && !list.isEmpty()) {
                        // A page shorter than kPageSize is treated as the last one, so loading
                        // ends with true and further load-more is turned off; a full page leaves
                        // paging open.
                        if (list.size() < ApiManager.kPageSize) {
                            listview_comments_lv2.onLoadMoreComplete(true);
                            listview_comments_lv2.setEnables(false);
                        } else {
                            listview_comments_lv2.onLoadMoreComplete(false);
                        }
                        // The first page replaces the whole adapter list, placeholders included;
                        // later pages are appended after it.
                        if (comment_id == 0) {
                            adapter.refreshData(list);
                        } else {
                            adapter.loadMoreData(list);
                        }

                    } else {
                        // An empty page stops paging, but only an empty first page swaps in the
                        // empty view; an empty later page keeps the rows already shown.
                        listview_comments_lv2.onLoadMoreComplete(true);
                        listview_comments_lv2.setEnables(false);
                        if (comment_id == 0) {
                            rl_no_comments.setVisibility(View.VISIBLE);
                            listview_comments_lv2.setVisibility(View.GONE);
                        }
                    }

                } else {
                    // Finishing with false leaves paging enabled for a retry. The toast uses the
                    // local text for the code, falls back to the server message, and is skipped
                    // when both are empty.
                    listview_comments_lv2.onLoadMoreComplete(false);
                    String errorMessage = ErrorHandler.getErrorMessage(code);
                    errorMessage = errorMessage == null ? message : errorMessage;
                    showToast(scImageSetActivity, errorMessage);
                    if (comment_id == 0) {
                        rl_no_comments.setVisibility(View.VISIBLE);
                        listview_comments_lv2.setVisibility(View.GONE);
                    }
                }

            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void initDatas() {
        if (null == news) {
            return;
        }
        // Also reassigns news to the same object and sets the heart icon from its favorite flag.
        refreshZanStatus(news);
        tv_title_lv2.setText("评论");
        // The list or the empty view is first chosen from the news comment count. An empty or
        // failed first page switches to the empty view.
        if (news.getAmountOfComments() == 0) {
            rl_no_comments.setVisibility(View.VISIBLE);
            listview_comments_lv2.setVisibility(View.GONE);
        } else {
            rl_no_comments.setVisibility(View.GONE);
            listview_comments_lv2.setVisibility(View.VISIBLE);
        }
        // After setData the adapter is always null, so every new news item gets a fresh adapter of
        // ten blank SCComment rows.
        if (adapter == null) {
            List<SCComment> list = new ArrayList<>();
            for (int i = 0; i < 10; i++) {
                list.add(new SCComment());
            }
            adapter = new SCCommentV2Adapter(scImageSetActivity, 1, list, true, commentsItemClickListener);
        }
        getNetWork(0);
        listview_comments_lv2.setAdapter(adapter);
        // Re-enables loading, because a short page for an earlier news item may have turned it
        // off.
        listview_comments_lv2.setEnables(true);
        listview_comments_lv2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position is used directly as the index into the adapter's list, and
                // that comment opens its second-level replies in the activity.
                SCComment comment = adapter.getList_comments().get(position);
                scImageSetActivity.showTwoLevelComments(comment);

            }
        });
        listview_comments_lv2.setOnLoadListener(new SCLoadableListView.OnLoadListener() {

            @Override
            public void onLoading() {
                // The next page's cursor is the id of the last item in the adapter, whatever that
                // item is at that moment.
                SCComment comment = (SCComment) adapter.getItem(adapter.getCount() - 1);
                getNetWork(comment.getCommentId());
            }
        });
    }

    /**
     * All five views share one listener, which branches on view id.
     */
    private void initListener() {
        rl_bg.setOnClickListener(commentsLv2Listener);
        tv_to_edit_comment.setOnClickListener(commentsLv2Listener);
        rl_bottombar_zan.setOnClickListener(commentsLv2Listener);
        rl_sharenews.setOnClickListener(commentsLv2Listener);
        img_close.setOnClickListener(commentsLv2Listener);
    }

    private void initViews() {
        rl_bg = (RelativeLayout) rootView.findViewById(R.id.rl_bg);
        ll_comments_lv2 = (LinearLayout) rootView.findViewById(R.id.ll_comments_lv2);
        tv_to_edit_comment = (TextView) rootView.findViewById(R.id.tv_to_edit_comment);
        rl_bottombar_comments = (RelativeLayout) rootView.findViewById(R.id.rl_bottombar_comments);
        // The comments bar and the share button are hidden here; share still gets a click listener
        // but cannot be tapped while it is gone.
        rl_bottombar_comments.setVisibility(View.GONE);
        rl_bottombar_zan = (RelativeLayout) rootView.findViewById(R.id.rl_bottombar_zan);
        img_zan_bar = (ImageView) rootView.findViewById(R.id.img_zan_bar);
        rl_sharenews = (RelativeLayout) rootView.findViewById(R.id.rl_sharenews);
        rl_sharenews.setVisibility(View.GONE);
        img_close = (ImageView) rootView.findViewById(R.id.img_close);
        rl_comments_lv2_title = (RelativeLayout) rootView.findViewById(R.id.rl_comments_lv2_title);
        tv_title_lv2 = (TextView) rootView.findViewById(R.id.tv_title_lv2);
        listview_comments_lv2 = (SCLoadableListView) rootView.findViewById(R.id.listview_comments_lv2);
        rl_no_comments = (RelativeLayout) rootView.findViewById(R.id.rl_no_comments);
    }

    // rl_bg的位置与屏幕尺寸
    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * The screen size in pixels sets the drag thresholds in makeUE.
     */
    private int screenwidth;
    private int screenheight;

    /**
     * 让rl_bg可拖动，拖动超过阈值时关闭弹窗
     *
     * @param scImageSetActivity 当前的Activity
     */
    @SuppressLint("ClickableViewAccessibility")
    private void makeUE(final Activity scImageSetActivity) {
        // These bounds are read during construction, and every ACTION_DOWN overwrites them, so the
        // snap-back target is the panel's position when the last touch started.
        left = rl_bg.getLeft();
        top = rl_bg.getTop();
        right = rl_bg.getRight();
        bottom = rl_bg.getBottom();
        screenwidth = DisplayUtils.getScreenWidth(scImageSetActivity);
        screenheight = DisplayUtils.getScreenHeight(scImageSetActivity);

        // 添加拖动效果
        rl_bg.setOnTouchListener(new View.OnTouchListener() {
            // These fields belong to the anonymous listener, so their values carry over from one
            // gesture to the next until they are written again.
            int orgX, orgY;
            int offsetX, offsetY;
            int nowX, nowY;
            // 记录每次动作所开始触摸位置的x坐标
            int v_start_x, v_offset_x;
            // 记录每次移动的x坐标
            int v_move_x;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:// 每次ACTION_DOWN记录初始位置
                        orgX = (int) event.getRawX();
                        orgY = (int) event.getRawY();
                        left = v.getLeft();
                        top = v.getTop();
                        right = v.getRight();
                        bottom = v.getBottom();
                        v_start_x = left;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        nowX = (int) event.getRawX();
                        nowY = (int) event.getRawY();
                        offsetX = nowX - orgX;
                        offsetY = nowY - orgY;
                        // The horizontal shift is measured from the panel's current left edge
                        // rather than from the finger, so it reflects the layout applied by the
                        // previous move.
                        v_move_x = rl_bg.getLeft();
                        v_offset_x = v_move_x - v_start_x;
                        // Up to 15% of the screen height the panel follows the finger sideways
                        // only; past it, the panel moves down only. On a 2000 px screen, offsetY
                        // 250 slides the panel by offsetX, while 320 moves it down 320.
                        if (offsetY > (int) (screenheight * 0.15F)) {
                            rl_bg.layout(left, top + offsetY, right, bottom + offsetY);
                        } else {
                            rl_bg.layout(left + offsetX, top, right + offsetX, bottom);
                        }

                        LogUtil2.log(TAG, orgY + "==" + nowY + "==" + offsetY);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // On release, a sideways shift above 20% of the width closes the popup
                        // after throwing the panel five times its offset; at 1080 px wide that
                        // threshold is 216. Otherwise, a downward drag above 20% of the height
                        // (400 on a 2000 px screen) does the same vertically; anything less snaps
                        // the panel back.
                        if ((Math.abs(v_offset_x)) > ((int) (screenwidth * 0.2F))) {
                            rl_bg.layout(left + offsetX * 5, top, right + offsetX * 5, bottom);
                            dismiss();
                        } else if (offsetY > (int) (screenheight * 0.2F)) {
                            rl_bg.layout(left, top + offsetY * 5, right, bottom + offsetY * 5);
                            dismiss();
                        } else {
                            rl_bg.layout(left, top, right, bottom);
                        }
                        break;
                }
                // Returning true for every action makes rl_bg consume the whole gesture.
                return true;
            }
        });
    }


    private View.OnClickListener commentsLv2Listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_close:
                case R.id.rl_bg:
                    dismiss();
                    break;
                case R.id.rl_bottombar_zan:
                    // Passes the news's current favorite flag as 1 or 0, together with its id, to
                    // the activity.
                    scImageSetActivity.requestFocusAction(2, news.getFavorites() ? 1 : 0, news.getNewsId(), null, 0);
                    break;
                case R.id.tv_to_edit_comment:
                    // This only runs when the user is logged in. dismiss triggers onDismiss, which
                    // restores the window alpha, so dimWindow must come after it to keep the
                    // window dimmed behind the comment dialog.
                    if (scImageSetActivity.checkLogin()) {
                        scImageSetActivity.showCommentDialog(0, null, news.getNewsId(), 0, null, false);
                        dismiss();
                        AppUtils.dimWindow(scImageSetActivity);
                    }
                    break;
                case R.id.rl_sharenews:
                    dismiss();
                    scImageSetActivity.showShareMenu();
                    break;
                default:
                    break;
            }
        }
    };

    private DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .displayer(new FadeInBitmapDisplayer(250)).build();

    /**
     * 设置评论条目的点击监听
     *
     * @param commentsItemClickListener listener
     */
    public void setCommentsItemClickListener(SCCommentV2Adapter.CommentsItemClickListener commentsItemClickListener) {
        // Call this before setData, because the listener is read only when a new adapter is built.
        this.commentsItemClickListener = commentsItemClickListener;
    }

    /**
     * 设置评论列表的数据
     *
     * @param v2News 新闻的数据
     */
    public void setData(SCNewsV2 v2News) {
        // A null argument is ignored, leaving the previous news and list in place.
        if (null == v2News) {
            return;
        }
        news = v2News;
        // Clearing the adapter makes initDatas build a new one, so comments from the previous news
        // item do not carry over.
        adapter = null;
        initDatas();
    }

    public SCNewsV2 getData() {
        return news;
    }


    /**
     * A null or empty message shows no toast at all.
     */
    private void showToast(Activity context, String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 删除评论成功后的刷新
     *
     * @param scComment scComment
     */
    @SuppressLint("SetTextI18n")
    public void deleteCommentSucc(SCComment scComment) {
        // The row is removed through the list's remove method, so it must match an element there.
        // The empty view then depends only on the news comment count, not on how many rows remain.
        adapter.getList_comments().remove(scComment);
        adapter.notifyDataSetChanged();
        if (news.getAmountOfComments() == 0) {
            rl_no_comments.setVisibility(View.VISIBLE);
            listview_comments_lv2.setVisibility(View.GONE);
        }
    }


    /**
     * 将整形数字进行转化，评论的赞数
     *
     * @param num 赞数
     * @return 显示用的字符串
     */
    public String getZanDisplayString(long num) {
        String str = "" + num;
        // Below 1000 the number is returned as is. Up to 9999 it is shown in thousands with one
        // optional decimal and a k, so 1530 gives 1.5k and 1000 gives 1k. From 10000 it is shown
        // in units of ten thousand with a w, so 25000 gives 2.5w and 123456 gives 12.3w.
        if (num < 1000) {
            return str;
        } else {
            if (num < 10000) {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                str = decimalFormat.format(num / 1000.0) + "k";
            } else {
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                str = decimalFormat.format(num / 10000.0) + "w";
            }
            return str;
        }
    }

    /**
     * 刷新listView赞的状态
     *
     * @param comment 评论
     */
    public void refreshListZansStatus(SCComment comment) {

        // Toggles the favorite state of every row whose id matches the given comment, and the
        // given comment's own flag is not read.
        for (SCComment scComment : adapter.getList_comments()) {
            if (scComment.getCommentId() == comment.getCommentId()) {
                // The new state is the inverse of the row's current flag. Liking adds one to the
                // count and unliking removes one.
                boolean status = !scComment.getFavorites();
                long num = scComment.getAmountOfFavorites();
                if (status) {
                    scComment.setFavorites(true);
                    num++;

                } else {
                    scComment.setFavorites(false);
                    // When the count is already below one, the flag is cleared but the count is
                    // left unwritten, so it never goes below zero.
                    if ((int) num < 1) {
                        continue;
                    }
                    num--;
                }
                scComment.setAmountOfFavorites(num);
            }
        }
        // The list is redrawn once after the loop, not once per matching row.
        adapter.notifyDataSetChanged();
    }

    /**
     * 修改收藏的状态
     *
     * @param news 新闻的信息
     */
    public void refreshZanStatus(SCNewsV2 news) {
        // Replaces the stored news as well as the icon, so later like and comment clicks act on
        // this object.
        this.news = news;
        img_zan_bar.setImageResource(news.getFavorites() ? R.mipmap.heart_choose_bottom : R.mipmap.heart_none_bottom);
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Returns null until setData has run once.
     */
    public SCCommentV2Adapter getAdapter() {
        return adapter;
    }
}
