package com.milazo.scapp.ui.controller.account.infomationmsg;

/**
 * Lets a message page report its state to the host screen.
 */
public interface MsgPageCallback {
    void onNotifyPageLoaded();
    void setNotifyUnreadCount(int count);
    void setCommentUnreadCount(int count);
    /**
     * The count of unread items reported by the server.
     */
    void setZanUnreadCount(int count);
    void onCommentsPageLoaded();
    void onZanPageLoaded();
}
