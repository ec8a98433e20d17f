/*
 * Shows the account user's status posts in a list paged by the id of the last loaded status, opens
 * a tapped post in a detail screen, and toggles likes on posts. initView registers the page with
 * UserInfoHolder and hooks pull-up to loadMoreStatuses, and initData attaches the adapter and runs
 * the first refreshStatuses. Like results are applied straight to the tapped row's views and to
 * the status object. Changes made on the detail screen come back through onActivityResult and are
 * merged by status id. onResume redraws the list, and it reloads the list when a shared preference
 * flag reports a deleted post.
 */
package com.milazo.scapp.ui.controller.personfrags;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableRecyclerView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.homefrags.status.SCJierStatusPageDetail;
import com.milazo.scapp.ui.controller.personfrags.callback.UserInfoObserver;
import com.milazo.scapp.ui.controller.personfrags.adapter.FriendTimelineAdapter;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressLint("ValidFragment")
public class SCAccountStatusPage extends SCBaseFragment implements UserInfoObserver, FriendTimelineAdapter.OnStatusActionListener {
    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private View emptyView;
    protected FriendTimelineAdapter adapter;

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registers this page as UserInfoHolder's observer each time the view is built.
        UserInfoHolder.getInstance().setListener(this);
        emptyView = view.findViewById(R.id.rl_empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setBackgroundColor(Color.WHITE);
        TextView emptyTips = (TextView) emptyView.findViewById(R.id.empty_tips);
        emptyTips.setText(R.string.tips_empty_status);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecyclerView) view.findViewById(R.id.id_nestedparentcenter_innerscrollview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-down is disabled, and the first load comes from initData.
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshStatuses();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreStatuses();
            }
        });
    }

    /**
     * Passes the status both as a parcel under "SCJIERSTATUSPAGEDETAILKEY" and through the detail
     * screen's static fields, with switchTab as its initial tab. Activity launch is asynchronous,
     * so setting the statics after startActivityForResult still happens before the new screen is
     * created. Request code 0 ties the result to onActivityResult.
     */
    @Override
    public void onItemClick(SCJierStatus status, int switchTab) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SCJIERSTATUSPAGEDETAILKEY", status);
        Intent intent = new Intent(getContext(), SCJierStatusPageDetail.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
        SCJierStatusPageDetail.currentStatus = status;
        SCJierStatusPageDetail.initialTab = switchTab;
    }

    @Override
    public void onFavoriteClick(final SCJierStatus status, final TextView countView, final View view) {
        if (!checkLogin()) {
            return;
        }
        if (status == null) {
            return;
        }
        // Reached only with a login and a non-null status. The action is 1 when the post is
        // already liked and 0 when not.
        int action = status.getFavorites() ? 1 : 0;
        api.requestV2JierStatusLike(activity, status.getStatusId(), action, new HttpCallBack() {
            public void onConnectFinish(int code, String message, SCJierInfo data) {
                super.onConnectFinish(code, message, data);
                LogUtil2.e(className, "奇友圈动态点赞&取消点赞----requestV2JierStatusLike result:" + data + "\n");
                if (isSuccessCode(code)) {
                    ArrayList<SCJierInfo> userList = status.getFavoriteUsers();
                    boolean nullUserList = userList == null;

                    // The row's selected state and the status flag are flipped together, and only
                    // after success, so afterwards the view's selected state means the post is
                    // liked.
                    countView.setSelected(!countView.isSelected());
                    status.setFavorites(!status.getFavorites());
                    // The count is read from the text on screen, not from the status object. If
                    // that text is not a plain number, the count and the liker list stay unchanged
                    // while the flag still flips.
                    String str = countView.getText().toString();
                    SCJierInfo accountUser = UserInfoHolder.getInstance().getJierInfo();

                    if (ContentFormatter.isNumeric(str)) {
                        int count = Integer.parseInt(str);
                        // Liking adds one and puts the account user into favoriteUsers, creating
                        // the list when the status had none and skipping the add if the user is
                        // already there. For example, "7" becomes "8". Membership uses the list's
                        // contains and remove, so it follows SCJierInfo's equals.
                        if (countView.isSelected()) {
                            count++;

                            if (nullUserList) {
                                userList = new ArrayList<>();
                                userList.add(accountUser);
                                status.setFavoriteUsers(userList);
                            } else if (!userList.contains(accountUser)) {
                                userList.add(accountUser);
                            }
                        } else {
                            // Unliking subtracts one but stops at 0, so "0" stays "0", and it
                            // removes the account user from the list when present.
                            count = count > 0 ? count - 1 : 0;
                            if (userList != null && userList.contains(accountUser)) {
                                userList.remove(accountUser);
                            }
                        }
                        countView.setText(String.valueOf(count));
                    }
                    // Stores the updated status object as the row view's tag.
                    view.setTag(R.id.item_convertview_tagkey, status);
                } else {
                    // Code 101008 gets a fixed short toast, and other failures show the server
                    // message only when it is non-empty.
                    if (code == 101008) {
                        ToastUtils.showShortToast(activity, "重复请求");
                    } else if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onConnectFinish(int code, String message, Object data) {
                onConnectFinish(code, message, (SCJierInfo) data);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_status_page;
    }

    @Override
    protected void initData() {
        // The adapter is created once per fragment instance and kept, so a rebuilt view reattaches
        // it with its listener before the first page reloads.
        if (adapter == null) {
            adapter = new FriendTimelineAdapter(getContext(), null);
            adapter.setStatusListener(this);
        }
        recyclerView.setAdapter(adapter);
        refreshStatuses();
    }

    /**
     * Copies the like flag, comment list and liker list onto each entry with the same status id.
     * It then hands the list back to the adapter so the rows redraw.
     */
    private void updateStatusInList(SCJierStatus status) {
        List<SCJierStatus> statuses = adapter.getStatuses();
        for (SCJierStatus scJierStatus : statuses) {
            if (status.getStatusId() == scJierStatus.getStatusId()) {
                scJierStatus.setFavorites(status.getFavorites());
                scJierStatus.setCommentViewList(status.getCommentViewList());
                scJierStatus.setFavoriteUsers(status.getFavoriteUsers());
            }
        }
        adapter.setStatuses(statuses);
    }

    public void refreshStatuses() {
        String userId = UserInfoHolder.getInstance().getAccountUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The third argument is the paging cursor, and 0 is passed for the first page.
        api.requestV2JierStatusList(activity, userId, 0, new HttpCallBack() {
            public void onConnectFinish(int code, String message, List<SCJierStatus> data) {
                super.onConnectFinish(code, message, data);
                LogUtil2.e(className, "奇友圈列表----requestV2JierStatusList result:" + data + "\n");
                if (isSuccessCode(code)) {
                    // An empty first page shows the empty view and returns without touching the
                    // adapter or the more-data flag.
                    if (data == null || data.size() <= 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.setStatuses(data);

                    // A page shorter than kPageSize means nothing is left to load, while a full
                    // page keeps load-more on.
                    if (data.size() < ApiManager.kPageSize) {
                        refreshLayout.setHasMoreData(false);
                    } else {
                        refreshLayout.setHasMoreData(true);
                    }
                } else {
                    // ErrorHandler's text for the code is shown first, with the server message as
                    // the fallback.
                    String error = ErrorHandler.getErrorMessage(code);
                    if (error == null) {
                        error = message;
                    }
                    showToast(error);
                }
            }

            // Generic entry point that casts the payload to the status list, unchecked, and
            // forwards it to the typed overload.
            @Override
            public void onConnectFinish(int code, String message, Object data) {
                onConnectFinish(code, message, (List<SCJierStatus>) data);
            }
        });
    }

    protected void loadMoreStatuses() {
        String userId = UserInfoHolder.getInstance().getAccountUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Paging is by cursor: the id of the last status shown is sent so the server returns what
        // follows it. With no rows there is no cursor, and nothing is requested.
        SCJierStatus lastStatus = adapter.getLastStatus();
        if (lastStatus == null) {
            return;
        }
        api.requestV2JierStatusList(activity, userId, lastStatus.getStatusId(), new HttpCallBack() {
            public void onConnectFinish(int code, String message, List<SCJierStatus> data) {
                super.onConnectFinish(code, message, data);
                LogUtil2.e(className, "奇友圈列表----requestV2JierStatusList result:" + data + "\n");
                if (isSuccessCode(code)) {
                    // An empty page ends paging, while a non-empty page is appended, and a short
                    // one also ends paging.
                    if (data == null || data.size() <= 0) {
                        refreshLayout.setHasMoreData(false);
                    } else {
                        if (data.size() < ApiManager.kPageSize) {
                            refreshLayout.setHasMoreData(false);
                        } else {
                            refreshLayout.setHasMoreData(true);
                        }
                        adapter.appendStatuses(data);
                    }
                } else {
                    String error = ErrorHandler.getErrorMessage(code);
                    if (error == null) {
                        error = message;
                    }
                    showToast(error);
                }
                // The footer is closed after every response, success or error, so load-more can
                // run again.
                refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onConnectFinish(int code, String message, Object data) {
                onConnectFinish(code, message, (List<SCJierStatus>) data);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        SCJierStatus temp_status;
        // Only request code 0 with result code 2 or 3 brings back an updated status, read from the
        // "JierDetail" key. requireNonNull turns missing extras into an immediate
        // NullPointerException.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 2:
                    case 3:
                        bundle = data.getExtras();
                        temp_status = Objects.requireNonNull(bundle).getParcelable("JierDetail");
                        updateStatusInList(temp_status);
                        break;
                    default:
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws all rows on every resume once an adapter exists.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // 如果删除了动态，刷新列表
        boolean hasDel = PrefUtils.getBoolean(getContext(), "HASDEL_JIERSTATUS", false);
        // The flag is only read here, so while it stays true, each resume reloads the list from
        // the first page.
        if (hasDel) {
            refreshStatuses();
        }
    }
}
