/*
 * Shows a pull-to-refresh feed of status posts and handles the actions its rows report back:
 * commenting, liking, following, deleting comments, opening details and viewing photos. Pulling
 * down reloads the first page. Pulling up fetches the page after the last shown status, using that
 * status's id as the cursor. Replies go through two steps: showReplyDialog saves the reply target
 * in the pending fields, and the dialog's send callback later reads them to post the comment. The
 * detail screen hands an edited status back through onActivityResult, and flags in shared
 * preferences ask onResume for a fresh reload.
 */
package com.milazo.scapp.ui.controller.homefrags;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.PhotoBrowserActivity;
import com.milazo.scapp.ui.controller.homefrags.statuslist.StatusListAdapter;
import com.milazo.scapp.ui.controller.homefrags.status.SCJierStatusPageDetail;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.controller.personfrags.callback.JierActionCallback;
import com.milazo.scapp.ui.view.ChooseContentPopup;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;
import com.milazo.scapp.ui.view.LeadDialog;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshBase;
import com.milazo.scapp.ui.view.btn_follow.FollowViewManager;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SCJierStatusPage
        extends SCBaseFragment
        implements  JierActionCallback,
                    EditCommentDialogFragment.SendCommentInterFace{

    /**
     * Handed to the adapter at construction, and reused by loadMoreStatuses as a scratch buffer
     * that holds only the latest fetched page before it is appended.
     */
    protected ArrayList<SCJierStatus> statusList = new ArrayList<>();

    private RefreshableListView listView;
    private StatusListAdapter adapter;
    /**
     * The pending fields below hold the reply target chosen in showReplyDialog until send() posts
     * the comment, so they must be set before the dialog can call send().
     */
    private long pendingStatusId;
    private long pendingReplyId;
    private int pendingPosition;
    private int pendingCommentType;
    private ViewGroup pendingContainer;
    private StatusListAdapter.StatusViewHolder pendingCallback;

    /**
     * The comment popup is created lazily and reused. selectedView is the comment text whose
     * background is changed while the popup is open.
     */
    private ChooseContentPopup chooseContentPopup;
    private TextView selectedView;
    private String selectedUserId;

    private EditCommentDialogFragment commentDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scjier_status_page;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        listView = (RefreshableListView) rootView.findViewById(R.id.lv_jierstatus);
    }


    @SuppressLint("NewApi")
    @Override
    protected void initData() {
        // The adapter gets this fragment as its action callback, so taps inside rows come back to
        // the interface methods below.
        adapter = new StatusListAdapter(getContext(), statusList, this);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a fixed one-second delay, the list's current mode decides the direction:
                // pull-down reloads from the start, pull-up pages onward. Any other mode does
                // nothing.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        switch (listView.getCurrentMode()) {
                            case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                                loadLatestStatuses();
                                break;
                            case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                                loadMoreStatuses();
                                break;
                        }
                    }
                }, 1000);
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

        // The first page loads as soon as the adapter is attached, so the feed fills without a
        // pull.
        loadLatestStatuses();
    }

    protected void loadLatestStatuses() {
        HttpCallBack httpCallBack = new HttpCallBack() {
            // This is a plain helper, not an override. onConnectFinish casts the raw result to a
            // list and forwards it here, and the base handling is then run through
            // super.onConnectFinish.
            public void onListResult(int code, String message, List<SCJierStatus> list) {
                super.onConnectFinish(code, message, list);
                if (isSuccessCode(code)) {
                    // A successful but empty reply shows ten placeholder rows and turns off
                    // further paging, so the list is never left blank.
                    if (null == list || list.isEmpty()) {
                        adapter.setStatuses(createPlaceholderList());
                        listView.setNoMoreData();
                    } else {
                        adapter.setStatuses(list);
                        // A full page (at least kPageSize items) means more may exist, so the
                        // normal footer comes back. A shorter page marks the end of data.
                        if (list.size() >= ApiManager.kPageSize) {
                            listView.resetNormalFooterView();
                        } else {
                            listView.setNoMoreData();
                        }
                    }
                } else {
                    // A mapped message for the code is preferred. The server's own message is used
                    // only when ErrorHandler has no mapping for it.
                    String error = ErrorHandler.getErrorMessage(code);
                    if (null == error) {
                        error = message;
                    }
                    showToast(error);
                }
                // The refresh indicator is stopped on both success and failure.
                listView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String message, Object result) {
                onListResult(code, message, (List) result);
            }
        };
        // A cursor of 0 asks for the newest page. loadMoreStatuses passes the last shown status id
        // in this same position to page onward.
        api.requestV2JierStatusList(activity, null, 0, httpCallBack);
    }

    @Override
    public void showReplyDialog(final int position, String hint, long statusId, long commentId, int commentType, ViewGroup currentLayout, StatusListAdapter.StatusViewHolder viewHolder) {

        if (!checkLogin()) {
            return;
        }

        // The target is saved before the "already showing" check below. A second tap while the
        // dialog is open therefore retargets the reply without reopening the dialog.
        pendingPosition = position;

        pendingStatusId = statusId;
        pendingReplyId = commentId;
        pendingCommentType = commentType;

        pendingContainer = currentLayout;
        pendingCallback = viewHolder;

        FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
        if (null != commentDialog && commentDialog.isEditCommentDialogShowing()) {
            return;
        }
        if (null == commentDialog) {
            // One dialog instance is kept for the fragment's life. Its arguments and hint are
            // reset on each show.
            commentDialog = new EditCommentDialogFragment(R.string.coment_title, this);
        }

        Bundle arg = new Bundle();
        arg.putInt("type", 1);
        commentDialog.setArguments(arg);
        commentDialog.setEditCommentHint(hint);

        commentDialog.show(fragmentMgr, EditCommentDialogFragment.TAG);

        AppUtils.dimWindow(activity);

        // The scroll is posted so it runs after the dialog and dimming have been laid out,
        // bringing the tapped row into view.
        listView.getListView().post(new Runnable() {
            @Override
            public void run() {
                listView.getListView().smoothScrollToPosition(position);
            }
        });
    }

    @Override
    public void send() {
        // The comment text is read from the dialog, and every other argument comes from the
        // pending fields saved by the latest showReplyDialog.
        sendComment(pendingPosition, pendingStatusId, pendingReplyId, commentDialog.getContent(), pendingCommentType,pendingContainer,pendingCallback);
        commentDialog.hidePopComment();
    }

    private void sendComment(final int position, final long statusId, long rootId, String content, int type, final ViewGroup currentLayout, final StatusListAdapter.StatusViewHolder viewHolder) {

        // type 0 comments on the status itself, otherwise on the given comment
        final long sendId = type == 0 ? statusId : rootId;
        HttpCallBack httpCallBack = new HttpCallBack() {
            public void handleCommentResult(int code, String message, SCComment comment) {
                super.onConnectFinish(code, message, comment);
                if (isSuccessCode(code)) {
                    showToast(getResources().getString(R.string.coment_commit_succ));
                    // On success, the returned comment is inserted into the row's comment area
                    // through the adapter, using the view holder captured when the dialog opened.
                    adapter.addComment(position, statusId, comment,currentLayout,viewHolder);
                } else {
                    if (TextUtils.isEmpty(message)) {
                        showToast(getResources().getString(R.string.coment_commit_fail));
                    } else {
                        showToast(message);
                    }

                }
            }

            @Override
            public void onConnectFinish(int code, String message, Object result) {
                handleCommentResult(code, message, (SCComment) result);
            }
        };
        if (checkLogin()) {
            // The request is sent only while logged in. Otherwise the callback never runs and
            // nothing changes on screen.
            api.requestV2JierStatusComment(activity, content, sendId, type, httpCallBack);
        }
    }

    @Override
    public void updatePraiseCount(final long statusId, int action) {
        HttpCallBack httpCallBack = new HttpCallBack() {
            public void onLikeResult(int code, String message, SCJierInfo jierInfo) {
                super.onConnectFinish(code, message, jierInfo);
                // Code 101008 is treated like success, so the like state is still flipped locally.
                // Other failures show the server message only when it is not empty.
                if (isSuccessCode(code) || code == 101008) {
                    adapter.toggleFavorite(statusId);
                } else {
                    if (!TextUtils.isEmpty(message)) {
                        showToast(message);
                    }
                }
            }

            @Override
            public void onConnectFinish(int code, String message, Object result) {
                onLikeResult(code, message, (SCJierInfo) result);
            }
        };
        if (checkLogin()) {
            api.requestV2JierStatusLike(activity, statusId, action, httpCallBack);
        }
    }

    @Override
    public void bindCommentText(long statusId, SCComment item, List<TextView> UIlist, String selectContent) {
        dismissCommentPopup();
        // The comment counts as the user's own only when statusId is not -1 and the publisher
        // reports isMySelf. This choice sets the popup's width below, 137 or 68.5 dip.
        boolean isSelf = statusId != -1 && item.getPublisherUser() != null &&item.getPublisherUser().isMySelf();
        // With one text view, the popup anchors on it. With several, it anchors on index 3, and
        // indexes 0–2 supply the widths added to the horizontal offset.
        int index = UIlist.size() == 1 ? 0 : 3;

        if (null == chooseContentPopup) {
            chooseContentPopup = new ChooseContentPopup(this);
        }
        chooseContentPopup.isSelf(isSelf);

        chooseContentPopup.update();
        chooseContentPopup.setContent(selectContent);
        chooseContentPopup.setComment_Data(statusId, item);

        // A vertical offset of 43 dip lifts the popup above the anchor's top edge.
        int yOff = DensityUtil.dipToPx(getActivity(), 43);

        int[] location = new int[2];
        TextView textView = UIlist.get(index);
        textView.getLocationOnScreen(location);

        // Example: if 68.5 dip converts to 137 px, the half-width is 68 and xOff = 10 − 68 = −58.
        // If the three leading views are 100, 50 and 80 px wide, xOff becomes −58 + 230 = 172.
        int xOff = 10 - DensityUtil.dipToPx(getActivity(), isSelf ? 137 : 68.5f) / 2;
        if (UIlist.size() == 1) {
            //只有一个点击文本
            selectedView = textView;
            // For a single text view 200 px wide, with the same 137 px popup, xOff = 100 − 68 =
            // 32, which centers the popup over the text.
            xOff = textView.getWidth() / 2 - DensityUtil.dipToPx(getActivity(), isSelf ? 137 : 68.5f) / 2;
        } else {
            if (UIlist.size() >= 3) {
                selectedView = UIlist.get(3);
            }
            int offset = 0;
            for (int i = 0; i < 3; i++) {
                View v = UIlist.get(i);
                offset = offset + v.getWidth();
            }
            xOff = xOff + offset;
        }

        //高亮选中的评论文本
        resetCommentHighlight();

        //显示弹窗
        if (null != chooseContentPopup) {
            chooseContentPopup.showAtLocation(listView, Gravity.TOP|Gravity.LEFT,
                    location[0] + xOff, location[1] - yOff);
        }
    }

    @Override
    public void showMessage(boolean isConcerned, String communicationId) {
        // The login check's result is not used here, so the follow request below is sent either
        // way.
        checkLogin();
        HttpResponseResultCallback httpCallBack = new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult o) {
                super.onConnectFinishParserResult(o);
                // On success, the broadcast carries the opposite of isConcerned, which is the new
                // follow state. Server messages about already following or not following instead
                // broadcast true or false directly.
                if (isSuccessCode(o.getCode())) {
                    if (!(getContext() instanceof SCBaseCompatActivity)) {
                        return;
                    }
                    ((SCBaseCompatActivity) getContext()).sendFollowBroadcast(communicationId, isConcerned?false:true);
                }
                //TODO 有已关注的类型
                else if(o.getMessage() != null && o.getMessage().contains("已经关注") && getContext() instanceof SCBaseCompatActivity){
                    ((SCBaseCompatActivity) getContext()).sendFollowBroadcast(communicationId, true);
                }
                else if(o.getMessage() != null && o.getMessage().contains("没有关注") && getContext() instanceof SCBaseCompatActivity){
                    ((SCBaseCompatActivity) getContext()).sendFollowBroadcast(communicationId, false);
                }
                else{
                    // Other failures show a toast only for code 422 with a non-empty message.
                    if (o.getCode() == 422 && !TextUtils.isEmpty(o.getMessage())) {
                        showToast(o.getMessage());
                    }
                }
            }
        };

        // The follow request is sent with type 3 and an action of 1 when isConcerned is true, 0
        // otherwise.
        api.requestV2FocusType(getContext(), 3, isConcerned?1:0, communicationId, httpCallBack);
    }

    public void deleteComment(long statusId, SCComment comment) {
        if (null != comment) {
            HttpResponseResultCallback httpCallBack = new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult o) {
                    super.onConnectFinishParserResult(o);
                    if (isSuccessCode(o.getCode())) {
                        // The comment is removed locally only after the server confirms. A null
                        // comment sends no request at all.
                        adapter.removeComment(statusId, comment.getCommentId());
                    }
                }
            };
            api.requestV2CommentDelete(getContext(), comment, httpCallBack);
        }
    }

    @Override
    public void updateStatus(SCJierStatus status, int position) {
        //跳转到相应的状态详情
        Bundle bundle = new Bundle();
        //把并列好的状态信息放到Extra中传过去
        bundle.putParcelable("SCJIERSTATUSPAGEDETAILKEY",status);
        Intent intent = new Intent(getContext(),SCJierStatusPageDetail.class);
        intent.putExtras(bundle);
        // Request code 0 is what onActivityResult checks to accept the edited status back. The
        // detail activity's static fields are also given the status and the tapped position.
        startActivityForResult(intent,0);
        SCJierStatusPageDetail.currentStatus = status;
        SCJierStatusPageDetail.initialTab = position;
    }

    private ArrayList<String> pics = new ArrayList<>();
    @Override
    public void updateStatusView(SCJierStatus status, int position) {
        // The shared url list is rebuilt on each tap. position indexes the image list, so it picks
        // the photo that opens first.
        pics.clear();
        for (SCStatusImage item : status.getImages()) {
            pics.add(item.getUrl());
        }
        Intent intent = new Intent(getContext(), PhotoBrowserActivity.class);
        intent.putExtra("imageUrls", pics.toArray(new String[0]));
        intent.putExtra("curImageUrl", pics.get(position));
        startActivity(intent);
    }

    @Override
    public void setFollowState(String userId, boolean isFollowed) {
        // The user id is remembered only when the user is already followed, and then that user's
        // account page opens.
        if (isFollowed) {
            selectedUserId = userId;
        }
        SCAccountCenter.startFromFragment(SCJierStatusPage.this, userId);
    }

    protected void loadMoreStatuses() {
        // The last adapter item's status id is the paging cursor sent to the server.
        SCJierStatus lastStatus = (SCJierStatus)adapter.getItem(adapter.getCount()-1);
        HttpCallBack httpResponseResult = new HttpCallBack() {
            public void onListResult(int code, String message, List<SCJierStatus> list) {
                super.onConnectFinish(code,message,list);
                if(isSuccessCode(code)){
                    if(null==list || list.size()<=0) {
                        listView.setNoMoreData();
                    }
                    else {
                        // The shared list now holds only the new page. appendStatuses adds it
                        // after the existing rows.
                        statusList.clear();
                        statusList.addAll(list);
                        if(list.size()<ApiManager.kPageSize){
                            listView.setNoMoreData();
                        }else{
                            listView.resetNormalFooterView();
                        }
                        adapter.appendStatuses(statusList);
                    }
                }else {
                    String error = ErrorHandler.getErrorMessage(code);
                    if(null==error){
                        error = message;
                    }
                    showToast(error);
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String message, Object result) {
                onListResult(code, message, (List) result);
            }
        };

        api.requestV2JierStatusList(activity,null,lastStatus.getStatusId(),httpResponseResult);

    }

    private void resetCommentHighlight() {
        if (null != selectedView) {
            // The selected comment gets a grey background while the popup is shown.
            // clearCommentHighlight makes it transparent again.
            selectedView.setBackgroundColor(getResources().getColor(R.color.color_d8d8d8));
        }
    }

    public void clearCommentHighlight() {
        if (null != selectedView) {
            selectedView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
    public void dismissCommentPopup() {
        if (null != chooseContentPopup) {
            chooseContentPopup.dismiss();
        }
    }

    /**
     * 如果传回来的状态有改变，那么会更新列表中对应的状态信息
     * @param requestCode 0
     * @param resultCode 2 或 3
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes 2 and 3 from the detail request carry a changed status. requireNonNull
        // throws if the result intent has no extras.
        if (requestCode == 0) {
            switch (resultCode) {
                case 2:
                case 3:
                    SCJierStatus status = Objects.requireNonNull(data.getExtras()).getParcelable("JierDetail");
                    updateStatusInList(status);
                    break;
            }
        }
    }

    /**
     * Rows with a matching id are changed in place, and only their favorites, comments and
     * favorite users are copied. setStatuses is then called with the same list to redraw.
     */
    private void updateStatusInList(SCJierStatus status){
        List<SCJierStatus> statuses = adapter.getStatuses();
        for (SCJierStatus data : statuses) {
            if (status.getStatusId() == data.getStatusId()) {
                data.setFavorites(status.getFavorites());
                data.setCommentViewList(status.getCommentViewList());
                data.setFavoriteUsers(status.getFavoriteUsers());
            }
        }
        adapter.setStatuses(statuses);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The follow buttons registered under this list's key are dropped so the manager no longer
        // holds them after the fragment is gone.
        FollowViewManager.getInstance().removeFollows("FOLLOW_LIST_JIERSTATUS");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each flag is cleared before reloading, so a flag set once triggers one reload. If
        // several flags are set, several reloads are requested.
        if (PrefUtils.getBoolean(getContext(), "refresh_jier_status", false)) {
            PrefUtils.putBoolean2(getContext(), "refresh_jier_status", false);
            loadLatestStatuses();
        }

        if (PrefUtils.getBoolean(getContext(), "HASDEL_JIERSTATUS", false)) {
            PrefUtils.putBoolean2(getContext(), "HASDEL_JIERSTATUS", false);
            loadLatestStatuses();
        }

        if (PrefUtils.getBoolean(getContext(), "HASNEW_JIERSTATUS", false)) {
            PrefUtils.putBoolean2(getContext(), "HASNEW_JIERSTATUS", false);
            loadLatestStatuses();
            // A newly posted status means the list scrolls back to the top to show it.
            if (listView.getListView() != null) {
                listView.getListView().smoothScrollToPosition(0);
            }
        }
        // The adapter is redrawn on every resume, even when no reload happened, to pick up changes
        // made on other screens.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The lead dialog is shown each time the page becomes visible to the user.
            showLeadDialog();
        }
    }

    private void showLeadDialog() {
        LeadDialog dialog = new LeadDialog(getContext(), LeadDialog.LEAD_TYPE.LEAD_TYPE_VR);
        dialog.show();
    }


    /**
     * 创建占位状态
     */
    private List<SCJierStatus> createPlaceholderList() {
        boolean network = AppUtils.isNetworkAvailable(getContext());
        List<SCJierStatus> list = new ArrayList<>();
        // Ten placeholder statuses are built, all with status type 6. Only the first gets the
        // no-network text and sample content, and only when the network is unavailable.
        for (int i = 0; i < 10; i++) {
            SCJierStatus status = new SCJierStatus();
            if (!network && i == 0) {
                status.setEmptyOrNoNetDesp("网络不好无资讯，下拉重新刷新");
                status.setContent("示例资讯");
            }
            status.setStatusType(6);
            list.add(status);
        }
        return list;
    }
}
