/*
 * Reads device identifiers: the build serial, the IMEI through TelephonyManager when
 * READ_PHONE_STATE has been granted, and Settings.Secure.ANDROID_ID.
 */
package com.milazo.scapp.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

public class DeviceUtils {
    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    /**
     * Returns "" when there is no telephony service or the permission is missing; otherwise
     * returns getDeviceId.
     */
    public static String getImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            return manager.getDeviceId();
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
