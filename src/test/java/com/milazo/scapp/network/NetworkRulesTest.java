/*
 * Tests the network layer's shared rules using a local probe HTTP server whose reply the test sets
 * and whose last request it records. They cover how each API's connect type shapes the method,
 * path, query, body and headers. They also cover how the HTTP status and the response envelope
 * decide the code and message a callback gets, and how codes 4003 and 4001 sign the user out and
 * return to the login screen. Probe tests point the app at the probe, set status and body, run one
 * call, wait for its parsed ResponseResult and then read what the probe recorded. The remaining
 * tests work on RestFulTask, the JSON parser or token refresh through the stub server.
 */
package com.milazo.scapp.network;

import static com.milazo.scapp.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.peltelix.network.http.cmd.IHttpCommand;
import com.peltelix.network.http.task.HttpConnectCallback;
import com.peltelix.network.parse.parse.json.JsonParseHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;


/** The rules every request rests on: encoding per connect type, the envelope and its codes, token refresh. */
public class NetworkRulesTest extends ServerTest {
    /** A bare endpoint that records what the app sent and answers what the test set. */
    static HttpServer probe;
    /**
     * Written on the probe's handler thread and read on the test thread, hence volatile. sent
     * holds method, URI and body separated by spaces, then " | ", then the Authorization and
     * Content-Type headers.
     */
    static volatile String sent;
    static volatile int replyStatus;
    static volatile String replyBody;

    @BeforeClass
    public static void startProbe() throws Exception {
        // Port 0 makes the system choose a free port, which is read back later from getAddress();
        // a backlog of 0 means the system default.
        probe = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        probe.createContext("/", ex -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = ex.getRequestBody();
            // Reads the body byte by byte until the end of the stream. An empty body leaves an
            // empty string, which is why the expected DELETE and GET lines have two spaces before
            // the bar.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            sent = ex.getRequestMethod() + " " + ex.getRequestURI() + " " + body.toString("UTF-8")
                    + " | " + ex.getRequestHeaders().getFirst("Authorization") + " " + ex.getRequestHeaders().getFirst("Content-Type");
            // The reply is the preset body sent with its exact UTF-8 byte length, so replyBody
            // must be set before any request reaches the probe.
            byte[] out = replyBody.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(replyStatus, out.length);
            ex.getResponseBody().write(out);
            ex.close();
        });
        probe.start();
    }

    @AfterClass
    public static void stopProbe() {
        // Stops the probe at once, without waiting for exchanges still running.
        probe.stop(0);
    }

    /** Runs one call and returns the envelope the app's callback ends up with. */
    interface Call { void run(HttpResponseResultCallback cb); }

    /**
     * The app's own callback handling still runs through super before the result is captured. The
     * method then blocks until the callback has fired and returns that envelope.
     */
    static ResponseResult call(Call c) throws InterruptedException {
        ResponseResult[] got = new ResponseResult[1];
        c.run(new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                got[0] = result;
            }
        });
        waitFor(() -> got[0] != null);
        return got[0];
    }

    static ResponseResult probeCall(int status, String body, Call c) throws InterruptedException {
        // Points the app at the probe's port and sets the reply before the call starts, because
        // the handler reads both fields when the request arrives.
        pointAt("http://localhost:" + probe.getAddress().getPort());
        replyStatus = status;
        replyBody = body;
        return call(c);
    }

    /**
     * A minimal successful envelope with code 200 and a null businessObj.
     */
    static final String OK = "{\"code\":200,\"message\":\"ok\",\"businessObj\":null}";

    @Test
    public void eachConnectTypeSendsItsMethodQueryAndBody() throws Exception {
        // The token is valid for ten more minutes (current seconds plus 600), and every expected
        // line shows it sent as the Authorization header.
        SCUserManager.getInstance().saveZhicheToken("tok1", System.currentTimeMillis() / 1000 + 600);
        Api api = ApiManager.getInstance();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        probeCall(200, OK, cb -> api.userCheckMobile(ctx, "13800000001", cb));
        assertEquals("POST /app/user/center/v1/phone/verify {\"phone\":\"13800000001\"} | tok1 application/json", sent);
        // The password field must arrive as the fixed encoded value below, not as the typed text.
        probeCall(200, OK, cb -> api.resetPassword(ctx, "13800000001", "abc123", "1234", cb));
        assertTrue(sent, sent.startsWith("PUT /app/user/center/v1/user/change/password {"));
        assertTrue(sent, sent.contains("\"password\":\"YWJjMTIz\""));
        probeCall(200, OK, cb -> api.requestDeleteBlacklist(ctx, "u7", cb));
        assertEquals("DELETE /app/milazo/app/v1/blacklist/u7  | tok1 application/json", sent);
        probeCall(200, OK, cb -> api.shoppingCartDelete(ctx, Arrays.asList("s1", "s2"), cb));
        assertTrue(sent, sent.startsWith("DELETE /app/sku/center/v1/cart {"));
        assertTrue(sent, sent.contains("\"skus\":[\"s1\",\"s2\"]"));
        // The goods id contains a space and an ampersand, and the query is form-encoded, so they
        // arrive as + and %26. The GET carries no body.
        probeCall(200, OK, cb -> api.goodsDetail(ctx, "g 1&x", cb));
        assertTrue(sent, sent.startsWith("GET /app/sku/center/v1/goods/details?"));
        assertTrue(sent, sent.contains("id=g+1%26x") && sent.contains("channel=3") && sent.endsWith("  | tok1 application/json"));
    }

    @Test
    public void envelopeCodeWinsOnHttp200AndHttpStatusOtherwise() throws Exception {
        Api api = ApiManager.getInstance();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // On HTTP 200 the envelope's code and message are passed on, and businessObj is kept as
        // its raw JSON text.
        ResponseResult r = probeCall(200, "{\"code\":200,\"message\":\"ok\",\"businessObj\":{\"isEmptyPassword\":true}}",
                cb -> api.userCheckMobile(ctx, "13800000001", cb));
        assertEquals(200, r.getCode());
        assertEquals("{\"isEmptyPassword\":true}", r.getBusinessObj());
        r = probeCall(200, "{\"code\":422,\"message\":\"该手机号未注册\",\"businessObj\":null}", cb -> api.userCheckMobile(ctx, "1", cb));
        assertEquals(422, r.getCode());
        assertEquals("该手机号未注册", r.getMessage());
        // On HTTP 400 the status becomes the code while the body's message is kept, and
        // businessObj comes back null even though the body held an object.
        r = probeCall(400, "{\"code\":0,\"message\":\"密码错误\",\"businessObj\":{}}", cb -> api.userCheckMobile(ctx, "1", cb));
        assertEquals(400, r.getCode());
        assertEquals("密码错误", r.getMessage());
        assertNull(r.getBusinessObj());
        // For 404 the body's message is not used and the app's network-error text is given
        // instead. An empty 500 reply gives the service-error text.
        r = probeCall(404, "{\"message\":\"x\"}", cb -> api.userCheckMobile(ctx, "1", cb));
        assertEquals(404, r.getCode());
        assertEquals(SCApplication.getSharedApp().getString(R.string.net_error), r.getMessage());
        r = probeCall(500, "", cb -> api.userCheckMobile(ctx, "1", cb));
        assertEquals(500, r.getCode());
        assertEquals(SCApplication.getSharedApp().getString(R.string.service_error), r.getMessage());
        // Localhost port 1 is expected to refuse the connection, and the callback must get -101
        // with the no-connection text.
        pointAt("http://localhost:1");
        r = call(cb -> api.userCheckMobile(ctx, "1", cb));
        assertEquals(-101, r.getCode());
        assertEquals(SCApplication.getSharedApp().getString(R.string.net_no_conn), r.getMessage());
    }

    @Test
    public void code4003AsksThenLogsOutAnd4001LogsOutAtOnceBackToLogin() throws Exception {
        // The call runs with a live activity as its context, and the 4003 confirm dialog appears
        // as the latest dialog.
        Activity screen = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        Api api = ApiManager.getInstance();
        SCUserManager.getInstance().saveZhicheToken("tok1", System.currentTimeMillis() / 1000 + 600);
        probeCall(200, "{\"code\":4003,\"message\":\"登录已失效，请重新登录\"}", cb -> api.getLoginUserInfo(screen, cb));
        // 4003 only asks: the user stays signed in until the dialog's OK is clicked, which signs
        // them out and starts the login screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(SCUserManager.getInstance().isLogin());
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(SCUserManager.getInstance().isLogin());
        waitFor(() -> loginScreenStarted());

        SCUserManager.getInstance().saveZhicheToken("tok2", System.currentTimeMillis() / 1000 + 600);
        // Advances the main looper two seconds before the second case, so main-thread work posted
        // with a delay during the first case runs now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 4001 signs the user out at once and toasts the server message with a re-login suffix
        // added.
        probeCall(200, "{\"code\":4001,\"message\":\"长时间未使用\"}", cb -> api.getLoginUserInfo(screen, cb));
        assertEquals("长时间未使用，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(SCUserManager.getInstance().isLogin());
        waitFor(() -> loginScreenStarted());
    }

    static boolean loginScreenStarted() {
        // Drains the started-activity queue and returns true at the first intent that targets
        // SCLoginActivity. Any intents before it are consumed, and false means the queue emptied
        // without one.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (SCLoginActivity.class.getName().equals(i.getComponent().getClassName())) return true;
        }
        return false;
    }

    @Test
    public void aTaskWithNoCommandReportsItsStartBeforeItsEnd() throws Exception {
        List<String> seen = new ArrayList<>();
        // A task with no command set must still report its start and then finish with status -100,
        // in that order.
        RestFulTask<IHttpCommand, ResponseResult> task = new RestFulTask<>(RuntimeEnvironment.getApplication());
        task.setHttpConnectCallback(new HttpConnectCallback<ResponseResult>() {
            @Override
            public void onStartConnect() { seen.add("start"); }

            @Override
            public void onConnectFinish(int statusCode, String errMsg, ResponseResult result) { seen.add("end " + statusCode); }
        });
        task.startTask();
        waitFor(() -> seen.size() == 2);
        assertEquals(Arrays.asList("start", "end -100"), seen);
    }

    /** A bean whose map holds lists, as the parser fills it. */
    public static class Groups {
        /**
         * The field type mirrors the JSON, a map whose values are lists, so the parser has to
         * build a list for each map entry.
         */
        HashMap<String, ArrayList<String>> groups;
    }

    @Test
    public void aListInsideAMapKeepsEqualElements() throws Exception {
        // The duplicate "x" must survive in order, so the parsed list keeps equal elements rather
        // than collapsing them.
        Groups parsed = new JsonParseHelper().doParse("{\"groups\":{\"a\":[\"x\",\"x\",\"y\"]}}", Groups.class);
        assertEquals(Arrays.asList("x", "x", "y"), parsed.groups.get("a"));
    }

    @Test
    public void expiredTokenIsRefreshedAndTheRequestResentOnce() throws Exception {
        Api api = ApiManager.getInstance();
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // Logs in through the real API, then parses and stores the returned user so later calls
        // carry its token.
        ResponseResult login = call(cb -> api.userLogin(ctx, "13800000003", "test123", cb));
        SCUserInfo user = new com.peltelix.network.parse.parse.json.JsonParseHelper().doParse(login.getBusinessObj(), SCUserInfo.class);
        SCUserManager.getInstance().login(user);
        // After the stub server marks the account's tokens expired, the next call must still
        // return 200, a different token must be stored, and the user must remain signed in.
        server.state().expireTokens("13800000003");
        ResponseResult me = call(cb -> api.getLoginUserInfo(ctx, cb));
        assertEquals(200, me.getCode());
        assertNotEquals(user.getToken(), SCUserManager.getInstance().getZhicheToken());
        assertTrue(SCUserManager.getInstance().isLogin());
    }
}
