/*
 * Feeds a RecyclerView with a goods list that can be preceded by up to two caller-supplied header
 * views, a banner at position 0 and a tab at position 1. getItemCount and getRealPosition both
 * shift by the number of non-null headers, so adapter positions and goodsList indices differ by
 * zero, one or two. Header views go into holders unchanged and are never bound. Every other row is
 * inflated from listitem_shop and filled by GoodsHolder.setData, whose click reports the goodsList
 * index to the listener.
 */
package com.milazo.scapp.model;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.view.glide.GlideUtils;

import java.util.List;

/**
 * 类描述：商城：商品列表适配器
 */
public class SCShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER_BANNER = 0;
    public static final int TYPE_HEADER_TAB = 1;
    public static final int TYPE_NORMAL = 2;
    private Context context;
    private View mHeaderViewBanner;
    private View mHeaderViewTab;
    private List<SCGoodsInfo> goodsList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public SCShopAdapter(Context context, List<SCGoodsInfo> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // With neither header set, every position is a goods row; once either is set, positions 0
        // and 1 get header types whichever of the two exists.
        if (mHeaderViewBanner == null && mHeaderViewTab == null) {
            return TYPE_NORMAL;
        }
        if (position == 0) {
            //第一个item应该是轮播图
            return TYPE_HEADER_BANNER;
        }
        if (position == 1) {
            //第二个item应该是首页TAB
            return TYPE_HEADER_TAB;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //Inflate the layout according to the view type
        if (mHeaderViewBanner != null && viewType == TYPE_HEADER_BANNER) {
            return new GoodsHolder(mHeaderViewBanner);
        } else if (mHeaderViewTab != null && viewType == TYPE_HEADER_TAB) {
            return new GoodsHolder(mHeaderViewTab);
        }
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so its layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_shop, parent, false);
        return new GoodsHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER_BANNER) {
            return;
        } else if (getItemViewType(position) == TYPE_HEADER_TAB) {
            return;
        }
        // The index comes from the holder's layout position minus the header count, not from the
        // position argument.
        int realPosition = getRealPosition(holder);
        if (holder instanceof GoodsHolder) {
            // An empty list leaves the row unbound instead of calling get on it.
            if (goodsList.size() == 0) return;
                ((GoodsHolder) holder).setData(goodsList.get(realPosition), realPosition);

        }
    }

    private int getRealPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getLayoutPosition();
        // Subtracts the number of non-null headers: with both set, layout position 5 maps to index
        // 3; with only one set, it maps to 4.
        return mHeaderViewBanner == null && mHeaderViewTab == null ? position : mHeaderViewBanner != null && mHeaderViewTab != null ? position - 2 : position - 1;
    }

    @Override
    public int getItemCount() {
        // Adds one row per non-null header, e.g. ten goods give 12 rows with both headers and 11
        // with one.
        return mHeaderViewBanner == null && mHeaderViewTab == null ? goodsList.size() : mHeaderViewBanner != null && mHeaderViewTab != null ? goodsList.size() + 2 : goodsList.size() + 1;
    }

    /**
     * Only stores the view; neither header setter notifies the RecyclerView, so the caller must
     * refresh it if the adapter is already showing.
     */
    public void setmHeaderViewBanner(View mHeaderViewBanner) {
        this.mHeaderViewBanner = mHeaderViewBanner;
    }

    public void setmHeaderViewTab(View mHeaderViewTab) {
        this.mHeaderViewTab = mHeaderViewTab;
    }

    /**
     * Decides by index alone and does not check whether any header view has been set.
     */
    public boolean isHeader(int position) {
        return position == 0 || position == 1;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Wraps both header views and goods rows; for headers its widget fields stay null.
     */
    public class GoodsHolder extends BaseViewHolder<SCGoodsInfo> {
        private ImageView iv_goods_pic;
        private TextView tv_goods_name;
        private TextView tv_goods_price;
        private LinearLayout ll_goods;

        public GoodsHolder(View itemView) {
            super(itemView);
            if (itemView == mHeaderViewBanner) return;
            else if (itemView == mHeaderViewTab) return;
            ll_goods = (LinearLayout) itemView.findViewById(R.id.ll_goods);
            iv_goods_pic = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            tv_goods_name = (TextView) itemView.findViewById(R.id.tv_goods_name);
            tv_goods_price = (TextView) itemView.findViewById(R.id.tv_goods_price);

        }

        @Override
        public void setData(SCGoodsInfo data, final int position) {
            super.setData(data, position);

            // The listener is reattached on every bind so a click carries the goodsList index of
            // the row currently shown.
            ll_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
            tv_goods_name.setText(data.getName());
            // Appending an empty string turns the price into text before setText.
            tv_goods_price.setText(data.getPriceAccpoints() + "");
            GlideUtils.loadImageGray(context, data.getImage(), iv_goods_pic);
        }
    }
}
