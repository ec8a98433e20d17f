/*
 * Shows a first-run guide: three pages in a ViewPager, a row of dot indicators and an enter button
 * on the last page. Page changes move the selected dot and show or hide the button. Tapping enter
 * stores the current version name under "kFirstUseAppVersion", opens MainActivity and finishes the
 * guide. Back sends the task to the background instead of leaving the guide. initArguments must
 * run before initView because it creates the page list that initView fills.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.AppInfoUtil;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.List;

public class SCGuideActivity extends SCBaseCompatActivity {
	/**
	 * The length of this array sets the number of pages and dots and which page counts as the
	 * last.
	 */
	private static final int GUIDE_LAYOUTS[] = new int[]{R.layout.layout_guide0, R.layout.layout_guide1, R.layout.layout_guide2};

	private ViewPager viewPager;
	private List<View> pageViews;
	private GuideViewPagerAdapter pagerAdapter;
	private ImageView[] dotViews;
	/**
	 * Index of the selected dot, also read by the scroll-state listener to decide on the enter
	 * button.
	 */
	private int currentIndex;
	private Button enterButton;
	@Override
	public View createContentView() {

		return null;
	}

	@Override
	public void initData(Context context) {

	}

	@Override
	public void initArguments(Bundle bundle) {
		pageViews = new ArrayList<View>();
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	public int getContentLayoutId() {
		return 0;
	}

	@Override
	public void initView(View rootView) {
		this.viewPager = (ViewPager) this.findViewById(R.id.guide_ViewPager);

		View view;
		for (int i = 0; i < GUIDE_LAYOUTS.length; i++) {
			// Pages are inflated with no parent, and the pager adapter adds them to the container
			// later.
			view = LayoutInflater.from(this).inflate(GUIDE_LAYOUTS[i], null);
			if (i == GUIDE_LAYOUTS.length - 1) {
				// On the last iteration the enter button is found and tagged "enter", the tag
				// widgetClick checks for.
				enterButton= (Button) rootView.findViewById(R.id.btn_enter);
				enterButton.setTag("enter");
				enterButton.setOnClickListener(this);
			}

			this.pageViews.add(view);
		}

		this.pagerAdapter = new GuideViewPagerAdapter(this.pageViews);
		this.viewPager.setAdapter(this.pagerAdapter);
		this.viewPager.addOnPageChangeListener(new GuidePageChangeListener());

		this.initDots();

	}

	private void initDots() {
		// Expects dot_Layout to have at least as many children as there are pages; each dot is
		// tagged with its index and the first starts selected.
		LinearLayout linearLayout = (LinearLayout)this.findViewById(R.id.dot_Layout);
		this.dotViews = new ImageView[GUIDE_LAYOUTS.length];
		for(int i = 0;i < GUIDE_LAYOUTS.length;i++)
		{
			this.dotViews[i] = (ImageView)linearLayout.getChildAt(i);
			this.dotViews[i].setSelected(false);
			this.dotViews[i].setOnClickListener(this);
			this.dotViews[i].setTag(i);
		}

		this.currentIndex = 0;
		this.dotViews[this.currentIndex].setSelected(true);
	}

	private void selectDot(int position)
	{
		if((position >= 0) && (position <= GUIDE_LAYOUTS.length))
		{
			if(this.currentIndex == position)
				return;
			this.dotViews[position].setSelected(true);
			this.dotViews[this.currentIndex].setSelected(false);
			this.currentIndex = position;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back moves the whole task to the background and returns true so the default handling
			// does not run.
			this.moveTaskToBack(false);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void finishGuide() {
		// Records the version name before opening MainActivity, and finish then removes the guide
		// from the back stack.
		String version = AppInfoUtil.getVersionName(SCApplication.getSharedApp());
		PrefUtils.putString2(SCApplication.getSharedApp(),
				"kFirstUseAppVersion", version);

		//打开主界面
		this.openActivity(MainActivity.class);
		this.finish();
	}

	@Override
	public void widgetClick(View v) {
		if (v.getTag().equals("enter")) {
			finishGuide();
		}
	}

	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				enterButton.setVisibility(View.INVISIBLE);
			} else if (state == ViewPager.SCROLL_STATE_IDLE && currentIndex == GUIDE_LAYOUTS.length - 1) {
				enterButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int page) {
			if(page == GUIDE_LAYOUTS.length - 1)
			{
				enterButton.setVisibility(View.VISIBLE);
			}
			else
			{
				enterButton.setVisibility(View.GONE);
			}

			selectDot(page);
		}
	}

	/**
	 * All page views are built up front and reused. instantiateItem adds the stored view and
	 * returns it as the page key, destroyItem removes it, and isViewFromObject compares by
	 * identity.
	 */
	public class GuideViewPagerAdapter extends PagerAdapter {

		private List<View> pages;

		public GuideViewPagerAdapter(List<View> pages) {
			this.pages = pages;
		}

		@Override
		public void destroyItem(ViewGroup container, int arg1,
								Object object) {
			container.removeView(this.pages.get(arg1));
		}

		@Override
		public int getCount() {
			return this.pages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(this.pages.get(position));
			return this.pages.get(position);
		}


		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
