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
    private int radiusDp = 4;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = radiusDp * getResources().getDisplayMetrics().density;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** Mode 2 rounds all four corners with the given radius in dp (the only mode the app uses). */
    public void setMode_data(int mode, int radiusDp) {
        this.radiusDp = mode == 2 ? radiusDp : 0;
        invalidate();
    }

    /** Drops the shown picture, so a recycled row does not show the previous one while loading. */
    public void removeImage() {
        setImageDrawable(null);
    }
}
