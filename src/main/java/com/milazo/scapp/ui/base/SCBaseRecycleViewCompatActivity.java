/*
 * Abstract base activity for a simpler paged list screen. initView creates the data list and
 * adapter from subclass hooks and attaches optional header and footer views. It then finds the
 * list and pull-to-refresh layout in mView and wires refresh and load-more to loadData. Refresh
 * calls loadData(0), load-more passes the adapter's item count as the offset, and each spinner
 * closes after delayMillis from the parent class. It has no layout types, toolbar or nested scroll
 * handling, and it fills actionItems with two strings.
 */
package com.milazo.scapp.ui.base;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.milazo.scapp.R;
import com.milazo.scapp.model.BaseRecyclerViewAdapter;
import com.milazo.scapp.ui.view.recyclerview.EmptyRecyclerView;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutBottomView;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutHeaderView;

import java.util.ArrayList;
import java.util.List;

public abstract class SCBaseRecycleViewCompatActivity<T> extends SCBaseCompatActivity {
    public EmptyRecyclerView recyclerView;
    public BaseRecyclerViewAdapter adapter;
    public List<T> dataList;
    public TwinklingRefreshLayout refreshLayout;
    public LinearLayoutBottomView bottomView;
    public RelativeLayout emptyLayout;
    public View headerView;
    public View footerView;
    /**
     * Filled with the report and copy strings in initView; each call to initView appends both
     * again.
     */
    public List<String> actionItems = new ArrayList<>();

    public abstract int getTitleResId();

    /**
     * A nonzero layout must contain a view with id header; that view gets the params from
     * getHeaderLayoutParams and is set on the adapter.
     */
    public int getHeaderLayoutResId() {
        return 0;
    }

    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        return null;
    }

    public void onHeaderClick() {

    }

    public int getFooterLayoutResId() {
        return 0;
    }

    public ViewGroup.LayoutParams getFooterLayoutParams() {
        return null;
    }

    public void onFooterClick() {

    }

    /**
     * 是否启用空页面
     *
     * @return true 启用
     */
    public boolean isEmptyViewEnabled() {
        return false;
    }

    /**
     * The empty view is set up only when isEmptyViewEnabled() is true and both this id and
     * getEmptyImageResId() are nonzero.
     */
    public int getEmptyTextResId() {
        return 0;
    }

    public int getEmptyImageResId() {
        return 0;
    }

    public abstract List<T> createDataList();

    public abstract BaseRecyclerViewAdapter createAdapter(List<T> t);

    /**
     * Gets 0 on pull-to-refresh and the adapter's item count on load-more, for example 20 when 20
     * items are shown.
     */
    public abstract void loadData(int offset);

    /**
     * Does nothing unless refreshLayout is set, which initView does just before calling this.
     */
    protected void initRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                @Override
                public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                    loadData(0);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefreshing();
                        }
                    }, delayMillis);
                }

                @Override
                public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                    loadData(adapter.getItemCount());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadmore();
                        }
                    }, delayMillis);
                }
            });
            LinearLayoutHeaderView linearLayoutHeaderView = new LinearLayoutHeaderView(this);
            linearLayoutHeaderView.setArrowResource(R.mipmap.arrow_down);
            linearLayoutHeaderView.setTextColor(getResources().getColor(R.color.color_000000));
            refreshLayout.setHeaderView(linearLayoutHeaderView);
            bottomView = new LinearLayoutBottomView(this);
            bottomView.setArrowResource(R.mipmap.arrow_down);
            bottomView.setTextColor(getResources().getColor(R.color.color_000000));
            refreshLayout.setBottomView(bottomView);
        }
    }

    /**
     * Only the parent's titleBar is updated, as this class has no toolbar.
     */
    protected void updateTitle() {
        if (titleBar != null) {
            titleBar.setTitle_text(getString(getTitleResId()));
        }
    }

    /**
     * 空页面提示
     *
     * @param tipsResId
     * @param imageResId
     */
    protected void showEmptyView(int tipsResId, int imageResId) {
        // Found through the activity, so rl_empty must be in the content view, and recyclerView
        // must already be assigned.
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        TextView tipsTextView = (TextView) emptyLayout.findViewById(R.id.empty_tips);
        tipsTextView.setText(tipsResId);
        ImageView logo = (ImageView) emptyLayout.findViewById(R.id.img_logo);
        // The image id is set as given; initView calls this only with a nonzero id.
        logo.setImageResource(imageResId);
        recyclerView.setEmptyView(emptyLayout);
    }

    @Override
    public void initView(View mView) {
        actionItems.add(getString(R.string.report));
        actionItems.add(getString(R.string.copy));
        if (getTitleResId() != 0) {
            updateTitle();
        }
        // Created before the list view is found, so createAdapter must not depend on recyclerView.
        dataList = createDataList();
        adapter = createAdapter(dataList);
        if (getHeaderLayoutResId() != 0) {
            headerView = LayoutInflater.from(this).inflate(getHeaderLayoutResId(), null).findViewById(R.id.header);
            headerView.setLayoutParams(getHeaderLayoutParams());
            adapter.setHeader(headerView);
            headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderClick();
                }
            });
        }
        if (getFooterLayoutResId() != 0) {
            footerView = LayoutInflater.from(this).inflate(getFooterLayoutResId(), null).findViewById(R.id.footer);
            footerView.setLayoutParams(getFooterLayoutParams());
            adapter.setFooter(footerView);
            footerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFooterClick();
                }
            });
        }
        recyclerView = (EmptyRecyclerView) mView.findViewById(R.id.rv_list);
        // The layout passed as mView must contain trl_list; the refresh and load-more listeners
        // are set right after.
        refreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.trl_list);
        initRefreshLayout();
        if (isEmptyViewEnabled() && getEmptyTextResId() != 0 && getEmptyImageResId() != 0) {
            showEmptyView(getEmptyTextResId(), getEmptyImageResId());
        }
    }
}
