/*
 * Exercises three screens against the stub server that ServerTest sets up: the guide pager, the
 * video player and the AR camera screen. The guide test drives the pager to its last page and
 * checks what Enter starts and stores. The video test first signs in through ApiManager and then
 * fetches the news list to find the seeded video, because liking it needs both a signed-in user
 * and the article object. Network callbacks arrive asynchronously, so results land in one-element
 * arrays that waitFor polls. The AR test pulls the camera out by reflection and checks the message
 * that reaches UnityActivityHelper.
 */
package com.milazo.scapp.rest;

import static com.milazo.scapp.login.LoginTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.milazo.scapp.R;
import com.milazo.scapp.ServerTest;
import com.milazo.scapp.login.LoginTest;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCARActivity;
import com.milazo.scapp.ui.controller.SCGuideActivity;
import com.milazo.scapp.ui.controller.SCVideoPlayerActivity;
import com.milazo.scapp.ui.view.CustomVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.alleria.engine.UnityActivityHelper;

/** The screens nothing in the app opens yet: guide, video player, AR. */
public class RestScreensTest extends ServerTest {

    @Test
    public void guideShowsItsPagesAndEnterOpensMainRecordingTheVersion() {
        SCGuideActivity guide = Robolectric.buildActivity(SCGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_ViewPager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("精彩资讯", ((TextView) ((android.view.ViewGroup) pager.getChildAt(0)).getChildAt(0)).getText());
        View enter = guide.findViewById(R.id.btn_enter);
        // Enter stays hidden until the last page is shown, and the dots are tagged by page index,
        // so tag 2 is the third of the three dots.
        assertEquals(View.GONE, enter.getVisibility());
        View lastDot = guide.findViewById(R.id.dot_Layout).findViewWithTag(2);
        pager.setCurrentItem(2);
        assertTrue(lastDot.isSelected());
        assertEquals(View.VISIBLE, enter.getVisibility());

        enter.performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Enter must record the first-use version under kFirstUseAppVersion in the "config"
        // preferences and finish the guide, so that back does not return to it.
        assertEquals("1.0", guide.getSharedPreferences("config", Context.MODE_PRIVATE).getString("kFirstUseAppVersion", null));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void videoPlayerPlaysTheSeedVideoAndLikesIt() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback write a flag while the local itself
        // stays effectively final for the waitFor lambda.
        boolean[] in = new boolean[1];
        ApiManager.getInstance().userLogin(app, "13800000003", "test123", new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                JsonObject user = JsonParser.parseString(result.getBusinessObj()).getAsJsonObject();
                user.remove("userWechats");
                // Storing the parsed user in SCUserManager makes the later like request go out as
                // this account.
                SCUserManager.getInstance().login(new Gson().fromJson(user, SCUserInfo.class));
                in[0] = true;
            }
        });
        waitFor(() -> in[0]);
        SCNewsV2[] video = new SCNewsV2[1];
        ApiManager.getInstance().requestV2NewsInfo(app, 0, null, new HttpCallBack<List<SCNewsV2>>() {
            @Override
            public void onConnectFinish(int code, String message, List<SCNewsV2> news) {
                // Only the article with id art005 is kept; if it is absent, video[0] stays null
                // and waitFor keeps polling.
                for (SCNewsV2 n : news) if ("art005".equals(n.getNewsId())) video[0] = n;
            }
        });
        waitFor(() -> video[0] != null);

        SCVideoPlayerActivity player = Robolectric.buildActivity(SCVideoPlayerActivity.class,
                new Intent(app, SCVideoPlayerActivity.class).putExtra("kPageVideo", video[0])).setup().get();
        assertEquals("一分钟看懂自动泊车", ((TextView) player.findViewById(R.id.video_title)).getText());
        CustomVideoView view = player.findViewById(R.id.main_video);
        assertTrue(shadowOf(view).getVideoURIString().endsWith("/files/seed/parking.mp4"));
        // Robolectric never prepares media itself, so the prepared listener is fired by hand to
        // let the player start.
        shadowOf(view).getOnPreparedListener().onPrepared(null);
        assertTrue(view.isPlaying());

        Button like = player.findViewById(R.id.btn_zan);
        like.performClick();
        // The like goes through the server, so the button only turns selected once the reply
        // arrives, and its text then shows the count.
        waitFor(like::isSelected);
        assertEquals("1", like.getText().toString());
        // The server-side article must now list this user's guid among its likers.
        assertTrue(server.withState(st -> st.articles.get("art005").zanBy.contains("b2000000000000000000000000000003")));
    }

    @Test
    public void arScreenFeedsPreviewFramesToTheEngine() {
        SCARActivity ar = Robolectric.buildActivity(SCARActivity.class).setup().get();
        // The camera is a private field, so it is read by reflection.
        Camera camera = ReflectionHelpers.getField(ar, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        UnityActivityHelper.messages.clear();
        // A YUV 4:2:0 frame holds width*height*3/2 bytes; for 640x480 that is 307200 luma bytes
        // plus 153600 chroma bytes.
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        // The engine message reports the luma plane as width*height, the interleaved chroma plane
        // as half of that, and a chroma stride of 2.
        assertEquals("frame " + size.width + "x" + size.height + " y=" + size.width * size.height
                + " uv=" + size.width * size.height / 2 + " stride=2", UnityActivityHelper.messages.get(0));
    }
}
