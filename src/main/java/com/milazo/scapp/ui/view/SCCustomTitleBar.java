/*
 * Inflates the title bar layout into itself and keeps references to its parts, and the setters
 * change text, style, image or visibility on those parts. The right side shows either an image or
 * a text, never both, because each right-button setter shows its own view and hides the other.
 * Click listeners go on the large click areas, not on the small icons, so a tap anywhere in an
 * area counts.
 */
package com.milazo.scapp.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milazo.scapp.R;

/**
 * The screens' title bar: a back button on the left, the title, and a text or image button on the
 * right. The large click areas are public so that screens can tell the two clicks apart.
 */
public class SCCustomTitleBar extends RelativeLayout {
    public interface TitleBarLeftOnClickListener {
        void onLeftClick();
    }

    public interface TitleBarRightOnClickListener {
        void onRightClick();
    }

    /**
     * setOnLeftClickListener and setShow_left_button both act on this area, so hiding it also
     * stops left clicks.
     */
    public View left_click_large_bg;
    public View right_click_large_bg;
    private final ImageView leftButton;
    private final ImageView rightImage;
    private final TextView rightText;
    private final TextView title;

    public SCCustomTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated with attach true, so the findViewById calls below search the inflated parts.
        LayoutInflater.from(context).inflate(R.layout.custom_title_bar, this, true);
        left_click_large_bg = findViewById(R.id.left_click_large_bg);
        right_click_large_bg = findViewById(R.id.right_click_large_bg);
        leftButton = (ImageView) findViewById(R.id.img_title_left);
        rightImage = (ImageView) findViewById(R.id.img_title_right);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        title = (TextView) findViewById(R.id.tv_title);
    }

    public TextView getTitle() {
        return title;
    }

    /**
     * Bold title; setTitle_text_nomal sets the same text in the default weight.
     */
    public void setTitle_text(String text) {
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setText(text);
    }

    public void setTitle_text_nomal(String text) {
        title.setTypeface(Typeface.DEFAULT);
        title.setText(text);
    }

    public void setTitle_textColor(int color) {
        title.setTextColor(color);
    }

    /**
     * The unit is one of the TypedValue COMPLEX_UNIT constants, as TextView.setTextSize expects.
     */
    public void setTitle_textSize(int unit, float size) {
        title.setTextSize(unit, size);
    }

    public void setShow_left_button(boolean show) {
        // INVISIBLE keeps the area's space in the layout while it neither draws nor takes clicks.
        left_click_large_bg.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setLeft_button_imageId(int resId) {
        // Changes only the icon; whether it shows depends on setShow_left_button.
        leftButton.setImageResource(resId);
    }

    public void setRight_button_imageId(int resId) {
        rightImage.setImageResource(resId);
        rightImage.setVisibility(VISIBLE);
        rightText.setVisibility(GONE);
    }

    public void setRight_button_text(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
        rightImage.setVisibility(GONE);
    }

    public void setRight_button_textColor(int color) {
        rightText.setTextColor(color);
    }

    public void setRight_button_textSize(int unit, float size) {
        rightText.setTextSize(unit, size);
    }

    /**
     * Each call replaces the previous click handler on the area.
     */
    public void setOnLeftClickListener(final TitleBarLeftOnClickListener listener) {
        left_click_large_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftClick();
            }
        });
    }

    public void setOnRightClickListener(final TitleBarRightOnClickListener listener) {
        right_click_large_bg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightClick();
            }
        });
    }
}
