/*
 * Pairs a TextView with a movement method that handles only touches landing on a ClickableSpan.
 * During super.onTouchEvent the TextView passes the touch to its movement method; when that is
 * LocalLinkMovementMethod and a span is hit, it sets linkHit, which onTouchEvent then reports as
 * consumed. The caller must set the movement method, and the text must be Spannable.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * TextView with clickable spans inside a list row: a touch on a span is handled here, any other
 * touch is left to the row (and to this view's own click and long-click listeners).
 */
public class TextViewFixTouchConsume extends TextView {
    /**
     * Reset before each event and set only by LocalLinkMovementMethod while super.onTouchEvent
     * runs.
     */
    boolean linkHit;

    public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Not focusable, so the list row around it still gets item clicks. */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        linkHit = false;
        boolean handled = super.onTouchEvent(event);
        return linkHit || handled;
    }

    public static class LocalLinkMovementMethod extends LinkMovementMethod {
        private static LocalLinkMovementMethod instance;

        /**
         * One shared instance serves every view; it is created on first use.
         */
        public static LocalLinkMovementMethod getInstance() {
            if (instance == null) {
                instance = new LocalLinkMovementMethod();
            }
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
            int action = event.getAction();
            // Moves and other actions are not handled, so a press that drifts off a span is left
            // to the view.
            if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
                return false;
            }
            Layout layout = widget.getLayout();
            // Turns the touch into layout coordinates by removing the padding and adding the
            // scroll.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            // Finds the character offset nearest the touch on that line, then looks up the spans
            // that cover it.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
            if (links.length == 0) {
                // Clears any highlight left over from a press on a link.
                Selection.removeSelection(buffer);
                return false;
            }
            if (action == MotionEvent.ACTION_UP) {
                // ACTION_UP fires the first span found, while ACTION_DOWN only highlights its
                // range.
                links[0].onClick(widget);
            } else {
                Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
            }
            // Other TextViews can use this method too, but only this class reads the flag.
            if (widget instanceof TextViewFixTouchConsume) {
                ((TextViewFixTouchConsume) widget).linkHit = true;
            }
            return true;
        }
    }
}
