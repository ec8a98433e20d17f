/*
 * Lists the goods of an order in a RecyclerView. Each SCOrderDetailSkuInfo is bound to a
 * listitem_order_goods row showing the spec image, points price, quantity, goods name and joined
 * spec property names.
 */
package com.milazo.scapp.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.view.glide.GlideUtils;
import com.milazo.scapp.util.AppUtils;

import java.util.List;

public class SCGoodsAdapter extends BaseRecyclerViewAdapter<SCOrderDetailSkuInfo> {

    public SCGoodsAdapter(List<SCOrderDetailSkuInfo> dataList) {
        super(dataList);
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_order_goods;
    }

    @Override
    public BaseViewHolder<SCOrderDetailSkuInfo> viewHolder(View view) {
        return new GoodsHolder(view);
    }

    public class GoodsHolder extends BaseViewHolder<SCOrderDetailSkuInfo> {

        private ImageView iv_goods_pic;
        private TextView tv_goods_price;
        private TextView tv_amount;
        private TextView tv_goods_name;
        private TextView tv_goods_specification;

        public GoodsHolder(View itemView) {
            super(itemView);
            // The inherited header view is skipped, so its child lookups never run.
            if(itemView == header)
                return;

            iv_goods_pic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_specification = (TextView) itemView.findViewById(R.id.tv_goods_specification);
        }

        @Override
        public void setData(SCOrderDetailSkuInfo info, int position) {
            super.setData(info, position);
            // The spec image is loaded through GlideUtils.loadImageGray with the row's context.
            GlideUtils.loadImageGray(itemView.getContext(), info.getSpecImage(), iv_goods_pic);
            // Numeric values go through String.valueOf so they are shown as text rather than
            // reaching the int resource-id overload of setText.
            tv_goods_price.setText(String.valueOf(info.getPriceAccpoints()));
            tv_amount.setText(String.valueOf(info.getOrderAmmount()));
            tv_goods_name.setText(String.valueOf(info.getGoodsName()));
            // The sku property names are joined into one line by AppUtils.joinSkuPropertyNames.
            tv_goods_specification.setText(AppUtils.joinSkuPropertyNames(itemView.getContext(), info.getSkusTypes()));
        }
    }
}
