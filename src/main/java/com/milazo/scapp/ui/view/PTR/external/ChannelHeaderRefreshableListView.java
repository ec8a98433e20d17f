/*
 * Pull-to-refresh list whose header layout is the channel header rather than the parent's 0, so
 * the three-argument createRefreshableView (which only inflates ids above zero) gets a real
 * layout. The three getters look up the blur image, channel image and channel name inside the view
 * tree on each call, so they find nothing until that header has been inflated and attached.
 */
package com.milazo.scapp.ui.view.PTR.external;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.milazo.scapp.R;

/**
 * 带渠道头部的可刷新列表
 */
public class ChannelHeaderRefreshableListView extends RefreshableListView {
    public ChannelHeaderRefreshableListView(Context context) {
        super(context);
    }

    public ChannelHeaderRefreshableListView(Context context, int mode) {
        super(context, mode);
    }

    public ChannelHeaderRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the parent's 0 with the channel header layout id.
     */
    @Override
    protected int bindStaticHeaderLayoutResId() {
        return R.layout.channel_header;
    }

    /**
     * No cached reference is kept, so each call repeats the findViewById search.
     */
    public ImageView getChannelBlurImageView() {
        return (ImageView) findViewById(R.id.channel_header_blur);
    }

    public ImageView getChannelImageView() {
        return (ImageView) findViewById(R.id.channel_header);
    }

    public TextView getChannelNameTextview() {
        return (TextView) findViewById(R.id.channel_name);
    }
}
