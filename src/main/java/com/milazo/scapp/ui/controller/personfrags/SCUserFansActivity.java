/*
 * Shows one user's fans in a pull-to-refresh list paged by page number, and lets the viewer follow
 * or unfollow a fan or open a fan's profile. initArguments reads the target account from the
 * starting bundle, initView finds the list and empty views, and initData sets the title, attaches
 * the adapter and runs the first refreshFans. Refresh and load-more both go through loadFans,
 * which keeps pageIndex as the last page loaded. Follow changes are not applied to the list here
 * and are only passed on through sendFollowBroadcast.
 */
package com.milazo.scapp.ui.controller.personfrags;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.milazo.scapp.R;
import com.milazo.scapp.model.AccountFollowsOfFans;
import com.milazo.scapp.model.FollowsOrFans;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.personfrags.adapter.FollowListAdapter;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshBase;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示用户的粉丝列表
 */
public class SCUserFansActivity extends SCBaseCompatActivity implements FollowListAdapter.OnFollowActionListener {
    /**
     * Reused by load-more as a buffer that holds only the latest page before it is appended to the
     * adapter.
     */
    protected ArrayList<FollowsOrFans> fansList = new ArrayList<>();
    private FollowListAdapter adapter;

    private AccountFollowsOfFans accountInfo;
    private RefreshableListView listView;
    private RelativeLayout emptyView;
    /**
     * Number of the last page loaded successfully, counting from 1.
     */
    private int pageIndex = 1;

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * Needs accountInfo set by initArguments. The title names the viewer's own fans when the
     * account is self, and otherwise uses the account's name.
     */
    @Override
    public void initData(Context context) {
        if (accountInfo.isSelf()) {
            titleBar.setTitle_text_nomal("我的粉丝");
        }else {
            titleBar.setTitle_text_nomal(accountInfo.getName()+"的粉丝");
        }
        adapter = new FollowListAdapter(this, fansList, this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The request starts one second after the gesture. The list's current mode then
                // decides whether to reload page 1 or fetch the next page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    switch (listView.getCurrentMode()) {
                        case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                            refreshFans();
                            break;
                        case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                            loadMoreFans();
                            break;
                    }
                    }
                },1000);
            }
        });
        refreshFans();
    }

    @Override
    public void initArguments(Bundle bundle) {
        // A null bundle shows an error toast and closes the screen, while a bundle without
        // "ACCOUNTINFO" leaves accountInfo unset.
        if (bundle != null) {
            if (bundle.containsKey("ACCOUNTINFO")) {
                accountInfo = bundle.getParcelable("ACCOUNTINFO");
            }
        } else {
            showShortToast("数据异常");
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void widgetClick(View view) {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_account_fans;
    }

    @Override
    public void initView(View view) {
        listView = (RefreshableListView) findViewById(R.id.lv_fans);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
    }

    /**
     * A page shorter than kPageSize marks the end of the list, and a full page restores the normal
     * footer so more can be loaded.
     */
    private void updateFooter(int size) {
        if (size < ApiManager.kPageSize) {
            listView.setNoMoreData();
        } else {
            listView.resetNormalFooterView();
        }
    }

    private void toggleFollow(final FollowsOrFans fans) {
        if (fans == null) {
            return;
        }
        // The action is 1 when the viewer already follows this fan and 0 when not.
        int action = fans.getFollow(this) ? 1 : 0;
        api.requestV2FocusType(this, 3, action, fans.getId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                // On success, the flipped state is broadcast. Two failure phrases are read as the
                // server's actual state, one reported as followed and the other as not followed,
                // so listeners can resync. A 422 shows the message, and other failures are silent.
                if (isSuccessCode(result.getCode())) {
                    sendFollowBroadcast(fans.getId(), !fans.getFollow(SCUserFansActivity.this));
                } else if ((result.getMessage() != null && result.getMessage().contains("已经关注"))) {
                    sendFollowBroadcast(fans.getId(), true);
                } else if (result.getMessage() != null && result.getMessage().contains("没有关注")) {
                    sendFollowBroadcast(fans.getId(), false);
                } else if (result.getCode() == 422) {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        showShortToast(result.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onFollowClick(FollowsOrFans fans) {
        toggleFollow(fans);
    }

    /**
     * Only the code 200 counts as success here.
     */
    private boolean isSuccessCode(int code) {
        if (200 == code) {
            return true;
        }
        return false;
    }

    @Override
    public void onUserClick(String userId) {
        SCAccountCenter.start2(this, userId);
    }

    protected void refreshFans() {
        loadFans(true);
    }

    protected void loadMoreFans() {
        loadFans(false);
    }

    /**
     * A refresh resets pageIndex to 1 and asks for page 1. Load-more asks for pageIndex + 1 and
     * advances pageIndex only after that page arrives non-empty, so a failed or empty load-more
     * retries the same page next time. For example, with pageIndex 2, load-more requests page 3,
     * and on success pageIndex becomes 3.
     */
    private void loadFans(final boolean refresh) {
        int page;
        if (refresh) {
            pageIndex = 1;
            page = pageIndex;
        } else {
            page = pageIndex + 1;
        }
        api.requestUserFansList(this, accountInfo.getId(), page, new HttpCallBack() {
            public void onConnectFinish(int code, String message, List<FollowsOrFans> obj) {
                super.onConnectFinish(code, message, obj);
                if (isSuccessCode(code)) {
                    // An empty result ends paging in both modes, but only a refresh shows the
                    // empty view.
                    if (obj == null || obj.isEmpty()) {
                        if (refresh) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        listView.setNoMoreData();
                    } else {
                        if (refresh) {
                            emptyView.setVisibility(View.GONE);
                            adapter.setFollows(obj);
                            updateFooter(obj.size());
                        } else {
                            // fansList is cleared first so only the new page is handed to
                            // appendFollows.
                            fansList.clear();
                            fansList.addAll(obj);
                            updateFooter(obj.size());
                            adapter.appendFollows(fansList);
                            pageIndex++;
                        }
                    }
                } else {
                    String error = ErrorHandler.getErrorMessage(code);
                    if (error == null) {
                        error = message;
                    }
                    if (!TextUtils.isEmpty(error)) {
                        showShortToast(error);
                    }
                }
                // Ends the list's refresh state after every response, whatever the outcome.
                listView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String message, Object obj) {
                onConnectFinish(code, message, (List<FollowsOrFans>) obj);
            }
        });
    }
}
