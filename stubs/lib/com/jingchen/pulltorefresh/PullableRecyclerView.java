// Stand-in for jingchen's PullableRecyclerView (com.jingchen.pulltorefresh), not served here: a
// RecyclerView that PullToRefreshLayout can pull; the layout reads its scroll edges itself.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class PullableRecyclerView extends RecyclerView {
    public PullableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
