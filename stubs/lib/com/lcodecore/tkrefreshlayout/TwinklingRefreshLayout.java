// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout, not served here): a frame around one
// content view. Pulling down while the content is at its top refreshes, pulling up at its bottom loads more;
// (the library's own scroll checks, com.lcodecore.tkrefreshlayout.utils.ScrollingUtil, are in the app's tree);
// the header and footer views follow the pull and show while the app's listener works until it finishes them.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.lcodecore.tkrefreshlayout.utils.ScrollingUtil;

public class TwinklingRefreshLayout extends FrameLayout {
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableLoadmore = true;
    private final float headHeight;
    private final int touchSlop;
    private float downY;
    private int pull; // 1 pulling down, -1 pulling up, 0 none

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = 60 * getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) removeView(headerView.getView());
        headerView = header;
        addPart(header.getView(), Gravity.TOP);
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) removeView(bottomView.getView());
        bottomView = bottom;
        addPart(bottom.getView(), Gravity.BOTTOM);
    }

    private void addPart(View view, int gravity) {
        view.setVisibility(GONE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, (int) headHeight, gravity));
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** The over-scroll bounce is not drawn by this stand-in; a pull at either end still works. */
    public void setOverScrollRefreshShow(boolean show) {
    }

    public void setOverScrollBottomShow(boolean show) {
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((headerView == null || child != headerView.getView()) && (bottomView == null || child != bottomView.getView())) return child;
        }
        return null;
    }

    public void startRefresh() {
        if (headerView != null) {
            headerView.getView().setVisibility(VISIBLE);
            // The content is not moved down here, where the library animates head and content to
            // head height.
            headerView.startAnim(headHeight, headHeight);
        }
        if (listener != null) listener.onRefresh(this);
    }

    public void startLoadMore() {
        if (!enableLoadmore) return;
        if (bottomView != null) {
            bottomView.getView().setVisibility(VISIBLE);
            bottomView.startAnim(headHeight, headHeight);
        }
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        if (headerView != null) {
            headerView.onFinish();
            headerView.reset();
            headerView.getView().setVisibility(GONE);
        }
        // Content and header snap back at once; the library animates them back before reset.
        settle();
    }

    public void finishLoadmore() {
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
            bottomView.getView().setVisibility(GONE);
        }
        settle();
    }

    private void settle() {
        View content = content();
        if (content != null) content.setTranslationY(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && content != null) {
            float dy = ev.getY() - downY;
            if (dy > touchSlop && ScrollingUtil.isViewToTop(content, touchSlop)) pull = 1;
            else if (dy < -touchSlop && enableLoadmore && ScrollingUtil.isViewToBottom(content, touchSlop)) pull = -1;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = content();
        if (pull == 0 || content == null) return super.onTouchEvent(ev);
        float offset = (ev.getY() - downY) / 2;
        float fraction = offset / headHeight;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationY(offset);
                if (pull > 0 && headerView != null) {
                    headerView.getView().setVisibility(VISIBLE);
                    // Both heights are headHeight here; the library passes its larger maximum head
                    // height first.
                    headerView.onPullingDown(fraction, headHeight, headHeight);
                } else if (pull < 0 && bottomView != null) {
                    bottomView.getView().setVisibility(VISIBLE);
                    bottomView.onPullingUp(fraction, headHeight, headHeight);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean far = Math.abs(fraction) >= 1 && ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pull > 0) {
                    if (far) startRefresh();
                    else {
                        if (headerView != null) headerView.onPullReleasing(fraction, headHeight, headHeight);
                        finishRefreshing();
                    }
                } else {
                    if (far) startLoadMore();
                    else {
                        if (bottomView != null) bottomView.onPullReleasing(fraction, headHeight, headHeight);
                        finishLoadmore();
                    }
                }
                pull = 0;
                break;
        }
        return true;
    }
}
