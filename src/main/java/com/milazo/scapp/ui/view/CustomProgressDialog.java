/*
 * Builds an unshown loading dialog in code: a centred spinner and, if given, a message under it.
 * The caller shows and dismisses it.
 */
package com.milazo.scapp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's loading dialog: a spinner with an optional message, not cancelable by a touch outside.
 */
public class CustomProgressDialog {
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 20 dp turned into pixels by hand, truncated, for example 55 px at density 2.75.
        int pad = (int) (20 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        layout.addView(new ProgressBar(context));
        // An empty or null message leaves only the spinner.
        if (!TextUtils.isEmpty(msg)) {
            TextView text = new TextView(context);
            text.setText(msg);
            layout.addView(text);
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        // Only outside taps are blocked; the Back key can still cancel it, since cancelable keeps
        // its default.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
