package com.milazo.scapp.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date texts of a timestamp in milliseconds, in the phone's time zone.
 */
public class Constant {
    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatMonthDay(long millis) {
        return format("MM-dd", millis);
    }

    public static String formatYear(long millis) {
        return format("yyyy", millis);
    }

    public static String getCurrentYear() {
        return formatYear(System.currentTimeMillis());
    }
}
