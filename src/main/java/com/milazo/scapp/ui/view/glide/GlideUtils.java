/*
 * Both loaders build a new grey drawable from the app colour resource and use that one drawable
 * for both the wait and a failed load, so a picture that never arrives looks the same as one still
 * loading. The two loaders differ only in scaling and animation.
 */
package com.milazo.scapp.ui.view.glide;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.milazo.scapp.R;

/**
 * Goods pictures through Glide with a grey placeholder, also shown when the picture fails.
 */
public class GlideUtils {

    /** List pictures: cropped to the view, faded in. */
    public static void loadImageGray(Context context, String url, ImageView imageView) {
        ColorDrawable gray = new ColorDrawable(context.getResources().getColor(R.color.color_F6F6F6));
        // centerCrop fills the whole view and cuts off whatever overflows, while fitCenter in the
        // second loader keeps the entire picture inside the view.
        Glide.with(context).load(url).placeholder(gray).error(gray).centerCrop().into(imageView);
    }

    /** The spec popup's picture: swapped as specs are chosen, so shown whole and without fading. */
    public static void loadImageGray2(Context context, String url, ImageView imageView) {
        ColorDrawable gray = new ColorDrawable(context.getResources().getColor(R.color.color_F6F6F6));
        Glide.with(context).load(url).placeholder(gray).error(gray).fitCenter().dontAnimate().into(imageView);
    }
}
