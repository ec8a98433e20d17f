package com.milazo.scapp.ui.controller.account.infomationmsg;

/**
 * Lets a message page report its state to the host screen.
 */
public interface MsgPageCallback {
    void onNetWorkError();
    void setPageIndex(int index);
    void setTabIndex(int index);
    /**
     * The count of unread items reported by the server.
     */
    void setUnreadCount(int count);
    void onLoad();
    void onRefresh();
}
