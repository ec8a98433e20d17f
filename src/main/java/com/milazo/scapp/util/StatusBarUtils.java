/*
 * The first method lets the content extend under a clear status bar. The second then moves a
 * chosen view down by the bar's height so the bar does not cover it.
 */
package com.milazo.scapp.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.milazo.scapp.ui.time.StatusBarUtil;

/**
 * Lets a screen draw under a transparent status bar and keeps a view clear of it.
 */
public class StatusBarUtils {

    public static void setTransparentStatusBar(Activity activity) {
        // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, so
        // the flag is added first.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    public static void setStatusBarPadding(Activity activity, View view) {
        // Adds to the current top padding, so calling this twice on one view pads it twice.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(activity),
                view.getPaddingRight(), view.getPaddingBottom());
    }
}
