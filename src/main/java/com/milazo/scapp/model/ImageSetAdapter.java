/*
 * Supplies a ViewPager with a fixed list of ImageViews and loads a URL into each one as its page
 * is created, using Universal Image Loader with memory and disk caching and rounded corners. Each
 * page is the ImageView itself: it is added to the container on instantiate and removed on
 * destroy.
 */
package com.milazo.scapp.model;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class ImageSetAdapter extends android.support.v4.view.PagerAdapter{
    private List<ImageView> list_img = null;
    private List<String> list_url = null;
    private DisplayImageOptions options;

    public ImageSetAdapter(List<ImageView> list_img, List<String> list_url){
        this.list_img = list_img;
        this.list_url = list_url;

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)
                // 设置下载的图片是否缓存在SD卡中
                .displayer(new RoundedBitmapDisplayer(250))
                // 设置成圆角图片
                .build();

    }
    @Override
    public int getCount() {
        return list_img == null ? 0 : list_img.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // The identity check works because instantiateItem returns the same ImageView it adds.
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(list_img.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The first and last pages wrap around. With 3 URLs and 5 views, positions 0 to 4 load
        // URLs 2, 0, 1, 2, 0, so the middle case needs list_url to hold at least list_img.size() -
        // 2 entries.
        if(position == 0){
            ImageLoader.getInstance().displayImage(list_url.get(list_url.size() - 1), list_img.get(position), options);
        } else if(position == list_img.size() - 1){
            ImageLoader.getInstance().displayImage(list_url.get(0), list_img.get(position), options);
        } else {
            ImageLoader.getInstance().displayImage(list_url.get(position - 1), list_img.get(position), options);
        }
        container.addView(list_img.get(position));
        return list_img.get(position);
    }
}
