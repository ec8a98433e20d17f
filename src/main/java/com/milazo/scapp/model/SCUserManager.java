/*
 * Keeps the app's single current user and session token, and extends Observable so observers are
 * notified after each user save or delete. getInstance builds the singleton once and loads the
 * stored user through DBHelper. login and logout then replace that user, write or clear the token
 * and its invalid time in preferences, reset follow and refresh flags, and restart the MQTT
 * connection. Login state comes from preferences alone: isLogin is true while a token is stored
 * and the current epoch second is before its invalid time. Tokens are refreshed either
 * asynchronously or by a blocking, throttled call, and both paths end in cacheNewToken.
 */
package com.milazo.scapp.model;

import android.os.Handler;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.milazo.scapp.mqtt.MQTTService;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.network.HttpResponseResultCallback;
import com.milazo.scapp.network.ResponseResult;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.view.btn_follow.FollowAccountManager;
import com.milazo.scapp.util.DBHelper;
import com.milazo.scapp.util.LogUtil2;
import com.milazo.scapp.util.PrefUtils;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class SCUserManager extends Observable {

    public static final int MAXCOUNT = 60;
    public static final int MAXCOUNTRESEND = 300;
    private static final String TAG = "SCUserManager";
    private static final int kTokenNull = 0, kTokenValid = 1, kTokenNeedRefresh = 2, kTokenInValid = 3;
    // token刷新时间间隔，1天
    private static final long kTokenRefreshGap = 24 * 3600;
    private static SCUserManager userManager;
    private SCUserInfo mUserInfo;
    private static final String TIMEERPWDKEY = "KEY_TIMEERPWDKEY";

    // 上次刷新的时间
    private static long lastRefreshTimemillis;

    /**
     * 使用新的token替换就的token，并存表本地
     *
     * @param object
     * @throws JSONException
     */
    private void cacheNewToken(JSONObject object) throws JSONException {

        // Both keys are required. A missing token or expiryTime throws JSONException before
        // anything is stored, so the old token stays in place.
        String newToken = object.getString("token");
        long newExpiryTime = object.getLong("expiryTime");
        saveZhicheToken(newToken, newExpiryTime);
        LogUtil2.e(TAG, "new token cached!");
    }

    public static SCUserManager getInstance() {

        // Double-checked creation runs loadUserInfo once, right after construction, so the first
        // caller performs the database read.
        if (userManager == null) {
            synchronized (SCUserManager.class) {
                if (userManager == null) {
                    userManager = new SCUserManager();
                    userManager.loadUserInfo();
                }
            }
        }

        return userManager;
    }

    private String getOtherAuthTimerKey(String key) {
        return key + TIMEERPWDKEY;
    }

    private int getTokenStatus() {
        Boolean validToken = !TextUtils.isEmpty(getZhicheToken());
        if (validToken) {

            final long currentTimems = getSecondTimeinterval();
            // With no stored invalid time, the default is now plus 60, so the token counts as
            // valid. Example: an invalid time of 1000 with current second 1000 gives
            // kTokenInValid, while 999 gives kTokenValid. After logout the token is empty, so
            // kTokenNull is returned before the -1 time is read.
            if (currentTimems >= PrefUtils.getLong(SCApplication.getSharedApp(), "zhicheTokenInvalidTime", currentTimems + 60))
                return kTokenInValid;

            return kTokenValid;
        } else {
            return kTokenNull;
        }
    }

    private void reConnectMqtt() {
        MQTTService.sendStopIntent(SCApplication.getSharedApp());

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. The reconnect is sent 500 ms after the stop.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                MQTTService.sendReconnectIntent(SCApplication.getSharedApp());
            }
        }, 500);
    }

    public int deltaSecWithLastAuthTime() {
        // A missing key reads as 0, so before any saveAuthTime the result is the full current
        // epoch second count. The long difference is cast to int.
        long lastAuthTime = PrefUtils.getLong(SCApplication.getSharedApp(), getAuthTimerKey(), 0);

        return (int) (this.getSecondTimeinterval() - lastAuthTime);
    }

    /**
     * 按指定手机号对应的key计算距上次验证的秒数
     */
    public int deltaSecWithLastAuthTime(String phone) {
        String key = getOtherAuthTimerKey(phone);

        long lastAuthTime = PrefUtils.getLong(SCApplication.getSharedApp(), key, 0);

        return (int) (this.getSecondTimeinterval() - lastAuthTime);
    }

    /**
     * Uses the current user's phone when there is one, so each phone gets its own timer; with no
     * user or no phone, all callers share the bare key. The key changes as soon as login or
     * setTempUserLoginPhone sets a phone.
     */
    public String getAuthTimerKey() {
        if (mUserInfo != null && !TextUtils.isEmpty(mUserInfo.getPhone())) {
            return mUserInfo.getPhone() + TIMEERPWDKEY;
        }

        return TIMEERPWDKEY;
    }

    public long getSecondTimeinterval() {
        return System.currentTimeMillis() / 1000;
    }

    public SCUserInfo getUserInfo() {
        return mUserInfo;
    }

    public String getZhicheToken() {

        return PrefUtils.getString(SCApplication.getSharedApp(), "zhicheToken", null);
    }

    public Boolean isLogin() {

        return getTokenStatus() == kTokenValid;
    }

    protected void loadUserInfo() {
        mUserInfo = SCApplication.getInstance().getDbHelper().getUserInfo();
    }

    public void login(SCUserInfo userInfo) {

        // The password is cleared on the in-memory object before it is saved and observers are
        // notified. The token saved next comes from the same object, so that object must carry
        // token and expiryTime.
        mUserInfo = userInfo;
        mUserInfo.setPassword(null);
        saveUserInfo(true);
        saveZhicheToken(userInfo.getToken(), userInfo.getExpiryTime());
        // clear care info
        FollowAccountManager.getInstance().clearFollowAccountNames();
        PrefUtils.putBoolean2(SCApplication.getSharedApp(), "refresh_news", true);
        PrefUtils.putBoolean2(SCApplication.getSharedApp(), "refresh_jier_status", true);

        reConnectMqtt();

    }

    public void logout() {

        // The last phone is kept in preferences under currentUserKey. The WeChat JSON is cleared
        // on the old object, so any other holder of that reference sees it cleared too.
        if (mUserInfo != null) {
            String phone = mUserInfo.getPhone();
            if (!TextUtils.isEmpty(phone)) {
                // 若phone不为空，则保存此变量到 用户变动的常量中
                PrefUtils.putObject(SCApplication.getSharedApp(), PrefUtils.currentUserKey, phone);
            }

            mUserInfo.setUserWechats("");
        }

        mUserInfo = null;
        // An empty token makes getTokenStatus report kTokenNull. The user row is then deleted, and
        // observers are notified with getUserInfo already returning null.
        saveZhicheToken("", -1);
        saveUserInfo(null, true);
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        platform.removeAccount(true);
        PrefUtils.clearFollow(SCApplication.getSharedApp());
        PrefUtils.putBoolean2(SCApplication.getSharedApp(), "refresh_news", true);
        PrefUtils.putBoolean2(SCApplication.getSharedApp(), "refresh_jier_status", true);
        reConnectMqtt();
    }

    /**
     * 异步刷新token，成功后缓存新的token
     */
    public void requestRefreshToken() {
        ApiManager.getInstance().refreshZhicheToken(SCApplication.getSharedApp(), new HttpResponseResultCallback() {
            @Override
            public void onConnectFinishParserResult(ResponseResult result) {
                super.onConnectFinishParserResult(result);
                // Responses without a business object are ignored, and the current token is left
                // as is.
                if (TextUtils.isEmpty(result.getBusinessObj()))
                    return;

                try {
                    JSONObject object = new JSONObject(result.getBusinessObj());
                    cacheNewToken(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 线程同步方法，此方法会阻塞程序，不能再UI线程中执行
     */
    public int requestRefreshTokenInSync() {
        // Locking the instance makes concurrent callers wait, so one network refresh runs at a
        // time and the callers behind it hit the throttle.
        synchronized (this) {
            long currentTimeMillis = System.currentTimeMillis();
            // A call within 10000 ms of the last successful refresh returns 1 without a request.
            // Example: a success at 50000 ms and a call at 58000 ms give a gap of 8000, so it
            // returns 1. The time is static and set only on success, so a failure never delays a
            // retry.
            if ((currentTimeMillis - lastRefreshTimemillis) <= 10000) {
                LogUtil2.e(TAG, "距离上次刷新token时间过短，本次不再刷新");
                return 1;
            }

            String jsonStr = ApiManager.getInstance().refreshZhicheTokenInSync();
            if (TextUtils.isEmpty(jsonStr)) {
                return 0;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // Unlike the async path, the whole response is parsed here, and the token
                    // fields are read from its businessObj object.
                    JSONObject businessObject = jsonObject.getJSONObject("businessObj");
                    cacheNewToken(businessObject);
                    lastRefreshTimemillis = System.currentTimeMillis();
                    return 1;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }

    }

    public void saveAuthTime() {
        PrefUtils.putLong2(SCApplication.getSharedApp(), getAuthTimerKey(), this.getSecondTimeinterval());
    }

    public void saveAuthTime(String phone) {
        String key = getOtherAuthTimerKey(phone);
        PrefUtils.putLong2(SCApplication.getSharedApp(), key, this.getSecondTimeinterval());
    }

    /**
     * 存储用户信息，并把信息保存到本地
     *
     * @param userInfo
     */
    public void saveUserInfo(SCUserInfo userInfo, Boolean force) {
        if (userInfo == null) {
            mUserInfo = null;
        } else {
            // SCUserInfo does not override equals, so this compares identity; in either branch
            // mUserInfo ends up as userInfo.
            if (mUserInfo == null || !mUserInfo.equals(userInfo)) {
                mUserInfo = userInfo;
            }
        }

        // A null user deletes the stored row, and any other user is written through updateUser.
        // Observers are notified on every call, even when nothing changed.
        DBHelper dbHelper = SCApplication.getInstance().getDbHelper();
        if (userInfo == null) {
            dbHelper.delUserInfo();
        } else {
            dbHelper.updateUser(userInfo);
        }

        LogUtil2.e(TAG, "notify udpate userinfo");
        this.setChanged();
        this.notifyObservers();
    }

    public void saveUserInfo(Boolean force) {
        saveUserInfo(mUserInfo, force);
    }

    public void saveZhicheToken(String token, long invalidTime) {
        // invalidTime is stored as given, and getTokenStatus compares it with epoch seconds.
        PrefUtils.putString2(SCApplication.getSharedApp(), "zhicheToken", token);
        PrefUtils.putLong2(SCApplication.getSharedApp(), "zhicheTokenInvalidTime", invalidTime);
    }

    // ==================== 以下方法，用于临时用户信息存储
    public void setTempUserLoginPhone(String phone) {
        // Temporary data lives only in memory: nothing is written to the database and observers
        // are not notified. isLogin is unaffected because it reads only the stored token.
        if (mUserInfo == null) {
            mUserInfo = new SCUserInfo();
        }
        mUserInfo.setPhone(phone);
    }

    public void setTempUserWechatInfo(String userWechats) {
        if (mUserInfo == null) {
            mUserInfo = new SCUserInfo();
        }

        mUserInfo.setUserWechats(userWechats);
    }


}
