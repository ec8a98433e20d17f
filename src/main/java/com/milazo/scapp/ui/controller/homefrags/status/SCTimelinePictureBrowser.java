/*
 * Shows one status's pictures in a full-screen, zoomable pager, with the status text, like button
 * and comment count laid over them. initParams takes the status and its image list, and initView
 * binds the overlay and the counts from that status. initData builds the pager, which downloads
 * each picture to a file through Glide. It uses loadedPositions with markLoaded and markUnloaded
 * to decide when the loading indicator shows. Liking updates the shared status and its liker list
 * in place, and a result from the detail screen is merged back into it.
 */
package com.milazo.scapp.ui.controller.homefrags.status;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCComment;
import com.milazo.scapp.model.APIV2.SCJierInfo;
import com.milazo.scapp.model.APIV2.SCJierStatus;
import com.milazo.scapp.model.APIV2.SCStatusImage;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.time.ContentFormatter;
import com.milazo.scapp.ui.time.DensityUtil;
import com.milazo.scapp.ui.time.StatusBarUtil;
import com.milazo.scapp.ui.base.SCBaseSteepStatusBarActivity;
import com.milazo.scapp.ui.view.SCCustomTitleBar;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.PrefUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Full-screen pager over one status's images. The status is shared through the static
 * currentStatus; initParams reads it back from the intent when that field is null.
 */
public class SCTimelinePictureBrowser extends SCBaseSteepStatusBarActivity {

    /**
     * Static, so start, the detail screen's own static field and every instance of this browser
     * share one status object; changes made there show here and the reverse.
     */
    static SCJierStatus currentStatus;
    /**
     * Comes from currentStatus in initParams and stays null when the status has no image list.
     */
    ArrayList<SCStatusImage> images;
    RelativeLayout pictureLayout;
    LinearLayout topLayout;
    TextView descView;
    TextView praiseView;
    TextView remarksView;
    TextView praiseNumView;
    TextView remarksNumView;

    /**
     * The status and URL also go into the intent so that initParams can recover the status when
     * the static field is empty.
     */
    public static void start(Context startingActivity, SCJierStatus status, String curImageUrl) {
        Intent intent = new Intent();
        intent.setClass(startingActivity, SCTimelinePictureBrowser.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("SCTIMELINEPICTUREBROWSERKEY", status);
        bundle.putString("curImageUrl", curImageUrl);
        intent.putExtras(bundle);
        startingActivity.startActivity(intent);
        currentStatus = status;
    }

    /**
     * Copies likes, comments and liker list only when the returned status has the same id; the
     * praise view and counts are redrawn in either case.
     */
    private void refreshStatus(SCJierStatus status) {
        if (status.getStatusId() == currentStatus.getStatusId()) {
            currentStatus.setFavorites(status.getFavorites());
            currentStatus.setCommentViewList(status.getCommentViewList());
            currentStatus.setFavoriteUsers(status.getFavoriteUsers());
        }
        bindPraiseView(currentStatus, praiseView);
        refreshCounts();
    }

    /**
     * Builds a two-line title, for example on the third of five images: the formatted creation
     * time at 16dp, then "3/5" at 10dp.
     */
    private void showPageInfo(int curPos) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String postn = (curPos + 1) + "/" + images.size();
        ssb.append(ContentFormatter.formatTimestamp(currentStatus.getCreatedAt()));
        ssb.setSpan(new AbsoluteSizeSpan(16, true), 0, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        ssb.append("\n");
        // The second span starts after the newline, so only the page counter gets the smaller
        // size.
        int len2 = ssb.length();
        ssb.append(postn);
        ssb.setSpan(new AbsoluteSizeSpan(10, true), len2, ssb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        titleBar.getTitle().setGravity(Gravity.CENTER);
        titleBar.getTitle().setText(ssb);
        titleBar.getTitle().setTextColor(Color.WHITE);
        descView.setText(currentStatus.getContent());
    }

    /**
     * The title is set to allow several lines so that the two-line text from showPageInfo is not
     * cut to one.
     */
    private void initTitleBar() {
        titleBar.setLeft_button_imageId(R.mipmap.back_white);
        titleBar.setOnLeftClickListener(new SCCustomTitleBar.TitleBarLeftOnClickListener() {
            @Override
            public void onLeftClick() {
                SCTimelinePictureBrowser.this.finish();
                SCTimelinePictureBrowser.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        titleBar.getTitle().setTextAppearance(this, R.style.nomalTextStyle);
        // Back also uses a fade transition, so leaving mirrors a fade-style exit rather than the
        // default slide.
        titleBar.getTitle().setSingleLine(false);
    }

    private void initStatusBar() {
        // The status bar becomes see-through over the picture, so the top bar needs the margin set
        // below.
        cn.ycbjie.ycstatusbarlib.bar.StateAppBar.translucentStatusBar(this, true);
        StatusBarUtil.setStatusBarColor(this, this.getResources().getColor(R.color.color_333333_50), false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
        params.topMargin = StatusBarUtil.getStatusBarHeight(this);
        topLayout.setLayoutParams(params);
    }

    @Override
    public void initData(Context n) {
        initTitleBar();
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        // Converts 15dp to pixels; at density 3.0 the gap between pages is 45 px.
        viewPager.setPageMargin((int) (dm.density * 15));
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // A null entry or an empty URL adds no view and returns null for that page.
                if (images.get(position) != null && !TextUtils.isEmpty(images.get(position).getUrl())) {
                    final SubsamplingScaleImageView imageView = new SubsamplingScaleImageView(SCTimelinePictureBrowser.this);
                    imageView.setDoubleTapZoomDuration(200);
                    imageView.setOrientation(SubsamplingScaleImageView.ORIENTATION_USE_EXIF);
                    // downloadOnly yields the cached file rather than a decoded bitmap, so the
                    // subsampling view can load tiles from the file itself.
                    Glide.with(SCTimelinePictureBrowser.this)
                            .load(images.get(position).getUrl())
                            .downloadOnly((new ViewTarget<SubsamplingScaleImageView, File>(imageView) {
                                @Override
                                public void onResourceReady(final File resource, GlideAnimation<? super File> glideAnimation) {
                                    // The whole bitmap is decoded here only to work out the fit
                                    // scale. The maximum zoom is that scale plus 2, so a fit of
                                    // 0.5 allows zoom up to 2.5, and the view opens at the fit
                                    // scale.
                                    Bitmap bitmap = BitmapFactory.decodeFile(resource.getAbsolutePath());
                                    float minScaleScope = DensityUtil.getFitScale(SCTimelinePictureBrowser.this, bitmap);
                                    imageView.setMaxScale(minScaleScope + 2);
                                    imageView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(minScaleScope, new PointF(0, 0), 0));
                                    // Only the page on screen hides the spinner; a neighbouring
                                    // page finishing in the background must not hide it for a page
                                    // still loading.
                                    SCTimelinePictureBrowser.this.markLoaded(position);
                                    if (position == currentPosition) {
                                        SCTimelinePictureBrowser.this.hideLoading();
                                    }
                                }

                                @Override
                                public void onLoadFailed(Exception e, Drawable drawable) {
                                    // The spinner is cleared only for the visible page, but the
                                    // load error is shown whichever page failed.
                                    super.onLoadFailed(e, drawable);
                                    if (position == currentPosition) {
                                        SCTimelinePictureBrowser.this.hideLoading();
                                    }
                                    SCTimelinePictureBrowser.this.showLoadError();
                                }
                            }));
                    container.addView(imageView);
                    return imageView;
                }
                return null;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // Keeps the view of the page now in front in currentView.
                currentView = (View) object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Clearing the mark makes the loading indicator show again if the user returns
                // before the new download finishes.
                markUnloaded(position);
                container.removeView((View) object);
            }

            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // A URL that matches no image gives -1, which falls back to the first page.
        int curPos = findCurrentPosition();
        currentPosition = curPos == -1 ? 0 : curPos;
        viewPager.setCurrentItem(currentPosition);
        viewPager.setTag(currentPosition);

        // A page counts as loaded when its slot in loadedPositions holds its own index.
        if (loadedPositions[currentPosition] != currentPosition) {
            showLoading();
        }
        // indexText shows the 1-based position, for example "1/4" on the first of four images.
        indexText.setText(currentPosition + 1 + "/" + images.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                // Uses the same slot check on every page change, showing or hiding the spinner for
                // the newly selected page.
                if (loadedPositions[arg0] != arg0) {
                    showLoading();
                } else {
                    hideLoading();
                }
                // Set after the spinner decision; the download callbacks compare their page
                // against this value.
                currentPosition = arg0;
                viewPager.setTag(arg0);

                showPageInfo(arg0);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });
        // The listener is added after setCurrentItem, so the first title and description are set
        // here by hand.
        showPageInfo(currentPosition);
    }

    @Override
    protected int findCurrentPosition() {
        // Returns the index of the first image whose URL equals curImageUrl, or -1 when none match
        // or images is null.
        int ret = -1;
        if (images != null) {
            if (images == null) {
                ret = -1;
            } else {
                for (int x = 0; x < images.size(); x++) {
                    // A null URL from the intent matches no page, so the pager opens on the first.
                    if (curImageUrl != null && curImageUrl.equals(images.get(x).getUrl())) {
                        ret = x;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public void initParams(Bundle savedInstanceState) {
        try {
            curImageUrl = this.getIntent().getStringExtra("curImageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the status in the intent when currentStatus is null, as after the process
        // was recreated. loadedPositions is created only when images is non-null, and initData
        // indexes it without a check.
        if (currentStatus == null) {
            currentStatus = this.getIntent().getParcelableExtra("SCTIMELINEPICTUREBROWSERKEY");
        }
        // Any later step that reads images must allow for null here.
        images = currentStatus.getImages();
        if (images != null) {
            loadedPositions = new int[images.size()];
            initPictures();
        }
        optionEnabled = false;
    }

    /**
     * Shows the cancel label when the status is already liked and the like label when it is not,
     * with the selected state following the same flag.
     */
    public void bindPraiseView(SCJierStatus status, TextView praiseView) {
        praiseView.setVisibility(View.VISIBLE);
        praiseView.setSelected(status.getFavorites());
        String name = status.getFavorites() ? "取消" : "赞";
        praiseView.setText(name);
        praiseView.setSelected(status.getFavorites());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sctimeline_picture_browser;
    }

    /**
     * Does nothing unless checkLogin passes. The flag sent is 1 when the status is already liked
     * and 0 otherwise.
     */
    public void togglePraise(final SCJierStatus status, final TextView txt) {
        if (!this.checkLogin()) {
            return;
        }
        if (status != null) {
            int isPOST = status.getFavorites() == true ? 1 : 0;
            api.requestV2JierStatusLike(SCTimelinePictureBrowser.this, status.getStatusId(), isPOST, new HttpCallBack() {
                public void onLikeResult(int code, String message, SCJierInfo scJierInfoResponse) {
                    // onConnectFinish below sends every response here, and this forwards it to the
                    // base callback before handling it.
                    super.onConnectFinish(code, message, scJierInfoResponse);
                    LogUtil2.e(className, "奇友圈动态点赞&取消点赞------requestV2JierStatusLike result:" + scJierInfoResponse + '\n');
                    //点赞或者取消赞成功
                    if (ErrorHandler.isSuccessCode(code)) {
                        ArrayList<SCJierInfo> scJierInfos = status.getFavoriteUsers();
                        //1.切换按钮状态
                        txt.setSelected(!txt.isSelected());
                        //2.切换点赞状态
                        status.setFavorites(!status.getFavorites());
                        String praiseNum = txt.getText().toString();
                        //3.如果是新的点赞列表将其实例化
                        if (scJierInfos == null) {
                            scJierInfos = new ArrayList<SCJierInfo>();
                            status.setFavoriteUsers(scJierInfos);
                        }
                        //4.判断当前的登录用户
                        SCUserInfo loginUserInfo = SCUserManager.getInstance().getUserInfo();

                        SCJierInfo myInfo = null;
                        //5.找到该用户在点赞列表里自己的点赞记录
                        for (int i = 0; i < scJierInfos.size(); i++) {
                            if (scJierInfos.get(i).isMySelf()) {
                                myInfo = scJierInfos.get(i);
                            }
                        }
                        // txt was flipped just above, so selected now means the status has just
                        // been liked. The user is added only if no own entry exists and a guid is
                        // known, with a default nickname when the name is empty.
                        if (txt.isSelected()) {
                            if (myInfo == null) {
                                if (loginUserInfo != null && !TextUtils.isEmpty(loginUserInfo.getGuid())) {
                                    SCJierInfo info = new SCJierInfo();
                                    info.setIdString(loginUserInfo.getGuid());
                                    info.setName(TextUtils.isEmpty(loginUserInfo.getName()) ? SCApplication.getInstance().getString(R.string.new_user_nickname) : loginUserInfo.getName());
                                    scJierInfos.add(info);
                                } else {
                                    ToastUtils.showShortToast(SCTimelinePictureBrowser.this, "登录用户或guid为空");
                                }
                            }

                        } else {
                            if (myInfo != null)
                                scJierInfos.remove(myInfo);
                        }
                        // Shows the raw list size, for example "3" for three likers. refreshCounts
                        // instead formats the number through AppUtils.formatCount.
                        txt.setText(String.valueOf(scJierInfos.size()));

                        //更新点赞界面
                        bindPraiseView(currentStatus, praiseView);
                    } else {
                        // Code 101008 gets the repeated-request message; any other failure gets
                        // the server-error message.
                        if (code == 101008) {
                            ToastUtils.showShortToast(SCTimelinePictureBrowser.this, "重复请求");
                        } else {
                            ToastUtils.showShortToast(SCTimelinePictureBrowser.this, "服务器异常");
                        }
                    }

                }

                @Override
                public void onConnectFinish(int code, String message, Object Response) {
                    // The cast throws ClassCastException if the response is not an SCJierInfo.
                    this.onLikeResult(code, message, (SCJierInfo) Response);
                }
            });

        }
    }


    @Override
    public void initView(View v) {
        // topLayout must be found before initStatusBar, which reads and changes its layout params.
        pictureLayout = (RelativeLayout) v.findViewById(R.id.rl_picture_browser);
        topLayout = (LinearLayout) v.findViewById(R.id.ll_account_topview);
        initStatusBar();
        descView = (TextView) v.findViewById(R.id.tv_image_desp);
        praiseView = (TextView) v.findViewById(R.id.tv_praise);
        remarksView = (TextView) v.findViewById(R.id.tv_remarks_btn);
        praiseNumView = (TextView) v.findViewById(R.id.tv_praise_num_btn);
        remarksNumView = (TextView) v.findViewById(R.id.tv_remarks_num_btn);

        remarksView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with request code 0, which onActivityResult matches. It
                // also sets that screen's static status and starting tab.
                Bundle bdl = new Bundle();
                bdl.putParcelable("SCJIERSTATUSPAGEDETAILKEY", currentStatus);
                Intent intent = new Intent(SCTimelinePictureBrowser.this, SCJierStatusPageDetail.class);
                intent.putExtras(bdl);
                startActivityForResult(intent,0);
                SCJierStatusPageDetail.currentStatus = currentStatus;
                SCJierStatusPageDetail.initialTab = 0;
            }
        });
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePraise(currentStatus, praiseNumView);
            }
        });
        // The praise view and counts are bound after the base view setup, from the shared
        // currentStatus.
        super.initView(v);
        bindPraiseView(currentStatus, praiseView);
        refreshCounts();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request 0 with result 2 or 3 is handled. requireNonNull throws when the returned
        // intent has no extras, and the "JierDetail" status is merged through refreshStatus.
        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    case 2:
                    case 3:
                        SCJierStatus theStatus = Objects.requireNonNull(data.getExtras()).getParcelable("JierDetail");
                        refreshStatus(theStatus);

                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When a preference records that a status was deleted, the browser closes as soon as it
        // comes back to the front.
        if (PrefUtils.getBoolean(this, "HASDEL_JIERSTATUS", false)) {
            finish();
        }
    }

    /**
     * A null liker or comment list counts as zero, so a fresh status shows 0 for both.
     */
    public void refreshCounts() {
        ArrayList<SCJierInfo> praises = currentStatus.getFavoriteUsers();
        praiseNumView.setText(AppUtils.formatCount(praises == null ? 0 : praises.size()));
        praiseNumView.setSelected(currentStatus.getFavorites());
        ArrayList<SCComment> comments = currentStatus.getCommentViewList();
        remarksNumView.setText(String.valueOf(comments == null ? 0 : comments.size()));
    }
}
