// Stand-in for ShareSDK's Platform (MobTech's sign-in/share service, not served here).
// No client app is installed unless a test's own call installs one (setClientInstalled);
// sign-in answers the user that the test gave, a share reports back as done.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    public static class ShareParams {
        public String title;
        public String text;
        public String url;
        public int shareType;
        public Bitmap imageData;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }

        public void setImageData(Bitmap imageData) {
            this.imageData = imageData;
        }
    }

    private PlatformActionListener listener;
    private boolean authorized;
    ShareParams lastShare;

    public abstract String getName();

    public boolean isClientValid() {
        return ShareSDK.installed.contains(getName());
    }

    /**
     * The argument is ignored and nothing changes here; in ShareSDK this call turns single sign-on
     * through the client app off or on.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isAuthValid() {
        return authorized;
    }

    public void removeAccount(boolean removeCookie) {
        authorized = false;
    }

    /** Signs in through the client app and hands the user's info to the listener. */
    public void showUser(String account) {
        // The `account` argument is never read, and the listener is called at once on the caller's
        // thread; ShareSDK instead answers later through the listener from its own thread.
        if (listener == null) {
            return;
        }
        HashMap<String, Object> user = ShareSDK.users.get(getName());
        if (!isClientValid() || user == null) {
            listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(getName() + " client not installed"));
            return;
        }
        authorized = true;
        listener.onComplete(this, ACTION_USER_INFOR, new HashMap<String, Object>(user));
    }

    public void share(ShareParams params) {
        lastShare = params;
        if (listener == null) {
            return;
        }
        if (!isClientValid()) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " client not installed"));
            return;
        }
        listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }
}
