/*
 * Shows the splash layout, waits 1.5 seconds, then opens the main screen and finishes. If the
 * launch intent carries a URI, it also opens the article, image set or status page that the URI
 * names. initData posts message 20 to splashHandler with a 1500 ms delay, and handling that
 * message calls openMainAndLaunchTarget and then finish. If the database encryption flag is set, a
 * dialog is shown instead, and its OK button ends the process. onCreate drops a launcher relaunch
 * when this activity is not the root of its task.
 */
package com.milazo.scapp.ui.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.milazo.scapp.R;
import com.milazo.scapp.model.APIV2.SCNewsV2;
import com.milazo.scapp.network.HttpCallBack;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.SCApplication;
import com.milazo.scapp.ui.base.SCBaseCompatActivity;
import com.milazo.scapp.ui.controller.homefrags.SCArticleActivity;
import com.milazo.scapp.ui.controller.homefrags.SCImageSetActivity;
import com.milazo.scapp.ui.controller.homefrags.status.SCJierStatusPageDetail;
import com.milazo.scapp.ui.view.CustomDialog;
import com.milazo.scapp.util.ErrorHandler;
import com.milazo.scapp.util.LogUtil2;

/**
 * ClassName: SplashActivity
 *
 * @Description: 闪屏页面
 */
public class SplashActivity extends SCBaseCompatActivity {

    /**
     * Created in initData and bound to the Looper of the thread that calls it. onCreate and
     * onDestroy remove its pending message and set it back to null.
     */
    private Handler splashHandler;

    /**
     * MainActivity is opened first, so any detail screen opened afterwards sits above it. Routing
     * matches substrings of the URI path, and "article" or "imageset" is checked before
     * "statusdetail". For example, /app/article?news=42 requests news 42. A missing query value or
     * any other path opens nothing more.
     */
    private void openMainAndLaunchTarget() {
        openActivity(MainActivity.class);
        // 处理启动 Intent 中携带的 uri
        if(getIntent() != null && getIntent().getData() != null){
            Uri uri = getIntent().getData();
            LogUtil2.debug(className, "host = " + uri.getHost() + " path = " + uri.getPath() + " query = " + uri.getQuery());
            String path = uri.getPath();
            if(!TextUtils.isEmpty(path)){
                if(path.contains("article") || path.contains("imageset")){
                    String newsId = uri.getQueryParameter("news");
                    if(newsId != null){
                        // The detail screen is chosen only after the request returns. News types 0
                        // and 2 open the article screen and type 1 opens the image set. Any other
                        // type, a null result or an empty news id opens nothing. A failure shows
                        // resultMsg only when it is not empty.
                        api.requestV2NewDetail(this, newsId, new HttpCallBack() {
                            public void onNewsDetailFinish(int connectResult, String resultMsg, SCNewsV2 scNews) {
                                super.onConnectFinish(connectResult, resultMsg, scNews);
                                if(ErrorHandler.isSuccessCode(connectResult)){
                                    if(scNews != null && !TextUtils.isEmpty(scNews.getNewsId())){
                                        if(scNews.getNewsType() == 0 || scNews.getNewsType() == 2){
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("NewsDetail", scNews);
                                            openActivity(SCArticleActivity.class, bundle);
                                        }else if(scNews.getNewsType() == 1){
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("NewsDetail", scNews);
                                            openActivity(SCImageSetActivity.class, bundle);
                                        }
                                    }
                                }else {
                                    if(!TextUtils.isEmpty(resultMsg)){
                                        showShortToast(resultMsg);
                                    }
                                }
                            }

                            @Override
                            public void onConnectFinish(int connectResult, String resultMsg, Object result) {
                                onNewsDetailFinish(connectResult, resultMsg, (SCNewsV2) result);
                            }
                        });
                    }
                }else if(path.contains("statusdetail")){
                    String id = uri.getQueryParameter("status");
                    if(id != null){
                        SCJierStatusPageDetail.startById(this, id);
                    }
                }
            }
        }
    }

    //数据库加密失败时提示并直接退出应用
    private void showDatabaseErrorDialog() {
        final CustomDialog dialog = new CustomDialog(this,
                getString(R.string.database_encrypt_fail_title),
                getString(R.string.database_encrypt_fail_des),
                getString(R.string.dialog_cancel),
                getString(R.string.dialog_ok),
                false, true, false, true, false ,false);
        // Only the OK listener is set here. It dismisses the dialog and then kills the current
        // process, so the app ends instead of going on to the main screen.
        dialog.setOkListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                android.os.Process.killProcess(android.os.Process.myPid());

            }
        });
        dialog.show();
    }

    @Override
    public View createContentView() {
        return null;
    }

    @Override
    public void initData(Context context) {

        // Returning here posts no message, so the splash stays up until the dialog ends the
        // process.
        if(SCApplication.encryptionFailed){
            //数据库加密失败
            showDatabaseErrorDialog();
            return;
        }

        // The existing handler is reused if initData runs again, but every run posts one more
        // message, so openMainAndLaunchTarget can run more than once.
        if(splashHandler == null) {
            splashHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Only what == 20 is acted on; any other message is passed to the superclass
                    // and otherwise ignored.
                    switch (msg.what) {
                        case 20:
                            openMainAndLaunchTarget();
                            finish();
                            break;
                    }
                }
            };
        }
        splashHandler.sendEmptyMessageDelayed(20, 1500);
    }

    @Override
    public void initArguments(Bundle savedInstanceState) {

    }

    @Override
    public int getLayoutId() {
        // The splash supplies a full layout id and returns 0 from getContentLayoutId, the reverse
        // of the account screens in this document.
        return R.layout.activity_splash;
    }

    @Override
    public int getContentLayoutId() {
        return 0;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止侧滑
        setSwipeEnabled(false);

        // When this activity is not its task's root and was started by the launcher's MAIN intent,
        // it removes any pending message and finishes at once. Neither the main screen nor a URI
        // target is then opened from this instance.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
                        Intent.ACTION_MAIN.equals(action)) {

                    if (splashHandler != null) {
                        splashHandler.removeMessages(20);
                        splashHandler = null;
                    }

                    finish();
                    return;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops a pending message 20 from running openMainAndLaunchTarget after the activity is gone.
        if(splashHandler != null){
            splashHandler.removeMessages(20);
            splashHandler = null;
        }

    }
}
