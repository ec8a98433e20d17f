/*
 * Binds a list of FollowsOrFans records into recycled list rows that show an avatar, a nickname,
 * an optional introduction and a follow button, and passes taps on to an OnFollowActionListener.
 * setFollows replaces the list and appendFollows extends it, and both call notifyDataSetChanged so
 * the list asks getCount and getView again. getView reuses row views through a FollowViewHolder
 * kept in each row's tag. Whether the host context is SCUserFansActivity is decided once in the
 * constructor and written into the tag of each newly inflated follow button.
 */
package com.milazo.scapp.ui.controller.personfrags.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.FollowsOrFans;
import com.milazo.scapp.ui.controller.personfrags.SCUserFansActivity;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.btn_follow.FollowView;

import java.util.ArrayList;
import java.util.List;

public class FollowListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The constructor replaces this empty list with its argument, so the field can end up null;
     * getCount and getItem treat null as an empty list.
     */
    private List<FollowsOrFans> follows = new ArrayList<>();
    private DisplayImageOptions imageOptions;
    private OnFollowActionListener listener;
    /**
     * True only when the context given to the constructor is an SCUserFansActivity; it chooses the
     * tag string put on follow buttons at inflation.
     */
    private boolean isFansPage = false;

    public FollowListAdapter(Context context, ArrayList<FollowsOrFans> follows, OnFollowActionListener listener)
    {
        this.context=context;
        this.follows=follows;
        this.listener=listener;
        // One options object is shared by every row, so avatars are cached in memory and on disk
        // and drawn by SimpleBitmapDisplayer.
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        this.isFansPage = context instanceof SCUserFansActivity;
    }
    public void setFollows(List<FollowsOrFans> datas)
    {
        // The reference is stored without copying, so a later appendFollows adds into the caller's
        // own list.
        this.follows=datas;
        this.notifyDataSetChanged();
    }
    public void appendFollows(List<FollowsOrFans> datas)
    {
        // Adds into whichever list was last passed to the constructor or setFollows, so that
        // caller's list grows too.
        this.follows.addAll(datas);
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if(this.follows==null)
        {
            return 0;
        }
        return this.follows.size();
    }

    @Override
    public Object getItem(int i) {
        if(this.follows==null)
        {
            return null;
        }
        return this.follows.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        FollowViewHolder holder;
        // Views are looked up and the follow button tagged only when a row is first inflated; a
        // recycled row gets its holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_follow_zan, parent, false);

            holder = new FollowViewHolder();
            holder.rlItem= (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.followButton=(FollowView)convertView.findViewById(R.id.fv_follow);
            // Set once per inflated row, which holds on reuse because isFansPage is fixed for the
            // adapter's lifetime.
            holder.followButton.setTag(this.isFansPage?"FOLLOW_FANS":"FOLLOW_FOLLOW");
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.cimg_icon);
            holder.nameText = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.introText = (TextView) convertView.findViewById(R.id.tv_user_biref);
            convertView.setTag(holder);
        }
        else
        {
            holder = (FollowViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below capture this row's record; they are replaced
        // on every bind, so a recycled row never reports an earlier item.
        final FollowsOrFans follow = follows.get(i);

        holder.followButton.setData(3,follow.getId(),follow.getFollow(context));
        ImageLoader.getInstance().displayImage(follow.getUserface(), holder.avatar, imageOptions);
        holder.nameText.setText(follow.getNickName());
        holder.introText.setText(follow.getIntroduction());
        // Hidden with GONE, so it takes no space, when the introduction is null or empty; both
        // states are set because a recycled row may carry the other one.
        holder.introText.setVisibility(TextUtils.isEmpty(follow.getIntroduction())?View.GONE:View.VISIBLE);

        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener from the constructor must be non-null by the time a row is tapped.
                listener.onFollowClick(follow);
            }
        });
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap anywhere on the row reports only the user id, not the whole record.
                listener.onUserClick(follow.getId());
            }
        });
        return convertView;
    }
    /**
     * Holds the views found once per inflated row, so rebinding skips repeated findViewById calls.
     */
    public class FollowViewHolder {
        RelativeLayout rlItem;
        FollowView followButton;
        CircleImageView avatar;
        TextView nameText;
        TextView introText;
    }

    /**
     * The follow button reports the full record and the row tap reports only its id.
     */
    public interface OnFollowActionListener {
        public void onFollowClick(FollowsOrFans follow);
        public void onUserClick(String userId);

    }
}
