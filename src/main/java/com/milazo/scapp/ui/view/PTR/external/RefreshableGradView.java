/*
 * Pull-to-refresh wrapper around a GridView: the base class asks this class to build the inner
 * grid, and this class tags it with android.R.id.list and keeps it in gv. Empty-view calls on the
 * inner grid are sent up to the wrapper, which can call setEmptyViewInternal to reach GridView's
 * own setEmptyView. Context menu info is read from the inner grid rather than from the wrapper.
 */
package com.milazo.scapp.ui.view.PTR.external;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.milazo.scapp.ui.view.PTR.internal.EmptyViewMethodAccessor;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshAdapterViewBase;

public class RefreshableGradView extends PullToRefreshAdapterViewBase<GridView> {
    /**
     * Holds whichever grid was created last by either createRefreshableView overload, and stays
     * null until one of them runs.
     */
    GridView gv;

    public RefreshableGradView(Context context) {
        super(context);
    }

    public RefreshableGradView(Context context, int mode) {
        super(context, mode);
    }

    public RefreshableGradView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int bindStaticHeaderLayoutResId() {
        // Zero means no static header, since InternalGridView only inflates ids above zero.
        return 0;
    }

    @Override
    protected final GridView createRefreshableView(Context context, AttributeSet attrs) {
        gv = new InternalGridView(context, attrs);
        // The android.R.id.list id lets code find the grid by the standard list id.
        gv.setId(android.R.id.list);
        return gv;
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs, int headerResId) {
        gv = new InternalGridView(context, attrs, headerResId);
        gv.setId(android.R.id.list);
        return gv;
    }

    @Override
    public ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return ((InternalGridView) getRefreshableView()).getContextMenuInfo();
    }

    /**
     * Returns the same object as getRefreshableView when creation went through this class, and
     * null before it.
     */
    public GridView getGridView() {
        return gv;
    }

    /**
     * Inner class so setEmptyView can reach the enclosing wrapper through
     * RefreshableGradView.this.
     */
    class InternalGridView extends GridView implements EmptyViewMethodAccessor {
        public InternalGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public InternalGridView(Context context, AttributeSet attrs, int headerResId) {
            super(context, attrs);
            if (headerResId > 0) {
                LayoutInflater.from(getContext()).inflate(headerResId, this, false);
            }
        }

        @Override
        public ContextMenu.ContextMenuInfo getContextMenuInfo() {
            return super.getContextMenuInfo();
        }

        /**
         * Sends empty-view handling to the wrapper instead of letting the grid manage it.
         */
        @Override
        public void setEmptyView(View newEmptyView) {
            RefreshableGradView.this.setEmptyView(newEmptyView);
        }

        /**
         * Path back to GridView's built-in empty-view handling, bypassing the redirect above.
         */
        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
