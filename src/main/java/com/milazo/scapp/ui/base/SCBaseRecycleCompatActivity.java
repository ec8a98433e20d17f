/*
 * Abstract base activity that builds a paged RecyclerView screen from subclass hooks. initView
 * creates the data list and adapter, attaches optional header and footer views, and looks up the
 * list. Depending on getLayoutType() it also finds a toolbar, nested scroll view, app bar and
 * pull-to-refresh layout. initData must run after initView, because it uses the adapter to wire
 * item clicks, the layout manager and the divider. Pull-to-refresh calls loadData(0) and load-more
 * calls it with the adapter's item count, while resetData clears the list only for offset 0. A
 * handler created with the activity serves three message codes: deciding whether the app bar may
 * collapse, sending a cart quantity from shoppingCartNumInfos, and refreshing the list or
 * cancelling the shared timer.
 */
package com.milazo.scapp.ui.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.milazo.scapp.model.SCShoppingCartNumInfo;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.view.recyclerview.EmptyRecyclerView;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutBottomView;
import com.milazo.scapp.ui.view.recyclerview.LinearLayoutHeaderView;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class SCBaseRecycleCompatActivity<T> extends SCBaseCompatActivity {

    public static final String TAG = "SCBaseRecycleCompatActivity";
    public EmptyRecyclerView recyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public BaseRecyclerViewAdapter adapter;
    public List<T> dataList;
    /**
     * Looked up only for layout types 1 and 2, and null otherwise.
     */
    public NestedScrollView scrollView;
    /**
     * Stays null for layout type 2, since initView looks it up only for types 0 and 1; every use
     * of it here checks for null.
     */
    public TwinklingRefreshLayout refreshLayout;
    public LinearLayoutBottomView bottomView;
    public RelativeLayout emptyLayout;
    public View headerView;
    public View footerView;
    public AppBarLayout appBarLayout;
    /**
     * Pending cart quantities keyed by the string that a 0x02 handler message carries in obj; the
     * handler reads the num for that key and sends it.
     */
    public Map<String, SCShoppingCartNumInfo> shoppingCartNumInfos = new HashMap<>();
    /**
     * Shared with subclasses: a 0x03 message that finds the list busy cancels both and sets them
     * to null, so a new Timer and TimerTask must be created to start again, as a cancelled Timer
     * cannot be reused.
     */
    public Timer timer;
    public TimerTask timerTask;
    public TextView leftTextView;
    public TextView rightTextView;
    private Toolbar toolbar;

    /**
     * Returning 0 skips updateTitle in initView.
     */
    public abstract int getTitleResId();

    /**
     * Selects the screen variant: 0 and 1 get the pull-to-refresh layout, 1 and 2 get the toolbar,
     * nested scroll view and app bar, and other values get neither.
     */
    public abstract int getLayoutType();

    /**
     * 0 keeps the default drawable of the vertical DividerItemDecoration added in initData.
     */
    public int getDividerResId() {
        return 0;
    }

    /**
     * 0 leaves the right button without a background or click listener, since initRightButton
     * returns early.
     */
    public int getRightButtonBackgroundResId() {
        return 0;
    }

    /**
     * 右侧按钮点击
     */
    public void onRightClick2() {

    }

    /**
     * A nonzero layout must contain a view with id header; only that view, not the inflated root,
     * gets the params from getHeaderLayoutParams and is set on the adapter.
     */
    public int getHeaderLayoutResId() {
        return 0;
    }

    public ViewGroup.LayoutParams getHeaderLayoutParams() {
        return null;
    }

    public void onHeaderClick() {

    }

    /**
     * Same rules as the header hooks, but the inflated layout must contain a view with id footer.
     */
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
     * The empty view also needs isEmptyViewEnabled() to return true; getEmptyImageResId() may stay
     * 0, which keeps the layout's own image.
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
     * Called with 0 on pull-to-refresh and with the adapter's item count on load-more;
     * implementations can call resetData(offset) to drop old rows on a refresh.
     */
    public abstract void loadData(int offset);

    /**
     * Must run after refreshLayout is assigned; initView calls it only for layout types 0 and 1.
     */
    public void initRefreshLayout() {
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
                @Override
                public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                    loadData(0);
                    // The spinner closes after delayMillis, from the parent class, whether or not
                    // loadData has finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefreshing();
                        }
                    }, delayMillis);
                }

                @Override
                public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                    // Example: with 20 items in the adapter, loadData(20) asks for the page after
                    // them.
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
            // Kept in a field so subclasses can reach the load-more footer later.
            bottomView = new LinearLayoutBottomView(this);
            bottomView.setArrowResource(R.mipmap.arrow_down);
            bottomView.setTextColor(getResources().getColor(R.color.color_000000));
            refreshLayout.setBottomView(bottomView);
        }
    }

    /**
     * Sets the same string on whichever of the parent's titleBar and the toolbar exist;
     * getTitleResId() must be a valid string id here.
     */
    public void updateTitle() {
        if (titleBar != null) {
            titleBar.setTitle_text(getString(getTitleResId()));
        }
        if (toolbar != null) {
            toolbar.setTitle(getString(getTitleResId()));
        }

    }

    public void initLeftButton() {
        if (leftTextView == null)
            return;
        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Needs initView to have assigned rightTextView, which happens only for layout types 1 and 2.
     */
    public void initRightButton() {
        if (rightTextView == null)
            return;
        if (getRightButtonBackgroundResId() == 0)
            return;
        rightTextView.setBackgroundResource(getRightButtonBackgroundResId());
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick2();


            }
        });
    }

    /**
     * 空页面提示
     *
     * @param tipsResId
     * @param imageResId
     */
    public void showEmptyView(int tipsResId, int imageResId) {
        // Needs recyclerView to be assigned already. scrollView is only looked up for layout
        // types 1 and 2, so its background is set only when it exists.
        if (scrollView != null) {
            scrollView.setBackgroundResource(R.color.white);
        }
        // Found through the activity, so rl_empty must be in the content view, not only inside
        // mView.
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
        TextView tipsTextView = (TextView) emptyLayout.findViewById(R.id.empty_tips);
        tipsTextView.setText(tipsResId);
        if (imageResId != 0) {
            ImageView logo = (ImageView) emptyLayout.findViewById(R.id.img_logo);
            logo.setImageResource(imageResId);
        }

        recyclerView.setEmptyView(emptyLayout);
    }

    @Override
    public void initData(Context context) {

        // Needs the adapter created in initView.
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                SCBaseRecycleCompatActivity.this.onItemClick(pos);
            }
        });
        // The layout manager is whatever createLayoutManager() returns, and it must be set before the
        // adapter.
        layoutManager = createLayoutManager();

        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerLine = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);

        if (getDividerResId() != 0) {
            dividerLine.setDrawable(ContextCompat.getDrawable(this, getDividerResId()));
        }
        // A subclass whose simple class name is SCPointDetailActivity gets no divider; renaming
        // that class would bring the divider back.
        if (!this.getClass().getSimpleName().equals("SCPointDetailActivity"))
            recyclerView.addItemDecoration(dividerLine);
        recyclerView.setAdapter(adapter);

        // For the collapsing-toolbar layouts the app bar starts fixed; a 0x01 message queued by
        // scheduleScrollCheck may later make it scrollable once the list is tall enough.
        if (getLayoutType() == 1 || getLayoutType() == 2) {
            AppUtils.setAppBarScrollable(appBarLayout, false);
        }
    }


    /**
     * 列表使用的布局管理器
     *
     * @return 布局管理器
     */

    public abstract RecyclerView.LayoutManager createLayoutManager();

    /**
     * 子类点击事件
     *
     * @param pos
     */
    public abstract void onItemClick(int pos);

    /**
     * Only a refresh (offset 0) empties the list and restores the grey scroll view background that
     * showEmptyView replaced with white; any other offset keeps the existing rows.
     */
    public void resetData(int offset) {
        if (offset == 0) {
            dataList.clear();
            if (scrollView != null) {
                scrollView.setBackgroundResource(R.color.color_F6F6F6);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView(View mView) {
        // These views are found through the activity, while the list and refresh layout below come
        // from mView.
        if (getLayoutType() == 1 || getLayoutType() == 2) {
            leftTextView = (TextView) findViewById(R.id.tv_left);
            rightTextView = (TextView) findViewById(R.id.tv_right);
            toolbar = (Toolbar) findViewById(R.id.toolbar_title);

            // The parent's titleBar is hidden because these layouts use the toolbar; it must be
            // non-null for these types.
            titleBar.setVisibility(View.GONE);
            scrollView = (NestedScrollView) findViewById(R.id.ns_list);
            appBarLayout = (AppBarLayout) findViewById(R.id.toolbar_abl);
            // The outer NestedScrollView does the scrolling, so the inner list keeps nested
            // scrolling off and the refresh layout gets nested scrolling only near an edge.
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (scrollY < oldScrollY) {
                        LogUtil2.e(TAG, "scrollY=" + scrollY);
                        recyclerView.setNestedScrollingEnabled(false);
                        if (refreshLayout != null) {
                            // Scrolling up: within 10 px of the top, pull-to-refresh is enabled,
                            // and further down it is turned off.
                            if (scrollY <= 10) {
                                refreshLayout.setNestedScrollingEnabled(true);

                                refreshLayout.setOverScrollRefreshShow(true);
                            } else {
                                refreshLayout.setNestedScrollingEnabled(false);
                            }
                        }
                    }
                    if (scrollY > oldScrollY) {
                        // offset is the largest possible scrollY, so offset - scrollY is the
                        // distance left to the bottom. Example: content 2000 high in an 800 high
                        // view gives 1200; at scrollY 1150 there are 50 left, within 100, so
                        // load-more is enabled.
                        int offset = scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight();
                        recyclerView.setNestedScrollingEnabled(false);
                        LogUtil2.e(TAG, "all-scrollY=" + (offset - scrollY));
                        if (refreshLayout != null) {
                            if ((offset - scrollY) <= 100) {
                                refreshLayout.setNestedScrollingEnabled(true);

                                refreshLayout.setOverScrollBottomShow(true);
                            } else {
                                refreshLayout.setNestedScrollingEnabled(false);
                            }
                        }
                    }
                }
            });
            // verticalOffset 0 means the app bar is fully expanded, and refresh nested scrolling
            // is then turned back on.
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                    if (refreshLayout != null) {
                        if (verticalOffset == 0) {
                            refreshLayout.setNestedScrollingEnabled(true);
                        }
                    }
                }
            });
            // The buttons are wired only after their views were found above.
            initRightButton();
            initLeftButton();
        }
        if (getTitleResId() != 0) {
            updateTitle();
        }
        // The data list and adapter are created before the recycler view is looked up, so
        // createAdapter must not depend on recyclerView.
        dataList = createDataList();
        adapter = createAdapter(dataList);
        if (getHeaderLayoutResId() != 0) {
            // Inflated without a parent, so the view gets only the params from
            // getHeaderLayoutParams, passed on as returned even when null.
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


        // Must be assigned before showEmptyView, which uses it at the end of this method.
        recyclerView = (EmptyRecyclerView) mView.findViewById(R.id.rv_list);
        recyclerView.setNestedScrollingEnabled(false);
        if (getLayoutType() == 0 || getLayoutType() == 1) {
            refreshLayout = (TwinklingRefreshLayout) mView.findViewById(R.id.trl_list);
            initRefreshLayout();
        }

        if (isEmptyViewEnabled() && getEmptyTextResId() != 0) {
            showEmptyView(getEmptyTextResId(), getEmptyImageResId());
        }

    }

    /**
     * Queues message 0x01 after one second so the list can lay out before its height is measured.
     */
    public void scheduleScrollCheck() {
        if (handler != null) {
            handler.sendEmptyMessageDelayed(0x01, 1000);
        }
    }

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x01://列表高度超出可见区域时标题栏才可折叠
                    // Example: with a 1920 px screen and the dimension resolving to 300 px, the
                    // container is 1620; a visible list extent of 1700 makes the app bar
                    // scrollable, and 1500 keeps it fixed.
                    float containerHeight = AppUtils.getScreenHeight(SCBaseRecycleCompatActivity.this) - getResources().getDimension(R.dimen.dp_115);
                    float listHeight = recyclerView.computeVerticalScrollExtent();
                    AppUtils.setAppBarScrollable(appBarLayout, listHeight > containerHeight);
                    break;
                case 0x02://提交购物车数量修改
                    if (shoppingCartNumInfos != null) {
                        StringBuffer sb = new StringBuffer();
                        // msg.obj must be non-null; its toString() is the cart key, and a key not
                        // in the map is ignored.
                        sb.append(msg.obj.toString());
                        if (shoppingCartNumInfos.containsKey(sb.toString())) {
                            updateShoppingCart(shoppingCartNumInfos.get(sb.toString()).getNum(), sb.toString());
                        }
                    }
                    break;
                case 0x03://列表空闲时刷新，否则取消定时任务
                    // If the list is scrolling or computing layout, it does not notify; the shared
                    // timer and task are cancelled instead.
                    if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.isComputingLayout()) {
                        adapter.notifyDataSetChanged();
                    } else {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                    }
                    break;

            }
        }
    };


    /**
     * 修改购物车商品数量
     *
     * @param _currentNum  当前数量
     * @param currentgoods 当前商品编码
     */
    private void updateShoppingCart(long _currentNum,
                                    final String currentgoods) {
        // Sends the quantity for one goods code through the parent's api; the callback only passes
        // the response code to ErrorHandler.isSuccessCode and changes no local state.
        api.shoppingCartEditor(this, _currentNum, currentgoods, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                ErrorHandler.isSuccessCode(result.getCode());


            }
        });
    }
}
