/*
 * Runs a group chat screen for one hot topic, with two message lists stacked one above the other
 * and a draggable middle bar that sets how much room each list gets. The topic info arrives in the
 * launch bundle. initView binds the views and touch handling, and initData builds both adapters
 * before connectChat enters the chat room through GroupChatManager. Room callbacks are forwarded
 * to uiHandler as what codes 0 to 3, which refresh, clear or first fill the lists. Pull-down loads
 * older pages from the server. When the whole app goes to the background the chat connection is
 * destroyed, and on the next resume the lists are cleared and the room is re-entered.
 */
package com.milazo.scapp.ui.controller.homefrags.hot;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableListView;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.ChatHisMsg;
import com.milazo.scapp.model.APIV2.SCChatMessage;
import com.milazo.scapp.model.APIV2.SCHotInfo;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.homefrags.hot.chat.ChatHistoryAdapter;
import com.milazo.scapp.ui.controller.homefrags.hot.chat.ChatMessageAdapter;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.ui.view.CustomProgressDialog;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;
import com.milazo.scapp.ui.view.LeadDialog;
import com.milazo.scapp.ui.view.btn_follow.FollowViewManager;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.KeyboardUtils;
import com.milazo.scapp.util.KeyboardVisibilityObserver;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.DisplayUtils;
import com.milazo.scapp.util.chat.GroupChatManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements MessageView so both adapters can send avatar taps here, and SendCommentInterFace so
 * the comment dialog calls send() when the user submits.
 */
public class HotDiscussionGroupChatActivity extends SCBaseCompatActivity implements MessageView, EditCommentDialogFragment.SendCommentInterFace {

    private DisplayImageOptions imageOptions;

    private EditCommentDialogFragment commentDialog;

    /**
     * 全部消息列表布局
     */
    private RelativeLayout allListLayout;
    /**
     * 工具栏布局
     */
    private RelativeLayout barLayout;
    /**
     * 中间栏布局
     */
    private RelativeLayout midBar;
    /**
     * 管理员部分布局
     */
    private RelativeLayout adminBar;

    /**
     * Cached by applyBarOffset and reused by the touch-up branch of the drag handler to snap the
     * bar to its lowest position.
     */
    private RelativeLayout.LayoutParams midBarParams;

    private RelativeLayout.LayoutParams adminBarParams;
    /**
     * 中间文字
     */
    private TextView midText;
    /**
     * 中间文字上边距占据父容器高度的比例，默认0.33333...
     */
    private float midRatio = (float) 1 / 3;
    /**
     * 上边距
     */
    private int midMarginTop;
    /**
     * 列表总体高度
     */
    private int contentHeight = 0;

    private ImageView backImage;
    /**
     * 角色名字
     */
    private TextView charNameText;

    private TextView editCommentText;

    private RelativeLayout zanLayout;

    private RelativeLayout shareLayout;

    /**
     * Pull-down on this layout pages older messages into the upper list (history type 1); its
     * hasMoreData flag is cleared once a page comes back empty.
     */
    private PullToRefreshLayout adminRefresh;
    private PullableListView adminList;

    /**
     * Same as the upper pair but for the lower list (history type 2).
     */
    private PullToRefreshLayout commentRefresh;
    private PullableListView commentList;

    /**
     * After setup, rows are read and changed through getMessages()/setMessages() on the adapter
     * rather than through the adminMessages field.
     */
    private ChatMessageAdapter adminAdapter;

    private ChatHistoryAdapter commentAdapter;

    /**
     * 累计拖动偏移量
     */
    private int dragOffset = 0;
    /**
     * 拖动的最大偏移量
     */
    private int maxDragY;
    /**
     * 拖动的最小偏移量
     */
    private int minDragY;

    private Dialog loadingDialog;

    /**
     * Incremented on every onMessage callback, including messages dropped for lacking a timestamp,
     * and reset to zero on each connection state change.
     */
    private int unreadCount;

    private CustomDialog alertDialog;

    /**
     * Read from the "SCHOTCHATKEY" parcelable; supplies the title, the room name used for entering
     * the room and loading history, and the housekeeper list.
     */
    private SCHotInfo hotInfo;

    /**
     * Rebuilt on every connectChat call; its first entry becomes the room owner and the whole list
     * becomes the admins.
     */
    private List<String> housekeeperIds = new ArrayList<>();

    protected List<ChatHisMsg> adminMessages = new ArrayList<>();
    protected List<ChatHisMsg> commentMessages = new ArrayList<>();

    /**
     * Set by onStop when the app is backgrounded and the chat is destroyed; onResume consumes it
     * to clear and reconnect, then resets it.
     */
    private boolean needReload = false;

    /**
     * Codes: 0 means the upper list grew, 1 means the lower list grew, 2 carries the room-entry
     * result as a Boolean in obj, and 3 means a connection came up.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            // The body is wrapped in runOnUiThread so adapter and list calls run on the UI thread
            // whichever thread dispatches the message.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (msg.what) {
                        case 0://消息更新
                            adminAdapter.notifyDataSetChanged();
                            // The scroll is posted so it runs after the list has applied the data
                            // change; getCount() - 1 is the index of the newest row.
                            adminList.post(new Runnable() {
                                @Override
                                public void run() {
                                    adminList.smoothScrollToPosition(adminAdapter.getCount() - 1);
                                }
                            });
                            break;
                        case 1:
                            commentAdapter.notifyDataSetChanged();
                            commentList.post(new Runnable() {
                                @Override
                                public void run() {
                                    commentList.smoothScrollToPosition(commentAdapter.getCount() - 1);
                                }
                            });
                            break;
                        case 2:
                            hideLoading();
                            // On a successful entry, the loading dialog shown in initArguments is
                            // already gone. The guide dialog opens and the newest page of each
                            // list is fetched; loadDefault true makes each fetch scroll to the
                            // bottom.
                            if ((Boolean) msg.obj) {
                                showLeadDialog();

                                loadHistory(true, true);
                                loadHistory(true, false);
                            } else {
                                showErrorDialog("加入聊天室失败，请稍后再试");
                            }
                            break;
                        case 3:
                            // Empties both lists whenever the connection reports connected, so
                            // rows from before a reconnect are dropped.
                            adminAdapter.getMessages().clear();
                            commentAdapter.getMessages().clear();
                            adminAdapter.notifyDataSetChanged();
                            commentAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            });

            super.handleMessage(msg);
        }
    };

    /**
     * Converts a live room message into the history row type so both sources share one adapter
     * format. Sender fields stay unset when the sender is null, and the timestamp is formatted by
     * AppUtils.
     */
    private ChatHisMsg toChatHisMsg(SCChatMessage chatMessage) {
        SCJierInfo user = chatMessage.getSender();
        ChatHisMsg message = new ChatHisMsg();
        if (user!=null) {
            message.setUserId(user.getIdString());
            message.setNickName(user.getName());
            message.setUserface(user.getAvatar());
        }
        message.setCreationdate(AppUtils.formatTimestamp(chatMessage.getTimestamp()));
        message.setContent(chatMessage.getContent());
        return message;
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * The adapters must exist before connectChat, because room callbacks write straight into their
     * message lists. charNameText comes from initView and hotInfo from initArguments.
     */
    @Override
    public void initData(Context context) {
        charNameText.setText(hotInfo.getTitle());

        adminAdapter = new ChatMessageAdapter(this, adminMessages);
        adminAdapter.setClickListener(this);
        adminList.setAdapter(adminAdapter);

        commentAdapter = new ChatHistoryAdapter(this, commentMessages);
        commentAdapter.setClickListener(this);
        commentList.setAdapter(commentAdapter);
        connectChat();
    }

    @Override
    public void initArguments(Bundle arguments) {

        // The lists are emptied and the loading dialog is shown here; only uiHandler code 2 (the
        // room-entry result) hides it.
        checkLogin();
        adminMessages.clear();
        commentMessages.clear();
        showLoading();

        if (arguments!=null) {
            hotInfo = arguments.getParcelable("SCHOTCHATKEY");
        }

        // Images fade in over 250 ms and are cached both in memory and on disk.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(250))
                .build();
    }

    @Override
    public void onAvatarClick(String userId) {
        SCAccountCenter.start2(this, userId);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_hot_discussion_group_chat;
    }

    /**
     * Turns the white status bar on, hides the base title bar and the share entry, and enables
     * pull-down on both lists before wiring the drag and the listeners.
     */
    @Override
    public void initView(View view) {

        StatusBarUtil.setStatusBarColor(this, Color.WHITE, true);
        titleBar.setVisibility(View.GONE);

        allListLayout = (RelativeLayout) findViewById(R.id.rl_all_list);
        barLayout = (RelativeLayout) findViewById(R.id.rl_bar);
        midBar = (RelativeLayout) findViewById(R.id.rl_part_midbar);
        adminBar = (RelativeLayout) findViewById(R.id.rl_part_admin);
        midText = (TextView) findViewById(R.id.tv_mid);

        backImage = (ImageView) findViewById(R.id.img_back);

        charNameText = (TextView) findViewById(R.id.tv_char_name);
        editCommentText = (TextView) findViewById(R.id.tv_to_edit_comment);
        zanLayout = (RelativeLayout) findViewById(R.id.rl_bottombar_zan);
        shareLayout = (RelativeLayout) findViewById(R.id.rl_sharenews);
        shareLayout.setVisibility(View.GONE);
        adminRefresh = (PullToRefreshLayout) findViewById(R.id.pl_admin);
        adminList = (PullableListView) findViewById(R.id.lv_admin);
        commentRefresh = (PullToRefreshLayout) findViewById(R.id.pl_comments);
        commentList = (PullableListView) findViewById(R.id.lv_comments);

        adminRefresh.setHasMoreData(true);
        adminRefresh.setPullDownEnable(true);
        commentRefresh.setHasMoreData(true);
        commentRefresh.setPullDownEnable(true);

        adminList.setSelector(R.color.white);
        commentList.setSelector(R.color.color_F6F6F6_90);

        setupMidBarDrag();
        bindListeners();
    }

    /**
     * Sets the middle text's top margin to midRatio of the given height and stores it in
     * midMarginTop, which the drag handler subtracts when computing its lower bound. Example: a
     * height of 1800 gives a margin of 600.
     */
    private void applyMidOffset(int targetHeight) {
        midMarginTop = (int) (midRatio * targetHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) midText.getLayoutParams();
        params.setMargins(0, midMarginTop, 0, 0);
        midText.setLayoutParams(params);
    }

    /**
     * 设置中间文字位置，并允许上下拖动中间栏
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupMidBarDrag() {

        // Before layout has been measured, the list area is estimated as the screen height minus
        // 104 dp. For example, 1920 px minus 312 px at density 3 gives 1608, so the text margin
        // becomes 536.
        int defaultStatusHeight = DisplayUtils.getScreenHeight(this);
        int defaultBottomHeight = DensityUtil.dipToPx(this, 104.0F);

        applyMidOffset(defaultStatusHeight - defaultBottomHeight);

        // 触摸事件监听
        midBar.setOnTouchListener(new View.OnTouchListener() {

            // contentHeight is measured only on the first press and then reused by every later
            // press, so later bounds keep that first measurement.
            boolean firstTouch = true;

            int downX;
            int downY;

            int moveX;
            int moveY;

            int deltaX;
            int deltaY;

            int targetY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 按下
                        LogUtil2.d(className, "UE----------Down");
                        KeyboardUtils.hideKeyboard(HotDiscussionGroupChatActivity.this, HotDiscussionGroupChatActivity.this);
                        midBar.setBackgroundColor(getResources().getColor(R.color.color_F3F3F3));
                        // 记录按下点坐标 X Y
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        // Reset on each press so a tap with no movement adds nothing to dragOffset
                        // on release.
                        deltaY = 0;

                        // 计算最大、最小偏移量
                        if (firstTouch) {
                            contentHeight = allListLayout.getMeasuredHeight();
                        }
                        firstTouch = false;
                        // The bar may go down to the list height minus the toolbar and the text
                        // margin, and up to half of the midRatio share above rest. Example: a
                        // height of 1500, a toolbar of 150 and a margin of 500 give a maximum of
                        // 850 and a minimum of -250.
                        maxDragY = contentHeight - barLayout.getMeasuredHeight() - midMarginTop;
                        minDragY = -(int) (contentHeight * midRatio / 2);
                        break;
                    case MotionEvent.ACTION_UP:
                        LogUtil2.d(className, "UE----------Up");

                        // 弹起
                        dragOffset += deltaY;
                        if (dragOffset >= maxDragY - midBar.getMeasuredHeight()) {
                            midBarParams.setMargins(0, maxDragY, 0, 0);
                            midBar.setLayoutParams(midBarParams);

                            adminBarParams.setMargins(0, 0, 0, -maxDragY);
                            adminBar.setLayoutParams(adminBarParams);

                            midBar.setBackgroundColor(getResources().getColor(R.color.color_white));
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        LogUtil2.d(className, "UE----------Move");

                        // 滑动，记录滑动点坐标 X Y
                        moveX = (int) event.getRawX();
                        moveY = (int) event.getRawY();
                        // 计算坐标增量
                        deltaX = moveX - downX;
                        deltaY = moveY - downY;
                        // 限制偏移范围
                        targetY = deltaY + dragOffset;
                        if (targetY > maxDragY) {
                            targetY = maxDragY;
                            deltaY = maxDragY - dragOffset;
                        }
                        if (targetY < minDragY) {
                            targetY = minDragY;
                            deltaY = minDragY - dragOffset;
                        }

                        // 高度设置
                        applyBarOffset(targetY);
                        break;
                }

                return true;
            }
        });
    }

    /**
     * 设置中间栏和管理员部分的偏移
     *
     * @param targetY
     */
    private void applyBarOffset(int targetY) {
        // 获取对应控件布局
        midBarParams = (RelativeLayout.LayoutParams) midBar.getLayoutParams();
        // The middle bar's top margin and the upper section's negative bottom margin move by the
        // same amount. Example: at targetY 200 the bar sits 200 px lower and the upper section
        // extends 200 px further down; a negative value raises both.
        adminBarParams = (RelativeLayout.LayoutParams) adminBar.getLayoutParams();

        // 设置上边距为targetY
        midBarParams.setMargins(0, targetY, 0, 0);
        midBar.setLayoutParams(midBarParams);

        // 下边距为负的targetY
        adminBarParams.setMargins(0, 0, 0, -targetY);
        adminBar.setLayoutParams(adminBarParams);
    }

    /**
     * Bind listeners to UI components
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        zanLayout.setOnClickListener(this);
        editCommentText.setOnClickListener(this);
        shareLayout.setOnClickListener(this);

        // Only pull-down is handled on either list; the load-more callbacks do nothing.
        adminRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadHistory(false, true);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        commentRefresh.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                loadHistory(false, false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });
        // Whenever the keyboard appears or disappears, the text margin is recomputed from the
        // measured list height, the bar returns to rest and both lists scroll to their last row.
        KeyboardVisibilityObserver.attach(HotDiscussionGroupChatActivity.this, new KeyboardVisibilityObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                LogUtil2.d(className, "-----------Keyboard_Show");
                applyMidOffset(allListLayout.getMeasuredHeight());
                midBar.setBackgroundColor(getResources().getColor(R.color.color_F3F3F3));
                applyBarOffset(0);
                scrollToBottom();
            }

            @Override
            public void onKeyboardHidden(int height) {
                LogUtil2.d(className, "-----------Keyboard_Hide");
                applyMidOffset(allListLayout.getMeasuredHeight());
                applyBarOffset(0);
                // Only on hide is the accumulated drag cleared, so the next drag starts from rest.
                dragOffset = 0;

                scrollToBottom();
            }
        });
    }

    private void scrollToBottom() {
        adminList.post(new Runnable() {
            @Override
            public void run() {
                adminList.smoothScrollToPosition(adminAdapter.getCount() - 1);
            }
        });
        commentList.post(new Runnable() {
            @Override
            public void run() {
                commentList.smoothScrollToPosition(commentAdapter.getCount() - 1);
            }
        });
    }

    /**
     * The paging cursor is the messageid of the first row in the chosen list, which is the oldest
     * after prepending; an empty list sends 0.
     */
    private void loadHistory(boolean loadDefault, boolean isFisrtPartLoad) {

        long msgID = 0;
        if (isFisrtPartLoad) {
            if (adminAdapter.getMessages().size() != 0) {
                msgID = adminAdapter.getMessages().get(0).getMessageid();
            }
        } else {
            if (commentAdapter.getMessages().size() != 0) {
                msgID = commentAdapter.getMessages().get(0).getMessageid();
            }
        }
        loadHistoryPage(loadDefault, isFisrtPartLoad, msgID);
    }

    private void loadHistoryPage(final boolean loadDefault, final boolean isFisrtPartLoad, long lastMsgId) {
        // Chooses which refresh layout to finish and which history type to request: 1 for the
        // upper list, 2 for the lower list.
        final PullToRefreshLayout contrler = isFisrtPartLoad?adminRefresh:commentRefresh;
        int historyType = isFisrtPartLoad ? 1 : 2;
        api.requestLoadMoreHisteryMsgs(this, historyType, lastMsgId, hotInfo.getName(), new HttpCallBack<List<ChatHisMsg>>() {
            @Override
            public void onConnectFinish(int resultCode, String resultMsg, List<ChatHisMsg> data) {
                super.onConnectFinish(resultCode, resultMsg, data);
                if (ErrorHandler.isSuccessCode(resultCode)) {
                    if (data != null && !data.isEmpty()) {
                        // The page is reversed and the existing rows are appended after it. For
                        // example, a received page [c, b, a] with existing rows [d, e] becomes [a,
                        // b, c, d, e].
                        Collections.reverse(data);
                        if (isFisrtPartLoad) {
                            data.addAll(adminAdapter.getMessages());
                            adminAdapter.setMessages(data);
                        } else {
                            data.addAll(commentAdapter.getMessages());
                            commentAdapter.setMessages(data);
                        }
                        if (loadDefault) {
                            scrollToBottom();
                        }
                    } else  {
                        // An empty or null page switches off further paging for that list.
                        contrler.setHasMoreData(false);
                    }
                } else {

                    // ErrorHandler's message for the code takes precedence; otherwise the server's
                    // resultMsg is shown, and nothing is shown when both are empty.
                    String message = ErrorHandler.getErrorMessage(resultCode);
                    if (message == null) {
                        message = resultMsg;
                    }
                    if (!TextUtils.isEmpty(message)) {
                        showShortToast(message);
                    }
                }
                // The refresh layout is finished with SUCCEED in every case, including failures,
                // so the pull indicator always resets.
                contrler.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        });
    }

    private void onShareClick() {

    }

    /**
     * Registers the owner and admins before entering the room named by hotInfo. The owner id is
     * the first housekeeper id, or an empty string when there are no ids or the first one is null.
     */
    private void connectChat() {

        housekeeperIds.clear();
        if (hotInfo.getHousekeeperList() != null && hotInfo.getHousekeeperList().size()!=0 ) {
            for (SCJierInfo jierInfo : hotInfo.getHousekeeperList()) {
                housekeeperIds.add(jierInfo.getIdString());
            }
        }
        //设置主人id
        GroupChatManager.getInstance(this).setOwnerJid(housekeeperIds.size()==0||housekeeperIds.get(0)==null?"":housekeeperIds.get(0));
        //设置管理员用户
        GroupChatManager.getInstance(this).setAdminJids(housekeeperIds);
        //建立连接
        GroupChatManager.getInstance(this).enterRoom(hotInfo.getName(), new GroupChatManager.GroupChatListener() {
            @Override
            public void onMessage(final SCChatMessage chatMessage) {

                LogUtil2.e(className, "-----------Get Message");

                // Messages without a timestamp are dropped. Chat type 0 goes to the upper list and
                // type 1 to the lower list; any other type is ignored.
                if (chatMessage.getTimestamp() !=null) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            android.os.Message msg;
                            switch (chatMessage.getChatType()) {
                                case 0:
                                    adminAdapter.getMessages().add(toChatHisMsg(chatMessage));
                                    msg = new android.os.Message();
                                    msg.what = 0;
                                    uiHandler.sendMessage(msg);
                                    return;

                                case 1:
                                    commentAdapter.getMessages().add(toChatHisMsg(chatMessage));
                                    msg = new android.os.Message();
                                    msg.what = 1;
                                    uiHandler.sendMessage(msg);
                                    return;
                                default:
                                    return;
                            }

                        }
                    });
                }
                unreadCount += 1;
            }

            @Override
            public void onStateChanged(final Boolean connected) {

                LogUtil2.e(className, "-----------连接成功" + connected);
                unreadCount = 0;
                // Only a transition to connected is forwarded, as code 3; a disconnect changes
                // nothing on screen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) {
                            android.os.Message msg = new android.os.Message();
                            msg.what = 3;
                            uiHandler.sendMessage(msg);
                        }
                    }
                });
            }

            @Override
            public void onResult(final Boolean ok, String status) {

                LogUtil2.e(className, "-----------进入房间" + ok);
                // The room-entry outcome is forwarded as code 2, with ok carried in msg.obj.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.os.Message msg = new android.os.Message();
                        msg.what = 2;
                        msg.obj = ok;
                        uiHandler.sendMessage(msg);
                    }
                });

            }
        });
    }



    /**
     * The loading dialog is created once and reused on every later call.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createLoadingDialog(this, getResources().getString(R.string.initial_chat));
        }
        loadingDialog.show();
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private void showLeadDialog() {
        int[] location = new int[2];
        // getLocationOnScreen fills index 0 with x and index 1 with y; the middle bar's screen
        // position is passed to the chat guide dialog.
        midBar.getLocationOnScreen(location);
        LeadDialog dialog = new LeadDialog(this, LeadDialog.LEAD_TYPE.LEAD_TYPE_CHAT);
        dialog.initDatas_chat(location);
        dialog.show();
    }

    /**
     * A single alert dialog is reused, with only its text replaced on later calls. OK dismisses it
     * and closes the screen, while cancel only dismisses. It is not shown after destroy or while
     * it is already visible.
     */
    private void showErrorDialog(String msg) {
        if (isDestroyed()) {
            return;
        }
        if (alertDialog == null) {
            alertDialog = new CustomDialog(this, "提示", msg,
                    getString(R.string.dialog_cancel), getString(R.string.dialog_ok),
                    false, true, false, true, false, false);
            alertDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    finish();
                }
            });
        } else {
            alertDialog.setMsgContent(msg);
        }

        if (!isDestroyed() && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * Handles the four views that bindListeners registered with this activity as click listener.
     * The like button sends the zan_chat string as an ordinary chat message.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.img_back://返回键
                finish();
                break;
            case R.id.tv_to_edit_comment://评论
                showCommentDialog();
                break;
            case R.id.rl_bottombar_zan://赞
                String content = getResources().getString(R.string.zan_chat);
                GroupChatManager.getInstance(this).sendMessage(content);
                break;
            case R.id.rl_sharenews://分享
                onShareClick();
                break;
        }
    }

    /**
     * Returns early if the dialog is already showing. Otherwise the single dialog instance is
     * reused and its "type" argument is set to 1 before every show.
     */
    public void showCommentDialog() {
        FragmentManager manager = getSupportFragmentManager();
        if (commentDialog != null && commentDialog.isEditCommentDialogShowing()) {
            return;
        }
        if (commentDialog == null) {
            commentDialog = new EditCommentDialogFragment(R.string.coment_reply_hint, this);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        commentDialog.setArguments(bundle);

        commentDialog.show(manager, EditCommentDialogFragment.TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Removes the follow views registered under "FOLLOW_CHAT" and leaves the chat room.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FollowViewManager.getInstance().removeFollows("FOLLOW_CHAT");
        GroupChatManager.getInstance(this).leaveRoom();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needReload) {
            adminAdapter.getMessages().clear();
            commentAdapter.getMessages().clear();
            connectChat();
        }
        needReload = false;
    }

    /**
     * The connection is destroyed only when the whole app is in the background, not when another
     * screen of the app (such as the account page opened from an avatar) covers this one.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (AppUtils.isAppInBackground(this)) {
            GroupChatManager.getInstance(this).destroy();
            needReload = true;
        }
    }

    /**
     * Rejects empty text with a toast; otherwise the text is sent to the room and the dialog is
     * hidden. The lists themselves change only through room callbacks and history loads.
     */
    @Override
    public void send() {
        String comment = commentDialog.getContent();
        if (TextUtils.isEmpty(comment)) {
            showShortToast("内容不能为空");
        } else {
            GroupChatManager.getInstance(this).sendMessage(comment);
            commentDialog.hidePopComment();
        }
    }
}
