/*
 * Shows the tracking steps of a shipment in a RecyclerView, binding one
 * SCOrderDetailExpressDetailInfo to each listitem_express row. The first row gets its own
 * background, darker text and an icon that depends on the status given to the constructor. Every
 * later row uses the plain background, grey text and the default icon.
 */
package com.milazo.scapp.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milazo.scapp.R;

import java.util.List;

public class SCExpressAdapter extends BaseRecyclerViewAdapter<SCOrderDetailExpressDetailInfo> {

    /**
     * Set by the constructor; only the first row reads it, taking the alternate icon when it
     * equals 3.
     */
    private int mStatus;

    public SCExpressAdapter(List<SCOrderDetailExpressDetailInfo> dataList, int status) {
        super(dataList);
        this.mStatus = status;
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_express;
    }

    @Override
    public BaseViewHolder<SCOrderDetailExpressDetailInfo> viewHolder(View view) {
        return new PointHolder(view);
    }

    public class PointHolder extends BaseViewHolder<SCOrderDetailExpressDetailInfo> {

        private LinearLayout ll_express;
        private TextView tv_express_info;
        private TextView tv_time;
        private ImageView iv_express;

        public PointHolder(View itemView) {
            super(itemView);
            // The inherited header view is skipped, so its child lookups never run.
            if(itemView == header)
                return;

            tv_express_info = (TextView) itemView.findViewById(R.id.tv_express_info);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_express = (ImageView) itemView.findViewById(R.id.iv_express);
            ll_express = (LinearLayout) itemView.findViewById(R.id.ll_express);
        }

        @Override
        public void setData(SCOrderDetailExpressDetailInfo info, int position) {
            super.setData(info, position);
            // Each branch sets background, colour and icon, so a recycled row never keeps the
            // first-row styling.
            if(position == 0){
                ll_express.setBackgroundResource(R.mipmap.express_item_bg_2);
                tv_express_info.setTextColor(itemView.getResources().getColor(R.color.color_333333));
                iv_express.setImageResource(mStatus == 3 ? R.mipmap.express_item_p : R.mipmap.express_item_n);
            }else{
                ll_express.setBackgroundResource(R.mipmap.express_item_bg);
                tv_express_info.setTextColor(itemView.getResources().getColor(R.color.color_999999));
                iv_express.setImageResource(R.mipmap.express_item_n);
            }
            // Station text and time are copied as given from the info record.
            tv_express_info.setText(info.getAcceptStation());
            tv_time.setText(info.getAcceptTime());
        }
    }
}
