/*
 * Builds a popup from the pop_report layout that lists the strings of the pop_center_more array in
 * a vertical RecyclerView with divider lines. The caller chooses the width and height. The popup
 * is focusable and receives outside touches. When it is dismissed, it calls
 * AppUtils.restoreWindowAlpha on the host activity. Tapping a row passes its position to
 * SCAccountCenter.showConfirmDialog when that activity is the host, and the cancel view closes the
 * popup.
 */
package com.milazo.scapp.ui.view;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.SCPopReportAdapter;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.util.AppUtils;

import java.util.Arrays;
import java.util.List;

public class AccountCenterMorePW extends PopupWindow {

    private Activity mActivity;
    private View rootView;

    /**
     * The content view is inflated with a null parent, so the layout's root size attributes are
     * ignored and the window size comes only from the width and height passed in.
     */
    public AccountCenterMorePW(Activity activity, int width, int height) {
        this.mActivity = activity;
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pop_report, null);
        setContentView(rootView);
        //设置弹出窗体的宽
        this.setWidth(width);
        //设置弹出窗体的高
        this.setHeight(height);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.dialog_animation);//动画效果
        //设置弹出窗体的透明背景
        this.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.color.color_00000000));
        //设置弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);
        //弹出窗体消失时恢复窗口
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.restoreWindowAlpha(mActivity);
            }
        });
        //拦截popWindow外的区域点击
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes an outside touch before PopupWindow's own handling sees
                // it; every other event returns false and is handled normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only while the popup is showing, so a repeated tap after dismissal does
                // nothing; when the host is SCArticleActivity, that activity's dismissPopups is
                // also called.
                if (isShowing()) {
                    dismiss();
                    AppUtils.restoreWindowAlpha(mActivity);
                    if (mActivity instanceof SCArticleActivity) {
                        ((SCArticleActivity) mActivity).dismissPopups();
                    }
                }
            }
        });

        // Arrays.asList returns a fixed-size list over the resource array, so rows cannot be added
        // to or removed from it.
        list = Arrays.asList(mActivity.getResources().getStringArray(R.array.pop_center_more));
        adapter = new SCPopReportAdapter(list);
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks are acted on only when the host is SCAccountCenter; the position is
                // passed through unchanged, so what each position means is set by the order of the
                // string array.
                if (mActivity instanceof SCAccountCenter) {
                    ((SCAccountCenter) mActivity).showConfirmDialog(position);
                }
            }
        });
        pop_lv_report = ((RecyclerView) rootView.findViewById(R.id.lv_report));
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        pop_lv_report.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        pop_lv_report.setAdapter(adapter);
        // The custom drawable replaces DividerItemDecoration's default divider, and the decoration
        // is vertical to match the layout manager.
        int color = R.drawable.recycleview_divider_line;
        DividerItemDecoration divider = new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mActivity, color));
        pop_lv_report.addItemDecoration(divider);
    }

    private SCPopReportAdapter adapter;
    private List<String> list;
    private RecyclerView pop_lv_report;

    private View.OnClickListener SHARE_LISTENER = new View.OnClickListener() {
        public void onClick(View v) {

        }
    };

    private String newsId;
    private String commentId;

    public void setData(String newsId, String commentId) {
        this.newsId = newsId;
        this.commentId = commentId;
    }
}
