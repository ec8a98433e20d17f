// Stand-in for ShareSDK (MobTech's sign-in/share service, not served here): see Platform.
package cn.sharesdk.framework;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ShareSDK {
    static final Set<String> installed = new HashSet<>();
    static final Map<String, HashMap<String, Object>> users = new HashMap<>();
    private static final Map<String, Platform> platforms = new HashMap<>();

    public static synchronized Platform getPlatform(String name) {
        Platform platform = platforms.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else {
                // Any other name gets a SinaWeibo in this stub, unlike ShareSDK, whose getPlatform
                // gives null for a name it does not know.
                platform = new SinaWeibo();
            }
            platforms.put(name, platform);
        }
        return platform;
    }

    /** For a test's own call only: installs (user != null) or removes the client of a platform. */
    public static synchronized void setClientInstalled(String name, HashMap<String, Object> user) {
        if (user == null) {
            installed.remove(name);
            users.remove(name);
        } else {
            installed.add(name);
            users.put(name, user);
        }
    }
}
