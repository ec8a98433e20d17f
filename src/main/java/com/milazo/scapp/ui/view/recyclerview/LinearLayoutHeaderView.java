/*
 * Inflates its layout as its only child and returns itself from getView. The refresh layout
 * reports the pull as fraction, where 1 or more means the refresh point is reached. Pulling and
 * releasing update the arrow and text. startAnim swaps the arrow for the loading animation until
 * reset swaps them back.
 */
package com.milazo.scapp.ui.view.recyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.milazo.scapp.R;

/**
 * Header for the refresh layout's pull-down area, the sibling of LinearLayoutBottomView: an arrow
 * that turns as the pull passes the refresh point, a text line and a loading animation.
 */
public class LinearLayoutHeaderView extends FrameLayout implements IHeaderView {
    private ImageView refreshArrow;
    private TextView refreshTextView;
    private ImageView loadingView;
    private String pullDownStr = "下拉刷新";
    private String releaseRefreshStr = "松开立即刷新";
    private String refreshingStr = "正在刷新...";

    public LinearLayoutHeaderView(Context context) {
        this(context, null);
    }

    public LinearLayoutHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout must hold iv_arrow, tv and iv_loading. The drawable of iv_loading must be an
        // AnimationDrawable, or startAnim and onFinish throw ClassCastException.
        View headerView = View.inflate(getContext(), R.layout.view_sinaheader, null);
        refreshArrow = (ImageView) headerView.findViewById(R.id.iv_arrow);
        refreshTextView = (TextView) headerView.findViewById(R.id.tv);
        loadingView = (ImageView) headerView.findViewById(R.id.iv_loading);
        addView(headerView);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
        // A fraction below 1 means the pull is short of the refresh point: the arrow rests at 0
        // degrees with the pull text. At 1 or more the arrow turns to 180 degrees and the release
        // text shows.
        refreshTextView.setText(fraction < 1f ? pullDownStr : releaseRefreshStr);
        refreshArrow.setRotation(fraction < 1f ? 0 : 180);
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if (fraction < 1f) {
            refreshTextView.setText(pullDownStr);
            // While springing back, the arrow turns in proportion. With fraction 0.5, headHeight
            // 120 and maxHeadHeight 240 it sits at 0.5 × 120 / 240 × 180 = 45 degrees. At a
            // fraction of 1 or more nothing changes here.
            refreshArrow.setRotation(fraction * headHeight / maxHeadHeight * 180);
        }
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        refreshTextView.setText(refreshingStr);
        // The arrow stays hidden until reset. onFinish only stops the animation and does not swap
        // the views back.
        refreshArrow.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        ((AnimationDrawable) loadingView.getDrawable()).start();
    }

    @Override
    public void onFinish() {
        ((AnimationDrawable) loadingView.getDrawable()).stop();
    }

    @Override
    public void reset() {
        refreshArrow.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setText(pullDownStr);
    }

    public void setTextColor(int color) {
        refreshTextView.setTextColor(color);
    }

    public void setArrowResource(int resId) {
        refreshArrow.setImageResource(resId);
    }
}
