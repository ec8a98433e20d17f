/*
 * Binds one status's comments into RecyclerView rows, each showing the commenter's avatar, a
 * relative time, a display name and the comment text. Both the row count and the comment at each
 * position come from the comment list of the SCJierStatus given to the constructor, so that list
 * and the adapter's row count stay tied together. When a comment answers another one, the row also
 * shows a reply prefix and the target's name, and the content line is built so its visible text
 * starts after that prefix. Taps on the avatar or the reply name open that user's account center.
 * A tap on the content hands the row's views to the host detail screen for a comment menu.
 */
package com.milazo.scapp.ui.controller.homefrags.statuslist;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.homefrags.status.SCJierStatusPageDetail;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private SCJierStatus status;
    /**
     * Avatar options used by every row: images are cached in memory and on disk and shown without
     * a display animation.
     */
    private DisplayImageOptions imageOptions;

    public CommentAdapter(Context context, SCJierStatus status) {
        this.context = context;
        this.status = status;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView timeText;
        TextView userName;
        TextView replyPrefix;
        TextView replyName;
        TextView contentText;

        public CommentViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.img_pusher_icon);
            timeText = (TextView) view.findViewById(R.id.tv_comment_creattime);
            userName = (TextView) view.findViewById(R.id.tv_part_main_detail);
            replyPrefix = (TextView) view.findViewById(R.id.tv_content_change_detail);
            replyName = (TextView) view.findViewById(R.id.tv_part_resourse_detail);
            contentText = (TextView) view.findViewById(R.id.tv_content_detail);
        }
    }

    /**
     * Returns s1 + s2 with s1 drawn transparent and s2 in color_333333. Transparent characters
     * still take up width, so s2 starts where it would if s1 were visible. For the prefix "回复 " (3
     * characters) plus "abc：" (4 characters), the transparent span covers 0 to 7 and s2 is colored
     * from index 7 to the end.
     */
    private SpannableString buildColoredText(String s1, String s2) {
        SpannableString result = new SpannableString(s1 + s2);
        result.setSpan(new ForegroundColorSpan(Color.TRANSPARENT),
                0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        result.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333)),
                s1.length(), s1.length()+s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return result;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates against the parent with attachToRoot false, so the row gets the parent's layout
        // params while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_jier_status_comments_detail, viewGroup,
                false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final CommentViewHolder holder = (CommentViewHolder) viewHolder;

        ArrayList<SCComment> comments = status.getCommentViewList();
        // With no comments there is nothing to bind, and the holder keeps whatever it showed
        // before.
        if (comments == null || comments.size() <= 0) {
            return;
        }

        // Fallback name used for a commenter and for a reply target whose name is empty.
        final String defaultUserName = SCApplication.getSharedApp().getString(R.string.new_user_nickname);
        final SCComment comment = comments.get(position);
        // A comment without a publisher is loaded with no avatar URI.
        ImageLoader.getInstance().displayImage(comment.getPublisherUser() != null ? comment.getPublisherUser().getAvatar() : null, holder.avatar, imageOptions);
        String timeText = ContentFormatter.formatSmartTime(comment.getCommentTime());
        holder.timeText.setText(timeText);
        // The time line is removed from layout when the formatter returns empty text, so it leaves
        // no blank gap.
        holder.timeText.setVisibility(TextUtils.isEmpty(timeText) ? View.GONE : View.VISIBLE);

        String userName;
        if (comment.getPublisherUser() != null && !TextUtils.isEmpty(comment.getPublisherUser().getName())) {
            userName = comment.getPublisherUser().getName();
        } else {
            userName = defaultUserName;
        }
        holder.userName.setText(userName);

        final String content = comment.getContent();
        if (content.contains(" ")) {
            content.replaceAll(" ", "");
        }
        // The reply layout is used only when the source comment and its publisher both exist.
        // Otherwise the branch below hides the reply views again, which matters because holders
        // are recycled between reply and plain rows.
        if (comment.getSourceComment() != null && comment.getSourceComment().getPublisherUser() != null) {
            String replyUserName;
            if (!TextUtils.isEmpty(comment.getSourceComment().getPublisherUser().getName())) {
                replyUserName = comment.getSourceComment().getPublisherUser().getName();
            } else {
                replyUserName = defaultUserName;
            }
            holder.replyPrefix.setVisibility(View.VISIBLE);
            holder.replyName.setVisibility(View.VISIBLE);
            holder.replyPrefix.setText("回复 ");
            holder.replyName.setText(replyUserName + "：");
            // The content line repeats the prefix and name as a transparent lead-in, so the
            // comment text lines up after the separately shown reply views.
            holder.contentText.setText(buildColoredText(holder.replyPrefix.getText().toString() + holder.replyName.getText().toString(), content));

            holder.replyName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the account center of the user being replied to, not the commenter.
                    SCAccountCenter.start2(context, comment.getSourceComment().getPublisherUser().getIdString());
                }
            });
        } else {
            holder.contentText.setText(content);
            holder.replyPrefix.setVisibility(View.GONE);
            holder.replyName.setVisibility(View.GONE);
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The publisher is checked again at tap time because rows are bound even for
                // comments without a publisher.
                if (comment.getPublisherUser() != null) {
                    SCAccountCenter.start2(context, comment.getPublisherUser().getIdString());
                }
            }
        });

        holder.contentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the host the status id, the comment, its content and the four text views
                // in the fixed order name, prefix, reply name, content. The tap does nothing when
                // the context is not a SCJierStatusPageDetail.
                List<TextView> textViewList = new ArrayList<>();
                textViewList.add(holder.userName);
                textViewList.add(holder.replyPrefix);
                textViewList.add(holder.replyName);
                textViewList.add(holder.contentText);
                if(context instanceof SCJierStatusPageDetail) {
                    ((SCJierStatusPageDetail) context).showCommentMenu(status.getStatusId(), comment, textViewList, content);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the status's comment list, the same list onBindViewHolder
        // indexes by position.
        return status.getCommentViewList().size();
    }
}
