/*
 * Shows or hides the soft keyboard through InputMethodManager. toggleKeyboard flips its current
 * state, and hideKeyboard closes it for the window of the focused view.
 */
package com.milazo.scapp.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.Objects;

public class KeyboardUtils {

    /**
     * 关闭或打开键盘
     */
    public static void toggleKeyboard(Context mContext) {
        if (mContext == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // HIDE_NOT_ALWAYS means a keyboard that was shown with SHOW_FORCED is not hidden by
            // this toggle.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏输入法
     */
    public static void hideKeyboard(Context context, Activity activity) {
        // Does nothing when no view has focus or the focused view has no window token; the context
        // only supplies the input method service.
        if (context == null || activity == null) {
            return;
        }
        if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            ((InputMethodManager) Objects.requireNonNull(context.getSystemService(Context.INPUT_METHOD_SERVICE)))
                    .hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

}
