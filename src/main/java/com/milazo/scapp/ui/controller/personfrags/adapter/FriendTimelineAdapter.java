/*
 * Feeds a RecyclerView timeline of SCJierStatus posts. getItemViewType sorts each post by its
 * image count, onCreateViewHolder always inflates the same listitem_friend layout, and
 * onBindViewHolder goes through bindStatus. bindStatus resets panel visibility and listeners,
 * binds the date header and counts, then builds the picture area and fills the nine-cell grid. The
 * date header compares each post with its neighbours at position-1 and position+1, so posts from
 * one day share a single date label. Picture taps open SCTimelinePictureBrowser, while row and
 * favorite taps go to the OnStatusActionListener set through setStatusListener.
 */
package com.milazo.scapp.ui.controller.personfrags.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.network.Api;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.ui.controller.homefrags.status.SCTimelinePictureBrowser;
import com.milazo.scapp.ui.time.ChineseNumberFormatter;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.util.DisplayUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 朋友圈动态列表适配器
 */
public class FriendTimelineAdapter extends RecyclerView.Adapter {
    protected Api api=ApiManager.getInstance();
    private Context context;
    /**
     * Shared by reference with callers of the constructor, setStatuses and getStatuses;
     * getItemViewType and the neighbour date checks index into it directly.
     */
    private List<SCJierStatus> statuses;
    private DisplayImageOptions imageOptions;
    /**
     * Null until setStatusListener is called; favorite taps are ignored while it is null.
     */
    private OnStatusActionListener statusListener;
    public  FriendTimelineAdapter(Context context,List<SCJierStatus> statuses)
    {
        this.context=context;
        this.statuses=statuses;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    /**
     * Counts below 1000 are shown as they are. Counts from 1000 to 9999 are shown in thousands
     * with one optional decimal and "k", e.g. 1530 becomes 1.53 and then "1.5k". Counts of 10000
     * and more are shown in ten-thousands with "w", e.g. 23000 becomes "2.3w". "#.#" drops a zero
     * decimal, so 2000 becomes "2k".
     */
    private String formatCount(long count)
    {
        String countString = "" + count;
        if(count < 1000)
            return countString;

        if(count < 10000)
            countString = new DecimalFormat("#.#").format(count/1000.0) + "k";
        else
            countString = new DecimalFormat("#.#").format(count/10000.0) + "w";

        return countString;
    }

    /**
     * A null status, such as a row whose keyed tag was never set, is ignored. The second argument
     * is always 0 here.
     */
    private void dispatchItemClick(SCJierStatus status)
    {
        if(status == null)
            return;
        statusListener.onItemClick(status,0);
    }
    /**
     * Fills the day/month header and the praise and comment counts. It depends on
     * bindClickListeners having already reset lineHalf to GONE and lineBottom to VISIBLE, because
     * it only switches them when the next post shares the day.
     */
    private void bindTimeAndStats(SCJierStatus status, int position, StatusViewHolder holder){
        long createAt = status.getCreatedAt();
        try {
            // If the conversion gives null, the whole date block is skipped and the day and month
            // views keep what the recycled holder last showed.
            Date statusDate = ContentFormatter.toDate(createAt,"yyyy-MM-dd");
            if(statusDate != null)
            {
                // 要显示日期了
                holder.tvDay.setVisibility(View.VISIBLE);
                holder.tvMonth.setVisibility(View.VISIBLE);
                holder.lineHalf.setVisibility(View.GONE);
                holder.lineBottom.setVisibility(View.VISIBLE);

                //显示日期
                holder.tvDay.setText(String.valueOf(statusDate.getDate()));
                holder.tvMonth.setText(ChineseNumberFormatter.format(statusDate.getMonth()+1)+"月");

                // Only day and month are compared, not year, so the same day-month in different
                // years counts as one date. INVISIBLE keeps the label's space so the post text
                // stays aligned under earlier posts of that day.
                if(position > 0)
                {
                    Date lastStatusDate = ContentFormatter.toDate(statuses.get(position - 1).getCreatedAt(), "yyyy-MM-dd");
                    if(lastStatusDate != null
                            && lastStatusDate.getDate() == statusDate.getDate()
                            && lastStatusDate.getMonth() == statusDate.getMonth()
                            )
                    {
                        // 与上一条日期相同，不显示日期
                        holder.tvDay.setVisibility(View.INVISIBLE);
                        holder.tvMonth.setVisibility(View.INVISIBLE);
                    }
                }

                // Example: posts 0 and 1 share a day and post 2 is on another day. Row 0 shows the
                // date with the short line, row 1 hides its date and keeps the full bottom line,
                // and row 2 shows its own date.
                if(position < statuses.size() - 1)
                {
                    Date nextStatusDate = ContentFormatter.toDate(statuses.get(position + 1).getCreatedAt(), "yyyy-MM-dd");
                    if(nextStatusDate != null
                            && nextStatusDate.getDate() == statusDate.getDate()
                            && nextStatusDate.getMonth() == statusDate.getMonth()
                            )
                    {
                        // 与后一条日期相同，加一条短下划线
                        holder.lineHalf.setVisibility(View.VISIBLE);
                        holder.lineBottom.setVisibility(View.GONE);
                    }
                }
            }
            // The status goes into the tag so the praise listener from bindClickListeners can read
            // it back. A null favorites list counts as 0, and the selected state follows
            // getFavorites.
            ArrayList<SCJierInfo> favorites = status.getFavoriteUsers();
            holder.tvPraiseNumBtn.setTag(status);
            holder.tvPraiseNumBtn.setText(formatCount(favorites == null?0:favorites.size()));
            holder.tvPraiseNumBtn.setSelected(status.getFavorites());
            ArrayList<SCComment> comments = status.getCommentViewList();
            // Unlike the praise count, the comment count is not passed through formatCount, so it
            // shows the full number.
            holder.tvRemarksNumBtn.setText(comments == null?"0":String.valueOf(comments.size()));
            // An exception here skips the counts as well as the date, so those views keep whatever
            // the recycled holder last held.
            holder.llPopWindowZan.setVisibility(View.INVISIBLE);
        } catch (RuntimeException e) {
            // Only RuntimeException is caught; it is printed and binding carries on with the
            // pictures.
            e.printStackTrace();
        }
    }

    /**
     * Runs only for view type 4 and relies on bindPictures having just added three rows of three
     * cells. Cell i shows image i and every cell from the image count up to 8 is set to GONE, so a
     * post with 5 images shows two full rows and the first two cells of a third.
     */
    private void bindPictureGrid(SCJierStatus status, int position, StatusViewHolder holder){
        if (getItemViewType(position) == 4 && status.getImages() != null && status.getImages().size() > 0) {
            int imageCount = status.getImages().size();
            for (int i = 0; i < imageCount; ++i) {
                ImageView imageView = getGridImageView(holder, i);
                imageView.setVisibility(View.VISIBLE);
                // The loader gets the URL after DisplayUtils.identityString, while the browser is
                // given the raw URL from the image.
                ImageLoader.getInstance().displayImage(DisplayUtils.identityString(context, ((SCStatusImage) status.getImages().get(i)).getUrl()), imageView, imageOptions);
                imageView.setTag(status);
                // The loop index is copied into a final variable for the listener, and the status
                // is read back from the view's tag when tapped.
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SCJierStatus status = (SCJierStatus) v.getTag();
                        SCTimelinePictureBrowser.start(context, status, ((SCStatusImage) status.getImages().get(index)).getUrl());
                    }
                });
            }

            while (imageCount < 9) {
                ImageView imageView = getGridImageView(holder, imageCount);
                imageView.setVisibility(View.GONE);
                ++imageCount;
            }
        }
    }

    /**
     * Maps a flat index to row index/3 and column index%3 inside llPics, e.g. index 5 is row 1,
     * column 2.
     */
    private ImageView getGridImageView(StatusViewHolder holder, int index){
        int x = index / 3;
        int y = index % 3;
        View iv = ((ViewGroup) holder.llPics.getChildAt(x)).getChildAt(y);
        return (ImageView) iv;
    }
    private void bindPictures(SCJierStatus status, int position, StatusViewHolder holder){
        // The picture area is rebuilt on every bind because a recycled holder may still hold views
        // built for another view type.
        holder.llPics.removeAllViews();
        int type = getItemViewType(position);
        View v;
        switch (type) {
            case 1: //无图
                return;

            case 2: //单图
                RoundImageView roundimage = new RoundImageView(context);
                v = roundimage;
                roundimage.setMode_data(2, 2);
                roundimage.removeImage();
                SCStatusImage si = (SCStatusImage) status.getImages().get(0);
                String imageurl =DisplayUtils.identityString(context, si.getUrl());
                ImageLoader.getInstance().displayImage(imageurl, roundimage, imageOptions);
                roundimage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                int width = si.getWidth();
                int height = si.getHeight();
                // The aspect ratio is computed before the zero check but only used when both sides
                // are nonzero; a missing size hides the image.
                float bilv=(float)width/(float)height;
                if(width!=0&&height!=0) {
                    roundimage.setVisibility(View.VISIBLE);
                    int linewidth=0;
                    int lineheight=0;
                    // Stored width and height are passed to dpToPx. A landscape image is capped at
                    // 270dp wide, its height follows the ratio, and height never goes below 152dp.
                    // E.g. 800×400 gets the 270dp cap, ratio 2 gives half of that, which is below
                    // 152dp, so the height becomes 152dp.
                    if(width>height)
                    {
                        linewidth=DensityUtil.dpToPx(context,width);
                        if(linewidth>DensityUtil.dpToPx(context,270))
                        {
                            linewidth=DensityUtil.dpToPx(context,270);
                        }
                        lineheight=(int)(linewidth/bilv);
                        if(lineheight<DensityUtil.dpToPx(context,152))
                        {
                            lineheight=DensityUtil.dpToPx(context,152);
                        }
                    }
                    else if(width<height)
                    {
                        lineheight=DensityUtil.dpToPx(context,height);
                        if(lineheight>DensityUtil.dpToPx(context,200))
                        {
                            lineheight=DensityUtil.dpToPx(context,200);
                        }
                        linewidth=(int)(lineheight*bilv);
                        if(linewidth<DensityUtil.dpToPx(context,100))
                        {
                            linewidth=DensityUtil.dpToPx(context,100);
                        }
                    }
                    else

                    {
                        // Square images are always drawn at 200dp by 200dp, whatever their stored
                        // size.
                        linewidth=DensityUtil.dpToPx(context,200);
                        lineheight=DensityUtil.dpToPx(context,200);
                    }
                    LinearLayout.LayoutParams linp=new LinearLayout.LayoutParams(linewidth,lineheight);
                    roundimage.setLayoutParams(linp);
                }
                else
                {
                    roundimage.setVisibility(View.GONE);
                }

                roundimage.setTag(status);
                roundimage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        SCJierStatus status = (SCJierStatus) v.getTag();
                        SCTimelinePictureBrowser.start(context, status, ((SCStatusImage) status.getImages().get(0)).getUrl());
                    }
                });
                break;

            case 3: //4图

                // View type 3 is returned only for exactly four images; they fill the first four
                // children of the inflated layout in order, and j<4 bounds the loop.
                ConstraintLayout threePicView = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.friend_item_pic_four, null, false);
                v = threePicView;

                int imageCount = status.getImages().size();
                for (int j = 0 ; j < imageCount && j < 4 ; j++) {
                    ImageView img = (ImageView) threePicView.getChildAt(j);

                    String imgUrl = ((SCStatusImage) status.getImages().get(j)).getUrl();
                    imgUrl = DisplayUtils.identityString(context, imgUrl);
                    ImageLoader.getInstance().displayImage(imgUrl, img, imageOptions);
                    img.setTag(status);
                    final int index = j;
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SCJierStatus status = (SCJierStatus) v.getTag();
                            SCTimelinePictureBrowser.start(context, status, ((SCStatusImage) status.getImages().get(index)).getUrl());
                        }
                    });
                }
                break;

            // Reached only by view type 4 and builds three rows from friend_item_pic_other, with
            // every cell a square of (screen width minus 92dp)/3. E.g. a 1080px screen at density
            // 3 gives (1080-276)/3 = 268px. It returns early because the rows are already added,
            // and bindPictureGrid fills them.
            default: {
                int imageMargin = DensityUtil.dpToPx(context, 92);
                final int imageSize = (DisplayUtils.getScreenWidth(context) - imageMargin) / 3;

                for (int i = 0; i < 3; ++i) {
                    ViewGroup v1 = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.friend_item_pic_other, null, false);
                    for (int j = 0; j < 3; ++j) {
                        ViewGroup.LayoutParams vl = v1.getChildAt(j).getLayoutParams();
                        vl.height = imageSize;
                        vl.width = imageSize;
                        v1.getChildAt(j).setLayoutParams(vl);
                    }
                    holder.llPics.addView(v1);
                }
                return;
            }
        }
        // Only the single-image and four-image cases reach this line, each adding its one built
        // view.
        holder.llPics.addView(v);
    }
    /**
     * Resets a recycled row to the count-only layout: friend info, time panel and remarks hidden,
     * the counts row shown, and the full bottom line chosen. It must run before bindTimeAndStats,
     * whose half-line choice this reset would otherwise undo.
     */
    private void bindClickListeners(final StatusViewHolder holder, RelativeLayout.LayoutParams lp){

        holder.llData.setVisibility(View.VISIBLE);
        //显示点赞数和评论数，隐藏其他
        {
            holder.rlFriend.setVisibility(View.GONE);
            holder.rlTimeZan.setVisibility(View.GONE);
            holder.rlFriendZan.setVisibility(View.VISIBLE);
            holder.llRemarks.setVisibility(View.GONE);
            holder.lineHalf.setVisibility(View.GONE);
            holder.lineBottom.setVisibility(View.VISIBLE);
        }

        holder.tvPraiseNumBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tvCount=(TextView)v;
                SCJierStatus status = (SCJierStatus)v.getTag();
                // The handler gets the status from the tag set in bindTimeAndStats, the count
                // TextView to update, and the row's root view.
                if(statusListener != null)
                    statusListener.onFavoriteClick(status,tvCount,holder.rlAll);
            }
        });
        // Changes the params object in place; bindStatus applies it to llRight afterwards.
        lp.leftMargin = 0;

        holder.rlAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the status stored under item_convertview_tagkey at the end of bindStatus,
                // which is kept apart from the plain tag.
                SCJierStatus status = (SCJierStatus) v.getTag(R.id.item_convertview_tagkey);
                dispatchItemClick(status);
            }
        });

    }
    /**
     * Returns null for a null or empty list, otherwise the element at getItemCount()-1.
     */
    public SCJierStatus getLastStatus() {
        if (statuses == null || statuses.isEmpty()) { return null; }
        return statuses.get(getItemCount() - 1);
    }
    /**
     * The view type is ignored because every type shares one layout; the picture area differs only
     * through bindPictures.
     */
    public StatusViewHolder newViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend, parent, false);
        return new StatusViewHolder(v);
    }
    public void setStatusListener(OnStatusActionListener listener){
        statusListener=listener;
    }
    /**
     * The order matters: listeners and visibility reset first, then date and counts, then
     * bindPictures builds the picture area before bindPictureGrid fills it, and the last-row check
     * runs last so it wins.
     */
    public void bindStatus(final StatusViewHolder holder, int position){
        final SCJierStatus status = statuses.get(position);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.llRight.getLayoutParams();
        bindClickListeners(holder,lp);
        holder.llRight.setLayoutParams(lp);
        bindTimeAndStats(status,position,holder);
        bindPictures(status,position,holder);
        bindPictureGrid(status,position,holder);
        holder.rlAll.setTag(R.id.item_convertview_tagkey,status);
        holder.llPics.setTag(status);
        holder.tvContent.setText(status.getContent());
        // The final row always loses its bottom line, even if the date logic showed it.
        if (position == statuses.size() - 1) { holder.lineBottom.setVisibility(View.GONE); }
    }

    public interface OnStatusActionListener {
        /**
         * The only call in this adapter passes 0 as the second argument.
         */
        public void onItemClick(SCJierStatus status,int minution);
        public void onFavoriteClick(SCJierStatus status,TextView v,View v1);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStatus(((StatusViewHolder)holder), position);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent,viewType);
    }
    @Override
    public int getItemCount() {
        if (statuses == null) { return 0; }
        return statuses.size();
    }

    /**
     * Only status type 5 looks at images: null or no images gives 1, one image gives 2, exactly
     * four gives 3, and any other count gives the grid type 4 (e.g. 3 images). Type 0 and every
     * other type give 1.
     */
    @Override
    public int getItemViewType(int position) {
        SCJierStatus status = statuses.get(position);

        int statusType = status.getStatusType();
        int viewType = 1;

        if (statusType != 0) {
            switch (statusType) {
                case 5: {
                    ArrayList<SCStatusImage> images = status.getImages();
                    if (images == null) {
                        viewType = 1;
                    }
                    else {

                        int imagesCount = images.size();
                        if (imagesCount == 0) {
                            viewType = 1;
                        }
                        else if (imagesCount == 1) {
                            viewType = 2;
                        }
                        else if (imagesCount == 4) {
                            viewType = 3;
                        }
                        else {
                            viewType = 4;
                        }
                    }
                    break;
                }
                default: {
                    viewType = 1;
                    break;
                }
            }
        }

        return viewType;
    }
    public List<SCJierStatus> getStatuses(){
        return statuses;
    }
    /**
     * Adds into the current list, which is the caller's list, and refreshes every row rather than
     * just the new range.
     */
    public void appendStatuses(List<SCJierStatus> inStatuses){
        this.statuses.addAll(inStatuses);
        this.notifyDataSetChanged();
    }

    /**
     * Stores the reference without copying; later appends change this caller's list.
     */
    public void setStatuses(List<SCJierStatus> statuses) {
        this.statuses=statuses;
        this.notifyDataSetChanged();
    }

    /**
     * An inner class, so the constructor can use the adapter's context to load the two count
     * icons. Each view is looked up once per inflated row.
     */
    class StatusViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlAll;
        LinearLayout llRight;
        LinearLayout llData;

        TextView tvDay;
        TextView tvMonth;

        RelativeLayout rlFriend;
        CircleImageView headImage;
        TextView tvPersonName;
        TextView tvPersonDesc;
        TextView tvAttention;

        TextView tvContent;

        LinearLayout llPics;

        RelativeLayout rlTimeZan;
        TextView tvTimeDistance;
        ImageView ivMore;

        LinearLayout llPopWindowZan;
        public TextView tvPraise;
        public TextView tvRemarksBtn;
        TextView tvDel;

        RelativeLayout rlFriendZan;
        TextView tvPraiseNumBtn;
        TextView tvRemarksNumBtn;

        LinearLayout llRemarks;
        TextView tvPraiseNames;
        View viewRemarksSplit;
        public EditText etRemarksContent;
        View lineHalf;
        View lineBottom;

        StatusViewHolder(View itemView) {
            super(itemView);
            rlAll=(RelativeLayout)itemView.findViewById(R.id.rl_all);
            llRight=(LinearLayout)itemView.findViewById(R.id.ll_right);
            llData=(LinearLayout)itemView.findViewById(R.id.ll_data);

            tvDay=(TextView)itemView.findViewById(R.id.tv_day);
            tvMonth=(TextView)itemView.findViewById(R.id.tv_mouth);

            rlFriend=(RelativeLayout)itemView.findViewById(R.id.rl_friend);
            headImage=(CircleImageView)itemView.findViewById(R.id.iv_me_headportrait);
            tvPersonName=(TextView)itemView.findViewById(R.id.tv_person_name);
            tvPersonDesc=(TextView)itemView.findViewById(R.id.tv_person_dsep);
            tvAttention=(TextView)itemView.findViewById(R.id.tv_attention);

            tvContent=(TextView)itemView.findViewById(R.id.tv_content);

            llPics=(LinearLayout)itemView.findViewById(R.id.ll_pics);

            rlTimeZan=(RelativeLayout)itemView.findViewById(R.id.rl_time_zan);
            tvTimeDistance=(TextView)itemView.findViewById(R.id.tv_time_distance);
            ivMore=(ImageView) itemView.findViewById(R.id.iv_more);

            llPopWindowZan=(LinearLayout)itemView.findViewById(R.id.ll_pop_window_zan);
            tvPraise=(TextView)itemView.findViewById(R.id.tv_praise);
            tvRemarksBtn=(TextView)itemView.findViewById(R.id.tv_remarks_btn);
            tvDel=(TextView)itemView.findViewById(R.id.tv_del);

            rlFriendZan=(RelativeLayout)itemView.findViewById(R.id.rl_friend_zan);
            tvPraiseNumBtn=(TextView)itemView.findViewById(R.id.tv_praise_num_btn);
            tvRemarksNumBtn=(TextView)itemView.findViewById(R.id.tv_remarks_num_btn);
            // setCompoundDrawables draws with the bounds as given, so they are set by hand: the
            // heart is 16dp wide and spans 0.5dp to 18dp vertically.
            Drawable drawable = context.getResources().getDrawable(R.drawable.selector_friend_item_heart);
            drawable.setBounds(0, DensityUtil.dpToPx(context,0.5f),DensityUtil.dpToPx(context,16),DensityUtil.dpToPx(context,18));
            tvPraiseNumBtn.setCompoundDrawables(drawable, null, null, null); //设置左图标
            Drawable drawable2 = context.getResources().getDrawable(R.mipmap.commants_gray);
            drawable2.setBounds(0, DensityUtil.dpToPx(context,1.5f),DensityUtil.dpToPx(context,18.5f),DensityUtil.dpToPx(context,18.5f));
            tvRemarksNumBtn.setCompoundDrawables(drawable2, null, null, null); //设置左图标

            llRemarks=(LinearLayout)itemView.findViewById(R.id.ll_remarks);
            tvPraiseNames=(TextView)itemView.findViewById(R.id.tv_praise_names);
            viewRemarksSplit=itemView.findViewById(R.id.view_remarks_split);
            etRemarksContent=(EditText)itemView.findViewById(R.id.tv_remarks_content);
            lineBottom = itemView.findViewById(R.id.v_line_6);
            lineHalf = itemView.findViewById(R.id.v_line_half);
        }
    }
}
