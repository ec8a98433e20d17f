/*
 * Exposes the application's host value under two constant names, both read once when the class is
 * loaded.
 */
package com.milazo.scapp.util.chat;

import com.milazo.scapp.ui.SCApplication;

public class MessageConstants {
    public static final String appIdentifier = SCApplication.ofHost;
    public static final String appLabel = SCApplication.ofHost;

}
