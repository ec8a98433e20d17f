// Stand-in for ShareSDK's WechatHandlerActivity (MobTech's sign-in/share service, not served here):
// the screen the WeChat client opens to hand the app a request. No WeChat client exists here, so
// it only offers the two hooks the app overrides and closes itself.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    /**
     * Ignores the intent, where the library passes WeChat's request to these hooks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }

    /** WeChat asks the app for a message. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat shows a message the app sent earlier. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
