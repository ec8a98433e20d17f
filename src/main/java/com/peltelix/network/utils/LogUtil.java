/*
 * Static logging facade whose methods accept a tag and message and do nothing with them.
 */
package com.peltelix.network.utils;

import android.util.Log;
import android.util.SparseArray;

/**
 * Logging is disabled; the log methods do nothing.
 */
public class LogUtil {
    // / Whether logging for development is enabled.
    private static final boolean DBG = false;
    /**
     * Maps android.util.Log priority constants to one-letter labels, for example Log.DEBUG to "D".
     */
    private static SparseArray<String> sDBGLevels = new SparseArray<String>();

    public static void LogD(String Tag, String msg) {
    }

    public static void LogE(String Tag, String msg) {
    }

    /**
     * Variant taking a Throwable; it is discarded like the message.
     */
    public static void LogE(String Tag, String msg, Throwable tr) {
    }

    public static void LogI(String Tag, String msg) {
    }

    public static void LogV(String Tag, String msg) {
    }

    public static void LogW(String Tag, String msg) {
    }

    static {
        // Runs once when the class loads, filling the priority-to-letter map.
        sDBGLevels.put(Log.VERBOSE, "V");
        sDBGLevels.put(Log.DEBUG, "D");
        sDBGLevels.put(Log.INFO, "I");
        sDBGLevels.put(Log.WARN, "W");
        sDBGLevels.put(Log.ERROR, "E");
    }
}
