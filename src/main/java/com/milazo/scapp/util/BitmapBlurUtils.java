/*
 * Blurs a bitmap at full size with RenderScript's intrinsic blur and returns a new ARGB_8888
 * bitmap, leaving the input unchanged. Unlike AppUtils.blurBitmap, it does not shrink the image
 * first.
 */
package com.milazo.scapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlurUtils {

    /**
     * Uses the application context for RenderScript. The radius must be above 0 and no more than
     * 25, as ScriptIntrinsicBlur requires.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript rsScript = RenderScript.create(context
                .getApplicationContext());
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(
                rsScript, Element.U8_4(rsScript));

        Allocation allocationIn = Allocation.createFromBitmap(rsScript,
                bitmap);
        Allocation allocationOut = Allocation.createFromBitmap(rsScript,
                outBitmap);

        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(allocationIn);
        scriptIntrinsicBlur.forEach(allocationOut);
        allocationOut.copyTo(outBitmap);
        // Destroyed only after copyTo has moved the pixels into outBitmap.
        rsScript.destroy();
        return outBitmap;
    }

}
