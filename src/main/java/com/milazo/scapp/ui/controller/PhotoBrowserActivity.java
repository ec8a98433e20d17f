/*
 * Shows a full-screen, swipeable gallery of the image URLs passed in the intent, starting at the
 * page whose URL matches curImageUrl. Each page downloads its image to a file through Glide and
 * shows it in a zoomable SubsamplingScaleImageView. pageLoadStates and cachedFiles hold one slot
 * per URL, and centerImageView shows a spinner or error icon for the selected page. initArguments
 * must run before initData, because it creates the per-page arrays that the adapter and page
 * listener index. The save button copies the current page's cached file to the gallery, asking for
 * storage permission first where needed.
 */
package com.milazo.scapp.ui.controller;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.util.ImageSaver;
import com.milazo.scapp.util.LogUtil2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * ==========================浏览图片详情页面===========================
 */
public class PhotoBrowserActivity extends SCBaseCompatActivity implements OnClickListener {
    // 当前加载图片的载体
    protected View currentView;
    // 当前缓存图片文件
    protected File currentFile;
    // 过渡图片布局
    protected ImageView centerImageView;
    protected ImageView closeView;
    /**
     * Created lazily by showLoading and reused for every later spinner.
     */
    protected ObjectAnimator rotationAnimator;
    protected TextView photoOrderText;
    protected Button saveButton;
    private SCNewsV2 newsDetail;
    /**
     * Matched against imageUrls with equals to choose the first page shown.
     */
    protected String curImageUrl = "";
    /**
     * Replaced in initArguments by the intent extra, which can be null.
     */
    private String[] imageUrls = new String[0];
    protected ViewPager pager;
    /**
     * Stays -1 until initData runs; the download callbacks compare their page with it to decide
     * whether to touch the spinner.
     */
    protected int currentIndex = -1;
    // holds the page's own index once its image is loaded, -1 otherwise
    protected int[] pageLoadStates = null;
    /**
     * One slot per URL, null until that page's download completes; onResourceReady writes by
     * index, so initArguments must presize the list. destroyItem does not clear a slot, so a
     * downloaded file stays available after its page is removed.
     */
    private List<File> cachedFiles = new ArrayList<>();
    /**
     * Reset in initArguments and set by the first save that passes the null checks in
     * downloadCurrentImage.
     */
    protected boolean downloadStarted = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_photo_browser;
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void initView(View contentView) {
        photoOrderText = (TextView) this.findViewById(R.id.photoOrderTv);
        saveButton = (Button) this.findViewById(R.id.saveTv);
        saveButton.setOnClickListener(this);
        centerImageView = (ImageView) this.findViewById(R.id.centerIv);
        closeView = (ImageView) this.findViewById(R.id.closeIv);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeView.getLayoutParams();
        // The margin is replaced only when it already reaches the status bar height; a 72 px bar
        // plus a 15 dp offset of 45 px gives 117 px.
        if (params.topMargin >= StatusBarUtil.getStatusBarHeight(this)) {
            params.topMargin = StatusBarUtil.getStatusBarHeight(this) + DensityUtil.dp2px(this, 15.0F);
        }
        closeView.setLayoutParams(params);
        closeView.setOnClickListener(this);
        pager = (ViewPager) this.findViewById(R.id.pager);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.closeIv) {
            finish();
            // Called right after finish so the fade applies to this activity's exit.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (i == R.id.saveTv) {
            saveImage();
        }
    }

    @Override
    public void initData(Context context) {
        // Converts 15 dp to pixels and truncates; at density 2.0 the gap is 30 px.
        int pageMargin = (int) (15 * getResources().getDisplayMetrics().density);
        pager.setPageMargin(pageMargin);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                markPageUnloaded(position);
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // An empty or null URL gives no view, so setPrimaryItem receives a null object and
                // clears the current view and file.
                if (imageUrls[position] == null || "".equals(imageUrls[position])) {
                    return null;
                }
                // Each page gets a new view; nothing is recycled between pages.
                final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(PhotoBrowserActivity.this);
                imageView.setDoubleTapZoomDuration(200);
                imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                // downloadOnly delivers a file rather than a bitmap, which the subsampling view
                // then decodes in tiles.
                Glide.with(PhotoBrowserActivity.this).load(imageUrls[position]).downloadOnly(new ViewTarget<SubsamplingScaleImageView, File>(imageView) {
                    @Override
                    public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                        // The file is stored before the decode check, so saving still works for a
                        // file that BitmapFactory cannot decode.
                        cachedFiles.set(position, resource);
                        // The full bitmap is decoded only to compute the starting scale and is
                        // recycled at once.
                        Bitmap bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                        if (bitmap == null) {
                            onLoadFailed(null, null);
                            return;
                        }
                        float scale = DensityUtil.getScaleForBitmap(PhotoBrowserActivity.this, bitmap);
                        bitmap.recycle();
                        // Allows zooming 2 above the fitted scale; a fitted scale of 0.5 gives a
                        // maximum of 2.5.
                        imageView.setMaxScale(2 + scale);
                        // Opens at the computed scale with center point 0,0 and orientation 0.
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(scale, new PointF(0, 0), 0));
                        markPageLoaded(position);
                        // Another page may be selected by now, and its spinner must not be hidden
                        // by this page.
                        if (position == currentIndex) {
                            hideLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        // Also reached from the decode failure above with null arguments.
                        // showLoadError runs whichever page failed.
                        super.onLoadFailed(e, errorDrawable);
                        if (position == currentIndex) {
                            hideLoading();
                        }
                        showLoadError();
                    }
                });
                container.addView(imageView);
                // The tag carries the position so setPrimaryItem can find this page's slot in
                // cachedFiles.
                imageView.setTag(position);
                return imageView;
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // currentFile is read from cachedFiles only here, so a download that finishes
                // later shows up only after setPrimaryItem runs again.
                currentView = (View) object;
                if (currentView == null) {
                    currentFile = null;
                    return;
                }
                currentFile = cachedFiles.get((int) currentView.getTag());
            }
        });
        // findCurrentPosition returns the index of curImageUrl in imageUrls, or -1 when it is absent or
        // null, and then the first page is shown. It is called twice, and both calls give the same
        // result because neither input changes in between.
        currentIndex = (findCurrentPosition() == -1) ? 0 : findCurrentPosition();
        pager.setCurrentItem(currentIndex);
        // 初始化显示加载图标
        pager.setTag(currentIndex);
        // pageLoadStates holds a page's own index only after its image is loaded, so a mismatch
        // means the first page still needs the spinner. An empty URL list has no first page to
        // check.
        if (currentIndex < pageLoadStates.length && pageLoadStates[currentIndex] != currentIndex) {
            showLoading();
        }
        // For index 2 of 5 URLs the text reads 3/5.
        photoOrderText.setText((currentIndex + 1) + "/" + imageUrls.length);
        pager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Checks the new page's state before currentIndex changes, so the spinner matches
                // the page being shown.
                if (pageLoadStates[position] != position) {
                    showLoading();
                } else {
                    hideLoading();
                }
                currentIndex = position;
                photoOrderText.setText((position + 1) + "/" + imageUrls.length);
                pager.setTag(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // Either extra may be absent. Without imageUrls the later uses of imageUrls.length would
        // fail and pageLoadStates is never created.
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        curImageUrl = getIntent().getStringExtra("curImageUrl");
        Bundle bundle = savedInstanceState;
        // The bundle is the intent's extras, which every caller supplies.
        newsDetail = bundle.getParcelable("NewsDetail");
        LogUtil2.e(className, "curImageUrl=" + curImageUrl + "\n" + "imgUrls=" + imageUrls);
        if (imageUrls != null) {
            // Every slot starts at -1, which matches no index, so each page starts out as not
            // loaded.
            pageLoadStates = new int[imageUrls.length];
            resetPageStates();
        }
        if (imageUrls != null) {
            for (int i = 0; i < imageUrls.length; i++) {
                cachedFiles.add(null);
            }
        }
        downloadStarted = false;
    }

    /**
     * Storing the page's own index lets callers test loaded pages with pageLoadStates[p] == p.
     */
    protected void markPageLoaded(int position) {
        pageLoadStates[position] = position;
    }

    protected void markPageUnloaded(int position) {
        pageLoadStates[position] = -1;
    }

    /**
     * cancel leaves the icon at whatever angle it had reached, so the rotation is put back to 0.
     */
    private void stopLoadingAnimation() {
        if (rotationAnimator != null) {
            rotationAnimator.cancel();
            centerImageView.setRotation(0);
        }
    }

    @Override
    protected void onDestroy() {
        stopLoadingAnimation();
        // The views, files and pager references are dropped before the base class finishes
        // destruction.
        cachedFiles.clear();
        currentView = null;
        currentFile = null;
        if (pager != null) {
            pager.removeAllViews();
            pager = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 is the one saveImage uses. Only one permission is requested, so
        // grantResults[0] holds its result. A grant continues straight into the download.
        if (requestCode == 1) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadCurrentImage();
            } else {
                showShortToast("保存图片需要访问存储空间权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Returns the first match, so with duplicate URLs the earliest page wins. Null entries in
     * imageUrls never match because equals is called on curImageUrl.
     */
    protected int findCurrentPosition() {
        if (imageUrls != null) {
            if (curImageUrl == null) {
                return -1;
            }
            for (int i = 0; i < imageUrls.length; i++) {
                if (curImageUrl.equals(imageUrls[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void saveImage() {
        // Before Android M, storage permission is granted at install, so no runtime check is made.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M
                && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return;
        }
        downloadCurrentImage();
    }

    protected void showLoading() {
        centerImageView.setVisibility(View.VISIBLE);
        centerImageView.setImageResource(R.drawable.loading);
        // One animator is created the first time and reused after that. stopLoadingAnimation cancels it and
        // resets the rotation so each start begins at 0 degrees.
        if (rotationAnimator == null) {
            rotationAnimator = ObjectAnimator.ofFloat(centerImageView, "rotation", 0, 360);
            rotationAnimator.setDuration(2 * 1000);
            rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            // Auto-cancel stops other animators on the same target and property when this one
            // starts.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
                rotationAnimator.setAutoCancel(true);
            }
        }
        rotationAnimator.start();
    }

    protected void hideLoading() {
        stopLoadingAnimation();
        centerImageView.setVisibility(View.GONE);
    }

    /**
     * The error icon stays visible until the next showLoading or hideLoading call.
     */
    protected void showLoadError() {
        stopLoadingAnimation();
        centerImageView.setImageResource(R.drawable.load_error);
        centerImageView.setVisibility(View.VISIBLE);
    }

    protected void resetPageStates() {
        for (int i = 0; i < pageLoadStates.length; i++) {
            pageLoadStates[i] = -1;
        }
    }

    protected void downloadCurrentImage() {
        // currentView is null when the primary page had an empty URL. currentFile is null until
        // that page's download has finished.
        if ((SubsamplingScaleImageView) currentView == null) {
            return;
        }
        if (currentFile == null) {
            return;
        }
        if (!downloadStarted) {
            downloadStarted = true;
        }
        showToast("开始下载", Toast.LENGTH_LONG);
        // Results are posted through runOnUiThread so the toasts are shown on the main thread,
        // whichever thread ImageSaver reports from.
        ImageSaver.saveImageToGallery(this, currentFile, new ImageSaver.SaveCallback() {

            @Override
            public void onSaveSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("保存成功", Toast.LENGTH_LONG);
                    }
                });
            }

            @Override
            public void onSaveFailure() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("保存失败", Toast.LENGTH_LONG);
                    }
                });
            }
        });
    }

}
