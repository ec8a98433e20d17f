/*
 * Shows a pull-to-refresh news list in one of two modes chosen by pageType from the launch bundle:
 * a channel page with a blurred channel header and a title bar that appears on scroll, or a
 * favorites list whose items can be removed by long press. initArguments reads the bundle, the
 * layout getters and initView build the screen for that mode, and initData attaches the adapter
 * and the refresh listener. onCreate starts the first load. Later, pulling down reloads from
 * offset 0 and pulling up appends the page that starts at the adapter's current count.
 */
package com.milazo.scapp.ui.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.CollectionAdapter;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.ui.view.PTR.external.ChannelHeaderRefreshableListView;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshBase;
import com.milazo.scapp.ui.view.SCCustomTitleBar;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class SCNewsPageActivity extends SCBaseCompatActivity implements AdapterView
        .OnItemClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Cast to ChannelHeaderRefreshableListView wherever pageType is 1, so the channel layout must
     * supply that subclass under this id.
     */
    private RefreshableListView listView;
    private CollectionAdapter adapter;
    private View statusBarView;
    private ImageView backButton;
    private String channelId;
    /**
     * Starts as the news passed in the bundle and is replaced by the first item of each non-empty
     * refresh; the channel header reads its name and portrait.
     */
    private SCNewsV2 currentNews;
    // 1: channel page, 2: favorite list page
    private int pageType;

    /**
     * Removal happens only when the positive button is pressed; the negative button just closes
     * the dialog.
     */
    private void showDeleteConfirmDialog(final SCNewsV2 news) {
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("确定要删除收藏吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        removeFavorite(news);
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    /**
     * The item leaves the adapter only when the server returns a success code. On failure the list
     * is unchanged and the toast shows the mapped error, or the server message as the default.
     */
    private void removeFavorite(final SCNewsV2 news) {
        showProgress();
        api.requestV2FocusType(
                this, 2, 1, news.getNewsId(), new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        // The progress indicator is dismissed before the code is checked, so it
                        // closes on both success and failure.
                        super.onConnectFinishParserResult(result);
                        dismissProgress();
                        final int code = result.getCode();
                        String tips;
                        if (ErrorHandler.isSuccessCode(code)) {
                            tips = getString(R.string
                                    .tips_remove_favorite_successed);
                            adapter.removeItem(news);
                        } else {
                            tips = ErrorHandler.getErrorMessageOrDefault(
                                    code, result.getMessage());
                        }
                        showToast(tips, Toast.LENGTH_LONG);
                    }
                });
    }

    /**
     * Does nothing outside the channel page, so refreshFavorites can call it in either mode.
     */
    private void refreshChannelHeader() {
        if (pageType != 1) {
            return;
        }
        final ImageView iconImageView = (
                (ChannelHeaderRefreshableListView) listView).getChannelImageView();
        final TextView nameTextView = (
                (ChannelHeaderRefreshableListView) listView).getChannelNameTextview();
        final ImageView channelBlurImageView = ((ChannelHeaderRefreshableListView) listView)
                .getChannelBlurImageView();
        // currentNews must be non-null here.
        nameTextView.setText(currentNews.getChannelName());
        ImageLoader.getInstance().displayImage(currentNews.getChannelHeadPortrait(), iconImageView, new ImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String s, View view) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // Blurs a mutable ARGB_8888 copy of the loaded portrait. If the copy fails it
                // blurs the default channel icon instead.
                Bitmap copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap blurBitmap = null;
                if (copyBitmap != null) {
                    blurBitmap = copyBitmap;
                } else {
                    blurBitmap = BitmapFactory.decodeResource
                            (getResources(), R.mipmap.channel_icon_default);
                }
                // Uses the same blur helper and argument 25 as the placeholder set in initView, so
                // the loaded image replaces it in the same style.
                Bitmap blurredBitmap = AppUtils.blurBitmap(
                        getBaseContext(), blurBitmap, 25);
                channelBlurImageView.setImageBitmap(blurredBitmap);
            }

            @Override
            public void onLoadingStarted(String s, View view) {

            }

            // Left empty, so after a failed load the header keeps the blurred default icon from
            // initView.
            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }
        });
    }

    /**
     * Always requests from offset 0, replacing the list instead of appending to it.
     */
    private void refreshFavorites() {
        final boolean isChannel = pageType == 2;
        api.requestV2LikeArticleList(this, 0, new
                HttpCallBack<List<SCNewsV2>>() {
            public void handleFavoriteList(int code, String msg,
                                           List<SCNewsV2> scNewsV2s) {
                // The base callback gets the raw result first, before the list is updated.
                super.onConnectFinish(code, msg, scNewsV2s);
                if (ErrorHandler.isSuccessCode(code)) {
                    // An empty or null result clears the adapter and shows an inflated
                    // empty-favorites view, and currentNews is left as it was.
                    if (scNewsV2s == null || scNewsV2s.isEmpty()) {
                        View blankView = View.inflate(SCNewsPageActivity.this, R
                                .layout.layout_empty, null);
                        TextView emptyTips = (TextView) blankView.findViewById(R.id.empty_tips);
                        emptyTips.setText(R.string.tips_empty_favorite_list);
                        adapter.refreshData(new ArrayList<SCNewsV2>());
                        listView.setEmptyView(blankView);
                    } else {
                        adapter.refreshData(scNewsV2s);
                        // The first item becomes the header source, then the header is redrawn (a
                        // no-op unless pageType is 1).
                        currentNews = scNewsV2s.get(0);
                        refreshChannelHeader();
                    }
                } else {
                    // Uses the ErrorHandler text when one exists for the code, otherwise the
                    // server message.
                    String tips = ErrorHandler.getErrorMessage(code);
                    if (tips == null) {
                        tips = msg;
                    }
                    showShortToast(tips);
                }
                // Runs on every path, success or error, so the pull indicator always stops.
                listView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String msg, List<SCNewsV2>
                    result) {
                handleFavoriteList(code, msg, result);
            }
        });
    }

    /**
     * The offset is the number of rows already shown. For example, with 20 items loaded the
     * request starts at 20, so the next page follows without duplicates.
     */
    private void loadMoreFavorites() {
        final int skipCount = adapter.getCount();
        final boolean isChannel = pageType == 2;
        api.requestV2LikeArticleList
                (this, skipCount, new HttpCallBack<List<SCNewsV2>>() {
                    public void handleMoreFavorites(int code, String msg,
                                                    List<SCNewsV2> scNewsV2s) {
                        super.onConnectFinish(code, msg, scNewsV2s);
                        if (ErrorHandler.isSuccessCode(code)) {
                            if (scNewsV2s == null || scNewsV2s.isEmpty()) {
                                listView.setNoMoreData();
                            } else {
                                // A short page means the server has nothing more. If kPageSize
                                // were 10 and 7 items came back, the footer switches to
                                // no-more-data. A full page resets the footer so pulling up can
                                // load again.
                                if (scNewsV2s.size() < ApiManager.kPageSize) {
                                    listView.setNoMoreData();
                                } else {
                                    listView.resetNormalFooterView();
                                }
                                adapter.loadMoreData(scNewsV2s);
                            }
                        } else {
                            String tips = ErrorHandler.getErrorMessage(code);
                            if (tips == null) {
                                tips = msg;
                            }
                            showShortToast(tips);
                        }
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onConnectFinish(int code, String msg, List<SCNewsV2>
                            result) {
                        handleMoreFavorites(code, msg, result);
                    }
                });
    }

    /**
     * Reads the platform dimension resource named status_bar_height by looking up its identifier
     * at runtime, and returns its size in pixels.
     */
    private int getStatusBarHeight() {
        Resources res = getResources();
        int resourceID = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBar = res.getDimensionPixelSize(resourceID);
        LogUtil2.log(className, "Status height:" + statusBar);
        return statusBar;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context mContext) {
        // On the channel page the title bar starts hidden and the scroll listener in initView
        // shows it. Only the favorites page gets the long-press handler, so only favorites can be
        // deleted.
        if (pageType == 1) {
            if (currentNews != null) {
                titleBar.setTitle_text(currentNews.getChannelName());
            }
            titleBar.setVisibility(View.GONE);
            backButton.setOnClickListener(this);
        } else if (pageType == 2) {
            listView.getRefreshableView().setOnItemLongClickListener(this);
        }

        // The adapter starts empty and is filled by the first refreshFavorites call from onCreate.
        ArrayList<SCNewsV2> nsList = new ArrayList<>();
        adapter = new CollectionAdapter(this, nsList);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The chosen action runs 1000 ms after the pull. The mode read at that point
                // decides between reloading and appending.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 1: pulled down to refresh, 2: pulled up to load more
                        switch (listView.getCurrentMode()) {
                            case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                                refreshFavorites();
                                break;

                            case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                                loadMoreFavorites();
                                break;
                        }


                    }
                }, 1000);
            }
        });
    }

    @Override
    public void initArguments(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        channelId = bundle.getString("keyChannelId");
        currentNews = bundle.getParcelable("keyParamSCNews");
        pageType = bundle.getInt("keyPageType");
    }

    @Override
    public int getLayoutId() {
        // For any pageType exactly one of the two layout ids is non-zero: the channel page uses
        // the full activity_channel layout, and every other value uses activity_news as the
        // content layout.
        return pageType == 1 ? R.layout.activity_channel : 0;
    }

    @Override
    public int getContentLayoutId() {
        return pageType != 1 ? R.layout.activity_news : 0;
    }

    @Override
    public void initView(View view) {
        listView = (RefreshableListView) view.findViewById(R.id.listview_news);
        // Channel mode sets up its header views here. The list margins are zeroed and the blurred
        // default icon is shown until the portrait loads.
        if (pageType == 1) {
            titleBar = (SCCustomTitleBar) view.findViewById(R.id.cus_title_bar);
            statusBarView = findViewById(R.id.statusBarView);
            backButton = (ImageView) view.findViewById(R.id.btn_back_white);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView
                    .getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            titleBar.setTitle_text(currentNews.getChannelName());

            Bitmap icon = BitmapFactory.decodeResource(getResources(), R
                    .mipmap.channel_icon_default);
            ImageView channelBlurImageView = ((ChannelHeaderRefreshableListView) listView)
                    .getChannelBlurImageView();
            Bitmap blurredBitmap = AppUtils.blurBitmap(getBaseContext(), icon, 25);
            channelBlurImageView.setImageBitmap(blurredBitmap);

            // Shows the title bar once the list has scrolled past the channel header
            listView.getRefreshableView().setOnScrollListener((new AbsListView
                    .OnScrollListener() {
                // Estimates the vertical scroll offset as first visible position times row height
                // minus the first child's top. For example, position 3, height 150 and top -40
                // give 450 + 40 = 490. The first child view is cached on the first call, so its
                // height stands in for every row.
                public int computeScrollY() {
                    if(firstChild == null) {
                        firstChild = listView.getRefreshableView().getChildAt(0);
                    }
                    if(firstChild == null) {
                        return 0;
                    }
                    int itemHeight = firstChild.getHeight();
                    int itemCount = listView.getRefreshableView().getFirstVisiblePosition();
                    int scrollY = (itemCount * itemHeight) - (firstChild.getTop());
                    return scrollY;
                }
                private View firstChild = null;
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int
                        visibleItemCount, int totalItemCount) {
                    int scroll = computeScrollY();
                    // At an estimated offset of 405 or more the title bar and status-bar spacer
                    // show and the white back button hides. Below that the reverse applies, so the
                    // header's back button is used again.
                    if (scroll >= 405) {
                        titleBar.setVisibility(View.VISIBLE);
                        backButton.setVisibility(View.INVISIBLE);
                        statusBarView.setVisibility(View.VISIBLE);
                    } else {
                        titleBar.setVisibility(View.INVISIBLE);
                        backButton.setVisibility(View.VISIBLE);
                        statusBarView.setVisibility(View.GONE);
                    }
                }
            }));

            // Sizes the spacer view to the system status bar height so the title bar shown on
            // scroll sits below it.
            statusBarView.getLayoutParams().height = getStatusBarHeight();
            refreshChannelHeader();
        } else if (pageType == 2) {
            // On the favorites page titleBar is not looked up in this method, so it must already
            // be set when this runs.
            titleBar.setTitle_text(getString(R.string.mine_favorite));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loads the first page as soon as the base onCreate returns.
        refreshFavorites();
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // The only handled id is the white back button, which initData wires only on the
            // channel page.
            case R.id.btn_back_white:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows without an item, a news id or a publisher are ignored. Types 0 and 2 open the
        // article screen, type 1 opens the image set, and any other type does nothing.
        SCNewsV2 item = (SCNewsV2) adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getNewsId())) {
            return;
        }
        if (item.getPublisherUser() == null) {
            return;
        }
        Bundle bundle;
        Class clazz;
        if (item.getNewsType() == 0 || item.getNewsType() == 2) {
            bundle = new Bundle();
            bundle.putParcelable("NewsDetail", item);
            clazz = SCArticleActivity.class;
        } else if (item.getNewsType() == 1) {
            bundle = new Bundle();
            bundle.putParcelable("NewsDetail", item);
            clazz = SCImageSetActivity.class;
        } else {
            return;
        }
        openActivity(clazz, bundle);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        SCNewsV2 item = (SCNewsV2) adapter.getItem(position);
        showDeleteConfirmDialog(item);
        return true;
    }

}
