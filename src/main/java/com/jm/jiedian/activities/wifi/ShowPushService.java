/*
 * Checks the network type once on each start and again on every connectivity broadcast. The first
 * check that finds a mobile network hands off to WifiCheckService and stops this service. The
 * receiver is registered in onCreate and unregistered in onDestroy, so it listens exactly as long
 * as the service lives.
 */
package com.jm.jiedian.activities.wifi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.selrelor.baselib.tools.NetworkUtils;
import com.selrelor.baselib.tools.ServiceUtils;

/**
 * 连接到 wifi 时由 WifiCheckReceiver 启动：等网络切换到移动网络后，启动 WifiCheckService 检测附近的共享
 * wifi 并显示通知
 */
public class ShowPushService extends Service {

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkMobileNetwork();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Started through ServiceUtils.startService, so it must go to the foreground at once.
        ServiceUtils.prepare(this, "");
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkMobileNetwork();
        // START_STICKY lets the system recreate the service after it is killed, so the wait for a
        // mobile network goes on. The recreated service runs onStartCommand again, possibly with a
        // null intent, which this method does not read.
        return START_STICKY;
    }

    private void checkMobileNetwork() {
        if (NetworkUtils.getNetworkType() != ConnectivityManager.TYPE_MOBILE) {
            return;
        }
        ServiceUtils.startService(this, new Intent(this, WifiCheckService.class));
        // Stopping after the hand-off leads to onDestroy, which unregisters the receiver, so later
        // connectivity changes start nothing more.
        stopSelf();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(connectivityReceiver);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
