/*
 * Shows the order list as a paged vertical list built on the base recycle activity. This class
 * supplies the adapter, layout manager, divider, title and empty text, and fills the shared
 * dataList. Each onResume reloads page 0, and loadData maps a scroll position to a page number.
 * Both go through fetchOrderList, whose callback replaces the list for page 0 and appends for
 * later pages, updates the footer in bottomView, and schedules a scroll check. Tapping a row opens
 * the order detail screen with that row's fields.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.SCOrderAdapter;
import com.milazo.scapp.model.SCOrderListInfo;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.controller.shop.SCOrderDetailActivity;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class SCOrderListActivity extends SCBaseRecycleCompatActivity<SCOrderListInfo>
{
    @Override
    public View createContentView()
    {
        return null;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCOrderListInfo> list)
    {
        return new SCOrderAdapter(list);
    }

    @Override
    public void loadData(int position)
    {
        // Maps the position that triggered a load to a page. A position below one page size loads
        // page 0. Beyond that, only exact multiples of kPageSize load, as position / kPageSize +
        // 1. If the page size were 10, position 20 would request page 3 and position 25 would
        // return without a request.
        int pageNo = 0;
        if (position < ApiManager.kPageSize)
        {
            pageNo = 0;
        }
        else
        {
            if ((position % ApiManager.kPageSize != 0))
            {
                return;
            }
            pageNo = position / ApiManager.kPageSize + 1;
        }

        fetchOrderList(pageNo);
    }

    @Override
    public void initData(Context context)
    {
        super.initData(context);
    }

    @Override
    public void initArguments(Bundle bundle)
    {

    }

    @Override
    public int getLayoutId()
    {
        return 0;
    }

    @Override
    public void initView(View parentView)
    {
        super.initView(parentView);
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tips_empty_order_list;
    }

    @Override
    public void onItemClick(int position)
    {
        // All four values come from the tapped entry of dataList, so position must be a valid
        // index into it.
        SCOrderDetailActivity.start(this, dataList.get(position).getId(), dataList.get(position).getOrderStatus(), dataList.get(position).getOrderNo(), dataList.get(position).getOrderGoods());
    }

    @Override
    public int getContentLayoutId()
    {
        return R.layout.activity_scorder_list;
    }

    @Override
    public int getTitleResId()
    {
        return R.string.title_order;
    }

    @Override
    public List<SCOrderListInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetches from page 0 each time the screen resumes, the first time included; page 0 clears
        // dataList, so rows are not duplicated.
        fetchOrderList(0);
    }

    /**
     * Each call sends one request; the callback decides from the page number whether the result
     * replaces or extends dataList.
     */
    private void fetchOrderList(final int page) {
        this.api.orderList(this, page, new HttpCallBack<List<SCOrderListInfo>>() {
            @Override
            public void onConnectFinish(int code, String message, List<SCOrderListInfo> data) {

                if (ErrorHandler.isSuccessCode(code)) {
                    // A null or empty page sets the footer to no more data and passes the page
                    // number to resetData; dataList is left untouched.
                    if ((data == null) || data.isEmpty()) {
                        bottomView.setNoMoreData();
                        resetData(page);
                    } else {
                        // A page shorter than kPageSize is taken as the last one. A full page
                        // restores the normal footer so another load can follow.
                        if (data.size() < ApiManager.kPageSize) {
                            bottomView.setNoMoreData();
                        } else {
                            bottomView.resetNormalBottomView();
                        }


                        // Page 0 replaces the list; any other page appends to it.
                        if (page == 0) {
                            dataList.clear();
                        }



                        dataList.addAll(data);

                        scrollView.setBackgroundResource(R.color.white);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A failed request shows the code and message and, like an empty page, passes
                    // the page number to resetData.
                    showErrorToast(code, message);
                    resetData(page);
                }

                // Runs on every outcome: success, empty page or error.
                scheduleScrollCheck();
            }
        });
    }

    @Override
    public int getLayoutType() {
        return 1;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_gray;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager()
    {
        return new LinearLayoutManager(this);
    }

    @Override
    public void widgetClick(View v)
    {

    }
}
