/*
 * The server is started on a free port (port 0) from the seed file, shared by every test of the
 * subclass and stopped after the last one. Before each test, external storage reports mounted, the
 * listed static fields are set to null, and every base URL of the app is rewritten to a path under
 * the server's address.
 */
package com.milazo.scapp;

import android.os.Environment;

import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;

import stubs.server.StubServer;

/**
 * The stand-in server, started once for a test class. Before each test the app's static state is
 * reset (Robolectric gives each test a new app, but static fields keep the last test's prefs and
 * user) and its addresses point at the server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    /**
     * Public and static so tests can read the server's state and address directly.
     */
    public static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0, Paths.get("stubs/server/seed.json"));
        server.setQuiet(true);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAtServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // as a phone has it
        freshStatics();
        pointAt(server.baseUrl());
    }

    public static void pointAt(String base) {
        SCApplication.appBaseUrl = base + "/app";
        SCApplication.authUrl = base + "/auth";
        SCApplication.accPointsUrl = base + "/points";
        SCApplication.h5Url = base + "/h5";
        // Each service of the app gets its own path prefix on the one server: a base B gives
        // B/app, B/auth, B/points, B/h5 and B/app/upload/image.
        SCApplication.imageUploadUrl = base + "/app/upload/image";
    }

    public static void freshStatics() throws Exception {
        setStatic(SCUserManager.class, "userManager");
        // The field names must match the declarations exactly; a renamed field throws
        // NoSuchFieldException and fails every test of the class.
        setStatic(PrefUtils.class, "configPrefs", "loginConfigPrefs", "followPrefs", "leadPrefs");
    }

    public static void setStatic(Class<?> cls, String... names) throws Exception {
        for (String name : names) {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            // The target is null because the fields are static. A primitive or static final field
            // would throw here instead of being cleared.
            f.set(null, null);
        }
    }
}
