/*
 * Shows the user's orders as a paged list built on the recycler-list base activity. onResume
 * reloads page 0 every time the screen comes back, and onLoadMore works out the next page from how
 * many items are already loaded. loadOrders clears dataList for page 0 and appends for later
 * pages, and it marks the end of the data when a page comes back shorter than PAGE_SIZE. Tapping a
 * row opens SCOrderDetailActivity with that order's id, status, number and goods.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.SCOrderAdapter;
import com.milazo.scapp.model.SCOrderListInfo;
import com.milazo.scapp.network.PageConstants;
import com.milazo.scapp.network.TypedCallback;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.util.ErrorCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class SCOrderListActivity extends SCBaseRecycleCompatActivity<SCOrderListInfo> {

    @Override
    public void initParams(Bundle savedInstanceState) {

    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void initData(Context mAppContext) {
        super.initData(mAppContext);
    }

    @Override
    public void initView(View mFragmentView) {
        super.initView(mFragmentView);
    }

    @Override
    public void onItemClick(int position) {
        // All four values come from the tapped row, so the detail screen starts with the status
        // and number this list already holds.
        SCOrderDetailActivity.start(this, dataList.get(position).getId(), dataList.get(position).getOrderStatus(), dataList.get(position).getOrderNo(), dataList.get(position).getOrderGoods());
    }

    @Override
    public void onLoadMore(int mTotalCount) {
        // Taking PAGE_SIZE as 10 for example: 20 loaded requests page 3, 25 returns with no
        // request, and any count under 10 requests page 0 again, which clears and reloads the
        // list.
        int page = 0;
        if (mTotalCount >= PageConstants.PAGE_SIZE) {
            // only request a further page when the loaded count fills whole pages
            if ((mTotalCount % PageConstants.PAGE_SIZE) != 0) {
                return;
            }
            page = mTotalCount / PageConstants.PAGE_SIZE + 1;
        }
        loadOrders(page);
    }

    @Override
    public int getExtraLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scorder_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_order;
    }

    @Override
    public int getListMode() {
        return 1;
    }

    @Override
    public View getLayoutView() {
        return null;
    }

    @Override
    public List<SCOrderListInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCOrderListInfo> mData) {
        return new SCOrderAdapter(mData);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because page 0 replaces the whole list, changes made on the detail screen, such as a
        // deleted order, show up when this screen resumes.
        loadOrders(0);
    }

    /**
     * 加载订单的列表
     */
    private void loadOrders(final int page) {
        AuthApi.getOrderList(this, page, new TypedCallback() {
            public void onResult(int code, String msg, List<SCOrderListInfo> result) {
                if (ErrorCodeUtil.isSuccess(code)) {
                    if (result != null && !result.isEmpty()) {
                        // A page shorter than PAGE_SIZE is treated as the last one; a full page
                        // resets the bottom view so more can still be loaded.
                        if (result.size() < PageConstants.PAGE_SIZE) {
                            refreshLayout.setNoMoreData();
                        } else {
                            refreshLayout.resetNormalBottomView();
                        }
                        // Only page 0 clears the rows; later pages append to what is already
                        // there.
                        if (page == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(result);
                        contentLayout.setBackgroundResource(R.color.white);
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty or null result also ends paging, and the empty view gets the
                        // page number so the base class can decide what to show.
                        refreshLayout.setNoMoreData();
                        showEmptyView(page);
                    }
                } else {
                    showError(code, msg);
                    // A failed request shows the error and then takes the same empty-view path as
                    // an empty result.
                    showEmptyView(page);
                }
                // finishLoading runs for every outcome, so the refresh indicator always stops.
                finishLoading();
            }

            @Override
            public void onConnectFinish(int code, String msg, Object o) {
                // The raw List cast does not check element types; onResult receives the elements
                // as SCOrderListInfo.
                onResult(code, msg, (List) o);
            }
        });
    }

    @Override
    public int getEmptyTipsResId() {
        return R.string.tips_empty_order_list;
    }

    @Override
    public boolean needEmptyTips() {
        // Turns on the empty tip, whose text comes from getEmptyTipsResId.
        return true;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_gray;
    }
}
