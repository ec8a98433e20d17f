/*
 * Posts a single system notification that, when tapped, opens a message screen chosen by a state
 * code, and can clear the app's notifications. The constructor stores its Context in a static
 * field. The static methods clearNotification and getIntentFromState also read that field, so an
 * instance must be created before they are called. showNotification decodes a large icon and wraps
 * the intent from getIntentFromState in a PendingIntent. It then builds the notification, with a
 * channel on API 26 and up, and posts it under a fixed id.
 */
package com.milazo.scapp.ui.view;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.milazo.scapp.R;
import com.milazo.scapp.ui.MainActivity;
import com.milazo.scapp.ui.controller.account.SCInfomationMsgActivity;

/**
 * 系统通知
 */
public class NotificationsBuilderUtil {

    /**
     * Every post uses this id, so a new notification replaces the previous one instead of
     * stacking.
     */
    public int NOTIFICATION_ID = 999;
    /**
     * The same request code is used each time; with FLAG_UPDATE_CURRENT the one PendingIntent is
     * reused and its extras are replaced by those of the latest intent.
     */
    public int REQUEST_CODE = 1999;

    //系统通知
    public static final int NOTIFY_SYSTEM = 0;
    //评论
    public static final int NOTIFY_COMMENT = 1;
    //点赞
    public static final int NOTIFY_ZAN = 2;

    /**
     * Static and overwritten by each constructor call; every method uses the last Context passed
     * in.
     */
    private static Context mContext;

    /**
     * 清除所有通知
     */
    public static void clearNotification() {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService
                (Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }


    public NotificationsBuilderUtil(Context mContext) {
        NotificationsBuilderUtil.mContext = mContext;
    }

    /**
     * 点击Notification跳转
     */
    public static Intent getIntentFromState(int state) {
        // States 0 to 2 open SCInfomationMsgActivity with a page_type extra; any other value opens
        // MainActivity with an empty bundle. For example, state 2 selects MsgPageType.ZAN.
        Intent intent;
        Bundle mBundle = new Bundle();

        switch (state) {
            case NOTIFY_SYSTEM:
                intent = new Intent(mContext,
                        SCInfomationMsgActivity.class);
                mBundle.putSerializable("page_type", SCInfomationMsgActivity.MsgPageType.NOTIFY);
                break;
            case NOTIFY_COMMENT:
                intent = new Intent(mContext,
                        SCInfomationMsgActivity.class);
                mBundle.putSerializable("page_type", SCInfomationMsgActivity.MsgPageType
                        .COMMENT);
                break;
            case NOTIFY_ZAN:
                intent = new Intent(mContext,
                        SCInfomationMsgActivity.class);
                mBundle.putSerializable("page_type", SCInfomationMsgActivity.MsgPageType
                        .ZAN);
                break;
            default:
                intent = new Intent(mContext,
                        MainActivity.class);
                break;
        }

        intent.putExtras(mBundle);
        return intent;
    }


    /**
     * 显示通知栏
     */
    public int showNotification(String title, String content, int logo, int state) {
        Bitmap avatar = null;
        try {
            // Any positive logo picks ic_launcher, and zero or a negative value picks
            // logo_circle_default_2; the number itself is not passed on.
            if (logo > 0) {
                avatar = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.ic_launcher);
            } else {
                avatar = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.logo_circle_default_2);
            }
        } catch (Exception e) {
            // If decoding fails, the large icon is left null and the notification is still posted.
            avatar = null;
            e.printStackTrace();
        }

        PendingIntent contentIntent = PendingIntent.getActivity(mContext, REQUEST_CODE,
                getIntentFromState(state), PendingIntent.FLAG_UPDATE_CURRENT);

        int notifyID = NOTIFICATION_ID;
        Notification notification;
        NotificationManager mNotificationManager = (NotificationManager)
                mContext.getSystemService
                        (Context.NOTIFICATION_SERVICE);
        // API 26 and up needs a channel. Its id is the package name, and the channel is created
        // after the build but before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = mContext.getPackageName();
            notification = new Notification.Builder(mContext,
                    CHANNEL_ID)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.logo_circle_default_2)
                    .setLargeIcon(avatar)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setAutoCancel(true)
                    .build();
            NotificationChannel mChannel = new NotificationChannel(mContext.getPackageName(),
                    "示例消息", NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        } else {
            // Before API 26, priority, defaults and sound are set on the builder itself, since no
            // channel exists.
            Notification.Builder builder = new Notification.Builder(mContext)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.logo_circle_default_2)
                    .setLargeIcon(avatar)
                    .setContentIntent(contentIntent)
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setAutoCancel(true)
                    .setSound(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
            builder.setPriority(Notification.PRIORITY_HIGH);
            notification = builder.build();
        }

        mNotificationManager.notify(notifyID, notification);
        return notifyID;
    }

    /**
     * Passes logo 0, so the large icon is always logo_circle_default_2.
     */
    public void showNotification(String title, String content, int state) {
        showNotification(title, content, 0, state);
    }

}
