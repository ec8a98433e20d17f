package com.milazo.scapp.ui.controller.homefrags.hot;

/**
 * Callback of the chat rows: a tap on a sender's avatar, with the sender's user id.
 */
public interface MessageView {
    void onAvatarClick(String userId);
}
