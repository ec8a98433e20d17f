/*
 * Shows shopping cart entries through BaseRecyclerViewAdapter, which gets the row layout from
 * layoutId and each holder from viewHolder. Each row displays name, image, spec text, price and
 * quantity from its SCShoppingCartInfo. Delete, quantity and selection actions do not change the
 * list; they are only reported to listeners the caller sets, so any change appears once the caller
 * updates the data and refreshes. Delete reports the holder's current adapter position, while
 * quantity and checkbox events report the position captured when the row was bound.
 */
package com.milazo.scapp.model;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.view.glide.GlideUtils;
import com.milazo.scapp.util.AppUtils;

import java.util.List;

/**
 * 类描述：购物车adapter
 */
public class SCShoppingCartAdapter extends BaseRecyclerViewAdapter<SCShoppingCartInfo> {
    public SCShoppingCartAdapter(List<SCShoppingCartInfo> list) {
        super(list);
    }

    public interface CheckedChangeListener {
        void checkedChange(int position, boolean ischecked);
    }

    @Override
    public BaseViewHolder<SCShoppingCartInfo> viewHolder(View view) {
        return new GoodsHolder(view);
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_shopping_cart;
    }

    /**
     * Fired by the row's delete button with the holder's adapter position; while it is null,
     * delete clicks are ignored.
     */
    private onSwipeListener mOnSwipeListener;

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnDelListener) {
        this.mOnSwipeListener = mOnDelListener;
    }


    public interface onSwipeListener {
        void onDel(int pos);
    }

    /**
     * Receives the new quantity, not the change, e.g. 4 after add on a row showing 3.
     */
    public interface onAddReduceListener {
        void onAddReduce(int pos, long amount);
    }

    private onAddReduceListener onAddReduceListener;

    public void setOnAddReduceListener(SCShoppingCartAdapter.onAddReduceListener onAddReduceListener) {
        this.onAddReduceListener = onAddReduceListener;
    }

    private CheckedChangeListener checkedChangeListener;

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public CheckedChangeListener getCheckedChangeListener() {
        return checkedChangeListener;
    }


    public class GoodsHolder extends BaseViewHolder<SCShoppingCartInfo> {
        private ImageView iv_goods_pic;
        private TextView tv_goods_name;
        private TextView tv_goods_specification;
        private TextView tv_goods_price;
        private TextView tv_amount;
        private ImageButton ibn_add_amount;
        private ImageButton ibn_reduce_amount;
        private Button btn_delete;
        private CheckBox cb_choose_goods;

        public GoodsHolder(View itemView) {
            super(itemView);
            // header comes from the base adapter; a header row has none of these widgets, so the
            // lookups are skipped and the fields stay null.
            if (itemView == header) {
                return;
            }
            cb_choose_goods = (CheckBox) itemView.findViewById(R.id.cb_choose_goods);
            iv_goods_pic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);
            ibn_reduce_amount = (ImageButton) itemView.findViewById(R.id.ibn_reduce_amount);
            tv_amount = (TextView) itemView.findViewById(R.id.tv_amount);
            ibn_add_amount = (ImageButton) itemView.findViewById(R.id.ibn_add_amount);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_specification = (TextView) itemView.findViewById(R.id.tv_goods_specification);
            btn_delete = (Button) itemView.findViewById(R.id.btn_delete);
        }

        @Override
        public void setData(final SCShoppingCartInfo data, final int position) {
            super.setData(data, position);
            tv_goods_name.setText(data.getGoodsName());
            GlideUtils.loadImageGray(itemView.getContext(), data.getSpecImage(), iv_goods_pic);
            tv_goods_specification.setText(AppUtils.joinSkuPropertyNames(itemView.getContext(), data.getSkusTypes()));
            // Numbers are appended to an empty string so setText receives text.
            tv_goods_price.setText(data.getPriceAccpoints() + "");
            tv_amount.setText(data.getNum() + "");

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        // getAdapterPosition is read at click time, so the reported position stays
                        // current even if rows shifted after this bind.
                        mOnSwipeListener.onDel(getAdapterPosition());
                    }
                }
            });
            ibn_add_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new amount is derived from the text shown, which this bind set from
                    // getNum; e.g. "3" becomes 4.
                    long amount = Long.parseLong(tv_amount.getText().toString());
                    amount = amount + 1;
                    onAddReduceListener.onAddReduce(position, amount);
                }
            });
            ibn_reduce_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long amount = Long.parseLong(tv_amount.getText().toString());
                    // Quantity stops at zero: a row showing 1 reports 0, and a row showing 0
                    // reports nothing.
                    if (amount > 0) {
                        amount = amount - 1;
                        onAddReduceListener.onAddReduce(position, amount);
                    }

                }
            });


            cb_choose_goods.setOnCheckedChangeListener(null);
            cb_choose_goods.setChecked(data.isChecked());
            // The old listener is removed before setChecked runs above, so a recycled row does not
            // fire a change for its previous position.
            cb_choose_goods.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The adapter never writes isChecked back into the item, so the listener has
                    // to update the data or the box reverts when the row is rebound.
                    checkedChangeListener.checkedChange(position, isChecked);
                }
            });
        }
    }
}
