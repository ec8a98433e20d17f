/*
 * Adds to the compat base activity an optional coloured status bar and a time-based guard against
 * repeated submits. It also holds the bookkeeping for a picture pager: initView finds the pager,
 * its index label and a loading spinner, and a per-page array records which pictures are loaded.
 * Subclasses must call setSteepStatusBar before super.onCreate, because the flag is read only
 * there.
 */
package com.milazo.scapp.ui.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.time.StatusBarUtil;

/**
 * SCBaseCompatActivity with a "steep" status bar (coloured to match the page, set up by
 * setupStatusBar when setSteepStatusBar(true) was called before onCreate), a guard against double
 * submits, and the state of a picture pager (the timeline picture browser): viewPager, indexText
 * and a loading indicator, found in initView, and per page a loaded mark.
 */
public abstract class SCBaseSteepStatusBarActivity extends SCBaseCompatActivity {
    /**
     * Read only in onCreate; changing it after that has no effect on the status bar.
     */
    private boolean steepStatusBar;
    /**
     * Starts at 0, so the first canSubmit call always passes.
     */
    private long lastSubmitTime;

    protected ViewPager viewPager;
    protected TextView indexText;
    protected View currentView;
    protected int currentPosition;
    protected String curImageUrl;
    /** Holds a page's own index once its picture is loaded, -1 otherwise. */
    protected int[] loadedPositions = new int[0];
    protected boolean optionEnabled = true;
    private ProgressBar loadingView;

    public void setSteepStatusBar(boolean steep) {
        steepStatusBar = steep;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (steepStatusBar) {
            setupStatusBar(savedInstanceState);
        }
    }

    /** A white bar with dark icons unless the page sets its own. */
    public void setupStatusBar(Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarColor(this, Color.WHITE, true);
    }

    public void showTitleBar() {
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /** A page whose root is built in code returns it here; null uses getLayoutId. */
    public View getHeaderView() {
        return null;
    }

    public int getMenuId() {
        return 0;
    }

    @Override
    public View createContentView() {
        // Content comes from getHeaderView, so a subclass that builds its root in code overrides
        // that method instead of this one.
        return getHeaderView();
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void initArguments(Bundle data) {
        // Forwarded so subclasses override initParams and leave this hook alone.
        initParams(data);
    }

    public void initParams(Bundle data) {
    }

    @Override
    public void widgetClick(View view) {
    }

    protected void showToast(String msg) {
        showShortToast(msg);
    }

    /** False for a second submit within delayMillis of the last one. */
    public boolean canSubmit() {
        long now = System.currentTimeMillis();
        // A rejected call leaves lastSubmitTime unchanged. If delayMillis were 1000 and a call
        // passed at 5000 ms, a call at 5600 returns false, and one at 6000 passes and becomes the
        // new mark.
        if (now - lastSubmitTime < delayMillis) {
            return false;
        }
        lastSubmitTime = now;
        return true;
    }

    @Override
    public void initView(View rootView) {
        // showLoading, hideLoading and showLoadError need pb_picture_loading in the layout that
        // reaches this method.
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_pictures);
        indexText = (TextView) rootView.findViewById(R.id.tv_picture_index);
        loadingView = (ProgressBar) rootView.findViewById(R.id.pb_picture_loading);
    }

    /** The page showing curImageUrl, -1 when none does. */
    protected int findCurrentPosition() {
        return -1;
    }

    protected void initPictures() {
        for (int i = 0; i < loadedPositions.length; i++) {
            // Every page starts as not loaded, whatever was marked before.
            loadedPositions[i] = -1;
        }
    }

    protected void markLoaded(int position) {
        // A loaded page stores its own index: markLoaded(3) sets slot 3 to 3, so a test against -1
        // tells loaded pages from the rest.
        loadedPositions[position] = position;
    }

    protected void markUnloaded(int position) {
        loadedPositions[position] = -1;
    }

    protected void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    protected void showLoadError() {
        // The spinner is hidden first so a failed page does not keep showing it under the message.
        hideLoading();
        showShortToast("图片加载失败");
    }
}
