/*
 * Holds the current scrollable container and answers whether its view is scrolled to the top; with
 * no container or view it reports top.
 */
package com.milazo.scapp.ui.view;

import android.view.View;
import android.widget.AbsListView;

/**
 * Tells HeaderViewPager whether the scrollable content below its header is at its top.
 */
public class HeaderScrollHelper {
    private ScrollableContainer container;

    public interface ScrollableContainer {
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        if (view == null) {
            return true;
        }
        // List views are checked by their first child, because their scroll state is measured in
        // items rather than pixels.
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            View first = list.getChildAt(0);
            // An empty list counts as top. Otherwise the first item must be position 0 and must
            // not sit above the top padding.
            return first == null || (list.getFirstVisiblePosition() == 0 && first.getTop() >= list.getPaddingTop());
        }
        // Any other view is at top when it cannot scroll further up.
        return !view.canScrollVertically(-1);
    }
}
