/*
 * Robolectric tests for the profile, settings, feedback, binding and about screens, each signed in
 * beforehand as the account that xiaoming() reads back from the stub server. A test drives a
 * screen, picks up the screen it started with next(), and acts there. It then hands that screen's
 * result back to the caller with answer(), so the caller's rows update as they would after a real
 * return. Assertions check both the visible row values and the stub server's stored user, feedback
 * and upload records. Tests that change process-wide state, such as ShareSDK's installed client or
 * stored preferences, restore it at the end so later tests start alike.
 */
package com.milazo.scapp.account;

import static com.milazo.scapp.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;
import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.account.SCAboutActivity;
import com.milazo.scapp.ui.controller.account.SCAccountSettingsActivity;
import com.milazo.scapp.ui.controller.account.SCBriefintroductionSettingsActivity;
import com.milazo.scapp.ui.controller.account.SCContactUsActivity;
import com.milazo.scapp.ui.controller.account.SCFeedbackActivity;
import com.milazo.scapp.ui.controller.account.SCLimitVideoAutoBroadcastActivity;
import com.milazo.scapp.ui.controller.account.SCNickNameSettingsActivity;
import com.milazo.scapp.ui.controller.account.SCPersonalInfoActivity;
import com.milazo.scapp.ui.controller.account.binding.SCCheckAccountActivity;
import com.milazo.scapp.ui.controller.account.binding.SCCheckingPasswordActivity;
import com.milazo.scapp.ui.view.SCSexAndBirthChoosePopup;
import com.milazo.scapp.util.AppInfoUtil;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.FileUtils;
import com.milazo.scapp.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import stubs.server.State;

public class AccountSettingsTest extends ServerTest {

    /**
     * Runs before every test, so each one starts signed in and the screens that need a user have
     * one.
     */
    @Before
    public void signInAsXiaoming() throws Exception {
        signIn("13800000003", "test123");
    }

    /**
     * Looks up the live stub-server record by phone number, so values saved by the app are visible
     * here as soon as the server has them.
     */
    private static State.User xiaoming() {
        return server.state().userByPhone("13800000003");
    }

    /** Answers the screen's last request for a result as the started screen did. */
    private static void answer(Activity from, Activity answered) {
        // Finishing first fixes the answered screen's result. receiveResult then finds the request
        // code from the intent the caller started, so the answered screen's own launch intent is
        // passed, and it delivers the recorded result code and intent to the caller's
        // onActivityResult.
        answered.finish();
        Intent request = answered.getIntent();
        shadowOf(from).receiveResult(request, shadowOf(answered).getResultCode(), shadowOf(answered).getResultIntent());
    }

    /**
     * The wheels live in the popup's content view and are looked up by the ids of the popup's
     * layout.
     */
    private static WheelView wheel(SCSexAndBirthChoosePopup popup, int id) {
        return (WheelView) popup.getContentView().findViewById(id);
    }

    /**
     * Each settings row contains an item_desc TextView that shows its current value.
     */
    private static TextView rowValue(Activity a, int row) {
        return (TextView) a.findViewById(row).findViewById(R.id.item_desc);
    }

    @Test
    public void profileIsSavedAndShownAfterReopening() throws Exception {
        // Waits until MainActivity has written the BusinessObj file before the info screen is
        // opened.
        MainActivity main = open(MainActivity.class, new Intent());
        waitFor(() -> FileUtils.readFile(main, "BusinessObj", "BusinessObj") != null);
        SCPersonalInfoActivity info = open(SCPersonalInfoActivity.class, new Intent());
        tap(info, R.id.settings_address);
        // The address picker is the application's latest popup. Clicking the second child of its
        // first group accepts the default selection, which the address row then shows.
        ViewGroup picker = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        assertEquals("北京 北京市 朝阳区", rowValue(info, R.id.settings_address).getText().toString());
        tap(info, R.id.settings_nickname);
        // next() returns the screen the tap started. Saving with the title bar's right button sets
        // its result, and answer() passes that result back to the info screen.
        SCNickNameSettingsActivity nick = next(SCNickNameSettingsActivity.class);
        type(nick, R.id.editTextNickName, "明明");
        nick.titleBar.right_click_large_bg.performClick();
        answer(info, nick);
        tap(info, R.id.settings_brief);
        SCBriefintroductionSettingsActivity brief = next(SCBriefintroductionSettingsActivity.class);
        type(brief, R.id.editTextBrief, "喜欢电动车");
        brief.titleBar.right_click_large_bg.performClick();
        answer(info, brief);
        tap(info, R.id.settings_sex);
        // getInstance(info) returns the popup that the tap opened. Sex wheel index 1 is saved on
        // the server as gender "1" and shows as the female label after reopening.
        SCSexAndBirthChoosePopup popup = SCSexAndBirthChoosePopup.getInstance(info);
        wheel(popup, R.id.wl_sex).setCurrentItem(1);
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        tap(info, R.id.settings_birthday);
        // Year index 10, month index 4 and day index 9 are expected to give the current year minus
        // 10, month 5 and day 10. This assumes the year wheel starts at the current year and
        // counts down, while the month and day wheels start at 1. In year Y, for example, the row
        // shows (Y-10)-5-10.
        wheel(popup, R.id.wl_year).setCurrentItem(10);
        wheel(popup, R.id.wl_month).setCurrentItem(4);
        wheel(popup, R.id.wl_day).setCurrentItem(9);
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        String birthday = (Integer.parseInt(AppUtils.getCurrentYear()) - 10) + "-5-10";
        assertEquals(birthday, rowValue(info, R.id.settings_birthday).getText().toString());

        // Pressing save on the info screen sends everything that was chosen. Once the screen is
        // finishing, the server record must hold the nickname, introduction, gender and birthday.
        info.titleBar.right_click_large_bg.performClick();
        waitFor(info::isFinishing);
        assertEquals("明明", xiaoming().nickname);
        assertEquals("喜欢电动车", xiaoming().introduction);
        assertEquals("1", xiaoming().gender);
        assertEquals(birthday, xiaoming().birthday);

        // Signing in again reloads the user, and the newly opened screen must show the stored
        // nickname, sex label and introduction.
        signIn("13800000003", "test123");
        SCPersonalInfoActivity reopened = open(SCPersonalInfoActivity.class, new Intent());
        assertEquals("明明", rowValue(reopened, R.id.settings_nickname).getText().toString());
        assertEquals("女", rowValue(reopened, R.id.settings_sex).getText().toString());
        assertEquals("喜欢电动车", rowValue(reopened, R.id.settings_brief).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsCroppedUploadedAndKept() throws Exception {
        // Native graphics mode lets the cropped file be decoded as a real image. Storage
        // permission is granted, so the header tap is expected to start the image picker first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SCPersonalInfoActivity info = open(SCPersonalInfoActivity.class, new Intent());
        tap(info, R.id.settings_header);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning a content URI from the picker makes the screen start a crop whose EXTRA_OUTPUT
        // names the file it will read. No crop activity runs here, so the test copies a PNG from
        // the project's resources to that path before returning RESULT_OK.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
        File cut = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Files.copy(Paths.get("src/main/res/mipmap-xhdpi/comment_item_icon_d.png"), cut.toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());

        info.titleBar.right_click_large_bg.performClick();
        waitFor(info::isFinishing);
        // The stored portrait path starts with /files/up/, and the rest of it is the key of the
        // upload record, which must hold bytes. The locally kept user's portrait must end with the
        // same path.
        String url = xiaoming().headPortrait;
        assertTrue(url, url.startsWith("/files/up/"));
        assertTrue(server.state().uploads.get(url.substring("/files/up/".length())).bytes.length > 0);
        assertTrue(SCUserManager.getInstance().getUserInfo().getHeadPortrait().endsWith(url));
    }

    @Test
    public void feedbackIsRefusedWhenEmptyAndHeldWhenSent() throws Exception {
        SCFeedbackActivity feedback = open(SCFeedbackActivity.class, new Intent());
        // Saving with no content must show the input-content tip. After content and contact are
        // typed, the success toast signals the server's answer, and the last stored feedback must
        // hold both fields plus the signed-in phone as accounts.
        feedback.titleBar.right_click_large_bg.performClick();
        assertEquals(feedback.getString(R.string.tips_input_feedback_content), ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.input_content, "视频加载太慢");
        type(feedback, R.id.input_contact, "xm@example.com");
        feedback.titleBar.right_click_large_bg.performClick();
        waitFor(() -> feedback.getString(R.string.tips_successed_feedback).equals(ShadowToast.getTextOfLatestToast()));
        State.Feedback held = server.state().feedback.get(server.state().feedback.size() - 1);
        assertEquals("视频加载太慢", held.content);
        assertEquals("xm@example.com", held.contactWay);
        assertEquals("13800000003", held.accounts);
    }

    @Test
    public void autoplayChoiceIsKeptAndShownInSettings() throws Exception {
        SCAccountSettingsActivity settings = open(SCAccountSettingsActivity.class, new Intent());
        tap(settings, R.id.rl_auto_broadcast);
        SCLimitVideoAutoBroadcastActivity auto = next(SCLimitVideoAutoBroadcastActivity.class);
        // Choosing the Wi-Fi row makes that screen finish itself. Its result is then handed back,
        // and the settings row must show the Wi-Fi label.
        tap(auto, R.id.rl_auto_wifi);
        waitFor(auto::isFinishing);
        answer(settings, auto);
        assertEquals(settings.getString(R.string.auto_video_wifi), rowValue(settings, R.id.rl_auto_broadcast).getText().toString());
        boolean[] wifiOnly = new boolean[1];
        // applyAutoSwitchPolicy reads the stored choice and calls the matching callback. inWIFI
        // firing shows that the choice was persisted, not only displayed.
        AppUtils.applyAutoSwitchPolicy(settings, new AppUtils.NetworkSwitchCallback() {
            public void close() { }
            public void inWIFI() { wifiOnly[0] = true; }
            public void in4G_WIFI() { }
        });
        assertTrue(wifiOnly[0]);
        PrefUtils.putInt2(settings, "atuo_type", 0);   // PrefUtils keeps its preferences across tests
    }

    @Test
    public void wechatBindingSaysTheClientIsNotInstalled() {
        SCAccountSettingsActivity settings = open(SCAccountSettingsActivity.class, new Intent());
        // With no client registered in ShareSDK, tapping the WeChat row must only toast that the
        // client is not installed.
        tap(settings, R.id.settings_wechat);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatIsBoundFromSettingsWithAnInstalledClient() throws Exception {
        HashMap<String, Object> wechatUser = new HashMap<>();
        wechatUser.put("openid", "wx-open-xiaoming");
        wechatUser.put("unionid", "wx-union-xiaoming");
        wechatUser.put("nickname", "明明的微信");
        // Registers the WeChat client as installed, with a user map carrying openid, unionid and
        // nickname. The finally block removes it, so other tests see no client even if this test
        // fails.
        ShareSDK.setClientInstalled(Wechat.NAME, wechatUser);
        try {
            SCAccountSettingsActivity settings = open(SCAccountSettingsActivity.class, new Intent());
            tap(settings, R.id.settings_wechat);
            waitFor(() -> settings.getString(R.string.tips_wechat_bind_phone_successed).equals(ShadowToast.getTextOfLatestToast()));
            // Exactly one binding must be stored for the account, and it must contain the unionid
            // from the map.
            assertEquals(1, xiaoming().userWechats.size());
            assertTrue(xiaoming().userWechats.get(0).contains("wx-union-xiaoming"));
        } finally {
            ShareSDK.setClientInstalled(Wechat.NAME, null);
        }
    }

    @Test
    public void lostPhoneStepGoesOnOnlyWithTheRightPassword() throws Exception {
        SCCheckingPasswordActivity check = open(SCCheckingPasswordActivity.class, new Intent());
        // A wrong password must raise a toast and start no screen. The test waits for the toast
        // first, so the check for a started activity runs only after the server has answered.
        type(check, R.id.edit_checking_passward, "wrong1");
        tap(check, R.id.btn_checking_commit);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The correct password must lead on to the account-check screen, which next() fetches from
        // the started activities.
        type(check, R.id.edit_checking_passward, "test123");
        tap(check, R.id.btn_checking_commit);
        next(SCCheckAccountActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndOpensContactUs() throws Exception {
        SCAboutActivity about = open(SCAboutActivity.class, new Intent());
        // The version text is the version prefix string followed directly by the app's version
        // name.
        assertEquals(about.getString(R.string.version_v) + AppInfoUtil.getVersionName(about),
                ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        tap(about, R.id.tv_contact);
        SCContactUsActivity contact = next(SCContactUsActivity.class);
        // The contact screen's website line must contain the application's website URL.
        assertTrue(((TextView) contact.findViewById(R.id.tv_website)).getText().toString().contains(SCApplication.websiteUrl));
    }

    @Test
    public void futureBirthdayIsRefused() {
        SCPersonalInfoActivity info = open(SCPersonalInfoActivity.class, new Intent());
        tap(info, R.id.settings_birthday);
        SCSexAndBirthChoosePopup popup = SCSexAndBirthChoosePopup.getInstance(info);
        // Picks year index 0, month index 11 and day index 30, which by the wheel order above is
        // the 31st of month 12 in the current year. Confirming must be refused with the wrong-date
        // toast, and the row must keep the value read before confirm.
        wheel(popup, R.id.wl_year).setCurrentItem(0);
        wheel(popup, R.id.wl_month).setCurrentItem(11);
        wheel(popup, R.id.wl_day).setCurrentItem(30);
        String shown = rowValue(info, R.id.settings_birthday).getText().toString();
        popup.getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("您选择的日期有误，请重新选择", ShadowToast.getTextOfLatestToast());
        assertEquals(shown, rowValue(info, R.id.settings_birthday).getText().toString());
    }

    @Test
    public void nicknameMustBeNonEmptyAndAtMostSixteenCharacters() {
        SCNickNameSettingsActivity nick = open(SCNickNameSettingsActivity.class, new Intent());
        // An empty name gives the empty tip. Seventeen characters give the limit tip and leave
        // result code 0. Sixteen characters are accepted and set result code 1.
        type(nick, R.id.editTextNickName, "");
        nick.titleBar.right_click_large_bg.performClick();
        assertEquals(nick.getString(R.string.tips_empty_nickname), ShadowToast.getTextOfLatestToast());
        type(nick, R.id.editTextNickName, "一二三四五六七八九十一二三四五六七");
        nick.titleBar.right_click_large_bg.performClick();
        assertEquals(nick.getString(R.string.tips_limit_nickname), ShadowToast.getTextOfLatestToast());
        assertEquals(0, shadowOf(nick).getResultCode());
        type(nick, R.id.editTextNickName, "一二三四五六七八九十一二三四五六");
        nick.titleBar.right_click_large_bg.performClick();
        assertEquals(1, shadowOf(nick).getResultCode());
    }
}
