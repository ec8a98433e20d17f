/*
 * Decides at each ACTION_DOWN whether the touch starts on the header, and on the following moves
 * takes the gesture once the finger has gone down past the slop and the ready listener, if any,
 * agrees. It then reports half the finger travel to the pull listener; on release it tells that
 * listener and may call the refresh listener. refreshing stays true from that call until
 * onRefreshComplete, which blocks further refresh calls but not pulls. All setters return this for
 * chaining.
 */
package com.milazo.scapp.ui.view.flexible;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.widget.FrameLayout;

import com.milazo.scapp.ui.view.flexible.callback.OnPullListener;
import com.milazo.scapp.ui.view.flexible.callback.OnReadyPullListener;
import com.milazo.scapp.ui.view.flexible.callback.OnRefreshListener;

/**
 * Lets the user pull the header down: a downward drag that starts on the header while the
 * ready listener agrees is reported as a damped pull distance, and its release starts a refresh
 * when refreshable and pulled past the refresh distance.
 */
public class FlexibleLayout extends FrameLayout {
    /**
     * Compared with the halved pull, so the finger must travel more than 800 raw pixels; e.g. a
     * 900px drag gives 450 and refreshes.
     */
    private static final int REFRESH_DISTANCE = 400;
    private View header;
    private OnReadyPullListener readyListener;
    private OnRefreshListener refreshListener;
    private OnPullListener pullListener;
    private boolean refreshable;
    private boolean refreshing;
    private boolean pulling;
    /**
     * Screen Y of the down event, or NaN when the touch began outside the header; NaN makes the
     * move test fail for the rest of the gesture.
     */
    private float downY;
    private int pullY;
    private final int touchSlop;

    public FlexibleLayout(Context context) {
        this(context, null);
    }

    public FlexibleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public FlexibleLayout setHeader(View header) {
        this.header = header;
        return this;
    }

    public FlexibleLayout setReadyListener(OnReadyPullListener listener) {
        readyListener = listener;
        return this;
    }

    public FlexibleLayout setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
        return this;
    }

    /**
     * Stores the listener that is called when a release passes REFRESH_DISTANCE.
     */
    public FlexibleLayout setDefaultRefreshView(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public FlexibleLayout setOnPullListener(OnPullListener listener) {
        pullListener = listener;
        return this;
    }

    /**
     * Allows the next refresh; it neither moves the header nor notifies the pull listener.
     */
    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                Rect rect = new Rect();
                pulling = false;
                // Raw coordinates are used because getGlobalVisibleRect reports the header's
                // visible part in global coordinates; an unset or off-screen header never starts a
                // pull.
                if (header == null || !header.getGlobalVisibleRect(rect) || !rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    downY = Float.NaN;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward move counts, and the ready listener is asked again on every move
                // until it agrees.
                if (!Float.isNaN(downY) && ev.getRawY() - downY > touchSlop && (readyListener == null || readyListener.isReady())) {
                    pulling = true;
                }
                break;
        }
        // Once true, the rest of the gesture goes to onTouchEvent and the children get
        // ACTION_CANCEL.
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Events reach here without a pull when no child took the touch; they are handled as by a
        // plain FrameLayout.
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // This may be negative if the finger goes back above where it started.
                pullY = (int) ((ev.getRawY() - downY) / 2);
                if (pullListener != null) {
                    pullListener.onPull(pullY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release is always reported, before any refresh starts.
                pulling = false;
                if (pullListener != null) {
                    pullListener.onRelease();
                }
                if (refreshable && !refreshing && pullY > REFRESH_DISTANCE && refreshListener != null) {
                    refreshing = true;
                    refreshListener.onRefreshing();
                }
                pullY = 0;
                break;
        }
        return true;
    }
}
