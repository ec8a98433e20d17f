/*
 * Watches an activity's window and reports the soft keyboard appearing or disappearing, judged
 * from changes in the height of the window's visible display frame. attach builds an observer and
 * gives it a listener; the global layout callback registered in the constructor then runs on every
 * layout pass of the decor view. It compares each new height with the last recorded one and treats
 * a drop of more than 200 pixels as shown and a rise of more than 200 as hidden.
 */
package com.milazo.scapp.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

public class KeyboardVisibilityObserver {
    private View decorView;
    private KeyboardListener listener;
    /**
     * Zero means no baseline yet, so the first layout pass only records the height.
     */
    private int lastHeight;

    public static void attach(Activity activity, KeyboardListener listener) {
        KeyboardVisibilityObserver utils = new KeyboardVisibilityObserver(activity);
        utils.setListener(listener);
    }

    private void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public KeyboardVisibilityObserver(final Activity activity) {
        Window window = activity.getWindow();

        decorView = window.getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rectBottom = rect.height();
                System.out.println(rectBottom+"");
                if (lastHeight!=0) {
                    if(lastHeight == rectBottom){
                        return;
                    }
                    // Example: 1800 falling to 1100 gives 700, which is over 200, so
                    // onKeyboardShown(700) fires.
                    if (lastHeight - rectBottom > 200) {
                        if (listener != null) {
                            listener.onKeyboardShown(lastHeight - rectBottom);
                        }
                    }
                    else if (rectBottom - lastHeight > 200){
                        if (listener != null) {
                            listener.onKeyboardHidden(rectBottom - lastHeight);
                        }
                    }
                    else {
                        // Changes of 200 or less return before lastHeight is updated, so later
                        // passes are still compared with the old baseline.
                        return;
                    }
                }
                // Reached on the first pass and after a reported change, which makes the new
                // height the baseline.
                lastHeight = rectBottom;
            }
        });

    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
