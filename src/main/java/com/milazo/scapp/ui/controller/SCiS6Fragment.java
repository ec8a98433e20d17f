/*
 * Loads a URL from a string resource into a ProgressWebView when the fragment becomes
 * user-visible, using cache-first settings and keeping links inside the view. onPause clears the
 * loaded flag, so the next visibility callback reapplies the settings and reloads; the
 * network-error layout acts as a retry button.
 */
package com.milazo.scapp.ui.controller;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.view.ProgressWebView;
import com.milazo.scapp.util.AppUtils;

public class SCiS6Fragment extends SCBaseFragment implements View.OnClickListener {

    private String url;
    private ProgressWebView webView;
    /**
     * Guards onUserVisible so that the settings and loading run once, until onPause resets it.
     */
    private Boolean loaded = false;
    private RelativeLayout networkErrorLayout;

    /**
     * Uses url from initData and the views from initView. onUserVisible sets loaded even when this
     * finds no network, so a failed first attempt is retried only by tapping the error layout or
     * after a pause.
     */
    private void reloadPage() {
        // 判断网络连接
        if (AppUtils.isNetworkAvailable(getContext())) {
            // 加载页面
            webView.loadUrl(url);
            networkErrorLayout.setVisibility(View.GONE);
        } else {
            // 显示网络错误提示页面
            networkErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
        if (loaded) {
            return;
        }
        //单独设置WebViewClient类
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        reloadPage();
        loaded = true;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        webView = (ProgressWebView) view.findViewById(R.id.webview);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) webView.getLayoutParams();
        // Pushes the page below the status bar by the bar's height.
        lp.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        webView.setLayoutParams(lp);
        networkErrorLayout = (RelativeLayout) view.findViewById(R.id.network_error);
        networkErrorLayout.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_webview;
    }

    @Override
    protected void initData() {
        url = getString(R.string.settings_is6_url);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.network_error:
                reloadPage();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        loaded = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible recolors the current activity's status bar; hiding the fragment
        // does not restore it.
        if (isVisibleToUser) {
            StatusBarUtil.setStatusBarColor(SCApplication.getCurrentActivity(), 0, true);
        }
    }
}
