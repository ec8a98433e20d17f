/*
 * A TextView that copies its trimmed text to the clipboard on long press and reports that it holds
 * nothing focusable. onTouchEvent keeps the normal handling and only adds debug logs around it,
 * logging linkHit with the result. A separate click listener can be stored in the public
 * clickListener field through setMyOnClickListener.
 */
package com.milazo.scapp.ui.controller.personfrags.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milazo.scapp.util.LogUtil2;

public class TextViewFixTouchConsume extends TextView {
    public static final String TAG = TextViewFixTouchConsume.class.getSimpleName();

    int linkHit;
    boolean consumeTouch = true;
    public OnClickListener clickListener;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean hasFocusable() {
        // Returning false tells parents, such as list rows, that this view holds nothing
        // focusable.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtil2.debug(TAG, "onTouchEvent:begin");
        boolean touchHandled = super.onTouchEvent(event);
        LogUtil2.debug(TAG, "onTouchEvent:" + touchHandled + ",linkHit=" + linkHit);
        return touchHandled;
    }


    public void setMyOnClickListener(OnClickListener toggle_expandListener){
        clickListener = toggle_expandListener;
    }


    /**
     * On long press the trimmed text is copied to the clipboard and a toast is shown, then the
     * listener passed here is called.
     */
    @Override
    public void setOnLongClickListener(final OnLongClickListener l) {
        // The wrapper always returns true, so the long press is consumed whatever the passed
        // listener returns. Copying and the toast also happen when null is passed.
        super.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager clip= (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(getText().toString().trim());
                Toast.makeText(getContext(),"已复制",Toast.LENGTH_SHORT).show();
                if (l != null) {
                    l.onLongClick(v);
                }
                return true;
            }
        });
    }
}
