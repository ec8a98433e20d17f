/*
 * Exercises the news feed, article and image-set screens, comments, likes, follows, favourites,
 * sharing and deep links against the seeded test server. Most tests sign in through the login API
 * with signIn, open the news tab with feed, and reach a screen by tapping a feed row with
 * openFromFeed, which pops the started intent and builds that screen. Popups such as reply lists
 * and share sheets are not activities, so topWindow reads them from the window manager. The
 * comment editor is a dialog fragment driven through send. Results are checked both in the widgets
 * and in server.state(), the server's own record.
 */
package com.milazo.scapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milazo.scapp.model.SCUserInfo;
import com.peltelix.network.parse.parse.json.JsonParseHelper;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.controller.PhotoBrowserActivity;
import com.milazo.scapp.ui.controller.SCNewsPageActivity;
import com.milazo.scapp.ui.controller.SCWebViewActivity;
import com.milazo.scapp.ui.controller.SplashActivity;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;

import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class NewsTest extends ServerTest {
    /**
     * Guid of the test user most of these tests sign in as; the login tests confirm the guid
     * belongs to that account. It is used to find that user's likes and point records on the
     * server.
     */
    static final String USER3 = "b2000000000000000000000000000003";
    /**
     * Author of the article at feed row 1, whose fan count the follow test watches.
     */
    static final String AUTHOR2 = "a1c0ffee00000000000000000000a002";

    /**
     * Unlike LoginTest.waitFor, this one advances the looper clock by 20 ms each round, so delayed
     * posts run too. It checks before idling, so a condition that already holds returns without
     * touching the looper. After 250 rounds it fails with its own AssertionError.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    /** Signs in as the login screen does: the app's login call, then SCUserManager.login. */
    static void signIn(String phone, String password) throws InterruptedException {
        // done is set only after login has stored the user; if the parse fails, done is never set
        // and the wait times out.
        AtomicBoolean done = new AtomicBoolean();
        ApiManager.getInstance().userLogin(RuntimeEnvironment.getApplication(), phone, password,
                new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        try {
                            // Parses businessObj into the user the way the login screen does.
                            SCUserManager.getInstance().login(new JsonParseHelper().doParse(result.getBusinessObj(), SCUserInfo.class));
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                        done.set(true);
                    }
                });
        waitFor(done::get);
    }

    /** The feed list of the news tab, once the first page is in. */
    static ListView feed() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The news list view may not exist right after setup, so its presence is awaited first.
        waitFor(() -> main.findViewById(R.id.listview_news) != null);
        ListView list = ((RefreshableListView) main.findViewById(R.id.listview_news)).getRefreshableView();
        // Until the first page arrives, the list holds placeholder items without ids, as the
        // offline test shows. A non-null id on row 0 therefore marks real data.
        waitFor(() -> ((SCNewsV2) list.getItemAtPosition(0)).getNewsId() != null);
        return list;
    }

    /** The last window shown (a popup or dialog above the screen). */
    static View topWindow() {
        // Idling first lets pending show calls attach their windows. The last view in the window
        // manager's list is the most recently added window, and an empty list would throw.
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<View> views = android.view.WindowManagerGlobal.getInstance().getWindowViews();
        return views.get(views.size() - 1);
    }

    /** Types TEXT in the shown comment editor and taps send. */
    static void send(android.support.v4.app.FragmentActivity screen, String text) {
        // Idles so the editor's fragment transaction is committed and findFragmentByTag can see
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment editor = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(EditCommentDialogFragment.TAG);
        ((EditText) editor.getDialog().findViewById(R.id.edt_input_comment)).setText(text);
        // Clicking send goes through the editor's own handler, including its check for blank text.
        editor.getDialog().findViewById(R.id.tv_send).performClick();
    }

    /** A finger drag on VIEW from y FROM to y TO. */
    static void drag(View view, float from, float to) {
        long t = android.os.SystemClock.uptimeMillis();
        // Sends a down at FROM, ten moves 10 ms apart at evenly spaced y values, then an up at TO
        // at 120 ms, with x fixed at 100. For a drag from 300 to 20, move 3 sits at 300 + (20 −
        // 300) × 3 / 10 = 216.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, to, 0));
    }

    static int rows(ListView list) {
        // Counts data rows only: a count of 12 with one header and one footer gives 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps feed row N and starts the screen it asks for. */
    static <T extends android.app.Activity> T openFromFeed(int row, Class<T> screen) throws InterruptedException {
        // Builds a fresh main screen on each call, so the row refers to the first page just
        // loaded.
        ListView list = feed();
        shadowOf(list).performItemClick(row);
        // The intent is popped, not peeked, and only one start is read, so the tap must start the
        // asked screen directly.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void feedShowsSeedArticles() throws Exception {
        ListView list = feed();
        // Rows follow the server's seeded order; these titles belong to its first two articles.
        assertEquals("米拉佐应用上线", ((SCNewsV2) list.getItemAtPosition(0)).getTitle());
        assertEquals("新能源车续航测试", ((SCNewsV2) list.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void articleOpensWithItsPageAndComments() throws Exception {
        SCArticleActivity article = openFromFeed(1, SCArticleActivity.class);
        // The article body is a web page at the H5 base plus the article id, here art002 for row
        // 1.
        assertEquals(SCApplication.h5Url + "/articles/art002",
                shadowOf((android.webkit.WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        ListView comments = article.findViewById(R.id.listview_comments);
        // Comments load separately from the page, so the wait needs an adapter, a row and content
        // in that row.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0
                && ((SCComment) comments.getAdapter().getItem(0)).getContent() != null);
    }

    @Test
    public void postedCommentIsListedAndHeldByServer() throws Exception {
        signIn("13800000001", "milazo2024");
        SCArticleActivity article = openFromFeed(0, SCArticleActivity.class);
        article.findViewById(R.id.tv_to_edit_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        send(article, "写得好");
        // The server is checked first: the comment must be stored against art001, the article at
        // row 0.
        waitFor(() -> server.state().comments.values().stream().anyMatch(c -> "写得好".equals(c.content) && "art001".equals(c.articleId)));
        ListView comments = article.findViewById(R.id.listview_comments);
        // Once its reply is handled, the new comment is shown first in the list.
        waitFor(() -> comments.getAdapter().getItem(0) != null && "写得好".equals(((SCComment) comments.getAdapter().getItem(0)).getContent()));
        assertEquals(article.getString(R.string.coment_commit_succ), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likeFromFeedTogglesAndCountFollows() throws Exception {
        signIn("13800000003", "test123");
        ListView list = feed();
        View row = list.getChildAt(0);
        TextView count = row.findViewById(R.id.tv_num_zan);
        // This user starts with no like on art001, so one tap must give 1 and a second tap 0, both
        // on the server and in the row.
        row.findViewById(R.id.img_zan).performClick();
        waitFor(() -> server.state().articles.get("art001").favoritedBy.contains(USER3));
        waitFor(() -> "1".equals(count.getText().toString()));
        row.findViewById(R.id.img_zan).performClick();
        waitFor(() -> !server.state().articles.get("art001").favoritedBy.contains(USER3));
        waitFor(() -> "0".equals(count.getText().toString()));
    }

    @Test
    public void followAuthorFromArticle() throws Exception {
        signIn("13800000003", "test123");
        SCArticleActivity article = openFromFeed(1, SCArticleActivity.class);
        TextView follow = article.findViewById(R.id.fv_follow);
        // Before the tap, the button shows the not-followed text with its plus sign.
        assertEquals(article.getString(R.string.follow_false_plus), follow.getText().toString());
        follow.performClick();
        // Both the server's fan count and the button text must change; the count reaches 1 only if
        // the follow was recorded.
        waitFor(() -> server.state().fansCount(AUTHOR2) == 1);
        waitFor(() -> article.getString(R.string.follow_true).equals(follow.getText().toString()));
    }

    @Test
    public void favouriteRemovedByLongPress() throws Exception {
        signIn("13800000005", "hong888");
        // keyPageType 2 opens the favourites page, which for this user holds exactly one seeded
        // favourite.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SCNewsPageActivity.class).putExtra("keyPageType", 2);
        SCNewsPageActivity page = Robolectric.buildActivity(SCNewsPageActivity.class, open).setup().get();
        ListView list = ((RefreshableListView) page.findViewById(R.id.listview_news)).getRefreshableView();
        waitFor(() -> rows(list) == 1);
        assertEquals("新能源车续航测试", ((TextView) list.getChildAt(0).findViewById(R.id.newstilte)).getText().toString());
        // The long-click listener is called directly with the first child. The confirm dialog's
        // positive button then removes the favourite.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(list) == 0);
        // The server's favourite set for art002 must be empty afterwards, not just the list.
        assertTrue(server.state().articles.get("art002").favoritedBy.isEmpty());
        assertEquals(page.getString(R.string.tips_remove_favorite_successed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToWechatReportsPoints() throws Exception {
        signIn("13800000003", "test123");
        // Marks WeChat as installed for the share library so the share sheet proceeds; the last
        // line clears this again.
        ShareSDK.setClientInstalled(Wechat.NAME, new HashMap<>());
        SCArticleActivity article = openFromFeed(0, SCArticleActivity.class);
        article.findViewById(R.id.rl_sharenews).performClick();
        // The share sheet is a popup window, which is why topWindow is used.
        topWindow().findViewById(R.id.layout_share_wechat).performClick();
        // Sharing writes a point record whose type is share: followed by the article id.
        waitFor(() -> server.state().pointRecords.stream().anyMatch(p -> USER3.equals(p.uid) && "share:art001".equals(p.type)));
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("分享成功  +"));
        ShareSDK.setClientInstalled(Wechat.NAME, null);
    }

    @Test
    public void deepLinkOpensImageSet() throws Exception {
        // A view intent with the app's scheme, as a browser would send; news= names the image set
        // to open.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("scapp://x/imageset?news=art004"));
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        waitFor(() -> {
            Intent next;
            // Splash may start other screens first, so every queued start is drained until the
            // image set appears. The assertion inside throws out of waitFor if the index is wrong.
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(SCImageSetActivity.class.getName())) {
                    SCImageSetActivity set = Robolectric.buildActivity(SCImageSetActivity.class, next).setup().get();
                    // The index starts at 1, so the first of three pictures reads 1 / 3.
                    assertEquals("1 / 3", ((TextView) set.findViewById(R.id.tv_imgset_index)).getText().toString());
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void replyToCommentIsHeldAndCounted() throws Exception {
        signIn("13800000003", "test123");
        SCArticleActivity article = openFromFeed(1, SCArticleActivity.class);
        ListView comments = article.findViewById(R.id.listview_comments);
        waitFor(() -> rows(comments) > 0 && ((SCComment) comments.getItemAtPosition(0)).getContent() != null);
        SCComment main = (SCComment) comments.getItemAtPosition(0);
        TextView count = article.findViewById(R.id.tv_amount_ofcomments);
        String before = count.getText().toString();
        // Tapping a comment opens a popup holding its replies and its own reply box.
        shadowOf(comments).performItemClick(0);
        View box = topWindow().findViewById(R.id.tv_to_edit_comment);
        shadowOf(Looper.getMainLooper()).idle();
        // The reply box must span more than half of the popup's width.
        assertTrue(box.getWidth() > topWindow().getWidth() / 2);
        box.performClick();
        send(article, "同意");
        // A reply is stored with kind 1 and points at the tapped comment's id.
        waitFor(() -> server.state().comments.values().stream().anyMatch(c -> c.kind == 1 && c.commentId == main.getCommentId() && "同意".equals(c.content)));
        waitFor(() -> !before.equals(count.getText().toString()));
        // Replies count toward the article total, so a count of 4 becomes 5.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), count.getText().toString());
        ListView replies = topWindow().findViewById(R.id.listview_comments_lv2);
        // The reply is appended as the popup's last row.
        waitFor(() -> rows(replies) > 0 && "同意".equals(((SCComment) replies.getItemAtPosition(rows(replies) - 1)).getContent()));
    }

    @Test
    public void pullUpLoadsNextPageUntilNoMore() throws Exception {
        ListView list = feed();
        assertEquals(10, rows(list));
        // The pull-to-refresh container sits two levels above the inner list, and the drag has to
        // go to it.
        View pull = (View) list.getParent().getParent();
        // Selecting the last row scrolls the list to its end; idling 100 ms lets the layout settle
        // before the drag.
        list.setSelection(rows(list) - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Dragging upward from y 300 to y 20 pulls past the end of the list, which asks for the
        // next page.
        drag(pull, 300, 20);
        waitFor(() -> rows(list) == 12);
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (int i = 0; i < 12; i++) {
            ids.add(((SCNewsV2) list.getItemAtPosition(i)).getNewsId());
        }
        // Twelve distinct ids show the second page did not repeat any item from the first.
        assertEquals(12, ids.size());
        // With nothing more to load, the footer shows the no-more text.
        waitFor(() -> list.getContext().getString(R.string.footview_nomore).equals(
                ((TextView) pull.findViewById(R.id.rlv_footer_tv_tip)).getText().toString()));
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        signIn("13800000003", "test123");
        SCArticleActivity article = openFromFeed(0, SCArticleActivity.class);
        int held = server.state().comments.size();
        article.findViewById(R.id.tv_to_edit_comment).performClick();
        // Text made only of spaces counts as empty.
        send(article, "   ");
        // The toast is checked without waiting, so the refusal happens within the click.
        assertEquals(article.getString(R.string.coment_send_dialog_null), ShadowToast.getTextOfLatestToast());
        // One second of looper time lets any stray request land before the server's comment count
        // is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(held, server.state().comments.size());
    }

    @Test
    public void commentCountGoesBackToFeedRow() throws Exception {
        signIn("13800000003", "test123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.listview_news) != null);
        ListView list = ((RefreshableListView) main.findViewById(R.id.listview_news)).getRefreshableView();
        waitFor(() -> ((SCNewsV2) list.getItemAtPosition(0)).getNewsId() != null);
        long before = ((SCNewsV2) list.getItemAtPosition(0)).getAmountOfComments();
        shadowOf(list).performItemClick(0);
        // The feed opens articles for a result, so the intent is read from the activity's
        // for-result queue, not from the application's.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        SCArticleActivity article = Robolectric.buildActivity(SCArticleActivity.class, open).setup().get();
        article.findViewById(R.id.tv_to_edit_comment).performClick();
        send(article, "第二条");
        waitFor(() -> String.valueOf(before + 1).equals(((TextView) article.findViewById(R.id.tv_amount_ofcomments)).getText().toString()));
        article.finish();
        // Hands the article's result back to the feed as the system would after finish; this is
        // what carries the new count to the row. For example, a row that showed 3 must now show 4.
        shadowOf(main).receiveResult(open, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        waitFor(() -> String.valueOf(before + 1).equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_num_commants)).getText().toString()));
    }

    @Test
    public void firstCommentOnAnImageSetShowsItsCount() throws Exception {
        signIn("13800000003", "test123");
        // Removes every seeded comment on art004, so the comment posted below is the first one.
        server.state().comments.values().removeIf(c -> "art004".equals(c.articleId));
        SCImageSetActivity set = openFromFeed(2, SCImageSetActivity.class);
        TextView count = set.findViewById(R.id.tv_amount_ofcomments);
        // With no comments, the count is hidden rather than showing 0.
        waitFor(() -> count.getVisibility() == View.GONE);
        set.findViewById(R.id.tv_to_edit_comment).performClick();
        send(set, "好看");
        waitFor(() -> "1".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, count.getVisibility());
    }

    @Test
    public void privacyDialogLinkOpensPolicyPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The privacy dialog opens when the main screen first starts. Its text becomes a Spanned
        // once the link spans are applied.
        waitFor(() -> topWindow().findViewById(R.id.tv_content) != null
                && ((TextView) topWindow().findViewById(R.id.tv_content)).getText() instanceof Spanned);
        TextView text = topWindow().findViewById(R.id.tv_content);
        Spanned content = (Spanned) text.getText();
        ClickableSpan[] links = content.getSpans(0, content.length(), ClickableSpan.class);
        // The second link is the one that opens the privacy policy page.
        links[1].onClick(text);
        // The link starts the web page for a result, so its intent is popped from the activity's
        // queue.
        Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
        SCWebViewActivity page = Robolectric.buildActivity(SCWebViewActivity.class, next).setup().get();
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("/h5/info/privacypolicies"));
        assertEquals(page.getString(R.string.item_privacy_policy), page.titleBar.getTitle().getText().toString());
    }

    @Test
    public void deletedCommentTakesItsRepliesOffTheCount() throws Exception {
        signIn("13800000003", "test123");
        SCArticleActivity article = openFromFeed(1, SCArticleActivity.class);
        ListView comments = article.findViewById(R.id.listview_comments);
        waitFor(() -> rows(comments) > 0 && ((SCComment) comments.getItemAtPosition(0)).getContent() != null);
        int row = 0;
        // Looks for the seeded comment with this content, which the signed-in user may delete.
        while (!"很有参考价值".equals(((SCComment) comments.getItemAtPosition(row)).getContent())) {
            row++;
        }
        SCComment own = (SCComment) comments.getItemAtPosition(row);
        TextView count = article.findViewById(R.id.tv_amount_ofcomments);
        long before = Long.parseLong(count.getText().toString());
        // A long press on the comment text, not on the row, opens the popup with the delete entry.
        comments.getChildAt(row).findViewById(R.id.tv_comment_content).performLongClick();
        topWindow().findViewById(R.id.ll_delete).performClick();
        // The server keeps the comment record and marks it deleted.
        waitFor(() -> server.state().comments.get(own.getCommentId()).deleted);
        // The total drops by the comment plus its replies; for example, 9 with 2 replies becomes
        // 6.
        waitFor(() -> String.valueOf(before - own.getAmountOfReplies() - 1).equals(count.getText().toString()));
    }

    @Test
    public void pictureBrowserShowsTheTappedPictureOfTheArticle() throws Exception {
        // The picture URLs point at files served by the test server.
        String base = "http://localhost:" + server.port() + "/files/seed/";
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PhotoBrowserActivity.class)
                .putExtra("imageUrls", new String[]{base + "show1-red-800x600.png", base + "show2-blue-800x600.png"})
                .putExtra("curImageUrl", base + "show2-blue-800x600.png");
        PhotoBrowserActivity browser = Robolectric.buildActivity(PhotoBrowserActivity.class, open).setup().get();
        // The shown index is 1-based out of the total, so pointing at the second URL gives 2/2.
        assertEquals("2/2", ((TextView) browser.findViewById(R.id.photoOrderTv)).getText().toString());
        waitFor(() -> browser.findViewById(R.id.centerIv).getVisibility() != View.VISIBLE);
    }

    @Test
    public void offlineFeedKeepsPlaceholdersWithHint() throws Exception {
        SCApplication.appBaseUrl = "http://localhost:1/app";
        // Only create runs here, so the networks can be marked down before start and resume begin
        // loading.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).create();
        android.net.NetworkInfo[] networks = ((ConnectivityManager) screen.get().getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
        for (android.net.NetworkInfo info : networks) {
            shadowOf(info).setConnectionStatus(android.net.NetworkInfo.State.DISCONNECTED);
        }
        try {
            MainActivity main = screen.start().resume().visible().get();
            ListView list = ((RefreshableListView) main.findViewById(R.id.listview_news)).getRefreshableView();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The feed keeps its 10 placeholder rows; only the first carries the hint title, and
            // the rest have none.
            assertEquals(10, rows(list));
            assertEquals("网络不好无资讯，下拉重新刷新", ((SCNewsV2) list.getItemAtPosition(0)).getTitle());
            assertEquals(null, ((SCNewsV2) list.getItemAtPosition(1)).getTitle());
        } finally {
            // the shadow network objects outlive the test
            for (android.net.NetworkInfo info : networks) {
                shadowOf(info).setConnectionStatus(android.net.NetworkInfo.State.CONNECTED);
            }
        }
    }
}
