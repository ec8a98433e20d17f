/*
 * Clips the image drawing to a rounded rectangle that is rebuilt on every draw from the current
 * size. Corner radii are kept in pixels in an eight-value array, an x and a y radius per corner
 * from the top-left clockwise. setMode clears them, so corners must be set after the mode.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners (news and goods pictures).
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    // mode 2: each corner has its own radius (dp), set by the corner setters; otherwise all are 4dp
    private int mode;
    private final float[] radii = new float[8];

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        java.util.Arrays.fill(radii, 0);
        invalidate();
    }

    public void setLeftTopRadius(int dp) {
        setCorner(0, dp);
    }

    public void setRightTopRadius(int dp) {
        setCorner(2, dp);
    }

    public void setRightBottomRadius(int dp) {
        setCorner(4, dp);
    }

    public void setLeftBottomRadius(int dp) {
        setCorner(6, dp);
    }

    private void setCorner(int index, int dp) {
        // Both radii of a corner get the same value, so corners are circular; e.g. 8dp at density
        // 3 stores 24px in radii[0] and radii[1].
        radii[index] = radii[index + 1] = dp * getResources().getDisplayMetrics().density;
        invalidate();
    }

    /** The given mode with the same radius (dp) on all four corners. */
    public void setMode_data(int mode, int radiusDp) {
        setMode(mode);
        for (int i = 0; i < radii.length; i += 2) {
            setCorner(i, radiusDp);
        }
    }

    /** Clears the picture a recycled row still shows. */
    public void removeImage() {
        setImageDrawable(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The default for every mode except 2; e.g. 12px at density 3.
        float radius = 4 * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (mode == 2) {
            clip.addRoundRect(bounds, radii, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        }
        // Save and restore limit the clip to the image drawing alone.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
