/*
 * Reads versionName for this package from the package manager. If the package cannot be found, the
 * version is an empty string.
 */
package com.milazo.scapp.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's version, as the about screen, the guide and the HTTP User-Agent give it.
 */
public class AppInfoUtil {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getUserAgentSuffix(Context context) {
        // Starts with a space so it can be appended to an existing User-Agent, giving package
        // name, a slash, then the version.
        return " " + context.getPackageName() + "/" + getVersionName(context);
    }
}
