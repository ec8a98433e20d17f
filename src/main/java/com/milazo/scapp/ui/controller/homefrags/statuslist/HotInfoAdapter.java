/*
 * Feeds a GridView with hot-info items of several sub-types. Sub-type 4 uses a one-image news
 * card, and every other sub-type uses a group card. setHotInfos replaces the list, and
 * appendHotInfos adds only items whose room id is not already present; both then ask the grid to
 * redraw. getView picks the layout from getItemViewType and reuses the recycled view's tag as its
 * holder before filling the card. Group cards are sized from the grid's column width and report
 * taps to the HotInfoClickListener given to the constructor.
 */
package com.milazo.scapp.ui.controller.homefrags.statuslist;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCHotInfo;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.RoundImageView;

import java.util.List;

public class HotInfoAdapter extends BaseAdapter {

    /**
     * Backing list, changed in place by appendHotInfos, so it must be a mutable list.
     */
    private List<SCHotInfo> hotInfos;
    private Context context;
    private DisplayImageOptions imageOptions;
    private GridView gridView;
    private HotInfoClickListener listener;

    /**
     * Callback for a tap on a group card; it receives the item bound to that card.
     */
    public interface HotInfoClickListener{
        void onHotInfoClick(SCHotInfo hotInfo);
    }

    public HotInfoAdapter(Context context, List<SCHotInfo> list, GridView gridView, HotInfoClickListener listener) {
        this.context = context;
        this.hotInfos = list;
        // Avatars fade in over 250 ms and are cached in memory and on disk.
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250))
                .build();
        this.gridView = gridView;
        this.listener = listener;
    }

    /**
     * 根据手机的分辨率将dp转成为px
     */
    private static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel; at density 3.0, 30 dp gives
        // 90.5, which becomes 90.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the given list directly, so later appends go into this same list.
     */
    public void setHotInfos(List<SCHotInfo> list){
        this.hotInfos = list;
        notifyDataSetChanged();
    }

    /**
     * Each incoming item is added only if no item already in the list has an equal room id
     * (compared with ==). Accepted items are added at once, so a repeat later in the same incoming
     * list is also skipped; with existing ids {1,2} and incoming {2,3,3}, the result is {1,2,3}. A
     * null incoming list adds nothing but still triggers a redraw.
     */
    public void appendHotInfos(List<SCHotInfo> list){
        for(int i=0; list != null && i<list.size(); i++){
            boolean has = false;
            for(int j=0; hotInfos != null && j<hotInfos.size(); j++) {
                if(list.get(i).getRoomid() == hotInfos.get(j).getRoomid()){
                    has = true;
                    break;
                }
            }

            if(!has){
                assert (hotInfos != null);
                hotInfos.add(list.get(i));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return hotInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return hotInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id does not follow its item when the list changes.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps one recycle pool per type, so every getHotSubType value must lie between
        // 0 and 6.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        return hotInfos.get(position).getHotSubType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SCHotInfo hotInfo = hotInfos.get(position);

        NewsOneImageHolder holder0 = null;
        HotInfoViewHolder holder1 = null;
        final int viewType = getItemViewType(position);
        // ListView hands back only recycled views of the same view type, which is why the tag can
        // be cast straight to that type's holder.
        if(viewType == 4){
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.listitem_news_one_pic, parent, false);
                holder0 = new NewsOneImageHolder();
                holder0.newsImage = (RoundImageView) convertView.findViewById(R.id.news_image);
                holder0.newsTitle = (TextView) convertView.findViewById(R.id.news_title);
                holder0.newsSource = (TextView) convertView.findViewById(R.id.news_source);
                convertView.setTag(holder0);
            } else {
                holder0 = (NewsOneImageHolder) convertView.getTag();

                // Clears the image a recycled news card still holds from its previous item.
                holder0.newsImage.removeImage();
            }
        } else {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_layout, null);
                holder1 = new HotInfoViewHolder();

                holder1.rootLayout = (LinearLayout)convertView.findViewById(R.id.ll_all);
                holder1.itemLayout = (RelativeLayout) convertView.findViewById(R.id.rl_item_chat);
                holder1.classifyName = (TextView) convertView.findViewById(R.id.tv_classify_name);
                holder1.groupClassifyBar = (TextView) convertView.findViewById(R.id.tv_group_classify_bar);
                holder1.groupName = (TextView) convertView.findViewById(R.id.tv_group_name);
                holder1.leaderDesc = (TextView) convertView.findViewById(R.id.tv_leader_desp);
                holder1.leaderName = (TextView) convertView.findViewById(R.id.tv_leader_name);
                holder1.avatar = (CircleImageView) convertView.findViewById(R.id.iv_avatar);

                convertView.setTag(holder1);
            } else {
                holder1 = (HotInfoViewHolder) convertView.getTag();
            }
        }

        if(getItemViewType(position) == 4){
            assert (holder0 != null);

            holder0.newsTitle.setText("");
            // setMarginEnd takes pixels. The title's 30 dp goes through dpToPx (90 px at density
            // 3.0), while the source line's 18 is applied as 18 px.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder0.newsTitle.getLayoutParams();
            int backgroundResId;
            int rightMargin;
            if (TextUtils.isEmpty("")) {
                backgroundResId = R.color.color_empty_bg;
                rightMargin = dpToPx(context, 30);
            } else {
                backgroundResId = R.color.color_white;
                rightMargin = 18;
            }
            params.setMarginEnd(rightMargin);
            holder0.newsTitle.setBackgroundResource(backgroundResId);
            holder0.newsTitle.setLayoutParams(params);

            params = (RelativeLayout.LayoutParams) holder0.newsSource.getLayoutParams();
            params.setMarginEnd(18);
            holder0.newsSource.setLayoutParams(params);
            holder0.newsSource.setBackgroundResource(R.color.color_white);
        } else {
            String sType = "讨论组";
            String backColor = "#4D96FF";
            // Sub-types 2 and 3 get their own label and bar color. Sub-types 0 and 1, and any
            // other non-news sub-type, keep the default label and #4D96FF.
            switch (getItemViewType(position)) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    sType = "活动";
                    backColor = "#FF8C00";
                    break;
                case 3:
                    sType = "直播";
                    backColor = "#F66262";
                    break;
                default:
                    break;
            }

            assert (holder1 != null);
            holder1.groupClassifyBar.setBackgroundColor(Color.parseColor(backColor));
            holder1.classifyName.setText(sType);

            holder1.groupName.setText(hotInfo.getTitle());
            // Avatar, leader name and description are filled only when the item has a user. An
            // empty name falls back to the app's new-user nickname, and an empty description hides
            // its view.
            if (hotInfo.getUser() != null) {
                ImageLoader.getInstance().displayImage(hotInfo.getUser().getAvatar(), holder1.avatar, imageOptions);
                holder1.leaderName.setText(TextUtils.isEmpty(hotInfo.getUser().getName()) ?
                        SCApplication.getSharedApp().getString(R.string.new_user_nickname) : hotInfo.getUser().getName());
                if (TextUtils.isEmpty(hotInfo.getUser().getDesc())) {
                    holder1.leaderDesc.setVisibility(View.GONE);
                } else {
                    holder1.leaderDesc.setVisibility(View.VISIBLE);
                    holder1.leaderDesc.setText(hotInfo.getUser().getDesc());
                }
            }

            // Sizes the card from the grid's current column width with a 168:186 width-to-height
            // ratio in integer math; a 336 px column gives a 372 px tall card. New params are
            // created when the view has none yet.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder1.rootLayout.getLayoutParams();
            if(params == null) {
                params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            params.width = gridView.getColumnWidth();
            params.height = params.width * 186 / 168;
            holder1.rootLayout.setLayoutParams(params);


            // A new listener is set on every bind, so a recycled card reports the item it shows
            // now rather than its earlier one.
            holder1.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onHotInfoClick(hotInfo);
                }
            });
        }

        return convertView;
    }

    class HotInfoViewHolder {
        LinearLayout rootLayout;
        RelativeLayout itemLayout;
        TextView classifyName;
        TextView groupClassifyBar;
        TextView groupName;
        TextView leaderDesc;
        TextView leaderName;
        CircleImageView avatar;
    }

    private static class NewsOneImageHolder {
        TextView newsTitle;
        TextView newsSource;
        RoundImageView newsImage;
    }

}
