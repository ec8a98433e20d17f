/*
 * onPull gets half the finger travel, once per move, and onRelease ends each pull.
 */
package com.milazo.scapp.ui.view.flexible.callback;

/**
 * Follows a pull on FlexibleLayout: the pulled distance in pixels, then the release.
 */
public interface OnPullListener {
    void onPull(int pullY);

    void onRelease();
}
