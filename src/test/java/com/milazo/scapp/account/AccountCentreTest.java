/*
 * Robolectric tests for the account centre, the message centre and the follows, fans and blacklist
 * screens, run against a stub server whose state the tests read and change. Helpers open a screen
 * and wait until it shows loaded data. They then read every TextView text out of a ListView's or
 * RecyclerView's adapter by building each row afresh, so assertions compare plain strings rather
 * than view positions. Each test signs in, acts by tapping views or calling into adapters and
 * popups directly, and then waits on the stub server's records (follows, blacklist) or on screen
 * text to confirm that the action reached the server and came back.
 */
package com.milazo.scapp.account;

import static com.milazo.scapp.account.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.model.AccountFollowsOfFans;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.controller.account.SCInfomationMsgActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountArticlePage;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.controller.personfrags.SCAccountStatusPage;
import com.milazo.scapp.ui.controller.personfrags.SCUserFansActivity;
import com.milazo.scapp.ui.controller.personfrags.SCUserFollowsActivity;
import com.milazo.scapp.ui.controller.personfrags.adapter.ArticleListAdapter;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.util.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.State;

/**
 * The fixed user ids below are keys into the stub server's users map and are passed to screens as
 * the USERIDKEY extra. The tests sign in with the 13800000003 number and then check XIAOMING's
 * follows and blacklist, so XIAOMING is the account whose server-side lists change; SAFE_USER,
 * XIAOHONG and OFFICIAL are the profiles visited.
 */
public class AccountCentreTest extends ServerTest {
    static final String XIAOMING = "b2000000000000000000000000000003";
    static final String XIAOHONG = "b2000000000000000000000000000005";
    static final String SAFE_USER = "b2000000000000000000000000000004";
    static final String OFFICIAL = "53e2491499fc4f80b9e369acf5ed9de1";

    /**
     * Returns the live stub-server record rather than a copy taken up front. Reads inside waitFor
     * therefore see changes made by the app's requests, and writes such as introduction change
     * what the next profile request returns.
     */
    private static State.User user(String guid) {
        return server.state().users.get(guid);
    }

    /** Every text the list's adapter shows, row by row. */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // Each row is built with getView(i, null, list), with no recycled view, so every row is
        // inflated fresh and its texts are collected in adapter order. When there is no adapter
        // yet, the result is an empty list, which lets waitFor keep polling until the data
        // arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) collect(adapter.getView(i, null, list), texts);
        return texts;
    }

    /**
     * Works the same way for a RecyclerView: for each position it creates a new holder of that
     * position's view type and binds it, so no measure or layout pass is needed before reading the
     * rows.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> texts = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            collect(holder.itemView, texts);
        }
        return texts;
    }

    /**
     * Walks the views depth-first: a TextView adds its text, and any ViewGroup has its children
     * visited in index order; other views add nothing. For example, a row LinearLayout holding a
     * name TextView and a content TextView yields [name, content].
     */
    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /**
     * The id names a pull-to-refresh wrapper, and the ListView that holds the adapter is the view
     * it wraps.
     */
    private static ListView list(android.app.Activity a, int id) {
        return ((RefreshableListView) a.findViewById(id)).getRefreshableView();
    }

    /**
     * Opens the centre for the given id and returns only once the name TextView is non-empty, that
     * is, once the profile has been loaded and shown.
     */
    private static SCAccountCenter centreOf(String guid) throws Exception {
        SCAccountCenter centre = open(SCAccountCenter.class, new Intent().putExtra("USERIDKEY", guid));
        TextView name = (TextView) centre.findViewById(R.id.tv_person_name);
        waitFor(() -> name.getText().length() > 0);
        return centre;
    }

    /**
     * Returns the first attached support fragment of the requested class. If none is attached, it
     * fails the test with the class's simple name.
     */
    private static <T extends Fragment> T page(SCAccountCenter centre, Class<T> cls) {
        for (Fragment f : centre.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        throw new AssertionError(cls.getSimpleName());
    }

    /**
     * Each tab page keeps its items in a RecyclerView with this id inside its root view, so the
     * page must already have created its view.
     */
    private static RecyclerView pageList(Fragment page) {
        return (RecyclerView) page.getView().findViewById(R.id.id_nestedparentcenter_innerscrollview);
    }

    @Test
    public void messageCentreListsCommentAndLikeOnMyStatus() throws Exception {
        // Signs in as the other account and posts both a comment and a like on status 501. It
        // waits for both callbacks, so the server holds both before the status's owner looks.
        signIn("13800000005", "hong888");
        boolean[] done = new boolean[2];
        ApiManager.getInstance().requestV2JierStatusComment(RuntimeEnvironment.getApplication(), "拍得真好", 501, 0, new HttpCallBack() {
            @Override
            public void onConnectFinish(int code, String message, Object data) { done[0] = true; }
        });
        ApiManager.getInstance().requestV2JierStatusLike(RuntimeEnvironment.getApplication(), 501, 0, new HttpCallBack() {
            @Override
            public void onConnectFinish(int code, String message, Object data) { done[1] = true; }
        });
        waitFor(() -> done[0] && done[1]);

        // Switches to the status's owner. The comment list must show the commenter's name and the
        // comment text, and the like list, a separate ListView, must show the liker's name.
        signIn("13800000003", "test123");
        SCInfomationMsgActivity centre = open(SCInfomationMsgActivity.class, new Intent());
        waitFor(() -> rows(list(centre, R.id.lv_commnets)).contains("小红"));
        assertTrue(rows(list(centre, R.id.lv_commnets)).contains("拍得真好"));
        waitFor(() -> rows(list(centre, R.id.lv_zans)).contains("小红"));
    }

    @Test
    public void messageCentreIsRebuiltAfterARotation() throws Exception {
        signIn("13800000003", "test123");
        // setup() drives create, start and resume. recreate() then destroys the activity and
        // builds a new one, and the instance from get() must load its comment list again on its
        // own.
        ActivityController<SCInfomationMsgActivity> controller = Robolectric.buildActivity(SCInfomationMsgActivity.class).setup();
        controller.recreate();
        SCInfomationMsgActivity centre = controller.get();
        waitFor(() -> rows(list(centre, R.id.lv_commnets)).contains("小红"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void headerGoesBackToItsHeightAfterAPull_andAnIntroSetLaterShows() throws Exception {
        signIn("13800000003", "test123");
        // An empty introduction must leave the intro view INVISIBLE rather than showing it with
        // blank text.
        user(SAFE_USER).introduction = "";
        ActivityController<SCAccountCenter> controller = Robolectric.buildActivity(SCAccountCenter.class,
                new Intent(RuntimeEnvironment.getApplication(), SCAccountCenter.class).putExtra("USERIDKEY", SAFE_USER)).setup();
        SCAccountCenter centre = controller.get();
        TextView intro = (TextView) centre.findViewById(R.id.tv_person_dsep);
        waitFor(() -> ((TextView) centre.findViewById(R.id.tv_person_name)).getText().length() > 0);
        assertEquals(View.INVISIBLE, intro.getVisibility());

        View background = centre.findViewById(R.id.img_big_background);
        int height = background.getLayoutParams().height;
        // onRefreshRelease is private, so reflection calls it as a finished pull would. The
        // background's layout height must then equal the height it had before.
        java.lang.reflect.Method release = SCAccountCenter.class.getDeclaredMethod("onRefreshRelease");
        release.setAccessible(true);
        release.invoke(centre);
        assertEquals(height, background.getLayoutParams().height);

        // Setting the screen up asks for the user twice (initData and onResume): let the second
        // answer land before the intro changes, so it can't arrive after the new one.
        for (int i = 0; i < 50; i++) {
            // Each round advances the main looper 20 ms and also sleeps 20 ms, so background
            // responses can post back to the main thread; 50 rounds give about one second of each.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        user(SAFE_USER).introduction = "新的简介";
        // Pausing and resuming runs onResume again, which fetches the profile anew; the intro must
        // now show the new text and become VISIBLE.
        controller.pause().resume();
        waitFor(() -> intro.getText().toString().equals("新的简介"));
        assertEquals(View.VISIBLE, intro.getVisibility());
    }

    @Test
    public void followShowsInBothListsAndUnfollowFromTheListRemovesIt() throws Exception {
        signIn("13800000003", "test123");
        SCAccountCenter centre = centreOf(SAFE_USER);
        // Success is judged on the server: XIAOMING's follows set must gain SAFE_USER, not only
        // the button's look.
        tap(centre, R.id.fv_follow);
        waitFor(() -> user(XIAOMING).follows.contains(SAFE_USER));

        // The follows screen takes an AccountFollowsOfFans extra. setSelf(true) marks the list as
        // the signed-in user's own, and the title assertion below expects the own-list title for
        // that case.
        AccountFollowsOfFans me = new AccountFollowsOfFans();
        me.setId(XIAOMING);
        me.setSelf(true);
        SCUserFollowsActivity follows = open(SCUserFollowsActivity.class, new Intent().putExtra("ACCOUNTINFO", me));
        waitFor(() -> rows(list(follows, R.id.lv_follows)).contains("安全用户"));
        assertEquals("我的关注", ((TextView) follows.titleBar.findViewById(R.id.tv_title)).getText().toString());

        // For another user's fans list, the record carries that user's id and name, and the
        // signed-in user must now appear among the fans.
        AccountFollowsOfFans them = new AccountFollowsOfFans();
        them.setId(SAFE_USER);
        them.setName("安全用户");
        SCUserFansActivity fans = open(SCUserFansActivity.class, new Intent().putExtra("ACCOUNTINFO", them));
        waitFor(() -> rows(list(fans, R.id.lv_fans)).contains("小明"));

        ListView followList = list(follows, R.id.lv_follows);
        // Builds a fresh row for SAFE_USER and clicks its follow button. The click handler comes
        // from getView, so even a row that is not attached to the list sends the unfollow request.
        // If positionOf found no row, it returns -1, and getView is then asked for that index.
        followList.getAdapter().getView(positionOf(followList, "安全用户"), null, followList).findViewById(R.id.fv_follow).performClick();
        waitFor(() -> !user(XIAOMING).follows.contains(SAFE_USER));
    }

    /**
     * Returns the index of the first row whose collected texts include the given text, or -1 when
     * no row does.
     */
    private static int positionOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> texts = new ArrayList<>();
            collect(list.getAdapter().getView(i, null, list), texts);
            if (texts.contains(text)) return i;
        }
        return -1;
    }

    @Test
    public void blacklistIsAddedFromTheMoreMenuAndRemovedFromTheHeader() throws Exception {
        signIn("13800000003", "test123");
        SCAccountCenter centre = centreOf(XIAOHONG);
        // The more button opens a PopupWindow, fetched as the application's latest popup, whose
        // entries are a RecyclerView.
        tap(centre, R.id.img_more);
        PopupWindow more = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView entries = (RecyclerView) more.getContentView().findViewById(R.id.lv_report);
        // The list is measured 720 px wide with unbounded height and then laid out. Until that
        // happens no holders are bound, and findViewHolderForAdapterPosition would return null.
        entries.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        entries.layout(0, 0, 720, entries.getMeasuredHeight());
        // Clicks the entry at position 1, which this test expects to add the user to the
        // blacklist, and then accepts the confirm dialog.
        entries.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        waitFor(() -> user(XIAOMING).blacklist.contains(XIAOHONG));

        // Once the user is blacklisted, the header's info button must become visible with the
        // remove-from-blacklist label, and clicking it must clear the server's entry.
        TextView edit = (TextView) centre.findViewById(R.id.tv_info_or_open);
        waitFor(() -> edit.getVisibility() == View.VISIBLE && "解除黑名单".contentEquals(edit.getText()));
        edit.performClick();
        waitFor(() -> !user(XIAOMING).blacklist.contains(XIAOHONG));
    }

    @Test
    public void userCentreTabsListThatUsersStatusesAndArticles() throws Exception {
        signIn("13800000003", "test123");
        // On the signed-in user's own centre, the status tab must list the content of post 501 as
        // read from server state.
        SCAccountCenter mine = centreOf(XIAOMING);
        String myPost = server.state().posts.get(501L).content;
        waitFor(() -> rows(pageList(page(mine, SCAccountStatusPage.class))).contains(myPost));

        // On the official account's centre, the articles tab must list art001's title and must not
        // list art002's title.
        SCAccountCenter official = centreOf(OFFICIAL);
        String title = server.state().articles.get("art001").title;
        waitFor(() -> rows(pageList(page(official, SCAccountArticlePage.class))).contains(title));
        assertFalse(rows(pageList(page(official, SCAccountArticlePage.class))).contains(server.state().articles.get("art002").title));
    }

    @Test
    public void followOfAnAlreadyFollowedUserLeavesTheButtonFollowed() throws Exception {
        signIn("13800000003", "test123");
        SCAccountCenter centre = centreOf(OFFICIAL);
        // Clears the locally stored follow flag even though the server already records the follow.
        // After a tap on follow, the flag must end up true and the server's follow must still be
        // there.
        PrefUtils.putFollowBoolean(centre, OFFICIAL, false);
        tap(centre, R.id.fv_follow);
        waitFor(() -> PrefUtils.getFollowBoolean(centre, OFFICIAL, false));
        assertTrue(user(XIAOMING).follows.contains(OFFICIAL));
    }

    @Test
    public void countsAreShortenedToThousandsAndTenThousands() {
        // The adapter is built with a null list because only formatCount is used. Values below
        // 1000 stay as they are, thousands get one decimal and k, and ten-thousands get one
        // decimal and w: 1500 gives 1.5k and 25000 gives 2.5w.
        ArticleListAdapter adapter = new ArticleListAdapter(RuntimeEnvironment.getApplication(), null);
        assertEquals("999", adapter.formatCount(999));
        assertEquals("1.5k", adapter.formatCount(1500));
        assertEquals("2.5w", adapter.formatCount(25000));
    }
}
