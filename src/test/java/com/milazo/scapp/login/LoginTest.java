/*
 * Drives the sign-in screens end to end against the test server inherited from ServerTest, then
 * reads that server's state back to confirm what the app sent. A tap only queues an intent here,
 * and next pops that intent and builds the screen it names, so each step of a flow is a tap, then
 * next, then typing into the new screen. waitFor runs the main looper between checks because
 * replies reach the app through it. The static helpers are also used by the other test classes.
 */
package com.milazo.scapp.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.account.SCAccountSettingsActivity;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.milazo.scapp.ui.controller.login.SCPasswordActivity;
import com.milazo.scapp.ui.controller.login.SCPasswordResetActivity;
import com.milazo.scapp.ui.controller.login.SCSMSAuthActivity;
import com.milazo.scapp.ui.view.DialogMsgCodeForLogin;
import com.milazo.scapp.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

public class LoginTest extends ServerTest {

    /** Drops the user manager as a restart would; the next use loads the user from the database. */
    static void resetUserManager() throws Exception {
        setStatic(SCUserManager.class, "userManager");
    }

    /** Runs the main looper until done holds (asked once a round: done may take what it checks). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // ok keeps the last answer of done, so the assert reports whether the final check passed.
        // With 250 rounds of idling plus a 20 ms sleep, a condition gets about five seconds of
        // real time.
        boolean ok = false;
        for (int i = 0; i < 250 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(ok);
    }

    /** Waits for the screen to open the next one and starts it as the system would. */
    static <T extends Activity> T next(Class<T> cls) throws InterruptedException {
        // The one-slot array lets the lambda hand out the intent it popped, since a lambda cannot
        // assign a local variable.
        Intent[] intent = new Intent[1];
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The check consumes the intent, so a wrong screen fails here instead of leaving a stale
        // intent for a later next call.
        assertEquals(cls.getName(), intent[0].getComponent().getClassName());
        // Building with the popped intent keeps its extras, such as pageType, just as the real
        // start would.
        return Robolectric.buildActivity(cls, intent[0]).setup().get();
    }

    /**
     * setText runs the field's text watchers, so the screen sees the value as typed input.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tap(Activity a, int id) {
        // performClick runs the listener on the test thread; a request it starts still needs the
        // looper to run before its reply is handled.
        a.findViewById(id).performClick();
    }

    @Test
    public void newPhoneRegistersWithSmsCodeAndIsLoggedIn() throws Exception {
        SCLoginActivity login = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        type(login, R.id.input_phone, "13900000011");
        tap(login, R.id.btn_next);
        SCSMSAuthActivity sms = next(SCSMSAuthActivity.class);
        waitFor(() -> server.lastSmsCode("13900000011") != null);
        // Enters a code that is sure to differ from the one sent: if the server sent 000000 the
        // wrong code is 111111, otherwise it is 000000. That makes the rejection toast below
        // certain.
        type(sms, R.id.input_authcode, "000000".equals(server.lastSmsCode("13900000011")) ? "111111" : "000000");
        tap(sms, R.id.btn_next);
        waitFor(() -> getString(R.string.error_auth_code).equals(ShadowToast.getTextOfLatestToast()));
        type(sms, R.id.input_authcode, server.lastSmsCode("13900000011"));
        tap(sms, R.id.btn_next);
        SCPasswordActivity pwd = next(SCPasswordActivity.class);
        type(pwd, R.id.input_pwd, "abcdef");
        tap(pwd, R.id.btn_next);
        // This is checked without waiting, so the too-weak password is refused by the click itself
        // and not by a server reply.
        assertEquals(getString(R.string.tips_limit_pwd), ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.input_pwd, "abc12345");
        tap(pwd, R.id.btn_next);
        // Only a strong enough password registers the account; the user manager reports logged in
        // once that reply is handled.
        waitFor(() -> SCUserManager.getInstance().isLogin());
        assertEquals("13900000011", SCUserManager.getInstance().getUserInfo().getPhone());
        // Besides the app's own state, the server must now hold a user for the number, which shows
        // the registration really reached it.
        assertTrue(server.state().userByPhone("13900000011") != null);
    }

    @Test
    public void passwordLoginShowsWrongPasswordThenLogsInAndIsKeptAcrossRestart() throws Exception {
        SCLoginActivity login = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        type(login, R.id.input_phone, "13800000003");
        tap(login, R.id.btn_next);
        SCPasswordActivity pwd = next(SCPasswordActivity.class);
        type(pwd, R.id.input_pwd, "wrong123");
        tap(pwd, R.id.btn_next);
        waitFor(() -> getString(R.string.error_password).equals(ShadowToast.getTextOfLatestToast()));
        type(pwd, R.id.input_pwd, "test123");
        tap(pwd, R.id.btn_next);
        waitFor(() -> SCUserManager.getInstance().isLogin());
        // After the restart the guid comes from what login stored, which proves the session
        // outlives the in-memory user manager.
        resetUserManager();
        assertEquals("b2000000000000000000000000000003", SCUserManager.getInstance().getUserInfo().getGuid());
    }

    @Test
    public void loginAfter412AsksForSmsCodeFirst() throws Exception {
        // Sets the phone and opens the password screen with pageType 0, as the login screen would,
        // which skips the phone step.
        SCUserManager.getInstance().setTempUserLoginPhone("13800000004");
        SCPasswordActivity pwd = Robolectric.buildActivity(SCPasswordActivity.class,
                new Intent().putExtra("pageType", 0)).setup().get();
        type(pwd, R.id.input_pwd, "safe1234");
        tap(pwd, R.id.btn_next);
        // The first attempt only produces the server's toast asking for an SMS code; it does not
        // log in.
        waitFor(() -> "需要短信验证码验证".equals(ShadowToast.getTextOfLatestToast()));
        type(pwd, R.id.input_pwd, "safe1234");
        tap(pwd, R.id.btn_next);
        // This is read right after the second tap without waiting, so the code dialog opens within
        // the click and not after another reply.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogMsgCodeForLogin);
        // The dialog asks the server for a code on its own; the test waits for that code and types
        // it into the dialog's own field.
        waitFor(() -> server.lastSmsCode("13800000004") != null);
        ((EditText) dialog.findViewById(R.id.input_authcode)).setText(server.lastSmsCode("13800000004"));
        dialog.findViewById(R.id.btn_next).performClick();
        waitFor(() -> SCUserManager.getInstance().isLogin());
    }

    @Test
    public void phoneWithoutPasswordSetsOneBySmsCode() throws Exception {
        SCLoginActivity login = Robolectric.buildActivity(SCLoginActivity.class).setup().get();
        type(login, R.id.input_phone, "13800000002");
        tap(login, R.id.btn_next);
        SCSMSAuthActivity sms = next(SCSMSAuthActivity.class);
        waitFor(() -> server.lastSmsCode("13800000002") != null);
        type(sms, R.id.input_authcode, server.lastSmsCode("13800000002"));
        tap(sms, R.id.btn_next);
        SCPasswordActivity pwd = next(SCPasswordActivity.class);
        type(pwd, R.id.input_pwd, "newpw123");
        tap(pwd, R.id.btn_next);
        waitFor(() -> SCUserManager.getInstance().isLogin());
        // The server stores the password as sent, so this comparison shows the SMS flow set the
        // password rather than only logging in.
        assertEquals("newpw123", server.state().userByPhone("13800000002").password);
    }

    @Test
    public void loggedInUserChangesPasswordWithSmsCode() throws Exception {
        logIn("13800000005", "hong888");
        SCPasswordResetActivity reset = Robolectric.buildActivity(SCPasswordResetActivity.class).setup().get();
        // A code has to be requested before it can be read from the server.
        tap(reset, R.id.btn_resend_authcod);
        waitFor(() -> server.lastSmsCode("13800000005") != null);
        type(reset, R.id.editTextAuthCode, server.lastSmsCode("13800000005"));
        type(reset, R.id.editTextNewPwd, "hong999a");
        // The title bar's right-hand control submits the change; the screen has no separate button
        // id for it.
        reset.titleBar.right_click_large_bg.performClick();
        waitFor(() -> getString(R.string.tips_modify_successed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("hong999a", server.state().userByPhone("13800000005").password);
    }

    @Test
    public void accountTabShowsLoginEntryThenTheSignedInUser() throws Exception {
        // Tab extra 3 opens the account tab. While nobody is signed in, its first list row is the
        // header with the login button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 3)).setup().get();
        ListView list = main.findViewById(R.id.listview_account);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.btn_login).getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Pops the login screen's intent so it does not linger; the sign-in itself goes through
        // logIn.
        next(SCLoginActivity.class);
        logIn("13800000003", "test123");
        // Idling lets the account list react to the login before its header row is read again.
        shadowOf(Looper.getMainLooper()).idle();
        View header = list.getChildAt(0);
        assertEquals(View.GONE, header.findViewById(R.id.btn_login).getVisibility());
        assertEquals("小明", ((TextView) header.findViewById(R.id.nick_name)).getText().toString());
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        String token = logIn("13800000001", "milazo2024");
        SCAccountSettingsActivity settings = Robolectric.buildActivity(SCAccountSettingsActivity.class).setup().get();
        // Logout asks for confirmation first; the dialog's positive button carries it out.
        tap(settings, R.id.btn_logout);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The local logout is complete after one idle, while the server's revoke arrives later and
        // is waited for below.
        assertFalse(SCUserManager.getInstance().isLogin());
        waitFor(() -> server.state().sessions.get(token).revoked);
        // The phone stays stored under currentUserKey after logout.
        assertEquals("13800000001", PrefUtils.getObject(settings, PrefUtils.currentUserKey));
    }

    /** Signs in through the password screen and returns the session token. */
    static String logIn(String phone, String password) throws Exception {
        // Uses the same shortcut as the SMS-challenge test: set the phone, then open the password
        // screen with pageType 0. The returned token lets callers find the session on the server.
        SCUserManager.getInstance().setTempUserLoginPhone(phone);
        SCPasswordActivity pwd = Robolectric.buildActivity(SCPasswordActivity.class,
                new Intent().putExtra("pageType", 0)).setup().get();
        type(pwd, R.id.input_pwd, password);
        tap(pwd, R.id.btn_next);
        waitFor(() -> SCUserManager.getInstance().isLogin());
        return SCUserManager.getInstance().getZhicheToken();
    }

    /**
     * Strings come from the app's own resources, so assertions match whatever text the app shows.
     */
    static String getString(int id) {
        return SCApplication.getSharedApp().getString(id);
    }
}
