/*
 * Children are taken by position (0 top part, 1 indicator, 2 pager), and the scroll limit is
 * whatever setTopViewHeight stored, not a measured height. Until that setter is called the limit
 * is 0, so the clamp in scrollTo keeps this view at 0.
 */
package com.milazo.scapp.ui.view.nested;

import android.content.Context;
import android.support.v4.view.NestedScrollingParent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical parent of a top part, a tab indicator and a pager: it scrolls up by at most the top
 * part's height, so the indicator sticks at the top while the pager's list scrolls. Scrolls of the
 * inner list first move this view until the top part is hidden (or shown again, once the list is
 * back at its start). The pager is given the full height below the indicator; this view keeps the
 * height it is given and scrolls its content within it.
 */
public class NestedParentView extends LinearLayout implements NestedScrollingParent {
    private int topViewHeight;

    public NestedParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Height in pixels. scrollTo clamps to it, so a value smaller than the real top part leaves
     * some of it showing when scrolled fully up.
     */
    public void setTopViewHeight(int height) {
        topViewHeight = height;
    }

    public int getTopViewHeight() {
        return topViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With fewer than three children the plain LinearLayout measurement stands.
        if (getChildCount() < 3) {
            return;
        }
        View pager = getChildAt(2);
        // Uses the height the parent offers, not the content's height, so the pager fills what is
        // left below the indicator. For example, a 1200 spec with a 96 px indicator gives a 1104
        // px pager.
        int height = MeasureSpec.getSize(heightMeasureSpec) - getChildAt(1).getMeasuredHeight();
        pager.getLayoutParams().height = height;
        measureChild(pager, widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        // Reporting the offered height stops this view from growing to the sum of its children;
        // the extra content is reached by scrolling.
        setMeasuredDimension(getMeasuredWidth(), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, Math.max(0, Math.min(y, topViewHeight)));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideTop = dy > 0 && getScrollY() < topViewHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Returning false leaves the fling to the inner list; this view does not move for it here.
        return false;
    }
}
