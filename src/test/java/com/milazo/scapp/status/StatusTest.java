/*
 * Tests the status feed against the server state: the listing order, liking and commenting from
 * the list, deleting one's own status from its detail screen, posting with camera pictures,
 * reporting, paging on pull-up, and choosing album photos. Before each test, `signIn` clears
 * `FileProvider`'s root cache and logs in the fixed user `ME` with a session made in the state.
 * The tests use their own `waitFor`, which advances the main looper and sleeps, until a condition
 * on the views or on `server.withState` holds. `statusList` waits for real statuses, `row` brings
 * one status on screen, `newPost` puts posts straight into the state, and `takePicture`,
 * `openPhotoSourceMenu` and `tap` drive the post screen's picture grid.
 */
package com.milazo.scapp.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.controller.homefrags.SCStatusPostActivity;
import com.milazo.scapp.ui.controller.homefrags.status.SCAccusationActivity;
import com.milazo.scapp.ui.controller.homefrags.status.SCJierStatusPageDetail;
import com.milazo.scapp.ui.controller.photosel.activity.ShowAllPhotoActivity;
import com.milazo.scapp.ui.controller.photosel.util.Photo;
import com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.server.State;

/** The users' statuses ("Jier"): list, like, comment, delete, post with pictures, report. */
public class StatusTest extends ServerTest {
    /**
     * Must be a key of `st.users`, because `signIn` makes its session from that entry; `newPost`
     * also uses it as the author.
     */
    static final String ME = "b2000000000000000000000000000003";
    @Before
    public void signIn() throws Exception {
        // FileProvider keeps each authority's roots, and every test has its own storage folder.
        ((java.util.Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
        SCUserInfo user = new SCUserInfo();
        user.setGuid(ME);
        user.setNickname("小明");
        // The session is created inside `withState`, and the expiry is set in seconds to one hour
        // ahead (`currentTimeMillis / 1000 + 3600`).
        user.setToken(server.withState(st -> st.newSession(st.users.get(ME)).token));
        user.setExpiryTime(System.currentTimeMillis() / 1000 + 3600);
        SCUserManager.getInstance().login(user);
    }

    /**
     * Looks only at fields declared on `cls` itself, not inherited ones, and throws
     * `NoSuchFieldException` if there is none; `setAccessible` opens private and static fields for
     * `get`.
     */
    static Field field(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs at most 250 rounds of 20 ms looper time plus 20 ms real sleep, about 5 s of each;
        // the sleep gives background request threads time to answer.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // Checks once more after the last round, so a condition met at the end still passes and
        // one never met fails the test.
        assertTrue(done.getAsBoolean());
    }

    static ListView statusList(MainActivity main) throws InterruptedException {
        // The status list can appear in the hierarchy only after setup, so it is awaited before
        // being cast.
        waitFor(() -> main.findViewById(R.id.lv_jierstatus) != null);
        ListView list = ((RefreshableListView) main.findViewById(R.id.lv_jierstatus)).getRefreshableView();
        // The first item after the headers must be a status with an id above 0, which is taken as
        // the sign that server data has been bound.
        waitFor(() -> list.getItemAtPosition(list.getHeaderViewsCount()) instanceof SCJierStatus
                && ((SCJierStatus) list.getItemAtPosition(list.getHeaderViewsCount())).getStatusId() > 0);
        return list;
    }

    @Test
    public void listShowsSeedStatusesNewestFirst() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = statusList(main);
        // Statuses are newest first, so the item right after status 503 is the next older one,
        // "周末自驾游", with its two images.
        int at = list.getPositionForView(row(list, 503));
        assertEquals("周末自驾游", ((SCJierStatus) list.getItemAtPosition(at + 1)).getContent());
        assertEquals(2, ((SCJierStatus) list.getItemAtPosition(at + 1)).getImages().size());
    }

    /** The list row of a status (its adapter position), laid out on screen. */
    static View row(ListView list, long statusId) throws InterruptedException {
        // Scans the adapter's items rather than the views, so an off-screen status is still found;
        // `setSelection` then scrolls it into view.
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof SCJierStatus && ((SCJierStatus) item).getStatusId() == statusId) {
                list.setSelection(i);
                final int position = i;
                waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()) != null);
                // A child index counts from the first visible position, so position 7 with 5
                // visible first gives child 2.
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row for status " + statusId);
    }

    static State.Post post(long id) {
        // Every state read in these tests goes through `withState`.
        return server.withState(st -> st.posts.get(id));
    }

    @Test
    public void likeFromListReachesServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(statusList(main), 503).findViewById(R.id.img_zan).performClick();
        // The like is checked on the server side: `ME` must appear in the post's `likedBy`.
        waitFor(() -> post(503).likedBy.contains(ME));
    }

    @Test
    public void commentFromListReachesServer() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(statusList(main), 503).findViewById(R.id.img_commants).performClick();
        // Idling commits the dialog fragment's transaction, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ((EditCommentDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag(EditCommentDialogFragment.TAG)).getDialog();
        ((EditText) dialog.findViewById(R.id.edt_input_comment)).setText("欢迎欢迎");
        dialog.findViewById(R.id.tv_send).performClick();
        // The comment must reach the server state with the right post, author and text.
        waitFor(() -> server.withState(st -> st.comments.values().stream()
                .anyMatch(c -> c.postId == 503 && ME.equals(c.userGuid) && "欢迎欢迎".equals(c.content))));
    }

    @Test
    public void ownStatusIsDeletedFromDetail() throws Exception {
        // Inserted before `MainActivity` is built, so the first load of the list includes it.
        long mine = newPost("我要删掉的").id;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        row(statusList(main), mine).performClick();
        // The row click only records the intent; the test builds the detail screen from it.
        Intent open = shadowOf(main).getNextStartedActivity();
        SCJierStatusPageDetail detail = Robolectric.buildActivity(SCJierStatusPageDetail.class, open).setup().get();
        waitFor(() -> !detail.isFinishing() && detail.titleBar.right_click_large_bg.isShown());
        View bar = detail.findViewById(R.id.rl_bottom_bar);
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The bottom bar must have a height and end inside the decor view, that is, lie wholly on
        // screen.
        assertTrue(bar.getHeight() > 0 && at[1] + bar.getHeight() <= detail.getWindow().getDecorView().getHeight());
        // The more button works once the status from the server is bound.
        PopupWindow[] share = new PopupWindow[1];
        // The click is repeated on every poll until a popup exists, because the button only acts
        // once the status is bound.
        waitFor(() -> {
            detail.titleBar.right_click_large_bg.performClick();
            return (share[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null;
        });
        share[0].getContentView().findViewById(R.id.layout_more_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        // Deletion shows as the post's `deleted` flag in the state, and the detail screen closes.
        waitFor(() -> post(mine).deleted && detail.isFinishing());
    }

    @Test
    public void postWithTwoCameraPicturesLandsOnServer() throws Exception {
        // Granting camera and storage permissions up front keeps the flow from stopping at
        // permission requests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SCStatusPostActivity postScreen = Robolectric.buildActivity(SCStatusPostActivity.class).setup().get();
        ((EditText) postScreen.findViewById(R.id.edt_input_comment)).setText("两张图");
        takePicture(postScreen);
        takePicture(postScreen);
        // The title bar's right button sends the post.
        postScreen.titleBar.right_click_large_bg.performClick();
        waitFor(() -> server.withState(st -> st.posts.values().stream()
                .anyMatch(p -> ME.equals(p.userGuid) && "两张图".equals(p.content) && p.images.size() == 2
                        && p.images.stream().allMatch(img -> st.uploads.containsKey(img.url.substring("/files/up/".length()))))));
    }

    @Test
    public void reportOfAStatusIsSent() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = statusList(main);
        // Status 502's item is passed to `startForStatus`, and the intent it starts is then built
        // into the report screen.
        SCAccusationActivity.startForStatus(main, (SCJierStatus) list.getItemAtPosition(list.getPositionForView(row(list, 502))));
        SCAccusationActivity report = Robolectric.buildActivity(SCAccusationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Runs the report screen's posted setup before its views are tapped.
        shadowOf(Looper.getMainLooper()).idle();
        report.findViewById(R.id.tv_report_0).performClick();
        report.findViewById(R.id.tv_commit_report).performClick();
        // The report arrives with `ME` as reporter and the target id as the string "502".
        waitFor(() -> server.withState(st -> st.reports.stream().anyMatch(r -> ME.equals(r.reporter) && "502".equals(r.targetId))));
    }

    @Test
    public void pullingUpAtTheEndAppendsTheNextOlderPageOnce() throws Exception {
        java.util.List<State.Post> added = new java.util.ArrayList<>();
        // Twelve extra posts make more than one page, since the first page holds 10.
        for (int i = 0; i < 12; i++) {
            added.add(newPost("第" + i + "条"));
        }
        try {
            pullUpLoadsNextPage();
        } finally {
            server.withState(st -> added.stream().peek(p -> p.deleted = true).count());
        }
    }

    static State.Post newPost(String content) {
        // The returned object is the one stored in `st.posts`, so later changes to it, such as
        // `deleted`, act on the state.
        return server.withState(st -> {
            State.Post p = new State.Post();
            // Ids come from `st.nextId()`, so newer posts get larger ids, which the newest-first
            // order relies on.
            p.id = st.nextId();
            p.userGuid = ME;
            p.content = content;
            p.createdAt = State.now();
            st.posts.put(p.id, p);
            return p;
        });
    }

    void pullUpLoadsNextPage() throws Exception {
        // Every non-deleted post, seeds and the 12 new ones alike, is expected in the list after
        // one pull-up.
        long shown = server.withState(st -> st.posts.values().stream().filter(p -> !p.deleted).count());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = statusList(main);
        // Headers and footers are left out of the count, so the first page is exactly 10 statuses.
        assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        ((android.view.ViewGroup) main.findViewById(R.id.ll_tabs)).getChildAt(1).performClick();
        // Selects the last status row, then waits until the footer is the last visible position.
        list.setSelection(list.getCount() - 1 - list.getFooterViewsCount());
        waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        View pull = main.findViewById(R.id.lv_jierstatus);
        // The drag starts 5 px above the bottom and moves up 10 px per event, one millisecond per
        // pixel; a height of 800 gives moves at 795, 785, …, 5 and the up event at time t+805.
        int bottom = pull.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, bottom, 0));
        for (int y = bottom; y >= 0; y -= 10) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom - y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + bottom + 10, MotionEvent.ACTION_UP, 100, 0, 0));
        // Waits until the list holds exactly as many statuses as there are non-deleted posts.
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == shown);
        java.util.Set<Long> ids = new java.util.HashSet<>();
        // Starting at `Long.MAX_VALUE` lets the first id pass; after that every id must be new and
        // smaller than the last one, so no post is repeated and the order is newest first.
        long previous = Long.MAX_VALUE;
        for (int i = list.getHeaderViewsCount(); i < list.getHeaderViewsCount() + shown; i++) {
            long id = ((SCJierStatus) list.getItemAtPosition(i)).getStatusId();
            assertTrue(ids.add(id) && id < previous);
            previous = id;
        }
    }

    /** Add tile, "拍照", and the camera answers with a small picture in the file the app named. */
    static void takePicture(SCStatusPostActivity postScreen) throws Exception {
        openPhotoSourceMenu(postScreen).findViewById(R.id.item_popupwindows_camera).performClick();
        // The camera tile starts an image-capture intent whose `EXTRA_OUTPUT` names the file the
        // app will read.
        Intent camera = shadowOf(postScreen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The 64 × 48 PNG is written under the external storage folder the provider maps, using
        // the URI's last segment as the file name.
        File shot = new File(Environment.getExternalStorageDirectory(), "com.scphototest.scphoto/" + out.getLastPathSegment());
        try (FileOutputStream png = new FileOutputStream(shot)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        // The result carries no data intent, so the app must take the picture from the file it
        // named.
        shadowOf(postScreen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps the grid's add tile; returns the shown bottom sheet. */
    static View openPhotoSourceMenu(SCStatusPostActivity postScreen) throws Exception {
        RecyclerView grid = postScreen.findViewById(R.id.recyclerView);
        // Waits until every tile is laid out, so the last child is the add tile.
        waitFor(() -> grid.getChildCount() == grid.getAdapter().getItemCount());
        // Touch events are used rather than `performClick`, since the grid reacts through an
        // item-touch listener.
        tap(grid, grid.getChildAt(grid.getChildCount() - 1));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void albumAddsPicksAfterTheCameraShotUpToNine() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SCStatusPostActivity postScreen = Robolectric.buildActivity(SCStatusPostActivity.class).setup().get();
        takePicture(postScreen);
        openPhotoSourceMenu(postScreen).findViewById(R.id.item_popupwindows_Photo).performClick();
        ShowAllPhotoActivity album = Robolectric.buildActivity(ShowAllPhotoActivity.class,
                shadowOf(postScreen).getNextStartedActivity()).setup().get();
        ToggleButton lastToggle = null;
        // The camera shot already fills one of the nine places, so after `p0`–`p7` the ninth pick,
        // `p8`, is refused and its toggle is unchecked.
        for (int i = 0; i < 9; i++) {
            Photo photo = new Photo();
            photo.setPath("/sdcard/DCIM/p" + i + ".jpg");
            lastToggle = new ToggleButton(album);
            lastToggle.setChecked(true);
            album.selectPhoto(photo, lastToggle, new Button(album));
        }
        assertEquals(false, lastToggle.isChecked());
        album.findViewById(R.id.ok_button).performClick();
        assertEquals(9, SelectedBitmaps.selectedPhotos.size());
        // Slot 0 holds the camera shot and slot 8 holds `p7`, for 1 + 8 = 9 photos.
        assertTrue(SelectedBitmaps.selectedPhotos.get(0).getPath().contains("com.scphototest.scphoto"));
        assertEquals("/sdcard/DCIM/p7.jpg", SelectedBitmaps.selectedPhotos.get(8).getPath());
    }

    /** A finger tap (down, up) on a child of the view, as the item-touch listeners read it. */
    static void tap(View parent, View child) {
        // The centre of the child in the parent's coordinates, for example left 0 and width 100
        // giving x = 50.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event follows 50 ms after the down, a short tap; idling then runs the work it
        // posted.
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
