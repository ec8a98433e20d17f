/*
 * Abstract base activity that builds each screen from subclass hooks and adds shared helpers for
 * navigation, toasts, login checks and WeChat authorisation results. onCreate calls the hooks in a
 * fixed order: initArguments with the Intent extras, createContentView or getLayoutId for the
 * root, getContentLayoutId for an optional stub, initView, and finally initData once the progress
 * dialog exists. Activities opened through openActivity are started for a result, so result code
 * 100 set by closeWithAnimation makes each such opener finish too. ShareActionListener callbacks
 * reach messageHandler, which stores user data and calls the onWechatAuthorized or
 * onWechatAuthCancel hooks.
 */
package com.milazo.scapp.ui.base;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.milazo.scapp.R;
import com.milazo.scapp.model.SCUserManager;
import com.milazo.scapp.network.Api;
import com.milazo.scapp.network.ApiManager;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.controller.account.binding.SCCheckAccountActivity;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.ui.view.SCCustomTitleBar;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class SCBaseCompatActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    protected ProgressDialog progressDialog;
    protected Api api = ApiManager.getInstance();
    public SCCustomTitleBar titleBar;
    private ViewStub contentStub;
    private boolean lightStatusBar = true;
    private boolean noTitle = true;
    private boolean allowRotation = false;
    private View rootView = null;
    protected final String className = getClass().getSimpleName();

    /**
     * Static, so all activities share one value, and each onCreate overwrites it with the result
     * for its own window manager.
     */
    public static boolean navigationBarPresent = false;

    public long delayMillis = 1000L;

    /**
     * Compares simple class names, so any class whose simple name matches SCLoginActivity's counts
     * as the login screen. This keeps the login screen from passing result code 100 back to its
     * opener.
     */
    private boolean isLoginScreen() {
        if (getClass().getSimpleName().equals(SCLoginActivity.class.getSimpleName())) {
            return true;
        }
        return false;
    }

    /**
     * 创建根布局View，返回null时使用{@link #getLayoutId()}
     */
    public abstract View createContentView();

    /**
     * 显示错误码对应的提示
     *
     * @param code
     * @param msg
     */
    public void showErrorToast(int code, String msg) {
        showShortToast(ErrorHandler.getErrorMessageOrDefault(code, msg));
    }

    /**
     * 初始化数据
     *
     * @param activity
     */
    public abstract void initData(Context activity);

    /**
     * 参数在页面初始化之前被调用进行初始化,data从activity的Intent中传递而来
     *
     * @param data
     */
    public abstract void initArguments(Bundle data);

    /**
     * 打开指定的Activity，打开的Activity可通过{@link #finish()}返回
     *
     * @param clz
     */
    public void openActivity(Class<?> clz) {
        // Uses startActivityForResult with request code 1 rather than startActivity, so
        // onActivityResult here sees the opened screen's result code, which lets code 100 cascade.
        openActivityForResult(clz, null, 1);
    }

    /**
     * 打开指定的Activity，打开的Activity可通过{@link #finish()}返回，数据通过bundle传递
     *
     * @param clz
     * @param bundle
     */
    public void openActivity(Class<?> clz, Bundle bundle) {
        openActivityForResult(clz, bundle, 1);
    }

    /**
     * 打开指定的Activity，打开的Activity可通过{@link #finish()}返回，数据通过bundle传递，带回结果
     *
     * @param clz
     * @param bundle
     */
    public void openActivityForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * Plain startActivity, so no result comes back; with finish true the current activity closes
     * right after launching the new one.
     */
    public void openActivityMaybeFinish(Class<?> clz, boolean finish, Bundle bundle) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        if (finish) {
            finish();
        }
    }

    /**
     * Empty or null messages are dropped; option 1 centres the toast, and any other value keeps
     * the default position.
     */
    protected void showToast(String msg, int option) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        if (option == 1) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public void sendFollowBroadcast(String jierId, boolean isFollow) {
        // The explicit component limits delivery to the named receiver class in the app's package,
        // which reads the id under JIER_ID and the follow state under ISFOLLOW.
        Intent intent = new Intent("com.milazo.scapp.broadcast.FollowBroadCastReceiver");
        intent.putExtra("JIER_ID", jierId);
        intent.putExtra("ISFOLLOW", isFollow);
        intent.setComponent(new ComponentName(
                "com.milazo.scapp",
                "com.milazo.scapp.ui.view.btn_follow.FollowBroadCastReceiver"
                )
        );
        sendBroadcast(intent);
    }

    protected void showShortToast(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }

    /**
     * 初始化根布局
     *
     * @return 布局layout的id
     */
    public abstract int getLayoutId();

    public void openNewActivity(Class<?> clz) {
        openActivityMaybeFinish(clz, false, null);
    }

    public void openNewActivity(Class<?> clz, Bundle bundle) {
        openActivityMaybeFinish(clz, false, bundle);
    }

    /**
     * onCreate reads this after createContentView, so it takes effect only when set before that
     * point, for example in initArguments or createContentView.
     */
    public void setLightStatusBar(boolean isLight) {
        this.lightStatusBar = isLight;
    }

    /**
     * 获取内容布局ID
     *
     * @return
     */
    public abstract int getContentLayoutId();

    /**
     * TitleBar左侧点击时，是否结束页面，默认为true
     */
    public boolean isFinishOnLeftClick() {
        return true;
    }

    /**
     * 以动画方式关闭页面
     */
    public void closeWithAnimation() {
        // Result code 100 tells the opener, through onActivityResult, to finish as well. The login
        // screen skips it, so closing login leaves the screen below it open.
        if (!isLoginScreen()) {
            this.setResult(100);
        }
        finish();
        overridePendingTransition(0, R.anim.push_bottom_out);
    }

    /**
     * 打开MainActivity
     */
    public void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity in the
        // task and hands it this intent instead of creating a new instance; NO_ANIMATION skips the
        // transition.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    /**
     * 使不跟随系统字体大小
     * @return Resources
     */
    @Override
    public Resources getResources() {
        // Runs the same reset as BaseSwipeBackActivity.getResources on every call, so a font scale
        // of 1 applies to every resource lookup from this class and its subclasses.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        // 设置字体大小为系统默认大小
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    /**
     * 以动画方式打开登录界面
     */
    public void openLoginActivity() {
        // Started for a result like openActivity, with push_bottom_in as the entry, paired with
        // the push_bottom_out exit used by closeWithAnimation.
        openActivity(SCLoginActivity.class);
        overridePendingTransition(R.anim.push_bottom_in, android.R.anim.fade_out);
    }

    /*
    * 弹出加载对话框
    * */
    protected void showProgress() {
        // progressDialog is assigned near the end of onCreate, after initView, so a dialog is
        // there to show from initData onward.
        progressDialog.show();
    }

    /**
     * 初始化View
     *
     * @param rootView 根布局
     */
    public abstract void initView(View rootView);

    /*
    * 关闭progress进度框
    * */
    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void onWechatAuthorized() {

    }

    public void onWechatAuthCancel() {

    }

    /**
     * When the user is logged out, opens the login screen with plain startActivity and returns
     * false so the caller can stop its action.
     */
    public boolean checkLogin() {
        if (!SCUserManager.getInstance().isLogin()) {
            openNewActivity(SCLoginActivity.class);
            return false;
        }
        return true;
    }

    /**
     * Cancel only dismisses the dialog. OK dismisses it, starts SCCheckAccountActivity for the
     * password check using the application context, and finishes this activity.
     */
    public void showVerifyDialog() {
        final CustomDialog dialog = new CustomDialog(SCBaseCompatActivity.this, true,
                "请输入原手机号和密码进行验证", getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok), true, true, false, true, true, true);
                dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SCCheckAccountActivity.start(SCApplication.getSharedApp(), SCCheckAccountActivity.CheckType.TYPE_PASSWORD);
                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 is the close-chain signal: this activity finishes without animation and,
        // unless it is the login screen, passes 100 to its own opener. Example: A opens B and B
        // opens C via openActivity; when C calls closeWithAnimation, B gets 100 and finishes, then
        // A gets 100 and finishes.
        if (100 == resultCode) {
            if (!isLoginScreen()) {
                this.setResult(100);
            }
            finish();
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, since window features must be requested
        // before content is added; noTitle is true as initialised.
        if (noTitle) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        LogUtil2.e("TAG_Application", "SCBaseCompatActivity.onCreate");
        LogUtil2.e("TAG_Application", "SCActivityManager.getInstance().addActivity");
        LogUtil2.log(className, "BaseActivity-->onCreate()");

        // Arguments come first so createContentView, getLayoutId and the later hooks can depend on
        // them; getExtras may be null when the intent carried none.
        initArguments(getIntent().getExtras());

        View v = createContentView();

        // Fallback chain: a view from createContentView wins, otherwise getLayoutId is used, and a
        // layout id of 0 selects R.layout.activity_base_layout.
        if (v == null) {
            int layoutId = getLayoutId();
            if (layoutId == 0) {
                layoutId = R.layout.activity_base_layout;
            }
            v = LayoutInflater.from(this).inflate(layoutId, null);
        }
        rootView = v;

        if (lightStatusBar) {
            applyLightStatusBar();
        }
        setContentView(rootView);

        // allowRotation is false as initialised, so each screen is locked to portrait.
        if (!allowRotation) {
            // 强制竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }


        int contentLayoutId = getContentLayoutId();
        // A non-zero content layout is inflated into the v_stub_content ViewStub, so the root
        // layout must contain that stub whenever getContentLayoutId returns non-zero; a value of 0
        // skips this step.
        if (contentLayoutId != 0) {
            contentStub = (ViewStub) rootView.findViewById(R.id.v_stub_content);
            contentStub.setLayoutResource(contentLayoutId);
            contentStub.inflate();
        }

        // The title bar is optional, and layouts without cus_title_bar get no listeners. A left
        // tap first passes the large left background view to widgetClick, then finishes the
        // activity unless isFinishOnLeftClick returns false.
        titleBar = (SCCustomTitleBar) rootView.findViewById(R.id.cus_title_bar);
        if (titleBar != null) {
            titleBar.setOnLeftClickListener(new SCCustomTitleBar.TitleBarLeftOnClickListener() {
                @Override
                public void onLeftClick() {
                    onClick(titleBar.left_click_large_bg);
                    if (isFinishOnLeftClick()) {
                        finish();
                    }
                }
            });

            titleBar.setOnRightClickListener(new SCCustomTitleBar.TitleBarRightOnClickListener() {
                @Override
                public void onRightClick() {
                    onClick(titleBar.right_click_large_bg);
                }
            });
        }


        navigationBarPresent = isNavigationBarPresent(getWindowManager());

        initView(rootView);

        // Created after initView and only if still null, so a subclass may supply its own dialog
        // in initView; initData runs last, with a dialog in place.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        initData(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil2.log(className, "onDestroy()");
    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtil2.log(className, "onPause()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtil2.log(className, "onRestart()");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil2.log(className, "onResume()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtil2.log(className, "onStart()");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtil2.log(className, "onStop()");
    }

    @Override
    public void setTitle(int resId) {
        // Writes into the custom title bar rather than the window title, so the layout must
        // contain cus_title_bar.
        titleBar.setTitle_text(getString(resId));
    }

    /**
     * 点击事件处理
     *
     * @param view link {@link android.view.View.OnClickListener#onClick(View)}
     */
    public abstract void widgetClick(View view);

    /**
     * Compares the full physical display size with the size available to the app, and reads any
     * shortfall in either dimension as a navigation bar. Example: a real height of 2340 and a
     * usable height of 2208 give 132 > 0, so true; equal sizes give false.
     */
    private boolean isNavigationBarPresent(WindowManager windowManager) {
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;

        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    private void applyLightStatusBar() {
        View decorView = getWindow().getDecorView();
        // setSystemUiVisibility replaces the decor view's visibility flags with this single flag,
        // which draws dark status bar icons for a light background.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * Built with the looper of the thread constructing the activity, so handleMessage runs there
     * rather than on the listener's thread. Codes: 0 is success with the data map, 1 is an error,
     * 2 is a cancel.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 成功
                    Object[] objs = (Object[]) msg.obj;
                    // objs[1] is the map from onComplete. It is wrapped as the single element of a
                    // JSON array, e.g. {nickname=a} becomes [{"nickname":"a"}], and that string is
                    // stored as the temporary WeChat info before the hook fires.
                    HashMap<String, Object> map = (HashMap<String, Object>) objs[1];
                    JSONObject jobj = new JSONObject(map);
                    JSONArray jarr = new JSONArray();
                    jarr.put(jobj);
                    String result = jarr.toString();
                    SCUserManager.getInstance().setTempUserWechatInfo(result);
                    onWechatAuthorized();
                    break;
                case 1:
                    showToast("授权失败", 1);
                    break;
                case 2:
                    showToast("取消授权", 1);
                    onWechatAuthCancel();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run afterwards as well.
            return false;
        }
    });

    /**
     * Only callbacks whose action equals 8 are forwarded, each as one message code for
     * messageHandler; all other actions are ignored.
     */
    public class ShareActionListener implements PlatformActionListener {

        @Override
        public void onCancel(Platform platform, int action) {
            if (action == 8) {
                // 取消
                messageHandler.sendEmptyMessage(2);
            }
        }

        @Override
        public void onComplete(Platform platform, int action,
                               final HashMap<String, Object> map) {
            if (action == 8) {
                // 成功
                Message message = new Message();
                message.what = 0;
                // Sends the platform and the map together; handleMessage reads only the map at
                // index 1.
                message.obj = new Object[]{platform, map};
                messageHandler.sendMessage(message);
            }
        }

        @Override
        public void onError(Platform platform, int action,
                            Throwable throwable) {
            if (action == 8) {
                messageHandler.sendEmptyMessage(1);
            }
        }
    }
}
