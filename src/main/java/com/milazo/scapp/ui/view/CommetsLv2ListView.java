/*
 * Replaces the height measure spec with a very large AT_MOST bound before delegating to
 * SCLoadableListView, so the view can take its content's full height instead of the height its
 * parent offers.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CommetsLv2ListView extends SCLoadableListView {

    public CommetsLv2ListView(Context context) {
        super(context);
    }

    public CommetsLv2ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommetsLv2ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受父布局限制，展开显示全部条目
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);

        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top two
        // bits store the mode; the width spec is passed through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
