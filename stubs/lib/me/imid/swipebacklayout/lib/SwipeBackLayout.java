// Stand-in for SwipeBackLayout (me.imid.swipebacklayout, not served here): a frame around the
// activity's content; a drag from the left edge over a third of the width finishes the activity.
package me.imid.swipebacklayout.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private final Activity activity;
    private boolean enabled = true;
    private float downX = -1;

    public SwipeBackLayout(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (enabled && event.getAction() == MotionEvent.ACTION_DOWN
                && event.getX() < 20 * getResources().getDisplayMetrics().density) {
            downX = event.getX();
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (downX < 0) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setTranslationX(Math.max(0, event.getX() - downX));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A release past a third of the width finishes at once and a shorter one snaps back,
            // unlike the library, which animates the page out or back and draws an edge shadow.
            boolean close = event.getAction() == MotionEvent.ACTION_UP && event.getX() - downX > getWidth() / 3f;
            setTranslationX(0);
            downX = -1;
            if (close) {
                activity.finish();
            }
        }
        return true;
    }
}
