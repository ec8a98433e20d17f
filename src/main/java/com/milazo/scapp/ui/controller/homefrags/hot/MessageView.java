package com.milazo.scapp.ui.controller.homefrags.hot;

/**
 * Callback for showing a text message to the user.
 */
public interface MessageView {
    void showMessage(String msg);
}
