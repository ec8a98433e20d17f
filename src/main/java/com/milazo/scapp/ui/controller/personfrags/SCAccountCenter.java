/*
 * Shows one user's profile page. It reads a user id from the launching intent, fetches that user's
 * aggregated profile data from the API, and binds counts, name, intro, tag chips, avatar and a
 * blurred background into a collapsible header above a two-tab pager of status and article
 * fragments. A FlexibleLayout pull gesture stretches the header through updatePullProgress; on
 * release past a threshold, onRefreshRelease reloads the profile and the current tab's fragment.
 * Scrolling the NestedParentCenter fades the header out and the title name in, while follow,
 * report, blacklist and unblacklist actions call the API and then refetch or broadcast the new
 * state. The activity registers itself as the UserInfoSource its fragments read the user id and
 * data from.
 */
package com.milazo.scapp.ui.controller.personfrags;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.UserTags;
import com.milazo.scapp.model.AccountFollowsOfFans;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.account.SCPersonalInfoActivity;
import com.milazo.scapp.ui.controller.personfrags.callback.UserInfoSource;
import com.milazo.scapp.ui.view.AccountCenterMorePW;
import com.milazo.scapp.ui.view.CircleImageView;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.ui.view.btn_follow.FollowView;
import com.milazo.scapp.ui.view.btn_follow.FollowViewManager;
import com.milazo.scapp.ui.view.flexible.FlexibleLayout;
import com.milazo.scapp.ui.view.flexible.callback.OnPullListener;
import com.milazo.scapp.ui.view.flexible.callback.OnReadyPullListener;
import com.milazo.scapp.ui.view.flexible.callback.OnRefreshListener;
import com.milazo.scapp.ui.view.nested.NestedParentCenter;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.BitmapBlurUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared state flows one way: requestUserInfo fetches, bindUserInfo stores the result through
 * saveUserInfo2 and redraws, and the follow, tab and menu handlers read the stored userInfo,
 * mySelf and blacklisted values.
 */
public class SCAccountCenter extends SCBaseCompatActivity implements UserInfoSource {

    /**
     * Set from the "USERIDKEY" extra in initArguments and empty until then; initData skips the
     * first request while it is empty, and getAccountUserId hands it to the fragments.
     */
    public String userId = "";

    private RelativeLayout titleLayout;//标题栏   关注、返回、更多  的根布局
    private ImageView backButton;
    private ImageView moreButton;
    private TextView titleName;
    private FollowView followTitleButton;//标题栏关注按钮
    private TextView editTitle;

    private LinearLayout refreshLayout;
    private ImageView refreshIcon;
    private TextView refreshTip;
    private NestedParentCenter scrollParent;
    private FlexibleLayout flexLayout;

    private RelativeLayout topView;
    private ImageView bigBackground;
    private LinearLayout contentLayout;
    private CircleImageView avatarView;
    private FollowView followButton;
    List<Fragment> fragments = new ArrayList<>();
    private LinearLayout labelsLayout;
    private LinearLayout followsLayout;
    private LinearLayout fansLayout;
    private TextView followingCount;
    private TextView fansCount;
    private TextView praiseCount;
    private TextView headerText04, headerText05, headerText06;
    private TextView nameText;
    private TextView jidText;
    private TextView introText;
    private TextView editButton;

    private LinearLayout indicatorLayout;
    private LinearLayout statusLayout;
    private TextView statusTab;
    private TextView statusCount;
    private View statusIndicator;
    private LinearLayout articleLayout;
    private TextView articleTab;
    private TextView articleCount;
    private View articleIndicator;
    private ViewPager contentPager;

    /**
     * Null until the first successful requestUserInfo; updateFollowButtons, showConfirmDialog,
     * reportUser and the blacklist calls read it without a null check, while toggleFollow checks
     * for null.
     */
    private SCJierInfo userInfo;//个人聚合数据实体
    /**
     * Both flags are recomputed by saveUserInfo2 on every bind; blacklisted is true only when the
     * server's black status equals 1, and together they decide which header and title buttons are
     * shown.
     */
    private boolean mySelf;
    private boolean blacklisted;
    private AccountFollowsOfFans followsInfo;//关注的人和关注者的信息---用在跳转到关注页面和粉丝页面时传入这些信息

    private AccountCenterMorePW morePopup;

    /**
     * headerOffset is the content layout's resting top margin (90 dp in pixels) and
     * bigBackgroundHeight is the background's resting height; both are set in initView, and
     * onRefreshRelease restores the pulled views to them.
     */
    private int headerOffset;
    private int bigBackgroundHeight;

    /**
     * Armed by updatePullProgress once the pull passes 400 px, read and cleared by
     * onRefreshRelease.
     */
    private boolean refreshing = false;
    /**
     * The spinning animation on the refresh icon; being static, one animator reference is shared
     * by every instance of this activity.
     */
    private static ObjectAnimator refreshAnimator;
    /**
     * Index of the selected pager page, 0 for statuses and 1 for articles; page swipes and tab
     * clicks both update it, and refreshPage uses it to choose which fragment to reload.
     */
    private int currentPage = 0;

    private String formatCount(long count) {
        return ContentFormatter.formatCount(count);
    }

    /**
     * Called with the current pull distance on every pull step. Example: pullY 300 gives alpha
     * 0.5, a background 300 px taller, a content margin of headerOffset + 75, and refreshing stays
     * false; pullY 500 arms the refresh.
     */
    private void updatePullProgress(int pullY) {
        // Stops a spin still running from a previous refresh before the icon is faded for the new
        // pull.
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
        }

        refreshLayout.setVisibility(View.VISIBLE);

        // The fade runs linearly from 0 to 600 px, so 150 px gives 0.25 and 600 px gives full
        // opacity.
        float percent = pullY * 1.0f / 600;
        refreshIcon.setAlpha(percent);
        refreshTip.setAlpha(percent);

        // Clamps the stretch to 0..600 px, so the header never grows by more than 600 px however
        // far the finger travels.
        if (pullY < 0) {
            pullY = 0;
        }
        if (pullY > 600) {
            pullY = 600;
        }

        // Pads by minus pullY on every side and adds pullY to the height, so the background image
        // grows together with the pull.
        bigBackground.setPadding(-pullY, -pullY, -pullY, -pullY);
        bigBackground.getLayoutParams().height = bigBackgroundHeight + pullY;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        // The content moves a quarter as far as the pull, using integer division: pullY 399 adds
        // 99 px to the margin.
        layoutParams.topMargin = (int) (headerOffset + (pullY / 4));
        contentLayout.setLayoutParams(layoutParams);

        refreshTip.setText("松手刷新");
        // Only the last onPull value before release counts, so pulling past 400 px and then back
        // below it disarms the refresh.
        refreshing = pullY > 400;
    }

    /**
     * Called when the finger lifts. If armed, it shows the icon, spins it once per 1000 ms without
     * end, and reloads; after 1600 ms it shows the done text and after 2000 ms it stops the spin
     * and hides the indicator. Either way, the header then snaps back to its resting size.
     */
    private void onRefreshRelease() {
        if (refreshing) {
            refreshIcon.setAlpha(1.0f);
            refreshTip.setAlpha(1.0f);

            float rotation = refreshIcon.getRotation();
            // Starts from the icon's current angle and turns a full 360 degrees from there, so the
            // spin never jumps back to zero.
            refreshAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", rotation, rotation + 360);
            refreshAnimator.setDuration(1000);
            refreshAnimator.setInterpolator(new LinearInterpolator());
            refreshAnimator.setRepeatMode(ObjectAnimator.RESTART);
            refreshAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            refreshAnimator.start();

            refreshTip.setText("正在刷新");

            // Reloads the profile and the fragment of the current tab.
            refreshPage(currentPage);

            // Both delayed tasks run on fixed timers of 1600 and 2000 ms, not when the requests
            // finish, so the done text can appear while data is still loading.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshTip.setText("刷新完成");
                }
            }, 1600);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshAnimator != null) {
                        refreshAnimator.cancel();
                    }

                    refreshLayout.setVisibility(View.GONE);
                    refreshIcon.setAlpha(0.0f);
                    refreshTip.setAlpha(0.0f);
                }
            }, 2000);

            // Cleared so that a later short pull releases without refreshing again.
            refreshing = false;
        } else {
            // A pull that never passed the threshold just hides the indicator again.
            refreshIcon.setAlpha(0.0f);
            refreshTip.setAlpha(0.0f);
        }

        // Runs in both branches, returning the background and content to the sizes saved in
        // initView.
        bigBackground.setPadding(0, 0, 0, 0);
        bigBackground.getLayoutParams().height = bigBackgroundHeight;

        // Setting the params back on the view makes it lay out again with the restored margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        layoutParams.topMargin = headerOffset;
        contentLayout.setLayoutParams(layoutParams);
    }

    private void unhighlightTab(TextView tab) {
        tab.setTextColor(getResources().getColor(com.milazo.scapp.R.color.color_333333));
    }

    private void highlightTab(TextView tab) {
        tab.setTextColor(getResources().getColor(com.milazo.scapp.R.color.color_ff8c00));
    }

    /**
     * Resets all four tab texts and both underlines first, so exactly one tab ends up highlighted;
     * index 0 selects statuses and any other index selects articles.
     */
    private void selectTab(int index) {
        unhighlightTab(statusTab);
        unhighlightTab(statusCount);
        unhighlightTab(articleTab);
        unhighlightTab(articleCount);
        statusIndicator.setVisibility(View.GONE);
        articleIndicator.setVisibility(View.GONE);
        if (index == 0) {
            highlightTab(statusTab);
            highlightTab(statusCount);
            statusIndicator.setVisibility(View.VISIBLE);
        } else {
            highlightTab(articleTab);
            highlightTab(articleCount);
            articleIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one fragment per title in the person_home_titles array, status pages at even indexes
     * and article pages at odd ones; with two titles the list is [status, article], the order that
     * refreshPage's casts and selectTab assume.
     */
    private void initPages(View view) {
        String titles[] = getResources().getStringArray(com.milazo.scapp.R.array.person_home_titles);

        for (int i = 0; i < titles.length; i++) {
            if (i % 2 == 0) {
                fragments.add(new SCAccountStatusPage());
            } else if (i % 2 == 1) {
                fragments.add(new SCAccountArticlePage());
            }
        }

        // The adapter keeps the same list object, so refreshPage reaches the pager's own fragment
        // instances through the fragments field.
        SCAccountCenter.FragmentAdapter adapter = new SCAccountCenter.FragmentAdapter(getSupportFragmentManager(), fragments, titles);
        contentPager.setAdapter(adapter);
        // Keeps pages up to two positions away attached, which covers both pages when there are
        // two.
        contentPager.setOffscreenPageLimit(2);
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {
                // Fires for both swipes and setCurrentItem calls from tab clicks, keeping
                // currentPage and the highlight in step.
                currentPage = index;
                selectTab(currentPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Highlights the first tab at start, since the listener fires only when the page changes.
        selectTab(currentPage);
    }

    /**
     * value 1 means the header is fully shown and 0 means it is fully scrolled away. All header
     * widgets fade together; the edit text in the title bar appears only at exactly 0. For other
     * users, the more button hides at 0 and the title follow button appears at 0 unless
     * blacklisted. Example: value 0.5 leaves the widgets half transparent and hides both title-bar
     * buttons.
     */
    private void setHeaderAlpha(float value) {
        // The scroll callback sets the title alpha first, so this override keeps the title
        // invisible until the header is at least 40% scrolled away: at 30% the value is 0.7 and
        // the title stays at 0, while at 50% it shows at 0.5.
        if (value > 0.6f) {
            titleName.setAlpha(0.0f);
        }
        avatarView.setAlpha(value);
        followButton.setAlpha(value);
        labelsLayout.setAlpha(value);
        headerText04.setAlpha(value);
        headerText05.setAlpha(value);
        headerText06.setAlpha(value);
        followingCount.setAlpha(value);
        fansCount.setAlpha(value);
        praiseCount.setAlpha(value);
        editButton.setAlpha(value);
        // For other users this can be hidden again just below, so only the own profile or a
        // blacklisted user keeps the title edit text.
        editTitle.setVisibility(value == 0.0f ? View.VISIBLE : View.GONE);

        // On the own profile the more button and title follow button are left as
        // updateFollowButtons set them.
        if (!mySelf) {
            moreButton.setAlpha(value);
            moreButton.setVisibility(value == 0.0f ? View.GONE : View.VISIBLE);
            if (blacklisted) {
                followTitleButton.setVisibility(View.GONE);
            } else {
                // For a non-blacklisted other user the title bar never shows the edit text; the
                // follow button takes its place once the header is fully collapsed.
                editTitle.setVisibility(View.GONE);
                followTitleButton.setVisibility(value != 0.0f ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Attached to the header and the tab strip so a drag on them scrolls the nested parent
     * directly. On down it records the raw finger y and the current scroll; on move it scrolls to
     * that start scroll plus the finger travel, with upward travel positive. Example: down at y
     * 800 with scroll 100, then a move to y 700, scrolls to 200. It returns true for every event,
     * so the touched view consumes the gesture.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        float downY;//手指按下的y
        float lastScrollY = 0;//最后的y
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downY = event.getRawY();//======获取手指按下的y
                    lastScrollY = scrollParent.getScrollY();//记录上一次的滑动距离
                    break;
                case MotionEvent.ACTION_MOVE:
                    float moveY = downY - event.getRawY();//向上滑动为正，向下滑动为负
                    LogUtil2.logError(className, "-----------y_move：" + moveY + "-----y_last：" + lastScrollY);
                    scrollParent.scrollTo(0, (int) (lastScrollY + moveY));//移动的距离=当前移动的y+上一次的y
                    break;
            }
            return true;
        }
    };

    /**
     * Launches the page for result with request code 0, passing the id under "USERIDKEY"; context
     * is cast to Activity, so passing any other kind of Context throws ClassCastException.
     */
    public static void start2(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClass(context, SCAccountCenter.class);
        Bundle bundle = new Bundle();

        bundle.putString("USERIDKEY", userId);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * Same launch through the fragment, so the result comes back to that fragment's
     * onActivityResult.
     */
    public static void startFromFragment(Fragment fragment, String userId) {
        Intent intent = new Intent();
        intent.setClass(fragment.getContext(), SCAccountCenter.class);
        Bundle bundle = new Bundle();

        bundle.putString("USERIDKEY", userId);
        intent.putExtras(bundle);
        fragment.startActivityForResult(intent, 0);
    }


    /**
     * Called only after a successful requestUserInfo. Storing the data first matters because
     * updateFollowButtons reads the mySelf and blacklisted flags that saveUserInfo2 derives. It
     * then fills the counters, texts and tag chips, and loads the avatar, from which the blurred
     * background is made.
     */
    @SuppressLint("SetTextI18n")
    private void bindUserInfo(SCJierInfo jierInfo) {
        saveUserInfo2(jierInfo);
        updateFollowButtons();

        followingCount.setText(formatCount(jierInfo.getFriendsCount()));//用的是关注数
        fansCount.setText(formatCount(jierInfo.getFollowersCount()));
        praiseCount.setText(formatCount(jierInfo.getFavoritesCount()));
        // An empty intro or a zero customer number hides its view. The intro is shown again by a
        // later bind that has one; the customer number view stays hidden.
        if (TextUtils.isEmpty(jierInfo.getIntroduction())) {
            introText.setVisibility(View.INVISIBLE);
        } else {
            introText.setVisibility(View.VISIBLE);
        }
        introText.setText(jierInfo.getIntroduction());
        // Falls back to the app's default new-user nickname when the server name is empty; the
        // same name goes into the header and the title bar.
        String userNickName = SCApplication.getSharedApp().getString(com.milazo.scapp.R.string.new_user_nickname);
        if (!TextUtils.isEmpty(jierInfo.getName())) {
            userNickName = jierInfo.getName();
        }
        nameText.setText(userNickName);
        titleName.setText(userNickName);
        if (jierInfo.getCustomerNumber() == 0) {
            jidText.setVisibility(View.GONE);
        }
        // The text is set even when the view is hidden, so a zero number shows as "JID:0" if the
        // view is made visible elsewhere.
        jidText.setText("JID:" + jierInfo.getCustomerNumber());

        // The status tab count comes from getPostCount and the article tab count from
        // getStatusesCount.
        statusCount.setText(String.valueOf(jierInfo.getPostCount()));
        articleCount.setText(String.valueOf(jierInfo.getStatusesCount()));

        // Binds repeat on every resume and refresh, so the old chips are removed before new ones
        // are added; a null or empty tag list hides the row.
        labelsLayout.setVisibility(View.VISIBLE);
        labelsLayout.removeAllViews();
        if (jierInfo.getInfoTags() != null && jierInfo.getInfoTags().size() != 0) {
            for (UserTags ut : jierInfo.getInfoTags()) {

                TextView textView = new TextView(this);
                // Each chip is 17 dp tall with 8 dp of side padding, and every chip except the
                // first gets a 4 dp left gap.
                int height = DensityUtil.dipToPx(this, 17);

                LinearLayout.LayoutParams pL = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
                // indexOf returns the position of the first matching element, and position 0 marks
                // the first chip, which gets no gap.
                if (jierInfo.getInfoTags().indexOf(ut) != 0) {
                    pL.leftMargin = DensityUtil.dipToPx(this, 4);
                }
                textView.setLayoutParams(pL);
                textView.setPadding(DensityUtil.dipToPx(this, 8), 0, DensityUtil.dipToPx(this, 8), 0);
                textView.setBackgroundResource(com.milazo.scapp.R.drawable.radius_15_white_20);
                textView.setGravity(Gravity.CENTER);
                textView.setTextColor(getResources().getColor(com.milazo.scapp.R.color.white));
                textView.setTextSize(9);
                textView.setText(ut.getTagName());
                labelsLayout.addView(textView);
            }
        } else {
            labelsLayout.setVisibility(View.GONE);
        }

        // With no avatar URL, a placeholder icon and a flat grey background are used and no
        // download starts.
        if (TextUtils.isEmpty(jierInfo.getAvatar())) {
            avatarView.setImageResource(com.milazo.scapp.R.mipmap.comment_item_icon_d);
            bigBackground.setBackgroundColor(0xff888888);
        } else {
            // Memory and disk caching let repeated binds of the same URL reuse the image instead
            // of downloading it again.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();

            ImageLoader.getInstance().displayImage(jierInfo.getAvatar(), avatarView, options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A missing bitmap leaves the background as it was.
                    if (loadedImage == null) {
                        return;
                    }
                    // The loaded avatar is blurred, with 25f as the blur amount, and used as the
                    // header background.
                    Bitmap bitmap = BitmapBlurUtils.blurBitmap(SCAccountCenter.this, loadedImage, 25f);
                    bigBackground.setImageDrawable(ContentFormatter.bitmapToDrawable(bitmap, SCAccountCenter.this));
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

        }
        // Ends each bind by moving focus to the header view.
        topView.setFocusable(true);
        topView.setFocusableInTouchMode(true);
        topView.requestFocus();
    }

    /**
     * 主页刷新
     * @param position
     */
    private void refreshPage(int position) {
        // Reloads the profile and then the fragment at position; 0 is cast to the status page and
        // any other index to the article page, which holds only while initPages keeps its even and
        // odd order.
        requestUserInfo();
        if (position == 0) {
            ((SCAccountStatusPage) fragments.get(position)).refreshStatuses();

        } else {
            ((SCAccountArticlePage) fragments.get(position)).refreshArticles();
        }
    }

    /**
     * Rebuilds followsInfo, stores the data and derives the flags. For the own profile it also
     * copies intro, gender, birthday and address into the locally stored current-user record and
     * saves it, passing false as the second argument.
     */
    private void saveUserInfo2(SCJierInfo jierInfo) {
        fillFollowsInfo(jierInfo);
        this.userInfo = jierInfo;
        mySelf = userInfo.isMySelf();
        blacklisted = jierInfo.getBlackStatus() == 1;
        if(mySelf) {
            // This local shadows the field: it is the logged-in user's stored record, not the page
            // data.
            SCUserInfo userInfo = SCUserManager.getInstance().getUserInfo();
            userInfo.setIntroduction(jierInfo.getIntroduction());
            userInfo.setGender(jierInfo.getGenderString());
            userInfo.setBirthday(jierInfo.getBirthday());
            userInfo.setAddress(jierInfo.getAddress());
            SCUserManager.getInstance().saveUserInfo(userInfo,false);
        }
    }


    /**
     * A new object on every bind; the follows and fans pages receive it, so they get the id, name
     * and self flag of the latest load.
     */
    private void fillFollowsInfo(SCJierInfo jierInfo) {
        followsInfo = new AccountFollowsOfFans();
        followsInfo.setId(jierInfo.getIdString());
        followsInfo.setName(jierInfo.getName());
        followsInfo.setSelf(jierInfo.isMySelf());
    }

    /**
     * Called from initData, onResume, refreshPage and after blacklist changes. Only a success code
     * leads to bindUserInfo; on any other code the page keeps showing what it had.
     */
    private void requestUserInfo() {
        api.requestV2JierInfo(this, userId, new HttpCallBack() {
            // The base callback is told the connection finished before the result is handled;
            // onConnectFinish below routes here with data cast to SCJierInfo.
            public void onJierInfoResult(int totalCode, String message, SCJierInfo data) {
                super.onConnectFinish(totalCode, message, data);
                LogUtil2.logError(className, "获取用户聚合数据----requestV2JierInfo result:" + data);
                if (ErrorHandler.isSuccessCode(totalCode)) {
                    bindUserInfo(data);
                }
            }

            @Override
            public void onConnectFinish(int totalCode, String message, Object data) {
                onJierInfoResult(totalCode, message, (SCJierInfo) data);
            }
        });
    }

    /**
     * Own profile: more button hidden, edit button shown, follow buttons hidden. Blacklisted user:
     * edit button shown with the unblacklist label, follow buttons hidden. Any other user: edit
     * hidden, both follow buttons shown and loaded with the current follow state.
     */
    private void updateFollowButtons() {
        moreButton.setVisibility(mySelf ? View.GONE : View.VISIBLE);

        editTitle.setText(blacklisted ? "解除黑名单" : "编辑");
        editButton.setText(blacklisted ? "解除黑名单" : "编辑");

        if(mySelf || blacklisted) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            editButton.setVisibility(View.GONE);
        }

        if (!mySelf && !blacklisted) {
            followButton.setVisibility(View.VISIBLE);
            // Both follow buttons get the same id and state, so the header and title-bar buttons
            // start out matching.
            followButton.setData(0, userInfo.getIdString(), userInfo.getFollow(this));
            followTitleButton.setData(0, userInfo.getIdString(), userInfo.getFollow(this));
        } else {
            followButton.setVisibility(View.INVISIBLE);
            followTitleButton.setVisibility(View.GONE);
        }
    }

    /**
     * The popup is created once and reused, shown at the bottom of the rl_center view, and the
     * window is dimmed behind it.
     */
    private void showMoreMenu() {
        if (morePopup == null) {
            morePopup = new AccountCenterMorePW(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        morePopup.showAtLocation((View) findViewById(com.milazo.scapp.R.id.rl_center), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        AppUtils.dimWindow(this);
    }

    /**
     * type 0 asks to report the user and any other value asks to blacklist them. It needs a
     * logged-in user; cancel and confirm both close the dialog and the more popup, and only
     * confirm sends the request.
     */
    public void showConfirmDialog(int type) {
        if (!checkLogin()) {
            return;
        }

        // The flag is captured by the confirm listener, which uses it to choose between reportUser
        // and blacklistUser.
        boolean reportped = type == 0;
        String message = reportped ? "你确定要举报" + userInfo.getName() + "吗?"
                : "你确定要拉黑" + userInfo.getName() + "吗? "
                + "拉黑后，双方将无法彼此关注、评论和点赞。";
        String button2 = getString(reportped ? com.milazo.scapp.R.string.report : com.milazo.scapp.R.string.put_in_black);
        final CustomDialog dialog = new CustomDialog(this, "提示",
                message, getString(com.milazo.scapp.R.string.dialog_cancel), button2, true, true, false, true, true, true);
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (morePopup != null) {
                    morePopup.dismiss();
                }
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (reportped) {
                    reportUser();
                } else {
                    blacklistUser();
                }
                if (morePopup != null) {
                    morePopup.dismiss();
                }

            }
        });
        dialog.show();
    }

    /**
     * Shows a success toast on a success code, otherwise the server's message when there is one;
     * the page is not reloaded.
     */
    private void reportUser() {
        api.requestCheckReportStatus(this, 3, 0L, userInfo.getIdString(),
                new HttpResponseResultCallback() {

                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            showShortToast("举报成功");
                        } else if (!TextUtils.isEmpty(result.getMessage())) {
                            showShortToast(result.getMessage());
                        }
                    }

                });
    }

    /**
     * On success it refetches the profile, so the new black status flips the buttons through
     * updateFollowButtons.
     */
    private void blacklistUser() {
        api.requestAddBlacklist(this, userInfo.getIdString(),
                new HttpResponseResultCallback() {

                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            requestUserInfo();
                            showShortToast("拉黑成功");
                        } else if (!TextUtils.isEmpty(result.getMessage())) {
                            showShortToast(result.getMessage());
                        }
                    }

                });
    }

    /**
     * Reached from the edit button while the user is blacklisted; on success the refetch restores
     * the follow buttons.
     */
    private void unblacklistUser() {
        api.requestDeleteBlacklist(this, userInfo.getIdString(),
                new HttpResponseResultCallback() {
                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            requestUserInfo();
                            showShortToast("解除成功");
                        } else if (!TextUtils.isEmpty(result.getMessage())) {
                            showShortToast(result.getMessage());
                        }
                    }
                });
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * An empty id means initArguments has already called finish, so no request is sent.
     */
    @Override
    public void initData(Context context) { //初始化数据
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        requestUserInfo();
    }

    /**
     * Sets result code 1 up front, registers this activity as the fragments' info source, and
     * finishes when no id was passed; finish does not stop this method, but nothing follows it.
     */
    @Override
    public void initArguments(Bundle bundle) { //处理上个页面传递过来的参数
        setResult(1);
        UserInfoHolder.getInstance().setInfoSource(this);
        userId = bundle.getString("USERIDKEY");
        if (TextUtils.isEmpty(userId)) {
            finish();
        }
    }

    /**
     * Sends 1 when the user is already followed and 0 otherwise. On success it broadcasts the
     * opposite of the current state; otherwise messages saying "already followed" or "not
     * followed" sync the state to true or false, and a 422 code with a message is shown as a
     * toast.
     */
    public void toggleFollow(SCJierInfo info) {
        if (info == null) {
            return;
        }
        int followType = info.getFollow(this) ? 1 : 0;
        api.requestV2FocusType(this, 3, followType, info.getIdString(),
                new HttpResponseResultCallback() {

                    @Override
                    public void onConnectFinishParserResult(ResponseResult result) {
                        super.onConnectFinishParserResult(result);
                        if (ErrorHandler.isSuccessCode(result.getCode())) {
                            // getFollow is read again when the response arrives, and the opposite
                            // of the value it returns then is broadcast.
                            sendFollowBroadcast(info.getIdString(), !info.getFollow(SCAccountCenter.this));
                        } else if (result.getMessage() != null && result.getMessage().contains("已经关注")) {
                            sendFollowBroadcast(info.getIdString(), true);
                        } else if (result.getMessage() != null && result.getMessage().contains("没有关注")) {
                            sendFollowBroadcast(info.getIdString(), false);
                        } else if (result.getCode() == 422 &&
                                !TextUtils.isEmpty(result.getMessage())) {
                            showShortToast(result.getMessage());
                        }
                    }

                });
    }

//=====默认方法=============================================================================

    @Override
    public int getLayoutId() {
        return com.milazo.scapp.R.layout.activity_scaccount_center;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    /**
     * Finds all views first, because initPages calls selectTab and the listeners below touch these
     * fields. It then wires clicks, the scroll fade, the flexible pull, the pull geometry values
     * and the starting alphas.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override  //初始化所有view，一般是findViewById，设置监听等
    public void initView(View view) {
        setSwipeEnabled(false);

        titleLayout = (RelativeLayout)view.findViewById(com.milazo.scapp.R.id.rl_title_center);
        backButton = (ImageView)view.findViewById(com.milazo.scapp.R.id.img_back);
        moreButton = (ImageView)view.findViewById(com.milazo.scapp.R.id.img_more);
        followTitleButton = (FollowView)view.findViewById(com.milazo.scapp.R.id.fv_follow_title);
        // Both follow buttons carry the "FOLLOW_ACCOUNT" tag, which onDestroy uses to unregister
        // them from FollowViewManager.
        followTitleButton.setTag("FOLLOW_ACCOUNT");
        titleName = (TextView)view.findViewById(com.milazo.scapp.R.id.tv_name_center);

        // The status bar becomes transparent and the title bar is padded below it so its buttons
        // are not covered.
        StatusBarUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarPadding(this, titleLayout);

        refreshLayout = (LinearLayout) findViewById(com.milazo.scapp.R.id.ll_refresh);
        // Hidden until a pull starts, and hidden again after each release.
        refreshLayout.setVisibility(View.GONE);
        refreshIcon = (ImageView) findViewById(com.milazo.scapp.R.id.img_refresh);
        refreshTip = (TextView) findViewById(com.milazo.scapp.R.id.tv_refresh_tip);

        flexLayout = findViewById(com.milazo.scapp.R.id.flexibleLayout);
        scrollParent = findViewById(com.milazo.scapp.R.id.ns_parent_center);
        topView = findViewById(com.milazo.scapp.R.id.id_nestedparentcenter_topview);

        bigBackground = findViewById(com.milazo.scapp.R.id.img_big_background);
        contentLayout = findViewById(com.milazo.scapp.R.id.ll_content);
        avatarView = findViewById(com.milazo.scapp.R.id.iv_me_headportrait);
        headerText04 = (TextView)view.findViewById(com.milazo.scapp.R.id.tv_04);
        headerText05 = (TextView)view.findViewById(com.milazo.scapp.R.id.tv_05);
        headerText06 = (TextView)view.findViewById(com.milazo.scapp.R.id.tv_06);
        labelsLayout = (LinearLayout)view.findViewById(com.milazo.scapp.R.id.ll_labels);
        followsLayout = (LinearLayout)view.findViewById(com.milazo.scapp.R.id.ll_follows);
        fansLayout = (LinearLayout)view.findViewById(com.milazo.scapp.R.id.ll_fans);
        followButton = findViewById(com.milazo.scapp.R.id.fv_follow);
        followButton.setTag("FOLLOW_ACCOUNT");
        followingCount = findViewById(com.milazo.scapp.R.id.tv_attention_to_him);
        fansCount = findViewById(com.milazo.scapp.R.id.tv_fans);
        praiseCount = findViewById(com.milazo.scapp.R.id.tv_praise);
        introText = findViewById(com.milazo.scapp.R.id.tv_person_dsep);
        nameText = findViewById(com.milazo.scapp.R.id.tv_person_name);
        jidText = findViewById(com.milazo.scapp.R.id.tv_jid);
        editButton = findViewById(com.milazo.scapp.R.id.tv_info_or_open);
        editTitle = (TextView)findViewById(com.milazo.scapp.R.id.tv_info_or_open_title);

        indicatorLayout = (LinearLayout)view.findViewById(com.milazo.scapp.R.id.id_nestedparentcenter_indicator);
        statusLayout = findViewById(com.milazo.scapp.R.id.ll_status);
        statusTab = findViewById(com.milazo.scapp.R.id.tv_tab_status);
        statusCount = findViewById(com.milazo.scapp.R.id.tv_num_status);
        statusIndicator = findViewById(com.milazo.scapp.R.id.v_choosed_status);
        articleLayout = findViewById(com.milazo.scapp.R.id.ll_article);
        articleTab = findViewById(com.milazo.scapp.R.id.tv_tab_article);
        articleCount = findViewById(com.milazo.scapp.R.id.tv_num_article);
        articleIndicator = findViewById(com.milazo.scapp.R.id.v_choosed_article);
        contentPager = (ViewPager)view.findViewById(com.milazo.scapp.R.id.id_nestedparentcenter_viewpager);

        // Must follow the tab and pager lookups above, since it calls selectTab on those views.
        initPages(view);

        // The ids of these views are the cases handled in widgetClick.
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        editTitle.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followTitleButton.setOnClickListener(this);
        followsLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        articleLayout.setOnClickListener(this);


        // At scroll 0 the header is fully shown and the title hidden; at topViewHeight the header
        // is gone and the title shown; in between both fade linearly. Example: topViewHeight 600
        // and scroll 300 give title 0.5 and header 0.5.
        scrollParent.setOnScrollPreListener(new NestedParentCenter.onScrollPreListener() {//当滑动中时
            @Override
            public void scroll(int topViewHeight, int srcollY) {
                LogUtil2.logDebug(className, "topViewHeight=" + topViewHeight + "       srcollY=" + srcollY);
                if(srcollY == 0) {
                    titleName.setAlpha(0.0f);
                    setHeaderAlpha(1.0f);
                }
                if (srcollY == topViewHeight) {
                    titleName.setAlpha(1.0f);
                    setHeaderAlpha(0.0f);
                }
                if (srcollY > 0 && srcollY < topViewHeight) {
                    titleName.setAlpha(srcollY * 1.0f / topViewHeight);
                    setHeaderAlpha(1.0f - srcollY * 1.0f / topViewHeight);
                }
            }
        });

        // A pull is only allowed while the nested parent is scrolled to the very top, so a
        // downward drag in scrolled content scrolls instead of stretching.
        flexLayout.setHeader(topView)
                .setReadyListener(new OnReadyPullListener() {
                    @Override
                    public boolean isReady() {
                        return (scrollParent.getScrollY() == 0);
                    }
                })
                .setRefreshable(true)
                .setDefaultRefreshView(new OnRefreshListener() {
                    // A background thread sleeps 2000 ms and then completes the layout's refresh
                    // on the UI thread, so the refresh view closes after a fixed time whether or
                    // not any data has loaded.
                    @Override
                    public void onRefreshing() {
                        // Post a task to stop PullToRefresh after awhile
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        flexLayout.onRefreshComplete();
                                    }
                                });
                            }
                        }).start();
                    }
                });

        // The resting content margin is 90 dp, converted to pixels for the margin math in the pull
        // methods.
        headerOffset = DensityUtil.dipToPx(this, 90);
        // This is read from the layout params, so it is already in pixels.
        bigBackgroundHeight = bigBackground.getLayoutParams().height;

        // Pull steps drive updatePullProgress and the release drives onRefreshRelease.
        flexLayout.setOnPullListener(new OnPullListener() {
            @Override
            public void onPull(int pullY) {
                updatePullProgress(pullY);
            }

            @Override
            public void onRelease() {
                onRefreshRelease();
            }
        });

        // Both views share one listener instance, so its stored down position and scroll belong to
        // whichever view the latest gesture started on.
        topView.setOnTouchListener(touchListener);
        indicatorLayout.setOnTouchListener(touchListener);
        // Starting state: title and refresh indicator invisible, header fully opaque.
        titleName.setAlpha(0.0f);
        refreshIcon.setAlpha(0.0f);
        refreshTip.setAlpha(0.0f);
        setHeaderAlpha(1.0f);
    }

    /**
     * The edit buttons unblacklist when the user is blacklisted and otherwise open
     * SCPersonalInfoActivity. Follow, follows and fans require login, and the last two pass
     * followsInfo from the latest bind. Tab clicks move the pager, whose listener updates the
     * highlight.
     */
    @Override
    public void widgetClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case com.milazo.scapp.R.id.img_back:
                finish();
                break;
            case com.milazo.scapp.R.id.img_more:
                showMoreMenu();
                break;
            case com.milazo.scapp.R.id.tv_info_or_open:
            case com.milazo.scapp.R.id.tv_info_or_open_title:
                if (blacklisted) {
                    unblacklistUser();
                }
                else {
                    openNewActivity(SCPersonalInfoActivity.class);
                }
                break;
            case com.milazo.scapp.R.id.fv_follow:
            case com.milazo.scapp.R.id.fv_follow_title:
                if(checkLogin()) {
                    toggleFollow(userInfo);
                }
                break;
            case com.milazo.scapp.R.id.ll_follows:
                if(checkLogin()) {
                    bundle = new Bundle();
                    bundle.putParcelable("ACCOUNTINFO", followsInfo);
                    openNewActivity(SCUserFollowsActivity.class, bundle);
                }
                break;
            case com.milazo.scapp.R.id.ll_fans:
                if(checkLogin()) {
                    bundle = new Bundle();
                    bundle.putParcelable("ACCOUNTINFO", followsInfo);
                    openNewActivity(SCUserFansActivity.class, bundle);
                }
                break;
            case com.milazo.scapp.R.id.ll_status:
                // currentPage is set here as well as in onPageSelected, so it is already correct
                // even when the page does not change.
                currentPage = 0;
                contentPager.setCurrentItem(currentPage);
                break;
            case com.milazo.scapp.R.id.ll_article:
                currentPage = 1;
                contentPager.setCurrentItem(currentPage);
                break;
        }
    }

    @Override
    public String getAccountUserId() {
        return userId;
    }

    @Override
    public SCJierInfo getJierInfo() {
        return userInfo;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters every follow button registered under this page's tag.
        FollowViewManager.getInstance().removeFollows("FOLLOW_ACCOUNT");
    }

    @Override
    protected void onResume() {
        // Refetches every time the page returns to the foreground, so the header shows data that
        // changed while it was in the background.
        super.onResume();
        requestUserInfo();
    }

//============FragmentAdapter================================================================

    public class FragmentAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the same list object as the activity's fragments field, together with the title
         * array; getPageTitle needs at least one title per fragment, and initPages makes the two
         * counts equal.
         */
        private List<Fragment> fragments;
        private String[] titles;

        /**
         * Keeps both references as given, without copying.
         */
        public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
            super(fm);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragments.get(arg0);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
