/*
 * Builds a confirm box from constructor values and binds them to the layout in onCreate. Text and
 * visibility flags are fixed at construction; only the message can change later through
 * setMsgContent. A button with no listener dismisses the dialog, and a button with a listener
 * leaves dismissing to that listener.
 */
package com.milazo.scapp.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.milazo.scapp.R;

/**
 * The app's confirm box: a title, a message and a cancel and an OK button.
 * Flags, in order: show cancel, show OK, (unused), show title, cancelable, cancel on outside tap.
 */
public class CustomDialog extends Dialog {
    private final String title;
    private String message;
    private final String cancelText;
    private final String okText;
    private final boolean showCancel;
    private final boolean showOk;
    private final boolean showTitle;
    private View.OnClickListener okListener;
    private View.OnClickListener cancelListener;
    private TextView msgView;

    public CustomDialog(Context context, String title, String message, String cancelText, String okText,
                        boolean showCancel, boolean showOk, boolean unused, boolean showTitle) {
        // Uses the defaults: cancelable and cancelled on an outside tap.
        this(context, title, message, cancelText, okText, showCancel, showOk, unused, showTitle, true, true);
    }

    public CustomDialog(Context context, String title, String message, String cancelText, String okText,
                        boolean showCancel, boolean showOk, boolean unused, boolean showTitle,
                        boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, R.style.MineMyDialogStyleBottom);
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.okText = okText;
        this.showCancel = showCancel;
        this.showOk = showOk;
        // An empty or null title hides the title row even when showTitle is asked for.
        this.showTitle = showTitle && !TextUtils.isEmpty(title);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Without a title: the first flag says whether the title row is kept (it stays empty).
     */
    public CustomDialog(Context context, boolean showTitle, String message, String cancelText, String okText,
                        boolean showCancel, boolean showOk, boolean unused, boolean showTitle2,
                        boolean cancelable, boolean canceledOnTouchOutside) {
        // Passes a null title, so the main constructor always sets showTitle false and the title
        // row is GONE whatever the two flags say.
        this(context, null, message, cancelText, okText, showCancel, showOk, unused, showTitle && showTitle2,
                cancelable, canceledOnTouchOutside);
    }

    public void setOkListener(View.OnClickListener listener) {
        okListener = listener;
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    /**
     * Called before the dialog is shown, this only stores the text; onCreate applies it. Called
     * after, it updates the view too.
     */
    public void setMsgContent(String message) {
        this.message = message;
        if (msgView != null) {
            msgView.setText(message);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);
        TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
        // Kept in a field so setMsgContent can reach the view after creation.
        msgView = (TextView) findViewById(R.id.tv_dialog_msg);
        TextView cancel = (TextView) findViewById(R.id.tv_dialog_cancel);
        TextView ok = (TextView) findViewById(R.id.tv_dialog_ok);
        titleView.setText(title);
        titleView.setVisibility(showTitle ? View.VISIBLE : View.GONE);
        msgView.setText(message);
        cancel.setText(cancelText);
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        ok.setText(okText);
        ok.setVisibility(showOk ? View.VISIBLE : View.GONE);
        // The listeners are read when the button is clicked, so setting them after show still
        // works.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okListener != null) {
                    okListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
