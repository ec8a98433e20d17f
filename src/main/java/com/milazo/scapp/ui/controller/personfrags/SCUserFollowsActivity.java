/*
 * Shows the accounts a user follows, page by page, with pull-down to reload and pull-up to load
 * more, and lets each row follow or unfollow. initArguments must run before initData, because
 * initData reads the account to set the title and request the first page. Both pull directions go
 * through loadFollows, which keeps the last loaded page number in page and passes results to
 * FollowListAdapter. Follow toggles go to the server, and the outcome is reported through
 * sendFollowBroadcast instead of editing the list directly.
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

public class SCUserFollowsActivity extends SCBaseCompatActivity implements FollowListAdapter.OnFollowActionListener {
    private FollowListAdapter followsAdapter;
    private RefreshableListView refreshListView;
    private RelativeLayout emptyView;
    private AccountFollowsOfFans account;
    /**
     * Backing list handed to the adapter in initData; the load-more branch refills it with only
     * the newest page before appending that page.
     */
    protected ArrayList<FollowsOrFans> follows = new ArrayList<>();
    /**
     * Last page loaded, 1-based; reset to 1 on refresh and advanced only after a load-more request
     * returns items.
     */
    private int page = 1;

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {
        // Own account gets the "my follows" title; for anyone else the account name is put before
        // "的关注" ("'s follows").
        if (account.isSelf()) {
            titleBar.setTitle_text_nomal("我的关注");
        } else {
            titleBar.setTitle_text_nomal(account.getName() + "的关注");
        }
        followsAdapter = new FollowListAdapter(this, follows, this);
        refreshListView.getRefreshableView().setAdapter(followsAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then acts on the direction the list was pulled: from the top
                // reloads page 1, from the bottom asks for the next page.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 1: pulled from the start, 2: pulled from the end
                        switch (refreshListView.getCurrentMode()) {
                            case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                                refreshFollows();
                                break;

                            case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                                loadMoreFollows();
                                break;
                        }
                    }
                }, 1000);
            }
        });
        // Loads the first page as soon as the adapter and pull listener are set up.
        refreshFollows();
    }

    @Override
    public void initArguments(Bundle bundle) {
        // With no bundle at all, the screen shows a "数据异常" (data error) toast and closes.
        if (bundle != null) {
            if (bundle.containsKey("ACCOUNTINFO")) {
                account = bundle.getParcelable("ACCOUNTINFO");
            }
        } else {
            showShortToast("数据异常");
            finish();
        }
    }

    @Override
    public void onFollowClick(FollowsOrFans user) {
        toggleFollow(user);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onUserClick(String id) {
        SCAccountCenter.start2(this, id);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_account_follows;
    }

    @Override
    public void initView(View view) {
        refreshListView = (RefreshableListView) findViewById(R.id.lv_follows);
        emptyView = (RelativeLayout) findViewById(R.id.rl_empty);
    }

    protected void refreshFollows() {
        loadFollows(true);
    }

    // Loads the next page of follows.
    protected void loadMoreFollows() {
        loadFollows(false);
    }

    /**
     * Refresh resets page to 1 and requests it; load-more requests page + 1 but leaves page
     * unchanged until the response brings items, so a failed or empty call asks for the same page
     * next time. For example, after pages 1 and 2, page is 2, load-more asks for 3, and page
     * becomes 3 only if items come back.
     */
    private void loadFollows(boolean isRefresh) {
        int requestPage;
        if (isRefresh) {
            page = 1;
            requestPage = page;
        } else {
            requestPage = page + 1;
        }
        final boolean refresh = isRefresh;
        api.requestUserFollowersList(this, account.getId(), requestPage, new HttpCallBack() {
            public void handleFollowsResult(int code, String message, List<FollowsOrFans> followses) {
                // The base handler runs first, then the result is applied; onConnectFinish below
                // forwards here with the body cast to a follow list.
                super.onConnectFinish(code, message, followses);
                if (isSuccessCode(code)) {
                    if (followses != null && !followses.isEmpty()) {
                        if (refresh) {
                            // A non-empty first page hides the empty view and replaces the
                            // adapter's content.
                            emptyView.setVisibility(View.GONE);
                            followsAdapter.setFollows(followses);
                            updateFooter(followses.size());
                        } else {
                            follows.clear();
                            follows.addAll(followses);
                            updateFooter(followses.size());
                            followsAdapter.appendFollows(follows);
                            page++;
                        }
                    } else {
                        // An empty result shows the empty view only on refresh; in both cases the
                        // footer switches to no-more-data.
                        if (refresh) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        refreshListView.setNoMoreData();
                    }
                } else {
                    // ErrorHandler's text for the code wins, the server message is the fallback,
                    // and no toast appears when both are empty.
                    String errorMsg = ErrorHandler.getErrorMessage(code);
                    if (errorMsg == null) {
                        errorMsg = message;
                    }
                    if (!TextUtils.isEmpty(errorMsg)) {
                        showShortToast(errorMsg);
                    }
                }
                // Runs on success, empty and error alike, so the pull indicator always stops.
                refreshListView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String message, Object obj) {
                handleFollowsResult(code, message, (List<FollowsOrFans>) obj);
            }
        });
    }

    /**
     * A page shorter than ApiManager.kPageSize is treated as the last one; a full page keeps the
     * footer ready for another pull-up.
     */
    private void updateFooter(int newCount) {
        if (newCount < ApiManager.kPageSize) {
            refreshListView.setNoMoreData();
        } else {
            refreshListView.resetNormalFooterView();
        }
    }

    private void toggleFollow(final FollowsOrFans user) {
        if (user == null) return;
        // The current state goes out as 1 when the user is followed and 0 when not.
        boolean isFollowed = user.getFollow(this);
        // 发起关注请求
        api.requestV2FocusType(SCUserFollowsActivity.this, 3, isFollowed ? 1 : 0, user.getId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult bean) {
                super.onConnectFinishParserResult(bean);
                // On 200 the broadcast state is the opposite of the state read again now. A
                // message saying the user is already followed ("已经关注") or not followed ("没有关注")
                // broadcasts that state instead. These message checks come before the 422 check,
                // so a 422 with one of those phrases broadcasts rather than shows a toast; any
                // other failure does nothing.
                if (isSuccessCode(bean.getCode())) {
                    sendFollowBroadcast(user.getId(), !user.getFollow(SCUserFollowsActivity.this));
                } else if ((bean.getMessage() != null && bean.getMessage().contains("已经关注"))) {
                    sendFollowBroadcast(user.getId(), true);//关注失败了，但是对方之前可能被关注了。
                } else if (bean.getMessage() != null && bean.getMessage().contains("没有关注")) {
                    sendFollowBroadcast(user.getId(), false);
                } else if (bean.getCode() == 422) {
                    if (!TextUtils.isEmpty((bean.getMessage()))) {
                        showShortToast(bean.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Only code 200 counts as success; any other code takes the error path.
     */
    private boolean isSuccessCode(int code) {
        return 200 == code;
    }
}
