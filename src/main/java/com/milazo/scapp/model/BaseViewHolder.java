/*
 * A ViewHolder whose setData does nothing; subclasses override it to bind an item's data.
 */
package com.milazo.scapp.model;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(T data, int position) {

    }
}
