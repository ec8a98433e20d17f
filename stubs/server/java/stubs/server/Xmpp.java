// Stand-in for the app's backend (see StubServer): its chat side, against the XMPP server (Prosody on
// this machine, started by stubs/services/prosody/start). Chat accounts are the users' guids with
// their current token as password: each issued token is written into Prosody's account store
// (internal_plain, data under xmpp.dir, default target/services/prosody). The server also sits in
// every seed room as "stubserver" and keeps each message that passes through the room with its msgext
// sender, so /openfire/history_message answers with what was really said.
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.MultiUserChatManager;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Resourcepart;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

class Xmpp {
    static String host = System.getProperty("xmpp.host", "localhost");
    static File dir = new File(System.getProperty("xmpp.dir", "target/services/prosody"));
    private static final Pattern SENDER = Pattern.compile("<msgsenderext[^>]*>(.*)</msgsenderext>", Pattern.DOTALL);
    private static XMPPTCPConnection observer;

    /** Sets (or resets) the chat password of a user; nothing when Prosody keeps no store here. */
    static void account(String guid, String token) {
        File accounts = new File(dir, "data/" + host.replace(".", "%2e") + "/accounts");
        if (!new File(dir, "data").isDirectory() || guid == null) return;
        try {
            accounts.mkdirs();
            String lua = "return {\n\t[\"password\"] = \"" + token.replace("\\", "\\\\").replace("\"", "\\\"") + "\";\n};\n";
            Files.write(new File(accounts, guid.toLowerCase() + ".dat").toPath(), lua.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            System.err.println("chat account " + guid + " not written: " + e.getMessage());
        }
    }

    /** Joins every room of the state (which makes the seed's rooms in Prosody) and records their messages; a
     * newer server's state takes over from an older one in the same process. */
    static synchronized void watchRooms(State st) {
        if (!reachable()) return;
        if (observer != null) observer.disconnect();
        observer = null;
        try {
            String password = UUID.randomUUID().toString();
            account("stubserver", password);
            XMPPTCPConnection c = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(host).setHost(host).setPort(5222)
                    .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                    .setCustomSSLContext(sslContext()).setConnectTimeout(5000).build());
            c.connect().login("stubserver", password, Resourcepart.from("server"));
            for (State.Room room : st.rooms.values()) {
                MultiUserChat muc = MultiUserChatManager.getInstanceFor(c)
                        .getMultiUserChat(JidCreate.entityBareFrom(room.name + "@conference." + host));
                muc.addMessageListener(m -> record(st, room, m));
                muc.join(muc.getEnterConfigurationBuilder(Resourcepart.from("stubserver")).requestMaxStanzasHistory(0).build());
            }
            observer = c;
        } catch (Exception e) {
            System.err.println("chat rooms not watched: " + e);
        }
    }

    private static void record(State st, State.Room room, Message m) {
        ExtensionElement ext = m.getExtension("msgext", "xmpp:msgext:extension");
        Matcher sender = ext == null ? null : SENDER.matcher(ext.toXML(null));
        if (m.getBody() == null || sender == null || !sender.find()) return;
        JsonObject o = JsonParser.parseString(sender.group(1).replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")).getAsJsonObject();
        synchronized (st) {
            State.ChatMsg msg = new State.ChatMsg();
            msg.messageid = st.nextId();
            msg.userGuid = o.has("msgextsender") ? o.get("msgextsender").getAsString() : null;
            msg.content = m.getBody();
            long secs = o.has("msgexttime") ? Long.parseLong(o.get("msgexttime").getAsString()) : State.nowSec();
            msg.creationdate = Json.dateTime(secs * 1000);
            msg.housekeeper = room.housekeepers.contains(msg.userGuid);
            room.messages.add(msg);
        }
    }

    private static boolean reachable() {
        try (Socket s = new Socket()) {
            s.connect(new InetSocketAddress(host, 5222), 500);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        try (InputStream in = new FileInputStream(new File(dir, "truststore.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        return ctx;
    }
}
