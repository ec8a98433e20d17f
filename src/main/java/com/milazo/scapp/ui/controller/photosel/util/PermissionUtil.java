/*
 * Checks a set of runtime permissions and, when any are not granted, starts the system request for
 * just those.
 */
package com.milazo.scapp.ui.controller.photosel.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks runtime permissions and asks for those not yet granted.
 */
public class PermissionUtil {
    /**
     * True when all are granted; otherwise the missing ones are requested and false is returned,
     * so the caller tries again after the user answered.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        // Already granted permissions are left out, so the dialog only asks for the rest; for two
        // permissions with one granted, only the other is requested.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request code is always 1, so the activity's onRequestPermissionsResult must look for
        // 1 to know this call asked.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        return false;
    }
}
