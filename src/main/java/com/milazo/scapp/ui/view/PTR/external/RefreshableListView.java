/*
 * Pull-to-refresh wrapper around a ListView, built the same way as the grid version: the base
 * class asks for the inner list, which gets the android.R.id.list id and is kept in gv. When a
 * positive header layout id is given, it is inflated and added as a list header row. Empty-view
 * calls on the inner list go up to the wrapper, and setEmptyViewInternal reaches ListView's own
 * handling.
 */
package com.milazo.scapp.ui.view.PTR.external;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.milazo.scapp.ui.view.PTR.internal.EmptyViewMethodAccessor;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshAdapterViewBase;

/**
 * ListView
 */
public class RefreshableListView extends PullToRefreshAdapterViewBase<ListView> {
    /**
     * Last list built by createRefreshableView; null until then, and getListView returns it.
     */
    ListView gv;

    public RefreshableListView(Context context) {
        super(context);
    }

    public RefreshableListView(Context context, int mode) {
        super(context, mode);
    }

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindStaticHeaderLayoutResId() {
        // Zero means no header row; subclasses return a layout id to get one.
        return 0;
    }

    @Override
    protected final ListView createRefreshableView(Context context, AttributeSet attrs) {
        gv = new InternalListView(context, attrs);
        gv.setId(android.R.id.list);
        return gv;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs, int headerResId) {
        gv = new InternalListView(context, attrs, headerResId);
        gv.setId(android.R.id.list);
        return gv;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return ((InternalListView) getRefreshableView()).getContextMenuInfo();
    }

    public ListView getListView() {
        return gv;
    }

    class InternalListView extends ListView implements EmptyViewMethodAccessor {
        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public InternalListView(Context context, AttributeSet attrs, int headerResId) {
            super(context, attrs);
            // Ids of zero or below skip the header, so the list starts with adapter rows only.
            if (headerResId > 0) {
                // Inflating with attachToRoot false lets the list's layout params apply without
                // adding the view as a child; addHeaderView then places it as a row above the
                // adapter items, so item positions from the list count the header as position 0.
                addHeaderView(LayoutInflater.from(getContext()).inflate(headerResId, this, false));
            }
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }

        @Override
        public void setEmptyView(View newEmptyView) {
            // Empty-view handling is sent up to the wrapper rather than kept by the inner list.
            RefreshableListView.this.setEmptyView(newEmptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
