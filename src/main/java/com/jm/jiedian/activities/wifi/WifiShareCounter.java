/*
 * Counts shared Wi-Fi networks near the device. start() reads scan results, drops hidden networks,
 * sorts by signal strength with the strongest first, keeps one entry per SSID, sends the remaining
 * BSSIDs to WifiApi.getWifiQuantity and reports the count through ResultCallback. The count is 0
 * when the scan is empty, the request fails or the body is missing, and negative counts are
 * clamped to 0. The running flag is true from start() until a result is delivered. The callback
 * must be set before start(), because an empty scan reports synchronously.
 */
package com.jm.jiedian.activities.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.jm.jiedian.activities.wifi.api.WifiApi;
import com.jm.jiedian.pojo.WiFiCount;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.tools.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WifiShareCounter {
    private Context context;
    private ResultCallback callback;
    /**
     * The list returned by WifiUtils is sorted and pruned in place, so it holds the filtered list
     * after start().
     */
    private List<ScanResult> scanResults;   // 搜索到的 wifi
    private List<WiFiItemInfo> wifiItems = new ArrayList<>();
    private List<WiFiItemInfo> pendingItems = new ArrayList<>();
    private boolean running = false;
    /**
     * Passed unchanged as the all flag of getWifiQuantity; it is false unless set.
     */
    private boolean includeAll;

    public WifiShareCounter(Context context) {
        this.context = context;
    }

    /**
     * Returns this so it can be chained after the constructor.
     */
    public WifiShareCounter setIncludeAll(boolean includeAll) {
        this.includeAll = includeAll;
        return this;
    }

    /**
     * Read only when a result arrives; if it is null, the count is dropped but running is still
     * reset.
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void start() {
        running = true;
        scanResults = WifiUtils.getScanResults(context);

        // Hidden entries are removed first, and sorting comes before deduplication so the copy
        // kept for each SSID is the strongest. For example, two "Cafe" entries at -70 and -50 dBm
        // sort as -50 then -70, and the -70 one is dropped.
        if (isNotEmpty(scanResults)) {
            removeHiddenResults(scanResults);

            // Equal levels compare as 0, and Collections.sort is stable, so entries with the same
            // strength keep their scan order.
            Collections.sort(scanResults, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareScanResults((ScanResult) o1, (ScanResult) o2);
                }

                public int compareScanResults(ScanResult result1, ScanResult result2) {
                    // 按信号强度，高->低 排列
                    if (result1.level > result2.level) {
                        return -1;
                    }
                    return result1.level < result2.level ? 1 : 0;
                }
            });

            removeDuplicateSsids(scanResults);

            String[] MACList = extractBssids(scanResults);
            requestShareCount(MACList, includeAll);
        } else {
            // With no scan results, the callback gets 0 inside start() itself and no network call
            // is made.
            notifyResult(0);
        }
    }

    /**
     * 查询附近共享 wifi 的数量
     * @param macList 附近 wifi 的 BSSID
     * @param all
     */
    private void requestShareCount(String[] macList, boolean all) {
        WifiApi.getWifiQuantity(context, "sharepower://page/wifi_main", macList, all, new JMHttpRequest.INetworkListener() {
            @Override
            public void onError(int reqCode, ErrorResponseEntity error) {
                // Failure is reported as 0 before the debug-only toast, so callers cannot tell an
                // error from an empty area.
                notifyResult(0);
                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("查询分享wifi count: " + error.errorMsg);
                }
            }
            @Override
            public void onSuccess(BaseResponseEntity response) {
                WiFiCount body = (WiFiCount) response.bodyEntity;
                // A missing body counts as 0, and any negative quantity is raised to 0 below.
                int count = body != null ? body.quantity : 0;
                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("分享wifi列表: " + count);
                }
                if (count < 0) {
                    count = 0;
                }
                notifyResult(count);
            }
        });
    }

    /**
     * running is reset after the callback returns, so isRunning() still reads true inside
     * onResult.
     */
    private void notifyResult(int count) {
        if (callback != null) {
            callback.onResult(count);
        }
        running = false;
    }

    /**
     * Null entries and empty BSSIDs are skipped; a null or empty list yields an empty array.
     */
    private String[] extractBssids(List<ScanResult> scanResults) {
        List<String> macList = new ArrayList<>();
        if (isNotEmpty(scanResults)) {
            for (ScanResult scanResult : scanResults) {
                if (scanResult == null || TextUtils.isEmpty(scanResult.BSSID)) {
                    continue;
                }

                macList.add(scanResult.BSSID);
            }
        }
        return macList.toArray(new String[macList.size()]);
    }

    /**
     * 移除搜索到的 wifi 中的隐藏 wifi
     * @param scanResults
     */
    private void removeHiddenResults(List<ScanResult> scanResults) {
        // Matches are collected first and removed after the index loop, so the list is not changed
        // while it is walked.
        List<ScanResult> hiddenResults = new ArrayList<>();
        if (isNotEmpty(scanResults)) {
            for (int i=0; i< scanResults.size(); i++) {
                ScanResult scanResult = scanResults.get(i);
                if (scanResult == null) {
                    continue;
                }

                // 如果 SSID 为空，说明是隐藏 wifi
                if (TextUtils.isEmpty(scanResult.SSID)) {
                    hiddenResults.add(scanResult);
                }
            }
        }
        scanResults.removeAll(hiddenResults);
    }

    /**
     * 有些 wifi 的 SSID 相同，此处每个 SSID 只保留最先出现的一个
     * @param scanResults
     */
    private void removeDuplicateSsids(List<ScanResult> scanResults) {
        // Holds the SSIDs seen so far; contains is a linear search, so the pass costs grows with
        // the square of the list size.
        List<String> declales = new ArrayList<>();
        List<ScanResult> duplicates = new ArrayList<>();
        if (isNotEmpty(scanResults)) {
            for (int i = 0; i< scanResults.size(); i++) {
                ScanResult scan1 = scanResults.get(i);
                if (scan1 == null || TextUtils.isEmpty(scan1.SSID)) {
                    continue;
                }

                // SSID 重复的记录起来
                if (!declales.contains(scan1.SSID)) {
                    declales.add(scan1.SSID);
                } else {
                    duplicates.add(scan1);
                }
            }
        }
        scanResults.removeAll(duplicates);
    }

    private boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Every path in this class passes a count of 0 or more.
     */
    public interface ResultCallback {
        void onResult(int count);
    }
}
