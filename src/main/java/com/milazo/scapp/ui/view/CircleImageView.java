/*
 * Draws the image through a circular clip and can add a ring border over its edge. The border
 * shows only after setBorderWidth gives a positive width.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView clipped to a circle (avatars).
 */
public class CircleImageView extends ImageView {
    private final Path clip = new Path();
    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // Rebuilt on each draw from the current size, and it uses the shorter side, so a 200 x 100
        // view shows a centred circle of radius 50.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        // Restoring before the border means the ring is not cut by the clip.
        canvas.restore();
        if (borderWidth > 0) {
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            // The radius is shortened by half the stroke so the ring stays inside the view: 100 px
            // and width 4 give radius 48, drawn from 46 to 50.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, (Math.min(getWidth(), getHeight()) - borderWidth) / 2f, border);
        }
    }

    public void setBorderColor(int color) {
        border.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        invalidate();
    }
}
