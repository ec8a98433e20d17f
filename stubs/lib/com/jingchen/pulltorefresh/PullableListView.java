// Stand-in for jingchen's PullableListView (com.jingchen.pulltorefresh), not served here: a
// ListView that PullToRefreshLayout can pull; the layout reads its scroll edges itself.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Lacks the library's Pullable canPullDown and canPullUp.
 */
public class PullableListView extends ListView {
    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
