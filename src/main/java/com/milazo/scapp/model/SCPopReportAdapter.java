/*
 * Shows a list of strings, one per row of listitem_pop_report. The holder casts its item view to
 * TextView, so that layout's root must be a TextView.
 */
package com.milazo.scapp.model;

import android.view.View;
import android.widget.TextView;

import com.milazo.scapp.R;

import java.util.List;

/**
 * Rows of a report/more popup: one line of text each; a tap goes to the item click listener.
 */
public class SCPopReportAdapter extends BaseRecyclerViewAdapter<String> {

    public SCPopReportAdapter(List<String> list) {
        super(list);
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_pop_report;
    }

    @Override
    public BaseViewHolder<String> viewHolder(View layout) {
        return new BaseViewHolder<String>(layout) {
            @Override
            public void setData(String data, int position) {
                super.setData(data, position);
                ((TextView) item).setText(data);
            }
        };
    }
}
