/*
 * Hosts three message pages (comments, zan and notify) in a ViewPager with a tab row above it.
 * setupPages fixes the page order as comment 0, zan 1, notify 2, and selectTab, onPageSelected and
 * FragmentAdapter all rely on that order. Each page reports back through MsgPageCallback: unread
 * counts drive the badges, and load callbacks set flags so that the loading dialog opened in
 * initData closes once all three pages are done. Tab clicks and swipes both lead to highlightTab,
 * so the marker and title color follow the visible page.
 */
package com.milazo.scapp.ui.controller.account;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.account.infomationmsg.MsgPageCallback;
import com.milazo.scapp.ui.controller.account.infomationmsg.SCMsgCommentsPage;
import com.milazo.scapp.ui.controller.account.infomationmsg.SCMsgNotifyPage;
import com.milazo.scapp.ui.controller.account.infomationmsg.SCMsgZanPage;
import com.milazo.scapp.ui.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

public class SCInfomationMsgActivity extends SCBaseCompatActivity implements MsgPageCallback {

    private ImageView backButton;

    private RelativeLayout notifyIndex;
    private RelativeLayout commentIndex;
    private RelativeLayout zanIndex;

    private View notifyMarker;
    private View commentMarker;
    private View zanMarker;

    private TextView notifyTab;
    private TextView commentTab;
    private TextView zanTab;

    private TextView notifyAmount;
    private TextView commentAmount;
    private TextView zanAmount;

    private ViewPager viewPager;
    /**
     * Filled once by setupPages and shared with FragmentAdapter, which hands back these same
     * instances.
     */
    List<Fragment>  fragments = new ArrayList<>();
    private Dialog  loadingDialog;
    /**
     * The starting tab; the intent's page_type extra replaces it when present.
     */
    private MsgPageType pageType = MsgPageType.COMMENT;

    /**
     * These are set by the page callbacks and never cleared, so any later load callback just runs
     * hideLoading again.
     */
    private boolean commentsLoaded  = false;
    private boolean zanLoaded       = false;
    private boolean notifyLoaded    = false;

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_infomation_msg;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initArguments(Bundle arguments) {
        // Reads the activity's own intent extras rather than the arguments parameter; without the
        // key, the COMMENT default stands.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("page_type")){
            pageType = (MsgPageType) getIntent().getExtras().getSerializable("page_type");
        }
    }

    @Override
    public void initData(Context self) {
        // The dialog opens before any page reports loading and stays up until all three have.
        showLoading();
        selectTab(pageType);
    }

    @Override
    public void initView(View view) {

        backButton = findViewById(R.id.img_back);

        notifyIndex     = findViewById(R.id.rl_notify_index);
        commentIndex    = findViewById(R.id.rl_comment_index);
        zanIndex        = findViewById(R.id.rl_zan_index);

        notifyMarker    = findViewById(R.id.v_choosed_notify);
        commentMarker   = findViewById(R.id.v_choosed_comment);
        zanMarker       = findViewById(R.id.v_choosed_zan);

        notifyTab   = findViewById(R.id.tv_notify);
        commentTab  = findViewById(R.id.tv_comment);
        zanTab      = findViewById(R.id.tv_zan);

        notifyAmount    = findViewById(R.id.tv_notify_amount);
        commentAmount   = findViewById(R.id.tv_comment_amount);
        zanAmount       = findViewById(R.id.tv_zan_amount);

        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // This must run before selectTab, which needs the adapter to move the pager.
        setupPages();

        backButton.setOnClickListener(this);
        notifyIndex.setOnClickListener(this);
        commentIndex.setOnClickListener(this);
        zanIndex.setOnClickListener(this);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_notify_index:
                selectTab(MsgPageType.NOTIFY);
                break;
            case R.id.rl_comment_index:
                selectTab(MsgPageType.COMMENT);
                break;
            case R.id.rl_zan_index:
                selectTab(MsgPageType.ZAN);
                break;
        }
    }

    @Override
    public void setNotifyUnreadCount(int count) {
        // Negative counts become 0 and hide the badge: -3 hides it, while 5 shows "5".
        int unreadNotifyCount = clampCount(count);
        notifyAmount.setVisibility(unreadNotifyCount == 0 ? View.GONE : View.VISIBLE);
        if(notifyAmount!=null)
            notifyAmount.setText(String.valueOf(unreadNotifyCount));
    }

    @Override
    public void setCommentUnreadCount(int count) {
        int unreadCommentCount = clampCount(count);
        commentAmount.setVisibility(unreadCommentCount == 0 ? View.GONE : View.VISIBLE);
        if(commentAmount!=null)
            commentAmount.setText(String.valueOf(unreadCommentCount));
    }

    @Override
    public void setZanUnreadCount(int count) {
        int unreadZanCount = clampCount(count);
        zanAmount.setVisibility(unreadZanCount == 0 ? View.GONE : View.VISIBLE);
        if(zanAmount!=null)
            zanAmount.setText(String.valueOf(unreadZanCount));
    }

    /**
     * Only a lower bound is applied; large counts are shown as they are.
     */
    private int clampCount(int count) {
        return count < 0 ? 0 : count;
    }

    @Override
    public void onCommentsPageLoaded() {
        // The three load callbacks can arrive in any order, and whichever comes last closes the
        // dialog.
        commentsLoaded = true;
        checkAllLoaded();
    }

    @Override
    public void onZanPageLoaded() {
        zanLoaded = true;
        checkAllLoaded();
    }

    /**
     * This callback marks the notification page as loaded.
     */
    @Override
    public void onNotifyPageLoaded() {
        notifyLoaded = true;
        checkAllLoaded();
    }

    private void selectTab(MsgPageType commentsPageType) {
        // Highlighting happens here as well, because calling setCurrentItem on the page already
        // shown does not fire onPageSelected.
        highlightTab(commentsPageType);
        // These indexes must match the add order in setupPages.
        switch (commentsPageType){
            case COMMENT:
                viewPager.setCurrentItem(0);
                break;
            case ZAN:
                viewPager.setCurrentItem(1);
                break;
            case NOTIFY:
                viewPager.setCurrentItem(2);
                break;
        }
    }

    private void highlightTab(MsgPageType commentsPageType) {

        // Every marker is hidden and every title turned grey first, so exactly one tab is
        // highlighted once the switch finishes.
        resetTabs();
        switch (commentsPageType) {
            case COMMENT:
                TextView  selectPageTitle = commentTab;
                commentMarker.setVisibility(View.VISIBLE);
                selectPageTitle.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case ZAN:
                selectPageTitle = zanTab;
                zanMarker.setVisibility(View.VISIBLE);
                selectPageTitle.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
            case NOTIFY:
                selectPageTitle = notifyTab;
                notifyMarker.setVisibility(View.VISIBLE);
                selectPageTitle.setTextColor(getResources().getColor(R.color.color_ff8c00));
                break;
        }
    }

    private void setupPages() {
        // The order here sets the page indexes that selectTab and onPageSelected use.
        fragments.add(new SCMsgCommentsPage(this));
        fragments.add(new SCMsgZanPage(this));
        fragments.add(new SCMsgNotifyPage(this));
        // The adapter returns these prebuilt fragments from getItem instead of creating new ones.
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        // With three pages, a limit of 3 keeps every page in range of the current one, so all
        // pages are created and can report loaded even if the user never swipes to them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                switch (position)
                {
                    case 0:
                        highlightTab(MsgPageType.COMMENT);
                        break;
                    case 1:
                        highlightTab(MsgPageType.ZAN);
                        break;
                    case 2:
                        highlightTab(MsgPageType.NOTIFY);
                }

            }
        });
    }

    private void resetTabs() {
        notifyMarker.setVisibility(View.GONE);
        commentMarker.setVisibility(View.GONE);
        zanMarker.setVisibility(View.GONE);

        notifyTab.setTextColor(getResources().getColor(R.color.color_333333));
        commentTab.setTextColor(getResources().getColor(R.color.color_333333));
        zanTab.setTextColor(getResources().getColor(R.color.color_333333));
    }

    /**
     * The dialog is hidden only when all three flags are true.
     */
    private void checkAllLoaded() {

        if (commentsLoaded && zanLoaded && notifyLoaded){
            hideLoading();
        }

    }

    private void showLoading() {
        // The dialog is built once and reused on later calls.
        if (loadingDialog == null) {
            loadingDialog = CustomProgressDialog.createLoadingDialog(this, "");
        }

        loadingDialog.show();
    }

    private void hideLoading() {
        // Does nothing if showLoading never ran.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> pages;


        public FragmentAdapter(FragmentManager fm, List<Fragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

    }

    /**
     * Carried in the intent as a Serializable under "page_type"; selectTab maps each value to its
     * pager index case by case.
     */
    public enum MsgPageType {
        COMMENT,
        ZAN,
        NOTIFY
    }
}
