/*
 * Binds the users who liked a status into RecyclerView rows showing an avatar, a name and one line
 * of description. Rows are read by position from the favorite-user list of the SCJierStatus given
 * to the constructor, and the row count is that list's size. A tap on an avatar opens that user's
 * account center.
 */
package com.milazo.scapp.ui.controller.homefrags.statuslist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.CircleImageView;

import java.util.ArrayList;

public class ZanAdapter extends RecyclerView.Adapter {
    private Context context;
    private SCJierStatus status;
    private DisplayImageOptions imageOptions;

    public ZanAdapter(Context context, SCJierStatus status) {
        this.context = context;
        this.status = status;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer())
                .build();
    }

    class ZanViewHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView introduction;

        public ZanViewHolder(View view) {
            super(view);
            avatar = (CircleImageView) view.findViewById(R.id.img_zan_icon);
            name = (TextView) view.findViewById(R.id.tv_zan_name);
            introduction = (TextView) view.findViewById(R.id.tv_zna_biref);
        }
    }

    @Override
    public ZanViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_jier_status_zans_detail, viewGroup,
                false);
        return new ZanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ZanViewHolder holder = (ZanViewHolder) viewHolder;

        ArrayList<SCJierInfo> userInfos = status.getFavoriteUsers();
        // With no users there is nothing to bind, and the holder keeps its old content.
        if (userInfos == null || userInfos.size() == 0) {
            return;
        }

        final SCJierInfo user = userInfos.get(position);
        ImageLoader.getInstance().displayImage(user.getAvatar(), holder.avatar, imageOptions);
        holder.name.setText(user.getName());
        // The description line prefers getDesc, falls back to getIntroduction, and is hidden only
        // when both are empty. Every other branch sets it visible again because holders are
        // recycled.
        if (TextUtils.isEmpty(user.getDesc())) {
            if (TextUtils.isEmpty(user.getIntroduction())) {
                holder.introduction.setVisibility(View.GONE);
            } else {
                holder.introduction.setVisibility(View.VISIBLE);
                holder.introduction.setText(user.getIntroduction());
            }
        } else {
            holder.introduction.setVisibility(View.VISIBLE);
            holder.introduction.setText(user.getDesc());
        }

        // The listener is replaced on each bind, so it captures the user at this position.
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SCAccountCenter.start2(context, user.getIdString());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count is the size of the favorite-user list, the same list onBindViewHolder indexes
        // by position.
        return status.getFavoriteUsers().size();
    }
}
