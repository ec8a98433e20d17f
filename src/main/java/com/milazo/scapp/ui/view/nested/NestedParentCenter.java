/*
 * After inflation it finds its three children by id. Each measure pass gives the pager all the
 * height below the indicator. It claims every vertical nested scroll the inner list starts.
 * Pre-scroll moves this view first, scrollTo clamps every position to the top view's height, and
 * each clamped position goes to the listener.
 */
package com.milazo.scapp.ui.view.nested;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.milazo.scapp.R;

/**
 * Sticky header for the user centre: a vertical layout of a top view, an indicator and a pager.
 * Scrolling the inner list first scrolls the top view away (up to its height), so the indicator
 * sticks at the top with the pager filling the rest; scrolling back down shows the top view again
 * once the inner list is at its start. Every scroll position is reported to the listener.
 */
public class NestedParentCenter extends LinearLayout {
    /**
     * The layout must hold children with these three ids; onMeasure and the scroll code use them
     * with no null checks.
     */
    private View topView;
    private View indicator;
    private View viewPager;
    private onScrollPreListener scrollListener;

    public interface onScrollPreListener {
        /**
         * Receives the top view's height and the clamped scroll: 0 when the top view shows fully,
         * the top view's height when it is fully hidden.
         */
        void scroll(int topViewHeight, int scrollY);
    }

    public NestedParentCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnScrollPreListener(onScrollPreListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        topView = findViewById(R.id.id_nestedparentcenter_topview);
        indicator = findViewById(R.id.id_nestedparentcenter_indicator);
        viewPager = findViewById(R.id.id_nestedparentcenter_viewpager);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // The first pass measures the indicator. The pager then takes the full height minus the
        // indicator, and the second pass measures again with that height, so once the top view is
        // scrolled off the indicator and pager fill this view exactly. For example, 1200 px with a
        // 100 px indicator gives a 1100 px pager.
        params.height = getMeasuredHeight() - indicator.getMeasuredHeight();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward finger motion (dy > 0) is taken while part of the top view still shows. Downward
        // motion is taken only once the inner list cannot scroll further up, so the list returns
        // to its start before the top view comes back.
        boolean hideTop = dy > 0 && getScrollY() < topView.getHeight();
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // consumed[1] is what the clamp in scrollTo really allowed, not dy. At scroll 280 with
            // a 300 px top view, a dy of 50 moves only 20, and the inner list scrolls the other
            // 30.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // The clamp covers every scroll, scrollBy included. The listener is called even when the
        // position did not change.
        y = Math.max(0, Math.min(y, topView.getHeight()));
        super.scrollTo(x, y);
        if (scrollListener != null) {
            scrollListener.scroll(topView.getHeight(), y);
        }
    }
}
