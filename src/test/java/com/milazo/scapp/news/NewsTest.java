package com.milazo.scapp.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milazo.scapp.model.SCUserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.view.EditCommentDialogFragment;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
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
    public void pointAtServer() {
        String base = "http://localhost:" + server.port();
        SCApplication.appBaseUrl = base + "/app";
        SCApplication.authUrl = base + "/auth";
        SCApplication.accPointsUrl = base + "/points";
        SCApplication.h5Url = base + "/h5";
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Signs in as the login screen does: the app's login call, then SCUserManager.login. */
    static void signIn(String phone, String password) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        ApiManager.getInstance().userLogin(RuntimeEnvironment.getApplication(), phone, password,
                new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        JsonObject user = JsonParser.parseString(result.getBusinessObj()).getAsJsonObject();
                        user.remove("userWechats");
                        SCUserManager.getInstance().login(new Gson().fromJson(user, SCUserInfo.class));
                        done.set(true);
                    }
                });
        waitFor(done::get);
    }

    /** The feed list of the news tab, once the first page is in. */
    static ListView feed() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.listview_news) != null);
        ListView list = ((RefreshableListView) main.findViewById(R.id.listview_news)).getRefreshableView();
        waitFor(() -> ((SCNewsV2) list.getItemAtPosition(0)).getNewsId() != null);
        return list;
    }

    /** Taps feed row N and starts the screen it asks for. */
    static <T extends android.app.Activity> T openFromFeed(int row, Class<T> screen) throws InterruptedException {
        ListView list = feed();
        shadowOf(list).performItemClick(row);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void feedShowsSeedArticles() throws Exception {
        ListView list = feed();
        assertEquals("米拉佐应用上线", ((SCNewsV2) list.getItemAtPosition(0)).getTitle());
        assertEquals("新能源车续航测试", ((SCNewsV2) list.getItemAtPosition(1)).getTitle());
    }

    @Test
    public void articleOpensWithItsPageAndComments() throws Exception {
        SCArticleActivity article = openFromFeed(1, SCArticleActivity.class);
        assertEquals(SCApplication.h5Url + "/articles/art002",
                shadowOf((android.webkit.WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
        ListView comments = article.findViewById(R.id.listview_comments);
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0
                && ((com.milazo.scapp.model.APIV2.SCComment) comments.getAdapter().getItem(0)).getContent() != null);
    }

    @Test
    public void postedCommentIsListedAndHeldByServer() throws Exception {
        signIn("13800000001", "milazo2024");
        SCArticleActivity article = openFromFeed(0, SCArticleActivity.class);
        article.findViewById(R.id.tv_to_edit_comment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment editor = (DialogFragment) article.getSupportFragmentManager().findFragmentByTag(EditCommentDialogFragment.TAG);
        ((EditText) editor.getDialog().findViewById(R.id.edt_input_comment)).setText("写得好");
        editor.getDialog().findViewById(R.id.tv_send).performClick();
        waitFor(() -> server.state().comments.values().stream().anyMatch(c -> "写得好".equals(c.content) && "art001".equals(c.articleId)));
        ListView comments = article.findViewById(R.id.listview_comments);
        waitFor(() -> comments.getAdapter().getCount() > 0 && "写得好".equals(((com.milazo.scapp.model.APIV2.SCComment) comments.getAdapter().getItem(0)).getContent()));
        assertEquals(article.getString(R.string.coment_commit_succ), ShadowToast.getTextOfLatestToast());
    }
}
