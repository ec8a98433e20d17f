/*
 * Binds a list of SCNewsV2 items to list rows, picking one of six row layouts per item from a
 * sub-type that getNewsSubType works out and stores on the item itself. getView inflates or reuses
 * the layout for that sub-type and fills the shared parts (publisher, likes, comments, title). It
 * then fills the images or video for that sub-type and wires click handlers that forward to the
 * SCNewsItemListener. Sub-type 6 rows use their own holder and return early, with no user info or
 * handlers. numVideoBroadcast is shared by all rows: video rows try to auto-play only while it is
 * 0, and the player's status callbacks raise it or reset it.
 */
package com.milazo.scapp.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.ui.view.SCVideoView;
import com.milazo.scapp.ui.view.TextureVideoViewOutlineProvider;
import com.milazo.scapp.ui.view.btn_follow.FollowView;
import com.milazo.scapp.util.AppUtils;

import java.text.DecimalFormat;
import java.util.List;

public class SCNewsAdapter extends BaseAdapter {
    /**
     * Pick one of two mirrored arrangements for three-image rows; getMorePicsType chooses between
     * them by row parity.
     */
    private static final int MOREPICSTYPE_ONE = 0;
    private static final int MOREPICSTYPE_TWO = 1;
    /**
     * Lower and upper bounds, in dip, for the height of the single cover image in sub-type 2 rows.
     */
    private static final int HEIGHT_MIN = 200; //dip
    private static final int HEIGHT_MAX = 336; //dip

    /**
     * Raised by each beginPlay callback and set back to 0 by normal() in broadcastVideo; getView
     * attempts auto-play only while it is 0.
     */
    private int numVideoBroadcast = 0;//同时播放个数

    protected List<SCNewsV2> listNews;
    private Context context;
    private DisplayImageOptions options;

    public SCNewsAdapter(Context context, List<SCNewsV2> listNews) {
        this.context = context;
        this.listNews = listNews;
        // One set of options, with memory and disk caching and corners rounded at radius 250, is
        // used for avatars and covers alike.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new RoundedBitmapDisplayer(250))
                .build();
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows.
        if (listNews != null)
            return listNews.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int position) {
        return listNews.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Seven lets getItemViewType return values 0 through 6 while staying below the count, as
        // ListView requires. Only 1 to 6 have layouts.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Computes the sub-type and writes it onto the item before reading it back. getView then
        // reads the same stored value; for example, news type 1 with two covers gives sub-type 3.
        SCNewsV2 scNewsV2 = listNews.get(position);
        getNewsSubType(scNewsV2);
        return scNewsV2.getNewsSubType();
    }

    public List<SCNewsV2> getListNews() {
        return listNews;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        ViewHolderEmpty holderEmpty = null;
        // This call also stores the sub-type on the item, so the switch below and the later
        // getNewsSubType() checks agree.
        int type = getItemViewType(position);
        //初始化布局
        final SCNewsV2 scNewsV2 = listNews.get(position);
        // Each case inflates the layout and builds its holder the first time. On reuse, ListView
        // hands back a view of the same type, so the tag is cast to that type's holder and its
        // image views are cleared via removeImage before rebinding.
        switch (type) {
            case 1:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news_only_words, parent, false);
                    holder = new ViewHolderOnlyWords();
                    getDefaultViewHolder(convertView, holder);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                break;
            case 2:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news_one_pic_v2, parent, false);
                    holder = new ViewHolderOnePic();
                    getDefaultViewHolder(convertView, holder);
                    ViewHolderOnePic onePic = (ViewHolderOnePic) holder;
                    onePic.rl_image_content = (RelativeLayout) convertView.findViewById(R.id.rl_image_content);
                    onePic.news_image = (RoundImageView) convertView.findViewById(R.id.news_image);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    ViewHolderOnePic sccomhot_v2 = (ViewHolderOnePic) holder;
                    sccomhot_v2.news_image.removeImage();
                }
                break;
            case 3:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news_two_pic, parent, false);
                    holder = new ViewHolderTowPics();
                    getDefaultViewHolder(convertView, holder);
                    ViewHolderTowPics towPics = (ViewHolderTowPics) holder;
                    towPics.news_image_one = (RoundImageView) convertView.findViewById(R.id.news_image_one);
                    towPics.news_image_two = (RoundImageView) convertView.findViewById(R.id.news_image_two);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    ViewHolderTowPics towPics = (ViewHolderTowPics) holder;
                    towPics.news_image_one.removeImage();
                    towPics.news_image_two.removeImage();
                }
                break;
            case 4:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news_more_pics, parent, false);
                    holder = new ViewHolderMorePics();
                    getDefaultViewHolder(convertView, holder);
                    ViewHolderMorePics morePics = (ViewHolderMorePics) holder;
                    morePics.rl_imgs_part_one = (RelativeLayout) convertView.findViewById(R.id.rl_imgs_part_one);
                    morePics.rl_imgs_part_two = (RelativeLayout) convertView.findViewById(R.id.rl_imgs_part_two);
                    morePics.tv_imgs_count = (TextView) convertView.findViewById(R.id.tv_imgs_count);
                    // Both image groups are inflated on every new row. Even positions put the
                    // single-image group in part one, and odd positions put it in part two.
                    View morePics_one = LayoutInflater.from(context).inflate(R.layout.news_imgs_one, parent, false);
                    View morePics_two = LayoutInflater.from(context).inflate(R.layout.news_imgs_two_three, parent, false);
                    // The arrangement is fixed when the row is inflated; a reused row keeps it at
                    // whatever position it later shows.
                    if (getMorePicsType(position) == MOREPICSTYPE_ONE) {
                        morePics.rl_imgs_part_one.addView(morePics_one);
                        morePics.rl_imgs_part_two.addView(morePics_two);
                    } else {
                        morePics.rl_imgs_part_one.addView(morePics_two);
                        morePics.rl_imgs_part_two.addView(morePics_one);
                    }
                    // Image one is always found in the single-image group, and images two and
                    // three in the two-image group, whatever their placement.
                    morePics.news_image_one = (RoundImageView) morePics_one.findViewById(R.id.news_image_one);
                    morePics.news_image_two = (RoundImageView) morePics_two.findViewById(R.id.news_image_two);
                    morePics.news_image_three = (RoundImageView) morePics_two.findViewById(R.id.news_image_three);
                    setMorePicsType(getMorePicsType(position), morePics);
                    convertView.setTag(holder);
                } else{
                    holder = (ViewHolder) convertView.getTag();
                    ViewHolderMorePics morePics = (ViewHolderMorePics) holder;
                    morePics.news_image_one.removeImage();
                    morePics.news_image_two.removeImage();
                    morePics.news_image_three.removeImage();
                }
                break;
            case 5:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news_video, parent, false);
                    holder = new ViewHolderVideo();
                    getDefaultViewHolder(convertView, holder);
                    ViewHolderVideo videoHolder = (ViewHolderVideo) holder;
                    videoHolder.rl_video_content = (RelativeLayout) convertView.findViewById(R.id.rl_video_content);
                    videoHolder.video_image = (RoundImageView) convertView.findViewById(R.id.video_image);
                    videoHolder.jzvdStd = (SCVideoView) convertView.findViewById(R.id.videoplayer);
                    convertView.setTag(holder);
                } else{
                    holder = (ViewHolder) convertView.getTag();
                    ViewHolderVideo videoHolder = (ViewHolderVideo) holder;
                    // Hides the player of a reused row; the bind step below hides it again for
                    // every video row.
                    videoHolder.jzvdStd.setVisibility(View.GONE);
                    videoHolder.video_image.removeImage();
                }
                break;
            case 6:
                if (convertView == null) {
                    // Sub-type 6 reuses the one-picture layout but fills only image, title and
                    // source, so `holder` stays null for this row.
                    convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news_one_pic, parent, false);
                    holderEmpty = new ViewHolderEmpty();
                    holderEmpty.image = (RoundImageView) convertView.findViewById(R.id.news_image);
                    holderEmpty.title = (TextView) convertView.findViewById(R.id.news_title);
                    holderEmpty.source = (TextView) convertView.findViewById(R.id.news_source);
                    convertView.setTag(holderEmpty);
                } else {
                    holderEmpty = (ViewHolderEmpty) convertView.getTag();
                    holderEmpty.image.removeImage();
                }
                break;
        }

        //为布局中的控件设置对应数据

        if(scNewsV2.getNewsSubType() == 6){
            String title = scNewsV2.getTitle();
            String source = scNewsV2.getChannelName();
            holderEmpty.title.setText(title);
            holderEmpty.source.setText(source);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holderEmpty.title.getLayoutParams();
            // The empty case converts dip to pixels, while the 18 is passed as raw pixels.
            lp.setMarginEnd(TextUtils.isEmpty(title) ? AppUtils.dipToPx(context, 30) : 18);
            holderEmpty.title.setBackgroundResource(TextUtils.isEmpty(title) ? R.color.color_empty_bg : R.color.color_white);
            holderEmpty.title.setLayoutParams(lp);


            RelativeLayout.LayoutParams lp_source = (RelativeLayout.LayoutParams) holderEmpty.source.getLayoutParams();
            lp_source.setMarginEnd(TextUtils.isEmpty(source) ? AppUtils.dipToPx(context, 50) : 18);
            holderEmpty.source.setLayoutParams(lp_source);
            holderEmpty.source.setBackgroundResource(TextUtils.isEmpty(source) ? R.color.color_empty_bg : R.color.color_white);

            return convertView;
        }

        //展示用户信息：头像、用户名、是否关注它
        final SCJierInfo jierInfo = scNewsV2.getPublisherUser();
        if (jierInfo != null) {
            // The name falls back to a string resource when empty, and the follow view is hidden
            // when the publisher is the current user.
            ImageLoader.getInstance().displayImage(jierInfo.getAvatar(), holder.img_user_icon, options);
            holder.user_name.setText(TextUtils.isEmpty(jierInfo.getName()) ?
                    SCApplication.getSharedApp().getString(R.string.new_user_nickname) :
                    jierInfo.getName());
            if (jierInfo.isMySelf())
                holder.fv_follow.setVisibility(View.GONE);
            else {
                holder.fv_follow.setVisibility(View.VISIBLE);
                holder.fv_follow.setData(1, jierInfo.getIdString(), jierInfo.getFollow(context));
            }
        }

        // A null favorites flag shows the same icon as false.
        holder.img_zan.setImageResource(scNewsV2.getFavorites() == null ? R.mipmap.zan_none :
                scNewsV2.getFavorites() ? R.mipmap.zan_choose : R.mipmap.zan_none);
        // Both counts go through getZanDisplayString; for example, 1500 shows as "1.5k".
        holder.tv_num_zan.setText(getZanDisplayString(scNewsV2.getAmountOfFavorites()));
        holder.tv_num_commants.setText(getZanDisplayString(scNewsV2.getAmountOfComments()));
        holder.news_title.setText(scNewsV2.getTitle() == null ? "" : scNewsV2.getTitle());
        // Collapses the title to zero height when it is empty and restores the layout's own height
        // otherwise, so a recycled row shows the title of the item it now holds.
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) holder.news_title.getLayoutParams();
        titleLp.height = TextUtils.isEmpty(scNewsV2.getTitle()) ? 0 : holder.news_title_height;
        holder.news_title.setLayoutParams(titleLp);

        switch (scNewsV2.getNewsSubType()) {
            case 2:
                ViewHolderOnePic onePic = (ViewHolderOnePic) holder;
                // getNewsSubType assigns sub-type 2 when the item has exactly one cover.
                SCStatusImage statusImage0 = scNewsV2.getCovers().get(0);
                ImageLoader.getInstance().displayImage(statusImage0.getUrl(), onePic.news_image, options);
                // The cover height is clamped to the pixel equivalents of HEIGHT_MIN and
                // HEIGHT_MAX. If 200 dip maps to 600 px and 336 dip to 1008 px, 400 becomes 600
                // and 1500 becomes 1008. A height of 0 leaves the current layout params unchanged.
                int height = statusImage0.getHeight();
                if (height != 0){
                    if(height < DensityUtil.dipToPx(context, HEIGHT_MIN))
                        height = DensityUtil.dipToPx(context, HEIGHT_MIN);
                    if (height > DensityUtil.dipToPx(context, HEIGHT_MAX))
                        height = DensityUtil.dipToPx(context, HEIGHT_MAX);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
                    onePic.news_image.setLayoutParams(lp);
                }
                break;
            case 3:
                ViewHolderTowPics towPics = (ViewHolderTowPics) holder;
                // Sub-type 3 is assigned when the item has exactly two covers.
                ImageLoader.getInstance().displayImage(scNewsV2.getCovers().get(0).getUrl(), towPics.news_image_one, options);
                ImageLoader.getInstance().displayImage(scNewsV2.getCovers().get(1).getUrl(), towPics.news_image_two, options);
                break;
            case 4:
                ViewHolderMorePics morePics = (ViewHolderMorePics) holder;
                // Sub-type 4 covers three or more images. Only the first three are shown, and the
                // counter shows the total, for example "5".
                ImageLoader.getInstance().displayImage(scNewsV2.getCovers().get(0).getUrl(), morePics.news_image_one, options);
                ImageLoader.getInstance().displayImage(scNewsV2.getCovers().get(1).getUrl(), morePics.news_image_two, options);
                ImageLoader.getInstance().displayImage(scNewsV2.getCovers().get(2).getUrl(), morePics.news_image_three, options);
                morePics.tv_imgs_count.setText(String.valueOf(scNewsV2.getCovers().size()));
                break;
            case 5:
                ViewHolderVideo videoHolder = (ViewHolderVideo) holder;
                videoHolder.jzvdStd.setList(true);
                //设置视频圆角
                videoHolder.jzvdStd.setOutlineProvider(new TextureVideoViewOutlineProvider(DensityUtil.dipToPx(context, 2)));
                videoHolder.jzvdStd.setClipToOutline(true);
                videoHolder.jzvdStd.setDatas(scNewsV2.getVideo(), scNewsV2.getTitle());
                // The cover is optional for videos, so it is loaded only when one exists.
                if(scNewsV2.getCovers() !=null && scNewsV2.getCovers().size() > 0 && videoHolder.video_image != null){
                    ImageLoader.getInstance().displayImage(scNewsV2.getCovers().get(0).getUrl(), videoHolder.video_image, options);
                }
                break;
        }

        /*
         * 个人头像点击监听器
         */
        holder.img_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scNewsItemListener.goToPerson(jierInfo);
            }
        });
        /*
         * 关注按钮回调
         */
        holder.fv_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scNewsItemListener.toFollow(jierInfo);
            }
        });
        /*
         * 点亮按钮回调
         */
        final ViewHolder finalHolder = holder;
        holder.img_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scNewsItemListener.toZan(scNewsV2, finalHolder.img_zan, finalHolder.tv_num_zan);
            }
        });
        /*
         * 分享按钮回调
         */
        holder.img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The second argument tells the listener whether the item is a video row.
                    scNewsItemListener.toShare(scNewsV2, scNewsV2.getNewsSubType() == 5);
            }
        });

        // The player starts hidden, and tapping the video area plays it in place through
        // broadcastVideo.
        if (scNewsV2.getNewsSubType() == 5) {
            final ViewHolderVideo videoHolder = (ViewHolderVideo) holder;
            videoHolder.jzvdStd.setVisibility(View.GONE);
            videoHolder.rl_video_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    broadcastVideo(position, ((ViewHolderVideo) finalHolder).jzvdStd, scNewsV2);
                }
            });
            // Auto-play is attempted only while no playback has been counted.
            // AppUtils.applyAutoSwitchPolicy picks a callback: in4G_WIFI always plays, inWIFI
            // plays only on Wi-Fi, and close does nothing.
            if (numVideoBroadcast == 0){
                AppUtils.applyAutoSwitchPolicy(context, new AppUtils.NetworkSwitchCallback() {
                    @Override
                    public void close() {

                    }

                    @Override
                    public void in4G_WIFI() {
                        broadcastVideo(position, ((ViewHolderVideo) finalHolder).jzvdStd, scNewsV2);
                    }

                    @Override
                    public void inWIFI() {
                        if (AppUtils.isWifiConnected(context)){
                            broadcastVideo(position, ((ViewHolderVideo) finalHolder).jzvdStd, scNewsV2);
                        }
                    }
                });
            }
        }

        return convertView;
    }

    /**
     * Below 1000 the count is shown as is, including negatives. Below 10000 it is shown in
     * thousands with at most one decimal and a "k": 1000 gives "1k" and 2500 gives "2.5k". Larger
     * counts use units of 10000 with a "w": 123456 gives "12.3w".
     */
    public String getZanDisplayString(long count) {
        String content = count + "";
        if(count < 1000)
            return content;
        else if (count < 10000)
            return new DecimalFormat("#.#").format(count / 1000.0) + "k";
        else
            return new DecimalFormat("#.#").format(count / 10000.0) + "w";
    }

    /**
     * 初始化默认的ViewHolder中的控件
     */
    private void getDefaultViewHolder(View convertView, ViewHolder holder) {
        //用户信息
        holder.img_user_icon = (CircleImageView) convertView.findViewById(R.id.img_user_icon);
        // Looks up the views shared by every ViewHolder subtype. Each subtype's layout must
        // contain all these ids.
        holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
        holder.fv_follow = (FollowView) convertView.findViewById(R.id.fv_follow);
        holder.fv_follow.setTag("FOLLOW_LIST_NEWSPAGE");
        //新闻标题
        holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
        // Recorded at inflation, before any bind can set it to 0, so the bind step can restore the
        // layout's own height.
        holder.news_title_height = holder.news_title.getLayoutParams().height;
        //点亮
        holder.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
        holder.tv_num_zan = (TextView) convertView.findViewById(R.id.tv_num_zan);
        //评论
        holder.img_commants = (ImageView) convertView.findViewById(R.id.img_commants);
        holder.tv_num_commants = (TextView) convertView.findViewById(R.id.tv_num_commants);
        //分享
        holder.img_share = (ImageView) convertView.findViewById(R.id.img_share);
    }

    /**
     * 获取多图新闻布局样式
     */
    private int getMorePicsType(int position) {
        // For example, position 4 gives MOREPICSTYPE_ONE and position 3 gives MOREPICSTYPE_TWO.
        if (position % 2 == 0)
            return MOREPICSTYPE_ONE;
        else
            return MOREPICSTYPE_TWO;
    }

    /**
     * 设置多图新闻布局样式
     */
    private void setMorePicsType(int type, ViewHolderMorePics holder) {
        // All three images get mode 2. In MOREPICSTYPE_ONE, image one gets left-top and
        // left-bottom radii, image two right-top and image three right-bottom. MOREPICSTYPE_TWO
        // swaps left and right.
        holder.news_image_one.setMode(2);
        holder.news_image_two.setMode(2);
        holder.news_image_three.setMode(2);
        if (type == MOREPICSTYPE_ONE) {
            holder.news_image_one.setLeftTopRadius(2);
            holder.news_image_one.setLeftBottomRadius(2);
            holder.news_image_two.setRightTopRadius(2);
            holder.news_image_three.setRightBottomRadius(2);
        } else {
            holder.news_image_one.setRightTopRadius(2);
            holder.news_image_one.setRightBottomRadius(2);
            holder.news_image_two.setLeftTopRadius(2);
            holder.news_image_three.setLeftBottomRadius(2);
        }
    }

    /**
     * 获取新闻类型
     */
    private void getNewsSubType(SCNewsV2 scNewsV2) {
        // A sub-type already set to 6 is kept as is. News types 0 and 1 map by cover count: null
        // or 0 covers gives 1, one gives 2, two gives 3, three or more gives 4. Type 2 gives 5,
        // and any other type leaves the stored sub-type unchanged.
        if(scNewsV2.getNewsSubType() == 6)
            return;
        int type = scNewsV2.getNewsType();
        switch (type) {
            case 0:
            case 1:
                if (scNewsV2.getCovers() != null) {
                    if (scNewsV2.getCovers().size() == 0)
                        scNewsV2.setNewsSubType(1);
                    if (scNewsV2.getCovers().size() == 1)
                        scNewsV2.setNewsSubType(2);
                    if (scNewsV2.getCovers().size() == 2)
                        scNewsV2.setNewsSubType(3);
                    if (scNewsV2.getCovers().size() >= 3)
                        scNewsV2.setNewsSubType(4);
                } else {
                    scNewsV2.setNewsSubType(1);
                }
                break;
            case 2://视频
                scNewsV2.setNewsSubType(5);
                break;
        }

    }

    public void loadMoreData(List<SCNewsV2> list) {
        // Appends into the list object the adapter holds, which is the one passed to the
        // constructor or to refreshData.
        listNews.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshData(List<SCNewsV2> listData) {
        // Swaps the reference rather than copying, so later loadMoreData and removeItem calls
        // change the caller's list.
        this.listNews = listData;
        notifyDataSetChanged();
    }

    public void removeItem(SCNewsV2 scNewsV2) {
        // Matches by equals and notifies only when something was actually removed.
        if (listNews.contains(scNewsV2)) {
            listNews.remove(scNewsV2);
            notifyDataSetChanged();
        }
    }

    //adapter监听器
    private SCNewsItemListener scNewsItemListener;

    /**
     * Row callbacks. toZan also receives the like icon and count views so the implementer can
     * update them in place.
     */
    public interface SCNewsItemListener {
        void toZan(SCNewsV2 scNewsV2, ImageView img_zan, TextView tv_num_zan);

        void toFollow(SCJierInfo scJierInfo);

        void goToPerson(SCJierInfo scJierInfo);

        void toShare(SCNewsV2 scNewsV2, boolean isVideo);
    }

    /**
     * Must be called before rows are clicked, since every click handler calls this listener
     * directly.
     */
    public void setScNewsItemListener(SCNewsItemListener scNewsItemListener) {
        this.scNewsItemListener = scNewsItemListener;
    }

    /**
     * Shows the player, sets the source and cover thumbnail, and starts playback; the thumbnail
     * is loaded only when a cover exists.
     */
    private void broadcastVideo(int index, SCVideoView jzvdStd, SCNewsV2 scNewsV2){
        // Runs from a tap on the video area or from auto-play in getView.
        jzvdStd.setVisibility(View.VISIBLE);
        jzvdStd.setUp(scNewsV2.getVideo(), scNewsV2.getTitle(), 0);
        if (scNewsV2.getCovers() != null && scNewsV2.getCovers().size() > 0) {
            Glide.with(context)
                    .load(scNewsV2.getCovers().get(0).getUrl())
                    .into(jzvdStd.thumbImageView);
        }
        // Stores the list position on the player before playback starts.
        jzvdStd.positionInList = index;
        jzvdStd.startButton.performClick();
        // The status listener drives numVideoBroadcast: each beginPlay adds one, and normal()
        // resets it to 0. getView reads that counter to decide whether to auto-play.
        jzvdStd.setBeginPlayingListener(new SCVideoView.StatusListener() {
            @Override
            public void beginPlay() {
                numVideoBroadcast++;
            }

            @Override
            public void normal() {
                numVideoBroadcast = 0;
            }
        });
        jzvdStd.startVideo();
    }


    /**
     * Views shared by every non-empty row type. The subclasses add the views specific to each
     * sub-type.
     */
    private static class ViewHolder {
        CircleImageView img_user_icon;
        TextView user_name;
        FollowView fv_follow;
        TextView news_title;
        /**
         * The title's layout height, captured at inflation so a zero height can be undone later.
         */
        int news_title_height;
        ImageView img_zan;
        TextView tv_num_zan;
        ImageView img_commants;
        TextView tv_num_commants;
        ImageView img_share;
    }

    /**
     * Sub-type 1 rows need only the shared views.
     */
    private static class ViewHolderOnlyWords extends ViewHolder {
    }

    private static class ViewHolderOnePic extends ViewHolder {
        RelativeLayout rl_image_content;
        RoundImageView news_image;
    }

    private static class ViewHolderTowPics extends ViewHolder {
        RoundImageView news_image_one;
        RoundImageView news_image_two;
    }

    private static class ViewHolderMorePics extends ViewHolder {
        RoundImageView news_image_one;
        RoundImageView news_image_two;
        RoundImageView news_image_three;
        RelativeLayout rl_imgs_part_one;
        RelativeLayout rl_imgs_part_two;
        TextView tv_imgs_count;
    }

    private static class ViewHolderVideo extends ViewHolder {
        RelativeLayout rl_video_content;
        RoundImageView video_image;
        SCVideoView jzvdStd;
    }

    /**
     * Holder for sub-type 6 rows. It does not extend ViewHolder, which is why those rows bypass
     * the shared binding code.
     */
    private static class ViewHolderEmpty {
        RoundImageView image;
        TextView title;
        TextView source;
    }

}
