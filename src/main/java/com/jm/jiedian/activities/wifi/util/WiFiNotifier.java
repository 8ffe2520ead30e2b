/*
 * Posts status-bar notifications for the wifi feature. One tells the user a connectable network
 * was matched and opens ToWifiMainActivity; the other confirms a connection and opens
 * HomeActivity. Both go through showNotification, which builds an auto-cancelling notification
 * titled with the app name and plays the default sound.
 */
package com.jm.jiedian.activities.wifi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.wifi.ToWifiMainActivity;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

/**
 * wifi notify manager
 */

public class WiFiNotifier {
    /**
     * 通知栏
     */
    public static void showMatchedNotification(Context context, String message) {
        // Each kind has its own request code and notification id (10086/1024 here, 10087/1025 for
        // the connected one). The two never replace each other, but a repeated call replaces the
        // earlier notification of the same kind.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 10086,
                new Intent(context, ToWifiMainActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        if (TextUtils.isEmpty(message)) {
            message = "已匹配到可连接WiFi，请打开【星充】连接优质热点>>";
        }
        showNotification(context, message, contentIntent, 1024);
        // After each post, the show time in epoch milliseconds is recorded in the "user"
        // preferences.
        Long currentTime = System.currentTimeMillis();

        SharedPreferencesHelper.getInstance().put("user", "KEY_WIFI_NOTIFICATION_SHOW_TIME", currentTime);
    }


    /**
     * 通知栏,连接WiFi成功
     */
    public static void showConnectedNotification(Context context) {
        String message = "连接 WiFi 成功，点击查看附近星充>>";
        PendingIntent contentIntent = PendingIntent.getActivity(context, 10087,
                new Intent(context, HomeActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        showNotification(context, message, contentIntent, 1025);
    }

    private static void showNotification(Context context, String message, PendingIntent contentIntent, int notificationId) {
        NotificationManager mNm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        String appName = context.getString(R.string.appName);

        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setTicker(appName)
                .setWhen(System.currentTimeMillis())//通知时间
                .setContentTitle(appName)//通知栏标题
                .setContentText(message)//通知内容
                .setAutoCancel(true)
                .setContentIntent(contentIntent);//设置通知栏点击意图
        Notification notification;
        // Builder.build() exists from API 16; older devices use getNotification().
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
        } else {
            notification = builder.getNotification();
        }
        // Sound is OR-ed into defaults on the built notification rather than set on the builder.
        notification.defaults |= Notification.DEFAULT_SOUND;
        mNm.notify(notificationId, notification);
    }
}
