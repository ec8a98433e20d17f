// Stand-in for MobTech's MobSDK (the ShareSDK service's set-up, not served here).
package com.mob;

import android.content.Context;

public class MobSDK {
    /**
     * init does nothing in this stub, unlike MobSDK, which sets up the SDK with the app key and
     * secret.
     */
    public static void init(Context context, String appKey, String appSecret) {
    }
}
