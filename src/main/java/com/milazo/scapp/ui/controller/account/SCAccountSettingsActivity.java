/*
 * Settings screen with rows for personal info, WeChat binding, password reset, video auto-play,
 * image cache clearing and logout. userInfo is loaded in initArguments and reloaded whenever
 * SCUserManager notifies this observer, which is registered in onCreate and removed in onDestroy.
 * Binding starts in bindWechat with ShareSDK authorization. The onWechatAuthorized hook then sends
 * the phone and the first WeChat entry to the server. The auto-play row opens a sub-screen for a
 * result and refreshes its label when that screen returns.
 */
package com.milazo.scapp.ui.controller.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.login.SCPasswordResetActivity;
import com.milazo.scapp.ui.view.CustomProgressDialog;
import com.milazo.scapp.ui.view.RoundImageView;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.PrefUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * 设置中心（重置密码+退出登录）
 */
public class SCAccountSettingsActivity extends SCBaseCompatActivity implements View.OnClickListener, Observer {

    private RelativeLayout accountMsgLayout;
    private RelativeLayout clearCashLayout;
    private RelativeLayout autoBroadcastLayout;
    private RelativeLayout wechatLayout;

    private TextView accountTitle;
    private TextView resetPwdTitle;
    private TextView clearCashTitle;
    private TextView autoBroadcastTitle;
    private TextView autoBroadcastDesc;
    /**
     * Used as the WeChat row's icon, and swapped between the bound and unbound logos.
     */
    private RoundImageView wechatArrow;
    private TextView wechatTitle;
    private TextView wechatDesc;

    /**
     * Created lazily on the first cache clear and reused for every later one.
     */
    private Dialog loadingDialog;


    /**
     * Maps the stored auto-play choice to a label: 0 is closed, 1 is Wi-Fi only and 2 is 4G plus
     * Wi-Fi. Any other value leaves the previous text in place. It runs from initData and again
     * after the auto-play screen returns its result.
     */
    private void showAutoPlaySetting() {

        autoBroadcastDesc.setTextSize(14);
        autoBroadcastDesc.setTextColor(getResources().getColor(R.color.color_333333_50));

        // The key is read exactly as spelled, and 0 is the default when nothing is stored.
        int autoType = PrefUtils.getInt(this, "atuo_type", 0);

        switch (autoType) {
            case 0:
                autoBroadcastDesc.setText(getString(R.string.auto_video_close));
                break;
            case 1:
                autoBroadcastDesc.setText(getString(R.string.auto_video_wifi));
                break;
            case 2:
                autoBroadcastDesc.setText(getString(R.string.auto_video_4g_wifi));
                break;

        }
    }

    //清除图片缓存
    private void clearImageCache() {

        // Taps are ignored while the dialog is showing, so a second clear cannot start on top of
        // the first.
        if (loadingDialog == null || !loadingDialog.isShowing()) {

            if (loadingDialog == null) {
                loadingDialog = CustomProgressDialog.createLoadingDialog(this,
                        getResources().getString(R.string.clear_cash_ing));
            }
            loadingDialog.show();

            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();

            // The dialog closes and the toast appears a fixed 1500 ms after both clear calls
            // return, not when some later event fires.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loadingDialog.dismiss();
                    showShortToast(getResources().getString(R.string.clear_cash_finish));
                }
            }, 1500);
        }
    }

    /**
     * Used after logout, so the screen stays up for 1800 ms while the logout toast shows.
     */
    private void finishDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finish();
            }
        }, 1800);
    }
    /**
     * Shared by the WeChat methods and reassigned in initArguments, bindPhoneWithWechat and
     * update. It may be null, and refreshWechatBinding skips the view update in that case.
     */
    private SCUserInfo userInfo;
    /**
     * Only the first WeChat entry is shown. Once bound, the row shows that nickname and is made
     * unclickable, so it can no longer start binding. The unbound branch only swaps the icon and
     * leaves the description and clickable state as they are.
     */
    private void updateWechatBindingView() {
        ArrayList<SCUserWechat> userWechats = userInfo.getUserWechatInfos();
        if(userWechats.size() > 0) {
            //已经绑定
            SCUserWechat userWechat = userWechats.get(0);
            String wxName = userWechat.getNickname();
            wechatArrow.setImageResource(R.mipmap.logo_wechat_bind);
            wechatDesc.setTextColor(getResources().getColor(R.color.color_333333_50));
            wechatDesc.setText(wxName);
            wechatDesc.setVisibility(View.VISIBLE);
            wechatLayout.setClickable(false);
        }else{
            wechatArrow.setImageResource(R.mipmap.logo_wechat_unbind);
        }
    }

    private void refreshWechatBinding() {
        if(userInfo == null)
            return;
        updateWechatBindingView();
    }

    /**
     * If the WeChat client is not installed, a long toast is shown and nothing else happens.
     * Otherwise the authorization outcome is delivered to ShareActionListener.
     */
    private void bindWechat() {
        Platform wechatPlatform = ShareSDK.getPlatform(Wechat.NAME);
        if(!wechatPlatform.isClientValid()){
            //客户端未安装
            showToast("未安装微信客户端", Toast.LENGTH_LONG);
            return;
        }
        wechatPlatform.setPlatformActionListener(new ShareActionListener());
        wechatPlatform.SSOSetting(false);
        wechatPlatform.showUser(null);
    }

    /**
     * User info is read again here rather than taken from the field's old value, and a request is
     * sent only when at least one WeChat entry exists. The message starts as the success text and
     * is replaced by ErrorHandler's message on a failure code. On success the user info is saved
     * locally.
     */
    private void bindPhoneWithWechat() {
        userInfo = SCUserManager.getInstance().getUserInfo();
        if(userInfo == null)
            return;
        ArrayList<SCUserWechat> userWechats = userInfo.getUserWechatInfos();
        if(userWechats.size() > 0){
            SCUserWechat userWechat = userWechats.get(0);
            api.userPhoneBindWechatInfo(this, userInfo.getPhone(), userWechat.getReqeustParameter(), new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult result) {
                    super.onConnectFinishParserResult(result);
                    String resultMsg = getString(R.string.tips_wechat_bind_phone_successed);
                    if(ErrorHandler.isSuccessCode(result.getCode())){
                        //绑定成功

                        SCUserManager.getInstance().saveUserInfo(userInfo, false);

                    }else{
                        resultMsg = ErrorHandler.getErrorMessageOrDefault(result.getCode(), result.getMessage());
                    }
                    showToast(resultMsg, Toast.LENGTH_LONG);
                }
            });
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    /**
     * Relies on initView having set these view fields; if it has not run, these calls throw
     * NullPointerException.
     */
    @Override
    public void initData(Context context) {

        titleBar.setTitle_text(getString(R.string.item_set));

        accountTitle.setText(getString(R.string.item_personal_msg_title));
        wechatTitle.setText(getString(R.string.wechat));
        resetPwdTitle.setText(getString(R.string.reset_password));
        autoBroadcastTitle.setText(getString(R.string.item_auto_broadcast_title));
        clearCashTitle.setText(getString(R.string.item_clear_cash_title));

        showAutoPlaySetting();
        refreshWechatBinding();
    }

    @Override
    public void initArguments(Bundle arg) {
        // The bundle is ignored; only the current user from SCUserManager is needed.
        userInfo = SCUserManager.getInstance().getUserInfo();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_activity_account_settings;
    }

    /**
     * Each row is an included layout that reuses the ids item_title, item_desc, divider_line and
     * arrow_right. Children are therefore looked up inside each row, not in the whole view. The
     * dividers of the WeChat row and the clear-cache row are hidden.
     */
    @Override
    public void initView(View view) {

        TextView logOutBtn = (TextView) view.findViewById(R.id.btn_logout);
        accountMsgLayout = (RelativeLayout) view.findViewById(R.id.rl_account_msg);
        accountTitle = (TextView) accountMsgLayout.findViewById(R.id.item_title);
        wechatLayout = (RelativeLayout)view.findViewById(R.id.settings_wechat);
        wechatArrow = (RoundImageView)wechatLayout.findViewById(R.id.arrow_right);
        wechatDesc = (TextView)wechatLayout.findViewById(R.id.item_desc);
        wechatTitle = (TextView)wechatLayout.findViewById(R.id.item_title);
        View wechatDivider = wechatLayout.findViewById(R.id.divider_line);
        wechatDivider.setVisibility(View.GONE);

        RelativeLayout resetPWDLayout = (RelativeLayout) view.findViewById(R.id.settings_resetpwd);
        resetPwdTitle = (TextView) resetPWDLayout.findViewById(R.id.item_title);

        autoBroadcastLayout = (RelativeLayout) view.findViewById(R.id.rl_auto_broadcast);
        autoBroadcastDesc = (TextView) autoBroadcastLayout.findViewById(R.id.item_desc);
        autoBroadcastDesc.setVisibility(View.VISIBLE);
        autoBroadcastTitle = (TextView) autoBroadcastLayout.findViewById(R.id.item_title);

        clearCashLayout = (RelativeLayout) view.findViewById(R.id.rl_clear_cash);
        clearCashTitle = (TextView) clearCashLayout.findViewById(R.id.item_title);
        final View clearCashDivider = clearCashLayout.findViewById(R.id.divider_line);
        clearCashDivider.setVisibility(View.GONE);

        accountMsgLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        resetPWDLayout.setOnClickListener(this);
        autoBroadcastLayout.setOnClickListener(this);
        clearCashLayout.setOnClickListener(this);
        logOutBtn.setOnClickListener(this);
    }


    @Override
    public void onWechatAuthorized() {
        super.onWechatAuthorized();
        bindPhoneWithWechat();
    }

    @Override
    public void widgetClick(View v) {
        // Only the password-reset case leaves a class here; every other case acts directly and
        // sets null, so the call after the switch opens nothing for them.
        Class activity = null;
        switch (v.getId()) {
            case R.id.rl_account_msg:
                activity = null;
                openActivity(SCPersonalInfoActivity.class);
                break;
            case R.id.settings_wechat:
                activity = null;
                bindWechat();
                break;
            case R.id.settings_resetpwd:
                activity = SCPasswordResetActivity.class;
                break;
            case R.id.rl_auto_broadcast:
                activity = null;
                Intent intent = new Intent(this, SCLimitVideoAutoBroadcastActivity.class);
                // Request code 4 is the one onActivityResult checks.
                startActivityForResult(intent, 4);
                break;
            case R.id.rl_clear_cash:
                activity = null;
                clearImageCache();
                break;
            case R.id.btn_logout:
                activity = null;
                // On confirm, the logout request is sent with a null callback, so its result is
                // not examined. The local session is cleared right away, a toast is shown, and the
                // screen finishes after a delay. The cancel button only closes the dialog.
                new android.app.AlertDialog.Builder(this).setTitle("温馨提示")
                        .setMessage("确定要退出登录")
                        .setPositiveButton("退出",
                                new android.content.DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        api.userLogout(SCAccountSettingsActivity.this, null);
                                        SCUserManager.getInstance().logout();
                                        showToast(getString(R.string.successed_logout), Toast.LENGTH_LONG);
                                        finishDelayed();
                                    }
                                }
                        ).setNegativeButton("取消",
                        null
                ).show();
                break;
        }
        if (activity != null){
            openActivity(activity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the request code and the result code must be 4; any other result leaves the label
        // unchanged.
        if(requestCode == 4 && resultCode == 4){
            showAutoPlaySetting();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From here until onDestroy, every notification from SCUserManager reaches update.
        SCUserManager.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A java.util.Observable keeps a reference to each observer, so removing this one stops
        // updates reaching a destroyed activity.
        SCUserManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The arguments are ignored, and the current user is read again from the manager.
        userInfo = SCUserManager.getInstance().getUserInfo();
        refreshWechatBinding();

    }
}
