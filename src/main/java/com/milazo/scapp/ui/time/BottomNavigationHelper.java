/*
 * Turns off the label-shifting behaviour of a support-library bottom navigation bar by reflection,
 * so each item is laid out without shifting. disableShiftMode only updates item views that already
 * exist as children of the menu view, so it has to run after the menu items are in place.
 */
package com.milazo.scapp.ui.time;

import android.annotation.SuppressLint;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import com.milazo.scapp.util.LogUtil2;

import java.lang.reflect.Field;

public class BottomNavigationHelper {
    private static final String tag = "a";

    @SuppressLint("RestrictedApi")
    public static void disableShiftMode(BottomNavigationView bottomNavigationView) {
        // Assumes the bar's first child is its menu view; any other view type makes this cast
        // throw ClassCastException.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);

        try {
            // The private field is looked up by name, so if the menu view class has no such field,
            // the NoSuchFieldException branch logs it and nothing is changed.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                // 刚通过反射把BottomNavigationMenuView中的mShiftingMode字段设为了false
                // 所以所有BottomNavigationItemView的shiftingMode也要设为false
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
            }
        } catch (NoSuchFieldException e) {
            LogUtil2.error(tag, "Unable to get shift mode field", e);
        } catch (IllegalAccessException e) {
            LogUtil2.error(tag, "Unable to change value of shift mode", e);
        }
    }
}
