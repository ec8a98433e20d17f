/*
 * Takes broadcasts carrying an identifier and follow flag, stores the flag in preferences, then
 * has FollowViewManager restyle every registered FollowView bound to that identifier.
 */
package com.milazo.scapp.ui.view.btn_follow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milazo.scapp.util.PrefUtils;

public class FollowBroadCastReceiver extends BroadcastReceiver {

    public static final String JIER_ID = "JIER_ID";
    public static final String ISFOLLOW = "ISFOLLOW";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // The write must come first because refreshFollowStatus makes each view reread its flag
        // from preferences; a missing ISFOLLOW extra stores false.
        PrefUtils.putFollowBoolean(context, intent.getStringExtra(JIER_ID), intent.getBooleanExtra(ISFOLLOW, false));
        FollowViewManager.getInstance().refreshFollowStatus(intent.getStringExtra(JIER_ID));
    }
}
