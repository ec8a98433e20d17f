/*
 * Lists the user's points history in a paged RecyclerView whose header shows the accumulated
 * points total. loadData fetches page 0 and the total. After that, the base class's onLoadData
 * callback asks for further pages or a full refresh. loadPointList parses each page into dataList,
 * replacing it on page 0 and appending otherwise, and switches the footer to "no more data" when a
 * page comes back short. The title bar's right button opens SCWebViewActivity with fromWhere set
 * to 1.
 */
package com.milazo.scapp.ui.controller;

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
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.network.PageConstants;
import com.milazo.scapp.network.ParserCallback;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorCodeUtil;

import java.util.ArrayList;
import java.util.List;

public class SCPointDetailActivity extends SCBaseRecycleCompatActivity<SCPointInfo> {

    /**
     * Last total fetched by loadMyPointInfo; it stays null until a successful response.
     */
    private SCMyPointInfo myPointInfo;
    private TextView pointView;

    @Override
    public void initView(View view) {
        super.initView(view);
        TitleBar.setRight_button_imageId(R.mipmap.btn_point_rule);

        pointView = (TextView) contentView.findViewById(R.id.tv_point);
    }

    @Override
    public void loadData(Context context) {
        super.loadData(context);
        // A missing network only triggers a warning toast; both requests are still sent.
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast(getString(R.string.toast_network_disconnected));
        }
        loadPointList(0);
        loadMyPointInfo();
    }

    /**
     * Example with PAGE_SIZE 10: id 11 gives c 10 and loads page 2, id 21 gives c 20 and loads
     * page 3, and id 15 gives c 14, which is not a multiple, so nothing is loaded. Any id up to
     * PAGE_SIZE reloads page 0.
     */
    @Override
    public void onLoadData(int id) {
        int page = 0;
        // one position belongs to the header; load the next page once a full page is shown
        int c = id - 1;
        if (c >= PageConstants.PAGE_SIZE) {
            if (c % PageConstants.PAGE_SIZE == 0) {
                page = c / PageConstants.PAGE_SIZE + 1;
                loadPointList(page);
            }
        } else {
            loadPointList(0);
        }
        // An id of 0 also refreshes the header total alongside the first page.
        if (id == 0)
            loadMyPointInfo();
    }

    @Override
    public void widgetClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.right_click_large_bg:
                // The web page is told, through fromWhere 1, which screen opened it.
                Bundle b = new Bundle();
                b.putInt("fromWhere", 1);
                openActivity(SCWebViewActivity.class, b);
                break;
            default:
                break;
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_point_datail;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_line;
    }

    @Override
    public int getEmptyLayoutId() {
        return 0;
    }

    @Override
    public void onItemClick(int position) {
    }

    @Override
    public int getHeaderLayoutId() {
        return R.layout.listitem_header_point_detail;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
    }

    @Override
    public int getConfigFlag() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_point_detail;
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCPointInfo> list) {
        return new SCPointDetailAdapter(list);
    }

    @Override
    public List<SCPointInfo> createDataList() {
        return new ArrayList<>();
    }

    /**
     * page is used inside the callback to decide whether the list is replaced (page 0) or appended
     * to.
     */
    private void loadPointList(int page) {
        AuthApi.getPointList(this, page, new ParserCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                String code = result.getStatus_code();
                if (ErrorCodeUtil.isSuccess(code)) {
                    if (!TextUtils.isEmpty(result.getData())) {
                        // wrap the raw data so it parses into the holder's "result" field
                        BusinessPointList r = new Gson().fromJson("{\"result\":" + result.getData() + "}", BusinessPointList.class);
                        // A page with fewer than PAGE_SIZE items is taken as the last one; a full
                        // page keeps the footer ready for more.
                        if (r.getResult().size() < PageConstants.PAGE_SIZE) {
                            footer.setNoMoreData();
                        } else {
                            footer.resetNormalBottomView();
                        }
                        if (page == 0) dataList.clear();
                        dataList.addAll(r.getResult());
                        adapter.notifyDataSetChanged();
                    } else {
                        // A successful response with empty data also ends paging, and the list is
                        // left unchanged.
                        footer.setNoMoreData();
                    }
                } else {
                    showError(result.getCode(), result.getMessage());
                }
            }
        });
    }

    private void loadMyPointInfo() {
        // Nothing is requested when no user is logged in, so the header keeps whatever text it
        // had.
        if (SCUserManager.getInstance().isLogin()) {
            AuthApi.getMyPoint(this, new ParserCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    String code = result.getStatus_code();
                    if (ErrorCodeUtil.isSuccess(code) && !TextUtils.isEmpty(result.getData())) {
                        // Uses the same {"result": ...} wrapping as loadPointList, this time into
                        // BusinessMyPoint.
                        BusinessMyPoint point = new Gson().fromJson("{\"result\":" + result.getData() + "}", BusinessMyPoint.class);
                        myPointInfo = point.getResult();
                        pointView.setText(String.valueOf(myPointInfo.getAccumulate_points()));
                    } else {
                        // A failure or empty data resets the header to 0 through updatePointView.
                        updatePointView(null);
                    }
                }
            });
        }
    }

    private void updatePointView(SCMyPointInfo myPointInfo) {
        // A null argument shows "0"; otherwise the text comes from the myPointInfo field.
        String point = myPointInfo != null ? String.valueOf(this.myPointInfo.getAccumulate_points()) : String.valueOf(0);
        pointView.setText(point);
        adapter.notifyDataSetChanged();
    }
}
