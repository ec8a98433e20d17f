/*
 * Signs a user in and feeds the resulting start intents to an MQTTService built by hand. Another
 * account then comments on that user's post through the server's HTTP API, and the notification
 * manager is polled until the comment text appears. After logout the same steps must produce no
 * notification within a shorter window.
 */
package com.milazo.scapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.mqtt.MQTTService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;


/** Push notifications through Mosquitto (started by stubs/services/start brokers). */
public class PushTest extends ServerTest {
    /**
     * Built directly rather than started by the system, so intents reach it only through
     * deliverServiceIntents.
     */
    private MQTTService service;

    /** Hands the service the start requests that the app made, one at a time as the system would. */
    private void deliverServiceIntents(Application app) throws InterruptedException {
        // Advances the main looper 600 ms of virtual time so delayed posts from login or logout
        // run before the queued start requests are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Real time passes after each intent, unlike the virtual time above, so work the
            // service does in the background can progress before the next intent.
            service.onStartCommand(intent, 0, 1);
            Thread.sleep(1000);
        }
    }

    /** User 13800000003 comments on post 502 of user ...05 through the server's API. */
    private void commentAsOtherUser(String text) throws Exception {
        // Encoded the way PasswordEncryptUtil encodes passwords: Base64 without line wrapping.
        String password = android.util.Base64.encodeToString("test123".getBytes(), android.util.Base64.NO_WRAP);
        String login = post("/auth/auth/center/v1/phone/login", null,
                "{\"phone\":\"13800000003\",\"password\":\"" + password + "\",\"type\":0}");
        // The token sits under businessObj in the login reply; a reply without it throws
        // JSONException and fails the test.
        String token = new org.json.JSONObject(login).getJSONObject("businessObj").getString("token");
        post("/app/milazo/app/v1/posts/comments", token, "{\"targetId\":502,\"content\":\"" + text + "\",\"type\":0}");
    }

    private String post(String path, String token, String body) throws Exception {
        // Goes straight to the server, outside the app's network code, so the comment comes from a
        // different account than the one signed in to the app.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("Authorization", token);
        }
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // For a reply status of 400 or more getInputStream throws, which fails the test at this
        // step.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Comments until the notification shows (the service connects in the background). */
    private Notification commentUntilNotified(String text, long millis) throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Each pass posts one comment and then polls for about a second (10 × 100 ms), so a 15000
        // ms window can post roughly 15 comments before giving up with null.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            commentAsOtherUser(text);
            for (int i = 0; i < 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
                List<Notification> shown = shadowOf(manager).getAllNotifications();
                for (Notification n : shown) {
                    // Matched by the text, so notifications for other texts do not count.
                    // String.valueOf turns a missing text into the string null instead of
                    // throwing.
                    if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text)) {
                        return n;
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void signedInUserIsNotifiedOfAComment_andNotAfterLogout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(MQTTService.class).create().get();
        SCUserInfo user = new SCUserInfo();
        // Must be the owner of post 502, the post commentAsOtherUser comments on, or no
        // notification is meant for this user.
        user.setGuid("b2000000000000000000000000000005");
        user.setToken("token");
        // Expiry is in seconds, hence the division by 1000; it is set one hour from now.
        user.setExpiryTime(System.currentTimeMillis() / 1000 + 3600);
        SCUserManager.getInstance().login(user);
        deliverServiceIntents(app);

        Notification shown = commentUntilNotified("first", 15000);
        assertTrue("no notification", shown != null);
        // The title must be the commenting account's display name.
        assertEquals("小明", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));

        SCUserManager.getInstance().logout();
        deliverServiceIntents(app);
        // A shorter 3000 ms window in which each pass still posts a comment. null means no
        // notification with this text appeared after logout.
        assertEquals(null, commentUntilNotified("second", 3000));
    }
}
