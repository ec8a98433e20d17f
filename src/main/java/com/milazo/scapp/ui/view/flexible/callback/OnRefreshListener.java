/*
 * Not called again until FlexibleLayout.onRefreshComplete clears the refreshing flag.
 */
package com.milazo.scapp.ui.view.flexible.callback;

/**
 * Called when a pull is released past the refresh distance.
 */
public interface OnRefreshListener {
    void onRefreshing();
}
