/*
 * Lists the user's delivery addresses in a recycler view and lets the user add, edit or delete
 * them. The list is reloaded from the server whenever the screen resumes, so changes made in the
 * editor show on return, and again after each successful delete. With fromWhere 1, a tapped row
 * goes back to the caller with RESULT_OK and the screen closes. With any other value, a row tap
 * does nothing.
 */
package com.milazo.scapp.ui.controller.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.model.SCAddressAdapter;
import com.milazo.scapp.model.SCAddressInfo;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseRecycleCompatActivity;
import com.milazo.scapp.ui.controller.SCAddressEditorActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's delivery addresses: add, edit and delete (after a confirm). Opened for a result
 * (fromWhere 1, by the order settle screen), a tapped row is handed back as extra "address".
 */
public class SCAddressListActivity extends SCBaseRecycleCompatActivity<SCAddressInfo> {

    /**
     * 1 selects pick-and-return mode; stays 0 when no arguments or no such extra are given.
     */
    private int fromWhere;

    public static void startForResult(Activity activity, int requestCode, int fromWhere) {
        Intent intent = new Intent(activity, SCAddressListActivity.class);
        // The key matches the one initArguments reads back.
        intent.putExtra("fromWhere", fromWhere);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_address_list;
    }

    @Override
    public int getTitleResId() {
        return R.string.title_address_list;
    }

    @Override
    public int getLayoutType() {
        return 2;
    }

    @Override
    public boolean isEmptyViewEnabled() {
        return true;
    }

    @Override
    public int getEmptyTextResId() {
        return R.string.tips_empty_address_list;
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle != null) {
            fromWhere = bundle.getInt("fromWhere", 0);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The add button reports to this activity; widgetClick below recognises it by id.
        findViewById(R.id.tv_address_add).setOnClickListener(this);
    }

    @Override
    public List<SCAddressInfo> createDataList() {
        return new ArrayList<>();
    }

    @Override
    public BaseRecyclerViewAdapter createAdapter(List<SCAddressInfo> list) {
        SCAddressAdapter addressAdapter = new SCAddressAdapter(list);
        addressAdapter.setOnEditorListener(new SCAddressAdapter.onEditorListener() {
            @Override
            public void onEditorClick(int position) {
                // The last argument is 2 when an existing address is edited and 1 when a new one
                // is added, as in widgetClick.
                SCAddressEditorActivity.start(SCAddressListActivity.this, dataList.get(position), 2);
            }
        });
        addressAdapter.setOnDelListener(new SCAddressAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // Deleting always goes through the confirm dialog first.
                confirmDelete(dataList.get(pos));
            }
        });
        return addressAdapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first showing as well as on every return from the editor, so the list always
        // reflects the server.
        loadData(0);
    }

    /**
     * The server returns all addresses at once, so every load replaces the list.
     */
    @Override
    public void loadData(int offset) {
        api.addressList(this, new HttpCallBack<List<SCAddressInfo>>() {
            @Override
            public void onConnectFinish(int code, String message, List<SCAddressInfo> data) {
                if (ErrorHandler.isSuccessCode(code)) {
                    // The list is cleared before refilling, so each reply replaces it. A
                    // successful reply with null data leaves it empty.
                    dataList.clear();
                    if (data != null) {
                        dataList.addAll(data);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the previous rows stay on screen and only a message is shown.
                    showErrorToast(code, message);
                }
            }
        });
    }

    @Override
    public void onItemClick(int position) {
        if (fromWhere == 1) {
            Intent intent = new Intent();
            // The address travels as an Intent extra, so SCAddressInfo must be Serializable or
            // Parcelable for this overload to compile.
            intent.putExtra("address", dataList.get(position));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void confirmDelete(final SCAddressInfo address) {
        final CustomDialog dialog = new CustomDialog(this,
                getString(R.string.order_detail_dialog_title),
                getString(R.string.dialog_delete_address),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok_delete), true, true, false, true);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the request starts, so it does not stay open during the
                // network call.
                dialog.dismiss();
                api.addressDelete(SCAddressListActivity.this, address.getAddressId(), new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        // The base callback's handling runs before the result is checked here.
                        super.onConnectFinishParserResult(result);
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            // Instead of removing the row locally, the list is reloaded so it
                            // shows exactly what the server kept.
                            loadData(0);
                        } else {
                            showErrorToast(result.getCode(), result.getMessage());
                        }
                    }
                });
            }
        });
        dialog.show();
    }

    @Override
    public void widgetClick(View view) {
        if (view.getId() == R.id.tv_address_add) {
            // A null address opens the editor for a new entry.
            SCAddressEditorActivity.start(this, null, 1);
        }
    }
}
