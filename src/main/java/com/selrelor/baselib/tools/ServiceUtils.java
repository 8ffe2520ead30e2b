package com.selrelor.baselib.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

/**
 * Starts the app's background services so that they may run from a broadcast receiver on Android
 * 8 and later, where a background app may only start foreground services.
 */
public class ServiceUtils {

    static final String CHANNEL_ID = "background_service";
    static final int NOTIFICATION_ID = 0x5e4;

    /**
     * From Android 8 on the service is started as a foreground service, so it must call prepare
     * in its onCreate.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * From Android 8 on, puts the service in the foreground with a quiet notification showing
     * text (which may be ""), as a service started by startService must within a few seconds. The
     * notification goes when the service stops. Earlier versions need nothing.
     */
    public static void prepare(Service service, String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
            CharSequence name = service.getApplicationInfo().loadLabel(service.getPackageManager());
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN));
        }
        int icon = service.getApplicationInfo().icon;
        Notification notification = new NotificationCompat.Builder(service, CHANNEL_ID)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .build();
        service.startForeground(NOTIFICATION_ID, notification);
    }
}
