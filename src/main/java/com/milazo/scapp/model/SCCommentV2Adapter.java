/*
 * Binds comment records to list rows, either as top-level comments or, with TWO_LEVEL_COMMENTS, as
 * replies that may quote the comment they answer. Data comes in through a constructor, refreshData
 * or loadMoreData. getView inflates or reuses a row, fills the avatar, name, elapsed time, like
 * state and count, content and reply info, then attaches new click handlers. Taps on the avatar,
 * like button and content are ignored until refreshData has run once, because only it clears the
 * isEmpty flag. Actions go either to the CommentsItemClickListener or straight to the hosting
 * activity, chosen by the runtime type of the context.
 */
package com.milazo.scapp.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCReply;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.TextViewFixTouchConsume;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.LogUtil2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * V2 评论列表的适配器
 *
 */
public class SCCommentV2Adapter extends BaseAdapter {

    /**
     * Used to inflate rows, read resources and show toasts, and cast to the host activity in the
     * content tap handler.
     */
    private Context context;

    /**
     * Held by reference, not copied: refreshData replaces it and loadMoreData appends to whatever
     * list is current, so a list handed in by the caller is changed in place.
     */
    private List<SCComment> list_comments = new ArrayList<>();

    /**
     * Handlers call it directly, so it must be non-null once rows can be tapped.
     */
    private CommentsItemClickListener commentsItemClickListener;

    /**
     * Only the first constructor sets this. In two-level mode it allows the reply-count label. In
     * SCImageSetActivity it also makes a content tap open that comment's replies instead of the
     * reply dialog.
     */
    private boolean showReply = false;

    /**
     * Either ONE_LEVEL_COMMENTS or TWO_LEVEL_COMMENTS. It selects how reply info is drawn and what
     * a content tap does, and it is passed back to the listener unchanged.
     */
    private int fromType = 0;

    public static final int ONE_LEVEL_COMMENTS = 0;
    public static final int TWO_LEVEL_COMMENTS = 1;

    /**
     * Built once in init: avatars are cached in memory and on disk and fade in over 250 ms.
     */
    private DisplayImageOptions options;

    /**
     * Starts true, and only refreshData sets it false. While it is true, isEmpty() reports an
     * empty adapter and the avatar, like and content taps return early.
     */
    private boolean isEmpty = true;    //ListView是否为空

    /**
     * Swaps in a new list reference and marks the adapter as loaded, which also enables the tap
     * handlers; a null list gives a count of zero.
     */
    public void refreshData(List<SCComment> list_comments) {
        this.list_comments = list_comments;
        isEmpty = false;
        this.notifyDataSetChanged();
    }

    /**
     * Appends in place, so a constructor or refreshData must already have supplied a non-null,
     * mutable list; isEmpty is left as it was.
     */
    public void loadMoreData(List<SCComment> list_comments1) {
        list_comments.addAll(list_comments1);
        this.notifyDataSetChanged();
    }

    /**
     * Used where the reply-count label may be shown; comment_main stays null.
     */
    public SCCommentV2Adapter(Context context, int fromType, List<SCComment> list_comments, boolean showReply,
                              CommentsItemClickListener commentsItemClickListener) {
        this.init(context, fromType, list_comments, commentsItemClickListener);

        this.showReply = showReply;
    }

    /**
     * Set only by the second constructor.
     */
    private SCComment comment_main;

    /**
     * Leaves showReply false and records comment_main.
     */
    public SCCommentV2Adapter(Context context, int fromType, List<SCComment> list_comments,
                              SCComment comment_main,
                              CommentsItemClickListener commentsItemClickListener) {
        this.init(context, fromType, list_comments, commentsItemClickListener);

        this.comment_main = comment_main;
    }

    /**
     * fromType is passed as the toType argument of chooseContent. The adapter always passes false
     * for isMines. useReply is true only when the long press came from the quoted reply.
     */
    public interface CommentsItemClickListener {
        void goPersonal(String idString);    //进入个人界面

        void toZan(SCComment comment, int fromType);    //给评论点赞

        void chooseContent(int toType, boolean isMines, TextView view, SCComment comment_item, boolean useReply);
    }

    /**
     * Kept in the row's tag so a reused row skips the findViewById lookups.
     */
    private static class ViewHolder {
        RelativeLayout rl_comment_item;
        RoundImageView img_user_icon;
        RelativeLayout rl_zan;
        ImageView img_zan;
        TextView tv_zan_num;

        TextView tv_username;
        TextView tv_comment_time;
        TextView tv_comment_content;
        TextView tv_reply_num;

        View v_line;

        RelativeLayout rl_reply_content;
        TextViewFixTouchConsume tv_reply_content;
    }

    /**
     * Shared by both constructors. It must run before any getView, since it sets the context and
     * image options.
     */
    private void init(Context context, int fromType, List<SCComment> list_comments,
                      CommentsItemClickListener commentsItemClickListener) {
        this.context = context;
        this.fromType = fromType;
        this.list_comments = list_comments;
        this.commentsItemClickListener = commentsItemClickListener;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    /**
     * Fills every holder field from an inflated listitem_comment_v2 row and returns the same
     * holder.
     */
    private ViewHolder defaultViewHolder(ViewHolder viewHolder, View convertView) {
        viewHolder.rl_comment_item = (RelativeLayout) convertView.findViewById(R.id.rl_comment_item);
        viewHolder.img_user_icon = (RoundImageView) convertView.findViewById(R.id.img_user_icon);
        viewHolder.rl_zan = (RelativeLayout) convertView.findViewById(R.id.rl_zan);
        viewHolder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
        viewHolder.tv_zan_num = (TextView) convertView.findViewById(R.id.tv_zan_num);
        viewHolder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
        viewHolder.tv_comment_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
        viewHolder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
        viewHolder.tv_reply_num = (TextView) convertView.findViewById(R.id.tv_reply_num);
        viewHolder.v_line = convertView.findViewById(R.id.v_line);
        viewHolder.rl_reply_content = (RelativeLayout) convertView.findViewById(R.id.rl_reply_content);
        viewHolder.tv_reply_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_reply_content);
        return viewHolder;
    }

    /**
     * A null list counts as empty instead of failing.
     */
    @Override
    public int getCount() {
        return list_comments == null ? 0 : list_comments.size();
    }

    /**
     * Positions past the end give null instead of throwing.
     */
    @Override
    public Object getItem(int position) {
        if (list_comments != null && position < list_comments.size()) {
            return list_comments.get(position);
        }

        return null;
    }

    /**
     * Ids are row positions, so they change when items shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<SCComment> getList_comments() {
        return list_comments;
    }

    /**
     * Fields are filled first, then every listener is replaced, so a reused row never keeps
     * handlers that captured another comment, position or publisher.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_comment_v2, parent, false);

            viewHolder = new ViewHolder();
            defaultViewHolder(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // The reused row's avatar is cleared before this row's avatar is requested.
            viewHolder.img_user_icon.removeImage();
        }

        final SCComment comment = list_comments.get(position);
        final SCJierInfo jierInfo = comment.getPublisherUser();
        // With no publisher, the avatar and name are left untouched, and the avatar tap later does
        // nothing.
        if (jierInfo != null) {
            ImageLoader.getInstance().displayImage(jierInfo.getAvatar(), viewHolder.img_user_icon, options);

            // An empty or null name falls back to the app's new-user nickname string.
            viewHolder.tv_username.setText(TextUtils.isEmpty(jierInfo.getName())
                    ? SCApplication.getSharedApp().getString(R.string.new_user_nickname)
                    : jierInfo.getName());
        }

        // 处理评论时间
        String crateTime = AppUtils.formatDateTime(comment.getCommentTime());
        // The current time is the reference point for the elapsed-time label.
        Date date2 = new Date();

        // The elapsed time comes from the formatted date. The raw time is also passed on to
        // formatElapsed.
        long[] times = ContentFormatter.timeDifference(crateTime, date2);
        // Going through the string form accepts both integer and decimal text; the cast then drops
        // any fraction, e.g. 123.9 becomes 123.
        double doubleTime = Double.parseDouble(String.valueOf(comment.getCommentTime()));
        long needTime = (long) doubleTime;

        String showTime = ContentFormatter.formatElapsed(times, needTime);
        viewHolder.tv_comment_time.setText(showTime);

        // getFavorites is a Boolean, and null leaves the icon and count colour as they were. True
        // gives the white icon and orange count; false gives the black icon and grey count.
        if (comment.getFavorites() != null) {
            viewHolder.img_zan.setImageResource(comment.getFavorites()
                    ? R.mipmap.logo_zan_white : R.mipmap.logo_zan_black);
            viewHolder.tv_zan_num.setTextColor(context.getResources()
                    .getColor(comment.getFavorites() ? R.color.color_ff8c00 : R.color.color_999999));
        }

        // getZanDisplayString abbreviates large counts with k or w.
        viewHolder.tv_zan_num.setText(getZanDisplayString(comment.getAmountOfFavorites()));

        // Null content is shown as an empty string.
        viewHolder.tv_comment_content
                .setText(comment.getContent() != null ? comment.getContent() : "");

        if (fromType == TWO_LEVEL_COMMENTS) {
            // In two-level mode the count label needs both showReply and a non-zero count.
            if (!showReply || comment.getAmountOfReplies() == 0) {
                viewHolder.tv_reply_num.setVisibility(View.GONE);
            } else {
                viewHolder.tv_reply_num.setVisibility(View.VISIBLE);
                viewHolder.tv_reply_num.setText("查看" + comment.getAmountOfReplies() + "条回复 >");
            }

            // 回复的内容
            SCReply sourceComment = comment.getSourceComment();
            // The quoted block is shown only when there is a source comment that has a publisher.
            if (sourceComment == null) {
                viewHolder.rl_reply_content.setVisibility(View.GONE);
            } else {
                final SCJierInfo publisherUser = sourceComment.getPublisherUser();
                if (publisherUser == null) {
                    viewHolder.rl_reply_content.setVisibility(View.GONE);
                } else {
                    // A quoted reply replaces the reply-count label, even if the branch above just
                    // made it visible.
                    viewHolder.tv_reply_num.setVisibility(View.GONE);
                    viewHolder.rl_reply_content.setVisibility(View.VISIBLE);
                    // The link movement method lets the span below receive touches.
                    viewHolder.tv_reply_content
                            .setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());

                    String s;
                    // The prefix is "@name：", using the fallback nickname when the name is empty;
                    // its length sets the span range.
                    if (TextUtils.isEmpty(publisherUser.getName())) {
                        s = "@" + SCApplication.getSharedApp().getString(R.string.new_user_nickname) + "：";
                    } else {
                        s = "@" + publisherUser.getName() + "：";
                    }

                    String rContent = sourceComment.getContent();

                    // Prefix and reply text form one string so both spans can cover exactly the
                    // prefix, e.g. "@Ann：hi" spans characters 0 to 5.
                    final SpannableString spannableStringContent = new SpannableString(s + rContent);
                    // Makes the prefix clickable with no action; updateDrawState keeps the default
                    // link styling but turns off the underline.
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setUnderlineText(false);

                        }
                    };
                    spannableStringContent.setSpan(clickableSpan, 0, s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The orange colour covers the same prefix range.
                    ForegroundColorSpan foregroundColorSpan
                            = new ForegroundColorSpan(Color.parseColor("#FF8C00"));
                    spannableStringContent.setSpan(foregroundColorSpan, 0, s.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    viewHolder.tv_reply_content.setText(spannableStringContent);

                    // Tapping the quoted block only writes a log line.
                    viewHolder.rl_reply_content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LogUtil2.log("----", "----");
                        }
                    });
                }
            }
        } else {
            // One-level mode ignores showReply and shows the count whenever it is non-zero.
            if (comment.getAmountOfReplies() == 0) {
                viewHolder.tv_reply_num.setVisibility(View.GONE);
            } else {
                viewHolder.tv_reply_num.setVisibility(View.VISIBLE);
                viewHolder.tv_reply_num.setText("查看" + comment.getAmountOfReplies() + "条回复 >");
            }
        }

        // 点击头像，进入个人界面
        viewHolder.img_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored until data is loaded, or when the row has no publisher.
                if (isEmpty || jierInfo == null) {
                    return;
                }
                commentsItemClickListener.goPersonal(jierInfo.getIdString());
            }
        });

        // 点赞
        viewHolder.rl_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this row's comment together with the adapter's mode.
                if (isEmpty) {
                    return;
                }
                commentsItemClickListener.toZan(comment, fromType);
            }
        });

        viewHolder.tv_comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEmpty) {
                    return;
                }
                // One-level rows forward the tap to SCArticleActivity as an item click for this
                // position; other hosts get nothing.
                if (fromType == ONE_LEVEL_COMMENTS) {
                    if (context instanceof SCArticleActivity) {
                        ((SCArticleActivity) context).onItemClick(null, null, position, 0);
                    }
                } else {
                    // Two-level taps need a base-activity host and a passing checkLogin; otherwise
                    // they stop here.
                    if (!(context instanceof SCBaseCompatActivity)) {
                        return;
                    }

                    if (!((SCBaseCompatActivity) context).checkLogin()) {
                        return;
                    }

                    // In SCArticleActivity, this opens the comment editor for this comment with
                    // its id and the publisher name ("" if none). It then closes the two-level
                    // popup and dims the window.
                    if (context instanceof SCArticleActivity) {
                        ((SCArticleActivity) context).showCommentEditor(1,
                                jierInfo == null ? "" : jierInfo.getName(),
                                String.valueOf(comment.getCommentId()), 1, comment);
                        ((SCArticleActivity) context).dismissTwoLevelPopup();
                        AppUtils.dimWindow(context);
                    }

                    // In SCImageSetActivity, showReply makes the tap open this comment's replies.
                    // Without it, the reply dialog opens, both comment popups close and the window
                    // dims.
                    if (context instanceof SCImageSetActivity) {
                        if (showReply) {
                            ((SCImageSetActivity) context).showTwoLevelComments(comment);
                            return;
                        }

                        ((SCImageSetActivity) context).showCommentDialog(1,
                                jierInfo == null ? "" : jierInfo.getName(),
                                String.valueOf(comment.getCommentId()), 1, comment, true);
                        ((SCImageSetActivity) context).dismissCommentsPopup();
                        ((SCImageSetActivity) context).dismissTwoLevelPopup();
                        AppUtils.dimWindow(context);
                    }
                }
            }
        });

        // 长按评论内容
        viewHolder.tv_comment_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the click handler does not fire
                // afterwards.
                commentsItemClickListener
                        .chooseContent(fromType, false, viewHolder.tv_comment_content, comment, false);

                return true;
            }
        });

        viewHolder.tv_reply_content.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The quoted reply is an SCReply, so its fields are copied into a new SCComment
                // for the listener. A missing source, a zero id or no publisher shows a toast
                // instead.
                SCComment comment_dialog = null;
                if (comment.getSourceComment() != null) {
                    SCReply sourceComment = comment.getSourceComment();
                    if (sourceComment.getCommentId() == 0
                            || sourceComment.getPublisherUser() == null) {
                        showToast(context, "信息异常");
                        return true;
                    }

                    comment_dialog = new SCComment();
                    comment_dialog.setCommentId(sourceComment.getCommentId());
                    comment_dialog.setPublisherUser(sourceComment.getPublisherUser());
                    if(sourceComment.getContent() != null) {
                        comment_dialog.setContent(sourceComment.getContent());
                    }
                    comment_dialog.setCommentTime(sourceComment.getCommentTime());
                    comment_dialog.setAmountOfFavorites(sourceComment.getAmountOfFavorites());
                    comment_dialog.setAmountOfReplies(sourceComment.getAmountOfReplies());
                    comment_dialog.setFavorites(sourceComment.getFavorites());
                }

                if(comment_dialog != null) {
                    commentsItemClickListener.chooseContent(fromType, false, viewHolder.tv_reply_content, comment_dialog, true);
                } else {
                    showToast(context, "信息异常");
                }

                return true;
            }
        });

        return convertView;
    }

    /**
     * Overrides the count-based default, so before refreshData the list reports empty even if a
     * constructor supplied items.
     */
    @Override
    public boolean isEmpty() {
        return isEmpty;
    }

    /**
     * Empty or null messages are skipped.
     */
    private void showToast(Context mContext, String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        Toast.makeText(mContext, string, Toast.LENGTH_SHORT).show();
    }

    // 点赞数的显示文字，千以上用 k，万以上用 w
    public String getZanDisplayString(long likes_num) {
        String zan = "" + likes_num;

        // Below 1000 the plain number is returned. From 1000 to 9999 the count is divided by 1000,
        // and from 10000 up by 10000, each with at most one decimal and no trailing zero: 1000
        // gives 1k, 1500 gives 1.5k, 12345 gives 1.2w.
        if (likes_num < 1000) {
            return zan;
        }

        if (likes_num < 10000) {
            zan = new DecimalFormat("#.#").format(likes_num / 1000.0) + "k";
            return zan;
        }

        zan = new DecimalFormat("#.#").format(likes_num / 10000.0) + "w";
        return zan;
    }
}
