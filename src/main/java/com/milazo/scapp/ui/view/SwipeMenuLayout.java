/*
 * Lays its children side by side in one row: the first at full width and the rest right after it,
 * so the menu sits beyond the right edge until the layout scrolls. onMeasure sums the visible menu
 * widths into menuWidth, which bounds how far a drag may scroll. onInterceptTouchEvent takes a
 * horizontal drag away from the children, and onTouchEvent follows it with scrollTo and, on
 * release, snaps fully open or fully closed.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A list row whose first child is the content and whose further children form a menu hidden on
 * its right; dragging the row left reveals the menu, which stays open past half its width.
 */
public class SwipeMenuLayout extends ViewGroup {
    private boolean swipeEnable = true;
    private final int touchSlop;
    private float downX;
    /**
     * Scroll offset when the touch began, so a drag on an open row continues from the open
     * position.
     */
    private int downScrollX;
    private int menuWidth;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        // The menu is closed as well, so a disabled row never stays open.
        if (!swipeEnable) scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        View content = getChildAt(0);
        // The content is forced to the full width, and its measured height becomes the row height.
        measureChild(content, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        int height = content.getMeasuredHeight();
        menuWidth = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            if (menu.getVisibility() == GONE) continue;
            // Menu items get exactly the row height and at most the row width.
            measureChild(menu, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            menuWidth += menu.getMeasuredWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Children are placed left to right from 0, so scrolling by menuWidth brings the menu
            // fully into view.
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScrollX = getScrollX();
        }
        // Taps and vertical moves stay with the children; only a horizontal move past the slop is
        // taken. ACTION_DOWN is never intercepted and only records the start.
        return swipeEnable && ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Stops the parent list from taking the gesture for vertical scrolling while the
                // row is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                // Dragging left raises the scroll, clamped to 0..menuWidth; e.g. with a 300px
                // menu, starting closed and moving 120px left scrolls to 120.
                scrollTo(Math.max(0, Math.min(menuWidth, downScrollX + (int) (downX - ev.getX()))), 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // With a 300px menu, a release at 160 opens fully to 300, while one at 150 closes
                // to 0.
                scrollTo(getScrollX() > menuWidth / 2 ? menuWidth : 0, 0);
                break;
        }
        return true;
    }
}
