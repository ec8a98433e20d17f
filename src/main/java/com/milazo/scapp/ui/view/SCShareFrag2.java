/*
 * Offers the same four-platform ShareSDK web-page share as a PopupWindow that the constructor
 * builds and wires completely. The caller fills in the link, title, article id, time and an
 * optional image URL through setShareData. A click builds the share parameters, and the thumbnail
 * is the launcher icon unless an image URL is set, in which case ImageLoader fetches it. Each
 * ShareSDK callback is moved onto the activity's main thread. Success dismisses the popup, which
 * triggers the dismiss listener's restoreWindowAlpha call, and may start the articleShare points
 * request.
 */
package com.milazo.scapp.ui.view;

import android.app.Activity;
import android.content.Context;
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
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallbackPoint;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.util.AppUtils;
import com.milazo.scapp.util.LogUtil2;

import java.util.HashMap;

/**
 * 分享 底部弹出设置
 */
public class SCShareFrag2 extends PopupWindow {

    /**
     * The popup's content view; it also provides the context for the articleShare request.
     */
    private View rootView;
    /**
     * 分享链接
     */
    private String shareUrl;
    /**
     * 分享标题
     */
    private String shareTitle;
    /**
     * Chooses the share image: null or empty uses the launcher icon, anything else is loaded
     * through ImageLoader.
     */
    private String imgUrl;
    /**
     * 新闻ID
     */
    private String mNewsId;
    /**
     * 新闻时间
     */
    private String mTime;
    /**
     * 31 days in milliseconds, 2,678,400,000; the long literal avoids int overflow.
     */
    public static final long KEY_TIME = 1000L * 3600 * 24 * 31;
    /**
     * Host activity, used for toasts, resources, runOnUiThread and restoring the window alpha on
     * dismiss.
     */
    private Activity mActivity;

    /**
     * weight and height go straight to setWidth and setHeight, so they take pixel sizes or
     * LayoutParams constants.
     */
    public SCShareFrag2(Activity activity, int weight, int height) {
        super();
        this.mActivity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_share_dqg, null);

        this.setContentView(rootView);
        this.setWidth(weight);
        this.setHeight(height);
        this.setAnimationStyle(R.style.dialog_animation);
        this.setBackgroundDrawable(ContextCompat.getDrawable(mActivity, R.color.color_00000000));
        // Being focusable lets the popup receive key events such as back.
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, whether it comes from the cancel text, a root tap or a
                // successful share.
                AppUtils.restoreWindowAlpha(mActivity);
            }
        });

        this.setOutsideTouchable(true);
        // 拦截窗口外的触摸事件
        this.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only ACTION_OUTSIDE is consumed (returns true) before the popup's own handling;
                // every other event returns false and goes through as usual.
                if (motionEvent.getAction() != MotionEvent.ACTION_OUTSIDE) return false;
                return true;

            }
        });
        TextView cancle = (TextView) rootView.findViewById(R.id.share_cancle);

        LinearLayout wechatLayout = (LinearLayout) rootView.findViewById(R.id.layout_share_wechat);
        LinearLayout qqLayout = (LinearLayout) rootView.findViewById(R.id.layout_share_qq);
        LinearLayout weiboLayout = (LinearLayout) rootView.findViewById(R.id.layout_share_weibo);
        LinearLayout momentsLayout = (LinearLayout) rootView.findViewById(R.id.layout_share_moments);

        qqLayout.setOnClickListener(SHARE_LISTENER);
        wechatLayout.setOnClickListener(SHARE_LISTENER);
        weiboLayout.setOnClickListener(SHARE_LISTENER);
        momentsLayout.setOnClickListener(SHARE_LISTENER);
        View.OnClickListener canCle = new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        };
        cancle.setOnClickListener(canCle);
        // A tap on the root outside the share layouts dismisses the popup, the same as the cancel
        // text.
        rootView.setOnClickListener(canCle);
        // Initialised in the constructor, so it is always done before any share click reaches
        // ShareSDK.getPlatform.
        MobSDK.init(activity, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
    }

    /*分享状态监听*/
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        // 分享取消的结果回调
        @Override
        public void onCancel(Platform platform, int action) {
            // The cancel toast is posted to the main thread, as in the other two callbacks.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "取消分享！", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // 分享成功的结果回调
        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> hashMap) {
            // The SDK callback may arrive on a worker thread, and the dismiss, toasts and the
            // network call need the main thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Dismissing first fires the dismiss listener before the result toast or
                    // request.
                    dismiss();
                    // If AppUtils.isRecent accepts mTime against KEY_TIME, the points request
                    // shows its own toast; otherwise a plain success toast appears.
                    if (AppUtils.isRecent(KEY_TIME, mTime)) {
                        articleShare(mActivity);
                    } else {
                        Toast.makeText(mActivity, "分享成功！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        // 分享失败的结果回调
        @Override
        public void onError(Platform platform, int action, Throwable throwable) {
            // The log call runs on the callback's thread; only the toast is posted.
            LogUtil2.e(SCShareFrag2.class.getSimpleName(), throwable.getMessage());
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "分享失败！", Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    /**
     * 分享点击事件：按点击的布局选择分享平台
     */
    private View.OnClickListener SHARE_LISTENER = new View.OnClickListener() {
        public void onClick(View v) {
            // For any id other than the four layouts, shareParams stays null and nothing is
            // shared.
            Platform.ShareParams shareParams = null;
            Platform plat = ShareSDK.getPlatform(Wechat.NAME);
            switch (v.getId()) {
                case R.id.layout_share_wechat:
                    shareParams = new Platform.ShareParams();
                    plat = ShareSDK.getPlatform(Wechat.NAME);
                    break;
                case R.id.layout_share_qq:
                    shareParams = new Platform.ShareParams();
                    plat = ShareSDK.getPlatform(QQ.NAME);
                    // Only QQ and Weibo get SSOSetting(true); both WeChat targets keep the
                    // platform default.
                    plat.SSOSetting(true);
                    break;
                case R.id.layout_share_weibo:
                    shareParams = new Platform.ShareParams();
                    plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    plat.SSOSetting(true);
                    break;
                case R.id.layout_share_moments:
                    shareParams = new Platform.ShareParams();
                    plat = ShareSDK.getPlatform(WechatMoments.NAME);
                    break;
                default:
                    break;
            }
            if (null != shareParams) {
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                shareParams.setTitle(shareTitle);
                shareParams.setText(mActivity.getString(R.string.share_desc));
                shareParams.setUrl(shareUrl);
                // A non-empty imgUrl is loaded synchronously with loadImageSync before share() is
                // called; an empty one falls back to the launcher icon.
                shareParams.setImageData(TextUtils.isEmpty(imgUrl) ? BitmapFactory.decodeResource(mActivity.getResources(), R.mipmap.ic_launcher) : ImageLoader.getInstance().loadImageSync(imgUrl));
                // The shared listener is attached before share() so that the outcome reaches the
                // main-thread callbacks above.
                plat.setPlatformActionListener(platformActionListener);
                plat.share(shareParams);
            }
        }
    };

    /**
     * 文章分享
     */
    private void articleShare(final Context context) {
        // When no article id was set, no points request or toast follows the success.
        if (null != mNewsId) {
            ApiManager.getInstance().articleShare(rootView.getContext(),
                    mNewsId, new HttpResponseResultCallbackPoint() {
                        @Override
                        public void onConnectFinishParserResult(
                                ResponseResult result) {
                            super.onConnectFinishParserResult(result);
                            Toast toast;
                            // Example: isResult true with 20 points shows "+20"; true with 0
                            // points shows the fixed +50 text; false shows a plain success toast.
                            if (result.isResult() && result.getPoints() > 0) {
                                toast = Toast.makeText(context, "分享成功  +"
                                        + result.getPoints() + "积分",
                                        Toast.LENGTH_SHORT);
                            } else if (result.isResult()) {
                                toast = Toast.makeText(context, "分享成功  +50积分",
                                        Toast.LENGTH_SHORT);
                            } else {
                                toast = Toast.makeText(context, "分享成功！", Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    });
        }
    }

    /**
     * Call this before showing the popup; imgUrl decides between the launcher icon and a
     * downloaded image.
     */
    public void setShareData(String shareUrl, String shareTitle, String newsId, String time, String imgUrl) {
        this.shareUrl = shareUrl;
        this.shareTitle = shareTitle;
        this.mNewsId = newsId;
        this.mTime = time;
        this.imgUrl = imgUrl;
    }
}
