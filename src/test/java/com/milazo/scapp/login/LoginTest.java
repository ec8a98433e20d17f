package com.milazo.scapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.milazo.scapp.ui.controller.login.SCPasswordActivity;
import com.milazo.scapp.ui.controller.login.SCSMSAuthActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/seed.json"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        String base = "http://localhost:" + server.port();
        SCApplication.appBaseUrl = base + "/app";
        SCApplication.authUrl = base + "/auth";
        SCApplication.accPointsUrl = base + "/points";
        Field f = SCUserManager.class.getDeclaredField("userManager");
        f.setAccessible(true);
        f.set(null, null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the screen to open the next one and starts it as the system would. */
    static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        Intent[] intent = new Intent[1];
        waitFor(() -> intent[0] != null
                || (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void newPhoneRegistersWithSmsCodeAndIsLoggedIn() throws Exception {
        SCLoginActivity login = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        type(login, R.id.input_phone, "13900000011");
        tap(login, R.id.btn_next);
        SCSMSAuthActivity sms = next(SCSMSAuthActivity.class);
        waitFor(() -> server.lastSmsCode("13900000011") != null);
        type(sms, R.id.input_authcode, "000000".equals(server.lastSmsCode("13900000011")) ? "111111" : "000000");
        tap(sms, R.id.btn_next);
        waitFor(() -> getString(R.string.error_auth_code).equals(ShadowToast.getTextOfLatestToast()));
        type(sms, R.id.input_authcode, server.lastSmsCode("13900000011"));
        tap(sms, R.id.btn_next);
        SCPasswordActivity pwd = next(SCPasswordActivity.class);
        type(pwd, R.id.input_pwd, "abcdef");
        tap(pwd, R.id.btn_next);
        assertEquals(getString(R.string.tips_limit_pwd), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.input_pwd, "abc12345");
        tap(pwd, R.id.btn_next);
        waitFor(() -> SCUserManager.getInstance().isLogin());
        assertEquals("13900000011", SCUserManager.getInstance().getUserInfo().getPhone());
        assertTrue(server.state().userByPhone("13900000011") != null);
    }

    static String getString(int id) {
        return SCApplication.getSharedApp().getString(id);
    }
}
