/*
 * Static helpers that turn raw data into display images or text: bitmap sampling and JPEG
 * compression, abbreviated counts, and Chinese relative-time labels. formatSmartTime chains the
 * time helpers. It formats a timestamp with AppUtils, timeDifference parses that string back and
 * splits the absolute gap to now into days, hours, minutes and seconds, and formatElapsed picks a
 * label from those parts. decodeSampledBitmap likewise depends on calculateInSampleSize reading
 * the bounds filled in by a first decoding pass.
 */
package com.milazo.scapp.ui.time;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.milazo.scapp.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 数据格式化客户端工具类
 */
public class ContentFormatter {
    static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    static SimpleDateFormat dateTimeAmPmFormat = new SimpleDateFormat("yyyy-MM-dd aa hh:mm");

    /**
     * 根据显示区域大小及原文件大小计算缩放比例
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqSize) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Only the longer side is compared with reqSize, and integer division rounds down. A
        // 4000x3000 image with reqSize 1000 gives 4, while 1800x900 gives 1.
        if (width > height && width > reqSize) {
            inSampleSize = width / reqSize;
        } else if (width <= height && height > reqSize) {
            inSampleSize = height / reqSize;
        }
        if (inSampleSize <= 0) {
            inSampleSize = 1;
        }
        return inSampleSize;
    }

    /**
     * 打开图片文件，并根据参照物进行解码；
     */
    public static Bitmap decodeSampledBitmap(String pathName, int reqSize) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call fills only outWidth and outHeight and allocates
        // no pixels. calculateInSampleSize needs those bounds before the real decode.
        BitmapFactory.decodeFile(pathName, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqSize);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * Passing the context's resources lets the drawable scale for the screen density.
     */
    public static Drawable bitmapToDrawable(Bitmap bm, Context context) {
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), bm);
        return bd;
    }

    public static InputStream compressBitmap(Context context, Bitmap image, int maxkb) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        // Quality drops by 10 per pass, and the loop stops at 0 even if the output is still too
        // large. Sizes are counted in whole kilobytes by integer division, so 1535 bytes count as
        // 1.
        while (os.toByteArray().length / 1024 > maxkb && quality > 0) {
            os.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, os);
        }
        return new ByteArrayInputStream(os.toByteArray());
    }

    /**
     * 判断两个时间的差是否不小于5分钟，比如：本地时间和upDateTime;
     */
    public static Boolean isWithinFiveMinutes(String upDateTime, String currentTime) {
        // 定义日期格式
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // 将字符串日期转成Date类型
        try {
            Date upDate = sdf.parse(upDateTime);
            Date current = sdf.parse(currentTime);
            long subValue = current.getTime() - upDate.getTime();
            // Returns true only when currentTime is at least 300000 ms after upDateTime. An
            // earlier currentTime or an unparseable string gives false.
            if (subValue >= 5 * 60 * 1000) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 动态数量格式化
     */
    public static String formatCount(long count) {
        try {
            StringBuffer stringBuffer = new StringBuffer();
            BigDecimal unitK = new BigDecimal("1000");
            BigDecimal unitW = new BigDecimal("10000");
            BigDecimal unitY = new BigDecimal("100000000");
            BigDecimal bigCountStr = new BigDecimal(count);
            String preCount = "";
            String sufCount = "";

            if (bigCountStr.compareTo(unitK) == -1) {//bigCountStr小于unitK
                stringBuffer.append(bigCountStr.toString());
            } else if (bigCountStr.compareTo(unitK) == 0 || bigCountStr.compareTo(unitK) == 1) {//bigCountStr大于等于unitK
                if (bigCountStr.compareTo(unitW) == -1) {//bigCountStr小于unitW
                    // divide is exact here because every divisor is a power of ten, so 1500 gives
                    // 1.5 and 12345 gives 1.2345.
                    preCount = bigCountStr.divide(unitK).toString();
                    sufCount = "k";
                } else if (bigCountStr.compareTo(unitW) == 0 || bigCountStr.compareTo(unitW) == 1) {//bigCountStr大于等于unitW
                    if (bigCountStr.compareTo(unitY) == -1) {
                        preCount = bigCountStr.divide(unitW).toString();
                        sufCount = "w";
                    } else if (bigCountStr.compareTo(unitY) == 0 || bigCountStr.compareTo(unitY) == 1) {//bigCountStr大于等于unitY
                        preCount = bigCountStr.divide(unitY).toString();
                        sufCount = "亿";
                    }
                }
            }
            if (!"".equals(preCount)) {
                int i = preCount.indexOf(".");
                if (i == -1) {
                    stringBuffer.append(preCount);
                } else {
                    // Keeps one decimal by truncation and drops it when it is 0: 1.2345 becomes
                    // 1.2, 1.05 becomes 1, and 2 stays 2. So 12345 prints 1.2w and 10500 prints
                    // 1w.
                    if (preCount.substring(i + 1, i + 1 + 1).equals("0")) {
                        stringBuffer.append(preCount.substring(0, i + 1 - 1));
                    } else {
                        stringBuffer.append(preCount.substring(0, i + 1 + 1));
                    }
                }

                stringBuffer.append(sufCount);
            }
            if (stringBuffer.length() == 0) {
                return "0";
            } else {
                return stringBuffer.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return String.valueOf(count);
        }
    }

    /**
     * 动态显示格式化
     *
     * @param times 天、小时、分钟、秒的时间差
     */

    public static String formatElapsed(long[] times, long secondsElapsed) {

        long days, hours, minutes;
        days = times[0];
        hours = times[1];
        minutes = times[2];

        // Expects the [days, hours, minutes, seconds] array from timeDifference. The branches are
        // checked in order: under 3 minutes, under an hour, under a day, exactly one day, more
        // than seven days, and otherwise 2 to 7 days.
        if (days == 0 && hours == 0 && minutes < 3) {

            return "刚刚";

        } else if (days == 0 && hours == 0) {

            return minutes + "分钟前";

        } else if (days == 0) {

            return hours + "小时前";

        } else if (days == 1) {

            return "昨天";

        } else if (days > 7) {

            // 同一年只显示月日，否则显示完整日期
            if (AppUtils.formatYear(secondsElapsed).equals(AppUtils.getCurrentYear())) {
                return AppUtils.formatMonthDay(secondsElapsed);
            } else {
                return AppUtils.formatDate(secondsElapsed);
            }

        } else {
            return days + "天前";
        }
    }

    /*
     *
     * 时间戳转Date类型
     */
    public static Date toDate(long timeStamp, String format) {
        return new Date(timeStamp);

    }


    /**
     * An empty string passes, and Character.isDigit also accepts non-ASCII digits. Signs and
     * decimal points fail.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    public static long[] timeDifference(String upDateTime, Date currentTime) {

        // 定义日期格式
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long l = 0, hour = 0, day = 0, minute = 0, second = 0;
        // 将字符串日期转成Date类型
        try {

            Date upDate = sdf.parse(upDateTime);
            long currentMillis = currentTime.getTime();
            long upTimeMillis = upDate.getTime();
            // The gap is taken as an absolute value, so a time in the future counts the same as
            // one equally far in the past.
            if (upTimeMillis < currentMillis) {
                l = currentMillis - upTimeMillis;
            } else {
                l = upTimeMillis - currentMillis;
            }

            // Each unit subtracts the larger units already counted. 93784000 ms gives day 1, hour
            // 26 - 24 = 2, minute 1563 - 1440 - 120 = 3, and second 4.
            day = l / (24 * 60 * 60 * 1000);
            hour = (l / (60 * 60 * 1000) - day * 24);
            minute = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            second = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If parsing fails, all four parts stay 0, which formatElapsed shows as 刚刚.
        long[] array = new long[]{day, hour, minute, second};

        return array;

    }

    public static String formatTimestamp(long timestamp) {
        Date date = new Date();
        date.setTime(timestamp);
        // The shared pattern gives the date, an AM/PM marker, then a 12-hour hour and the minute.
        return dateTimeAmPmFormat.format(date);
    }

    /**
     * The timestamp goes through AppUtils' date-time string and is parsed back, so the difference
     * uses only the precision that string keeps. The raw timestamp is passed on for date output
     * beyond 7 days.
     */
    public static String formatSmartTime(long timestamp) {

        String formatDateTime = AppUtils.formatDateTime(timestamp);
        Date currentDate = new Date();

        long[] array = ContentFormatter.timeDifference(formatDateTime, currentDate);

        // The round trip through a double keeps the value exactly for timestamps below 2^53.
        double stringToLong = Double.parseDouble(String.valueOf(timestamp));

        String elapsed = ContentFormatter.formatElapsed(array, (long) stringToLong);
        return elapsed;
    }

}
