package com.youth.banner.b;

import android.content.Context;
import android.widget.ImageView;

/**
 * 提供默认ImageView
 */
public abstract class a implements b<ImageView> {
    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
