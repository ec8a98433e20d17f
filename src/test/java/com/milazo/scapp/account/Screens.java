/*
 * Gives the account tests their shared steps: signing in through the real login request, polling
 * the main looper until a condition holds, and building screens as the system would start them.
 * waitFor underlies both signIn and next, so every wait has the same bounded limit and fails the
 * test by assertion instead of hanging.
 */
package com.milazo.scapp.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.peltelix.network.parse.parse.json.JsonParseHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;


/** Shared steps of the account tests: signing in, waiting, driving screens. */
class Screens {
    /** Signs in the way the password screen does: login request, then SCUserManager.login. */
    static SCUserInfo signIn(String phone, String password) throws Exception {
        // A one-slot array lets the callback hand out the parsed user; null means the login has
        // not answered yet.
        SCUserInfo[] user = new SCUserInfo[1];
        ApiManager.getInstance().userLogin(RuntimeEnvironment.getApplication(), phone, password, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                // The parent call runs first, then the business object is parsed and made the
                // logged-in user.
                super.onConnectFinishParserResult(result);
                try {
                    user[0] = new JsonParseHelper().doParse(result.getBusinessObj(), SCUserInfo.class);
                    SCUserManager.getInstance().login(user[0]);
                } catch (Exception e) {
                    // Wrapped because the callback method cannot throw checked exceptions.
                    throw new RuntimeException(e);
                }
            }
        });
        waitFor(() -> user[0] != null);
        return user[0];
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms looper time plus 20 ms real sleep, about 5 s of wall time,
        // so both main-thread work and background threads get to run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checked once more after the loop, so a condition that never held fails here.
        assertTrue(done.getAsBoolean());
    }

    /** The next screen the app started, started as the system would. */
    static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        Intent[] intent = new Intent[1];
        // The intent is taken at most once and then kept, because getNextStartedActivity removes
        // it from the application's queue.
        waitFor(() -> intent[0] != null
                || (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setClass makes the intent explicit for the screen being built.
        return Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls)).setup().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
