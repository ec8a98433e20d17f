/*
 * Static helpers for an Android shopping app's screens: screen size and dp conversion,
 * shrink-and-blur of bitmaps, date parsing and formatting, lookups that turn integer keys into
 * display names, SKU price summaries, a shared Toast, network checks, input validation and
 * masking. Most methods stand alone. The exceptions are that blurBitmap shrinks through
 * shrinkBitmap first, isRecent parses through parseDateMillis, and maskString builds on
 * isPhoneNumber and maskPhoneNumber. Every date method builds its own SimpleDateFormat, so the
 * only mutable state shared between calls is the static toast field. All date parsing and
 * formatting uses the device's default time zone.
 */
package com.milazo.scapp.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.milazo.scapp.R;
import com.milazo.scapp.model.BusinessPayStatus;
import com.milazo.scapp.model.SCGoodsSKUInfo;
import com.milazo.scapp.model.SCGoodsSKUTypeInfo;
import com.milazo.scapp.model.SCOrderListInfo;
import com.milazo.scapp.model.SCShoppingCartDownlineInfo;
import com.milazo.scapp.model.SCShoppingCartInfo;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("SimpleDateFormat")
public class AppUtils {

    /**
     * Returns the default display's width in pixels, read with Display.getWidth.
     */
    public static int getScreenWidth(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int widthPixels = display.getWidth();
        return widthPixels;
    }

    /**
     * Adds 0.5 before truncating so the result rounds to the nearest pixel for non-negative input;
     * for example, 10 dip at density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28.
     */
    public static int dipToPx(Context context, float dip) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f);
    }

    /**
     * The returned bitmap is the quarter-size copy made by shrinkBitmap, blurred in place, and
     * never the input bitmap. Blurring the small copy means far fewer pixels go through the blur.
     * The radius goes straight to ScriptIntrinsicBlur.setRadius, which only accepts values above 0
     * and up to 25.
     */
    public static Bitmap blurBitmap(Context context, Bitmap smallBitmap, int radius) {
        Bitmap smallBmp = shrinkBitmap(smallBitmap);
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, smallBmp);
        // The output allocation reuses the input's type, so it has the same size and format as the
        // shrunk bitmap that copyTo writes back into.
        Allocation output = Allocation.createTyped(rs, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs,
                Element.U8_4(rs));
        script.setInput(input);
        script.setRadius(radius);

        script.forEach(output);

        output.copyTo(smallBmp);
        // The RenderScript context is destroyed only after copyTo, because the allocations belong
        // to it.
        rs.destroy();
        return smallBmp;
    }

    /**
     * Scales both axes by 0.25 with filtering into a new bitmap and leaves the original untouched;
     * for example, 800x600 becomes 200x150.
     */
    public static Bitmap shrinkBitmap(Bitmap bitmapOrg) {
        int width = bitmapOrg.getWidth();
        int height = bitmapOrg.getHeight();
        // 缩放比例
        float scale = 0.25f;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap bitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height,
                matrix, true);
        return bitmap;
    }

    /**
     * Four-digit year of the current time.
     */
    public static String getCurrentYear() {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        String currentSystemDate = sf.format(new Date());
        return currentSystemDate;
    }

    /**
     * Linear search over two parallel arrays: the index of the first key that matches picks the
     * name from paymentTypeValue. A key with no match yields an empty string.
     */
    public static String getPaymentTypeName(int key) {
        for (int i = 0; i < BusinessPayStatus.PaymentType.paymentTypeKey.length; i++) {
            if (key == BusinessPayStatus.PaymentType.paymentTypeKey[i]) {
                return BusinessPayStatus.PaymentType.paymentTypeValue[i];
            }
        }
        return "";
    }

    /**
     * Four-digit year of an epoch-millisecond time.
     */
    public static String formatYear(long time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy");
        String currentSystemDate = sf.format(new Date(time));
        return currentSystemDate;
    }

    /**
     * The localized separator goes before each name only when the buffer already holds text. If
     * the first name is empty, no separator comes before the second, so "" and "Red" give "Red". A
     * null or empty list gives "".
     */
    public static String joinSkuPropertyNames(Context context,
                                              List<SCGoodsSKUTypeInfo> skuTypeInfos) {
        StringBuffer buffer = new StringBuffer();
        if (skuTypeInfos != null && skuTypeInfos.size() > 0) {
            for (int j = 0; j < skuTypeInfos.size(); j++) {
                if (buffer.length() > 0) {
                    buffer.append(context.getString(R.string.goods_detail_pop_comma));
                }
                buffer.append(skuTypeInfos.get(j).getPropertyName());
            }
        }
        return buffer.toString();
    }

    /**
     * Scans every SKU for the lowest and highest priceAccpoints. Prices 120, 80 and 150 give "80 ~
     * 150", while equal prices such as 50 and 50 give "50". A null or empty list falls back to the
     * default price.
     */
    public static String formatPriceRange(ArrayList<SCGoodsSKUInfo> skuInfos, long defaultPriceAccpoints) {
        if (skuInfos != null && skuInfos.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            long min = skuInfos.get(0).getPriceAccpoints();
            long max = skuInfos.get(0).getPriceAccpoints();
            for (int i = 0; i < skuInfos.size(); i++) {
                min = Math.min(min, skuInfos.get(i).getPriceAccpoints());
                max = Math.max(max, skuInfos.get(i).getPriceAccpoints());
            }
            if (min == max) {
                buffer.append(min);
            } else {
                buffer.append(min);
                buffer.append(" ~ ");
                buffer.append(max);
            }

            return buffer.toString();
        } else {
            return String.valueOf(defaultPriceAccpoints);
        }
    }

    /**
     * Built lazily with the Context of the first show call and then reused, so a new message
     * replaces the text of the existing toast.
     */
    public static Toast toast;

    /**
     * Resolves the string resource and shows it through the shared toast.
     */
    public static void showToast(Context context, int resId) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(context.getString(resId));
        toast.show();
    }

    /**
     * One callback for each value of the stored auto-switch setting that applyAutoSwitchPolicy
     * reads.
     */
    public interface NetworkSwitchCallback {
        void close();

        void inWIFI();

        void in4G_WIFI();
    }

    /**
     * Reads the int preference "atuo_type", which defaults to 0, so an unset value calls close. A
     * value of 1 calls inWIFI, 2 calls in4G_WIFI, and any other value calls nothing.
     */
    public static void applyAutoSwitchPolicy(Context context, NetworkSwitchCallback callback) {
        int autoType = PrefUtils.getInt(context,"atuo_type",0);

        switch (autoType) {
            case 0:
                callback.close();
                break;
            case 1:
                callback.inWIFI();
                break;
            case 2:
                callback.in4G_WIFI();
                break;
        }
    }

    /**
     * Same as the resource overload, but with literal text.
     */
    public static void showToast(Context context, String text) {
        if (toast == null) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }
        toast.setText(text);
        toast.show();
    }

    /**
     * The duration only takes effect when this call creates the toast, since an existing toast
     * keeps its earlier duration. The gravity stays on the shared toast, so later showToast calls
     * also use it.
     */
    public static void showToastWithGravity(Context context, String text, int gravity, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, "", duration);
        }
        toast.setGravity(gravity, 0, 0);
        toast.setText(text);
        toast.show();
    }

    /**
     * Works only on the first child, and that child's layout params must be
     * AppBarLayout.LayoutParams, or the cast throws. Scrollable sets SCROLL together with
     * EXIT_UNTIL_COLLAPSED; flags of 0 pin the child in place.
     */
    public static void setAppBarScrollable(AppBarLayout appBarLayout, boolean isScrollable) {
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) appBarLayout
                .getChildAt(0).getLayoutParams();
        if (isScrollable) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        } else {
            params.setScrollFlags(0);
        }
        // Setting the params again is what makes the view apply the changed flags.
        appBarLayout.getChildAt(0).setLayoutParams(params);
    }

    /**
     * @param interval 有效时间
     * @param time     时间点
     */
    public static boolean isRecent(long interval, String time) {
        // Returns true when the yyyy-MM-dd date, read as local midnight, lies no more than
        // interval milliseconds before now. A future date gives a negative difference and also
        // counts. An unparsable date turns into 0 in parseDateMillis and is treated as the epoch.
        if (TextUtils.isEmpty(time)) {
            return false;
        }
        long billDay = parseDateMillis(time);
        long currentDay = System.currentTimeMillis();
        return currentDay - billDay <= interval;
    }

    /**
     * True only for a non-null item whose four putaway and status flags all equal STATUS_1.
     */
    public static boolean isGoodsAvailable(SCShoppingCartDownlineInfo shopCartItem) {
        return null != shopCartItem
                && SCShoppingCartDownlineInfo.STATUS_1 == shopCartItem.getGoodsIsPutaway()
                && SCShoppingCartDownlineInfo.STATUS_1 == shopCartItem
                .getGoodsStatus()
                && SCShoppingCartDownlineInfo.STATUS_1 == shopCartItem
                .getSkuIsPutaway()
                && SCShoppingCartDownlineInfo.STATUS_1 == shopCartItem.getSkuStatus();
    }

    public static boolean isValidDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            //设置lenient为false.
            // 否则SimpleDateFormat会比较宽松地验证日期，比如2007/02/29会被接受，并转换成2007/03/01
            dateFormat.setLenient(false);
            dateFormat.parse(inDate);
        } catch (Exception e) {
            //如果throw java.text.ParseException或者NullPointerException，就说明格式不对
            return false;
        }
        return true;
    }

    /**
     * Returns the default display's height in pixels, read with Display.getHeight.
     */
    public static int getScreenHeight(Context context) {
        WindowManager manager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        int screenHeight = display.getHeight();
        return screenHeight;
    }

    /**
     * The same parallel-array lookup as getPaymentTypeName, using the express status arrays; no
     * match gives "".
     */
    public static String getExpressStatusName(int key) {
        for (int i = 0; i < SCOrderListInfo.Status.expressStatusKey.length; i++) {
            if (key == SCOrderListInfo.Status.expressStatusKey[i]) {
                return SCOrderListInfo.Status.expressStatusValue[i];
            }
        }
        return "";
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd.
     */
    public static String formatDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(new Date(time));
        return date;
    }

    /**
     * Like formatPriceRange, but keeps only the lowest price; prices 120 and 80 give "80".
     */
    public static String formatMinPrice(ArrayList<SCGoodsSKUInfo> skuInfos, long defaultPriceAccpoints) {
        if (skuInfos != null && skuInfos.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            long min = skuInfos.get(0).getPriceAccpoints();
            for (int i = 0; i < skuInfos.size(); i++) {
                min = Math.min(min, skuInfos.get(i).getPriceAccpoints());
            }
            buffer.append(min);
            return buffer.toString();
        } else {
            return String.valueOf(defaultPriceAccpoints);
        }
    }

    /**
     * The context must be an Activity because of the cast, and a null context is ignored. The new
     * alpha applies to the whole window at once.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams mlp = ((Activity) context).getWindow().getAttributes();
        mlp.alpha = alpha;
        (((Activity) context).getWindow()).setAttributes(mlp);
    }

    /**
     * Compares each running service's fully qualified class name, so serviceName must be the full
     * class name. Starting with Android 8.0, getRunningServices reports only the caller's own
     * services.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager myManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(serviceName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true only when the date's local midnight is after now, so today's date gives false.
     * A ParseException is printed, and the method then returns false.
     */
    public static boolean isFutureDate(String inDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = new Date();
            Date date1 = dateFormat.parse(inDate);
            if (date1.after(date)) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The same parallel-array lookup over the channel key and value arrays; no match gives "".
     */
    public static String getChannelName(int key) {
        for (int i = 0; i < SCShoppingCartInfo.Status.channelKey.length; i++) {
            if (key == SCShoppingCartInfo.Status.channelKey[i]) {
                return SCShoppingCartInfo.Status.channelValue[i];
            }
        }
        return "";
    }

    /**
     * Month and day without zero padding; month 3 and day 5 give "3-5".
     */
    public static String formatMonthDay(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("M-d");
        String date = sdf.format(new Date(time));
        return date;
    }

    /**
     * The input is seconds as a decimal string. It is multiplied by 1000 and truncated, so "1.5"
     * becomes 1500 ms. Non-numeric text throws NumberFormatException, which is not caught here.
     */
    public static String formatTimestamp(String timestamp) {
        long lt = (long) (Double.parseDouble(timestamp) * 1000);
        Date date = new Date(lt);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sd = sdf.format(date);
        return sd;
    }

    /**
     * Returns true as soon as any network other than Ethernet reports CONNECTED. A null context or
     * a missing service gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager
                    .getAllNetworkInfo();
            if (networkInfo != null) {
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getType() != ConnectivityManager.TYPE_ETHERNET
                        /* 排除以太网 */
                            && networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Starts from channelId[2] as the default, so that array needs at least three entries. The
     * loop never breaks, so if keys repeat, the last match wins.
     */
    public static int getChannelId(int key) {
        int ret = SCShoppingCartInfo.Status.channelId[2];
        for (int i = 0; i < SCShoppingCartInfo.Status.channelKey.length; i++) {
            if (key == SCShoppingCartInfo.Status.channelKey[i]) {
                ret = SCShoppingCartInfo.Status.channelId[i];
            }
        }
        return ret;
    }

    public static String formatDateTime(long time) {
        // Going through a String and a Double leaves the value unchanged for any millisecond count
        // below 2^53.
        long lt = (long) Double.parseDouble(String.valueOf(time));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = sdf.format(new Date(lt));
        return date;
    }

    /**
     * Turns a yyyy-MM-dd HH:mm:ss string into "M-dd H:mm"; for example, month 3, day 5 at 08:07
     * gives "3-05 8:07".
     */
    public static String formatMonthDayTime(String timestamp) {
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date2 = null;
        try {
            date2 = time.parse(timestamp);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat sd = new SimpleDateFormat("M-dd H:mm");
        String sdate = sd.format(date2);
        return sdate;
    }

    /**
     * True only when the active network is connected and its type name is "WIFI", compared without
     * regard to case.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected()
                && networkInfo.getTypeName().equalsIgnoreCase("WIFI");
    }

    /**
     * Below 1000 the count is returned as is. Below 10000 it is shown in thousands with a "k"
     * suffix, and from 10000 up in ten-thousands with a "w" suffix, each with at most one decimal.
     * For example, 1260 gives "1.3k", 2000 gives "2k" and 15000 gives "1.5w".
     */
    public static String formatCount(long count) {
        String content = count + "";
        if (count < 1000) {
            return content;
        } else if (count < 10000) {
            content = new DecimalFormat("#.#").format(count / 1000.0) + "k";
        } else {
            content = new DecimalFormat("#.#").format(count / 10000.0) + "w";
        }
        return content;
    }

    /**
     * Like setWindowAlpha, but with a fixed alpha of 0.7; restoreWindowAlpha brings the window
     * back to 1.
     */
    public static void dimWindow(Context context) {
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams mlp = ((Activity) context).getWindow().getAttributes();
        mlp.alpha = 0.7f;
        (((Activity) context).getWindow()).setAttributes(mlp);
    }

    /**
     * Accepts an optional +86 or 0086 prefix followed by exactly 11 digits that start with 1.
     * Empty or null input gives false.
     */
    public static boolean isPhoneNumber(String _str) {
        if (!TextUtils.isEmpty(_str)) {
            String regexAll = "^((\\+86)|(0086))?[1][0-9]{10}$";
            Pattern pAll = Pattern.compile(regexAll);
            try {
                Matcher mStr = pAll.matcher(_str);
                return mStr.matches();
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Removes only one leading +86 or 0086; any other string comes back unchanged.
     */
    public static String stripCountryCode(String phoneNumber) {
        if (phoneNumber.startsWith("+86")) {
            return phoneNumber.substring(3);
        }
        if (phoneNumber.startsWith("0086")) {
            return phoneNumber.substring(4);
        }
        return phoneNumber;
    }

    /**
     * The alpha of 1 is written into the attributes at once, but it is applied 200 ms later. new
     * Handler() binds to the calling thread's Looper, so this must be called from a thread that
     * has one, such as the main thread.
     */
    public static void restoreWindowAlpha(final Context context) {
        if (context == null) {
            return;
        }
        final WindowManager.LayoutParams mlp = ((Activity) context).getWindow().getAttributes();
        mlp.alpha = 1f;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                (((Activity) context).getWindow()).setAttributes(mlp);
            }
        }, 200);
    }

    /**
     * Checks only the active network's isAvailable; a null context or no active network gives
     * false.
     */
    public static boolean isNetworkActive(Context context) {
        NetworkInfo activeNetworkInfo = null;
        if (context != null) {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            activeNetworkInfo = connMgr.getActiveNetworkInfo();
        }
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable();
    }

    /**
     * Needs at least one digit and one letter, and the whole string must be 6 to 14 ASCII letters
     * or digits. For example, "abc123" passes, "abcdef" fails for having no digit, and "abc12"
     * fails for being too short.
     */
    public static boolean isValidPassword(String pwd) {
        boolean hasDigit = false, hasLetter = false;
        for (int i = 0; i < pwd.length(); i++) {
            if (Character.isDigit(pwd.charAt(i))) {
                hasDigit = true;
            } else if (Character.isLetter(pwd.charAt(i))) {
                hasLetter = true;
            }
        }
        return hasDigit && hasLetter && pwd.matches("^[a-zA-Z0-9]{6,14}$");
    }

    /**
     * Keeps characters 0 to 2 and 7 to 10 and puts four asterisks in place of characters 3 to 6.
     * The input needs at least 11 characters, and anything after index 10 is dropped.
     */
    public static String maskPhoneNumber(String phoneNumber) {
        return phoneNumber.substring(0, 3).concat("****").concat(phoneNumber.substring(7, 11));
    }

    /**
     * Defaults to background. Above API level 20 it looks for a foreground-importance process
     * whose package list contains this app. On older versions it checks the package of the top
     * activity in the most recent task.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        boolean isInBackground = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            assert activityManager != null;
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            assert activityManager != null;
            List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }
        return isInBackground;
    }

    /**
     * Strings that pass isPhoneNumber go through maskPhoneNumber. Other strings longer than 3
     * characters keep their first and last character around "****", so "abcdef" becomes "a****f".
     * Shorter, empty or null values come back unchanged.
     */
    public static String maskString(String value) {
        if (!TextUtils.isEmpty(value)) {
            if (AppUtils.isPhoneNumber(value)) {
                value = maskPhoneNumber(value);
            } else if (value.length() > 3) {
                value = value.substring(0, 1)
                        .concat("****")
                        .concat(value.substring(value.length() - 1, value.length()));
            }
        }
        return value;
    }

    /**
     * Matches the status names at indices 4, 5, 6 and 9 of expressStatusValue, so that array needs
     * at least ten entries. A null statusName throws.
     */
    public static boolean isExpressDelivered(String statusName) {
        return statusName.equals(SCOrderListInfo.Status.expressStatusValue[4])
                || statusName.equals(SCOrderListInfo.Status.expressStatusValue[5])
                || statusName.equals(SCOrderListInfo.Status.expressStatusValue[6])
                || statusName.equals(SCOrderListInfo.Status.expressStatusValue[9]);
    }

    /**
     * Milliseconds of local midnight for a yyyy-MM-dd string; a ParseException gives 0.
     */
    public static long parseDateMillis(String time) {
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date d = sf.parse(time);
            return d.getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

}
