/*
 * Gives the view a rounded outline with the stored radius. The rectangle is taken from the view's
 * size at each call, so it follows the view's current bounds.
 */
package com.milazo.scapp.ui.view;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds the corners of a video view to the given radius (px); used with setClipToOutline.
 */
public class TextureVideoViewOutlineProvider extends ViewOutlineProvider {
    private final float radius;

    public TextureVideoViewOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(new Rect(0, 0, view.getWidth(), view.getHeight()), radius);
    }
}
