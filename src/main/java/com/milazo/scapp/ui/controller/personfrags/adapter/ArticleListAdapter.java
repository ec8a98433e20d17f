/*
 * Recycler adapter that lists news articles, each with a title, favorite and comment counts, and a
 * cover whose display depends on the item's sub type. getItemViewType first sets the sub type
 * through updateSubType and stores it on the item, and bindArticle then reads that stored value to
 * choose how the cover and play icon are shown. Every view type is inflated from the same layout.
 * Row taps and favorite taps go to a NewsItemListener set by the caller. The adapter keeps the
 * caller's list object and appends into it.
 */
package com.milazo.scapp.ui.controller.personfrags.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.view.RoundImageView;

import java.text.DecimalFormat;
import java.util.List;

public class ArticleListAdapter extends RecyclerView.Adapter {
    private Context context;
    private java.util.List<SCNewsV2> newsList;
    private NewsItemListener actionListener;
    private DisplayImageOptions imageOptions;

    public ArticleListAdapter(Context context, java.util.List<SCNewsV2> news) {
        this.context = context;
        newsList = news;
        // Covers are cached in memory and on disk and fade in over 250 ms.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new FadeInBitmapDisplayer(250))
                .build();
    }

    // Derives the sub type from the news type and cover count; sub type 6 is left as it is.
    private void updateSubType(SCNewsV2 item) {
        if (item.getNewsSubType() == 6) {
            return;
        }
        // For news types 0 and 1 the cover count picks the sub type: a null or empty list gives 1,
        // one cover gives 2, two give 3, and three or more give 4, so type 1 with two covers
        // becomes 3. Type 2 always becomes 5, and any other type keeps its sub type.
        switch (item.getNewsType()) {
            case 0:
            case 1: {
                if (item.getCovers() != null) {
                    if (item.getCovers().size() == 0) {
                        item.setNewsSubType(1);
                    }
                    if (item.getCovers().size() == 1) {
                        item.setNewsSubType(2);
                    }
                    if (item.getCovers().size() == 2) {
                        item.setNewsSubType(3);
                    }
                    if (item.getCovers().size() >= 3) {
                        item.setNewsSubType(4);
                    }
                } else {
                    item.setNewsSubType(1);
                }
                break;
            }
            case 2: {
                item.setNewsSubType(5);
                break;
            }
        }
    }

    public ArticleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View articleView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_account_center_article, parent, false);
        ArticleViewHolder viewHolder = new ArticleViewHolder(articleView);
        return viewHolder;
    }

    /**
     * Counts under 1000 are shown as they are. Counts below 10000 are divided by 1000 and shown
     * with at most one decimal and a "k"; larger ones are divided by 10000 and get a "w". A
     * trailing zero is dropped: 1000 gives "1k", 1500 gives "1.5k", 9999 rounds to "10k", and
     * 12345 gives "1.2w".
     */
    public String formatCount(long count) {
        String text = count + "";
        if (count < 1000) {
            return text;
        }
        if (count < 10000) {
            DecimalFormat df = new DecimalFormat("#.#");
            text = df.format(count / 1000.0) + "k";
        } else {
            DecimalFormat df = new DecimalFormat("#.#");
            text = df.format(count / 10000.0) + "w";
        }
        return text;
    }

    public java.util.List<SCNewsV2> getNewsList() {
        return newsList;
    }

    public void setActionListener(NewsItemListener listener) {
        actionListener = listener;
    }

    /**
     * Replaces the list reference, so later appends go into this new list.
     */
    public void setNewsList(java.util.List<SCNewsV2> newsList) {
        this.newsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * Adds into the list the adapter currently holds, which is the same object the caller passed
     * in, then redraws every row.
     */
    public void appendNewsList(java.util.List<SCNewsV2> newsList) {
        this.newsList.addAll(newsList);
        notifyDataSetChanged();
    }

    public void bindArticle(final ArticleViewHolder holder, int position) {
        final SCNewsV2 item = newsList.get(position);
        //进行数据填充
        holder.praiseButton.setTag(item);
        holder.praiseButton.setText(formatCount(item.getAmountOfFavorites()));
        holder.praiseButton.setSelected(item.getFavorites());
        holder.commentButton.setText(formatCount(item.getAmountOfComments()));
        holder.titleView.setText(item.getTitle());
        // Sub types 2 to 4 load the first cover with the play icon hidden; updateSubType gives
        // these values only when at least one cover exists. Sub type 1 does nothing with the
        // cover, and sub type 5 loads a cover only when one exists.
        switch (item.getNewsSubType()) {
            case 4:
            case 3:
            case 2: {
                holder.playIcon.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(item.getCovers().get(0).getUrl(), holder.coverImage, imageOptions);
                break;
            }
            case 1: {
                break;
            }
            case 5: {
                // INVISIBLE keeps the icon's space. The icon becomes visible only when the cover
                // finishes loading, so a failed or cancelled load leaves it hidden.
                holder.playIcon.setVisibility(View.INVISIBLE);
                if (item.getCovers() != null && item.getCovers().size() > 0 && holder.coverImage != null) {
                    ImageLoader.getInstance().displayImage(item.getCovers().get(0).getUrl(), holder.coverImage, imageOptions, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            holder.playIcon.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                }
                break;
            }
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.openArticle(item);
            }
        });
        //收藏按钮的处理
        holder.praiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView praiseSwitch = ((TextView) v);
                SCNewsV2 item = (SCNewsV2) v.getTag();
                if (actionListener != null) {
                    actionListener.toggleFavorite(item, praiseSwitch);
                }
            }
        });
        //评论点击的处理
        holder.commentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (newsList != null) {
            return newsList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Runs updateSubType before returning the sub type, so the view type and the later bind
        // see the same stored value.
        SCNewsV2 item = newsList.get(position);
        updateSubType(item);
        return item.getNewsSubType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindArticle((ArticleViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    /**
     * Non-static inner class, so it can use the adapter's context for resources and dp conversion.
     */
    class ArticleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView praiseButton;
        TextView commentButton;
        RoundImageView coverImage;
        RelativeLayout rootLayout;
        ImageView playIcon;


        ArticleViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_all);
            titleView = (TextView) itemView.findViewById(R.id.tv_article_content);
            praiseButton = (TextView) itemView.findViewById(R.id.tv_praise_num_btn);
            commentButton = (TextView) itemView.findViewById(R.id.tv_remarks_num_btn);
            coverImage = (RoundImageView) itemView.findViewById(com.milazo.scapp.R.id.news_image);
            playIcon = (ImageView) itemView.findViewById(R.id.logo_play);

            //收藏
            Drawable drawable_news = context.getResources().getDrawable(R.drawable.selector_friend_item_heart);
            // setCompoundDrawables draws with the drawable's own bounds, so these dp values set
            // the icon's size and its offset from the top.
            drawable_news.setBounds(0, DensityUtil.dpToPx(context, .5f), DensityUtil.dpToPx(context, 16f), DensityUtil.dpToPx(context, 18f));
            praiseButton.setCompoundDrawables(drawable_news, null, null, null);
            //评论
            Drawable drawable_comments = context.getResources().getDrawable(R.mipmap.commants_gray);
            drawable_comments.setBounds(0, DensityUtil.dpToPx(context, 1.5f), DensityUtil.dpToPx(context, 18.5f), DensityUtil.dpToPx(context, 18.5f));
            commentButton.setCompoundDrawables(drawable_comments, null, null, null);
        }
    }

    /**
     * openArticle receives row taps, and toggleFavorite receives favorite taps together with the
     * tapped count view, so that view can be changed in place.
     */
    public interface NewsItemListener {
        void openArticle(SCNewsV2 item);

        void toggleFavorite(SCNewsV2 item, TextView praiseViewOfCurrentItem);
    }
}
