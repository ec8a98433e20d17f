/*
 * Binds shopping cart entries into RecyclerView rows. Each row holds two alternative layouts
 * inside a SwipeMenuLayout: a normal one with price, count stepper and checkbox, and a greyed one
 * used when the entry's availability map is null or AppUtils.isGoodsAvailable rejects it. setData
 * picks the layout on every bind, and the chosen branch wires the delete, add, reduce and checkbox
 * clicks back to listeners the host sets beforehand. Checkbox state lives in a static
 * position-to-Boolean map shared by all instances and replaced whenever an adapter is constructed.
 * Count changes are written into the entry and the row text before the add/reduce listener is
 * told.
 */
package com.milazo.scapp.model;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.view.SwipeMenuLayout;
import com.milazo.scapp.ui.view.glide.GlideUtils;
import com.milazo.scapp.util.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 购物车Adapter
 */
public class SCShoppingCartAdapter2 extends BaseRecyclerViewAdapter<SCShoppingCartInfo> {
    /**
     * Values passed as the type argument of onAddReduce: add for a one-step increase, reduce for a
     * one-step decrease.
     */
    public interface NumType {
        int add = 1;
        int reduce = 2;
    }

    public final int TYPE_NORMAL_1 = 1;
    public final int TYPE_NORMAL_2 = 2;
    /** Hit type of the toolbar's delete of the selected rows (the rows' own delete buttons send 1 or 2). */
    public final int RIGHT_DELETE_HIT = 2;
    private onAddReduceListener onAddReduceListener;
    private CheckedChangeListener checkedChangeListener;
    /**
     * Static, so every adapter instance reads and writes the same map. Keys are bind positions and
     * values are the checkbox state for that row.
     */
    private static HashMap<Integer, Boolean> isSelected;//记录每个checkbox被选择状态
    private ClearClickListener clearClickListener;
    private onCheckListener listener;
    private onSwipeListener mOnSwipeListener;
    /**
     * Applied to the row's SwipeMenuLayout on each bind, so a change only shows on rows bound
     * afterwards.
     */
    private boolean isSwipeEnable = true;
    private int mDownlineCount;

    public SCShoppingCartAdapter2(List<SCShoppingCartInfo> goodsList, int downlineCount) {
        super(goodsList);
        mDownlineCount = downlineCount;
        // Replacing the static map here discards any selection state an earlier adapter or
        // setIsSelected call put in it. The host has to fill an entry for each normal row before
        // that row is bound.
        isSelected = new HashMap<>();
    }

    /**
     * 接口 增加减少监听
     */
    public interface onAddReduceListener {
        /**
         * count is the new quantity, already stored in the entry. position is the position
         * captured at bind time, and type is a NumType value.
         */
        void onAddReduce(int position, long count, int type);
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        SCShoppingCartAdapter2.isSelected = isSelected;
    }

    public CheckedChangeListener getCheckedChangeListener() {
        return checkedChangeListener;
    }

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    @Override
    public int layoutId() {
        return R.layout.listitem_shopping_cart_2;
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setClearClickListener(ClearClickListener clearClickListener) {
        this.clearClickListener = clearClickListener;
    }

    public void setListener(onCheckListener listener) {
        this.listener = listener;
    }

    public void setOnAddReduceListener(onAddReduceListener onAddReduceListener) {
        this.onAddReduceListener = onAddReduceListener;
    }

    public void setOnDelListener(onSwipeListener onDelListener) {
        mOnSwipeListener = onDelListener;
    }

    public void setSwipeEnable(boolean swipeEnable) {
        isSwipeEnable = swipeEnable;
    }

    @Override
    public BaseViewHolder<SCShoppingCartInfo> viewHolder(View v) {
        return new GoodsHolder(v);
    }

    public interface onSwipeListener {
        /**
         * type is 1 when the delete comes from a normal row and 2 when it comes from an
         * unavailable row. pos is the holder's adapter position at click time.
         */
        void onDel(int pos, int type);
    }

    public interface onCheckListener {
        /**
         * Called after a checkbox tap with the shared map, with the tapped row's new state as the
         * boolean.
         */
        void onCheck(HashMap<Integer, Boolean> map, boolean isCheckedAll);
    }

    public interface CheckedChangeListener {
        /**
         * checkbox被选中/非选中的回调
         *
         * @param position   position
         * @param isChecked  是否选中
         */
        void checkedChange(int position, boolean isChecked);
    }

    public interface ClearClickListener {
        void onClear(int position);
    }

    /**
     * One holder serves both row kinds: its fields reference both layouts, and setData toggles
     * which one is visible.
     */
    public class GoodsHolder extends BaseRecyclerViewAdapter<SCShoppingCartInfo>.BaseViewHolder<SCShoppingCartInfo> {
        private SwipeMenuLayout sml_goods;

        private RelativeLayout rl_goods;
        private CheckBox cb_choose_goods;
        private ImageView iv_goods_pic;
        private TextView tv_goods_name;
        private TextView tv_goods_specification;
        private TextView tv_goods_price;
        private RelativeLayout tl_reduce_amount;
        private RelativeLayout tl_add_amount;
        private TextView tv_amount;
        private TextView tv_goods_amount;
        private Button btn_delete;
        private ImageButton ibn_add_amount;
        private ImageButton ibn_reduce_amount;

        private RelativeLayout rl_goods_downline;
        private ImageView iv_goods_pic_downline;
        private TextView tv_goods_name_downline;
        private TextView tv_goods_specification_downline;
        private TextView tv_goods_amount_downline;

        public GoodsHolder(View v) {
            super(v);

            // Header views get no child lookups, so every field below stays null for them.
            if (v == header) return;

            sml_goods = (SwipeMenuLayout) v.findViewById(R.id.sml_goods);
            rl_goods = (RelativeLayout) v.findViewById(R.id.rl_goods);

            cb_choose_goods = (CheckBox) v.findViewById(R.id.cb_choose_goods);
            iv_goods_pic = (ImageView) v.findViewById(R.id.iv_goods_pic);
            tv_goods_price = (TextView) v.findViewById(R.id.tv_goods_price);
            ibn_reduce_amount = (ImageButton) v.findViewById(R.id.ibn_reduce_amount);
            // Non-clickable so the button doesn't take the tap; the add and reduce listeners are
            // set on tl_add_amount and tl_reduce_amount.
            ibn_reduce_amount.setClickable(false);
            tv_amount = (TextView) v.findViewById(R.id.tv_amount);
            ibn_add_amount = (ImageButton) v.findViewById(R.id.ibn_add_amount);
            ibn_add_amount.setClickable(false);
            tv_goods_name = (TextView) v.findViewById(R.id.tv_goods_name);
            tv_goods_specification = (TextView) v.findViewById(R.id.tv_goods_specification);

            btn_delete = (Button) v.findViewById(R.id.btn_delete);
            tl_reduce_amount = (RelativeLayout) v.findViewById(R.id.tl_reduce_amount);
            tl_add_amount = (RelativeLayout) v.findViewById(R.id.tl_add_amount);
            tv_goods_amount = (TextView) v.findViewById(R.id.tv_goods_amount);

            // The unavailable-row views sit in the same item layout, and setData shows either
            // rl_goods or this block.
            rl_goods_downline = (RelativeLayout) v.findViewById(R.id.rl_goods_downline);
            iv_goods_pic_downline = (ImageView) v.findViewById(R.id.iv_goods_pic_downline);
            tv_goods_name_downline = (TextView) v.findViewById(R.id.tv_goods_name_downline);
            tv_goods_specification_downline = (TextView) this.itemView.findViewById(R.id.tv_goods_specification_downline);
            tv_goods_amount_downline = (TextView) this.itemView.findViewById(R.id.tv_goods_amount_downline);
        }

        /**
         * Fills the greyed row with a grey image, the name, the joined SKU properties and the
         * channel label. Only delete is wired here, and it reports type 2.
         */
        private void goodsDownline(SCShoppingCartInfo data, int position) {
            tv_goods_name_downline.setText(data.getGoodsName());
            GlideUtils.loadImageGray(itemView.getContext(), data.getSpecImage(), iv_goods_pic_downline);
            tv_goods_specification_downline.setText(AppUtils.joinSkuPropertyNames(itemView.getContext(), data.getSkusTypes()));

            tv_goods_amount_downline.setText(AppUtils.getChannelName(data.getChannel()));
            // The icon resource id comes from AppUtils.getChannelId. It is set as the left
            // compound drawable with a 5dp gap so it sits beside the channel text.
            Drawable drawable = itemView.getContext().getResources().getDrawable(AppUtils.getChannelId(data.getChannel()));
            tv_goods_amount_downline.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            tv_goods_amount_downline.setCompoundDrawablePadding((int)itemView.getContext().getResources().getDimension(R.dimen.dp_5));

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, unlike the bind-time position the
                    // count and checkbox handlers use, so it follows rows that moved since
                    // binding.
                    if (null != mOnSwipeListener) mOnSwipeListener.onDel(getAdapterPosition(), 2);
                }
            });
        }

        private void goodsDownlineHint(SCShoppingCartInfo data, int position) {

        }

        /**
         * Fills the available row and wires its handlers. Every listener is set again on each
         * bind, so a recycled holder acts on the entry and position of its latest bind.
         */
        private void goodsNormal(final SCShoppingCartInfo data, final int position) {
            tv_goods_name.setText(data.getGoodsName());
            GlideUtils.loadImageGray(itemView.getContext(), data.getSpecImage(), iv_goods_pic);
            tv_goods_specification.setText(AppUtils.joinSkuPropertyNames(itemView.getContext(), data.getSkusTypes()));
            tv_goods_price.setText(data.getPriceAccpoints() + "");

            tv_amount.setText(data.getNum() + "");
            // The channel name shows only when stock exceeds 5 and covers the count; otherwise the
            // remaining stock shows. With stock 8 and count 3 the channel name shows, while stock
            // 4, or stock 8 with count 10, shows the stock number.
            tv_goods_amount.setText((data.getStockAmmount() > 5 && data.getStockAmmount() >= data.getNum())
                ? AppUtils.getChannelName(data.getChannel())
                : String.format("剩余库存：%d件", data.getStockAmmount()));
            Drawable drawable = itemView.getContext().getResources().getDrawable(AppUtils.getChannelId(data.getChannel()));
            tv_goods_amount.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            tv_goods_amount.setCompoundDrawablePadding((int)itemView.getContext().getResources().getDimension(R.dimen.dp_5));

            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != mOnSwipeListener) mOnSwipeListener.onDel(getAdapterPosition(), 1);
                }
            });
            // The reduce icon is picked from the count at bind time: the _2 image for counts above
            // 1, the other image at exactly 1.
            setReduceResource(data.getNum() > 1
                ? R.mipmap.shopping_cart_item_reduce_amount_2
                : R.mipmap.shopping_cart_item_reduce_amount);

            tl_add_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The next count comes from the displayed text, not the entry, and is accepted
                    // only up to stock. Shown 3 with stock 4 gives 4, while shown 4 with stock 4
                    // toasts and changes nothing. onAddReduceListener has to be set before any
                    // tap, since it is called without a null check.
                    long num = Long.parseLong(tv_amount.getText().toString()) + 1;
                    if (num <= data.getStockAmmount()) {
                        data.setNum(num);
                        tv_amount.setText(String.valueOf(num));
                        onAddReduceListener.onAddReduce(position, num, NumType.add);
                    } else {
                        AppUtils.showToast(itemView.getContext(), R.string.toast_less_astock);
                    }
                }
            });
            tl_reduce_amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long num = Long.parseLong(tv_amount.getText().toString());
                    // The count never drops below 1: 2 becomes 1, and a tap at 1 does nothing and
                    // tells no listener.
                    if (num > 1) {
                        num -= 1;
                        data.setNum(num);
                        tv_amount.setText(String.valueOf(num));
                        onAddReduceListener.onAddReduce(position, num, NumType.reduce);
                    }
                }
            });

            // The map's Boolean is unboxed here, so the map needs an entry for this position
            // before a normal row binds.
            cb_choose_goods.setChecked(getIsSelected().get(position));
            cb_choose_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips this position's entry, and setIsSelected then stores the same map back
                    // into the static field. listener must be set, since it is called without a
                    // check.
                    getIsSelected().put(position, getIsSelected().get(position) == false ? true : false);
                    setIsSelected(isSelected);
                    listener.onCheck(isSelected, getIsSelected().get(position));
                }
            });
        }

        private void setReduceResource(int resId) {
            ibn_reduce_amount.setImageResource(resId);
        }

        @Override
        public void setData(SCShoppingCartInfo data, int position) {
            super.setData(data, position);
            // A null availability map leads to the greyed layout, as does any map
            // AppUtils.isGoodsAvailable rejects. Both branches apply the current isSwipeEnable.
            if (data.getMap() != null && AppUtils.isGoodsAvailable(data.getMap())) {
                sml_goods.setSwipeEnable(isSwipeEnable);
                rl_goods.setVisibility(View.VISIBLE);
                rl_goods_downline.setVisibility(View.GONE);
                goodsNormal(data, position);
            } else {
                sml_goods.setSwipeEnable(isSwipeEnable);
                rl_goods.setVisibility(View.GONE);
                rl_goods_downline.setVisibility(View.VISIBLE);
                goodsDownline(data, position);
            }
        }
    }
}
