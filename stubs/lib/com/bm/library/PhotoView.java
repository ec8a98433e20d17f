// Stand-in for bm-x PhotoView (com.bm.library.PhotoView), which is not served here: an ImageView
// that, once enable() is called, zooms with a pinch (1x to 3x) or a double tap and pans while zoomed.
package com.bm.library;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private static final float MAX_SCALE = 3f;
    private boolean enabled;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                zoomTo(getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                setPivotX(e.getX());
                setPivotY(e.getY());
                zoomTo(getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (getScaleX() <= 1f) {
                    return false;
                }
                setTranslationX(getTranslationX() - dx);
                setTranslationY(getTranslationY() - dy);
                return true;
            }
        });
    }

    /** Turns zooming on. */
    public void enable() {
        enabled = true;
    }

    private void zoomTo(float scale) {
        scale = Math.max(1f, Math.min(scale, MAX_SCALE));
        // Scales the view itself with setScaleX and setScaleY, where the library zooms the
        // drawable through the ImageView's image matrix.
        setScaleX(scale);
        setScaleY(scale);
        if (scale == 1f) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed the pager must not take the drag.
        getParent().requestDisallowInterceptTouchEvent(getScaleX() > 1f);
        super.onTouchEvent(event);
        return true;
    }
}
