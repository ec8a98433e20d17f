/*
 * Shows which phone number and WeChat account are tied to the current user and starts the flows
 * that change them. The activity observes SCUserManager from initArguments until onDestroy. Each
 * change re-reads the user info and redraws both rows, so the view follows saves made here or on
 * other screens. Tapping the phone row opens the account check for a phone change. Tapping the
 * WeChat row either opens the unbinding screen or starts WeChat authorization through ShareSDK,
 * after which onWechatAuthorized sends the binding request.
 */
package com.milazo.scapp.ui.controller.account.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserInfo;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.model.SCUserWechat;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.util.ErrorHandler;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class SCBindingAccountActivity extends SCBaseCompatActivity implements Observer {

    private RelativeLayout phoneLayout;
    private TextView phoneTitle;
    private TextView phoneDesc;

    private RelativeLayout wechatLayout;
    private TextView wechatTitle;
    private TextView wechatDesc;

    private SCUserInfo userInfo;

    /**
     * Set only by refreshWechatInfo and read in widgetClick to choose between unbinding and
     * authorizing.
     */
    private boolean wechatBound = false;

    private void refreshBindingInfo() {
        // Without user info both rows keep their layout text.
        if (userInfo == null) {
            return;
        }
        phoneDesc.setText(userInfo.getEncryptionPhone());
        refreshWechatInfo();
    }

    private void refreshWechatInfo() {
        // Only the first WeChat entry is shown, even if the list holds more than one.
        ArrayList<SCUserWechat> wechatInfos = userInfo.getUserWechatInfos();
        if (wechatInfos.size() > 0) {
            wechatBound = true;
            wechatDesc.setVisibility(View.VISIBLE);
            SCUserWechat wechatInfo = wechatInfos.get(0);
            wechatDesc.setText(wechatInfo.getNickname());
        } else {
            wechatBound = false;
            // Both branches keep the description visible; the unbound case shows a fixed label.
            wechatDesc.setVisibility(View.VISIBLE);
            wechatDesc.setText("未绑定");
        }
    }

    private void authorizeWechat() {
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        // Without an installed WeChat client a toast is shown and no authorization starts.
        if (!wechat.isClientValid()) {
            showToast("未安装微信客户端", 1);
            return;
        }
        wechat.setPlatformActionListener(new ShareActionListener());
        wechat.SSOSetting(false);
        wechat.showUser(null);
    }

    private void bindPhoneWithWechat() {
        // Re-reads the user so the request uses the manager's current data rather than the copy
        // this activity holds.
        userInfo = SCUserManager.getInstance().getUserInfo();
        if (null == userInfo) {
            return;
        }
        ArrayList<SCUserWechat> wechatInfos = userInfo.getUserWechatInfos();
        // With no WeChat entry nothing is sent and no toast appears.
        if (wechatInfos.size() > 0) {
            SCUserWechat wechatInfo = wechatInfos.get(0);
            api.userPhoneBindWechatInfo(this, userInfo.getPhone(), wechatInfo.getReqeustParameter(), new HttpResponseResultCallback() {
                @Override
                public void onConnectFinishParserResult(ResponseResult resultObj) {
                    super.onConnectFinishParserResult(resultObj);
                    String message = getString(R.string.tips_wechat_bind_phone_successed);
                    // On success the same user object is saved through SCUserManager and the
                    // success text is shown. Otherwise the toast shows the error text for the code
                    // or the server message.
                    if (ErrorHandler.isSuccessCode(resultObj.getCode())) {
                        SCUserManager.getInstance().saveUserInfo(userInfo, false);
                    } else {
                        message = ErrorHandler.getErrorMessageOrDefault(resultObj.getCode(), resultObj.getMessage());
                    }
                    showToast(message, 1);
                }
            });
        }
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context mContext) {
        // Relies on the row views that initView has already bound.
        titleBar.setTitle_text(getString(R.string.account_account_bind));
        phoneTitle.setText(getString(R.string.account_phone));
        wechatTitle.setText(getString(R.string.wechat));
        refreshBindingInfo();
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {
        // Paired with deleteObserver in onDestroy. Without that removal, the Observable would keep
        // a reference to the finished activity and keep calling update.
        SCUserManager.getInstance().addObserver(this);
        userInfo = SCUserManager.getInstance().getUserInfo();
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_account_binding;
    }

    @Override
    public void initView(View view) {
        phoneLayout = (RelativeLayout) view.findViewById(R.id.rl_binding_phone);
        phoneTitle = (TextView) phoneLayout.findViewById(R.id.item_title);
        phoneTitle.setTextColor(getResources().getColor(R.color.color_666666));
        phoneDesc = (TextView) phoneLayout.findViewById(R.id.item_desc);
        wechatLayout = (RelativeLayout) view.findViewById(R.id.rl_binding_weixin);
        wechatTitle = (TextView) wechatLayout.findViewById(R.id.item_title);
        wechatTitle.setTextColor(getResources().getColor(R.color.color_666666));
        wechatDesc = (TextView) wechatLayout.findViewById(R.id.item_desc);
        // Only the WeChat row hides its divider line.
        wechatLayout.findViewById(R.id.divider_line).setVisibility(View.GONE);
        phoneLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
    }

    @Override
    public void onWechatAuthorized() {
        super.onWechatAuthorized();
        // Runs the binding request once the base class reports WeChat authorization.
        bindPhoneWithWechat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SCUserManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The pushed argument is ignored; the manager is asked again for its current user.
        userInfo = SCUserManager.getInstance().getUserInfo();
        refreshBindingInfo();
    }

    @Override
    public void widgetClick(View view) {
        switch (view.getId()) {
            case R.id.rl_binding_phone:
                // Opens the check screen in TYPE_PHONE mode, which asks for the current number
                // first.
                SCCheckAccountActivity.start(this, SCCheckAccountActivity.CheckType.TYPE_PHONE);
                break;
            case R.id.rl_binding_weixin:
                if (wechatBound) {
                    // Passes the nickname currently shown, which is the first WeChat entry's
                    // nickname when bound, under the key "nicknamewechat".
                    startActivity(new Intent(SCBindingAccountActivity.this, SCUnBindingWXActivity.class)
                            .putExtra("nicknamewechat", wechatDesc.getText().toString()));
                } else {
                    authorizeWechat();

                }
                break;
            default:
                break;
        }
    }
}
