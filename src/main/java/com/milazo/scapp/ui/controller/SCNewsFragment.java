/*
 * Hosts a news screen made of a ViewPager of page fragments, one per entry of the news_titles
 * string array, with a row of tab labels and an indicator bar kept in step with the pager. Tapping
 * a label moves the pager; a page change restyles the labels through selectTab and releases Jzvd
 * videos, and scrolling slides the indicator through moveIndicator. Two header buttons open either
 * the account center or a popup menu, which dims the window to 0.8 and restores it on dismiss.
 * When the static testMode flag is set, the menu button instead runs one step of a chain of API
 * calls; testStep picks the step, success callbacks advance it, and later steps read results that
 * earlier steps left in static fields.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCChatMessage;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCHotInfo;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCARActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.base.SCBaseFragment;
import com.milazo.scapp.ui.controller.homefrags.SCHotPage;
import com.milazo.scapp.ui.controller.homefrags.SCJierStatusPage;
import com.milazo.scapp.ui.controller.homefrags.SCNewsV2Page;
import com.milazo.scapp.ui.controller.homefrags.SCStatusPostActivity;
import com.milazo.scapp.ui.controller.personfrags.SCAccountCenter;
import com.milazo.scapp.ui.view.custompopwindow.ActionItem;
import com.milazo.scapp.ui.view.custompopwindow.TitlePopupWindow;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.chat.GroupChatManager;

import java.util.ArrayList;
import java.util.List;

public class SCNewsFragment extends SCBaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * When true, showPopupMenu runs runTestCase instead of building the menu. Being static, it is
     * shared by every instance of this fragment in the process.
     */
    private static boolean testMode = false;
    /**
     * Selects which case of runTestCase runs on the next button press. Starting at 17 gives the
     * loop 17 (enter room, advances on success), 18 (send, advances at once), 19 (leave, set back
     * to 17). Steps 0 to 16 run only if this start value is changed.
     */
    private static int testStep = 17;
    /**
     * Set by step 3 to the first comment of the list, replaced by postedComment once step 5's
     * delete succeeds, and replaced again by step 11's new comment. Steps 5 to 8 send nothing
     * while it is null, and step 12 reads it directly.
     */
    private static SCComment selectedComment; // 被操作的评论
    /**
     * Filled only when step 4's post succeeds, so step 5 can move the later steps onto the newly
     * posted comment.
     */
    private static SCComment postedComment; // 发表评论 发布的的新评论
    /**
     * Set by step 10 to the first status returned. Steps 11, 13 and 14 skip their request while it
     * is null, and step 15 takes the publisher id from it.
     */
    private static SCJierStatus selectedJierStatus; // 被操作的启友动态
    /**
     * Set by step 0 to the first news item. Steps 1 to 4 read it without checking it, so step 0
     * has to have run first.
     */
    private static SCNewsV2 currentNews; // 被操作的新闻

    /**
     * Header button that opens the popup menu. It is also the anchor view passed to
     * titlePopupWindow.show.
     */
    ImageView otherPopWindowView;
    /**
     * Header button whose click calls openAccountCenter (see onClick).
     */
    ImageView chatView;

    RelativeLayout shadeLayout;

    /**
     * Recreated on every showPopupMenu call made outside test mode, so no earlier popup instance
     * is reused.
     */
    TitlePopupWindow titlePopupWindow;
    /**
     * Both are captured from the popup in initUI, so a list click can pass the ActionItem at the
     * clicked position to the listener.
     */
    TitlePopupWindow.OnItemOnClickListener itemClickListener;
    ArrayList<ActionItem> actionItems;


    /**
     * Its top margin is set to the status bar height in initView.
     */
    private RelativeLayout tabLayoutContainer;
    /**
     * Holds one TextView per title, added in title order, so child index equals pager page index;
     * selectTab relies on this.
     */
    private LinearLayout tabsContainer;
    /**
     * Moved only by changing its leftMargin in moveIndicator.
     */
    private View tabsIndicator;
    final Handler handler = new Handler();
    /**
     * Filled by initTabs. The adapter keeps this same list rather than a copy.
     */
    List<Fragment> pageFragments = new ArrayList<Fragment>();

    /**
     * Serves the page fragments and their titles by position. getItem returns instances already
     * held in the list, so the pager gets the same page objects back. The titles array must have
     * at least as many entries as the list; initTabs passes two of equal length.
     */
    public class FragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private String[] titles;

        public FragmentAdapter(FragmentManager fm, List<Fragment> fragList, String[] titles1) {
            super(fm);
            fragments = fragList;
            titles = titles1;
        }

        @Override
        public int getCount() {
            // Page count comes from the fragment list, so titles beyond that count are never asked
            // for.
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the existing instance at that position instead of constructing one.
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Safe for every pager position because initTabs builds exactly one fragment per
            // title.
            return titles[position];
        }
    }

    /**
     * Converts the pager's scroll position into a dp margin for the indicator and applies it as a
     * leftMargin in pixels.
     */
    private void moveIndicator(int position, float positionOffset) {
        LogUtil2.log(className, position + "-----" +positionOffset);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)tabsIndicator.getLayoutParams();
        // position plus offset is a fractional page index. Example: halfway from page 1 to page 2
        // gives 1.5, so 31 + 80 * 1.5 = 151 dp. The 80 dp step equals the label width set in
        // initTabs, and page 0 sits at 31 dp.
        layoutParams.leftMargin = DensityUtil.dipToPx(getContext(), 31+80*(position+positionOffset));
        tabsIndicator.setLayoutParams(layoutParams);
    }

    /**
     * Builds the page fragments, the adapter, the tab labels and the page-change listener for the
     * given root view. It needs the views ll_tabs, tabs_indicator and viewPager to exist in the
     * layout.
     */
    private void initTabs(View view) {
        final String[] tabTitls = getResources().getStringArray(R.array.news_titles);
        tabsContainer = (LinearLayout) view.findViewById(R.id.ll_tabs);
        tabsIndicator = view.findViewById(R.id.tabs_indicator);
        // Clears any labels left in the container, so the loop below fully decides the row's
        // children.
        tabsContainer.removeAllViews();
        for (int i=0; i< tabTitls.length; i++) {
            // Page type cycles with the title index: 0 news, 1 status, 2 hot, then repeats. With
            // four titles, for example, index 3 gives 3 % 3 = 0, which is another news page.
            int mode = i%3;
            if (mode == 0) {
                pageFragments.add(new SCNewsV2Page());
            }else if (mode == 1) {
                pageFragments.add(new SCJierStatusPage());
            }else if (mode == 2) {
                pageFragments.add(new SCHotPage());
            }
        }

        // The adapter is given this fragment's child fragment manager and a reference to pageFragments
        // itself, so adding to that list changes what the adapter reports.
        FragmentAdapter adapter = new FragmentAdapter(getChildFragmentManager(), pageFragments, tabTitls);
        ViewPager viewPager = (ViewPager)view.findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);
        // Keeps up to three pages on each side of the current one alive, so with four or fewer
        // titles every page stays created while swiping.
        viewPager.setOffscreenPageLimit(3);
        TextView textView;
        for (int i=0; i<tabTitls.length; i++) {
            textView = new TextView(getContext());
            // Each label is 80 dp wide, the same step moveIndicator uses, so the indicator lines
            // up under the labels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dipToPx(getContext(), 80), LinearLayout.LayoutParams.MATCH_PARENT);
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            // A per-iteration final copy, so each click listener moves the pager to its own page
            // rather than to the last loop value.
            final int index = i;
            textView.setText(tabTitls[i]);

            // Labels start in the same styles selectTab applies, with page 0 selected. The
            // page-change listener is only registered after this loop, so it cannot set the
            // initial look.
            if (i==0) {
                textView.setTextColor(getResources().getColor(R.color.color_333333));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                // setTextSize with a bare number is in sp, so selected labels are 22 sp and the
                // others 18 sp.
                textView.setTextSize(22);
            } else {
                textView.setTextColor(getResources().getColor(R.color.color_333333_50));
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setTextSize(18);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabsContainer.addView(textView);
        }

        // Connects pager movement to the label styles and the indicator position.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
                // Stops all Jzvd playback whenever another page becomes current, so a video on the
                // page left behind does not keep playing.
                Jzvd.releaseAllVideos();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called repeatedly during drags and settling, so the indicator follows the finger
                // instead of jumping.
                moveIndicator(position, positionOffset);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets every label to the unselected style, then bolds and enlarges the one at position.
     * position must be a valid child index of tabsContainer.
     */
    private void selectTab(int position) {
        for (int i=0;i<tabsContainer.getChildCount();i++) {
            TextView textView = (TextView)tabsContainer.getChildAt(i);
            textView.setTextColor(getResources().getColor(R.color.color_333333_50));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            textView.setTextSize(18);
        }
        TextView selectedText = (TextView)tabsContainer.getChildAt(position);
        selectedText.setTextColor(getResources().getColor(R.color.color_333333));
        selectedText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        selectedText.setTextSize(22);
    }

    /**
     * Starts SCAccountCenter with a fixed user id string put in the extras under USERIDKEY. The id
     * is not taken from the logged-in user.
     */
    private void openAccountCenter() {
        Intent friendsHome = new Intent();
        friendsHome.setClass(activity, SCAccountCenter.class);
        Bundle bundle = new Bundle();
        bundle.putString("USERIDKEY", "53e2491499fc4f80b9e369acf5ed9de1");
        friendsHome.putExtras(bundle);
        activity.startActivity(friendsHome);
    }

    /**
     * Runs one step per call, chosen by testStep. Each request's callback increments testStep only
     * when its code counts as success, so a failed step is run again on the next press. A press
     * made before a callback returns sends the same step's request again. Steps pass data to each
     * other through the static fields.
     */
    private void runTestCase() {
        // type and favortites are only used as arguments to requestV2FocusType in steps 1 and 2.
        int type = 0;
        int favortites = 0;
        switch (testStep) {
            case 0:{
                // 获取文章数据
                api.requestV2NewsInfo(activity, 0, null, new HttpCallBack<List<SCNewsV2>>() {
                    @Override
                    public void onConnectFinish(int code, String tips, List<SCNewsV2> result) {
                        super.onConnectFinish(code, tips, result);

                        // Takes the first news item as the subject for steps 1 to 4.
                        currentNews = result.get(0);
                        LogUtil2.e("TAG_TestApi", "获取新闻数据" + testStep + "code ->: " + code + "\n msg ->:" + tips + "\n List<SCNews> ->:" + result);
                        if (isSuccessCode(code)) {
                            testStep++;
                        }
                    }
                });
                break;
            }

            case 1:{
                // 点赞文章
                boolean isFavorite = currentNews.getFavorites();
                // Step 1 sends type 2 with the news id. The flag is 1 if the item is currently
                // marked as favorite and 0 otherwise.
                type = 2;
                favortites = isFavorite ? 1 : 0;
                api.requestV2FocusType(activity, type ,favortites, currentNews.getNewsId(), new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        LogUtil2.e("TAG_TestApi", "点赞新闻" + testStep + "requestV2FocusType tips ->:" + result);
                        if (isSuccessCode(result.getCode())) {
                            testStep++;
                        }
                    }
                });
                break;
            }
            case 2:{
                // 关注/取消关注 基友
                SCJierInfo jierInfo = currentNews.getPublisherUser();
                // Returns before any request when the news has no publisher, so testStep stays at
                // 2 and every press stops here.
                if (jierInfo == null) return;
                // Step 2 sends type 3 with the publisher's id. The flag is 1 if getFollow reports
                // the publisher as followed.
                type = 3;
                favortites = jierInfo.getFollow(getContext()) ? 1 : 0;

                api.requestV2FocusType(activity, type ,favortites, currentNews.getPublisherUser().getIdString(), new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        LogUtil2.e("TAG_TestApi", "关注基友" + testStep + "requestV2FocusType tips ->:" + result);
                        if (isSuccessCode(result.getCode())) {
                            testStep++;
                        }
                    }
                });
                break;
            }

            case 3:{
                // 获取评论列表
                api.requestV2Comments(activity, currentNews.getNewsId(), 0, new HttpCallBack<List<SCComment>>() {
                    @Override
                    public void onConnectFinish(int code, String tips, List<SCComment> result) {
                        super.onConnectFinish(code, tips, result);
                        // Replaces the selection only when the list has comments; an empty list
                        // keeps the previous selectedComment.
                        if (result.size() > 0) {
                            selectedComment = result.get(0);
                        }
                        LogUtil2.e("TAG_TestApi", "获取文章评论列表" + testStep + " requestV2Comments ->: " + code + "\n msg ->:" + tips + "\n List<SCComment> ->:" + result);

                        if (isSuccessCode(code)) {
                            testStep++;
                        }
                    }
                });
                break;
            }

            case 4:{
                // 发表评论
                api.requestV2CommentPost(activity, "测试安卓发布评论", currentNews.getNewsId(), new HttpCallBack<SCComment>() {
                    @Override
                    public void onConnectFinish(int code, String tips, SCComment result) {
                        super.onConnectFinish(code, tips, result);
                        LogUtil2.e("TAG_TestApi", "发布文章评论" + testStep + "requestV2CommentPost result:" + result.getContent() + result.getCommentId());
                        if (isSuccessCode(code)) {
                            // Kept only on success, so step 5 swaps in a comment that really
                            // exists.
                            postedComment = result;
                            testStep++;
                        }
                    }
                });
                break;
            }

            case 5:{
                // 删除评论
                if (selectedComment!=null) {
                    api.requestV2CommentDelete(activity, selectedComment, new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            LogUtil2.e("TAG_TestApi", "删除文章评论" + testStep + "requestV2CommentDelete result:" + result);
                            if (isSuccessCode(result.getCode())) {

                                testStep++;
                                // After the delete, steps 6 to 8 work on the newly posted comment
                                // instead of the deleted one.
                                if (postedComment != null) {
                                    selectedComment = postedComment;
                                }
                            }
                        }
                    });
                }
                break;
            }
            case 6:{
                // 举报评论
                if (selectedComment!=null) {
                    // Reports the selected comment, passing 0 as the second argument.
                    api.requestV2CommentReport(activity, 0, selectedComment.getCommentId(), new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            LogUtil2.e("TAG_TestApi", "举报文章评论" + testStep + "requestV2CommentReport result:" + result);
                            if (isSuccessCode(result.getCode())) {
                                testStep++;
                            }
                        }
                    });
                }
                break;
            }
            case 7:{
                // 评论回复
                if (selectedComment!=null) {
                    // Replies to the selected comment with fixed text, passing 0 as the fourth
                    // argument.
                    api.requestV2CommentReply(activity, "android 测试评论回复", selectedComment.getCommentId(), 0, new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            LogUtil2.e("TAG_TestApi", "回复文章评论" + testStep + "requestV2CommentReply result:" + result);
                            if (isSuccessCode(result.getCode())) {
                                testStep++;
                            }
                        }
                    });
                }
                break;
            }
            case 8:{
                // 文章评论回复列表
                if (selectedComment!=null) {
                    // Asks for the first page (0) of replies to the selected comment.
                    api.requestV2CommentReplyList(activity, selectedComment.getCommentId(), 0, new HttpCallBack<List<SCComment>>() {
                        @Override
                        public void onConnectFinish(int code, String tips, List<SCComment> result) {
                            super.onConnectFinish(code, tips, result);
                            LogUtil2.e("TAG_TestApi", "文章评论回复列表" + testStep + "requestV2CommentReplyList result:" + result);
                            if (isSuccessCode(code)) {

                                testStep++;
                            }
                        }
                    });
                }
                break;
            }
            case 9:{
                // 点赞的文章列表
                api.requestV2LikeArticleList(activity,  0, new HttpCallBack<List<SCNewsV2>>() {
                    @Override
                    public void onConnectFinish(int code, String tips, List<SCNewsV2> result) {
                        super.onConnectFinish(code, tips, result);
                        LogUtil2.e("TAG_TestApi", "点赞的文章列表" + testStep + "requestV2LikeArticleList result:" + result);
                        if (isSuccessCode(code)) {
                            testStep++;
                        }
                    }
                });
                break;
            }
            case 10:{
                // 获取奇友圈列表
                api.requestV2JierStatusList(activity, null, 0, new HttpCallBack<List<SCJierStatus>>() {
                    @Override
                    public void onConnectFinish(int code, String tips, List<SCJierStatus> result) {
                        super.onConnectFinish(code, tips, result);
                        // Takes the first status in the list as the subject for steps 11, 13, 14
                        // and 15.
                        selectedJierStatus = result.get(0);
                        LogUtil2.e("TAG_TestApi", "奇友圈列表" + testStep + "requestV2JierStatusList result:" + result + "\n" + selectedJierStatus.getContent() + "\n");
                        if (isSuccessCode(code)) {
                            testStep++;
                        }
                    }
                });
                break;
            }
            case 11: {
                // 评论奇友圈动态
                if (selectedJierStatus != null) {
                    // Step 11 passes a status id with 0 as the last argument. Step 12 calls the
                    // same method with a comment id and 1.
                    api.requestV2JierStatusComment(activity, "Android api 评论奇友圈动态&评论", selectedJierStatus.getStatusId(), 0, new HttpCallBack<SCComment>() {
                        @Override
                        public void onConnectFinish(int code, String tips, SCComment result) {
                            super.onConnectFinish(code, tips, result);
                            LogUtil2.e("TAG_TestApi", "评论奇友圈动态" + testStep + "requestV2JierStatusComment result:" + result + "\n" + result.getContent());
                            if (isSuccessCode(code)) {
                                // The new comment becomes the target of step 12.
                                selectedComment = result;
                                testStep++;
                            }
                        }
                    });
                }
                break;
            }
            case 12: {
                // 评论奇友圈评论
                api.requestV2JierStatusComment(activity, " android评论奇友圈动态&回复评论", selectedComment.getCommentId(), 1, new HttpCallBack<SCComment>() {
                    @Override
                    public void onConnectFinish(int code, String tips, SCComment result) {
                        super.onConnectFinish(code, tips, result);
                        LogUtil2.e("TAG_TestApi", "评论奇友圈&回复评论" + testStep + "requestV2JierStatusComment result:" + result + "\n" + result.getContent() + "\n" + selectedComment.getContent());
                        if (isSuccessCode(code)) {
                            testStep++;
                        }
                    }
                });
                break;

            }
            case 13: {
                // 奇友圈动态点赞&取消点赞
                if (selectedJierStatus != null) {
                    // Sends 1 when the status is currently marked as favorite, 0 otherwise.
                    int postState = selectedJierStatus.getFavorites() ? 1 : 0;
                    api.requestV2JierStatusLike(activity, selectedJierStatus.getStatusId(), postState, new HttpCallBack<SCJierInfo>() {
                        @Override
                        public void onConnectFinish(int code, String tips, SCJierInfo result) {
                            super.onConnectFinish(code, tips, result);
                            LogUtil2.e("TAG_TestApi", "奇友圈动态点赞&取消点赞" + testStep + "requestV2JierStatusLike result:" + result + "\n");
                            // Besides success codes, the code 101008 also advances the step.
                            if (isSuccessCode(code) || code == 101008) {
                                testStep++;
                            }
                        }
                    });
                }
                break;
            }
            case 14: {
                // 删除朋友圈动态
                if (selectedJierStatus != null) {
                    api.requestV2JierStatusDelete(activity, selectedJierStatus.getStatusId(), new HttpResponseResultCallback() {
                        @Override
                        public void onConnectFinishParserResult(ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            LogUtil2.e("TAG_TestApi", "删除朋友圈动态" + testStep + "requestV2JierStatusDelete result:" + result);
                            if (isSuccessCode(result.getCode())) {
                                testStep++;
                            }
                        }
                    });
                }
                break;
            }

            case 15: {
                // 奇友聚合数据
                String userId = null;
                if (selectedJierStatus != null) {
                    userId = selectedJierStatus.getJierInfo().getIdString();
                } else {
                    userId = SCUserManager.getInstance().getUserInfo().getGuid();
                }
                if (userId == null) {
                    userId = "53e2491499fc4f80b9e369acf5ed9de1";
                }
                api.requestV2JierInfo(activity, userId,
                        new HttpCallBack<SCJierInfo>() {
                            @Override
                            public void onConnectFinish(int code, String tips, SCJierInfo result) {
                                super.onConnectFinish(code, tips, result);
                                LogUtil2.e("TAG_TestApi", "获取用户聚合数据"+ testStep + "requestV2JierInfo result:" + result);
                                if (isSuccessCode(code)) {
                                    testStep++;
                                }
                            }
                        });
                break;
            }

            case 16: {
                // 获取热门列表
                api.requestV2HotList(activity, 0, 0, new HttpCallBack<List<SCHotInfo>>() {
                    @Override
                    public void onConnectFinish(int code, String tips, List<SCHotInfo> result) {
                        super.onConnectFinish(code, tips, result);
                        LogUtil2.e("TAG_TestApi", "获取热门列表数据"+ testStep + "requestV2HotList result:" + result);
                    }
                });
                break;
            }
            case 17: {
                // 群聊
                GroupChatManager.getInstance(activity).enterRoom("房间标识3", new GroupChatManager.GroupChatListener() {
                    @Override
                    public void onStateChanged(Boolean isConnected) {

                    }

                    @Override
                    public void onMessage(SCChatMessage message) {

                    }

                    @Override
                    public void onResult(Boolean isSuccess, String errorMsg) {
                        if (isSuccess) {
                            testStep++;
                        }
                    }
                });
                break;
            }
            case 18: {
                // 发送消息
                GroupChatManager.getInstance(activity).sendMessage("来自Android的发送一个消息\uD83D\uDC4D");
                // Advances right after sending, without waiting for any confirmation.
                testStep++;
                break;
            }
            case 19: {
                // 退出房间
                GroupChatManager.getInstance(activity).leaveRoom();
                // Leaves the room and sets the step back to 17, so the chat steps repeat as a
                // loop.
                testStep = 17;
                break;
            }
            // Values above 19 never occur from the code shown, because step 19 resets to 17.
            default:break;
        }
    }

    /**
     * Moves the tab row below the status bar, wires the two header buttons to this fragment's
     * onClick, and then builds the pager and tabs.
     */
    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        //把状态栏区域空出来
        tabLayoutContainer = (RelativeLayout)view.findViewById(R.id.rl_xtablayout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tabLayoutContainer.getLayoutParams();
        // A top margin equal to the status bar height keeps the tab row out of the status bar
        // area.
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(getContext());
        tabLayoutContainer.setLayoutParams(layoutParams);

        otherPopWindowView = (ImageView)view.findViewById(R.id.iv_other_popwindow);
        chatView = (ImageView)view.findViewById(R.id.iv_chat);
        shadeLayout = (RelativeLayout)view.findViewById(R.id.rl_frag_news_shade);

        otherPopWindowView.setOnClickListener(this);
        chatView.setOnClickListener(this);
        initTabs(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initData() {

    }

    /**
     * In test mode it runs a single test step and returns. Otherwise it builds a fresh popup with
     * its items, shows it anchored to the header button, and dims the window.
     */
    public void showPopupMenu() {
        if (testMode) {
            runTestCase();
            return;
        }

        //创建一个PopupWindow 两个参数分别是其宽度和高度
        titlePopupWindow = new TitlePopupWindow(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public void setContentView(Context context) {
                super.setContentView(context);
            }

            @Override
            public void getListView() {
                img_delta = (ImageView) getContentView().findViewById(R.id.img_delta);
                mListView = (ListView) getContentView().findViewById(R.id.title_list);
                mBgShade = (RelativeLayout) getContentView().findViewById(R.id.title_list_bg_shade);
            }

            @Override
            public void initUI(ListView listView, OnItemOnClickListener onItemOnClickListener, ArrayList<ActionItem> items) {
                // Kept in fragment fields so the item click below can forward both the listener
                // and the matching ActionItem.
                itemClickListener = onItemOnClickListener;
                actionItems = items;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                        // The popup is dismissed and the window alpha restored before acting.
                        // Position 0 opens the status post screen only if checkLogin passes;
                        // position 1 opens SCARActivity.
                        dismiss();
                        AppUtils.restoreWindowAlpha(SCNewsFragment.this.getContext());
                        if (position==0) {
                            boolean isLogin = checkLogin();
                            if (isLogin) {
                                SCStatusPostActivity.launch(activity);
                            }

                        } else if (position==1){
                            openActivity(SCARActivity.class);
                        }

                        // Forwards every click, whatever its position, using the position as the
                        // index into the captured items.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(actionItems.get(position), position);
                        }
                    }
                });

                // Tapping the shaded background closes the popup and undoes the dimming.
                mBgShade.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                        AppUtils.restoreWindowAlpha(SCNewsFragment.this.getContext());
                    }
                });
            }

            @Override
            public void setItemText(ImageView img_title, TextView text_title, ActionItem item) {
                super.setItemText(img_title, text_title, item);

            }

            @Override
            public void showAtLocation(View parent, Rect rect, int msgNum) {
                super.showAtLocation(parent, rect, msgNum);
            }
        };

        // The order of items fixes list positions: the post item is always 0, and the AR item is
        // 1.
        titlePopupWindow.addAction(new ActionItem(activity, R.string.dynamic_issue, R.mipmap.issue));

        // Below Lollipop the AR item is never added, so the list has one row and the position 1
        // branch cannot run.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titlePopupWindow.addAction(new ActionItem(activity, R.string.ar, R.mipmap.vr_icon));
        }

        // Restores the window alpha on any dismissal, including one that does not go through the
        // item or shade handlers.
        titlePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.restoreWindowAlpha(getContext());
            }
        });

        titlePopupWindow.show(otherPopWindowView);
        // Dims the host window to 80% after showing. The dismiss paths above set it back.
        AppUtils.setWindowAlpha(getContext(), 0.8f);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; only the two header buttons registered in initView reach this
        // method.
        switch (view.getId()) {
            case R.id.iv_chat:
                openAccountCenter();
                break;
            case R.id.iv_other_popwindow:
                showPopupMenu();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Releases all Jzvd videos whenever the fragment pauses, so playback stops when the screen
     * leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 释放小视频
        Jzvd.releaseAllVideos();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass call runs first, then, only when the fragment becomes visible, the status
        // bar of the current activity is set with color 0 and true.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            StatusBarUtil.setStatusBarColor(SCApplication.getCurrentActivity(), 0, true);
        }
    }
}
