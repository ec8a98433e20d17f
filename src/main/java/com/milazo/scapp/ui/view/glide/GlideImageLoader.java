/*
 * The banner calls displayImage for each slide. The loader applies the scale type chosen at
 * construction, then either sets the placeholder directly or builds one Glide request that uses
 * the placeholder both while loading and on failure.
 */
package com.milazo.scapp.ui.view.glide;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

/**
 * Banner slide loader: an empty path shows the placeholder; pictures are cropped or shown whole
 * and faded in or not, as the banner asks.
 */
public class GlideImageLoader extends com.youth.banner.loader.ImageLoader {
    private final int placeholderResId;
    private final boolean centerCrop;
    private final boolean crossFade;

    public GlideImageLoader(int placeholderResId, boolean centerCrop, boolean crossFade) {
        this.placeholderResId = placeholderResId;
        this.centerCrop = centerCrop;
        this.crossFade = crossFade;
    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Set before the empty check, so the placeholder is scaled the same way as pictures.
        imageView.setScaleType(centerCrop ? ImageView.ScaleType.CENTER_CROP : ImageView.ScaleType.FIT_CENTER);
        if (path == null || TextUtils.isEmpty(path.toString())) {
            imageView.setImageResource(placeholderResId);
            return;
        }
        DrawableTypeRequest<Object> request = Glide.with(context).load(path);
        request.placeholder(placeholderResId).error(placeholderResId);
        // Without crossFade the picture replaces the placeholder with no animation.
        if (crossFade) request.crossFade();
        else request.dontAnimate();
        request.into(imageView);
    }
}
