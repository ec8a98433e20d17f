/*
 * Maps numeric error codes to localized messages, builds a service-error dialog, and logs the user
 * out by broadcasting the local action "PopToRootAndGotoLogin". Two static flags limit how often
 * the dialog and the logout can fire. Each flag is cleared when used and set again by a Handler
 * 1000 ms later, so repeat calls within that second do nothing. serviceErrorMessage is read from
 * SCApplication.getSharedApp() when the class loads, so the application object must exist first.
 * Both Handlers bind to the calling thread's Looper.
 */
package com.milazo.scapp.util;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.CustomDialog;

public class ErrorHandler {
    private static boolean logoutAllowed = true;
    private static boolean dialogAllowed = true;
    public final static String serviceErrorMessage = SCApplication.getSharedApp().getString(R.string.service_error);

    /**
     * Returns null if a dialog was built within the last second. Otherwise it builds the dialog
     * with the current activity and the given message.
     */
    public static CustomDialog showServiceErrorDialog(String message) {
        final CustomDialog alertDialog;
        if (dialogAllowed) {
            dialogAllowed = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialogAllowed = true;
                }
            }, 1000);
            Context context = SCApplication.getCurrentActivity();
            alertDialog = new CustomDialog(
                    context,
                    context.getResources().getString(R.string.database_encrypt_fail_title),
                    message,
                    context.getResources().getString(R.string.dialog_cancel),
                    context.getResources().getString(R.string.dialog_ok), false, true,
                    false, true, false, false);
            return alertDialog;
        }
        return null;
    }

    /**
     * 根据errorCode获取相对应的文字。
     *
     * @return String : 错误信息的文字
     */
    public static String getErrorMessage(int errorCode) {
        // Codes -106 to -102, -100 and 404 map to net_error, and -101 maps to net_no_conn. Any
        // other code leaves the message empty, and it is returned as null.
        String message = "";
        switch (errorCode) {
            case -106:
            case -105:
            case -104:
            case -103:
            case -102:
            case -100:
                message = SCApplication.getSharedApp().getString(R.string.net_error);
                break;
            case -101:
                message = SCApplication.getSharedApp().getString(R.string.net_no_conn);
                break;
            case 404:
                message = SCApplication.getSharedApp().getString(R.string.net_error);
                break;
        }
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        return message;
    }

    /**
     * 根据errorCode获取相对应的文字。
     *
     * @param messageOrDefault 默认的文字
     * @return String : 错误信息的文字或者默认的文字
     */
    public static String getErrorMessageOrDefault(int errorCode, String messageOrDefault) {
        // Falls back to the caller's text only when getErrorMessage gives null.
        String message = getErrorMessage(errorCode);

        if (message == null) {
            return messageOrDefault;
        }
        return message;
    }

    /**
     * 用户登出，并且跳转到登录界面
     */
    public static void logoutAndRedirect() {
        // A second call within 1000 ms of the last logout is ignored.
        if (logoutAllowed) {
            SCUserManager.getInstance().logout();
            Intent intent = new Intent();
            intent.setAction("PopToRootAndGotoLogin");
            LocalBroadcastManager.getInstance(SCApplication.getSharedApp()).sendBroadcast(intent);
            logoutAllowed = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    logoutAllowed = true;
                }
            }, 1000);
        }
    }

    /**
     * Only 200 counts as success.
     */
    public static boolean isSuccessCode(int errorCode) {
        return 200 == errorCode;
    }
}
