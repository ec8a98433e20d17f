/*
 * Process-wide holder, created eagerly, where one part of the UI registers a UserInfoSource and an
 * observer so that other parts can read user info. Both getters pass through to the current source
 * and return null until one is set. A later setInfoSource replaces the earlier source.
 */
package com.milazo.scapp.ui.controller.personfrags;

import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.ui.controller.personfrags.callback.UserInfoObserver;
import com.milazo.scapp.ui.controller.personfrags.callback.UserInfoSource;

public class UserInfoHolder {
    private static UserInfoHolder instance = new UserInfoHolder();
    public static UserInfoHolder getInstance(){
        return instance;
    }

    UserInfoSource infoSource;
    UserInfoObserver listener;

    public void setInfoSource(UserInfoSource source){
        infoSource = source;
    }

    public void setListener(UserInfoObserver fragment) {
        listener = fragment;
    }
    public SCJierInfo getJierInfo(){
        if(infoSource != null){
            return infoSource.getJierInfo();
        }
        return null;
    }
    public String getAccountUserId(){
        if(infoSource != null){
            return infoSource.getAccountUserId();
        }
        return null;
    }
}
