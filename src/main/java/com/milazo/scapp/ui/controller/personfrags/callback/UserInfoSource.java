/*
 * Supplies the info object and account user id that UserInfoHolder passes on.
 */
package com.milazo.scapp.ui.controller.personfrags.callback;

import com.milazo.scapp.model.APIV2.SCJierInfo;

public interface UserInfoSource {
    SCJierInfo getJierInfo();

    String getAccountUserId();
}
