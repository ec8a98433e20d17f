/*
 * Runs without the server. It finds the package's single launcher activity, starts it, lets 1.6 s
 * of looper time pass, and checks that it starts MainActivity and finishes itself. MainActivity is
 * then built from that same intent, and its bottom navigation must have four tabs, with the first
 * and last titled from tab_news and tab_account.
 */
package com.milazo.scapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.Menu;

import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithItsTabs() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launch, 0);
        // Exactly one launcher entry is required; with two, the activity chosen as the start
        // screen would depend on the order.
        assertEquals(1, launchers.size());
        assertTrue(RuntimeEnvironment.getApplication() instanceof SCApplication);

        // The class name comes from the manifest, so the test follows whichever activity is
        // declared as launcher.
        Class<? extends Activity> splashClass = Class.forName(launchers.get(0).activityInfo.name)
                .asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(splashClass, launch).setup().get();
        // 1600 ms of virtual time must cover the start screen's delay. If no activity has been
        // started by then, getNextStartedActivityForResult returns null and the .intent access
        // throws NullPointerException.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // setup runs create, start, resume and visible, so the navigation view is inflated before
        // it is read.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Menu tabs = ((BottomNavigationView) main.findViewById(R.id.navigation)).getMenu();
        assertEquals(4, tabs.size());
        assertEquals(main.getString(R.string.tab_news), tabs.getItem(0).getTitle().toString());
        assertEquals(main.getString(R.string.tab_account), tabs.getItem(3).getTitle().toString());
    }
}
