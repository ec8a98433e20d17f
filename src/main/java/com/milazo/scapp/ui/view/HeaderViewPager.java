/*
 * Lays out a header and the content below it, and moves them together with its own scroll offset
 * between 0 and the header height. onInterceptTouchEvent decides when a vertical drag belongs to
 * this layout rather than the content, using HeaderScrollHelper to see whether the content is at
 * its top. onTouchEvent then turns the drag into scrollTo, which clamps the offset and reports it
 * to the listener.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout whose first child is a header that scrolls away before the content below it
 * (the scrollable container) scrolls; pulling down at the content's top brings the header back.
 */
public class HeaderViewPager extends LinearLayout {
    private final HeaderScrollHelper scrollHelper = new HeaderScrollHelper();
    private final int touchSlop;
    private OnScrollListener onScrollListener;
    /**
     * The header's measured height, which is also the largest scroll offset; 0 until the first
     * measure.
     */
    private int maxY;
    private float lastY;
    /**
     * Whether the current gesture has been taken from the children; reset on each ACTION_DOWN and
     * when the gesture ends.
     */
    private boolean dragging;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public HeaderViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer container) {
        scrollHelper.setCurrentScrollableContainer(container);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** Scrolls so that position y of this layout's content is at the top (at most the header height). */
    public void scrollToPosition(int y) {
        scrollTo(0, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildAt(0);
        if (header != null) {
            // UNSPECIFIED lets the header take its natural height, whatever space the parent
            // offers.
            measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.UNSPECIFIED, 0);
            maxY = header.getMeasuredHeight();
        }
        // The content below the header gets the whole height, so it fills the screen once the
        // header has scrolled away.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(heightMeasureSpec) + maxY, MeasureSpec.EXACTLY));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Example with a 300 px header: 350 becomes 300 and -20 becomes 0. The listener is told on
        // every call, even when the offset is unchanged.
        y = Math.max(0, Math.min(y, maxY));
        super.scrollTo(x, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, maxY);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastY;
                if (Math.abs(dy) > touchSlop) {
                    // Moving up while the header shows, or down while the content is at its top
                    // and the header is (partly) hidden, moves this layout instead of a child.
                    dragging = (dy < 0 && getScrollY() < maxY)
                            || (dy > 0 && getScrollY() > 0 && scrollHelper.isTop());
                    // lastY moves only past the slop, so small moves add up until they exceed it.
                    lastY = event.getY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up lowers the y coordinate and gives a positive step, so the
                // header scrolls further away; moving down brings it back.
                scrollTo(0, getScrollY() + (int) (lastY - event.getY()));
                lastY = event.getY();
                return true;
            default:
                // UP, CANCEL and any other action end the drag, so the next gesture starts
                // undecided.
                dragging = false;
                return true;
        }
    }
}
