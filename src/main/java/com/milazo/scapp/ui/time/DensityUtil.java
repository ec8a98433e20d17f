/*
 * Converts dp to whole pixels with the display density, and gives the factor that stretches a
 * bitmap to the screen width. The four dp methods all give the same result.
 */
package com.milazo.scapp.ui.time;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * dp to pixel conversion and the scale that fits a bitmap to the screen width.
 */
public class DensityUtil {

    public static int dipToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds positive values: 10 dp at density 2.75 is 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static float getFitScale(Context context, Bitmap bitmap) {
        // A null or zero-width bitmap yields 1, so callers never divide by zero.
        if (bitmap == null || bitmap.getWidth() == 0) {
            return 1f;
        }
        // Example: a 1080 px wide screen and a 540 px bitmap give 2.0.
        return (float) context.getResources().getDisplayMetrics().widthPixels / bitmap.getWidth();
    }

    public static float getScaleForBitmap(Context context, Bitmap bitmap) {
        return getFitScale(context, bitmap);
    }
}
