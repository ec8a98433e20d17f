/*
 * Adapter positions are laid out as an optional header at 0, then the data list, then an optional
 * footer at the last position. getItemCount, getItemViewType and onBindViewHolder all rely on this
 * layout, and a header shifts data indexes down by one. On attach the RecyclerView is kept so
 * that, under a GridLayoutManager, the header and footer span a full row. Nested holders wire
 * click and long-click on a child with id item to listeners stored on the adapter.
 */
package com.milazo.scapp.model;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.milazo.scapp.R;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的 Adapter，支持 header footer
 * 封装 header、footer 基本方法
 * 将ViewHolder 封装在Adapter中，提供 ViewHolder 基本方法
 * 提供 setData(T,int) 自定义刷新 UI 逻辑，注意：要先判空 item 防止奔溃
 * 子类需要实现：
 * 1.layoutId()
 * 2.继承 BaseViewHolder 的 ViewHolder
 * 3.viewHolder()
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    /**
     * This is set on the first attach. ifGridLayoutManager does nothing while it is still null.
     */
    private RecyclerView mRecyclerView;

    /*
    数据
     */
    public List<T> list = new ArrayList<>();

    /**
     * The adapter keeps the caller's list object, so later changes to it show after a notify. A
     * null list is counted as zero items.
     */
    public BaseRecyclerViewAdapter(List<T> list) {
        this.list = list;
    }

    /*
    头尾部布局
     */
    public static final int TYPE_HEADER = 0; // header 的 type
    public static final int TYPE_NORMAL = 1; // normal 的 type
    public static final int TYPE_FOOTER = 2; // footer 的 type

    public View header;// 顶部布局
    public View footer; // 底部布局

    public View item;// 正常的布局

    /**
     * Unlike addHeaderView, this only assigns the field: it sets no layout params, no grid span
     * and sends no notify.
     */
    public void setHeader(View header) {
        this.header = header;
    }

    public void setFooter(View footer) {
        this.footer = footer;
    }

    /**
     * 是否有 header
     *
     * @return bool
     */
    private boolean haveHeaderView() {
        return header != null;
    }

    /**
     * 是否有 footer
     *
     * @return bool
     */
    public boolean haveFooterView() {
        return footer != null;
    }

    /**
     * 添加 HeaderView，已存在时不添加
     */
    public void addHeaderView(View header) {
        // If a header already exists the new view is ignored, so the first header stays.
        if (haveHeaderView()) {
            return;
        }
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.header = header;
        ifGridLayoutManager();
        this.notifyItemInserted(0);
    }

    /**
     * 添加 FooterView，已存在时不添加
     */
    public void addFooterView(View footer) {
        if (haveFooterView()) {
            return;
        }
        footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.footer = footer;
        ifGridLayoutManager();
        // The footer is already counted in getItemCount here, so count minus one is its position.
        // For example, 5 items with a header give 7, and the footer sits at 6.
        this.notifyItemInserted(getItemCount() - 1);
    }

    /**
     * GridLayoutManager 布局时，让 header、footer 占满整行
     * 在添加 header 或者 footer 时都应该调用
     */
    private void ifGridLayoutManager() {
        if (mRecyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            ((GridLayoutManager) layoutManager).getSpanSizeLookup().invalidateSpanIndexCache();
            ((GridLayoutManager) layoutManager).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // In a 3-column grid, the header and footer each take all 3 spans, while every
                    // data item takes 1.
                    if (isHeaderView(position) || isFooterView(position))
                        return ((GridLayoutManager) layoutManager).getSpanCount();
                    return 1;
                }
            });
        }
    }

    /**
     * 根据 position 判断是否为 footer
     *
     * @param position position
     * @return bool
     */
    private boolean isFooterView(int position) {
        // The check uses the current count, so the footer keeps following the list as it grows or
        // shrinks.
        return haveFooterView() && position == getItemCount() - 1;
    }

    /**
     * 根据 position 判断是否为 header
     *
     * @param position position
     * @return bool
     */
    private boolean isHeaderView(int position) {
        return haveHeaderView() && position == 0;
    }

    /**
     * 对应position的holder的type
     *
     * @param position position
     * @return int
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return TYPE_HEADER;
        }

        if (isFooterView(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_NORMAL; //普通的类型
    }

    /**
     * 创建holder
     *
     * @param parent   父容器
     * @param viewType 对应位置的item的type
     * @return ViewHolder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // When layoutId() returns 0, null is returned for every view type, including the header
        // and footer.
        if (layoutId() != 0) {
            // Header and footer types reuse the stored views; only normal rows inflate layoutId().
            // All three types still go through the subclass's viewHolder().
            View layout = viewType == TYPE_FOOTER ? footer : viewType == TYPE_HEADER ? header :
                    LayoutInflater.from(parent.getContext())
                            .inflate(layoutId(), parent, false);
            return viewHolder(layout);
        } else {
            return null;
        }
    }

    public abstract int layoutId();

    public abstract BaseViewHolder<T> viewHolder(View layout);

    /**
     * 数据处理
     *
     * @param holder   ViewHolder
     * @param position 位置
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderView(position) || isFooterView(position)) {
        } else {
            // This maps the adapter position to a data index. With a header, adapter position 3
            // binds list item 2.
            if (haveHeaderView()) position = position - 1;
            // The size check means list.get is never reached with an index outside the list.
            if (holder instanceof BaseViewHolder && list.size() != 0 && position < list.size()) {
                ((BaseViewHolder) holder).setData(list.get(position), position);
            }
        }
    }

    /**
     * 适配器数量
     *
     * @return int
     */
    @Override
    public int getItemCount() {
        // The count is the list size (0 for null) plus one for each present header and footer. For
        // example, 5 items with both give 7.
        int itemCount = list == null ? 0 : list.size();
        if (footer != null) ++itemCount;
        if (header != null) ++itemCount;
        return itemCount;
    }

    /**
     * This is a non-static inner class so setData can read the adapter's listener fields; each
     * holder belongs to one adapter. Its T is a separate type parameter that shadows the adapter's
     * T.
     */
    public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
        public View item;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // If the row layout has no child with id item, the field stays null and setData sets
            // no listeners.
            item = itemView.findViewById(R.id.item);
        }

        /**
         * 绑定条目的点击、长按事件
         */
        public void setData(T data, int position) {
            // The position here is the data index, with the header already subtracted. The
            // listeners are set again on every bind, so they carry the latest position.
            if (item != null) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The listener is checked at click time, so a listener set after
                            // binding still receives clicks.
                            onItemClickListener.onItemClick(position);
                        }
                    }
                });
                item.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (mOnLongClickListener != null) {
                            mOnLongClickListener.onLongClick(v, position);
                        }
                        // Returning true marks the long click as handled even when no listener is
                        // set.
                        return true;
                    }
                });
            }
        }
    }

    /**
     * OnItemClickListener
     */
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnLongClickListener mOnLongClickListener = null;

    public void setOnLongClickListener(OnLongClickListener mOnLongClickListener) {
        this.mOnLongClickListener = mOnLongClickListener;
    }

    public interface OnLongClickListener {
        void onLongClick(View v, int position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        try {
            // Only the first RecyclerView is kept; later attaches leave it unchanged. Any
            // exception is printed and swallowed so attaching goes on.
            if (mRecyclerView == null && mRecyclerView != recyclerView) mRecyclerView = recyclerView;
            ifGridLayoutManager();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
