/*
 * Keeps a process-wide singleton list of account identifiers whose initial follow state has
 * already been written to preferences, so later calls for the same account leave the stored value
 * alone until the list is cleared.
 */
package com.milazo.scapp.ui.view.btn_follow;

import android.content.Context;

import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class FollowAccountManager {

    private static volatile FollowAccountManager followAccountManager;

    private List<String> list = new ArrayList<>();

    private FollowAccountManager() {

    }

    public static FollowAccountManager getInstance() {
        if (followAccountManager == null) {
            synchronized (FollowAccountManager.class) {
                if (followAccountManager == null) {
                    followAccountManager = new FollowAccountManager();
                }
            }
        }

        return followAccountManager;
    }

    public void clearFollowAccountNames() {
        list.clear();
    }

    /**
     * 记录账号的初始关注状态，每个账号只记录一次
     */
    public void setInitialFollowAccount(Context context, String account, boolean isFollow) {
        // Only the first call per account writes; e.g. ("a", true) then ("a", false) leaves true
        // stored until clearFollowAccountNames empties the list.
        if (!list.contains(account)) {
            list.add(account);
            PrefUtils.putFollowBoolean(context, account, isFollow);
        }
    }
}
