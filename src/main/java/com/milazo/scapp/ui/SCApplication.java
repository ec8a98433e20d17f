/*
 * Sets up process-wide state once at startup. It copies server addresses and defaults from string
 * resources into static fields, opens the user database and configures the image loader. It also
 * tracks the foreground activity and listens for a local broadcast that resets the screens to
 * login. All of this is reached through static fields, so readers rely on onCreate having run,
 * which Android does before it creates any activity.
 */
package com.milazo.scapp.ui;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.milazo.scapp.R;
import com.milazo.scapp.mqtt.MQTTService;
import com.milazo.scapp.ui.controller.login.SCLoginActivity;
import com.milazo.scapp.util.DBHelper;
import com.milazo.scapp.util.LogUtil2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the server addresses (from res/values/settings.xml), the user database,
 * the image loader and the activity that is in front.
 */
public class SCApplication extends Application {
    /**
     * Set at the start of onCreate; both getSharedApp and getInstance return this same object.
     */
    private static SCApplication instance;
    private static Activity currentActivity;

    /**
     * Set when opening the writable database throws; startup then continues instead of failing,
     * and other code can read this flag.
     */
    public static boolean encryptionFailed = false;

    public static String appBaseUrl;
    public static String authUrl;
    public static String accPointsUrl;
    public static String h5Url;
    public static String baseUrl;
    public static String websiteUrl;
    public static String imageUploadUrl;
    public static String uploadConfig;
    public static String mqttUrl;
    public static String ofHost;
    public static String defaultPassword;

    private DBHelper dbHelper;

    public static Context getSharedApp() {
        return instance;
    }

    public static SCApplication getInstance() {
        return instance;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appBaseUrl = getString(R.string.settings_app_base_url);
        authUrl = getString(R.string.settings_auth_url);
        accPointsUrl = getString(R.string.settings_points_url);
        h5Url = getString(R.string.settings_h5_url);
        // baseUrl takes the same value as h5Url, and uploadConfig below takes the same value as
        // imageUploadUrl, so each pair changes together with its one setting string.
        baseUrl = h5Url;
        websiteUrl = getString(R.string.settings_website_url);
        imageUploadUrl = getString(R.string.settings_image_upload_url);
        uploadConfig = imageUploadUrl;
        mqttUrl = getString(R.string.settings_mqtt_url);
        ofHost = getString(R.string.settings_of_host);
        defaultPassword = getString(R.string.settings_default_password);

        dbHelper = new DBHelper(this);
        try {
            // Asking for the writable database now forces it to be created or opened at startup,
            // so a failure shows up here rather than on first use.
            dbHelper.getWritableDatabase();
        } catch (Exception e) {
            LogUtil2.e("SCApplication", "database: " + e);
            encryptionFailed = true;
        }

        // Every display call that passes no options of its own caches its images both in memory
        // and on disk.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build())
                .build());

        // currentActivity is set on create and on resume, so a paused or stopped activity stays
        // current until another one resumes.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                currentActivity = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                // The comparison keeps the destruction of an older activity from clearing a newer
                // one that has already resumed.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });

        // ErrorHandler.logoutAndRedirect asks for this after a forced logout
        LocalBroadcastManager.getInstance(this).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // MainActivity is brought up first with CLEAR_TOP, removing the activities above
                // it. The login screen is then started on top of it, so going back from login
                // lands on the main screen. NEW_TASK is needed because the application context
                // starts these activities.
                Intent main = new Intent(context, MainActivity.class);
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                Intent login = new Intent(context, SCLoginActivity.class);
                login.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(login);
            }
        }, new IntentFilter("PopToRootAndGotoLogin"));

        // The push service connects, and SCUserManager reconnects it on login and logout
        MQTTService.sendReconnectIntent(this);
    }
}
