// Stand-in for ShareSDK's WeChat app-extension payload (MobTech's sign-in/share service, not served here).
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
    /** The app's own text carried through WeChat. */
    public String extInfo;
}
