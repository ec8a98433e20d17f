/*
 * Shows a popup that shares a web page to WeChat, WeChat Moments, QQ or Weibo through ShareSDK,
 * and offers delete and report actions. The constructor inflates the layout, sends the four
 * platform rows to SHARE_LISTENER and the two extra rows to MORE_LISTENER. setShareData should run
 * before a platform is tapped, because SHARE_LISTENER builds the share from the fields it fills.
 * Results come back to platformActionListener, which posts its work to the UI thread and, for a
 * recent non-post item, calls articleShare to show the points the server grants.
 */
package com.milazo.scapp.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mob.MobSDK;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.LogUtil2;

import java.util.HashMap;

/**
 * @ClassName SCShareFrag_New
 * @Description 分享
 */
public class SCShareFrag_New extends PopupWindow {
    private static final String TAG = SCShareFrag_New.class.getSimpleName();

    //一个月 30天-2592000000  31天-2678400000
    public static final long KEY_TIME = 2678400000L;

    /**
     * Filled by setShareData and read when a platform is tapped or a share completes; they stay
     * null until then.
     */
    private String shareTitle, shareUrl, imgUrl,mNewsId,mTime;
    private Activity mActivity;
    private View rootView;
    /**
     * When true, a completed share only shows a toast and never reaches articleShare.
     */
    private boolean isPosts;


    /**
     * isSelf shows the delete row and isShow shows the whole extra-actions section; width and
     * height size the popup itself.
     */
    public SCShareFrag_New(Activity context, boolean isSelf, boolean isShow,int width,int height) {
        mActivity = context;
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.fragment_share_jier, null);
        setContentView(rootView);
        // 设置SelectPicPopupWindow的View
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(width);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(height);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.dialog_animation);
        // 设置透明背景
        this.setBackgroundDrawable(ContextCompat.getDrawable(mActivity,R.color.color_00000000));
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        this.setTouchable(true);
        // Every way of closing goes through dismiss, so the host window's alpha is restored after
        // cancel, share completion and the extra actions alike.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                AppUtils.restoreWindowAlpha(mActivity);
            }
        });
        // ACTION_OUTSIDE touches are reported as consumed by the interceptor; all other touches
        // return false and go through normal dispatch.
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)  {
                    return true;
                }
                return false;
            }
        });


        TextView btn_cancel = (TextView) rootView.findViewById(R.id.share_cancle);
        // One listener is shared by the cancel text and the root view, so a tap on either closes
        // the popup.
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        };
        btn_cancel.setOnClickListener(listener);
        rootView.setOnClickListener(listener);

        View wechat = rootView.findViewById(R.id.layout_share_wechat);
        View qq = rootView.findViewById(R.id.layout_share_qq);
        View weibo = rootView.findViewById(R.id.layout_share_weibo);
        View Moments = rootView.findViewById(R.id.layout_share_moments);
        // All four platform rows share one listener, which tells them apart by view id.
        qq.setOnClickListener(SHARE_LISTENER);
        wechat.setOnClickListener(SHARE_LISTENER);
        weibo.setOnClickListener(SHARE_LISTENER);
        Moments.setOnClickListener(SHARE_LISTENER);


        LinearLayout mOtherLayout = (LinearLayout) rootView.findViewById(R.id.ll_part_other);
        mOtherLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        LinearLayout deleteLayout = (LinearLayout) rootView.findViewById(R.id.layout_more_delete);
        LinearLayout reportLayout = (LinearLayout) rootView.findViewById(R.id.layout_more_report);

        deleteLayout.setVisibility(isSelf? View.VISIBLE : View.GONE);
        deleteLayout.setOnClickListener(MORE_LISTENER);
        reportLayout.setOnClickListener(MORE_LISTENER);

        //社会化分享
        MobSDK.init(context, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        this.setOutsideTouchable(true);

    }


    //活动文章分享
    private void articleShare(final Context context) {

        // Without a news id nothing is sent. The server reply picks the toast: a false result
        // still says shared, a true result with positive points shows that count, and a true
        // result with zero or fewer points shows a fixed 50-point message.
        if (mNewsId != null) {
            ApiManager.getInstance().articleShare(rootView.getContext(), mNewsId, new HttpResponseResultCallbackPoint() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {//接口请求完成后对获取的数据解析进行回调
                    super.onConnectFinishParserResult(result);
                    if (!result.isResult()) {
                        Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT).show();

                    } else if (result.isResult() && result.getPoints() > 0) {
                        Toast.makeText(context, "分享成功  +" + result.getPoints() + "积分", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "分享成功  +50积分", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }



    /**
     * Changes only the delete row after construction; the rest of the layout keeps what the
     * constructor set.
     */
    public void setIsSelf(boolean isSelf){
        LinearLayout deleteLayout = (LinearLayout) rootView.findViewById(R.id.layout_more_delete);
        deleteLayout.setVisibility(isSelf? View.VISIBLE : View.GONE);
    }


    //分享监听
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        // Each callback does its UI work through runOnUiThread, so the toasts and dismiss run on
        // the main thread.
        public void onError(Platform platform, int action, Throwable throwable) {
            // 分享失败的回调
            LogUtil2.error(TAG, throwable.getMessage());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "分享失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
        public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
            // 分享成功的回调
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                    //时间间隔在一个月内
                    if (isPosts || !AppUtils.isRecent(KEY_TIME, mTime)) {
                        Toast.makeText(mActivity, "分享成功！", Toast.LENGTH_SHORT).show();
                    } else {
                        articleShare(mActivity);
                    }
                }
            });

        }
        public void onCancel(Platform platform, int action) {
            // 分享取消的回调
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "取消分享！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    // 分享事件
    private View.OnClickListener SHARE_LISTENER = new View.OnClickListener() {
        public void onClick(View v) {
            // The platform returned here is not kept; the one actually used is fetched in the
            // switch below.
            ShareSDK.getPlatform(Wechat.NAME);
            // 分享的具体设置
            Platform.ShareParams sp = null;
            Platform wechat = null;
            // A view id that matches no case leaves sp null, and the check below returns without
            // sharing.
            switch (v.getId()) {
                case R.id.layout_share_wechat:
                    sp = new Platform.ShareParams();
                    wechat = ShareSDK.getPlatform(Wechat.NAME);
                    break;
                case R.id.layout_share_qq:
                    sp = new Platform.ShareParams();
                    wechat = ShareSDK.getPlatform(QQ.NAME);
                    // QQ and Weibo get SSOSetting(true); WeChat and Moments keep the platform
                    // default.
                    wechat.SSOSetting(true);
                    break;
                case R.id.layout_share_weibo:
                    sp = new Platform.ShareParams();
                    wechat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    wechat.SSOSetting(true);
                    break;
                case R.id.layout_share_moments:
                    sp = new Platform.ShareParams();
                    wechat = ShareSDK.getPlatform(WechatMoments.NAME);
                    break;
            }
            if (null == sp) {
                return;
            }
            // Every platform gets the same web-page payload: the stored title and URL plus the
            // fixed description string.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(shareTitle);
            sp.setText(mActivity.getString(R.string.share_desc));
            sp.setUrl(shareUrl);
            //如果图片为空则使用默认图标，否则使用图片缓存
            Bitmap bitmap;
            String url = imgUrl;
            //网页图片分享Bitmap，通过ImageLoader获取到bitmap，再返回给分享
            if (TextUtils.isEmpty(url)) {
                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher);
            } else {
                bitmap = ImageLoader.getInstance().loadImageSync(url);
            }
            sp.setImageData(bitmap);

            // The listener is attached before share so the result callbacks reach
            // platformActionListener.
            wechat.setPlatformActionListener(platformActionListener);// 设置分享事件回调
            // 执行分享
            wechat.share(sp);
        }
    };


    public interface DeleteStatusOnClickListener {
        void status_Delete();
    }

    /**
     * MORE_LISTENER calls this directly once the login check passes, so it is expected to be set
     * before the delete row is used.
     */
    private DeleteStatusOnClickListener deleteStatusClickListener;

    //设置删除分享
    public void setOnDeleteStatusClickListener(DeleteStatusOnClickListener l) {
        this.deleteStatusClickListener = l;
    }


    public interface ReportStatusOnClickListener {
        void status_Report();
    }

    /**
     * Called directly by MORE_LISTENER after a passed login check, so it is expected to be set
     * before the report row is used.
     */
    private ReportStatusOnClickListener reportStatusClickListener;

    //设置举报
    public void setOnReportStatusClickListener(ReportStatusOnClickListener l) {
        this.reportStatusClickListener = l;
    }

    private View.OnClickListener MORE_LISTENER = new View.OnClickListener() {
        // Both actions need a logged-in user; when logged out, isGoLogin opens the login screen
        // instead of calling the callback. The popup is dismissed after any click on these rows.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_more_delete:
                    if (isGoLogin()) {
                        deleteStatusClickListener.status_Delete();
                    }
                    break;
                case R.id.layout_more_report:
                    if (isGoLogin())
                    reportStatusClickListener.status_Report();
                    break;
            }
            dismiss();
        }
    };


    /**
     * Returns true when logged in; otherwise starts SCLoginActivity and returns false so the
     * caller skips its action.
     */
    protected boolean isGoLogin() {
        if (!SCUserManager.getInstance().isLogin()) {
            Intent intent = new Intent(mActivity, SCLoginActivity.class);
            mActivity.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Only stores values; nothing is sent until a platform is tapped. time is later checked by
     * AppUtils.isRecent against KEY_TIME after a successful share.
     */
    public void setShareData(boolean ispost,String url, String title, String newsId, String time, String imagePath) {
        this.isPosts = ispost;
        this.shareUrl = url;
        this.shareTitle = title;
        this.mNewsId = newsId;
        this.mTime = time;
        this.imgUrl = imagePath;
    }
}
