/*
 * Hosts the four main tabs as fragments in one container and switches between them by hiding and
 * showing, so a tab keeps its state once created. A tab is chosen either through start or by the
 * bottom navigation, and both paths end in showTab. tabs caches the fragments and currentTab holds
 * the shown index. At start the activity also fetches the area list and saves it to a file.
 */
package com.milazo.scapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.milazo.scapp.R;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.SCAccountFragment;
import com.milazo.scapp.ui.controller.SCNewsFragment;
import com.milazo.scapp.ui.controller.SCShopFragment;
import com.milazo.scapp.ui.controller.SCiS6Fragment;
import com.milazo.scapp.ui.time.BottomNavigationHelper;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.FileUtils;

/**
 * The main screen: a bottom navigation over the tabs news (0), shop (1), iS6 (2) and account (3).
 */
public class MainActivity extends SCBaseCompatActivity {
    /**
     * Intent extra that holds the tab index; when the extra is absent, 0 is used.
     */
    private static final String KEY_TAB = "tab";
    /**
     * Menu ids in tab order. An index into this array is the tab number used by tabs, by the
     * fragment tags and by createTab.
     */
    private static final int[] MENU_IDS = {R.id.navigation_news, R.id.navigation_shop,
            R.id.navigation_is6, R.id.navigation_account};

    private final Fragment[] tabs = new Fragment[MENU_IDS.length];
    private BottomNavigationView navigation;
    /**
     * -1 means no tab has been shown yet, which also tells showTab to look for fragments the
     * framework restored.
     */
    private int currentTab = -1;

    public static void start(Context context, int tab) {
        Intent intent = new Intent(context, MainActivity.class);
        // SINGLE_TOP together with CLEAR_TOP closes any screens above a running MainActivity and
        // delivers the intent to its onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_TAB, tab);
        context.startActivity(intent);
    }

    public static void startTab(Context context, int tab) {
        start(context, tab);
    }

    private Fragment createTab(int tab) {
        switch (tab) {
            case 1:
                return new SCShopFragment();
            case 2:
                return new SCiS6Fragment();
            case 3:
                return new SCAccountFragment();
            default:
                // Index 0 also lands here as the default.
                return new SCNewsFragment();
        }
    }

    private void showTab(int tab) {
        // Reselecting the tab already shown does nothing.
        if (tab == currentTab) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // On the first call there is no current fragment, so fragments restored by the manager are
        // found by tag and hidden; otherwise they would overlap the chosen tab.
        if (currentTab >= 0 && tabs[currentTab] != null) {
            transaction.hide(tabs[currentTab]);
            tabs[currentTab].setUserVisibleHint(false);
        } else {
            for (int i = 0; i < tabs.length; i++) {
                Fragment restored = manager.findFragmentByTag("tab" + i);
                if (i != tab && restored != null) {
                    tabs[i] = restored;
                    transaction.hide(restored);
                    restored.setUserVisibleHint(false);
                }
            }
        }
        // A fragment restored under this tab's tag is reused before a new one is made, so
        // recreation does not add a duplicate.
        if (tabs[tab] == null) {
            tabs[tab] = manager.findFragmentByTag("tab" + tab);
        }
        if (tabs[tab] == null) {
            tabs[tab] = createTab(tab);
            transaction.add(R.id.fl_main_content, tabs[tab], "tab" + tab);
        } else {
            transaction.show(tabs[tab]);
        }
        // Committed synchronously so the fragments are in place before the visibility hint and the
        // navigation update below. Allowing state loss lets onNewIntent switch tabs even after
        // state was saved.
        transaction.commitNowAllowingStateLoss();
        // Set before setSelectedItemId, so the listener call that the selection triggers re-enters
        // showTab and stops at the repeat check.
        currentTab = tab;
        tabs[tab].setUserVisibleHint(true);
        // Updates the bar only when it does not already show this tab, for example after a switch
        // requested through start.
        if (navigation.getSelectedItemId() != MENU_IDS[tab]) {
            navigation.setSelectedItemId(MENU_IDS[tab]);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only intents that carry the extra switch tabs; any other intent leaves the current tab
        // shown.
        if (intent.hasExtra(KEY_TAB)) {
            showTab(intent.getIntExtra(KEY_TAB, 0));
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context activity) {
        // Shows the tab passed to start, or tab 0 when the activity was launched without the
        // extra.
        showTab(getIntent().getIntExtra(KEY_TAB, 0));
        // The area list of the address and personal-info pickers, stored in the "BusinessObj" file.
        api.addressAll(this, new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                // Only a success code with a non-empty body rewrites the file, so a failed request
                // keeps the earlier copy.
                if (ErrorHandler.isSuccessCode(result.getCode()) && !TextUtils.isEmpty(result.getBusinessObj())) {
                    FileUtils.rewriteFile(MainActivity.this, "BusinessObj", "BusinessObj", result.getBusinessObj());
                }
            }
        });
    }

    @Override
    public void initArguments(Bundle data) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void initView(View rootView) {
        setSwipeEnabled(false);
        navigation = (BottomNavigationView) rootView.findViewById(R.id.navigation);
        BottomNavigationHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Maps the tapped menu id back to its tab index. Ids not in MENU_IDS change
                // nothing, yet the listener still returns true.
                for (int i = 0; i < MENU_IDS.length; i++) {
                    if (MENU_IDS[i] == item.getItemId()) {
                        showTab(i);
                    }
                }
                return true;
            }
        });
    }

    @Override
    public void widgetClick(View view) {
    }
}
