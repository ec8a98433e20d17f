/*
 * Turns a ListView into a pull-to-refresh and pull-up-to-load list. A header and a footer are
 * added as list rows, then hidden by giving the list negative top and bottom padding equal to the
 * header's measured height. onScroll records where the list sits, and onTouchEvent uses that on
 * ACTION_DOWN to decide whether a drag may reveal the header or the footer. While the finger
 * moves, the padding follows it and setCurrentState updates the arrow, tip and spinner. A release
 * past the threshold pins the row open and calls the listener, and the caller must then call
 * onRefreshComplete or onLoadMoreComplete to hide it again.
 */
package com.milazo.scapp.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milazo.scapp.R;

/**
 * Registers itself as its own scroll listener in initView, so a separate setOnScrollListener call
 * elsewhere would stop the scroll snapshot fields from updating.
 */
public class SCRefreshableListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Indicator states passed to setCurrentState; they change only the arrow, tip text and
     * spinner, while padding is handled by the callers.
     */
    private static final int STATE_NORMAL = 0;
    private static final int STATE_PULLING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_REFRESHING = 3;

    private View headerView;
    private ImageView arrowHeader;
    private TextView headerTip;
    private ProgressBar headerProgress;

    private View footerView;
    private ImageView arrowFooter;
    private TextView footerTip;
    private ProgressBar footerProgress;

    /**
     * Snapshot from the latest onScroll, read on ACTION_DOWN to tell whether a gesture starts at
     * the top or the bottom of the list.
     */
    private int firstItemIndex;
    private int visibleItemCount;
    private int totalItemCount;

    private int startY;
    /**
     * Vertical finger travel since ACTION_DOWN: positive when dragging down (refresh), negative
     * when dragging up (load).
     */
    private int offsetY;
    /**
     * Both stay 0 until the runnable posted in initView has run.
     */
    private int headerHeight;
    private int footerHeight;
    private int firstItemTopPadding;
    /**
     * 0 while the arrow is at 0 degrees and 1 after it was turned to 180, so each turn animates
     * once per threshold crossing instead of on every move event.
     */
    private int rotateTime;
    private boolean isScrollIdle;
    /**
     * Per-gesture permissions decided on ACTION_DOWN and cleared on ACTION_UP; the Enabled pair
     * below are the switches set through setEnables.
     */
    private boolean isRefreshable;
    private boolean isLoadable;
    private boolean isRefreshEnabled;
    private boolean isLoadEnabled;
    private boolean isNoMoreData;

    private OnRefreshListener onRefreshListener;

    public SCRefreshableListView(Context context) {
        super(context);
        initView(context);
    }

    public SCRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SCRefreshableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private CharSequence getCharSequenceResourceId(int resourceId) {
        return getResources().getText(resourceId);
    }

    /**
     * Header and footer are inflated without attaching because addHeaderView and addFooterView
     * insert them as list rows.
     */
    private void initView(Context context) {

        headerView = LayoutInflater.from(context).inflate(R.layout.listview_header, this, false);
        arrowHeader = (ImageView) headerView.findViewById(R.id.listview_hader_arrow);
        headerProgress = (ProgressBar) headerView.findViewById(R.id.rlv_header_progress_progressbar);
        headerTip = (TextView) headerView.findViewById(R.id.rlv_header_tv_tip);

        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, this, false);
        arrowFooter = (ImageView) footerView.findViewById(R.id.listview_footer_arrow);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.rlv_footer_progress_progressbar);
        footerTip = (TextView) footerView.findViewById(R.id.rlv_footer_tv_tip);

        // A measured height exists only after a layout pass, so reading it and applying the hiding
        // padding are deferred to the view's message queue.
        post(new Runnable() {
            @Override
            public void run() {
                headerHeight = headerView.getMeasuredHeight();
                // The footer uses the header's measured height for both hiding and its pull
                // threshold.
                footerHeight = headerHeight;
                setViewPadding(-headerHeight, -footerHeight);
            }
        });

        addHeaderView(headerView);
        addFooterView(footerView);
        setOnScrollListener(this);
    }

    /**
     * When both gesture flags are true, the header branch wins because it is tested first in each
     * case.
     */
    private void setCurrentState(int currentState) {
        switch (currentState) {
            case STATE_NORMAL:
                headerProgress.setVisibility(GONE);
                footerProgress.setVisibility(GONE);
                arrowHeader.setVisibility(VISIBLE);
                arrowFooter.setVisibility(VISIBLE);
                break;
            case STATE_PULLING:
                arrowHeader.setVisibility(VISIBLE);
                arrowFooter.setVisibility(VISIBLE);
                if (isRefreshEnabled && isRefreshable) {
                    // Dragging back below the threshold turns an arrow that was flipped to 180
                    // degrees back to 0.
                    if (rotateTime == 1) {
                        ObjectAnimator nimator1 = ObjectAnimator.ofFloat(arrowHeader, "rotation", 180f, 0f);
                        nimator1.setDuration(200);
                        nimator1.start();
                        rotateTime--;
                    }
                    headerTip.setText(getCharSequenceResourceId(R.string.pulldown_to_refresh));
                } else if (isLoadEnabled && isLoadable) {
                    if (rotateTime == 1) {
                        ObjectAnimator nimator2 = ObjectAnimator.ofFloat(arrowFooter, "rotation", 180f, 0f);
                        nimator2.setDuration(200);
                        nimator2.start();
                        rotateTime--;
                    }
                    footerTip.setText(getCharSequenceResourceId(R.string.pullup_to_loadmore));
                }
                break;
            case STATE_PREPARED:
                if (isRefreshEnabled && isRefreshable) {
                    if (rotateTime == 0) {
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(arrowHeader, "rotation", 0f, 180f);
                        animator1.setDuration(200);
                        animator1.start();
                        rotateTime++;
                    }
                    headerTip.setText(getCharSequenceResourceId(R.string.release_to_refresh));
                } else if (isLoadEnabled && isLoadable) {
                    if (rotateTime == 0) {
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(arrowFooter, "rotation", 0f, 180f);
                        animator2.setDuration(200);
                        animator2.start();
                        rotateTime++;
                    }
                    footerTip.setText(getCharSequenceResourceId(R.string.release_to_loadmore));
                }
                break;
            // Swaps the arrow for the spinner and resets the arrow's rotation, so the next pull
            // starts from the unturned arrow.
            case STATE_REFRESHING:
                if (isRefreshEnabled && isRefreshable) {
                    arrowHeader.setVisibility(GONE);
                    headerProgress.setVisibility(VISIBLE);
                    if (rotateTime == 1) {
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(arrowHeader, "rotation", 180f, 0f);
                        animator1.setDuration(200);
                        animator1.start();
                        rotateTime--;
                    }
                    headerTip.setText(getCharSequenceResourceId(R.string.refresh_loading));
                } else if (isLoadEnabled && isLoadable) {
                    arrowFooter.setVisibility(GONE);
                    footerProgress.setVisibility(VISIBLE);
                    if (rotateTime == 1) {
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(arrowFooter, "rotation", 180f, 0f);
                        animator1.setDuration(200);
                        animator1.start();
                        rotateTime--;
                    }
                    footerTip.setText(getCharSequenceResourceId(R.string.more_loading));
                }
                break;
        }
    }

    /**
     * Pads the list itself, copying the horizontal padding from the header. Example: headerHeight
     * 120 and a top padding of -70 leave 50 px of the header visible.
     */
    private void setViewPadding(int headerPadding, int footerPadding) {
         setPadding(headerView.getPaddingLeft(), headerPadding, headerView.getPaddingRight(), footerPadding);
    }

    /**
     * Hides both rows again. The no-more-data flag set here is cleared only by onRefreshComplete,
     * which also restores the footer text.
     */
    public void onLoadMoreComplete(Boolean isNoMoreData) {
        setViewPadding(-headerHeight, -footerHeight);
        if (isNoMoreData) {
            footerTip.setText(getCharSequenceResourceId(R.string.footview_nomore));
        }
        this.isNoMoreData = isNoMoreData;
    }

    public void onRefreshComplete() {
        setViewPadding(-headerHeight, -footerHeight);
        setCurrentState(STATE_NORMAL);
        if (isNoMoreData) {
            isNoMoreData = false;
            footerTip.setText(getCharSequenceResourceId(R.string.pullup_to_loadmore));
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        firstItemIndex = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        // When position 0 is visible, this child is the header row, whose top equals -headerHeight
        // while the list rests at its start; ACTION_DOWN tests exactly that.
        View firstVisibleItemView = (View) getChildAt(firstItemIndex);
        if (firstVisibleItemView != null) {
            firstItemTopPadding = firstVisibleItemView.getTop();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Lets a load gesture begin only when the list is not flinging.
        isScrollIdle = (scrollState == SCROLL_STATE_IDLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRefreshable = false;
                // Refresh needs the list resting at its very top. Load needs the last row visible,
                // e.g. first 12 + visible 8 == total 20.
                if (isRefreshEnabled && firstItemIndex == 0 && firstItemTopPadding == -headerHeight) {
                    isRefreshable = true;
                } else if (isLoadEnabled && isScrollIdle && (firstItemIndex + visibleItemCount == totalItemCount)) {
                    isLoadable = true;
                }
                startY = (int) event.getY();
                offsetY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // A fresh delta from the down position each event, not an accumulated sum.
                offsetY = (int) event.getY() - startY;
                if (isRefreshEnabled && isRefreshable && offsetY > 0) {
                    setViewPadding(offsetY - headerHeight, -footerHeight);
                    // Example with headerHeight 120: offsetY 50 gives padding -70 and PULLING;
                    // offsetY 130 gives padding 10 and PREPARED.
                    if (offsetY >= headerHeight) {
                        setCurrentState(STATE_PREPARED);
                    } else {
                        setCurrentState(STATE_PULLING);
                    }
                } else if (isLoadEnabled && isLoadable && offsetY < 0) {
                    // Mirrors the header case: offsetY -50 with footerHeight 120 gives bottom
                    // padding -70, with 50 px of the footer showing.
                    setViewPadding(-headerHeight, -footerHeight - offsetY);
                    if (offsetY <= -footerHeight) {
                        setCurrentState(STATE_PREPARED);
                    } else {
                        setCurrentState(STATE_PULLING);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isRefreshEnabled && isRefreshable && offsetY > 0) {
                    // Release must pass the height strictly. Padding 0 keeps the header fully
                    // shown until onRefreshComplete; a listener must already be set.
                    if (offsetY > headerHeight) {
                        setViewPadding(0, -footerHeight);
                        setCurrentState(STATE_REFRESHING);
                        onRefreshListener.onRefreshing();
                    } else {
                        setViewPadding(-headerHeight, -footerHeight);
                        setCurrentState(STATE_NORMAL);
                    }
                } else if (isLoadEnabled && isLoadable && offsetY < 0) {
                    // Same rule for the footer: offsetY -130 with footerHeight 120 pins the footer
                    // and calls onLoading.
                    if (offsetY < -footerHeight) {
                        setViewPadding(-headerHeight, 0);
                        setCurrentState(STATE_REFRESHING);
                        onRefreshListener.onLoading();
                    } else {
                        setViewPadding(-headerHeight, -footerHeight);
                        setCurrentState(STATE_NORMAL);
                    }
                }
                // Clears both gesture flags so the next gesture re-checks the list position on
                // ACTION_DOWN.
                isRefreshable = false;
                isLoadable = false;
                break;
        }
        // Always hands the event on, so normal list scrolling continues alongside the padding
        // changes.
        return super.onTouchEvent(event);
    }

    /**
     * status1 enables pull-to-refresh and status2 enables pull-to-load; both default to false, so
     * no gesture works until this is called.
     */
    public void setEnables(boolean status1, boolean status2) {
        this.isRefreshEnabled = status1;
        this.isLoadEnabled = status2;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * onRefreshing follows a header release and onLoading a footer release; each should end with
     * onRefreshComplete or onLoadMoreComplete.
     */
    public interface OnRefreshListener {
        void onRefreshing();
        void onLoading();
    }
}
