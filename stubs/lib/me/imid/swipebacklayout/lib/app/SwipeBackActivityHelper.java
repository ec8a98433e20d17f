// Stand-in for SwipeBackLayout's activity helper (me.imid.swipebacklayout, not served here):
// puts the activity's decor content inside a SwipeBackLayout.
package me.imid.swipebacklayout.lib.app;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivityHelper {
    private final Activity activity;
    private SwipeBackLayout layout;

    public SwipeBackActivityHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityCreate() {
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        layout = new SwipeBackLayout(activity);
    }

    public void onPostCreate() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        if (decor.getChildCount() == 0) {
            return;
        }
        View content = decor.getChildAt(0);
        decor.removeView(content);
        // The moved content gets plain white here; the library gives it the theme's window
        // background.
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(content);
        decor.addView(layout);
    }

    public View findViewById(int id) {
        return layout == null ? null : layout.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return layout;
    }
}
