// Stand-in for the lljjcoder wheel's text adapter (forked citypicker, not served here): makes a wheel row
// from the item text, in the row layout the caller sets or a plain centred text view. Its callers pass the
// wheel's current item at creation and after each change (notifyData); that row is drawn as selected.
package com.lljjcoder.style.citypickerview.widget.wheel.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lljjcoder.style.citypickerview.widget.wheel.WheelView;

public abstract class AbstractWheelTextAdapter {
    protected Context context;
    private int selected;
    private int itemResourceId;
    private int itemTextResourceId;
    private WheelView wheel;

    protected AbstractWheelTextAdapter(Context context, float currentItem) {
        this.context = context;
        selected = (int) currentItem;
    }

    public abstract CharSequence getItemText(int index);

    public abstract int getItemsCount();

    public void setWheel(WheelView wheelView) {
        wheel = wheelView;
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
        notifyData(selected);
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
        notifyData(selected);
    }

    public void notifyData(float currentItem) {
        selected = (int) currentItem;
        if (wheel != null) wheel.refresh();
    }

    public View getItem(int index, ViewGroup parent) {
        View row;
        TextView text;
        if (itemResourceId > 0) {
            row = LayoutInflater.from(context).inflate(itemResourceId, parent, false);
            text = (TextView) (itemTextResourceId > 0 ? row.findViewById(itemTextResourceId) : row);
        } else {
            text = new TextView(context);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 16, 0, 16);
            row = text;
        }
        text.setText(getItemText(index));
        text.setTextColor(index == selected ? Color.BLACK : Color.GRAY);
        return row;
    }
}
