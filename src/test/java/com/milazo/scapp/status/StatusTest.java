package com.milazo.scapp.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.util.PrefUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubs.server.State;
import stubs.server.StubServer;

/** The users' statuses ("Jier"): list, like, comment, delete, post with pictures, report. */
@RunWith(RobolectricTestRunner.class)
public class StatusTest {
    static final String ME = "b2000000000000000000000000000003";
    static StubServer server;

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
    public void signIn() throws Exception {
        String base = "http://localhost:" + server.port();
        SCApplication.appBaseUrl = base + "/app";
        SCApplication.authUrl = base + "/auth";
        SCApplication.accPointsUrl = base + "/points";
        for (String name : new String[]{"configPrefs", "loginConfigPrefs", "followPrefs", "leadPrefs"}) {
            clearStatic(PrefUtils.class, name);
        }
        clearStatic(SCUserManager.class, "userManager");
        SCUserInfo user = new SCUserInfo();
        user.setGuid(ME);
        user.setNickname("小明");
        user.setToken(server.withState(st -> st.newSession(st.users.get(ME)).token));
        user.setExpiryTime(System.currentTimeMillis() / 1000 + 3600);
        SCUserManager.getInstance().login(user);
    }

    static void clearStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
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

    static ListView statusList(MainActivity main) throws InterruptedException {
        waitFor(() -> main.findViewById(R.id.lv_jierstatus) != null);
        ListView list = ((RefreshableListView) main.findViewById(R.id.lv_jierstatus)).getRefreshableView();
        waitFor(() -> list.getCount() > 0 && ((SCJierStatus) list.getItemAtPosition(list.getHeaderViewsCount())).getStatusId() > 0);
        return list;
    }

    @Test
    public void listShowsSeedStatusesNewestFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = statusList(main);
        int first = list.getHeaderViewsCount();
        assertEquals(503, ((SCJierStatus) list.getItemAtPosition(first)).getStatusId());
        assertEquals("周末自驾游", ((SCJierStatus) list.getItemAtPosition(first + 1)).getContent());
    }
}
