// Stand-in for the lljjcoder wheel (forked citypicker, not served here): shows the visible rows around the
// current item; a drag moves by whole rows and a tap on a row selects it; changes go to the listeners.
package com.lljjcoder.style.citypickerview.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lljjcoder.style.citypickerview.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private final List<OnWheelChangedListener> listeners = new ArrayList<>();
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private float downY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        adapter = viewAdapter;
        adapter.setWheel(this);
        currentItem = Math.max(0, Math.min(currentItem, adapter.getItemsCount() - 1));
        refresh();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) return;
        // This stub clamps an out-of-range index to the first or last item; the library's wheel,
        // when not cyclic, ignores such an index and keeps its current item.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        int old = currentItem;
        currentItem = index;
        refresh();
        if (old != index) {
            for (OnWheelChangedListener listener : new ArrayList<>(listeners)) listener.onChanged(this, old, index);
        }
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        refresh();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        refresh();
    }

    /** This stand-in draws no shadows over the outer rows. */
    public void setDrawShadows(boolean drawShadows) {
    }

    public void refresh() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        for (int offset = -visibleItems / 2; count > 0 && offset <= visibleItems / 2; offset++) {
            int index = currentItem + offset;
            if (cyclic) index = (index % count + count) % count;
            else if (index < 0 || index >= count) continue;
            final int target = currentItem + offset;
            View row = adapter.getItem(index, this);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(target);
                }
            });
            addView(row);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) downY = ev.getY();
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && getChildCount() > 0 && Math.abs(ev.getY() - downY) > getChildAt(0).getHeight() / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && getChildCount() > 0 && getChildAt(0).getHeight() > 0) {
            setCurrentItem(currentItem - Math.round((ev.getY() - downY) / getChildAt(0).getHeight()));
        }
        return true;
    }
}
