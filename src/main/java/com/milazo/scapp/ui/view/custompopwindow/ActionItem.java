/*
 * Holds one menu entry for TitlePopupWindow: a title and optionally an icon with its resource id.
 * Only the resource-id constructor loads a drawable; the other two set only the title.
 */
package com.milazo.scapp.ui.view.custompopwindow;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 功能：PopupWindow弹出框的菜单项对象
 */
public class ActionItem {
    public Drawable mDrawable;

    public CharSequence mTitle;

    public int mDrawalbeId;

    public ActionItem(Context context, int titleId, int drawalbeId) {
        // Both resources are resolved once here from the given context.
        this.mTitle = context.getResources().getText(titleId);
        this.mDrawable = context.getResources().getDrawable(drawalbeId);
        this.mDrawalbeId = drawalbeId;
    }

    public ActionItem(Context context, CharSequence title) {
        this.mTitle = title;
    }

    public ActionItem(Drawable drawable, CharSequence title) {
        this.mTitle = title;
    }

}
