/*
 * Reacts to connectivity broadcasts. When the reported network is a connected Wi-Fi network, it
 * starts ShowPushService and stores the current time under KEY_WIFI_CONNECTED_TIME in the "user"
 * preferences. WifiCheckService.shouldShowNotification reads that timestamp to decide whether a
 * shared Wi-Fi notification may appear again. A nested receiver for Wi-Fi state broadcasts writes
 * the same key when Wi-Fi starts turning on or off.
 */
package com.jm.jiedian.activities.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.ServiceUtils;

/**
 * 监听网络变化的广播：连接到 wifi 时启动推送服务，并记录连接到 wifi 的时间
 */

public class WifiCheckReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();


        // Only connectivity-change broadcasts are handled; a null action also fails
        // TextUtils.equals and returns here.
        if (!TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
            return;
        }

        Parcelable networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        // The instanceof test also rejects a missing extra, because null is never an instance, so
        // a broadcast without network info does nothing.
        if (networkInfo instanceof NetworkInfo) {
            NetworkInfo info = (NetworkInfo) networkInfo;
            // Both conditions are required: a mobile network, or Wi-Fi that is still connecting,
            // leaves the stored time and the push service untouched.
            if (info.isConnected() && "WIFI".equalsIgnoreCase(info.getTypeName())) {
                Log.d("xiaobo", "wifi network, show push.");
                Intent showPushIntent = new Intent(context, ShowPushService.class);
                ServiceUtils.startService(context, showPushIntent);

                /**
                 * 保存变成 wifi 时的时间
                 */
                Long value = System.currentTimeMillis();
                // Overwrites the previous value, so the key holds the most recent switch to Wi-Fi,
                // which WifiCheckService compares with the last notification time.
                SharedPreferencesHelper.getInstance().put("user", "KEY_WIFI_CONNECTED_TIME", value);
            }
        }
    }

    /**
     * 监听 wifi 打开状态
     */
    private BroadcastReceiver wifiStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // -1 is the default for an absent extra; it equals no WIFI_STATE constant, so neither
            // branch below fires.
            int previousState = intent.getIntExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, -1);
            int currentState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
            Log.d("xiaobo", "action: " + action + ", previousState: " + previousState + ", currentState: " + currentState);

            boolean turningOnWifi = false;
            boolean turningOffWifi = false;

            // 之前是关闭状态，现在打开：正在打开wifi...
            if (previousState == WifiManager.WIFI_STATE_DISABLED && currentState == WifiManager.WIFI_STATE_ENABLING) {
                turningOnWifi = true;
                Log.d("xiaobo", "you are turning on wifi...");
            }
            // 之前是打开状态，现在关闭：正在关闭wifi...
            else if (previousState == WifiManager.WIFI_STATE_ENABLED && currentState == WifiManager.WIFI_STATE_DISABLING) {
                turningOffWifi = true;
                Log.d("xiaobo", "you are turning off wifi...");
            }


            // Turning Wi-Fi on and turning it off both refresh the timestamp, so either transition
            // makes connectedTime newer than the last notification time.
            if (turningOnWifi || turningOffWifi) {
                // 获取当前的时间戳
                Long value = System.currentTimeMillis();
                SharedPreferencesHelper.getInstance().put("user", "KEY_WIFI_CONNECTED_TIME", value);
            }
        }
    };
}
