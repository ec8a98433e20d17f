/*
 * A popup window that lists report reasons from a string array resource in a vertical
 * RecyclerView, with a cancel button. The constructor inflates the layout, sizes the window, and
 * wires the list and the buttons. Showing it is left to the caller through PopupWindow's show
 * methods. On any dismissal, the dismiss listener restores the host activity's window alpha
 * through AppUtils. setData stores two ids on the instance.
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
import com.milazo.scapp.util.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 举报界面
 */
public class SCPopReport extends PopupWindow {

    private Activity mActivity;
    private View rootView;
    private RecyclerView pop_lv_report;
    private SCPopReportAdapter adapter;
    private List<String> list;
    private String newsId;
    private String commentId;

    private View.OnClickListener SHARE_LISTENER = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    public SCPopReport(Activity activity, int width, int height) {
        mActivity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.pop_report, null);
        setContentView(rootView);
        setWidth(width);
        setHeight(height);
        setAnimationStyle(R.style.dialog_animation);
        // A transparent background, so only the inflated layout is visible.
        setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.color.color_00000000));
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                AppUtils.restoreWindowAlpha(mActivity);
            }
        });

        // Returning true for ACTION_OUTSIDE consumes that event before the popup's own handling,
        // so a touch outside does not dismiss it. All other events pass through.
        setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    return true;
                }
                return false;
            }
        });

        View tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The isShowing check means a second tap after dismissal does nothing. dismiss()
                // also fires the dismiss listener above.
                if (isShowing()) {
                    dismiss();
                    AppUtils.restoreWindowAlpha(mActivity);
                    // When hosted by SCArticleActivity, that activity is also asked to close its
                    // popups.
                    if (mActivity instanceof SCArticleActivity) {
                        ((SCArticleActivity) mActivity).dismissPopups();
                    }
                }
            }
        });

        // Arrays.asList gives a fixed-size list backed by the resource array, so items can't be
        // added or removed.
        list = Arrays.asList(mActivity.getResources().getStringArray(R.array.pop_report));
        adapter = new SCPopReportAdapter(list);
        // 如果没有给item设置点击事件，那么需要给其添加一个空的事件接口
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(int position) {
            }
        });

        // 获取RecyclerView对象
        pop_lv_report = (RecyclerView) rootView.findViewById(R.id.lv_report);
        // 需要设置一个Layout
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // The orientation is set after the manager is attached. VERTICAL matches
        // LinearLayoutManager's default.
        pop_lv_report.setLayoutManager(layoutManager);
        // 设置布局管理器水平方向还是垂直方向
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // 设置适配器
        pop_lv_report.setAdapter(adapter);
        // 添加Item之间分割线
        DividerItemDecoration divider = new DividerItemDecoration(mActivity,
                DividerItemDecoration.VERTICAL);
        // Replaces the decoration's default divider with the app's own drawable.
        divider.setDrawable(ContextCompat.getDrawable(mActivity, R.drawable.recycleview_divider_line));
        pop_lv_report.addItemDecoration(divider);
    }

    public void setData(String newsId, String commentId) {
        // Overwrites any ids from an earlier call.
        this.newsId = newsId;
        this.commentId = commentId;
    }
}
