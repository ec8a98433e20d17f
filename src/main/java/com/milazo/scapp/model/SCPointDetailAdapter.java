/*
 * Binds points records to rows. The base adapter inflates listitem_point_detail and gets a
 * PointHolder from viewHolder; the holder looks up its three text views once and refills them on
 * every setData.
 */
package com.milazo.scapp.model;

import android.view.View;
import android.widget.TextView;

import com.milazo.scapp.R;

import java.util.List;

/**
 * Points records: what each change was for, when, and the signed amount.
 */
public class SCPointDetailAdapter extends BaseRecyclerViewAdapter<SCPointInfo> {

    public SCPointDetailAdapter(List<SCPointInfo> dataList) {
        super(dataList);
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_point_detail;
    }

    @Override
    public BaseViewHolder<SCPointInfo> viewHolder(View view) {
        return new PointHolder(view);
    }

    public class PointHolder extends BaseViewHolder<SCPointInfo> {
        private TextView tv_point_desc;
        private TextView tv_time;
        private TextView tv_point;

        public PointHolder(View itemView) {
            super(itemView);
            // For the base adapter's header view the lookups are skipped and the three text fields
            // stay null.
            if (itemView == header)
                return;
            tv_point_desc = (TextView) itemView.findViewById(R.id.tv_point_desc);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_point = (TextView) itemView.findViewById(R.id.tv_point);
        }

        @Override
        public void setData(SCPointInfo info, int position) {
            super.setData(info, position);
            tv_point_desc.setText(info.getDescription());
            tv_time.setText(info.getCreated_at());
            // Positive amounts get a leading plus, so 50 shows as +50; zero and negative amounts
            // show unchanged, for example -30.
            tv_point.setText(info.getPoints() > 0 ? "+" + info.getPoints() : String.valueOf(info.getPoints()));
        }
    }
}
