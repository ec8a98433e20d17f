/*
 * Supplies the footer shown when a tkrefreshlayout list is pulled up to load more, built from an
 * inflated layout holding an arrow, a label and a loading image. The refresh layout drives it
 * through the IBottomView callbacks: pulling up sets the label and flips the arrow, releasing
 * rotates the arrow, startAnim swaps the arrow for a running loading animation, and reset restores
 * the idle look. A no-more-data flag, set and cleared by the last two methods, makes the pulling,
 * releasing and start callbacks show the end-of-data text and hide the arrow instead.
 */
package com.milazo.scapp.ui.view.recyclerview;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.milazo.scapp.R;

public class LinearLayoutBottomView extends FrameLayout implements IBottomView {
    private ImageView refreshArrow;
    private TextView refreshTextView;
    private ImageView loadingView;
    private String pullDownStr = "上拉可以加载更多";
    private String releaseRefreshStr = "松开立即加载更多";
    private String refreshingStr = "正在加载更多的数据...";
    private String noMoreDataStr = "没有更多啦";
    /**
     * Read by every pull and start callback but not by reset, so after reset the idle text shows
     * until the next callback replaces it with the end-of-data text.
     */
    private boolean isNoMoreData = false;

    public LinearLayoutBottomView(Context context) {
        this(context, null);
    }

    public LinearLayoutBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearLayoutBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The inflated child is attached to this FrameLayout, and getView hands the FrameLayout
        // itself to the refresh layout.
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
    public void startAnim(float height, float maxHeight) {
        if (!isNoMoreData) {
            refreshTextView.setText(refreshingStr);
            refreshArrow.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // The loading image's drawable must be an AnimationDrawable, or this cast throws
            // ClassCastException.
            AnimationDrawable drawable = (AnimationDrawable) loadingView.getDrawable();
            drawable.start();//开始动画
        } else {
            refreshTextView.setText(noMoreDataStr);
            refreshArrow.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPullingUp(float fraction, float maxHeadHeight, float headHeight) {
        if (!isNoMoreData) {
            // The fraction arrives negative for an upward pull, so it is negated first; a pull
            // past the footer height then reads above 1.
            fraction = -fraction;
            // At exactly 1 neither branch runs, so the label and arrow keep whatever the last call
            // set.
            if (fraction < 1f) {
                refreshTextView.setText(pullDownStr);
                refreshArrow.setRotation(180);
            }
            if (fraction > 1f) {
                refreshTextView.setText(releaseRefreshStr);
                refreshArrow.setRotation(0);
            }
        } else {
            refreshTextView.setText(noMoreDataStr);
            refreshArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
        if (!isNoMoreData) {
            if (fraction < 1f) {
                refreshTextView.setText(pullDownStr);
                // The arrow turns in proportion to how far the footer is still out, e.g. fraction
                // 0.5, headHeight 60 and maxHeadHeight 120 give 0.5 * 60 / 120 * 180 = 45 degrees.
                refreshArrow.setRotation(fraction * headHeight / maxHeadHeight * 180);
                // Undoes the swap made by startAnim, bringing the arrow back and hiding the
                // loading image.
                if (refreshArrow.getVisibility() == View.GONE) {
                    refreshArrow.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            }
        } else {

            refreshTextView.setText(noMoreDataStr);
            refreshArrow.setVisibility(View.GONE);
        }
    }

    @Override
    public void reset() {
        refreshArrow.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        refreshTextView.setText(pullDownStr);
    }

    @Override
    public void onFinish() {

    }

    /**
     * 设置刚开始下拉刷新的字符串
     */
    public void setPullDownStr(String str) {
        pullDownStr = str;
    }

    /**
     * 设置松开立即刷新的字符串
     */
    public void setReleaseRefreshStr(String str) {
        releaseRefreshStr = str;
    }

    /**
     * 设置正在刷新的字符串
     */
    public void setRefreshingStr(String str) {
        refreshingStr = str;
    }

    /**
     * 设置更改字体颜色
     */
    public void setTextColor(int colorId) {
        refreshTextView.setTextColor(colorId);
    }

    /**
     * 设置上拉箭头图标
     */
    public void setArrowResource(int resId) {
        refreshArrow.setImageResource(resId);
    }

    /**
     * Takes effect at the next callback; the current label is not changed here.
     */
    public void setNoMoreData() {

        isNoMoreData = true;
    }

    public void resetNormalBottomView() {
        isNoMoreData = false;
    }
}
