/*
 * Static helpers shared by the shop tests, all working on the inherited `server` and its in-memory
 * `state()`. `signIn` must run before any screen that needs a user: it logs the user into
 * `SCUserManager` with a session that the state knows. It also empties that user's cart and
 * addresses and every order, so each test starts from nothing. `byText`, `rowWith` and `tapText`
 * find and tap views by the text they show. `next` takes the activity the current screen started
 * and builds it through Robolectric.
 */
package com.milazo.scapp.shop;

import static org.junit.Assert.assertEquals;
import static com.milazo.scapp.login.LoginTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import stubs.server.State;

/** The stand-in server and the helpers the shop and order tests share. */
public abstract class ShopServer extends ServerTest {

    /**
     * Casts straight to `TextView`, so an id that names another kind of view throws
     * `ClassCastException`, and an id missing from the tree throws `NullPointerException`.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs the seed user in with the given points, as the login screens leave SCUserManager. */
    static State.User signIn(long points) {
        // `points` is written on the same `User` object the state holds, so the balance the app
        // later reads comes from this value.
        State.User u = server.state().userByPhone("13800000001");
        u.points = points;
        // The token and expiry are copied from a new session made in the state, so the app's
        // requests carry a token the state recognises.
        State.Session se = server.state().newSession(u);
        SCUserInfo info = new SCUserInfo();
        info.setGuid(u.guid);
        info.setPhone(u.phone);
        info.setToken(se.token);
        info.setExpiryTime(se.expiryTime);
        SCUserManager.getInstance().login(info);
        // Only this user's cart entries go, and each entry needs a non-null `uid` because `equals`
        // is called on it; the address line calls `equals` on `u.guid` instead, so an address with
        // no `uid` is simply kept.
        server.state().cart.values().removeIf(c -> c.uid.equals(u.guid));
        server.state().addresses.values().removeIf(a -> u.guid.equals(a.uid));
        // Orders are cleared for every user, not only this one.
        server.state().orders.clear();
        return u;
    }

    /**
     * Depth-first, pre-order search that can return the root itself; the text must match exactly,
     * the first match wins, and null means no view in the tree shows it.
     */
    static View byText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the list that shows the text. */
    static View rowWith(RecyclerView list, String text) {
        // Only rows that are laid out as children are searched, so a row scrolled out of view is
        // not found and the call fails with `AssertionError` rather than returning null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (byText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Idling first lets pending layout and binding finish so the view exists; idling after runs
     * work the click posted; a text that nothing shows ends in `NullPointerException`.
     */
    static void tapText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        byText(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sums `num` over all matching entries, so two entries for one SKU add up, and no entry gives
     * 0.
     */
    static long cartNum(State.User u, String skuId) {
        return server.state().cart.values().stream().filter(c -> c.uid.equals(u.guid) && c.skuId.equals(skuId))
                .mapToLong(c -> c.num).sum();
    }

    /** Waits for the screen to open the next one and starts it as the system would. */
    static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        // A one-slot array lets the lambda keep the intent; once it is set, the `||` stops further
        // calls to `getNextStartedActivity`, which removes each intent it returns.
        Intent[] intent = new Intent[1];
        waitFor(() -> intent[0] != null
                || (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Fails if the first activity started since the last read is of another class.
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // `setup()` takes the activity through create, start and resume, so it is visible when
        // returned.
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }
}
