/*
 * Runs the hot-topic group chat screen against an XMPP server on localhost port 5222 and a
 * StubServer on a free port. The tests check that a sent message reaches another member with its
 * sender data and returns as history, that messages are split between two lists, and that a silent
 * server produces a timeout result. Before each test, cached preferences and singletons are
 * cleared by reflection and a user holding a fresh server token is logged in. Extra room members
 * are separate XMPP clients joined with their own tokens, and say attaches the same sender
 * extension the app reads.
 */
package com.milazo.scapp.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.ChatHisMsg;
import com.milazo.scapp.model.APIV2.SCChatMessage;
import com.milazo.scapp.model.APIV2.SCHotInfo;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.homefrags.hot.HotDiscussionGroupChatActivity;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;
import com.milazo.scapp.util.PrefUtils;
import com.milazo.scapp.util.chat.GroupChatManager;
import com.milazo.scapp.util.chat.MessageSenderExtension;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

/** Hot-topic group chat against Prosody (stubs/services/prosody/start) and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    static final String ME = "b2000000000000000000000000000003";       // 小明
    static final String OTHER = "b2000000000000000000000000000005";    // 小红
    static StubServer server;

    @BeforeClass
    public static void startServices() throws Exception {
        // Starts the XMPP service only when nothing answers on its port, and fails if the start
        // script exits non-zero.
        if (!reachable()) {
            assertEquals(0, new ProcessBuilder("stubs/services/prosody/start").inheritIO().start().waitFor());
        }
        // Points the JVM's TLS trust at the truststore under target/services/prosody, since every
        // connection here requires TLS.
        System.setProperty("javax.net.ssl.trustStore", new File("target/services/prosody/truststore.jks").getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // Port 0 lets the server take a free port, which port() reads back.
        server = StubServer.start(0, Paths.get("stubs/server/seed.json"));
        server.setQuiet(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static boolean reachable() {
        try (Socket s = new Socket()) {
            // A 500 ms connect timeout keeps the check short when nothing is listening.
            s.connect(new InetSocketAddress("localhost", 5222), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Before
    public void signIn() throws Exception {
        String base = "http://localhost:" + server.port();
        // The static base URLs are pointed at this run's port so the app's HTTP calls reach this
        // server.
        SCApplication.appBaseUrl = base + "/app";
        SCApplication.authUrl = base + "/auth";
        // Nulling these static fields keeps cached preference objects and singletons from an
        // earlier test from being reused.
        for (String name : new String[]{"configPrefs", "loginConfigPrefs", "followPrefs", "leadPrefs"}) {
            setStatic(PrefUtils.class, name, null);
        }
        setStatic(SCUserManager.class, "userManager", null);
        setStatic(GroupChatManager.class, "instance", null);
        SCUserInfo user = new SCUserInfo();
        user.setGuid(ME);
        user.setNickname("小明");
        user.setToken(token(ME));
        // Expiry is in seconds, one hour past now.
        user.setExpiryTime(System.currentTimeMillis() / 1000 + 3600);
        SCUserManager.getInstance().login(user);
    }

    static String token(String guid) {
        // Each call opens a new session in server state, so each call yields a new token.
        return server.withState(st -> st.newSession(st.users.get(guid)).token);
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Twice the account helpers' limit, 500 rounds of about 20 ms each, because chat traffic
        // passes through the XMPP server.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Opens the first hot room from the hot page, as a tap on it does. */
    static ActivityController<HotDiscussionGroupChatActivity> openRoom() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The grid exists only once the hot page is built, and its first item is usable only after
        // its name has loaded.
        waitFor(() -> main.findViewById(R.id.gv_hot) != null);
        GridView grid = main.findViewById(R.id.gv_hot);
        waitFor(() -> grid.getChildCount() > 0 && ((SCHotInfo) grid.getItemAtPosition(0)).getName() != null);
        // Clicks the chat area inside the first cell, the view a user taps.
        grid.getChildAt(0).findViewById(R.id.rl_item_chat).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The first hot item must be carfans, the room that member joins.
        assertEquals("carfans", ((SCHotInfo) open.getExtras().getParcelable("SCHOTCHATKEY")).getName());
        // Returns the controller so tests can drive pause, stop and destroy themselves.
        return Robolectric.buildActivity(HotDiscussionGroupChatActivity.class, open).setup();
    }

    static boolean shows(ListView list, String content) {
        for (int i = 0; i < list.getCount(); i++) {
            // Compares content exactly; each item of these lists is a ChatHisMsg.
            if (content.equals(((ChatHisMsg) list.getItemAtPosition(i)).getContent())) {
                return true;
            }
        }
        return false;
    }

    /** A second chat client: the user's guid and current token, in the room under its guid. */
    static MultiUserChat member(String guid, List<Message> received) throws Exception {
        XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain("localhost").setHost("localhost").setPort(5222)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build());
        // Logs in with the guid as user name and a fresh session token as password.
        c.connect().login(guid, token(guid), Resourcepart.from("test"));
        MultiUserChat muc = MultiUserChatManager.getInstanceFor(c).getMultiUserChat(JidCreate.entityBareFrom("carfans@conference.localhost"));
        muc.addMessageListener(received::add);
        // Joins with the guid as nickname and asks for no history, so the listener only collects
        // messages sent after joining.
        muc.join(muc.getEnterConfigurationBuilder(Resourcepart.from(guid)).requestMaxStanzasHistory(0).build());
        return muc;
    }

    @Test
    public void sentMessageReachesOtherMemberWithSenderName_andComesBackInHistory() throws Exception {
        List<Message> received = new CopyOnWriteArrayList<>();
        MultiUserChat other = member(OTHER, received);
        ActivityController<HotDiscussionGroupChatActivity> room = openRoom();
        ListView comments = room.get().findViewById(R.id.lv_comments);
        waitFor(() -> shows(comments, "大家好"));

        room.get().findViewById(R.id.tv_to_edit_comment).performClick();
        // Idling lets the dialog fragment's transaction run, so the fragment can be found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((EditCommentDialogFragment) room.get().getSupportFragmentManager()
                .findFragmentByTag(EditCommentDialogFragment.TAG)).getDialog();
        ((EditText) dialog.findViewById(R.id.edt_input_comment)).setText("小明来了 & 问好");
        // The text includes an ampersand, which has to survive XML escaping on the way to the
        // other member and back into the list.
        dialog.findViewById(R.id.tv_send).performClick();

        waitFor(() -> received.stream().anyMatch(m -> "小明来了 & 问好".equals(m.getBody())));
        Message m = received.stream().filter(x -> "小明来了 & 问好".equals(x.getBody())).findFirst().get();
        // The extension holds a JSON object, whose display-name key must carry the nickname the
        // app logged in with.
        String sender = ((MessageSenderExtension) m.getExtension("msgext", "xmpp:msgext:extension")).getSenderName();
        assertEquals("小明", new JSONObject(sender).getString("msgextdisplayname"));
        waitFor(() -> shows(comments, "小明来了 & 问好"));
        ((XMPPTCPConnection) other.getXmppConnection()).disconnect();

        // Destroying the first screen means the reopened one can only show the message by loading
        // it as history.
        room.pause().stop().destroy();
        ListView history = openRoom().get().findViewById(R.id.lv_comments);
        waitFor(() -> shows(history, "小明来了 & 问好"));
    }

    /** Sends as a member, with the sender extension the app reads. */
    static void say(MultiUserChat muc, String guid, String name, String text) throws Exception {
        Message m = new Message();
        m.setBody(text);
        MessageSenderExtension ext = new MessageSenderExtension();
        JSONObject sender = new JSONObject();
        // Time is in whole seconds, and the header is left empty.
        sender.put("msgexttime", String.valueOf(System.currentTimeMillis() / 1000));
        sender.put("msgextsender", guid);
        sender.put("msgextdisplayname", name);
        sender.put("msgextheader", "");
        ext.setSenderName(sender.toString());
        m.addExtension(ext);
        muc.sendMessage(m);
    }

    @Test
    public void housekeeperMessagesGoToTheUpperList_othersToTheLower() throws Exception {
        ActivityController<HotDiscussionGroupChatActivity> room = openRoom();
        ListView admin = room.get().findViewById(R.id.lv_admin);
        ListView comments = room.get().findViewById(R.id.lv_comments);
        waitFor(() -> shows(comments, "大家好"));
        // Messages from this guid are expected only in the admin list, and messages from any other
        // sender only in the comments list.
        MultiUserChat keeper = member("53e2491499fc4f80b9e369acf5ed9de1", new CopyOnWriteArrayList<>());
        MultiUserChat other = member(OTHER, new CopyOnWriteArrayList<>());
        say(keeper, "53e2491499fc4f80b9e369acf5ed9de1", "米拉佐官方", "今晚八点开播");
        say(other, OTHER, "小红", "收到");
        waitFor(() -> shows(admin, "今晚八点开播") && shows(comments, "收到"));
        // Each message must appear in one list only.
        assertTrue(!shows(comments, "今晚八点开播") && !shows(admin, "收到"));
        ((XMPPTCPConnection) keeper.getXmppConnection()).disconnect();
        ((XMPPTCPConnection) other.getXmppConnection()).disconnect();
        room.pause().stop().destroy();
    }

    @Test
    public void noRoomMessageWithinTheJoinTimeMeansTimeout() throws Exception {
        // A socket that accepts connections but never replies, so only the timeout can end the
        // join; try-with-resources closes it afterwards.
        try (ServerSocket silent = new ServerSocket(0)) {
            GroupChatManager chat = GroupChatManager.getInstance(RuntimeEnvironment.getApplication());
            // The connection and its timeout are private fields, set by reflection to aim the
            // manager at the silent socket with a 1000 ms limit.
            Field connection = GroupChatManager.class.getDeclaredField("connection");
            connection.setAccessible(true);
            connection.set(chat, new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain("localhost").setHost("localhost").setPort(silent.getLocalPort())
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required).build()));
            Field timeout = GroupChatManager.class.getDeclaredField("connectTimeout");
            timeout.setAccessible(true);
            timeout.set(chat, 1000);
            List<String> results = new CopyOnWriteArrayList<>();
            chat.enterRoom("carfans", new GroupChatManager.GroupChatListener() {
                public void onStateChanged(Boolean connected) {
                }

                public void onResult(Boolean ok, String text) {
                    // Each result is stored as "ok text", so one string comparison checks both
                    // values.
                    results.add(ok + " " + text);
                }

                public void onMessage(SCChatMessage message) {
                }
            });
            waitFor(() -> !results.isEmpty());
            // The first result must be a failure carrying the login-timeout text.
            assertEquals("false 登录超时", results.get(0));
        }
    }
}
