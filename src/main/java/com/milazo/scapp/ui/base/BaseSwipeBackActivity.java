/*
 * Base activity that wires a SwipeBackActivityHelper into the activity lifecycle so the screen can
 * be closed by a swipe gesture, and that pins the font scale to the default. The helper is created
 * in onCreate and given its post-create step in onPostCreate. setSwipeEnabled and
 * getSwipeBackLayout read the helper, so they work only after onCreate. findViewById falls back to
 * the helper for views the normal lookup misses.
 */
package com.milazo.scapp.ui.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

/**
 * 实现侧滑返回逻辑的activity基类
 */
public class BaseSwipeBackActivity extends AppCompatActivity {
    private SwipeBackActivityHelper swipeBackHelper;

    public void setSwipeEnabled(boolean enabled) {
        getSwipeBackLayout().setEnableGesture(enabled);
    }

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackHelper.getSwipeBackLayout();
    }

    // 找不到时再从侧滑布局中查找
    @Override
    public <T extends View> T findViewById(int id) {
        View v = super.findViewById(id);
        // The null check covers lookups made before onCreate has built the helper.
        if (null == v && null != swipeBackHelper) {
            v = swipeBackHelper.findViewById(id);
        }
        return (T) v;
    }

    /**
     * 使不跟随系统字体大小
     * @return Resources
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // A fresh Configuration reset to defaults carries a font scale of 1, so text ignores the
        // user's system font size.
        Configuration configuration = new Configuration();
        // 设置字体大小为系统默认大小
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackHelper = new SwipeBackActivityHelper(this);
        swipeBackHelper.onActivityCreate();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackHelper.onPostCreate();
    }
}
