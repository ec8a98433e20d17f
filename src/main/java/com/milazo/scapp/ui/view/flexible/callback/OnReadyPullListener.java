/*
 * Asked on each downward move until it returns true.
 */
package com.milazo.scapp.ui.view.flexible.callback;

/**
 * Tells FlexibleLayout whether a pull may start now.
 */
public interface OnReadyPullListener {
    boolean isReady();
}
