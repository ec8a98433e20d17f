package com.milazo.scapp.ui.controller.account.wheel;

import android.content.Context;

import com.lljjcoder.style.citypickerview.widget.wheel.adapters.AbstractWheelTextAdapter;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
    // items
    private T items[];
    private float textSize;

    /**
     * Constructor
     * @param context the current context
     * @param items the items
     * @param mTextSize the text size
     */
    public ArrayWheelAdapter(Context context, T items[] , float mTextSize) {
        // The text size is passed to the superclass and also kept here; notifyData updates both.
        super(context,mTextSize);
        this.textSize = mTextSize;
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes return null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // Casts to String, so T must be String at runtime or a ClassCastException follows.
            return (String) item;
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
    
    @Override
    public void notifyData(float mTextSize){
    	this.textSize = mTextSize;
        super.notifyData(mTextSize);
    }
}
