/*
 * An ImageView whose height always follows its width at a fixed ratio. The constructor reads
 * width_ratio and height_ratio from the XML attributes and falls back to 3:2 when either one is
 * missing or 0. onMeasure then turns the measured width into an exact height. The setters only
 * store a new ratio and do not request a new layout themselves.
 */
package com.jalriro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private int widthRatio = 0;
    private int heightRatio = 0;
    private int defaultWidthRatio = 3;
    private int defaultHeightRatio = 2;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioImageView);
        try {
            widthRatio = ta.getInteger(R.styleable.AspectRatioImageView_width_ratio, 0);
            heightRatio = ta.getInteger(R.styleable.AspectRatioImageView_height_ratio, 0);
            // Both values fall back together, so a half-set pair such as 4:0 becomes 3:2 rather
            // than 4:2, and a zero from XML never reaches the division in onMeasure.
            if (widthRatio == 0 || heightRatio == 0) {
                widthRatio = defaultWidthRatio;
                heightRatio = defaultHeightRatio;
            }
        } finally {
            // Recycling sits in finally so the TypedArray is released even if reading an attribute
            // throws.
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is derived from the width spec's size and forced EXACTLY, so the parent's
        // height spec is ignored. For example, width 300 at 3:2 gives 300*2/3 = 200 px, and
        // integer division truncates any remainder.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(widthMeasureSpec) * heightRatio / widthRatio,
                        MeasureSpec.EXACTLY));
    }

    public void setHeightRatio(int heightRatio) {
        this.heightRatio = heightRatio;
    }

    public void setWidthRatio(int widthRatio) {
        this.widthRatio = widthRatio;
    }
}
