/*
 * Setters store the colour or the progress and invalidate, and onDraw paints a single rectangle
 * from the left edge using that state.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * Thin page-load bar drawn across the top of ProgressWebView: fills progress percent of its width.
 */
public class ProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Float division keeps partial pixels; e.g. width 1080 at progress 37 gives a 399.6px bar,
        // and values above 100 reach past the right edge.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
