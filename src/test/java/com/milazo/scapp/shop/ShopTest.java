package com.milazo.scapp.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;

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

@RunWith(RobolectricTestRunner.class)
public class ShopTest {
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
        SCApplication.h5Url = base + "/h5";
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

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void shopTabListsSeedGoods() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tab", 1)).setup().get();
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 2);
        int goods = list.getAdapter().getItemCount() - 2;
        assertEquals(server.state().goods.values().stream().filter(g -> g.putaway).count(), goods);
    }
}
