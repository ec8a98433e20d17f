// Stand-in for ShareSDK's WeChat message (MobTech's sign-in/share service, not served here).
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
    /** The message's content, one of the media object types such as WXAppExtendObject. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
}
