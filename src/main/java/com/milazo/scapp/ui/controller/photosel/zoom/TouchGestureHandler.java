/*
 * Turns raw touch events into drag, pinch-scale and fling callbacks on a ZoomListener. The static
 * factory picks one of three handlers by platform API level, and each one builds on the one
 * before. The single-touch handler tracks one finger for drag and fling. The multi-touch handler
 * keeps that tracking on one chosen pointer as fingers come and go. The scale handler feeds every
 * event to a ScaleGestureDetector before the drag logic runs. Callers obtain a handler through
 * create, so the listener is set, then forward each MotionEvent to onTouchEvent.
 */
package com.milazo.scapp.ui.controller.photosel.zoom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/* 触摸手势处理 */
public abstract class TouchGestureHandler {

    /* 触摸手势监听(拖拽、缩放、飞滑) */
    public interface ZoomListener {
        /**
         * Receives the movement since the last reported position, in pixels, in view coordinates
         * where positive dy points down.
         */
        public void onDrag(float dx, float dy);
        public void onScale2(float scaleFactor, float focusX, float focusY);
        /**
         * Start is the lift point, and both velocities arrive negated from the tracker's
         * pixels-per-second values.
         */
        public void onFling(float startX, float startY, float velocityX, float velocityY);
    }

    /* 触摸手势监听器 */
    ZoomListener listener;

    /* 创建合适的处理器 */
    public static TouchGestureHandler create(Context context, ZoomListener listener) {
        TouchGestureHandler handler;
        // API levels below 5 get single-pointer tracking, 5 to 7 add pointer-aware tracking, and 8
        // or later add pinch scaling.
        if (Build.VERSION.SDK_INT < 5) {
            handler = new SingleTouchHandler(context);
        } else if (Build.VERSION.SDK_INT < 8) {
            handler = new MultiTouchHandler(context);
        } else {
            handler = new ScaleGestureHandler(context);
        }
        // The listener is assigned after construction, so it is still null inside the
        // constructors; handlers only call it from touch callbacks.
        handler.listener = listener;
        return handler;
    }

    /**
     * Reports true only while a pinch is underway; only the scale handler overrides this, so the
     * other two always report false.
     */
    public abstract boolean isInProgress();

    public abstract boolean onTouchEvent(MotionEvent event);

    /* 单指触摸手势处理 */
    private static class SingleTouchHandler extends TouchGestureHandler {
    	/**
    	 * Density-scaled platform thresholds: a move must reach touchSlop before dragging starts,
    	 * and a release must reach minFlingVelocity, in pixels per second, to fling.
    	 */
    	final float minFlingVelocity, touchSlop;
        /**
         * Until dragging starts these stay at the down point, so the first onDrag carries the
         * whole distance moved, e.g. with slop 8, a move to (6, 6) from the down point reports dx
         * 6, dy 6.
         */
        float lastX, lastY;
    	private boolean dragging;
    	private VelocityTracker velocityTracker;

        public SingleTouchHandler(Context context) {
            ViewConfiguration configuration = ViewConfiguration.get(context);
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            touchSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean isInProgress() { return false; }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh tracker is obtained for each gesture and is recycled on up or
                    // cancel.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(event);
                    lastX = getX(event);
                    lastY = getY(event);
                    dragging = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    float x = getX(event), y = getY(event);
                    float dx = x - lastX, dy = y - lastY;
                    if (!dragging) {
                        // Once the straight-line distance reaches the slop, dragging latches true
                        // for the rest of the gesture, e.g. (6, 6) gives about 8.49, which passes
                        // a slop of 8.
                        dragging = (float) Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                    }
                    if (dragging) {
                        listener.onDrag(dx, dy);
                        lastX = x;
                        lastY = y;
                        // The tracker is null if a move arrives after cancel or without a
                        // preceding down, so samples are skipped then.
                        if (velocityTracker != null) {
                            velocityTracker.addMovement(event);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (velocityTracker == null) break;
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;

                case MotionEvent.ACTION_UP:
                    if (dragging && velocityTracker != null) {
                        lastX = getX(event);
                        lastY = getY(event);
                        velocityTracker.addMovement(event);
                        // Units of 1000 give pixels per second, the same unit as the minimum fling
                        // velocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        float vX = velocityTracker.getXVelocity();
                        float vY = velocityTracker.getYVelocity();
                        // Only the faster axis is compared, so a quick horizontal swipe flings
                        // even with zero vertical speed.
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                    // Recycled whether or not a fling fired, so each gesture releases its tracker.
                    if (velocityTracker == null) break;
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
            }
            return true;
        }

        /**
         * These hooks are overridden by the multi-touch handler to read the tracked pointer
         * instead of the first one.
         */
        float getX(MotionEvent event) { return event.getX(); }
        float getY(MotionEvent event) { return event.getY(); }
    }

    /* 多指触摸手势处理(SDK_INT >= 5) */
    @TargetApi(5)
    private static class MultiTouchHandler extends SingleTouchHandler {
        /**
         * Id of the pointer that drives the drag, or -1 between gestures; its index is re-resolved
         * on every event because indices shift as pointers are added and removed.
         */
        private int activePointerId = -1;
        private int activePointerIndex = 0;

        public MultiTouchHandler(Context context) { super(context); }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Masking strips the pointer-index bits so that secondary-pointer actions are
            // recognized.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    activePointerId = -1;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    int pointerIndex = (event.getAction() & MotionEvent
                            .ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    if (pointerId == activePointerId) {
                        // When the tracked finger lifts, tracking moves to index 0, or to index 1
                        // if index 0 is the one lifting. Resetting lastX and lastY to that finger
                        // stops the next move from jumping by the gap between the fingers.
                        int newIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newIndex);
                        lastX = event.getX(newIndex);
                        lastY = event.getY(newIndex);
                    }
                    break;
            }
            // With no active pointer the id 0 is looked up instead; an id absent from this event
            // yields index -1, and getX and getY then fall back if the indexed read throws.
            activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
            return super.onTouchEvent(event);
        }

        @Override
        float getX(MotionEvent event) {
            // Any exception from the indexed read falls back to the primary pointer's coordinate
            // rather than ending the gesture.
            try {
                return event.getX(activePointerIndex);
            } catch (Exception e) {
                return event.getX();
            }
        }

        @Override
        float getY(MotionEvent event) {
            try {
                return event.getY(activePointerIndex);
            } catch (Exception e) {
                return event.getY();
            }
        }
    }

    /* 缩放手势处理(SDK_INT >= 8) */
    @TargetApi(8)
    private static class ScaleGestureHandler extends MultiTouchHandler {
        private final ScaleGestureDetector scaleDetector;
        private final ScaleGestureDetector.OnScaleGestureListener scaleListener =
                new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
            	// The factor is the current-to-previous finger span ratio for this step, e.g.
            	// fingers moving from 200 to 220 px apart give 1.1, applied around the focus
            	// point.
            	listener.onScale2(detector.getScaleFactor(),
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) { return true; }
            @Override
            public void onScaleEnd(ScaleGestureDetector detector) { }
        };

        public ScaleGestureHandler(Context context) {
            super(context);
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
        }

        @Override
        public boolean isInProgress() { return scaleDetector.isInProgress(); }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The detector sees each event first and the same event still reaches drag tracking,
            // so a pinch can also produce drag callbacks; isInProgress lets callers tell them
            // apart.
            scaleDetector.onTouchEvent(event);
            return super.onTouchEvent(event);
        }
    }
}
