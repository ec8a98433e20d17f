package com.milazo.scapp.model;

import android.view.View;
import android.widget.TextView;

import com.milazo.scapp.R;

import java.util.List;

/**
 * Rows of the report / "more" popups: one text per entry, a tap reports its position.
 */
public class SCPopReportAdapter extends BaseRecyclerViewAdapter<String> {

    public SCPopReportAdapter(List<String> list) {
        super(list);
    }

    @Override
    public int layoutId() {
        return R.layout.item_pop_report;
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
