/*
 * Shows the account user's articles in a list paged by offset, opens a tapped article in a detail
 * screen, and toggles favorites through the network API. initView finds the views and hooks
 * pull-up to loadMoreArticles, and initData attaches the adapter and runs the first
 * refreshArticles. Both loaders read the account user id from UserInfoHolder and do nothing
 * without one. The detail screens are started with request code 0, and onActivityResult merges the
 * article they return back into the adapter's list, so counts and the favorite flag match what the
 * user saw there.
 */
package com.milazo.scapp.ui.controller.personfrags;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.PullableRecyclerView;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.ui.controller.personfrags.adapter.ArticleListAdapter;
import com.milazo.scapp.util.ErrorHandler;

import java.util.List;
import java.util.Objects;

@SuppressLint("ValidFragment")
public class SCAccountArticlePage extends SCBaseFragment implements ArticleListAdapter.NewsItemListener {
    private PullableRecyclerView recyclerView;
    private PullToRefreshLayout refreshLayout;
    private View emptyView;
    private ArticleListAdapter adapter;

    @Override
    protected void onUserVisible() {
        super.onUserVisible();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // The empty view starts out visible and is hidden only once refreshArticles receives a
        // non-empty page.
        emptyView = view.findViewById(R.id.rl_empty);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setBackgroundColor(Color.WHITE);
        TextView emptyTips = (TextView) emptyView.findViewById(R.id.empty_tips);
        emptyTips.setText(R.string.tips_empty_article);
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        recyclerView = (PullableRecyclerView) view.findViewById(R.id.id_nestedparentcenter_innerscrollview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Pull-down is disabled here, and the first load is started by initData instead.
        refreshLayout.setPullDownEnable(false);
        // onRefresh is wired to a full reload and onLoadMore to loading the next page.
        refreshLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                refreshArticles();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                loadMoreArticles();
            }
        });
    }

    /**
     * Called by the adapter when a row is tapped, and articles without an id are ignored. News
     * type 0 or 2 opens the text article screen and type 1 opens the image set screen, each
     * getting the article as the "NewsDetail" parcel. Any other type does nothing. Request code 0
     * is the code onActivityResult matches on.
     */
    @Override
    public void openArticle(final SCNewsV2 news) {
        if (TextUtils.isEmpty(news.getNewsId())) {
            return;
        }
        Intent intent;
        Bundle bundle;
        switch (news.getNewsType()) {
            case 0:
            case 2:
                bundle = new Bundle();
                bundle.putParcelable("NewsDetail", news);
                intent = new Intent(getContext(), SCArticleActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            case 1:
                bundle = new Bundle();
                bundle.putParcelable("NewsDetail", news);
                intent = new Intent(getContext(), SCImageSetActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Flips the favorite flag and moves the count by one from old, the count read before the
     * request. Removing a favorite when old is below 1 clears the flag but leaves the count
     * unchanged, so the count never goes negative. For example, old 0 stays 0, while old 5 becomes
     * 4 on removal or 6 on adding.
     */
    private void updateFavorite(SCNewsV2 news, long old) {
        if (news.getFavorites()) {
            news.setFavorites(false);
            if ((int) old < 1) {
                return;
            }
            news.setAmountOfFavorites(old - 1);
        } else {
            news.setFavorites(true);
            news.setAmountOfFavorites(old + 1);
        }
    }

    /**
     * Requires a logged-in user, so it stops here when checkLogin returns false. The action sent
     * is 1 when the article is already a favorite and 0 when it is not, asking the server to undo
     * or set the current state.
     */
    @Override
    public void toggleFavorite(final SCNewsV2 news, final TextView countView) {
        if (!checkLogin()) {
            return;
        }
        int action = news.getFavorites() ? 1 : 0;
        // Captured before the request, so the callback adjusts from the count at tap time.
        final long oldCount = news.getAmountOfFavorites();
        api.requestV2FocusType(getActivity(), 2, action, news.getNewsId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                // Local state and the row's count text change only after the server reports
                // success. On failure the row is left as it was, and the server message is shown
                // if there is one.
                if (isSuccessCode(result.getCode())) {
                    updateFavorite(news, oldCount);
                    countView.setText(adapter.formatCount(news.getAmountOfFavorites()));
                    countView.setSelected(news.getFavorites());
                } else if (!TextUtils.isEmpty(result.getMessage())) {
                    showToast(result.getMessage());
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_status_page;
    }

    @Override
    protected void initData() {
        // The adapter is created once per fragment instance and kept, so a rebuilt view reattaches
        // the same adapter with its listener before the list reloads from the start.
        if (adapter == null) {
            adapter = new ArticleListAdapter(activity, null);
            adapter.setActionListener(this);
        }
        recyclerView.setAdapter(adapter);
        refreshArticles();
    }

    /**
     * Finds every entry with the returned article's id and copies over its comment count, favorite
     * flag and favorite count. It then hands the same list back to the adapter so the rows redraw,
     * and entries with other ids are left as they are.
     */
    private void updateArticleInList(SCNewsV2 news) {
        List<SCNewsV2> articles = adapter.getNewsList();
        for (SCNewsV2 scNewsV2 : articles) {
            if (news.getNewsId().equals(scNewsV2.getNewsId())) {
                scNewsV2.setAmountOfComments(news.getAmountOfComments());
                scNewsV2.setFavorites(news.getFavorites());
                scNewsV2.setAmountOfFavorites(news.getAmountOfFavorites());
            }
        }
        adapter.setNewsList(articles);
    }

    /**
     * Reloads from offset 0 and replaces the whole list. Does nothing while no user id is known.
     */
    public void refreshArticles() {
        String userId = UserInfoHolder.getInstance().getAccountUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        api.requestV2NewsInfo(activity, 0, userId, new HttpCallBack() {
            public void onConnectFinish(int code, String message, List<SCNewsV2> data) {
                super.onConnectFinish(code, message, data);
                // An empty first page shows the empty view and returns without touching the
                // adapter or the more-data flag.
                if (isSuccessCode(code)) {
                    if (data == null || data.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    }
                    emptyView.setVisibility(View.GONE);
                    adapter.setNewsList(data);
                    // A short page means nothing is left to load. For example, 8 items when
                    // kPageSize is 20 turns load-more off, while a full page keeps it on.
                    if (data.size() < ApiManager.kPageSize) {
                        refreshLayout.setHasMoreData(false);
                    } else {
                        refreshLayout.setHasMoreData(true);
                    }
                } else {
                    // ErrorHandler's text for the code is shown first, and the server message is
                    // the fallback when it has none.
                    String error = ErrorHandler.getErrorMessage(code);
                    if (error == null) {
                        error = message;
                    }
                    showToast(error);
                }
            }

            // Generic entry point that casts the payload to the article list, unchecked, and
            // forwards it to the typed overload above.
            @Override
            public void onConnectFinish(int code, String message, Object data) {
                onConnectFinish(code, message, (List<SCNewsV2>) data);
            }
        });
    }

    private void loadMoreArticles() {
        String userId = UserInfoHolder.getInstance().getAccountUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Paging is by offset, so the next request starts at the number of rows already shown.
        // With 40 rows loaded, the request uses offset 40.
        final int offset = adapter.getItemCount();
        api.requestV2NewsInfo(activity, offset, userId, new HttpCallBack() {
            public void onConnectFinish(int code, String message, List<SCNewsV2> data) {
                super.onConnectFinish(code, message, data);
                if (isSuccessCode(code)) {
                    // An empty page ends paging, while a non-empty page is appended, and a short
                    // one also ends paging.
                    if (data == null || data.isEmpty()) {
                        refreshLayout.setHasMoreData(false);
                    } else {
                        if (data.size() < ApiManager.kPageSize) {
                            refreshLayout.setHasMoreData(false);
                        } else {
                            refreshLayout.setHasMoreData(true);
                        }
                        adapter.appendNewsList(data);
                    }
                } else {
                    String error = ErrorHandler.getErrorMessage(code);
                    if (error == null) {
                        error = message;
                    }
                    showToast(error);
                }
                // The footer is closed after every response, success or error, so the load-more
                // gesture works again.
                refreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
            }

            @Override
            public void onConnectFinish(int code, String message, Object data) {
                onConnectFinish(code, message, (List<SCNewsV2>) data);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle;
        SCNewsV2 temp_news;
        // Only request code 0, the detail screens opened in openArticle, with result code 3 or 4
        // carries back an updated article under "NewsDetail", and other results are ignored.
        // requireNonNull makes missing extras fail at once with a NullPointerException.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 3:
                    case 4:
                        bundle = data.getExtras();
                        temp_news = Objects.requireNonNull(bundle).getParcelable("NewsDetail");
                        updateArticleInList(temp_news);
                        break;
                    default:
                }
                break;
            default:
                break;
        }
    }
}
