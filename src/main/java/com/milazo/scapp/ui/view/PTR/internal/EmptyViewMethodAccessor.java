/*
 * Implemented by the inner adapter view; PullToRefreshAdapterViewBase casts it to this type and
 * calls setEmptyViewInternal after placing the view itself.
 */
package com.milazo.scapp.ui.view.PTR.internal;

import android.view.View;

/**
 * Lets the pull-to-refresh wrapper set the empty view of its inner adapter view: the inner view's
 * setEmptyView goes to the wrapper, setEmptyViewInternal to the adapter view itself.
 */
public interface EmptyViewMethodAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
