/*
 * Shows a news item's photo gallery in a looping ViewPager, with an author header and follow
 * button, and a bottom bar for commenting, liking and sharing; it also hosts the comment popups,
 * which call back into it. initArguments reads the parcelable news item from the bundle into
 * newsDetail, author and covers. initView binds the views and click listeners, and initData fills
 * them and builds the pager, finishing the activity when the author or the images are missing.
 * Clicks reach widgetClick, which opens popups or the comment dialog or sends requests through
 * api. The server callbacks change newsDetail in place and hand it back to the caller through
 * setResult.
 */
package com.milazo.scapp.ui.controller.homefrags;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ycbjie.ycstatusbarlib.bar.StateAppBar;

import com.bm.library.PhotoView;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.model.ImageSetAdapter;
import com.milazo.scapp.model.SCCommentV2Adapter;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.homefrags.status.SCAccusationActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.ChooseContentPopup;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;
import com.milazo.scapp.ui.view.ImageSetCommentsPopup;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.SCShareFrag_New;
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
 * 图集
 * SCImageSetActivity
 */
public class SCImageSetActivity extends SCBaseCompatActivity implements SCCommentV2Adapter.CommentsItemClickListener, EditCommentDialogFragment.SendCommentInterFace {
    private RelativeLayout rl_title;
    private ImageView img_back;
    private RoundImageView img_user_icon;
    private RelativeLayout rl_follow;
    private FollowView fv_follow;
    private TextView tv_username;
    private ImageView img_more;

    private TextView tv_to_edit_comment;
    private RelativeLayout rl_bottombar_comments;
    private TextView tv_amount_ofcomments;
    private RelativeLayout rl_bottombar_zan;
    private ImageView img_zan_bar;
    private RelativeLayout rl_sharenews;
    private TextView rv_news_content;
    private TextView tv_imgset_index;
    private ViewPager viewpager;
    /**
     * Pager pages, one PhotoView per image plus one extra at each end; filled once in initData.
     */
    private List<ImageView> imgs = new ArrayList<>();

    private ImageSetAdapter adapter;
    /**
     * Real page index in the range 1..covers.size(), kept in step with the pager by
     * onPageSelected.
     */
    private int currentItem;

    private SCShareFrag_New shareFrag;
    /**
     * 当前展示的图集新闻
     */
    private SCNewsV2 newsDetail;
    private ChooseContentPopup popChoose;
    private TwoLevelCommentsPopup twoLevelCommentsPopup;
    /**
     * Gallery images taken from newsDetail.getImages() in initArguments; null or empty makes
     * initData finish the activity.
     */
    private ArrayList<SCStatusImage> covers;
    private SCJierInfo author;

    /**
     * 编辑评论弹框以及它的发出
     */
    private EditCommentDialogFragment dialog_comment;
    /**
     * 0 makes send() post a direct comment on the news item; any other value makes it send a
     * reply.
     */
    private int commentType;
    /**
     * The news id when commentType is 0, otherwise the id of the comment being replied to. send()
     * parses it with Long.parseLong in that case, so it must then be numeric.
     */
    private String commentId;
    /**
     * Image URLs in gallery order, one per cover with no padding, handed to ImageSetAdapter along
     * with imgs.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Descriptions padded with one entry in front, so descs.get(k) is the description of pager
     * page k for k from 1 to covers.size().
     */
    private List<String> descs = new ArrayList<>();
    /**
     * Records whether the launch bundle held a "NewsDetail" entry; nothing else in this class
     * reads it.
     */
    private Boolean notNull;
    private int commentReplyType;
    /**
     * The comment whose reply list is open; send() adds one to its reply count after a successful
     * reply to a comment.
     */
    private SCComment twoLevelComment;
    /**
     * Chooses which popup send() reopens after a successful reply: the two-level list when true,
     * the main comment list when false.
     */
    private boolean isCommenctToComment;
    /**
     * Id of the comment last long-pressed in chooseContent; clickComment holds the comment itself,
     * which reportSelectedComment uses.
     */
    private long clickCommentId = 0;
    private SCComment clickComment;
    /**
     * Text view highlighted by chooseContent; clearChosenBackground resets it, so it must be
     * called only after chooseContent has set it.
     */
    private TextView currentView;
    // 为 false 表示从底栏直接发起评论，发送成功后不弹出评论列表
    private boolean isMainLevel = true;
    /**
     * Written when the avatar is clicked; nothing in this class reads it.
     */
    private String  authorId;
    /**
     * Created lazily on the first comments-bar click. Many paths check it for null, because until
     * then it does not exist.
     */
    private ImageSetCommentsPopup commentsPopup;
    /**
     * Image loader options built in initView and used for the avatar in initData, so initView has
     * to run first.
     */
    private DisplayImageOptions options;

    /** 给bar_bottom中评论数TextView减数量 */
    private void decreaseCommentCount(int removed) {
        // Lowers the count by the number removed and clamps it at 0. For example, 5 comments minus 7 removed gives
        // 0, not -2.
        long destCount = newsDetail.getAmountOfComments() - removed;
        // Stays 0 unless the difference is positive, which stops the stored count going below
        // zero.
        long longCount = 0;
        if (destCount > 0) {
            longCount = newsDetail.getAmountOfComments() - removed;
        }
        setCommentCount(longCount);
    }

    /** 设置评论数 */
    private void setCommentCount(long count) {
        // The 0 check runs after the store, so the badge hides as soon as the count reaches 0.
        // It is shown again when the count rises above 0.
        newsDetail.setAmountOfComments(count);
        if (newsDetail.getAmountOfComments() == 0) {
            tv_amount_ofcomments.setVisibility(View.GONE);
        } else {
            tv_amount_ofcomments.setVisibility(View.VISIBLE);
        }
        // Counts above 99 show as "99+". For example, 120 shows "99+" and 42 shows "42".
        tv_amount_ofcomments.setText(count > 99 ? "99+" : String.valueOf(count));

        // Sends the updated news item back under result code 4. A later setResult call, such as
        // the one for a like, replaces this result.
        Bundle bundle = new Bundle();
        bundle.putParcelable("NewsDetail", newsDetail);
        setResult(4, new Intent().putExtras(bundle));
    }

    // 状态栏设置，标题栏下移状态栏的高度
    private void initStatusBar() {
        // Makes the status bar translucent, so the content starts under it; the top margin set
        // below moves the title bar back into view.
        StateAppBar.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.color_black_15), false);
        // rl_title must already be bound, which is why initView calls this right after finding
        // rl_title.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_title.getLayoutParams();
        int statusHeight = StatusBarUtil.getStatusBarHeight(this);
        params.topMargin = statusHeight;
        rl_title.setLayoutParams(params);
    }

    /**
     * Toggles following of the news author. It sends 1 as the current-state flag when the author
     * is already followed and 0 otherwise, then broadcasts the new state so follow buttons can
     * update.
     */
    private void followAuthor() {
        checkLogin();
        // Returns without a request when there is no author.
        if (author == null) {
            return;
        }
        api.requestV2FocusType(this, 3, author.getFollow(this) ? 1 : 0, author.getIdString(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    // On success, the new state is the opposite of the state read before the
                    // request.
                    sendFollowBroadcast(author.getIdString(), !author.getFollow(SCImageSetActivity.this));
                } else if (result.getMessage() != null && result.getMessage().contains("已经关注")) {
                    sendFollowBroadcast(author.getIdString(), true);
                } else if (result.getMessage() != null && result.getMessage().contains("没有关注")) {
                    sendFollowBroadcast(author.getIdString(), false);
                } else if (result.getCode() == 422 && !TextUtils.isEmpty(result.getMessage())) {
                    showShortToast(result.getMessage());
                }
            }
        });
    }

    /** 评论数加一 */
    private void increaseCommentCount() {
        setCommentCount(newsDetail.getAmountOfComments() + 1);
    }

    @Override
    public View createContentView() {
        // Returns no content view; the screen comes from getLayoutId instead.
        return null;
    }

    /**
     * 给评论和图集点赞
     *
     * @param focusType  focusType
     * @param isFocus    是否关注
     * @param targetId   targetId
     * @param comment    评论实体
     * @param commentNum position 评论的position
     */
    public void requestFocusAction(final int focusType, int isFocus, String targetId, final SCComment comment, final int commentNum) {
        // Sends a like or unlike. focusType 1 targets a comment and 2 targets the news item.
        // isFocus is 1 when the target is already liked, so the server is asked to reverse it.
        checkLogin();
        if (focusType == 1 && comment != null) {
            comment.getAmountOfFavorites();
        }

        api.requestV2FocusType(this, focusType, isFocus, targetId, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);

                if (ErrorHandler.isSuccessCode(result.getCode())) {
                    switch (focusType) {
                        case 1:
                            // Position 0 refreshes the main list and the open reply detail; any
                            // other position refreshes the list rows in both popups.
                            if (commentNum == 0) {
                                if (commentsPopup != null) {
                                    commentsPopup.refreshListZansStatus(comment);
                                }
                                if (twoLevelCommentsPopup != null && twoLevelCommentsPopup.getAdapter() != null) {
                                    twoLevelCommentsPopup.refreshZanStatus(comment);
                                }
                            } else {
                                if (commentsPopup.isShowing()) {
                                    commentsPopup.refreshListZansStatus(comment);
                                }
                                if (twoLevelCommentsPopup != null) {
                                    twoLevelCommentsPopup.refreshListZansStatus(comment);
                                }
                            }
                            break;
                        case 2:
                            // Local state changes only after the server accepts the request. The
                            // flag flips, and the count goes up by one or down by one without
                            // going below zero; for example, a liked item with count 0 becomes
                            // unliked with count 0.
                            Bundle bundle = new Bundle();
                            long amountOfFavorites1 = newsDetail.getAmountOfFavorites();
                            if (newsDetail.getFavorites()) {
                                newsDetail.setFavorites(false);
                                if ((int) amountOfFavorites1 >= 1) {
                                    newsDetail.setAmountOfFavorites(amountOfFavorites1 - 1);
                                }
                            } else {
                                newsDetail.setFavorites(true);
                                newsDetail.setAmountOfFavorites(amountOfFavorites1 + 1);
                            }
                            bundle.putParcelable("NewsDetail", newsDetail);
                            if (commentsPopup != null) {
                                commentsPopup.refreshZanStatus(newsDetail);
                            }
                            // Result code 3 returns the changed item to the caller. A later
                            // comment-count change replaces it with code 4.
                            setResult(3, new Intent().putExtras(bundle));
                            img_zan_bar.setImageResource(newsDetail.getFavorites() ? R.mipmap.heart_choose_bottom : R.mipmap.heart_none_bottom);
                            break;
                    }
                } else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        showShortToast(result.getMessage());
                    }
                }
            }
        });
    }

    /**
     * 自定义弹出框的内容编辑
     *
     * @param commentType      评论类型
     * @param hint
     * @param commentId        评论id
     * @param commentReplyType 评论回复类型
     * @param comment
     * @param isComment        是否是评论
     */
    public void showCommentDialog(int commentType, String hint, String commentId, int commentReplyType, SCComment comment, boolean isComment) {
        // Saves the target for send() before the dialog opens, because send() reads these fields
        // when the user submits.
        this.commentType = commentType;
        this.commentId = commentId;
        this.commentReplyType = commentReplyType;
        this.isCommenctToComment = isComment;
        // Only non-comment targets replace twoLevelComment; when isComment is true, send() uses
        // the comment saved earlier by showTwoLevelComments.
        if (!isComment) {
            this.twoLevelComment = comment;
        }

        FragmentManager fm = getSupportFragmentManager();
        // Returns early if the dialog is already on screen, so a second tap does not show it
        // twice.
        if (dialog_comment != null && dialog_comment.isEditCommentDialogShowing()) {
            return;
        }
        // One dialog instance is created lazily and reused for every later comment.
        if (dialog_comment == null) {
            dialog_comment = new EditCommentDialogFragment(this);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 0);
        dialog_comment.setArguments(bundle);
        dialog_comment.setEditCommentHint(hint);
        dialog_comment.show(fm, EditCommentDialogFragment.TAG);
        // Dims the activity window behind the dialog; the popups do the same.
        AppUtils.dimWindow(this);
    }

    /**
     * 删除评论
     *
     * @param postition
     * @param isTwoLevel
     * @param comment
     */
    public void deleteComment(final int postition, final boolean isTwoLevel, final SCComment comment) {
        // A null comment sends no request and changes nothing.
        if (comment != null) {
            api.requestV2CommentDelete(this, comment, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (ErrorHandler.isSuccessCode(result.getCode())) {
                        // Deleting from the reply detail closes it, removes the comment from the
                        // main list, and reopens that list at the bottom bar.
                        if (isTwoLevel) {
                            dismissTwoLevelPopup();
                            commentsPopup.deleteCommentSucc(comment);
                            // The count drops by the comment plus all its replies. For example, a
                            // comment with 2 replies lowers the total by 3.
                            int removed = (int) (comment.getAmountOfReplies() + 1);
                            decreaseCommentCount(removed);
                            commentsPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            // When the main list is on screen, the deleted top-level comment and
                            // its replies are removed from the count.
                            if (commentsPopup != null && commentsPopup.isShowing()) {
                                commentsPopup.deleteCommentSucc(comment);
                                int removed = (int) (comment.getAmountOfReplies() + 1);
                                decreaseCommentCount(removed);
                            }
                            // When the reply detail is on screen, a single reply was deleted, so
                            // the count drops by 1 and the reply adapter is redrawn.
                            if (twoLevelCommentsPopup != null && twoLevelCommentsPopup.isShowing()) {
                                twoLevelCommentsPopup.deleteCommentSucc(comment);
                                decreaseCommentCount(1);
                                for (SCComment scComment : twoLevelCommentsPopup.getAdapter().getList_comments()) {
                                    if (scComment.getCommentId() == twoLevelCommentsPopup.getData().getCommentId()) {
                                        twoLevelCommentsPopup.getData();
                                    }
                                }
                                twoLevelCommentsPopup.getAdapter().notifyDataSetChanged();// 更新数据
                            }
                        }
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void initData(Context ctx) {
        // Logs the size of the global follow-button registry here and at start and end, which
        // tracks how the registry grows and shrinks over this screen's life.
        LogUtil2.e(className,"-------------business"+ FollowViewManager.getInstance().getList().size()+"----");
        // author is null when the bundle had no news item, so the screen closes instead of showing
        // an empty gallery.
        if (author != null) {
            if (!author.isMySelf()) {
                fv_follow.setVisibility(View.VISIBLE);
                // The follow button appears only for other users' posts.
                fv_follow.setData(2, author.getIdString(), author.getFollow(this));
            } else {
                fv_follow.setVisibility(View.GONE);
            }
        } else {
            finish();
            return;
        }
        ImageLoader.getInstance().displayImage(author.getAvatar(), img_user_icon, options);
        // An empty author name falls back to the app's default new-user nickname.
        tv_username.setText(TextUtils.isEmpty(author.getName()) ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : author.getName());
        long amountOfComments = newsDetail.getAmountOfComments();
        tv_amount_ofcomments.setText(amountOfComments > 99 ? "99+" : String.valueOf(amountOfComments));
        // Hides the comment badge at zero; setCommentCount keeps the same rule later.
        if (newsDetail.getAmountOfComments() == 0) {
            tv_amount_ofcomments.setVisibility(View.GONE);
        }
        img_zan_bar.setImageResource(newsDetail.getFavorites() ? R.mipmap.heart_choose_bottom : R.mipmap.heart_none_bottom);
        // A null or empty covers list ends the activity before any pager setup, so the code below
        // may assume covers is non-null and non-empty.
        if (covers != null && !covers.isEmpty()) {
            ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            for (SCStatusImage image : covers) {
                urls.add(image.getUrl());
                descs.add(image.getDesc());
            }

            // 首尾各多一页，用于循环滑动
            for (int i = 0; i < covers.size() + 2; i++) {
                PhotoView photoView=new PhotoView(ctx);
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                photoView.setLayoutParams(mParams);
                imgs.add(photoView);
            }
            // After this insert, the last description is at index 0, and each real description
            // moves to its page index. For example, [a,b,c] becomes [c,a,b,c], so page 1 reads a.
            descs.add(0, descs.get(descs.size() - 1));
            descs.add(descs.get(0));
        } else {
            finish();
            return;
        }

        // This reads covers.get(0); an empty covers list has already finished the activity above.
        rv_news_content.setText(covers.get(0).getDesc());
        tv_imgset_index.setText("1" + " / " + covers.size());

        adapter = new ImageSetAdapter(imgs, urls);
        viewpager.setAdapter(adapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Maps the end pages to real ones. For 3 images, page 0 becomes 3 and page 4
                // becomes 1, and other pages keep their index.
                currentItem = i;
                if (i == 0) {
                    currentItem = urls.size();
                } else if (i == urls.size() + 1) {
                    currentItem = 1;
                }
                // Shows the caption and a 1-based counter. For example, the third of three images
                // shows "3 / 3".
                rv_news_content.setText(descs.get(currentItem));
                tv_imgset_index.setText(currentItem + " / " + covers.size());
                // Jumps without animation from an end page to the real page it stands for, so
                // swiping past either end wraps around smoothly.
                if (i != currentItem) {
                    viewpager.setCurrentItem(currentItem, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Opens on the first real image, not on end page 0.
        viewpager.setCurrentItem(1);
    }

    @Override
    public void initArguments(Bundle bundle) {
        LogUtil2.e(className,"-------------start"+ FollowViewManager.getInstance().getList().size()+"----");
        // Result code 1 is the default, which holds until a like or a comment change replaces it.
        setResult(1);
        Bundle bundle1 = bundle;
        if (bundle1 != null) {
            notNull = bundle.containsKey("NewsDetail");
            if (notNull) {
                newsDetail = bundle1.getParcelable("NewsDetail");
                // A bundle entry under "NewsDetail" that holds null makes requireNonNull throw
                // here. A bundle without the entry leaves author null, and initData then finishes
                // the activity.
                author = Objects.requireNonNull(newsDetail).getPublisherUser();
                covers = newsDetail.getImages();
            }
        } else {
            notNull = false;
        }
    }

    /**
     * 弹出二级评论框
     *
     * @param comment
     */
    public void showTwoLevelComments(SCComment comment) {
        // Keeps the comment so send() can add to its reply count. The main list is closed first,
        // so only one comment popup shows at a time.
        twoLevelComment = comment;
        dismissCommentsPopup();

        if (twoLevelCommentsPopup == null) {
            twoLevelCommentsPopup = new TwoLevelCommentsPopup(this);
        }
        // Sets the listener on every call, because the popup instance is reused.
        twoLevelCommentsPopup.setCommentsItemClickListener(this);
        twoLevelCommentsPopup.setData(comment);
        twoLevelCommentsPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AppUtils.dimWindow(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_imageset;
    }

    @Override
    public int getContentLayoutId() {
        // Returns 0 here, and createContentView also returns null, so only getLayoutId supplies
        // the screen.
        return 0;
    }

    /**
     * 弹框，可编辑可删除
     *
     * @param extraType
     * @param hasDelete
     * @param view
     * @param comment
     * @param ignoreSelf
     */
    @Override
    public void chooseContent(final int extraType, final boolean hasDelete, final TextView view, SCComment comment, boolean ignoreSelf) {
        // Closes any earlier menu, then highlights the pressed text and remembers the comment for
        // reporting.
        dismissChoosePopup();

        currentView = view;
        clickComment = comment;
        clickCommentId = comment.getCommentId();

        boolean isSelf = false;
        // ignoreSelf forces the non-owner menu. Otherwise the menu counts as the owner's only when
        // the comment's publisher is the current user.
        if (ignoreSelf) {
            isSelf = false;
        } else if (comment.getPublisherUser() != null) {
            if (comment.getPublisherUser().isMySelf()) {
                isSelf = true;
            }
        }
        view.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));

        if (popChoose == null) {
            popChoose = new ChooseContentPopup(this);
        }

        popChoose.isSelf(isSelf);
        popChoose.update();
        popChoose.setContent(view.getText().toString().trim());
        final int[] location = new int[2];
        view.getLocationOnScreen(location);

        popChoose.getFromType_Data(extraType, hasDelete, comment);

        // Centres the menu horizontally over the view. The menu is assumed to be 205dp wide for
        // the owner and 137dp otherwise. For example, with a 300px-wide view and a menu of 274px,
        // x = 150 - 137 = 13.
        int x = view.getWidth() / 2 - DensityUtil.dip2px(this, isSelf == true ? 205 : 137) / 2;
        // Places the menu 43dp above the top of the pressed view.
        int y = DensityUtil.dip2px(this, 43);
        if (commentsPopup != null) {
            // The menu appears only once the main comment popup has been created. Coordinates are
            // absolute screen positions measured from the top-left corner.
            popChoose.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.TOP + Gravity.LEFT, location[0] + x, location[1] - y);
        }
    }

    /**
     * 跳转个人主页
     *
     * @param userId
     */
    @Override
    public void goPersonal(String userId) {
        SCAccountCenter.start2(this, userId);
    }

    /*
     *===============================================================================================
     *===============================================================================================
     * UI
     *===============================================================================================
     *===============================================================================================
     */

    @Override
    public void initView(View view) {
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        initStatusBar();
        img_back = (ImageView) view.findViewById(R.id.img_back);
        img_user_icon = (RoundImageView) view.findViewById(R.id.img_user_icon);
        rl_follow = (RelativeLayout) view.findViewById(R.id.rl_follow);
        fv_follow = (FollowView) view.findViewById(R.id.fv_follow);
        // This tag lets onDestroy remove this screen's follow button from FollowViewManager.
        fv_follow.setTag("FOLLOW_INFO_IMAGESET");
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        img_more = (ImageView) view.findViewById(R.id.img_more);
        tv_to_edit_comment = (TextView) view.findViewById(R.id.tv_to_edit_comment);
        rl_bottombar_comments = (RelativeLayout) view.findViewById(R.id.rl_bottombar_comments);
        tv_amount_ofcomments = (TextView) view.findViewById(R.id.tv_amount_ofcomments);
        rl_bottombar_zan = (RelativeLayout) view.findViewById(R.id.rl_bottombar_zan);
        img_zan_bar = (ImageView) view.findViewById(R.id.img_zan_bar);
        rl_sharenews = (RelativeLayout) view.findViewById(R.id.rl_sharenews);
        rv_news_content = (TextView) view.findViewById(R.id.rv_news_content);
        tv_imgset_index = (TextView) view.findViewById(R.id.tv_imgset_index);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        img_back.setOnClickListener(this);
        img_user_icon.setOnClickListener(this);
        fv_follow.setOnClickListener(this);
        img_more.setOnClickListener(this);
        tv_to_edit_comment.setOnClickListener(this);
        rl_bottombar_comments.setOnClickListener(this);
        rl_bottombar_zan.setOnClickListener(this);
        rl_sharenews.setOnClickListener(this);

        // Avatar images are cached in memory and on disk and fade in over 250 ms.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    /** 分享弹出款 */
    public void showShareMenu() {
        // Created once; the owner flag passed here comes from the first call and is reused for
        // later shares.
        if (shareFrag == null) {
            shareFrag = new SCShareFrag_New(this,newsDetail.getPublisherUser().isMySelf(),false,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        String coverUrl="";
        // The shared cover is the first entry of getCovers, not of the gallery images; it is an
        // empty string when there is none or its URL is empty.
        if (newsDetail.getCovers()!=null&&newsDetail.getCovers().size()!=0){

            SCStatusImage sc= newsDetail.getCovers().get(0);
            if (sc!=null){
                if (!TextUtils.isEmpty(sc.getUrl())){
                    coverUrl=sc.getUrl();
                }
            }


        }
        shareFrag.setShareData(false,newsDetail.getShareUrl(), newsDetail.getTitle(), newsDetail.getNewsId(),newsDetail.getPublishTime(), coverUrl);
        shareFrag.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AppUtils.dimWindow(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the follow views registered under the tag set in initView.
        FollowViewManager.getInstance().removeFollows("FOLLOW_INFO_IMAGESET");
        LogUtil2.e(className,"-------------end"+ FollowViewManager.getInstance().getList().size()+"----");
    }

    /**
     * 举报所选评论，并关闭所有弹框
     */
    public void reportSelectedComment() {
        // Opens the report screen only if a comment was chosen, then closes every comment popup in
        // either case.
        if (clickComment != null) {
            SCAccusationActivity.startForComment(this, clickComment, false);
        }
        dismissChoosePopup();
        dismissCommentsPopup();
        dismissTwoLevelPopup();
    }

    public void dismissCommentsPopup() {
        if (commentsPopup != null) {
            commentsPopup.dismiss();
        }
    }

    public void dismissTwoLevelPopup() {
        if (twoLevelCommentsPopup != null) {
            twoLevelCommentsPopup.dismiss();
        }
    }

    public void dismissChoosePopup() {
        if (popChoose != null) {
            popChoose.dismiss();
        }
    }

    /** 发布评论 */
    @Override
    public void send() {
        // Reads the text and then sends it as a post or a reply, depending on the state saved by
        // showCommentDialog or widgetClick.
        String content = dialog_comment.getContent();
        if (commentType == 0) {//帖子直接评论
            api.requestV2CommentPost(this, content, commentId, new HttpCallBack<SCComment>() {
                @Override
                public void onConnectFinish(int success, String resultMessage, SCComment resultBean) {
                    super.onConnectFinish(success, resultMessage, resultBean);
                    if (ErrorHandler.isSuccessCode(success)) {
                        showShortToast(getResources().getString(R.string.coment_commit_succ));
                        dialog_comment.hidePopComment();
                        increaseCommentCount();
                        if (commentsPopup != null) {
                            // Reopens the comment list only when commenting started from the list;
                            // a comment from the bottom bar leaves it closed. The flag is then set
                            // back to true.
                            if (isMainLevel) {
                                commentsPopup.setData(newsDetail);
                                commentsPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            }
                        }
                        isMainLevel = true;
                    } else {
                        if (TextUtils.isEmpty(resultMessage)) {
                            showShortToast(getResources().getString(R.string.coment_commit_fail));
                        } else {
                            showShortToast(resultMessage);
                        }
                    }
                }
            });
        } else {//二级评论回复
            api.requestV2CommentReply(this, content, Long.parseLong(commentId), commentReplyType, new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    if (ErrorHandler.isSuccessCode(result.getCode())) {
                        showShortToast(getResources().getString(R.string.coment_commit_succ));
                        dialog_comment.hidePopComment();
                        increaseCommentCount();// 评论数加
                        // Adds one to the parent comment's reply count and reopens the reply
                        // detail; otherwise the main list is reloaded from newsDetail and
                        // reopened.
                        if (isCommenctToComment) {
                            twoLevelComment.setAmountOfReplies(twoLevelComment.getAmountOfReplies() + 1);// 更新评论回复
                            twoLevelCommentsPopup.setData(twoLevelComment);
                            twoLevelCommentsPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        } else {
                            commentsPopup.setData(newsDetail);// 更新评论回复
                            commentsPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                        }
                        AppUtils.dimWindow(SCImageSetActivity.this);
                    } else {
                        // A failure with no message shows the generic failure text.
                        if (TextUtils.isEmpty(result.getMessage())) {
                            showShortToast(getResources().getString(R.string.coment_commit_fail));
                        } else {
                            showShortToast(result.getMessage());
                        }
                    }
                }
            });
        }
    }

    public void clearChosenBackground() {
        // Colour 0 is fully transparent, which removes the highlight set in chooseContent.
        currentView.setBackgroundColor(0);
    }

    /**
     * 给评论点赞
     *
     * @param detailBean
     * @param position
     */
    @Override
    public void toZan(SCComment detailBean, int position) {
        // Passes 1 when the comment is already liked, so the request reverses the current state.
        requestFocusAction(1, detailBean.getFavorites() ? 1 : 0, String.valueOf(detailBean.getCommentId()), detailBean, position);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_user_icon:
                authorId = author.getIdString();
                goPersonal(author.getIdString());
                break;
            case R.id.fv_follow:
                followAuthor();
                break;
            case R.id.tv_to_edit_comment:
                // Opens the dialog only for a logged-in user. isMainLevel is set to false first,
                // so a successful post does not open the comment list.
                if (checkLogin()) {
                    isMainLevel = false;
                    //先有帖子编辑框评论
                    showCommentDialog(0, null, newsDetail.getNewsId(), 0, null, false);
                }
                break;
            case R.id.img_more:
                // The more button only shows a toast.
                showShortToast("more");
                break;
            case R.id.rl_bottombar_comments:
                if (commentsPopup == null) {
                    commentsPopup = new ImageSetCommentsPopup(this);
                }
                // Reloads the popup from newsDetail on every open, so it reflects counts changed
                // by earlier actions.
                commentsPopup.setCommentsItemClickListener(this);
                commentsPopup.setData(newsDetail);
                commentsPopup.showAtLocation((View) findViewById(R.id.rl_bottom_bar), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                AppUtils.dimWindow(this);
                break;
            case R.id.rl_bottombar_zan:
                //点赞帖子
                requestFocusAction(2, newsDetail.getFavorites() ? 1 : 0, newsDetail.getNewsId(), null, 0);
                break;
            case R.id.rl_sharenews:
                //分享
                showShareMenu();
                break;
        }



    }
}
