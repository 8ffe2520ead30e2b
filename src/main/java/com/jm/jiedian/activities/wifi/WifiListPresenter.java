/*
 * Builds the nearby Wi-Fi list that the view shows, and keeps stored reports about bad passwords
 * and invalid networks. searchWifi reads the scan, drops entries with no SSID, sorts the rest
 * strongest first and keeps one entry per SSID. It sends their BSSIDs to the server, then files
 * each network as connectable or locked using the shared passwords returned and the networks
 * already saved on the device. The view gets two titled sections, without the network the device
 * is on now. connectableWifis, lockedWifis and scanResults are shared state, and the network
 * callbacks read them when they fire.
 */
package com.jm.jiedian.activities.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.activities.wifi.api.WifiApi;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.ResponseHeaderEntity;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.tools.WifiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiListPresenter extends BasePresenter<WifiListView> {
    /**
     * Encrypted networks that have a shared password from the server; getHotspotCountText counts
     * this list.
     */
    private List<WiFiItemInfo> connectableWifis = new ArrayList<>();
    /**
     * Open networks, networks saved on the device, and encrypted networks with no known password.
     */
    private List<WiFiItemInfo> lockedWifis = new ArrayList<>();
    /**
     * Read by the upload callbacks when they fire, not when the request is sent, so a newer
     * searchWifi replaces what they classify.
     */
    private List<ScanResult> scanResults;
    /**
     * Lets only one reportWifiConnection request run at a time; both of its callbacks reset it.
     */
    private boolean requesting = false;

    private void clearWifiLists() {
        connectableWifis.clear();
        lockedWifis.clear();
    }

    public void searchWifi(boolean requestAgain) {
        Context context = getContext();

        // Without a view or context the lists are left as they are and nothing is rendered.
        if (getView() == null || context == null) {
            return;
        }

        clearWifiLists();
        scanResults = WifiUtils.getScanResults(context);
        Log.i("hongc", "searchWifiList: " + scanResults.size());

        //删除ssid字段为空的扫描Wifi
        removeEmptySsidResults(scanResults);

        if (isNotEmpty(scanResults)) {
            //根据强度排序
            Collections.sort(scanResults, new Comparator<ScanResult>() {
                @Override
                public int compare(ScanResult first, ScanResult second) {
                    // A higher level sorts first: a -45 dBm entry comes before a -80 dBm one, and
                    // equal levels compare as 0.
                    return first.level == second.level ? 0 : (first.level > second.level ? -1 : 1);
                }
            });
            //根据ssid去重
            removeDuplicateSsidResults(scanResults);

            //上传云端获取分享的wifi信息
            uploadWifiList(collectBssids(scanResults), requestAgain);
        } else {
            // An empty scan still renders an empty list, so rows from an earlier scan are cleared
            // from the view.
            renderWifiItems(new ArrayList<WiFiItemInfo>());
        }
    }

    /**
     * Finds entries with a null or empty SSID, then removes them from the scanResults field after
     * the loop.
     */
    private void removeEmptySsidResults(List<ScanResult> scanResults) {
        List<ScanResult> removeResults = new ArrayList<>();
        if (isNotEmpty(scanResults)) {
            for (int k = 0; k < scanResults.size(); k++) {
                ScanResult scanResult = scanResults.get(k);
                if (scanResult != null && TextUtils.isEmpty(scanResult.SSID)) {
                    removeResults.add(scanResult);
                }
            }
        }
        //安全删除
        this.scanResults.removeAll(removeResults);
    }

    /**
     * Keeps the first entry for each SSID. Because the list is already sorted, that is the
     * strongest one: for two "Cafe" entries at -45 and -80, the -80 one is removed.
     */
    private void removeDuplicateSsidResults(List<ScanResult> scanResults) {
        List<String> ssids = new ArrayList<>();
        List<ScanResult> removeResults = new ArrayList<>();

        if (isNotEmpty(scanResults)) {
            for (int k = 0; k < scanResults.size(); k++) {
                ScanResult scanResult = scanResults.get(k);
                if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {
                    if (!ssids.contains(scanResult.SSID)) {
                        ssids.add(scanResult.SSID);
                    } else {
                        removeResults.add(scanResult);
                    }
                }
            }
        }
        //安全删除
        scanResults.removeAll(removeResults);
    }

    /**
     * Null entries and empty BSSIDs are skipped, so the array can be shorter than the list.
     */
    private String[] collectBssids(List<ScanResult> scanResults) {
        List<String> bssids = new ArrayList<>();
        if (isNotEmpty(scanResults)) {
            for (ScanResult scanResult : scanResults) {
                if (scanResult != null && !TextUtils.isEmpty(scanResult.BSSID)) {
                    bssids.add(scanResult.BSSID);
                }
            }
        }
        return bssids.toArray(new String[bssids.size()]);
    }

    /**
     * Without a context no request is made, and the scan is classified as if the server had shared
     * nothing.
     */
    private void uploadWifiList(String[] bssids, boolean requestAgain) {
        if (getContext() == null) {
            this.refreshWifiLists(scanResults, null);
            return;
        }

        WifiApi.getWifiInfo(getContext(), "sharepower://page/wifi_main", bssids, requestAgain, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
                List<WiFiItemInfo> shareWifis = null;
                try {
                    // A failure here leaves shareWifis null, which is handled the same as an empty
                    // reply.
                    shareWifis = entity.bodysEntity;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("分享wifi列表: " + (shareWifis == null ? 0 : shareWifis.size()));
                }

                refreshWifiLists(scanResults, shareWifis);
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity errorResponse) {
                // On a network error the scan is still shown, with no shared passwords.
                refreshWifiLists(scanResults, null);

                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("分享wifi列表: " + errorResponse.errorMsg);
                }
            }
        });
    }

    private void refreshWifiLists(List<ScanResult> scanResults, List<WiFiItemInfo> shareWifis) {
        classifyWifis(scanResults, shareWifis);
        showWifiList();
    }

    public void showWifiList() {
        renderWifiItems(buildDisplayList());
    }

    /**
     * Sorts each non-null scan entry into one list; both lists keep the signal-strength order.
     * Open networks go to locked with type 3 and no password. An encrypted network whose BSSID
     * matches a shared entry goes to connectable with type 2 and that entry's pwd and key_index.
     * One whose SSID matches a saved configuration goes to locked with no password needed. Any
     * other goes to locked and needs a password.
     */
    private void classifyWifis(List<ScanResult> scanResults, List<WiFiItemInfo> shareWifis) {
        // Cleared again because this runs from callbacks that may arrive after another search.
        connectableWifis.clear();
        lockedWifis.clear();

        WiFiItemInfo wifiItem;

        List<WifiConfiguration> configuredNetworks = WifiUtils.getConfiguredNetworks2(getContext());
        if (isNotEmpty(scanResults)) {
            for (ScanResult result : scanResults) {
                if (result == null) {
                    continue;
                }

                wifiItem = new WiFiItemInfo();
                wifiItem.ssid = result.SSID;
                wifiItem.bssid = result.BSSID;
                wifiItem.capabilities = result.capabilities;

                if (!WifiUtils.isEncrypted(result)) { //非加密
                    wifiItem.type = 3;
                    wifiItem.needPwd = false;
                    lockedWifis.add(wifiItem);
                    continue;
                }

                wifiItem.needPwd = true;
                boolean matched = false;

                if (isNotEmpty(shareWifis)) {
                    for (WiFiItemInfo shareInfo : shareWifis) {
                        // Shared entries are matched by BSSID, so another access point with the
                        // same name does not match.
                        if (TextUtils.equals(shareInfo.bssid, result.BSSID)) {
                            wifiItem.pwd = shareInfo.pwd;
                            wifiItem.key_index = shareInfo.key_index;
                            wifiItem.type = 2;
                            connectableWifis.add(wifiItem);
                            matched = true;
                            break;
                        }
                    }
                }

                if (matched) {
                    continue;
                }

                if (isNotEmpty(configuredNetworks)) {
                    for (WifiConfiguration configuration : configuredNetworks) {
                        if (configuration == null) {
                            continue;
                        }

                        // Saved configurations store the SSID in quotes, so a scan SSID of Cafe is
                        // compared with "Cafe" including the quote marks.
                        if (TextUtils.equals("\"" + result.SSID + "\"", configuration.SSID)) {
                            //已记录密码
                            wifiItem.type = 3;
                            wifiItem.needPwd = false;
                            lockedWifis.add(wifiItem);
                            matched = true;
                            break;
                        }
                    }
                }

                if (matched) {
                    continue;
                }

                //加密
                wifiItem.type = 3;
                lockedWifis.add(wifiItem);
            }
        }
    }

    /**
     * Each section starts with a type 1 row whose ssid holds the heading text, and a section is
     * left out when it has no rows. Only the second heading shows a divider.
     */
    private List<WiFiItemInfo> buildDisplayList() {
        List<WiFiItemInfo> displayList = new ArrayList<>();

        //构建可连接wifi
        List<WiFiItemInfo> connectableList = excludeCurrentWifi(connectableWifis);
        if (isNotEmpty(connectableList)) {
            WiFiItemInfo titleItem = new WiFiItemInfo();
            titleItem.type = 1;
            titleItem.showTitleDivider = false;
            titleItem.ssid = "可连接WiFi";

            displayList.add(titleItem);
            displayList.addAll(connectableList);
        }

        //构建未解锁wifi
        List<WiFiItemInfo> alignedLockedWifis = excludeCurrentWifi(lockedWifis);
        if (isNotEmpty(alignedLockedWifis)) {
            WiFiItemInfo titleItem = new WiFiItemInfo();
            titleItem.type = 1;
            titleItem.showTitleDivider = true;
            titleItem.ssid = "未解锁WiFi";

            displayList.add(titleItem);
            displayList.addAll(alignedLockedWifis);
        }

        return displayList;
    }

    /**
     * Returns a copy of source, leaving the class lists and the hotspot count unchanged. It drops
     * any item whose ssid equals the connected SSID. If no SSID is reported, the copy is returned
     * whole.
     */
    private List<WiFiItemInfo> excludeCurrentWifi(List<WiFiItemInfo> source) {
        List<WiFiItemInfo> list = new ArrayList<>();

        if (!isNotEmpty(source)) {
            return list;
        }

        list.addAll(source);

        String connectedWifiSSID = WifiUtils.getConnectedSsid(getContext());
        if (TextUtils.isEmpty(connectedWifiSSID)) {
            return list;
        }

        List<WiFiItemInfo> removedItems = new ArrayList<>();
        for (int k = 0; k < list.size(); k++) {
            WiFiItemInfo itemInfo = list.get(k);
            if (itemInfo != null && TextUtils.equals(connectedWifiSSID, itemInfo.ssid)) {
                removedItems.add(itemInfo);
            }
        }

        //安全删除
        list.removeAll(removedItems);

        return list;
    }

    private void renderWifiItems(List<WiFiItemInfo> wifiList) {
        if (getView() != null) {
            getView().showWifiItems(wifiList);
        }
    }

    private boolean isNotEmpty(List list) {
        return list != null && !list.isEmpty();
    }

    /**
     * Counts connectableWifis as classified, including the network the device is on now, which the
     * display list leaves out. The result is two lines: the number, then the label.
     */
    public String getHotspotCountText() {
        int size = connectableWifis.size();
        return (size < 0 ? 0 : size) + "\n附近免费热点数";
    }

    /**
     * 保存失效wifi到本地
     */
    public void saveInvalidWifi(WiFiItemInfo item) {
        if (item == null) {
            return;
        }

        // Removing by BSSID first means each BSSID is stored at most once, and a saved item moves
        // to the end of the list.
        this.removeInvalidWifi(item);
        List<WiFiItemInfo> wifiList = loadInvalidWifi();
        wifiList.add(item);

        // Stored as a JSON array under the free_wifi / key_invalid_wifi preference.
        SharedPreferencesHelper.getInstance().put("free_wifi", "key_invalid_wifi", JSON.toJSONString(wifiList));
    }

    private void removeInvalidWifi(WiFiItemInfo item) {
        if (item == null) {
            return;
        }

        List<WiFiItemInfo> wifiList = loadInvalidWifi();
        List<WiFiItemInfo> deleteItems = new ArrayList<>();
        for (WiFiItemInfo wifiItem : wifiList) {
            if (wifiItem == null) {
                continue;
            }

            if (TextUtils.equals(wifiItem.bssid, item.bssid)) {
                deleteItems.add(wifiItem);
            }
        }

        wifiList.removeAll(deleteItems);
        SharedPreferencesHelper.getInstance().put("free_wifi", "key_invalid_wifi", JSON.toJSONString(wifiList));
    }

    /**
     * Returns a new mutable list when nothing is stored or the stored JSON fails to parse, so
     * callers can add to it and never get null.
     */
    private List<WiFiItemInfo> loadInvalidWifi() {
        String source = (String) SharedPreferencesHelper.getInstance().get("free_wifi", "key_invalid_wifi", "");

        List<WiFiItemInfo> wifiList = null;
        if (!TextUtils.isEmpty(source)) {
            try {
                wifiList = JSON.parseArray(source, WiFiItemInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return wifiList == null ? new ArrayList<WiFiItemInfo>() : wifiList;
    }

    /**
     * 逐个删除失效wifi
     */
    public void removeAllInvalidWifi() {
        // Sends one request per stored item. Each successful callback reads the store again and
        // writes it back, and the loop uses its own loaded list.
        List<WiFiItemInfo> invalidWifis = loadInvalidWifi();
        for (WiFiItemInfo item : invalidWifis) {
            deleteInvalidWifi(item);
        }
    }

    public void deleteInvalidWifi(final WiFiItemInfo item) {
        // Items without a BSSID are skipped and stay in the store.
        if (getContext() == null || item == null || TextUtils.isEmpty(item.bssid)) {
            return;
        }

        WifiApi.changeWifiStatus(getContext(), "sharepower://page/wifi_main", item.bssid, item.pwd, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
                if (entity != null && entity.header != null) {
                    ResponseHeaderEntity headerEntity = entity.header;
                    Logger.debugWithCode(headerEntity.api, headerEntity.code + "", headerEntity.message);

                    // Only a header code of 0 removes the stored item. Any other code leaves it
                    // for a later removeAllInvalidWifi.
                    if (headerEntity.code == 0) {
                        removeInvalidWifi(item);
                    }

                    if (Constant.ENVIRONMENT.IS_DEBUG) {
                        ToastUtils.show("删除失效wifi: " + headerEntity.message);
                    }
                }
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity errorResponse) {
                // A failed request leaves the item stored.
                Logger.debugWithCode("Wifi.changeWifiStatus", errorCode + "", errorResponse.errorMsg);

                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("删除失效wifi: " + errorResponse.errorMsg);
                }
            }
        });
    }

    /**
     * Reads a pending wrong-password report, saved as JSON with bssid, ssid, pwd, key_index and
     * time fields, and sends it again as incorrect. Missing fields become empty strings through
     * optString. Malformed JSON is only logged, and the value stays stored.
     */
    public void retryPendingReport() {
        Object pendingSource = SharedPreferencesHelper.getInstance().get("user", "KEY_WIFI_PWD_NOT_CORRECT", "");
        if (!TextUtils.isEmpty(pendingSource.toString())) {
            try {
                JSONObject pendingItem = new JSONObject(pendingSource.toString());
                String bssid = pendingItem.optString("bssid");
                String ssid = pendingItem.optString("ssid");
                String pwd = pendingItem.optString("pwd");
                String key_index = pendingItem.optString("key_index");
                String timestamp = pendingItem.optString("time");

                WiFiItemInfo item = new WiFiItemInfo();
                item.bssid = bssid;
                item.ssid = ssid;
                item.pwd = pwd;
                item.key_index = key_index;

                reportWifiConnection(timestamp, item, false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void reportWifiConnection(final String timestamp, final WiFiItemInfo item, final boolean correct) {
        // A call made while a request is running is dropped, not queued, so a retry can be lost if
        // a report is already in flight.
        if (requesting) return;
        requesting = true;

        WifiApi.wifiConnectSummary(timestamp, getContext(), "sharepower://page/wifi_main", item, correct, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity responseEntity) {
                requesting = false;
                if (responseEntity != null && responseEntity.header != null) {
                    ResponseHeaderEntity headerEntity = responseEntity.header;
                    Logger.debugWithCode(headerEntity.api, headerEntity.code + "", headerEntity.message);

                    if (headerEntity.code == 0) {
                        // The pending marker is cleared only after a successful wrong-password
                        // report, so a failed one is retried by retryPendingReport.
                        if (!correct) {//清除密码错误标记
                            SharedPreferencesHelper.getInstance().put("user", "KEY_WIFI_PWD_NOT_CORRECT", "");
                        }
                    }

                    if (Constant.ENVIRONMENT.IS_DEBUG) {
                        if (correct) {
                            Toast.makeText(getContext(), "密码正确时上报统计接口，网络请求返回成功", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(getContext(), "密码错误时上报统计接口，网络请求返回成功", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity errorResponse) {
                requesting = false;
                Logger.debugWithCode("Wifi.wifiConnectSummary", errorCode + "", errorResponse.errorMsg);

                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    if (correct) {
                        Toast.makeText(getContext(), "密码正确时上报统计接口，网络请求返回失败" + errorResponse.errorMsg, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getContext(), "密码错误时上报统计接口，网络请求返回失败" + errorResponse.errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
