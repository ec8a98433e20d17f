/*
 * Shows the courier tracking for one order: a header with the carrier's name, tracking number and
 * logo, above a list of trace entries. start packs the info object into the launching Intent under
 * "express", and initArguments unpacks it and caches its status and traces. createAdapter hands
 * that status to SCExpressAdapter, and initView binds the header views. initData then fills the
 * header and appends the reversed traces to the list. initData needs the header views and the
 * adapter to exist already, and the adapter sees the real status only if initArguments ran before
 * it was built.
 */
package com.milazo.scapp.ui.controller.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.SCExpressAdapter;
import com.milazo.scapp.model.SCOrderDetailExpressDetailInfo;
import com.milazo.scapp.model.SCOrderDetailExpressInfo;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SCExpressActivity extends SCBaseRecycleCompatActivity<SCOrderDetailExpressDetailInfo> {

    /**
     * Filled from the parcel in initArguments and given to the adapter; it stays 0 when no info
     * arrived.
     */
    private int expressStatus;
    /**
     * Stays null when there is no info or no traces, and then initData skips filling the list.
     */
    private ArrayList<SCOrderDetailExpressDetailInfo> traces;
    SCOrderDetailExpressInfo expressInfo;

    private ImageView expressLogo;
    private TextView  expressNameText,expressNoText;


    @Override
    public int getLayoutType() {
        return 3;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_express;
    }

    @Override
    public int getDividerResId() {
        return R.drawable.recycleview_divider_white;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onItemClick(int position) {

    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public List<SCOrderDetailExpressDetailInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCOrderDetailExpressDetailInfo> dataList ) {
        // expressStatus is read at this point, so the adapter gets the parcel's value only if
        // initArguments has already run.
        return new SCExpressAdapter(dataList, expressStatus);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_express;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        expressLogo     = headerView.findViewById(R.id.iv_express_logo);
        expressNameText = headerView.findViewById(R.id.tv_express_name);
        expressNoText   = headerView.findViewById(R.id.tv_express_num);
    }

    @Override
    public void loadData(int type) {

    }

    @Override
    public void initData(Context self) {
        super.initData(self);

        if (expressInfo != null) {

            expressNameText.setText(expressInfo.getExpressName());
            expressNoText.setText(expressInfo.getExpressNo());

            // 0 means no carrier matched. The first table entry found inside the name wins: if the
            // name were "AB Express" and "AB" sat at index 4, resid would become expressId[4] and
            // later entries would not be checked.
            int resid = 0;
            for (int i = 0; i< SCOrderDetailExpressInfo.Express.expressName.length; i++) {
                if (expressInfo.getExpressName().contains(SCOrderDetailExpressInfo.Express.expressName[i])){
                    resid = SCOrderDetailExpressInfo.Express.expressId[i];
                    break;
                }
            }

            // When nothing matched, the default logo is used instead of passing 0 to
            // setImageResource.
            if (resid == 0) {
                expressLogo.setImageResource(R.mipmap.express_logo_default);
            } else {
                expressLogo.setImageResource(resid);
            }

        }

        if (traces != null) {
            // The list is reversed in place and then appended after whatever dataList already
            // holds, and the adapter is told the whole set changed.
            Collections.reverse(traces);//list倒序排列

            dataList.addAll(traces);
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void initArguments(Bundle arguments) {
        if (arguments != null) {
            // This key must match the one that start writes.
            expressInfo = arguments.getParcelable("express");
        }

        if (expressInfo != null) {
            expressStatus = expressInfo.getExpressStatus();

            if (expressInfo.getTraces() != null) {
                traces = expressInfo.getTraces();
            }

        }

    }

    @Override
    public int getHeaderLayoutResId() {
        return R.layout.listitem_header_express;
    }

    @Override
    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Launching through here keeps the extra's key in step with initArguments.
     */
    public static void start(Context context, SCOrderDetailExpressInfo expressInfo){

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("express",expressInfo);
        intent.putExtras(bundle);
        intent.setClass(context, SCExpressActivity.class);
        context.startActivity(intent);

    }


}
