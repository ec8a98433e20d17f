/*
 * Adapts the pull-to-refresh base to an AbsListView. It answers the base's ready checks from the
 * adapter and from the first and last visible children, puts the footer inside a ListView, and
 * keeps one empty view in the wrapper frame over the list. The base constructor calls
 * addFooterView while it builds the layout, so that override runs before this class's own
 * constructor body. setEmptyView requires the inner view to implement EmptyViewMethodAccessor.
 */
package com.milazo.scapp.ui.view.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListView;

import com.milazo.scapp.ui.view.PTR.internal.EmptyViewMethodAccessor;

/**
 * Pull-to-refresh around a list or grid: ready to pull down when its first row is at the top,
 * to pull up when its last row is shown in full. Lists carry the load-more footer as their last row.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    /**
     * The empty view now added to the wrapper, kept so the next call can remove it; null when
     * there is none.
     */
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
    }

    public PullToRefreshAdapterViewBase(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void addFooterView(View footer) {
        if (refreshableView instanceof ListView) {
            // ListView children need AbsListView layout params, so the width fills the list and
            // the inflated height is kept; passing false makes the footer row unselectable.
            footer.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, footer.getLayoutParams().height));
            ((ListView) refreshableView).addFooterView(footer, null, false);
        } else {
            super.addFooterView(footer);
        }
    }

    /** Shows emptyView over the list while its adapter is empty. */
    public final void setEmptyView(View newEmptyView) {
        if (emptyView != null) {
            refreshableViewWrapper.removeView(emptyView);
        }
        if (newEmptyView != null) {
            // A view can have only one parent, so it is first detached from wherever it was before
            // being added to the wrapper.
            if (newEmptyView.getParent() instanceof ViewGroup) {
                ((ViewGroup) newEmptyView.getParent()).removeView(newEmptyView);
            }
            refreshableViewWrapper.addView(newEmptyView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // The cast fails unless the inner view implements EmptyViewMethodAccessor.
        emptyView = newEmptyView;
        ((EmptyViewMethodAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        refreshableView.setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = refreshableView.getAdapter();
        // With no rows there is nothing to scroll, so a pull down may always start.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = refreshableView.getChildAt(0);
        // Ready only when position 0 is the first visible row and its top has not scrolled above
        // the top padding.
        return refreshableView.getFirstVisiblePosition() == 0 && first != null
                && first.getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = refreshableView.getAdapter();
        // An empty or missing adapter never allows a pull up.
        if (adapter == null || adapter.isEmpty()) {
            return false;
        }
        // For a ListView the count includes the footer row, so the footer itself must be fully
        // shown; e.g. 20 items give a count of 21, and the last visible position must reach 20.
        int count = refreshableView.getCount();
        View last = refreshableView.getChildAt(refreshableView.getChildCount() - 1);
        return refreshableView.getLastVisiblePosition() >= count - 1 && last != null
                && last.getBottom() <= refreshableView.getHeight() - refreshableView.getPaddingBottom();
    }
}
