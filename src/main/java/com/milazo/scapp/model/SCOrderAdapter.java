/*
 * Binds a list of orders to RecyclerView rows through the shared base adapter, which supplies the
 * row layout and the holder. For each order the holder shows a status name, the order number and
 * one inflated sub-row per goods entry, then builds a coloured summary line. The summary reports
 * the goods count and the order's points total.
 */
package com.milazo.scapp.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.view.glide.GlideUtils;
import com.milazo.scapp.util.AppUtils;

import java.util.List;

public class SCOrderAdapter extends BaseRecyclerViewAdapter<SCOrderListInfo> {
    public SCOrderAdapter(List<SCOrderListInfo> data) {
        super(data);
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_order;
    }

    @Override
    public BaseViewHolder<SCOrderListInfo> viewHolder(View root) {
        return new GoodsHolder(root);
    }

    public class GoodsHolder extends BaseViewHolder<SCOrderListInfo> {
        private TextView tv_order_status;
        private TextView tv_order_num_value;
        private TextView tv_scribe;
        private LinearLayout ll_goods;

        public GoodsHolder(View root) {
            super(root);
            // The base class's header view has none of these child views, so the lookups are
            // skipped for it. The fields stay null, and setData must only be called on real order
            // rows.
            if (root == header) {
                return;
            }

            tv_order_status = (TextView) root.findViewById(R.id.tv_order_status);
            tv_order_num_value = (TextView) root.findViewById(R.id.tv_order_num_value);
            tv_scribe = (TextView) root.findViewById(R.id.tv_scribe);
            ll_goods = (LinearLayout) root.findViewById(R.id.ll_goods);
        }

        /**
         * Builds the summary text, then colours it using the first positions of the count word,
         * the full-width colon and the points word. Numbers from integers cannot contain those
         * characters, so indexOf finds the fixed text. Example: num 2 and integral 150 give
         * indexJian 4, indexShiFu 10 and indexJiFen 15. So " 2 " (1 to 4) and " 150 " (11 to 15)
         * are orange, and 4 to 11 and 15 to the end are grey.
         */
        private void setScribe(SCOrderListInfo info, int num) {
            StringBuffer sb = new StringBuffer();
            sb.append("共 ");
            sb.append(num);
            sb.append(" 件商品，实付：");
            sb.append(info.getIntegral());
            sb.append(" 积分");
            int indexJian = sb.toString().indexOf("件");
            int indexShiFu = sb.toString().indexOf("：");
            int indexJiFen = sb.toString().indexOf("积");
            SpannableString ss = new SpannableString(sb.toString());
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 0, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), 1, indexJian, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), indexJian, indexShiFu + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FF8C00")), indexShiFu + 1, indexJiFen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), indexJiFen, sb.toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_scribe.setText(ss);
        }

        @Override
        public void setData(SCOrderListInfo data, int position) {
            super.setData(data, position);
            // The status code is turned into a display name and stored back on the data object, so
            // binding a row changes the list item itself.
            data.setOrderStatus(AppUtils.getExpressStatusName(data.getStatus()));
            tv_order_status.setText(data.getOrderStatus());
            tv_order_num_value.setText(data.getOrderNo());
            int goodsNum = 0;
            // A null or empty goods list hides the container and leaves goodsNum at 0, so the
            // summary then reports zero items.
            if (data.getOrderGoods() != null && data.getOrderGoods().size() > 0) {
                goodsNum =  data.getOrderGoods().size();
                ll_goods.setVisibility(View.VISIBLE);
                // Holders are recycled, so rows added for a previously bound order must be
                // cleared, or goods from earlier orders would pile up.
                ll_goods.removeAllViews();

                for (int i = 0; i < data.getOrderGoods().size(); i++) {
                    // Inflated without a parent and then attached, giving one sub-row per goods
                    // entry in list order.
                    View view = View.inflate(itemView.getContext(), R.layout.listitem_order_goods_2, null);
                    ll_goods.addView(view);

                    ImageView iv_goods_pic = view.findViewById(R.id.iv_goods_pic);
                    TextView tv_goods_price = view.findViewById(R.id.tv_goods_price);
                    TextView tv_amount = view.findViewById(R.id.tv_amount);
                    TextView tv_goods_name = view.findViewById(R.id.tv_goods_name);
                    TextView tv_goods_specification = view.findViewById(R.id.tv_goods_specification);
                    GlideUtils.loadImageGray(itemView.getContext(), data.getOrderGoods().get(i).getSpecImage(), iv_goods_pic);
                    // The price field shows the entry's points value, and the amount field shows
                    // its quantity.
                    tv_goods_price.setText(String.valueOf(data.getOrderGoods().get(i).getIntegral()));
                    tv_amount.setText(String.valueOf(data.getOrderGoods().get(i).getOrderAmmount()));
                    tv_goods_name.setText(String.valueOf(data.getOrderGoods().get(i).getGoodsName()));
                    tv_goods_specification.setText(AppUtils.joinSkuPropertyNames(itemView.getContext(), data.getOrderGoods().get(i).getSkusTypes()));
                }
            } else {
                ll_goods.setVisibility(View.GONE);
            }

            // The count is the number of goods entries, not the sum of their quantities: two
            // entries of quantity 3 each show 2.
            setScribe(data, goodsNum);
        }
    }
}
