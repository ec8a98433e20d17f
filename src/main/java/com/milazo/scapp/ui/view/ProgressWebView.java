/*
 * A WebView that draws a thin orange progress bar across its top as a child view and forwards
 * scroll changes to an optional callback. The constructor adds the bar at 10 percent and installs
 * its own chrome client. Each progress report moves the bar and shows it. On reaching 100, the bar
 * is hidden one second later through a handler. The overridden onScrollChanged passes both the
 * deltas and the raw positions to whatever callback has been set.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

public class ProgressWebView extends WebView {

    private ProgressView progressView;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressView = new ProgressView(context);
        // Full width, and a height of 2dp turned into whole pixels so the bar looks the same
        // thickness on any screen density.
        progressView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(context, 2)));
        progressView.setColor(Color.parseColor("#EE9900"));
        // Starts at 10 so the bar is visible before the first progress callback arrives.
        progressView.setProgress(10);
        addView(progressView);
        // Calling setWebChromeClient again later would replace this client, and the bar would stop
        // updating.
        setWebChromeClient(new WebChromeClient());
    }

    private int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating to round to the nearest pixel, e.g. 2dp at density 2.75 gives
        // 5.5 + 0.5 = 6.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressView.setProgress(newProgress);
            progressView.setVisibility(VISIBLE);
            super.onProgressChanged(view, newProgress);
            if (newProgress == 100) {
                // The hide is delayed by 1000 ms so the full bar stays on screen briefly after the
                // page finishes.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressView.setVisibility(GONE);
                    }
                }, 1 * 1000);
            }
        }
    }

    /**
     * Created when the view is constructed, so posted runnables run on the looper of the
     * constructing thread.
     */
    private Handler handler = new Handler();

    public interface OnScrollChangedCallback {
        public void onScroll(int dx, int dy);

        public void onScrollChanged(int x, int y, int oldX, int oldY);
    }

    private OnScrollChangedCallback mOnScrollChangedCallback;

    public ProgressWebView.OnScrollChangedCallback getmOnScrollChangedCallback() {
        return mOnScrollChangedCallback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != mOnScrollChangedCallback) {
            // Deltas come first, e.g. scrolling from y=100 to y=140 reports dy=40, then the
            // absolute old and new positions follow.
            mOnScrollChangedCallback.onScroll(l - oldl, t - oldt);
            mOnScrollChangedCallback.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public void setmOnScrollChangedCallback(final OnScrollChangedCallback onScrollChangedCallback) {
        this.mOnScrollChangedCallback = onScrollChangedCallback;
    }
}
