/*
 * Fits the drawable centred in the view, then applies a zoom matrix built from pinch and drag
 * callbacks sent by TouchGestureHandler. While zoomed or in the middle of a gesture, it tells the
 * parent not to intercept touches so the pager stays still.
 */
package com.milazo.scapp.ui.controller.photosel.zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture that fits the view and can be pinched to zoom (1x to 3x) and dragged while zoomed;
 * when not zoomed, drags go to the pager around it.
 */
public class PhotoView extends ImageView implements TouchGestureHandler.ZoomListener {
    private final TouchGestureHandler gestures;
    /**
     * Holds only the user's zoom and pan in view coordinates; the fit to the view is recomputed
     * each time and applied before it.
     */
    private final Matrix zoom = new Matrix();
    /**
     * Tracks the zoom factor separately because reading it back from the matrix after posting
     * translations is not needed here; it stays between 1 and 3.
     */
    private float scale = 1f;

    public PhotoView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        gestures = TouchGestureHandler.create(context, this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Re-fits on every layout, so a size change or the first layout after a drawable is set
        // gets the right matrix.
        applyMatrix();
    }

    private void applyMatrix() {
        // Without a drawable or before the first layout there is nothing to fit to, and the fit
        // would divide by zero.
        if (getDrawable() == null || getWidth() == 0) {
            return;
        }
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        fit.postConcat(zoom);
        setImageMatrix(fit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asked on every event, so the pager gets touches back as soon as the picture returns to
        // 1x and no gesture is running.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || gestures.isInProgress());
        return gestures.onTouchEvent(event);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Dragging at 1x is ignored, so an unzoomed picture never moves off centre.
        if (scale > 1f) {
            zoom.postTranslate(dx, dy);
            applyMatrix();
        }
    }

    @Override
    public void onScale2(float scaleFactor, float focusX, float focusY) {
        // Clamps the new factor to 1 to 3. Example: scale 2.5 and factor 1.5 give min(3, 3.75) =
        // 3, so the matrix is scaled by 3 / 2.5 = 1.2 around the focus.
        float target = Math.max(1f, Math.min(3f, scale * scaleFactor));
        zoom.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        if (scale == 1f) {
            // Back at 1x, the accumulated translation is dropped too, so the picture re-centres
            // exactly.
            zoom.reset();
        }
        applyMatrix();
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }
}
