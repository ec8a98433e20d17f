/*
 * Shows a status post's comments in a list with pull-down and pull-up both disabled, plus a "no
 * comments" placeholder when there are none. initView shows the placeholder and sets up the list.
 * initData hides the placeholder if the status has comments, and attaches a CommentAdapter built
 * once from the status. Callers change that adapter through getAdapter and then call refreshList,
 * which re-checks the item count and returns to the top.
 */
package com.milazo.scapp.ui.controller.homefrags.status;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableRecyclerView;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.homefrags.statuslist.CommentAdapter;

/**
 * The status is passed to the constructor; this annotation silences the lint rule that fragments
 * need a no-argument constructor.
 */
@SuppressLint("ValidFragment")
public class SCStatusCommentsPage extends SCBaseFragment {
    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private View emptyView;
    private SCJierStatus status;
    private CommentAdapter adapter;

    public SCStatusCommentsPage(SCJierStatus status) {
        this.status = status;
    }

    private void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    protected void initView(View v, Bundle savedInstanceState) {
        emptyView = v.findViewById(R.id.rl_empty);
        // Stays visible until initData decides from the comment count.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setBackgroundColor(Color.WHITE);
        ImageView imgBG = emptyView.findViewById(R.id.img_logo);
        imgBG.setImageResource(R.mipmap.message_empty);
        TextView tvTip = emptyView.findViewById(R.id.empty_tips);
        tvTip.setText("暂无评论");
        refreshLayout = v.findViewById(R.id.refresh_view);
        recyclerView = v.findViewById(R.id.id_nestedparent_innerscrollview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout.setPullDownEnable(false);
        refreshLayout.setPullUpEnable(false);
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_status_comments_zans;
    }

    @Override
    protected void initData() {
        int c = status.getCommentViewList().size();
        emptyView.setVisibility(c == 0 ? View.VISIBLE : View.GONE);
        // The adapter is created only once, so later calls reattach the same one. getAdapter and
        // refreshList need initData to have run first, or the adapter is null.
        if (adapter == null) {
            adapter = new CommentAdapter(getContext(), status);
        }
        recyclerView.setAdapter(adapter);
    }

    public CommentAdapter getAdapter() {
        return adapter;
    }

    public void refreshList() {
        // Uses the adapter's count rather than the status list, so it reflects whatever the
        // adapter now holds.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        scrollToTop();
    }
}
