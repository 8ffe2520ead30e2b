/*
 * Posts one push notification, using a channel-bound builder on Android 8.0 and later and the
 * compat builder below that. The notification manager is fetched lazily and cached. Both builders
 * set the same title, text, ticker, launcher icon, tap intent and auto-cancel. Every notification
 * uses id 1, so a new one replaces the one still showing.
 */
package com.jm.jiedian.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.jm.jiedian.R;

public class NotificationHelper extends ContextWrapper {

    /**
     * Null until the first getManager call, then reused for the life of this helper.
     */
    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    public void createChannel() {
        // The channel id must equal the one passed to Notification.Builder below. On 8.0 and
        // later, a notification posted to a channel that was never created is not shown.
        NotificationChannel channel = new NotificationChannel("com.jm.jiedian",
                "jiedian", NotificationManager.IMPORTANCE_HIGH);

        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public Notification.Builder buildChannelNotification(String title, String text,
                                                         PendingIntent pi, String ticker) {
        return new Notification.Builder(getApplicationContext(), "com.jm.jiedian")
                .setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pi)
                .setTicker(ticker)
                .setAutoCancel(true);
    }

    public NotificationCompat.Builder buildCompatNotification(String title, String text,
                                                              PendingIntent pi, String ticker) {
        // This constructor takes no channel id; it is used only below 8.0, where channels do not
        // exist.
        return new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(pi)
                .setTicker(ticker)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true);
    }

    public void show(String title, String text, PendingIntent pi, String ticker) {
        // 如果是8.0以上的系统, 发送到通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called on every show. Creating a channel with an id that already exists does not add
            // a second channel.
            createChannel();
            Notification notification =
                    buildChannelNotification(title, text, pi, ticker).build();
            // Fixed id 1 means a second push replaces the first instead of stacking below it.
            getManager().notify(1, notification);
        } else {
            Notification notification =
                    buildCompatNotification(title, text, pi, ticker).build();
            getManager().notify(1, notification);
        }
    }
}
