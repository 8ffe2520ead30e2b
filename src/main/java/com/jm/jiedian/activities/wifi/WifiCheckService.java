/*
 * Decides on the IntentService worker thread, once per start, whether to show a "shared Wi-Fi
 * nearby" notification. The checks run in a fixed order and each can end the work. First, the
 * device must be on mobile data. Next, the timing rule built from KEY_WIFI_NOTIFICATION_SHOW_TIME
 * and KEY_WIFI_CONNECTED_TIME must pass, and the Wi-Fi config status must be "1". Then there must
 * be scan results. Only after all of these are the BSSIDs sent through WifiApi.getWifiInfo, and a
 * non-empty response list shows config.push_text through WiFiNotifier.
 */
package com.jm.jiedian.activities.wifi;

import android.app.IntentService;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.jm.jiedian.activities.wifi.api.WifiApi;
import com.jm.jiedian.activities.wifi.util.WiFiNotifier;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.NetworkUtils;
import com.selrelor.baselib.tools.ServiceUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.WifiUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 在移动网络下检测附近是否有可用的共享 wifi，有则显示通知
 */

public class WifiCheckService extends IntentService {

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WifiCheckService() {
        super("WifiCheckService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ServiceUtils.prepare(this, "");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The intent's contents are not read; every start runs the same full check.
        checkAndShowNotification();
    }

    private void checkAndShowNotification() {
        Log.d("WifiCheckService", "checkFreeWifi...");

        // Only TYPE_MOBILE passes; on Wi-Fi or any other type that NetworkUtils reports, no
        // preferences are read and no request is sent.
        if (NetworkUtils.getNetworkType() != android.net.ConnectivityManager.TYPE_MOBILE) {
            Log.d("WifiCheckService", "not mobile network, just return.");
            return;
        }

        boolean shouldShow = shouldShowNotification();
        Log.d("WifiCheckService", "shouldShowNotification: " + shouldShow);
        if (!shouldShow) {
            return;
        }

        InitConfig.WifiConfig config = UserConfigTools.getWifiConfig();
        // A missing config or any status other than "1" turns the feature off for this run.
        boolean apiEnabled = config != null && TextUtils.equals(config.status, "1");
        Log.d("WifiCheckService", "apiEnabled: " + apiEnabled);
        if (!apiEnabled) {
            return;
        }
        final List<ScanResult> scanResultList = WifiUtils.getScanResults(this);


        // A null or empty scan list ends the check silently, with no request and no notification.
        if (scanResultList != null && scanResultList.size() > 0) {
            // Null entries and empty BSSIDs are skipped, so the array can be shorter than the scan
            // list, or even empty, and the request is still sent.
            String[] mac = extractBssids(scanResultList);
            sendShareRequest(mac, config.push_text);
        }
    }

    private String[] extractBssids(List<ScanResult> scanResults) {
        List<String> macList = new ArrayList<>();
        for (ScanResult scanResult : scanResults) {
            if (scanResult == null || TextUtils.isEmpty(scanResult.BSSID)) {
                continue;
            }

            macList.add(scanResult.BSSID);
        }
        return macList.toArray(new String[macList.size()]);
    }

    /**
     * onError is empty, so a failed request shows nothing and is not retried; pushText is final so
     * the listener can use it.
     */
    private void sendShareRequest(String[] macList, final String pushText) {
        WifiApi.getWifiInfo(this, "sharepower://page/wifi_main", macList, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onError(int reqCode, ErrorResponseEntity error) {
            }
            @Override
            public void onSuccess(BaseResponseEntity response) {
                List result = response.bodysEntity;
                // Only the size of the body list matters; its entries are logged but not
                // inspected.
                if (result != null && result.size() > 0) {    // 不为空有可用的共享wifi
                    WiFiNotifier.showMatchedNotification(WifiCheckService.this, pushText);
                }
                Log.d("WifiCheckService", String.valueOf(result));
            }
        });
    }

    /**
     * Absent keys read as the -1L sentinel. If both times exist, a Wi-Fi switch after the last
     * notification allows another one: shown at 1000 and connected at 5000 gives true, while
     * connected at 500 gives false. If only the show time exists, it must be over an hour old:
     * shown 30 minutes ago gives false, 61 minutes ago gives true. If no notification was ever
     * shown, the result is true whatever connectedTime holds.
     */
    private boolean shouldShowNotification() {
        // 获取上次显示通知的时间戳
        Long fakeTime = -1L;
        // The cast assumes the helper returns either the stored Long or the Long default passed
        // in.
        Long showTime = (Long) SharedPreferencesHelper.getInstance().get("user", "KEY_WIFI_NOTIFICATION_SHOW_TIME", fakeTime);
        // 获取更新为 WIFI 状态的时间戳
        Long connectedTime = (Long) SharedPreferencesHelper.getInstance().get("user", "KEY_WIFI_CONNECTED_TIME", fakeTime);

        // 显示过通知，且记录过切换到 wifi 的时间
        if (!showTime.equals(fakeTime) && !connectedTime.equals(fakeTime)) {
            if (connectedTime > showTime) {
                Log.d("WifiCheckService", "显示了通知后，网络切换到过 wifi：需要再次通知");
                return true;
            }
            Log.d("WifiCheckService", "显示了通知后，网络未切换到过 wifi：不再次通知");
            return false;
        }

        // 上次显示通知的时间戳有效
        if (!showTime.equals(fakeTime)) {
            // 大于一小时
            if (System.currentTimeMillis() - showTime > DateUtils.HOUR_IN_MILLIS) {
                Log.d("WifiCheckService", "显示了通知后，网络未切换到过 wifi，当前时间大于上次显示时间一小时：需要显示通知");
                return true;
            }
            Log.d("WifiCheckService", "显示了通知后，网络未切换到过 wifi，当前时间小于上次显示时间一小时：不显示通知");
            return false;
        }

        // 从未显示过通知
        Log.d("WifiCheckService", "未显示过通知：需要显示通知");
        return true;
    }
}
