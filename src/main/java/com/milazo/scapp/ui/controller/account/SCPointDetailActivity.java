/*
 * Shows the signed-in user's point total in a list header and a paged list of point records below
 * it. The list itself comes from the base activity through its hooks. initData fires the first
 * record page and the total together. Later loadData calls from the base class map a position onto
 * a server page, and a call with 0 also reloads the total. Both requests wrap the returned data as
 * {"result": ...} before Gson parsing. Each reply updates dataList, the footer or the header text
 * on its own, so the two can finish in either order.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.BusinessMyPoint;
import com.milazo.scapp.model.BusinessPointList;
import com.milazo.scapp.model.SCMyPointInfo;
import com.milazo.scapp.model.SCPointDetailAdapter;
import com.milazo.scapp.model.SCPointInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.controller.SCWebViewActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class SCPointDetailActivity extends SCBaseRecycleCompatActivity<SCPointInfo> {

    /**
     * 我的积分
     */
    private TextView pointText;

    /**
     * 账号积分信息
     */
    private SCMyPointInfo myPointInfo;

    /**
     * 获取当前积分
     */
    private void loadMyPoint() {
        // Skipped entirely for a guest, so the header keeps whatever text the layout gives it.
        if (SCUserManager.getInstance().isLogin()) {
            api.pointInfo(SCPointDetailActivity.this, new HttpResponseResultCallbackPoint() {
                @Override
                public void onConnectFinishParserResult(ResponseResult resultObj) {
                    super.onConnectFinishParserResult(resultObj);
                    if (ErrorHandler.isSuccessCode(resultObj.getStatus_code()) && !TextUtils.isEmpty(resultObj.getData())) {
                        // The data becomes the value of a "result" key so Gson can map it onto the
                        // result field of BusinessMyPoint, whatever JSON shape the server returns.
                        BusinessMyPoint myPoint = new Gson().fromJson("{\"result\":" + resultObj.getData() + "}", BusinessMyPoint.class);
                        myPointInfo = myPoint.getResult();

                        // This success path sets the text directly and does not refresh the
                        // adapter.
                        pointText.setText(String.valueOf(myPointInfo.getAccumulate_points()));
                    } else {
                        // A failed code or empty data shows 0 instead of leaving an older total on
                        // screen.
                        showPoints(null);
                    }
                }
            });

        }
    }

    private void showPoints(SCMyPointInfo info) {
        // Every call in this class passes null, so the text ends up as "0".
        pointText.setText(info != null ? String.valueOf(myPointInfo.getAccumulate_points()) : String.valueOf(0));
        adapter.notifyDataSetChanged();
    }

    /**
     * 积分明细
     */
    private void loadPointRecords(final int page) {
        api.pointRecords(this, page, new HttpResponseResultCallbackPoint() {
            @Override
            public void onConnectFinishParserResult(ResponseResult resultObj) {
                super.onConnectFinishParserResult(resultObj);
                if (ErrorHandler.isSuccessCode(resultObj.getStatus_code())) {
                    if (!TextUtils.isEmpty(resultObj.getData())) {
                        BusinessPointList pointList = new Gson().fromJson("{\"result\":" + resultObj.getData() + "}", BusinessPointList.class);
                        // A reply shorter than kPageSize is taken as the last page and the footer
                        // switches to its no-more-data state. A full page resets the footer so
                        // further loading can follow.
                        if (pointList.getResult().size() < ApiManager.kPageSize) {
                            bottomView.setNoMoreData();
                        } else {
                            bottomView.resetNormalBottomView();
                        }
                        // Page 0 is a refresh, so old rows are dropped before the new ones are
                        // appended. Any other page appends to what is already shown.
                        if (page == 0) {
                            dataList.clear();
                        }
                        dataList.addAll(pointList.getResult());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A success code with no data also ends paging.
                        bottomView.setNoMoreData();
                    }
                } else {
                    // On an error code the list and footer stay as they were.
                    showErrorToast(resultObj.getCode(), resultObj.getMessage());
                }
            }
        });
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * 加载数据
     *
     * @param page 页标
     */
    @Override
    public void loadData(int page) {
        // Turns the base-class value into a server page. Page 0 gives index -1, which loads server
        // page 0 and, below, the total. Any index under kPageSize also loads page 0. An index
        // equal to kPageSize loads page 2 and 2*kPageSize loads page 3. Indexes between those
        // multiples send no request.
        int index = page - 1;
        if (index >= ApiManager.kPageSize) {
            if (index % ApiManager.kPageSize == 0) {
                loadPointRecords((index / ApiManager.kPageSize) + 1);
            }
        } else {
            loadPointRecords(0);
        }
        // Only a call with 0 also refreshes the point total.
        if (page == 0) {
            loadMyPoint();
        }
    }

    @Override
    public void initData(Context mContext) {
        super.initData(mContext);
        // Being offline only shows a toast; both requests are still sent.
        if (!AppUtils.isNetworkActive(this)) {
            showShortToast(getString(R.string.toast_network_disconnected));
        }
        loadPointRecords(0);
        loadMyPoint();

    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_point_detail;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The right title-bar button shows the point-rule icon; its click is handled in
        // widgetClick.
        titleBar.setRight_button_imageId(R.mipmap.btn_point_rule);
        // The total's TextView lives in the list header, so it is looked up in headerView after
        // the base setup.
        pointText = (TextView) headerView.findViewById(R.id.tv_point);
    }

    @Override
    public List<SCPointInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCPointInfo> dataList) {
        return new SCPointDetailAdapter(dataList);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_point_datail;
    }

    @Override
    public int getLayoutType() {
        return 0;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_line;
    }

    @Override
    public int getHeaderLayoutResId() {
        return R.layout.listitem_header_point_detail;
    }

    @Override
    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        return layoutParams;
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            // The right title-bar button opens the web view with fromWhere set to 1.
            case R.id.right_click_large_bg:
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhere", 1);
                openActivity(SCWebViewActivity.class, bundle);
                break;
        }
    }
}
