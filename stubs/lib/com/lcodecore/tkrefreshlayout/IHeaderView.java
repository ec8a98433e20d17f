// Stand-in for TwinklingRefreshLayout's header view contract (com.lcodecore.tkrefreshlayout, not served here):
// the members the app's LinearLayoutHeaderView implements and the stand-in layout calls.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    void startAnim(float maxHeadHeight, float headHeight);

    /**
     * The library's version takes an OnAnimEndListener.
     */
    void onFinish();

    void reset();
}
