/*
 * Shows a bottom-anchored share sheet as a DialogFragment and posts a web-page share to WeChat,
 * QQ, Weibo or WeChat Moments through ShareSDK. The caller stores the link, title, article id and
 * time with setShareData before the user taps a target. onAttach inflates and wires the view once,
 * onCreateView hands back that cached view, and onStart stretches the dialog window across the
 * screen bottom. Every platform reports to the single platformActionListener. On success that
 * listener may call articleShare, which asks ApiManager for points and picks the toast from the
 * server reply.
 */
package com.milazo.scapp.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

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
public class SCShareFrag extends DialogFragment {

	/**
	 * Inflated once in onAttach and returned unchanged by onCreateView. The same view also
	 * supplies the context for the articleShare request.
	 */
	private View rootView;
	/** 分享链接*/
	private String shareUrl;
	/** 分享标题*/
	private String shareTitle;
	/**
	 * Article id for the points request; when it is null, articleShare sends nothing.
	 */
	private String mNewsId;
	private int mNewsType;
	/**
	 * Passed with KEY_TIME to AppUtils.isRecent to decide whether a successful share asks the
	 * server for points.
	 */
	private String mTime;
	/**
	 * 1000 * 3600 * 24 * 31 = 2,678,400,000 ms, or 31 days; the long literal 1000L keeps this
	 * above the int limit of 2,147,483,647.
	 */
	public static final long KEY_TIME = 1000L * 3600 * 24 * 31;

	/**
	 * Set on whichever platform was tapped, so all four targets report cancel, success and failure
	 * here.
	 */
	PlatformActionListener platformActionListener = new PlatformActionListener() {
		// 分享取消的结果回调
		@Override
		public void onCancel(Platform platform, int action) {
			Toast.makeText(getActivity(), "取消分享！", Toast.LENGTH_SHORT).show();
		}

		// 分享成功的结果回调
		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> hashMap) {
			// The sheet closes before the toast or the points request below runs.
			getDialog().dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Exactly one toast follows: either the plain success toast here, or the one
					// built in articleShare's response callback.
					if (AppUtils.isRecent(KEY_TIME, mTime)) {
						articleShare(getActivity());
					} else {
						Toast.makeText(getActivity(), "分享成功！", Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}

		// 分享失败的结果回调
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			// Only the throwable's message is logged, under this class's simple name.
			LogUtil2.e(SCShareFrag.class.getSimpleName(), throwable.getMessage());
			Toast.makeText(getActivity(), "分享失败！", Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * 分享点击事件：按点击的布局选择分享平台
	 */
	private View.OnClickListener SHARE_LISTENER = new View.OnClickListener() {
		public void onClick(View v) {
            // shareParams stays null for any view id other than the four share layouts, which
            // makes the click a no-op; plat starts as WeChat but is only used when shareParams is
            // set.
            Platform.ShareParams shareParams = null;
            //实例化一个指定Platform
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
                // Every target gets the same web-page payload: the stored title and URL, the
                // share_desc string and the launcher icon as its image.
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                //指定对外连接的文字
                shareParams.setTitle(shareTitle);
                shareParams.setText(getString(R.string.share_desc));
                shareParams.setUrl(shareUrl);
                shareParams.setImageData(
                        BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher)
                );
                // The listener is attached before share() so that this call's result reaches the
                // shared callbacks.
                plat.setPlatformActionListener(platformActionListener);
                plat.share(shareParams);
            }
		}
	};

	/**
	 * 文章分享
	 */
	private void articleShare(final Context context) {
		// Without an article id there is no points request and no toast.
		if (null != mNewsId) {
			ApiManager.getInstance().articleShare(rootView.getContext(),
					mNewsId, new HttpResponseResultCallbackPoint() {
						@Override
						public void onConnectFinishParserResult(
								ResponseResult result) {
							// The base callback runs first; the toast is chosen after it.
							super.onConnectFinishParserResult(result);
							Toast toast;
							// Example: a result with isResult true and getPoints 30 shows "+30";
							// isResult true with 0 points shows the fixed +50 text; isResult false
							// still shows a plain success toast.
							if (result.isResult() && result.getPoints() > 0) {
								toast = Toast.makeText(context, "分享成功  +"
										+ result.getPoints() + "积分",
										Toast.LENGTH_SHORT);
							} else if(result.isResult()) {
								toast = Toast.makeText(context, "分享成功  +50积分",
										Toast.LENGTH_SHORT);
							}else{
								toast = Toast.makeText(context, "分享成功！",Toast.LENGTH_SHORT);
							}
							toast.show();
						}
					});
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The null check makes a repeated attach skip inflating again, re-registering the
		// listeners and re-initialising MobSDK.
		if (null == rootView) {
			rootView = LayoutInflater.from(activity).inflate(
					R.layout.fragment_share_dqg, null, false);
			TextView cancle = (TextView) rootView.findViewById(R.id.share_cancle);

			LinearLayout wechatLayout = (LinearLayout) rootView
					.findViewById(R.id.layout_share_wechat);
			LinearLayout qqLayout = (LinearLayout) rootView
					.findViewById(R.id.layout_share_qq);
			LinearLayout weiboLayout = (LinearLayout) rootView
					.findViewById(R.id.layout_share_weibo);
			LinearLayout momentsLayout = (LinearLayout) rootView
					.findViewById(R.id.layout_share_moments);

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
			// Taps on the root outside the four share layouts close the sheet, just like the
			// cancel text.
			rootView.setOnClickListener(canCle);
			// MobSDK is initialised here, before any click can call ShareSDK.getPlatform.
			MobSDK.init(activity, "YOUR_MOB_APP_KEY",
					"YOUR_MOB_APP_SECRET");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The title bar has to be removed before the dialog receives its content, which
		// DialogFragment sets after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		((ViewGroup) rootView.getParent()).removeView(rootView);
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		Window window = dialog.getWindow();
		// Width comes from the display metrics, so the window spans the full screen width; its
		// height wraps the content and it sits at the bottom with a transparent background.
		dialog.setCanceledOnTouchOutside(true);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		window.setLayout(dm.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation); // 添加动画
		window.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.color.color_00000000));
	}


	/**
	 * Call this before the user taps a target, because the click handler and the success callback
	 * read these fields; newsType is stored in mNewsType.
	 */
	public void setShareData(String shareUrl, String shareTitle,String newsId,String time, int newsType){
		this.shareUrl = shareUrl;
		this.shareTitle=shareTitle;
		mNewsId=newsId;
		mTime=time;
		mNewsType=newsType;
	}
}
