/*
 * Shows a pull-to-refresh news feed that starts with ten placeholder items and replaces them with
 * server pages. initData wires the adapter and refresh listener, and loadFirstPage and
 * loadNextPage fill the adapter, which calls back into this fragment for profile, follow, share
 * and like actions. After the first successful load, a privacy dialog is shown until the user
 * accepts it, and then a lead dialog anchored on the first item's publisher avatar. Clicked items
 * open detail activities with request code 0, and onActivityResult copies the edited counts back
 * into the matching list items.
 */
package com.milazo.scapp.ui.controller.homefrags;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.model.SCNewsAdapter;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.SCWebViewActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.CustomDialogPrivacyPolicy;
import com.milazo.scapp.ui.view.LeadDialog;
import com.milazo.scapp.ui.view.PTR.external.RefreshableListView;
import com.milazo.scapp.ui.view.PTR.lib.PullToRefreshBase;
import com.milazo.scapp.ui.view.SCShareFrag_New;
import com.milazo.scapp.ui.view.btn_follow.FollowViewManager;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SCNewsV2Page extends SCBaseFragment implements AdapterView.OnItemClickListener, SCNewsAdapter.SCNewsItemListener{

    private RefreshableListView newsListView;
    private SCNewsAdapter newsAdapter;
    private SCShareFrag_New shareFrag;

    @Override
    protected void initView(final View view, Bundle savedInstanceState) {
        // The scroll listener stops inline video once the playing row leaves the screen, so
        // playback does not continue for an item the user can no longer see.
        newsListView = (RefreshableListView) view.findViewById(R.id.listview_news);
        newsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // A null current player means nothing is playing, so there is nothing to check.
                if (Jzvd.CURRENT_JZVD == null) return;
                // Exclusive end of the visible range. For example, firstVisibleItem 3 and
                // visibleItemCount 5 give 8, so visible rows are 3 to 7; a player at row 9 is
                // released and one at row 5 keeps playing.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                int currentPlayPosition = Jzvd.CURRENT_JZVD.positionInList;
                // Negative positions mean the player is not tied to a list row and is left alone.
                if (currentPlayPosition >= 0) {
                    if ((currentPlayPosition < firstVisibleItem || currentPlayPosition > (lastVisibleItem - 1))) {//如果手动滑出了屏幕
                        // A player whose screen value is 1 keeps playing even when its row is off
                        // screen.
                        if (Jzvd.CURRENT_JZVD.screen != 1) {
                            Jzvd.releaseAllVideos();
                        }
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scnews_v2_page;
    }

    /**
     * Builds ten empty items with subtype 6 and no news id; loadNextPage and onItemClick both
     * treat a missing id as the mark of a placeholder.
     */
    private List<SCNewsV2> getFakedNews() {
        final boolean NETWORK_OK = AppUtils.isNetworkAvailable(getContext());
        List<SCNewsV2> newsInfo = new ArrayList<>();
        for (int count = 0; count < 10; count++) {
            SCNewsV2 faked = new SCNewsV2();
            // When offline, only the first placeholder gets a title and channel, telling the user
            // to pull down to retry.
            if(!NETWORK_OK && count == 0) {
                faked.setTitle("网络不好无资讯，下拉重新刷新");
                faked.setChannelName("奇点资讯");
            }
            faked.setNewsSubType(6);
            newsInfo.add(faked);
        }
        return newsInfo;
    }

    @Override
    protected void initData() {
        // The adapter is created only once and kept, so a recreated view is reattached to the
        // already loaded items instead of going back to placeholders.
        if (null == newsAdapter) {
            newsAdapter = new SCNewsAdapter(activity, getFakedNews());
            newsAdapter.setScNewsItemListener(this);
        }
        newsListView.getRefreshableView().setAdapter(newsAdapter);
        newsListView.getRefreshableView().setOnItemClickListener(this);

        newsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second before loading, then chooses the first page or the next page
                // from the direction of the pull.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        switch (newsListView.getCurrentMode()) {
                            case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:
                                loadFirstPage();
                                break;
                            case PullToRefreshBase.MODE_PULL_UP_TO_REFRESH:
                                loadNextPage();
                                break;
                        }
                    }
                }, 1000);
            }
        });
    }

    /**
     * Dismissing the dialog in any way leads to showAuthorLead, so the account lead always comes
     * right after the privacy prompt.
     */
    private void showPrivacyPolicy(final List<SCNewsV2> newsV2s) {
        final CustomDialogPrivacyPolicy dialogPrivacyPolicy = new CustomDialogPrivacyPolicy(getContext());
        dialogPrivacyPolicy.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showAuthorLead(newsV2s);
            }
        });
        dialogPrivacyPolicy.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stores the accepted choice so that loadFirstPage skips the dialog next time and
                // shows the lead directly.
                PrefUtils.putString2(getContext(), PrefUtils.currentPrivacyPolicyKey, CustomDialogPrivacyPolicy.chooseOk);
                dialogPrivacyPolicy.dismiss();
            }
        });
        dialogPrivacyPolicy.setUserAgreementListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhere", 6);
                // Uses request code 1, which onActivityResult does not handle, so returning from
                // these pages changes nothing in the list.
                startActivityWithBundle(SCWebViewActivity.class, bundle);
            }
        });
        dialogPrivacyPolicy.setPrivacyPolicyListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("fromWhere", 4);
                startActivityWithBundle(SCWebViewActivity.class, bundle);
            }
        });
        dialogPrivacyPolicy.show();
    }

    private void showAuthorLead(final List<SCNewsV2> newsV2s) {
        // Does nothing on a null or empty list or when the first item has no publisher.
        if (null != newsV2s && !newsV2s.isEmpty()) {
            SCJierInfo author = newsV2s.get(0).getPublisherUser();
            if (null != author) {
                int[] _point = new int[2];
                // The list view's screen position is passed with the avatar so the lead dialog can
                // place itself over the feed.
                newsListView.getLocationOnScreen(_point);
                LeadDialog leadDialog = new LeadDialog(getContext(), LeadDialog.LEAD_TYPE.LEAD_TYPE_ACCOUNT);
                leadDialog.initDatas_account(author.getAvatar(), _point);
                leadDialog.show();
            }
        }
    }

    private void startActivityWithBundle(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getContext(), cls);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, 1);
    }

    /**
     * Requests offset 0 and replaces the whole adapter content, unlike loadNextPage, which
     * appends.
     */
    private void loadFirstPage() {
        api.requestV2NewsInfo(activity, 0, null, new HttpCallBack() {
            public void handleResult(int code, String message, List<SCNewsV2> newsV2s) {
                // handleResult calls the base onConnectFinish itself, because the override below
                // only casts the result and forwards it here.
                super.onConnectFinish(code, message, newsV2s);
                if (isSuccessCode(code)) {
                    // 显示隐私协议
                    String cloudPrivacyPolicy = PrefUtils.getString(getContext(), PrefUtils.currentPrivacyPolicyKey, null);
                    // A missing or different stored choice shows the dialog, whose dismissal then
                    // shows the author lead.
                    if (TextUtils.isEmpty(cloudPrivacyPolicy) ||
                            !cloudPrivacyPolicy.equals(CustomDialogPrivacyPolicy.chooseOk)) {
                        showPrivacyPolicy(newsV2s);
                    }
                    if (null != newsV2s && !newsV2s.isEmpty()) {
                        newsAdapter.refreshData(newsV2s);

                        // Already accepted, so the lead is shown here; otherwise it waits until
                        // the privacy dialog closes.
                        if (!TextUtils.isEmpty(cloudPrivacyPolicy) &&
                                cloudPrivacyPolicy.equals(CustomDialogPrivacyPolicy.chooseOk)) {
                            showAuthorLead(newsV2s);
                        }

                        // A full page suggests more may follow, so the normal footer stays; a
                        // shorter page marks the end.
                        if (newsV2s.size() >= ApiManager.kPageSize) {
                            newsListView.resetNormalFooterView();
                        } else {
                            newsListView.setNoMoreData();
                        }
                    } else {
                        // An empty success falls back to placeholders so the list still has rows
                        // to pull on.
                        newsAdapter.refreshData(getFakedNews());
                        newsListView.setNoMoreData();
                    }
                } else {
                    // The local message for the code is preferred, and the server message is used
                    // when none is known.
                    String eMessage = ErrorHandler.getErrorMessage(code);
                    if(eMessage == null)
                        eMessage = message;
                    showToast(eMessage);
                }
                // Runs on every path so the refresh indicator always stops.
                newsListView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String message, Object result) {
                handleResult(code, message, (List) result);
            }
        });
    }

    private void loadNextPage() {
        // The offset is the number of items already loaded. While placeholders are still shown,
        // nothing real is loaded yet, so the first page is requested instead.
        int loadedCount = newsAdapter.getCount();
        // Placeholders have no news id, so a pull-up while they are shown reloads the first page
        // instead of using their count of ten as an offset.
        if (loadedCount > 0 && TextUtils.isEmpty(((SCNewsV2) newsAdapter.getItem(0)).getNewsId())) {
            loadFirstPage();
            return;
        }
        // The offset is the current item count; with 20 real items loaded, the request asks from
        // offset 20.
        api.requestV2NewsInfo(activity, loadedCount, null, new HttpCallBack() {
            public void handleResult(int code, String message, List<SCNewsV2> newsV2s) {
                super.onConnectFinish(code, message, newsV2s);
                if (isSuccessCode(code)) {
                    if (null != newsV2s && !newsV2s.isEmpty()) {
                        // The footer state is set before appending, using the same full-page rule
                        // as loadFirstPage.
                        if (newsV2s.size() < ApiManager.kPageSize) {
                            newsListView.setNoMoreData();
                        } else {
                            newsListView.resetNormalFooterView();
                        }
                        newsAdapter.loadMoreData(newsV2s);
                    } else {
                        newsListView.setNoMoreData();
                    }
                } else {
                    String eMessage = ErrorHandler.getErrorMessage(code);
                    if(eMessage == null)
                        eMessage = message;
                    showToast(eMessage);
                }
                newsListView.onRefreshComplete();
            }

            @Override
            public void onConnectFinish(int code, String message, Object result) {
                handleResult(code, message, (List) result);
            }
        });
    }

    @Override
    public void goToPerson(SCJierInfo scJierInfo) {
        SCAccountCenter.startFromFragment(this, scJierInfo.getIdString());
    }

    @Override
    public void toFollow(final SCJierInfo scJierInfo) {
        // The follow request is still sent after checkLogin returns.
        checkLogin();
        if (null != scJierInfo) {
            boolean isFollow = scJierInfo.getFollow(getContext()).booleanValue();
            // Sends 1 when the user already follows the author and 0 otherwise, with request type
            // 3.
            int flag = isFollow ? 1 : 0;
            api.requestV2FocusType(getActivity(), 3, flag, scJierInfo.getIdString(), new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    // Broadcasts need an SCBaseCompatActivity context; with any other context the
                    // result is ignored.
                    if (getContext() instanceof SCBaseCompatActivity) {
                        // On success the broadcast carries the opposite of the stored follow
                        // state, since the request toggled it.
                        if (isSuccessCode(result.getCode())) {
                            ((SCBaseCompatActivity) SCNewsV2Page.this.getContext()).sendFollowBroadcast(
                            scJierInfo.getIdString(), !scJierInfo.getFollow(getContext())
                        );
                        } else {
                            // Failures whose message says the user already follows or does not
                            // follow still broadcast the matching state, so views can resync; code
                            // 422 only shows its message.
                            if (result.getMessage() != null && result.getMessage().contains("已经关注")) {
                                ((SCBaseCompatActivity) SCNewsV2Page.this.getContext()).sendFollowBroadcast(
                                        scJierInfo.getIdString(), true
                                );
                            } else if (result.getMessage() != null && result.getMessage().contains("没有关注")) {
                                ((SCBaseCompatActivity) SCNewsV2Page.this.getContext()).sendFollowBroadcast(
                                        scJierInfo.getIdString(), false
                                );
                            } else if(result.getCode() == 422) {
                                if(!TextUtils.isEmpty(result.getMessage()))
                                    showToast(result.getMessage());
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void toShare(final SCNewsV2 newsV2, final boolean hasImages) {
        // The share popup is built on the first share and reused, so its constructor arguments
        // come from the first item shared.
        if (null == shareFrag) {
            shareFrag = new SCShareFrag_New(getActivity(),
                    newsV2.getPublisherUser().isMySelf(),
                    false,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
        }

        // The first cover's url is used as the share image, or an empty string if there is no
        // usable cover.
        String url = "";
        if(newsV2.getCovers() != null && newsV2.getCovers().size() != 0) {
            SCStatusImage pImages = newsV2.getCovers().get(0);
           if(pImages != null && !TextUtils.isEmpty(pImages.getUrl())) {
               url = pImages.getUrl();
           }
        }

        shareFrag.setShareData(
                false,
                newsV2.getShareUrl(),
                newsV2.getTitle(),
                newsV2.getNewsId(),
                newsV2.getPublishTime(),
                url
        );
        // The popup is anchored at the bottom of the activity's navigation view and the window is
        // dimmed behind it.
        shareFrag.showAtLocation((View) getActivity().findViewById(R.id.navigation), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AppUtils.dimWindow(getContext());
    }

    @Override
    public void toZan(final SCNewsV2 newsV2, final ImageView favorIcon, final TextView amountText) {
        checkLogin();
        boolean favors = newsV2.getFavorites().booleanValue();
        // The count is taken before the request so the success handler toggles from the value seen
        // at click time.
        final long currentFavorNumber = newsV2.getAmountOfFavorites();
        // Request type 2 with flag 1 when the item is already liked and 0 when it is not.
        api.requestV2FocusType(getActivity(), 2, favors ? 1 : 0, newsV2.getNewsId(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                if (isSuccessCode(result.getCode())) {
                    toggleFavorite(newsV2, currentFavorNumber);
                    // A null like flag shows the empty icon, the same as false.
                    favorIcon.setImageResource(
                            newsV2.getFavorites() == null ?
                                    R.mipmap.zan_none :
                                    (newsV2.getFavorites().booleanValue()) ?
                                            R.mipmap.zan_choose :
                                            R.mipmap.zan_none);
                    amountText.setText(newsAdapter.getZanDisplayString(newsV2.getAmountOfFavorites()));
                } else {
                    if (!TextUtils.isEmpty(result.getMessage())) {
                        showToast(result.getMessage());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, used by onItemClick, is handled; result codes 3 and 4 carry the
        // edited item under the key NewsDetail.
        if (0 == requestCode) {
            switch (resultCode) {
                case 3:
                case 4:
                    SCNewsV2 newsV2 = Objects.requireNonNull(data.getExtras()).getParcelable("NewsDetail");
                    updateNewsItem(newsV2);
                    break;
            }
        }
    }

    /**
     * Copies comment count, like flag and like count onto every item whose id matches, then
     * refreshes the adapter with the same list so rows are redrawn.
     */
    private void updateNewsItem(SCNewsV2 newsV2) {
        List<SCNewsV2> newsV2List = newsAdapter.getListNews();
        for (SCNewsV2 current : newsV2List) {
            if (newsV2.getNewsId().equals(current.getNewsId())) {
                current.setAmountOfComments(newsV2.getAmountOfComments());

                current.setFavorites(newsV2.getFavorites());
                current.setAmountOfFavorites(newsV2.getAmountOfFavorites());
            }
        }
        newsAdapter.refreshData(newsV2List);
    }

    /**
     * Flips the like flag and moves the count by one: liked with 5 becomes unliked with 4, unliked
     * with 5 becomes liked with 6.
     */
    private void toggleFavorite(SCNewsV2 newsV2, long favorNumber) {
        long calc = favorNumber;
        if (newsV2.getFavorites()) {
            newsV2.setFavorites(false);
            // A liked item whose count is below 1 is unliked but keeps its count, so the count
            // never goes negative.
            if ((int) calc < 1) {
                return;
            }
            calc -= 1;
        } else {
            newsV2.setFavorites(true);
            calc += 1;
        }
        newsV2.setAmountOfFavorites(calc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first page is requested as soon as the fragment is created, before the user pulls.
        loadFirstPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the follow buttons registered under this page's key.
        FollowViewManager.getInstance().removeFollows("FOLLOW_LIST_NEWSPAGE");
    }

    // 跳转详情后禁止重复点击，回到页面时恢复
    private boolean itemClickEnabled = true;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Stops a second tap from opening another detail screen before the user returns; onResume
        // turns clicks back on.
        if (!itemClickEnabled) return;

        SCNewsV2 item = (SCNewsV2) newsAdapter.getItem(position);
        // Placeholder rows have no news id and do nothing when tapped.
        if (TextUtils.isEmpty(item.getNewsId())) return;

        // Types 0 and 2 open as articles and type 1 as an image set. Other types open nothing and
        // leave clicks enabled.
        if (item.getNewsType() == 0 || item.getNewsType() == 2) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("NewsDetail", item);

            Intent intent = new Intent(getContext(), SCArticleActivity.class);
            intent.putExtras(bundle);
            // Request code 0 makes onActivityResult apply the detail screen's changes back to the
            // list.
            startActivityForResult(intent, 0);

        } else if (item.getNewsType() == 1) {

            Bundle bundle = new Bundle();
            bundle.putParcelable("NewsDetail", item);

            Intent intent = new Intent(getContext(), SCImageSetActivity.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 0);
        } else {
            return;
        }
        // Reached only after one of the detail activities was started.
        itemClickEnabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clicks are enabled again whenever the page becomes visible, including on return from a
        // detail screen.
        itemClickEnabled = true;
        // Another screen can set the refresh_news preference to ask for a reload; it is cleared
        // before loading so the reload happens only once.
        final boolean REFRESH_NEWS = PrefUtils.getBoolean(getContext(), "refresh_news", false);
        if(REFRESH_NEWS) {
            PrefUtils.putBoolean2(getContext(), "refresh_news", false);
            loadFirstPage();
        }
    }
}
