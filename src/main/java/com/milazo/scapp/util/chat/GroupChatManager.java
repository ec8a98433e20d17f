/*
 * Keeps one shared XMPP TCP connection and one multi-user chat room on it, and reports progress to
 * a GroupChatListener. enterRoom arms a timeout, checks the current user's guid and token, then
 * runs connectAndJoin on a worker thread. That method connects, logs in or joins depending on the
 * connection state, and the ConnectionWatcher callbacks call back into it after connecting and
 * call joinRoom after login, so one call walks through all three stages. A join counts as
 * successful only when the room listener receives its first message, which cancels the timeout.
 * The caller's thread, worker threads and Smack callbacks all share fields such as roomName,
 * multiUserChat, joined and connectionWatcher.
 */
package com.milazo.scapp.util.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milazo.scapp.model.APIV2.SCChatMessage;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.util.LogUtil2;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.Affiliate;
import org.jivesoftware.smackx.muc.MucEnterConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatException;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.jxmpp.jid.EntityBareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.jxmpp.stringprep.XmppStringprepException;

/**
 * 群聊聊天室管理
 */
public class GroupChatManager {

    private static final String TAG = "d";
    /**
     * Created on the first getInstance call; later calls return it and ignore the context they
     * pass.
     */
    private static GroupChatManager instance;
    private Context context;
    private AbstractXMPPConnection connection;
    /**
     * Goes between the room name and the server's service domain to form the room address, e.g.
     * room "abc" becomes "abc@conference." followed by the domain.
     */
    private final String conferenceSuffix = "@conference.";

    private String ownerJid;
    private List<String> adminJids;
    private MultiUserChat multiUserChat;
    private GroupChatListener listener;
    private ConnectionWatcher connectionWatcher;
    private String roomName;
    /**
     * Set true by the room listener when the first message arrives and set false again on leave;
     * while false, incoming messages are not forwarded.
     */
    private Boolean joined = false;
    private MessageListener messageListener;
    private MucEnterConfiguration.Builder enterConfigBuilder;

    /**
     * If building the connection fails, the error is only printed and connection stays null, so
     * getConnection throws on first use.
     */
    private GroupChatManager(Context context) {
        this.context = context;
        try {
            this.connection = createConnection();
        } catch (XmppStringprepException | UnknownHostException e) {
            e.printStackTrace();
        }
    }

    public static GroupChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new GroupChatManager(context);
        }
        return instance;
    }

    /**
     * Milliseconds. The same value is the Smack connect timeout and the delay before the join
     * timeout reports failure.
     */
    private int connectTimeout = 10000;
    private Handler timeoutHandler;

    /**
     * Whole seconds since the epoch as a decimal string, e.g. 1500000000123 ms gives "1500000000";
     * a null date gives "0".
     */
    private static String formatTime(Date date) {
        if (date == null) return "0";
        return String.valueOf(date.getTime() / 1000L);
    }

    /**
     * Moves forward one stage per call: not connected leads to connect, whose connected callback
     * calls this again; connected but not logged in leads to login, whose authenticated callback
     * calls joinRoom; logged in leads straight to joinRoom. Any thrown error becomes
     * onResult(false).
     */
    private void connectAndJoin(String name, String pw) {
        LogUtil2.e(TAG, "开始检查连接、登录授权状态、再加入房间");
        // The watcher is created and given credentials only once, so while it exists, credentials
        // passed in later calls are not stored in it.
        if (connectionWatcher == null) {
            connectionWatcher = new ConnectionWatcher();
            LogUtil2.e(TAG, "init ConnectionListener");
            connectionWatcher.setUsername(name);
            connectionWatcher.setPassword(pw);
            // Added before connect so the connected callback of this attempt reaches the watcher.
            getConnection().addConnectionListener(connectionWatcher);
            LogUtil2.e(TAG, "add ConnectionListener");
        }
        try {
            // 判断是否已经连接上了openfire服务，如果没有连接，创建连接到聊天服务器
            if (!connection.isConnected()) {
                LogUtil2.e(TAG, "未连接openfire服务器，正在连接服务器");
                connection.connect();
            } else {
                LogUtil2.e(TAG, "已经连接上openfire服务器,检查授权登录状态");
                if (connection.isAuthenticated()) {
                    LogUtil2.e(TAG, "已连接openfire，已授权登录，直接加入房间");
                    joinRoom(roomName);
                } else {
                    LogUtil2.e(TAG, "已连接、未登录授权，准备登录授权");
                    if (name != null && pw != null) {
                        LogUtil2.e(TAG, "正在尝试登陆 用户名->: " + name + "密码->: ******");
                        Resourcepart resource = Resourcepart.from("Android");
                        connection.login(name, pw, resource);
                    } else {
                        if (listener != null) {
                            listener.onResult(false, "用户名或密码为空");
                        }
                    }
                }
            }
        } catch (SmackException | IOException | XMPPException | InterruptedException e) {
            if (listener != null) {
                listener.onResult(false, "加入聊天室失败");
            }
            e.printStackTrace();
        }
    }

    /**
     * Returns without calling the listener when the user's guid is empty. Any room that is still
     * joined is left first, and joined is reset so the next first message marks success again.
     */
    private void joinRoom(String roomName) {
        LogUtil2.e(TAG, "准备加入聊天室");
        if (TextUtils.isEmpty(roomName)) {
            if (listener != null) {
                LogUtil2.e(TAG, "聊天室标识为空");
                listener.onResult(false, "聊天室不存在");
            }
            return;
        }
        String account = SCUserManager.getInstance().getUserInfo().getGuid();
        if (!TextUtils.isEmpty(account)) {
            String roomAddress = roomName + conferenceSuffix + connection.getXMPPServiceDomain();
            LogUtil2.e(TAG, account + " 正在加入聊天室 ->: " + roomAddress);

            try {
                EntityBareJid entityBareJid = JidCreate.entityBareFrom(roomAddress);
                if (multiUserChat != null && multiUserChat.isJoined()) {
                    multiUserChat.leave();
                    joined = false;
                }
                multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(entityBareJid);
                enterConfigBuilder = multiUserChat.getEnterConfigurationBuilder(Resourcepart.from(account));
                // Asks the server for no past messages, so messages that arrive after the join are
                // live room traffic rather than history.
                enterConfigBuilder.requestMaxStanzasHistory(0);

                MucEnterConfiguration mucEnterConfiguration = enterConfigBuilder.build();
                // Registered before join so the first stanza the room sends is caught; that stanza
                // is what marks the join as successful.
                registerMessageListener();

                multiUserChat.join(mucEnterConfiguration);
            } catch (XmppStringprepException | InterruptedException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | SmackException.NoResponseException | MultiUserChatException.NotAMucServiceException e) {
                if (listener != null) {
                    listener.onResult(false, "加入聊天室失败");
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Requires TLS on port 5222, enables compression and sends initial presence on login; the
     * domain and host come from MessageConstants.
     */
    private AbstractXMPPConnection createConnection() throws XmppStringprepException, UnknownHostException {
        XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(MessageConstants.appLabel)
                .setHost(MessageConstants.appIdentifier)
                .setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setConnectTimeout(connectTimeout)
                .setCompressionEnabled(true)
                .setSendPresence(true)
                .build();
        return new XMPPTCPConnection(configuration);
    }

    /**
     * Disconnect runs on a new thread so the caller is not blocked by network I/O. The watcher is
     * removed and cleared only when the connection was still connected.
     */
    private void disconnectAsync() {
        new Thread() {
            @Override
            public void run() {
                if (connection != null && connection.isConnected()) {
                    connection.disconnect();
                    if (connectionWatcher != null) {
                        connection.removeConnectionListener(connectionWatcher);
                        connectionWatcher = null;
                    }
                }
            }
        }.start();
    }

    private void registerMessageListener() {
        // Maps the "msgext" element in the "xmpp:msgext:extension" namespace to
        // MessageSenderExtensionProvider so incoming messages carry the sender extension; this
        // runs on every join.
        ProviderManager.addExtensionProvider("msgext", "xmpp:msgext:extension", new MessageSenderExtensionProvider());
        // The listener is built once and reused for every room object this manager joins.
        if (messageListener == null) {
            messageListener = new MessageListener() {
                int counter = 0;

                @Override
                public void processMessage(Message message) {
                    // 第一次收到消息时才判定加入聊天室成功. The room's first message (its subject)
                    // can be handled before Smack marks the room joined, so isJoined is not asked.
                    if (multiUserChat != null && !joined) {
                        joined = true;
                        LogUtil2.e(TAG, "正常收取到消息，判定加入聊天室成功！！！");
                        cancelJoinTimeout();
                        if (listener != null) {
                            listener.onResult(true, null);
                        }
                    }
                    // Conversion asks for owner and admin ids, so the first forwarded message may
                    // trigger a loadAdmins query to the server.
                    if (message != null && listener != null && joined) {
                        SCChatMessage chatMessage = SCChatMessage.convertXmppMessage(message, getOwnerJid(), getAdminJids());
                        if (chatMessage != null) {
                            listener.onMessage(chatMessage);
                        }
                    }
                }
            };
        }
        // Attaches to whichever room object joinRoom just created, so a rejoin adds the same
        // listener to the new room.
        getMultiUserChat2().addMessageListener(messageListener);
    }

    /**
     * Loaded lazily. If loadAdmins finds no admins, ownerJid stays null and each later call
     * queries the server again.
     */
    public String getOwnerJid() {
        if (ownerJid == null) loadAdmins();
        return ownerJid;
    }

    /**
     * The first entry in the server's admin list is taken as the owner. Only local parts are
     * stored, e.g. "u1@host" becomes "u1", and String.valueOf turns a missing local part into
     * "null". A failed query leaves an empty admin list.
     */
    private void loadAdmins() {
        List<String> adminList = new ArrayList<>();
        List<Affiliate> admins = null;
        try {
            if (multiUserChat != null) admins = multiUserChat.getAdmins();
        } catch (SmackException.NoResponseException | XMPPException.XMPPErrorException | SmackException.NotConnectedException | InterruptedException e) {
            e.printStackTrace();
        }
        if (admins != null && admins.size() != 0) {
            for (int i = 0; i < admins.size(); i++) {
                Affiliate admin = admins.get(i);
                if (admin != null) {
                    if (i == 0) setOwnerJid(String.valueOf(admin.getJid().getLocalpartOrNull()));
                    adminList.add(String.valueOf(admin.getJid().getLocalpartOrNull()));
                }
            }
        }
        setAdminJids(adminList);
    }

    /**
     * Removes any pending what=1 message, which is the queued timeout, so it is never delivered.
     */
    private void cancelJoinTimeout() {
        if (timeoutHandler != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    timeoutHandler.removeMessages(1);
                }
            }).start();
        }
    }

    /**
     * Builds the main-looper handler once; later calls cancel the pending timeout before queueing
     * a new one. If no first room message cancels it within connectTimeout, 10000 ms, the handler
     * reports a "登录超时" failure on the main thread.
     */
    private void startJoinTimeout() {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (listener != null) {
                                LogUtil2.e(TAG, "加入房间 超时");
                                listener.onResult(false, "登录超时");
                            }
                            break;
                    }
                }
            };
        } else {
            cancelJoinTimeout();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                timeoutHandler.sendEmptyMessageDelayed(1, connectTimeout);
            }
        }).start();
    }

    public void setCallback(GroupChatListener listener) {
        this.listener = listener;
    }

    public void setRoomName(String name) {
        roomName = name;
    }

    /**
     * Records the listener and room name before any network work, because the watcher callbacks
     * and joinRoom read those fields later from other threads.
     */
    public void enterRoom(String roomName, GroupChatListener listener) {
        startJoinTimeout();
        setCallback(listener);
        setRoomName(roomName);
        LogUtil2.e(TAG, "开始加入房间...");
        SCUserManager userManager = SCUserManager.getInstance();
        SCUserInfo userInfo = userManager.getUserInfo();
        String errorMsg = "";
        // When both the guid and the token are empty, the token message below overwrites this one,
        // so the user sees the login prompt.
        if (TextUtils.isEmpty(userInfo.getGuid()))
            errorMsg = "无效用户名信息";
        if (TextUtils.isEmpty(userManager.getZhicheToken()))
            errorMsg = "请登录后，再加入聊天室";
        // With a null listener these errors are not reported and the connection attempt goes
        // ahead.
        if (!TextUtils.isEmpty(errorMsg) && listener != null) {
            listener.onResult(false, errorMsg);
            LogUtil2.e(TAG, errorMsg);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                connectAndJoin(userInfo.getGuid(), userManager.getZhicheToken());
            }
        }.start();
    }

    public void setAdminJids(List<String> users) {
        adminJids = users;
    }

    public List<String> getAdminJids() {
        return adminJids;
    }

    public void setOwnerJid(String jid) {
        ownerJid = jid;
    }

    public MultiUserChat getMultiUserChat2() {
        return multiUserChat;
    }

    /**
     * Sends only when the connection is up and logged in, a room object exists and the watcher is
     * registered; otherwise the text is dropped without any callback.
     */
    public synchronized void sendMessage(String text) {
        if (connection.isConnected() && connection.isAuthenticated() && multiUserChat != null && connectionWatcher != null) {
            SCUserManager userManager = SCUserManager.getInstance();
            SCUserInfo userInfo = userManager.getUserInfo();
            try {
                Message message = new Message();
                message.setTo(multiUserChat.getRoom());

                message.setBody(text);
                MessageSenderExtension senderExtension = new MessageSenderExtension();
                Map<String, String> map = new HashMap<>();
                // The sender details travel as one JSON string inside the extension, holding the
                // time in seconds, guid, nickname and head portrait.
                map.put("msgexttime", formatTime(new Date()));
                map.put("msgextsender", userInfo.getGuid());
                map.put("msgextdisplayname", userInfo.getNickname());
                map.put("msgextheader", userInfo.getHeadPortrait());
                senderExtension.setSenderName(new JSONObject(map).toString());
                message.addExtension(senderExtension);

                multiUserChat.sendMessage(message);
            } catch (SmackException.NotConnectedException | InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Throws when createConnection failed in the constructor.
     */
    public XMPPConnection getConnection() {
        if (connection == null) {
            throw new RuntimeException("请先初始化XMPPConnection连接");
        }
        return connection;
    }

    /**
     * Removing the watcher lets the next enterRoom register a fresh one with current credentials.
     * The cached owner and admins are cleared only in that branch. The room is looked up again by
     * the current roomName rather than through the stored field.
     */
    public void leaveRoom() {
        if (multiUserChat != null) {
            if (connectionWatcher != null) {
                connection.removeConnectionListener(connectionWatcher);
                connectionWatcher = null;
                ownerJid = null;
                adminJids = null;
            }
            try {
                LogUtil2.e(TAG, "离开聊天室");

                String roomName = this.roomName + conferenceSuffix + connection.getXMPPServiceDomain();
                EntityBareJid entityBareJid = JidCreate.entityBareFrom(roomName);
                MultiUserChat multiUserChat = MultiUserChatManager.getInstanceFor(connection).getMultiUserChat(entityBareJid);
                multiUserChat.leave();
                joined = false;
                this.multiUserChat = null;
            } catch (SmackException.NotConnectedException | InterruptedException e) {
                LogUtil2.e(TAG, e.getLocalizedMessage());
                e.printStackTrace();
            } catch (XmppStringprepException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The listener is cleared first so the leave and the disconnect raise no callbacks. The room
     * is left before the disconnect thread starts, and the singleton and its connection object
     * stay in place for reuse.
     */
    public void destroy() {
        setCallback(null);
        leaveRoom();
        disconnectAsync();
    }

    /**
     * Drives the chain connect, then login, then join, and reports connection state changes to the
     * listener.
     */
    private class ConnectionWatcher implements ConnectionListener {
        private String username;
        private String password;

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public void authenticated(XMPPConnection xmppConnection, boolean resumed) {
            LogUtil2.e(TAG, "连接回调成功，授权登录回调成功，准备加入房间");
            // Runs after every login, including a resumed session, and joins the room named by the
            // current roomName.
            joinRoom(roomName);
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public void connected(XMPPConnection xmppConnection) {
            LogUtil2.e(TAG, "connected 成功链接上openfire 服务器");
            if (listener != null) {
                listener.onStateChanged(true);
            }
            if (username != null && password != null) {
                LogUtil2.e(TAG, "连接回调成功后，再次执行检查连接、授权后加入房间");
                // The connection is now up, so this call takes the login branch of connectAndJoin.
                connectAndJoin(username, password);
            } else {
                if (listener != null) {
                    LogUtil2.e(TAG, "登录 用户名->: " + username + "密码->: " + (password == null ? null : "******"));
                    listener.onResult(false, "用户名或密码不能为空");
                }
            }
        }

        @Override
        public void connectionClosed() {
            LogUtil2.e(TAG, "连接关闭");
            // A normal close also drops the watcher through disconnectAsync, so the next enterRoom
            // registers a new one.
            disconnectAsync();
            if (listener != null) {
                listener.onStateChanged(false);
            }
        }

        @Override
        public void connectionClosedOnError(Exception paramException) {
            LogUtil2.e(TAG, "连接关闭异常");
            if (listener != null) {
                listener.onStateChanged(false);
            }
            // 账号在别处登录（conflict）时不主动断开
            if (!"stream:error (conflict)".equals(paramException.getMessage())) {
                disconnectAsync();
            }
        }
    }

    /**
     * onResult is called from worker or Smack threads, except for the timeout failure, which comes
     * on the main thread; onStateChanged follows connect and close events, and onMessage receives
     * each converted room message.
     */
    public interface GroupChatListener {
        void onStateChanged(Boolean success);

        void onResult(Boolean success, String text);

        void onMessage(SCChatMessage message);
    }
}
