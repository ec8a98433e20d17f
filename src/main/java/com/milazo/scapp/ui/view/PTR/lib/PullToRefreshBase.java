/*
 * Builds a vertical stack of header, framed content and load-more footer, and turns vertical drags
 * into refresh and load-more gestures. onInterceptTouchEvent records where each touch starts and
 * takes over the stream once startDragIfPulled accepts a pull; onTouchEvent then grows the header
 * or shifts the content by half the finger travel. A release past the header height calls
 * setRefreshing, which locks touch handling and calls the listener; everything stays locked until
 * the caller calls onRefreshComplete. Subclasses supply the content view and decide when it is
 * scrolled to either end.
 */
package com.milazo.scapp.ui.view.PTR.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milazo.scapp.R;

/**
 * Pull-to-refresh wrapper: a header above the refreshable view grows as the user pulls down at
 * its top (mode 1), and pulling up at its end loads more (mode 2). Releasing past the header
 * height calls the listener; the caller ends it with onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * These are bit flags: MODE_BOTH is the other two or-ed together, and mode is tested with a
     * bitwise and.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    public static final int MODE_BOTH = 3;

    protected T refreshableView;
    protected FrameLayout refreshableViewWrapper;
    private View headerView;
    private View footerView;
    private TextView headerTip;
    private TextView footerTip;
    private ProgressBar headerProgress;
    private ProgressBar footerProgress;
    /**
     * Full header height in pixels, read once from the inflated layout params; it is also the
     * release threshold for both pull directions, so the header layout needs a fixed height.
     */
    private int headerHeight;
    private int mode = MODE_BOTH;
    /**
     * Set when a drag starts and never cleared, so it keeps the last direction after a refresh
     * completes.
     */
    private int currentMode;
    /**
     * True from a release past the threshold until onRefreshComplete; while true, both touch
     * methods return false at once.
     */
    private boolean refreshing;
    private boolean noMoreData;
    private boolean beingDragged;
    /**
     * Y of the last ACTION_DOWN in this view's coordinates; every drag distance is measured from
     * it.
     */
    private float initialY;
    /**
     * Half the finger travel in the pull direction, never negative; reset to 0 after each release.
     */
    private int pullDistance;
    private final int touchSlop;
    private OnRefreshListener onRefreshListener;

    public PullToRefreshBase(Context context) {
        this(context, MODE_BOTH);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Movement up to this many pixels is treated as a tap, not a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        headerView = LayoutInflater.from(context).inflate(R.layout.listview_header, this, false);
        headerTip = (TextView) headerView.findViewById(R.id.rlv_header_tv_tip);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.rlv_header_progress_progressbar);
        // Read before the header is collapsed, because setHeaderHeight overwrites the same layout
        // params field.
        headerHeight = headerView.getLayoutParams().height;
        setHeaderHeight(0);
        addView(headerView);

        int headerResId = bindStaticHeaderLayoutResId();
        // A nonzero layout id selects the factory that builds the content with a static header.
        refreshableView = headerResId != 0 ? createRefreshableView(context, attrs, headerResId)
                : createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 lets the content take all the space the header and footer leave.
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, this, false);
        footerTip = (TextView) footerView.findViewById(R.id.rlv_footer_tv_tip);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.rlv_footer_progress_progressbar);
        // The footer arrow is always hidden; the footer shows only its tip and progress bar.
        footerView.findViewById(R.id.listview_footer_arrow).setVisibility(GONE);
        // Runs during construction, so a subclass override must not rely on fields the subclass
        // initializes itself.
        addFooterView(footerView);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract T createRefreshableView(Context context, AttributeSet attrs, int headerResId);

    /** Layout of a header that scrolls with the content, 0 for none. */
    protected abstract int bindStaticHeaderLayoutResId();

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    /** Puts the load-more footer under the content; adapter views put it in their list. */
    protected void addFooterView(View footer) {
        addView(footer);
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** 1 while a pull-down refresh runs, 2 while a pull-up load runs. */
    public final int getCurrentMode() {
        return currentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * Must be called after every refresh the listener starts, or touches stay ignored. It also
     * snaps things back after a short release, and it resets both ends because only one of them
     * was in use.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        headerProgress.setVisibility(GONE);
        headerTip.setText(R.string.pulldown_to_refresh);
        refreshableViewWrapper.setTranslationY(0);
        footerProgress.setVisibility(GONE);
        footerTip.setText(noMoreData ? R.string.footview_nomore : R.string.pullup_to_loadmore);
    }

    /** The last page has come: the footer says so and pulling up no longer loads. */
    public final void setNoMoreData() {
        noMoreData = true;
        footerProgress.setVisibility(GONE);
        footerTip.setText(R.string.footview_nomore);
    }

    /**
     * Undoes setNoMoreData, so startDragIfPulled accepts pull-ups again.
     */
    public final void resetNormalFooterView() {
        noMoreData = false;
        footerTip.setText(R.string.pullup_to_loadmore);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        // A new touch starts a fresh measurement; the child keeps the events until a move
        // qualifies as a pull.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            beingDragged = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            startDragIfPulled(event.getY() - initialY);
        }
        // Returning true takes the rest of the gesture away from the child, which then gets
        // ACTION_CANCEL, and sends it to onTouchEvent.
        return beingDragged;
    }

    /** Starts a pull once the finger has moved past the touch slop where the content allows it. */
    private void startDragIfPulled(float dy) {
        // Once a drag has started its direction is fixed for the gesture, and small moves are
        // ignored; e.g. with a 24px slop, dy 20 does nothing while dy 30 may start a pull.
        if (beingDragged || Math.abs(dy) <= touchSlop) {
            return;
        }
        // Positive dy is a downward finger move; it is accepted only if mode allows it and the
        // content is at its top.
        if (dy > 0 && (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && isReadyForPullDown()) {
            currentMode = MODE_PULL_DOWN_TO_REFRESH;
            beingDragged = true;
        } else if (dy < 0 && (mode & MODE_PULL_UP_TO_REFRESH) != 0 && !noMoreData && isReadyForPullUp()) {
            currentMode = MODE_PULL_UP_TO_REFRESH;
            beingDragged = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (refreshing) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch, e.g. over an empty list.
                initialY = event.getY();
                beingDragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Calling this here too lets a drag start when the events come straight to this
                // view, without interception.
                startDragIfPulled(event.getY() - initialY);
                if (!beingDragged) {
                    return true;
                }
                float dy = event.getY() - initialY;
                // The cast applies before the division, so this is integer halving; e.g. a 301px
                // pull gives 150, and a move back past the start gives 0.
                pullDistance = (int) Math.max(0, currentMode == MODE_PULL_DOWN_TO_REFRESH ? dy : -dy) / 2;
                // Both directions compare with the header height; e.g. a 150px header needs 300px
                // of finger travel.
                boolean past = pullDistance >= headerHeight;
                if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
                    setHeaderHeight(pullDistance);
                    headerTip.setText(past ? R.string.release_to_refresh : R.string.pulldown_to_refresh);
                } else {
                    // A pull up shifts the whole content frame upward rather than resizing
                    // anything.
                    refreshableViewWrapper.setTranslationY(-pullDistance);
                    footerTip.setText(past ? R.string.release_to_loadmore : R.string.pullup_to_loadmore);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A touch that never became a drag was a tap or a scroll, so there is nothing to
                // release.
                if (!beingDragged) {
                    return true;
                }
                beingDragged = false;
                // Past the threshold the refresh starts; short of it, onRefreshComplete only snaps
                // everything back.
                if (pullDistance >= headerHeight) {
                    setRefreshing();
                } else {
                    onRefreshComplete();
                }
                pullDistance = 0;
                return true;
        }
        return true;
    }

    private void setRefreshing() {
        // Set first, so no touch is handled during the listener call or after it.
        refreshing = true;
        if (currentMode == MODE_PULL_DOWN_TO_REFRESH) {
            setHeaderHeight(headerHeight);
            headerProgress.setVisibility(VISIBLE);
            headerTip.setText(R.string.refresh_loading);
        } else {
            // The content snaps back and the footer shows progress in place of the offset.
            refreshableViewWrapper.setTranslationY(0);
            footerProgress.setVisibility(VISIBLE);
            footerTip.setText(R.string.more_loading);
        }
        // With no listener the refreshing state is still entered, and it holds until
        // onRefreshComplete.
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        // The height is written into the existing layout params, so requestLayout is needed for
        // the change to show.
        headerView.getLayoutParams().height = height;
        headerView.requestLayout();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
