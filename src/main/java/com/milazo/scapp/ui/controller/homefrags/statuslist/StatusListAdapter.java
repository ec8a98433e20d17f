/*
 * Turns a list of status posts into ListView rows, with one layout for news items (view type 6)
 * and another for user posts. getItemViewType sorts each status by its type and image count, and
 * getView, initViewHolder and the bind methods use that number to build and fill the matching
 * picture area. Row taps, long presses and icon taps are passed to the JierActionCallback given to
 * the constructor. addComment, toggleFavorite and removeComment change the matching statuses in
 * the shared list and then call notifyDataSetChanged, so the rows are rebuilt from the updated
 * data.
 */
package com.milazo.scapp.ui.controller.homefrags.statuslist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.personfrags.callback.JierActionCallback;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.btn_follow.FollowView;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the caller's list by reference, so appendStatuses and the comment and favourite edits
 * change the caller's list too, and getStatuses hands that same list back.
 */
public class StatusListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Replaced by the list passed to the constructor, so this new ArrayList is only kept if init
     * is never reached.
     */
    private List<SCJierStatus> statuses = new ArrayList<>();// 总数据,所有的数据
    private DisplayImageOptions imageOptions;
    private LinearLayout.LayoutParams picParams;
    private JierActionCallback personListener;
    private int screenWidth;
    /**
     * Width left for pictures after 42dp is taken from the screen width; nine-picture grids split
     * it into three columns.
     */
    private int contentWidth;
    /**
     * Side of one grid cell in pixels; if dpToPx(42) gives 126 on a 1080-pixel screen,
     * contentWidth is 954 and picSize is 318.
     */
    private int picSize;
    /**
     * Set together with clickedParent and clickedHolder when the content text is long-pressed, so
     * they describe the row the callback is working on.
     */
    private int clickedPosition;
    /**
     * Also overwritten each time a status row is bound in getView, so between long presses it
     * holds the parent of the last bound row.
     */
    private ViewGroup clickedParent;
    private StatusViewHolder clickedHolder;

    public StatusListAdapter(Context context, List<SCJierStatus> statuses, JierActionCallback personListener) {
        init(context, statuses,  personListener);
    }

    /**
     * Does all setup once: it keeps the references, builds image options that cache in memory and
     * on disk, and works out picture sizes from the current screen width.
     */
    private void init(Context context, List<SCJierStatus> statuses, JierActionCallback personListener) {
        this.context = context;
        this.statuses = statuses;
        this.personListener = personListener;

        // One shared options object for every ImageLoader call here, so avatars and pictures are
        // cached the same way.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

        screenWidth = DisplayUtils.getScreenWidth(context);
        contentWidth = screenWidth - DensityUtil.dpToPx(context, 42);
        picSize = contentWidth / 3;
        picParams = new LinearLayout.LayoutParams(picSize, picSize);
        // A 1.5dp margin on each side puts 3dp between neighbouring cells in a grid row.
        picParams.setMargins(DensityUtil.dpToPx(context, 1.5f), 0, DensityUtil.dpToPx(context, 1.5f), 0);
    }

    /**
     * 返回当前条目
     *
     * @param position,传入position
     * @param view,条目视图
     * @param parent,父视图:ListView
     */
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        // Only one of the two holders is set for a given row, chosen by the view type.
        StatusViewHolder viewHolder = null;
        NewsViewHolder newsViewHolder = null;
        final SCJierStatus jierStatus = statuses.get(position);
        SCJierInfo jierInfo = jierStatus.getJierInfo();
        // 复用
        if (view == null) {
            // getViewTypeCount returns 7, so ListView only hands back a recycled view of the same
            // type, and the tag can be cast to the holder type that matches.
            if (getItemViewType(position) != 6) {
                view = LayoutInflater.from(context).inflate(R.layout.item_jier_status, parent, false);
                viewHolder = new StatusViewHolder();
                initViewHolder(position, viewHolder, view, parent);
                // The status id is written onto the follow view only when the row is first
                // inflated, not when the row is reused.
                viewHolder.followView.setTag_key(R.id.tag_follow_list, String.valueOf(jierStatus.getStatusId()));
                view.setTag(viewHolder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.listitem_news_one_pic, parent, false);
                newsViewHolder = new NewsViewHolder();
                newsViewHolder.imageView = view.findViewById(R.id.news_image);
                newsViewHolder.titleView = view.findViewById(R.id.news_title);
                newsViewHolder.sourceView = view.findViewById(R.id.news_source);
                view.setTag(newsViewHolder);
            }
        } else {
            if (getItemViewType(position) != 6) {
                viewHolder = (StatusViewHolder) view.getTag();
            } else {
                newsViewHolder = (NewsViewHolder) view.getTag();
                // Clears the old picture before the recycled news row is filled again.
                newsViewHolder.imageView.removeImage();
            }
        }
        if (getItemViewType(position) == 6) {
            // The title text comes from getEmptyOrNoNetDesp and the source line from getContent.
            String picUrl = jierStatus.getEmptyOrNoNetDesp();
            String source = jierStatus.getContent();
            newsViewHolder.titleView.setText(picUrl);
            newsViewHolder.sourceView.setText(source);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) newsViewHolder.titleView.getLayoutParams();
            // An empty title keeps a 30dip end margin and a placeholder background, so the blank
            // row still shows a bar; text gets an 18px margin and a white background.
            layoutParams.setMarginEnd(TextUtils.isEmpty(picUrl)
                    ? AppUtils.dipToPx(context, 30) : 18);
            newsViewHolder.titleView.setBackgroundResource(TextUtils.isEmpty(picUrl)
                    ? R.color.color_empty_bg : R.color.color_white);
            newsViewHolder.titleView.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) newsViewHolder.sourceView.getLayoutParams();
            // Same rule for the source line, with a 50dip margin when it is empty.
            layoutParams1.setMarginEnd(TextUtils.isEmpty(source) ? AppUtils.dipToPx(context, 50) : 18);
            newsViewHolder.sourceView.setLayoutParams(layoutParams1);
            newsViewHolder.sourceView.setBackgroundResource(TextUtils.isEmpty(source)
                    ? R.color.color_empty_bg : R.color.color_white);
        } else {
            // Records the last bound status row; bindActions sets these again on a long press.
            this.clickedParent = parent;
            this.clickedHolder = viewHolder;
            bindUserInfo(jierStatus, jierInfo, viewHolder);
            // A null or empty content becomes "" and the text view is hidden, so no blank gap is
            // left.
            viewHolder.contentView.setText(TextUtils.isEmpty(jierStatus.getContent()) ? "" : jierStatus.getContent());
            viewHolder.contentView.setVisibility(TextUtils.isEmpty(jierStatus.getContent()) ? View.GONE : View.VISIBLE);
            bindContent(jierStatus, position, viewHolder);
            // 更新最新点赞数据
            bindFavorites(viewHolder, jierStatus);

            // 更新最新评论数据
            bindComments(position, parent,viewHolder, jierStatus);

            // The divider is hidden only on the last row of the list.
            viewHolder.dividerView.setVisibility(position != statuses.size() - 1 ? View.VISIBLE : View.GONE);
            bindActions(position, jierStatus, viewHolder, view, parent);
        }
        return view;
    }

    /**
     * Finds the child views of a newly inflated status row and adds the picture widget for its
     * view type: one RoundImageView for type 2 and the four-picture layout for type 3. Types 1 and
     * 4 add nothing here, because bindNineImages rebuilds picContainer on every bind.
     */
    private void initViewHolder(int position, StatusViewHolder viewHolder, View view, ViewGroup parent) {
        viewHolder.avatarView = view.findViewById(R.id.img_user_icon);
        viewHolder.nameView = view.findViewById(R.id.tv_pusher_name);
        viewHolder.tagView = view.findViewById(R.id.tv_pusher_tag);
        // The tag label is always hidden in this list.
        viewHolder.tagView.setVisibility(View.GONE);
        viewHolder.dateView = view.findViewById(R.id.tv_pusher_dsep);
        viewHolder.followView = view.findViewById(R.id.fv_follow);
        viewHolder.followView.setTag("FOLLOW_LIST_JIERSTATUS");
        viewHolder.contentView = view.findViewById(R.id.tv_content);

        viewHolder.picContainer = view.findViewById(R.id.ll_pics);
        // 绑定上方图片视图

        switch (getItemViewType(position)) {
            case 2:
                viewHolder.singleImage = new RoundImageView(context);
                // Uses the same mode values as the grid cells in bindNineImages.
                viewHolder.singleImage.setMode_data(2, 2);
                viewHolder.picContainer.addView(viewHolder.singleImage);
                break;
            case 3:
                // Inflated with parent only for its layout params; attachToRoot is false, so it is
                // added to picContainer by hand.
                viewHolder.fourPicLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.item_pic_four, parent, false);
                viewHolder.picContainer.addView(viewHolder.fourPicLayout);
                break;
        }
        viewHolder.typeList = view.findViewById(R.id.ll_type_list);
        // Made visible for every status row.
        viewHolder.typeList.setVisibility(View.VISIBLE);
        viewHolder.zanLayout = view.findViewById(R.id.ll_zan_icons_nums);
        viewHolder.commentIcon = view.findViewById(R.id.img_commants);
        viewHolder.zanIcon = view.findViewById(R.id.img_zan);
        viewHolder.commentsLayout = view.findViewById(R.id.ll_comments_all);
        viewHolder.commentsContainer = view.findViewById(R.id.ll_comments);
        viewHolder.allCommentsView = view.findViewById(R.id.tv_all_comments);
        viewHolder.dividerView = view.findViewById(R.id.v_line);

    }

    /**
     * 更新用户信息
     */
    private void bindUserInfo(SCJierStatus jierStatus, SCJierInfo jierInfo, StatusViewHolder viewHolder) {
        // The post time is formatted into relative text; an empty result hides the date view.
        String formatDate = ContentFormatter.formatSmartTime(jierStatus.getCreatedAt());// 时间
        viewHolder.dateView.setText(formatDate);
        viewHolder.dateView.setVisibility(TextUtils.isEmpty(formatDate) ? View.GONE : View.VISIBLE);
        // A status without author info hides both the date and the follow button, and keeps
        // whatever avatar and name the reused row had before.
        if (jierInfo != null) {
            ImageLoader.getInstance().displayImage(jierInfo.getAvatar(), viewHolder.avatarView, imageOptions);
            viewHolder.nameView.setText(TextUtils.isEmpty(jierInfo.getName())
                    ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : jierInfo.getName());
            // There is no follow button on your own posts; other authors get it set up with mode
            // 3, their id and their current follow state.
            if (jierInfo.isMySelf()) {
                viewHolder.followView.setVisibility(View.GONE);
            } else {
                viewHolder.followView.setVisibility(View.VISIBLE);
                viewHolder.followView.setData(3, jierInfo.getIdString(), jierInfo.getFollow(context));
            }
            // 加点击事件
            viewHolder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the avatar sends the author id with true; the taps on liker avatars
                    // and commenter names send false.
                    personListener.setFollowState(jierInfo.getIdString(), true);
                }
            });
            viewHolder.followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the follow state when tapped, not when bound, so the callback gets the
                    // state at the moment of the tap.
                    personListener.showMessage(jierInfo.getFollow(context), jierInfo.getIdString());
                }
            });
        } else {
            viewHolder.dateView.setVisibility(View.GONE);
            viewHolder.followView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses how to fill the picture area from the view type; type 1 (no pictures) and type 6 are
     * ignored.
     */
    private void bindContent(SCJierStatus jierStatus, int position, StatusViewHolder viewHolder) {
        switch (getItemViewType(position)) {
            case 2:
                bindSingleImage(jierStatus, viewHolder);
                break;
            case 3:
                bindMultiImages(jierStatus, viewHolder);
                break;
            case 4:
                bindNineImages(jierStatus, viewHolder);
                break;
        }
    }

    /**
     * 绑定单张图片
     */
    private void bindSingleImage(SCJierStatus jierStatus, StatusViewHolder viewHolder) {
        // Clears the old bitmap first so a reused row does not flash the previous picture while
        // the new one loads.
        viewHolder.singleImage.removeImage();
        // Only reached for view type 2, so exactly one image is known to exist.
        final SCStatusImage image = jierStatus.getImages().get(0);
        String picUrl = image.getUrl();
        ImageLoader.getInstance().displayImage(DisplayUtils.identityString(context, picUrl), viewHolder.singleImage, imageOptions);
        viewHolder.singleImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int width = image.getWidth();
        int height = image.getHeight();
        // Division by zero in float arithmetic gives Infinity or NaN and does not throw, and the
        // value is only used after both sides are checked to be non-zero.
        float proportion = (float) width / height;
        // When the size is unknown (either side is 0) the picture is hidden, though it was still
        // queued for loading.
        if (width != 0 && height != 0) {
            viewHolder.singleImage.setVisibility(View.VISIBLE);
            // Landscape: width is limited to 270dp and height is kept at least 152dp. For an
            // 800x400 image (ratio 2.0) the width is limited to 270dp, half of that is 135dp, and
            // the height is raised to 152dp.
            if (width > height) {
                int w = DensityUtil.dpToPx(context, width);
                w = w > DensityUtil.dpToPx(context, 270) ? DensityUtil.dpToPx(context, 270) : w;
                int h = (int) (w / proportion);
                h = h < DensityUtil.dpToPx(context, 152) ? DensityUtil.dpToPx(context, 152) : h;
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(w, h);
                viewHolder.singleImage.setLayoutParams(layoutParams);
            } else if (width < height) {
                int h = DensityUtil.dpToPx(context, height);
                h = h > DensityUtil.dpToPx(context, 200) ? DensityUtil.dpToPx(context, 200) : h;
                int w = (int) (h * proportion);
                w = w < DensityUtil.dpToPx(context, 100) ? DensityUtil.dpToPx(context, 100) : w;
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(w, h);
                viewHolder.singleImage.setLayoutParams(layoutParams);
            } else {
                // Square images are always shown at 200dp by 200dp.
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 200), DensityUtil.dpToPx(context, 200));
                viewHolder.singleImage.setLayoutParams(layoutParams);
            }
        } else {
            viewHolder.singleImage.setVisibility(View.GONE);
        }
        viewHolder.singleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the picture viewer at index 0, the only image.
                personListener.updateStatusView(jierStatus, 0);
            }
        });
    }

    /**
     * 绑定四张图片
     */
    private void bindMultiImages(final SCJierStatus jierStatus, StatusViewHolder viewHolder) {
        // The loop stops at the smaller of the image count and 4, and it uses the four-picture
        // layout's child index i as the image index.
        for (int i = 0; i < jierStatus.getImages().size() && i < 4; i++) {
            ((RoundImageView) viewHolder.fourPicLayout.getChildAt(i)).removeImage();
            ImageLoader.getInstance().displayImage(DisplayUtils.identityString(context, jierStatus.getImages().get(i).getUrl()),
                    (RoundImageView) viewHolder.fourPicLayout.getChildAt(i), imageOptions);
            // Copied into a final local so each listener keeps its own index.
            final int index = i;
            viewHolder.fourPicLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    personListener.updateStatusView(jierStatus, index);
                }
            });
        }
    }

    /**
     * 绑定多张图片,每行3张,最多9张
     */
    private void bindNineImages(final SCJierStatus jierStatus, StatusViewHolder viewHolder) {
        // The grid is rebuilt from nothing on every bind, because reused rows of this type may
        // hold a different number of pictures.
        viewHolder.picContainer.removeAllViews();
        int size = jierStatus.getImages().size();
        // One row per three pictures, up to three rows: 2 pictures give 1 row, 5 give 2, 7 or more
        // give 3.
        int rows = size <= 3 ? 1 : size <= 6 ? 2 : 3;
        for (int i = 0; i < rows; i++) {
            // Inflated without a parent, so the row layout's root layout params come from addView
            // and not from the XML.
            LinearLayout rowLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_pic_more, null, false);
            viewHolder.picContainer.addView(rowLayout);
        }
        final List<RoundImageView> imageViews = new ArrayList<>();
        // At most nine pictures are shown even if there are more.
        for (int i = 0; i < (size > 9 ? 9 : size); i++) {
            RoundImageView imageView = new RoundImageView(context);
            // All cells share the one picParams object made in init.
            imageView.setLayoutParams(picParams);
            imageView.setMode_data(2, 2);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage(DisplayUtils.identityString(context, jierStatus.getImages().get(i).getUrl()), imageView, imageOptions);
            imageViews.add(imageView);
            ((LinearLayout) (i < 3 ? viewHolder.picContainer.getChildAt(0)
                    : i < 6 ? viewHolder.picContainer.getChildAt(1) : viewHolder.picContainer.getChildAt(2)))
                    .addView(imageView);
        }
        // Listeners are added after the loop so each can look up its image position in the
        // finished list.
        for (final RoundImageView imageView : imageViews) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // indexOf is found by identity, since RoundImageView keeps Object equality, so
                    // it gives the picture's place in the grid, 0 to 8.
                    personListener.updateStatusView(jierStatus, imageViews.indexOf(imageView));
                }
            });
        }
    }

    /**
     * 绑定赞数据
     */
    private void bindFavorites(StatusViewHolder viewHolder, SCJierStatus jierStatus) {
        // 点赞View
        final ArrayList<SCJierInfo> favoriteArrays = jierStatus.getFavoriteUsers();
        // A null or empty liker list hides the likes area; in either case the like icon below
        // still shows this status's own like flag.
        if (favoriteArrays != null && favoriteArrays.size() > 0) {
            viewHolder.zanLayout.setVisibility(View.VISIBLE);
            // The area is rebuilt from nothing because a reused row may still hold another
            // status's icons.
            viewHolder.zanLayout.removeAllViews();
            int num = favoriteArrays.size();
            TextView textView = new TextView(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DensityUtil.dpToPx(context, 6);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            // The count text goes first, and up to three avatars are added after it.
            textView.setText(num + "个点赞");
            textView.setTextColor(context.getResources().getColor(R.color.color_888888));
            textView.setTextSize(11);
            textView.setLayoutParams(layoutParams);
            viewHolder.zanLayout.addView(textView);

            // 要倒叙
            ArrayList<SCJierInfo> temps = new ArrayList<>();
            for (int i = 0; i < (num > 3 ? 3 : num); i++) {
                temps.add(favoriteArrays.get(favoriteArrays.size() - 1 - i));
            }
            for (int i = 0; i < (num > 3 ? 3 : num); i++) {
                final SCJierInfo jierInfo = temps.get(temps.size() - 1 - i);
                CircleImageView followIcon = (CircleImageView) LayoutInflater.from(context).inflate(R.layout.icon_jier_zans, null, false);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dpToPx(context, 16), DensityUtil.dpToPx(context, 16));
                // Every icon after the first gets a negative 4dp right margin so the avatars
                // overlap.
                if (i != 0) {
                    params.rightMargin = -DensityUtil.dpToPx(context, 4);
                }
                followIcon.setBorderColor(context.getResources().getColor(R.color.white));
                followIcon.setBorderWidth(DensityUtil.dpToPx(context, 1));
                followIcon.setLayoutParams(params);
                ImageLoader.getInstance().displayImage(jierInfo.getAvatar(), followIcon, imageOptions);
                followIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The liker's id is sent with false.
                        personListener.setFollowState(jierInfo.getIdString(),false);
                    }
                });
                viewHolder.zanLayout.addView(followIcon);
            }
        } else {
            viewHolder.zanLayout.setVisibility(View.GONE);
        }
        // The icon only shows the flag on the status; toggleFavorite changes the flag.
        viewHolder.zanIcon.setImageResource(jierStatus.getFavorites() ? R.mipmap.zan_choose : R.mipmap.zan_none);

    }

    // 最多显示前3条评论
    @SuppressLint("SetTextI18n")
    private void bindComments(int position, ViewGroup parent,final StatusViewHolder viewHolder, final SCJierStatus jierStatus) {
        // 评论view
        final ArrayList<SCComment> comments = jierStatus.getCommentViewList();
        if (comments != null && comments.size() > 0) {
            viewHolder.commentsLayout.setVisibility(View.VISIBLE);
            // Old comment views are removed so a reused row does not show another status's
            // comments.
            viewHolder.commentsContainer.removeAllViews();
            String no_name = SCApplication.getSharedApp().getString(R.string.new_user_nickname);
            int size = comments.size();
            // The "view all" line only shows when there are more than three comments, and it gives
            // the full count.
            viewHolder.allCommentsView.setVisibility(size > 3 ? View.VISIBLE : View.GONE);
            viewHolder.allCommentsView.setText("查看全部" + size + "条评论");
            // These start as the default nickname but are set again for each comment before use.
            String targetName = no_name;
            String name = no_name;
            for (int i = 0; i < (size > 3 ? 3 : size); i++) {
                // The comment row is inflated with parent only for its layout params and is not
                // attached to it.
                final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                        .inflate(R.layout.item_jier_status_comments, parent, false);
                TextView tvPartMain = layout.findViewById(R.id.tv_part_main);
                TextView tvContentChange = layout.findViewById(R.id.tv_content_change);
                TextView tvPartResourse = layout.findViewById(R.id.tv_part_resourse);
                TextView tvContent = layout.findViewById(R.id.tv_content);
                final SCComment comment = comments.get(i);
                String content = comment.getContent();
                // Every ASCII space is removed from the comment text; full-width spaces and other
                // whitespace are kept.
                content = content.contains(" ") ? content.replaceAll(" ", "") : content;
                // No author, or an author with an empty name, shows the default nickname.
                name = comment.getPublisherUser() == null || TextUtils.isEmpty(comment.getPublisherUser().getName())
                        ? no_name : comment.getPublisherUser().getName();
                // A plain comment has no source comment or the source has no author; it shows
                // "name：" followed by the text, and the reply parts are hidden.
                if (comment.getSourceComment() == null || comment.getSourceComment().getPublisherUser() == null) {
                    tvPartMain.setText(name + "：");
                    tvContent.setText(buildSpannableText(tvPartMain.getText().toString(), content));
                    tvContentChange.setVisibility(View.GONE);
                    tvPartResourse.setVisibility(View.GONE);
                } else {
                    targetName = TextUtils.isEmpty(comment.getSourceComment().getPublisherUser().getName())
                            ? no_name : comment.getSourceComment().getPublisherUser().getName();
                    tvPartMain.setText(name);
                    tvContentChange.setVisibility(View.VISIBLE);
                    tvPartResourse.setVisibility(View.VISIBLE);
                    tvContentChange.setText(" 回复 ");
                    tvPartResourse.setText(targetName + "：");
                    // The full prefix string is passed so the content span starts right after it.
                    tvContent.setText(buildSpannableText(tvPartMain.getText().toString() + tvContentChange.getText().toString() + tvPartResourse.getText().toString(), content));
                    tvPartResourse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap on the replied-to name sends that author's id with false.
                            personListener.setFollowState(comment.getSourceComment().getPublisherUser().getIdString(), false);
                        }
                    });
                }
                tvPartMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getPublisherUser can be null for a comment shown with the default name,
                        // so a tap on that name does nothing.
                        if (comment.getPublisherUser() != null) {
                            personListener.setFollowState(comment.getPublisherUser().getIdString(), false);
                        }
                    }
                });

                // Marks the row with its comment id so it can be found by comment later.
                layout.setTag(comment.getCommentId());
                viewHolder.commentsContainer.addView(layout);
            }
        } else {
            viewHolder.commentsLayout.setVisibility(View.GONE);
            viewHolder.allCommentsView.setVisibility(View.GONE);
        }
    }

    /**
     * Joins the prefix and the content into one string and colours the two parts with separate
     * spans; both spans are exclusive at both ends, so text typed at a boundary would not join
     * either span.
     */
    private SpannableString buildSpannableText(String targetName, String content) {
        String changeString = targetName + content;
      // The first span covers only the prefix; the second gives the content color_333333.
      SpannableString changeStr = new SpannableString(changeString);
        changeStr.setSpan(new ForegroundColorSpan(0),
                0, targetName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        changeStr.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_333333)),
                targetName.length(), changeString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return changeStr;
    }

    private void bindActions(final int position, final SCJierStatus jierStatus,
                             final StatusViewHolder viewHolder, View view, final ViewGroup parent) {

        // The long-press copy action is only added when the status has text.
        if (!TextUtils.isEmpty(jierStatus.getContent())) {
            viewHolder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    List<TextView> textViews = new ArrayList<>();
                    textViews.add(viewHolder.contentView);
                    // Saves which row was long-pressed so the callback's later work can find its
                    // position, parent and holder.
                    clickedPosition = position;
                    clickedParent = parent;
                    clickedHolder = viewHolder;
                    // Passes -1 and null with just the content view and the raw content, not the
                    // text with spaces removed.
                    personListener.bindCommentText(-1, null, textViews, jierStatus.getContent());
                    // Returning true uses up the long press, so the row's click listener does not
                    // fire as well.
                    return true;
                }
            });
        }
        // A tap anywhere else on the row sends the status with 0; the comment area sends 1 and the
        // likes area sends 2.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personListener.updateStatus(jierStatus, 0);
            }
        });
        viewHolder.commentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personListener.updateStatus(jierStatus, 1);
            }
        });
        viewHolder.commentIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position, parent and holder are passed along so the reply dialog can refer
                // to this row later, for example through addComment.
                personListener.showReplyDialog(position, "", jierStatus.getStatusId(), 0, 0, parent, viewHolder);
            }
        });
        viewHolder.zanIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends 1 when the status is already liked and 0 when it is not, so the callback
                // knows which way to change it.
                personListener.updatePraiseCount(jierStatus.getStatusId(), jierStatus.getFavorites() ? 1 : 0);
            }
        });
        viewHolder.zanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                personListener.updateStatus(jierStatus, 2);
            }
        });

    }
    //发送评论的时候
    public void addComment(int position,long statusId,SCComment comment, ViewGroup parent, StatusViewHolder statusViewHolder)
    {
        // Only statusId chooses where the comment goes; every status with that id gets it, and the
        // other parameters are not read here.
        if (statuses!=null) {
            for (SCJierStatus jierStatus:statuses) {
                if(jierStatus.getStatusId()== statusId)
                {
                    jierStatus.addCommentViewList(comment);


                }
            }
        }

        // Redraws the list so bindComments shows the updated comments and the "view all" count.
        notifyDataSetChanged();
    }

    /**
     * Flips the like flag on every status with this id and keeps its liker list in step, so the
     * current user is added or removed as the signed-in liker entry.
     */
    public void toggleFavorite(long statusId) {
        if (statuses != null) {
            for (SCJierStatus jierStatus : statuses) {
                if (jierStatus.getStatusId() == statusId) {
                    ArrayList<SCJierInfo> currentJierInfoToken = jierStatus.getFavoriteUsers();
                    // A status with no liker list gets a new empty list so the current user can be
                    // added to it.
                    if (currentJierInfoToken == null) {
                        currentJierInfoToken = new ArrayList<>();
                        jierStatus.setFavoriteUsers(currentJierInfoToken);
                    }
                    // The flag is flipped before the checks below, so it flips even when the
                    // signed-in user cannot be added to the list.
                    jierStatus.setFavorites(!jierStatus.getFavorites());
                    SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();

                    SCJierInfo tmpInfo = null;
                    // If there are several own entries, the last one in the list is kept.
                    for (int i = 0; i < currentJierInfoToken.size(); i++) {
                        if (currentJierInfoToken.get(i).isMySelf()) {
                            tmpInfo = currentJierInfoToken.get(i);
                        }
                    }
                    if (jierStatus.getFavorites()) {
                        if (tmpInfo == null) {
                            // A liker entry can only be built when someone is signed in with a
                            // non-empty guid; otherwise a toast is shown and the list stays as it
                            // was.
                            if (userInfo != null && !TextUtils.isEmpty(userInfo.getGuid()))
                            {
                                SCJierInfo tempInfo = new SCJierInfo();
                                tempInfo.setIdString(userInfo.getGuid());
                                // Copies the signed-in user's nickname and head portrait, using
                                // the default nickname when the nickname is empty, and sets the
                                // avatar only when there is a portrait.
                                tempInfo.setName(TextUtils.isEmpty(userInfo.getNickname())
                                        ? SCApplication.getSharedApp().getString(R.string.new_user_nickname) : userInfo.getNickname());
                                if (!TextUtils.isEmpty(userInfo.getHeadPortrait()))
                                    tempInfo.setAvatar(userInfo.getHeadPortrait());
                                currentJierInfoToken.add(tempInfo);
                            }else
                            {
                                ToastUtils.showShortToast(context,"登录用户或guid为空");
                            }
                        }
                    } else {
                        if (tmpInfo != null)
                            currentJierInfoToken.remove(tmpInfo);
                    }
                    // Stores the list back on the status, even when it is the same list object the
                    // status already had.
                    jierStatus.setFavoriteUsers(currentJierInfoToken);
                }
            }
        }
        notifyDataSetChanged();
    }
     //删除
    public void removeComment(long statusId, long commentId) {
        // Removes from every status with this id any comment whose id matches commentId, and then
        // redraws.
        if (statuses != null) {
            for (SCJierStatus jierStatus : statuses) {
                if (jierStatus.getStatusId() == statusId) {
                    ArrayList<SCComment> currentComments = jierStatus.getCommentViewList();
                    // An Iterator is used because removing items in a for-each loop over an
                    // ArrayList throws ConcurrentModificationException.
                    Iterator<SCComment> iterator = currentComments.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getCommentId() == commentId) {
                            iterator.remove();
                        }
                    }
                    jierStatus.setCommentViewList(currentComments);
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setStatuses(List<SCJierStatus> statuses) {
        // Uses the new list object directly, so later appendStatuses calls add to the list the
        // caller passed here.
        this.statuses = statuses;
        notifyDataSetChanged();
    }

    public void appendStatuses(List<SCJierStatus> statuses) {
        // Adds straight into the list held now, which belongs to whoever passed it in.
        this.statuses.addAll(statuses);
        notifyDataSetChanged();
    }

    public List<SCJierStatus> getStatuses() {
        return statuses;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return statuses == null ? 0 : statuses.size();
    }

    @Override
    public Object getItem(int position) {
        return statuses == null ? null : statuses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row position is used as the id, so ids move when rows are added or removed.
        return position;
    }

    /**
     * Type 5 statuses are grouped by image count: none or null gives 1, one gives 2, exactly four
     * gives 3, and any other count gives 4 (for example 3 images give 4 and 4 images give 3). Type
     * 6 gives 6, and every other status type gives 1.
     */
    @Override
    public int getItemViewType(int position) {
        SCJierStatus status = statuses.get(position);
        switch (status.getStatusType()) {
            case 5:

                ArrayList<SCStatusImage> images = status.getImages();
                if (images != null) {
                    if (images.size() == 0) {
                        return 1;
                    }
                    switch (images.size()) {
                        case 1:
                            return 2;
                        case 4:
                            return 3;
                        default:
                            return 4;
                    }
                } else {
                    return 1;
                }
            case 6:
                return 6;
            default:
                return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest view type returned (6), because ListView keeps recycled
        // views by type number.
        return 7;
    }

    /**
     * Holds the views of a news row, which getView looks up once on inflate.
     */
    private static class NewsViewHolder {

        RoundImageView imageView;
        TextView titleView;
        TextView sourceView;
    }


    /**
     * Public and not static because instances are handed to JierActionCallback.showReplyDialog and
     * come back in addComment.
     */
    public class StatusViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView tagView;
        TextView dateView;
        FollowView followView;

        TextView contentView;

        LinearLayout picContainer;
        /**
         * Set only for view type 2.
         */
        RoundImageView singleImage;// 单张图片

        /**
         * Set only for view type 3; its first four children are treated as RoundImageView cells.
         */
        ConstraintLayout fourPicLayout;

        LinearLayout typeList;
        /**
         * Holds the like count text and up to three liker avatars.
         */
        LinearLayout zanLayout;
        ImageView commentIcon;
        ImageView zanIcon;

        LinearLayout commentsLayout;
        /**
         * Holds up to three comment rows, rebuilt on each bind.
         */
        LinearLayout commentsContainer;
        TextView allCommentsView;

        View dividerView;
    }
}
