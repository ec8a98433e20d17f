/*
 * Shows the shared SelectedBitmaps.selectedPhotos as full-screen zoomable pages and lets the user
 * delete the current page or finish the selection. onCreate registers with ActivityCollector and
 * ActivityStack, publishes itself in the static instance, builds one PhotoView per selected photo
 * and opens the page given by the "ID" extra. The page listener keeps currentIndex in step with
 * the pager, so delete removes the matching entry from both selectedPhotos and pickedPhotos and
 * rebuilds the pages. The send button shows the count against ActivityStack.maxCount and, on
 * click, lets ShowAllPhotoActivity commit before closing the album screens and this one. onDestroy
 * releases SelectedBitmaps.cachedBitmaps through BitmapCache.
 */
package com.milazo.scapp.ui.controller.photosel.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.milazo.scapp.ui.controller.photosel.util.ActivityCollector;
import com.milazo.scapp.ui.controller.photosel.util.ActivityStack;
import com.milazo.scapp.ui.controller.photosel.util.BitmapCache;
import com.milazo.scapp.ui.controller.photosel.util.Photo;
import com.milazo.scapp.ui.controller.photosel.util.ResourceUtil;
import com.milazo.scapp.ui.controller.photosel.util.SelectedBitmaps;
import com.milazo.scapp.ui.controller.photosel.zoom.PhotoView;
import com.milazo.scapp.ui.controller.photosel.zoom.ViewPagerFixed;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择显示的页面
 */
public class PreviewPhotoActivity extends AppCompatActivity
{
    /**
     * Assigned in onCreate so FinishClickListener can pass this activity to ActivityCollector.
     */
    public static PreviewPhotoActivity instance = null;
    /**
     * Index of the page shown; written only by onPageSelected and used by delete.
     */
    private int currentIndex = 0;
    public List<Bitmap> bitmaps = new ArrayList<>();
    public List<String> bitmapPaths = new ArrayList<>();
    public List<String> imagePaths = new ArrayList<>();
    private ImageView backBtn;
    private Button sendButton;
    private Button delBtn;
    private ViewPagerFixed viewPager;
    private ArrayList<View> pageViews = null;
    private Intent intent;
    private Context context;
    private int startPosition;
    private PhotoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityCollector.getInstance().register(this);
        setContentView(ResourceUtil.getLayout("plugin_camera_gallery"));
        ActivityStack.activities.add(this);
        PreviewPhotoActivity.instance = this;
        context = this;
        backBtn = (ImageView)findViewById(ResourceUtil.getId("gallery_back"));
        sendButton = (Button)findViewById(ResourceUtil.getId("send_button"));
        delBtn = (Button)findViewById(ResourceUtil.getId("gallery_del"));

        backBtn.setOnClickListener(new BackClickListener());
        sendButton.setOnClickListener(new FinishClickListener());
        delBtn.setOnClickListener(new DeleteClickListener());

        intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The position extra must be a numeric string; if it is missing, Integer.parseInt throws.
        startPosition = Integer.parseInt(intent.getStringExtra("position"));

        updateSendButton();

        viewPager = (ViewPagerFixed)findViewById(ResourceUtil.getId("gallery01"));
        viewPager.setOnPageChangeListener(pageChangeListener);
        // Pages are built from the selection the post grid shows; the ID extra indexes the pager.
        for (int i = 0; i < SelectedBitmaps.selectedPhotos.size(); i++)
        {
            addPageView(SelectedBitmaps.selectedPhotos.get(i));
        }

        // With an empty selection pageViews stays null and the adapter's count is 0.
        pagerAdapter = new PhotoPagerAdapter(pageViews);

        viewPager.setAdapter(pagerAdapter);

        //获取当前显示的图片

        int currentPos = intent.getIntExtra("ID", 0);

        // Falls back to the first page when no ID extra is given.
        viewPager.setCurrentItem(currentPos);
    }



    //添加page
    private void addPageView(Photo cImage)
    {
        // Created lazily, so it stays null when there is nothing to show.
        if (pageViews == null)
        {
            pageViews = new ArrayList<>();
        }
        PhotoView imageView = new PhotoView(this);

        imageView.setBackgroundColor(0xFF000000);
        // The page image is loaded from the photo's path, not from its stored bitmap.
        BitmapCache.load(imageView, cImage.path,false, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        pageViews.add(imageView);
    }
    //刷新完成按钮
    @SuppressLint("SetTextI18n")
    public void updateSendButton()
    {
        // With three photos and a maxCount of nine the label reads the finish string followed by
        // "(3/9)"; with none the button becomes unclickable and grey.
        if (SelectedBitmaps.selectedPhotos.size() > 0)
        {
            sendButton.setText(ResourceUtil.getString("finish") + "(" + SelectedBitmaps.selectedPhotos.size()+"/"+ActivityStack.maxCount+")");
            sendButton.setPressed(true);
            sendButton.setClickable(true);
            sendButton.setTextColor(Color.WHITE);
        }
        else
        {
            sendButton.setPressed(false);
            sendButton.setClickable(false);
            sendButton.setTextColor(Color.parseColor("#E1E0DE"));
        }
    }

    private class BackClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            finish();
        }
    }

    //完成选择
    private class FinishClickListener implements  View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // These are static instances of other activities; commitSelection runs on
            // ShowAllPhotoActivity.instance before any activity is finished. Opened from the post
            // grid there is no album, and the selection is already edited in place.
            if (ShowAllPhotoActivity.instance != null) {
                ShowAllPhotoActivity.instance.commitSelection();
            }
            ActivityCollector.getInstance().finishActivity(ShowAllPhotoActivity.instance);
            ActivityCollector.getInstance().finishActivity(PhotoFileActivity.instance);
            ActivityCollector.getInstance().finishActivity(instance);
            finish();
        }
    }

    //删除已经选择好的
    private class DeleteClickListener implements View.OnClickListener
    {
        @Override
        @SuppressLint("SetTextI18n")
        public void onClick(View v)
        {

            // Deleting the last remaining page clears the whole selection, sends the
            // "data.broadcast.action" broadcast and closes the preview instead of rebuilding an
            // empty pager.
            if(pageViews == null || pageViews.size() == 1)
            {
                SelectedBitmaps.selectedPhotos.clear();
                SelectedBitmaps.pickedPhotos.clear();
                SelectedBitmaps.selectedCount = 0;

                Intent intent = new Intent("data.broadcast.action");
                sendBroadcast(intent);
                finish();
            }
            else
            {
                // remove(int) returns the removed Photo, which is then removed from pickedPhotos
                // by object, keeping both lists and selectedCount in step; with three pages and
                // page 1 showing, index 1 goes and two pages remain.
                SelectedBitmaps.pickedPhotos.remove(SelectedBitmaps.selectedPhotos.remove(currentIndex));
                SelectedBitmaps.selectedCount = SelectedBitmaps.selectedCount - 1;
                // Detaching all children lets instantiateItem add the remaining views back without
                // a parent conflict.
                viewPager.removeAllViews();
                pageViews.remove(currentIndex);
                // The adapter caches its count, so it must receive the list before
                // notifyDataSetChanged.
                pagerAdapter.setPageViews(pageViews);
                pagerAdapter.notifyDataSetChanged();
            }
            // Also runs after the last-page path, where the label shows zero selected.
            sendButton.setText(ResourceUtil.getString("finish") + "(" + SelectedBitmaps.selectedPhotos.size()+"/"+ActivityStack.maxCount+")");
        }
    }

    class PhotoPagerAdapter extends PagerAdapter
    {
        private ArrayList<View> views;
        /**
         * Cached page count; getCount returns it, so it changes only through the constructor or
         * setPageViews.
         */
        private int count;

        public PhotoPagerAdapter(ArrayList<View> views)
        {
            this.views = views;
            this.count = views == null ? 0 : views.size();
        }

        public void setPageViews(ArrayList<View> views)
        {
            this.views = views;
            this.count = views == null ? 0 : views.size();
        }

        @Override
        public int getCount()
        {
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj)
        {
            // Each page's key object is its view itself, so identity is the match.
            return view == obj;
        }

        @Override
        public void destroyItem(View container, int position, Object object)
        {
            ((ViewPagerFixed) container).removeView(views.get(position % count));
        }

        @Override
        public Object instantiateItem(View container, int position)
        {
            // An addView failure is swallowed and the view is still returned as the page key.
            try
            {
                ((ViewPagerFixed) container).addView(views.get(position % count), 0);
            }
            catch (Exception e)
            {
            }
            return views.get(position % count);
        }

        @Override
        public void finishUpdate(View container)
        {
        }
        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager drop and rebuild every page after
            // notifyDataSetChanged, which delete depends on.
            return POSITION_NONE;
        }
    }

    //页面切换监听

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
    {


        public void onPageSelected(int arg0)
        {

            // Only the selected index is tracked; scrolling progress is ignored.
            currentIndex = arg0;

        }

        public void onPageScrolled(int arg0, float arg1, int arg2)
        {
        }

        public void onPageScrollStateChanged(int arg0)
        {
        }
    };

    //返回和获取点击事件
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back closes only this preview, unlike the post screen, which exits the process.
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    //销毁缓存和清空资源
    protected void onDestroy()
    {
        super.onDestroy();
        ActivityStack.activities.remove(this);
        // Releases the shared bitmap cache each time the preview is destroyed.
        BitmapCache.release(SelectedBitmaps.cachedBitmaps,false);
    }

}
