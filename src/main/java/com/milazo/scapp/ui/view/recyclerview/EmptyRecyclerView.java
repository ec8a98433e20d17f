/*
 * An adapter observer re-checks emptiness on each change, insert and remove notice. setAdapter
 * moves that observer from the old adapter to the new one. setAdapter and setEmptyView each check
 * at once, so either can be called first. Every check sets the empty view and this list to
 * opposite visibilities.
 */
package com.milazo.scapp.ui.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.milazo.scapp.model.BaseRecyclerViewAdapter;

/**
 * A RecyclerView that shows the given empty view instead of itself while its adapter has no data
 * rows (a header or footer alone counts as empty).
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;

    /**
     * Only these three notices trigger a check; range-changed and move notices do not.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (getAdapter() != null) {
            getAdapter().unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }

    private void checkIfEmpty() {
        // Nothing is shown or hidden until both an empty view and an adapter are set.
        if (emptyView == null || getAdapter() == null) {
            return;
        }
        Adapter adapter = getAdapter();
        // For a BaseRecyclerViewAdapter only its data list counts, so a null or empty list shows
        // the empty view even when headers make getItemCount non-zero. Any other adapter is judged
        // by getItemCount.
        int rows = adapter instanceof BaseRecyclerViewAdapter
                ? (((BaseRecyclerViewAdapter) adapter).list == null ? 0 : ((BaseRecyclerViewAdapter) adapter).list.size())
                : adapter.getItemCount();
        emptyView.setVisibility(rows == 0 ? VISIBLE : GONE);
        setVisibility(rows == 0 ? GONE : VISIBLE);
    }
}
