package com.selrelor.baselib.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi radio through WifiManager: scanning, the current connection, and joining a network
 * with a password.
 */
public class WifiUtils {

    /**
     * Security kinds returned by getCipherType and taken by connect.
     */
    public static final int CIPHER_NONE = 0;
    public static final int CIPHER_WEP = 1;
    public static final int CIPHER_WPA = 2;

    static WifiManager wifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Asks for a fresh scan and returns the latest results the system has (the fresh ones arrive
     * later with SCAN_RESULTS_AVAILABLE). Never null: empty while Wi-Fi is off or without the
     * location permission.
     */
    public static List<ScanResult> getScanResults(Context context) {
        WifiManager manager = wifiManager(context);
        if (manager == null) {
            return new ArrayList<>();
        }
        manager.startScan();
        List<ScanResult> results = manager.getScanResults();
        return results == null ? new ArrayList<ScanResult>() : results;
    }

    /**
     * The networks saved on the device, each SSID in double quotes as WifiConfiguration holds
     * it. Never null.
     */
    public static List<WifiConfiguration> getConfiguredNetworks2(Context context) {
        WifiManager manager = wifiManager(context);
        List<WifiConfiguration> configurations = manager == null ? null : manager.getConfiguredNetworks();
        return configurations == null ? new ArrayList<WifiConfiguration>() : configurations;
    }

    /**
     * The SSID of the network Wi-Fi is connected to, without the quotes Android adds, so it
     * compares with ScanResult.SSID; "" when not connected or when the system hides it.
     */
    public static String getConnectedSsid(Context context) {
        WifiInfo info = connectionInfo(context);
        if (info == null || info.getNetworkId() == -1) {
            return "";
        }
        String ssid = info.getSSID();
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getSsid(Context context) {
        return getConnectedSsid(context);
    }

    /**
     * The access point's MAC address of the current connection, "" when there is none.
     */
    public static String getBssid(Context context) {
        WifiInfo info = connectionInfo(context);
        if (info == null || info.getNetworkId() == -1 || info.getBSSID() == null) {
            return "";
        }
        return info.getBSSID();
    }

    static WifiInfo connectionInfo(Context context) {
        WifiManager manager = wifiManager(context);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /**
     * Switches the radio. From Android 10 apps may not do that themselves, so the system's Wi-Fi
     * panel opens instead for the user to do it.
     */
    public static void setWifiEnabled2(Context context, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent(Settings.Panel.ACTION_WIFI);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return;
        }
        WifiManager manager = wifiManager(context);
        if (manager != null) {
            manager.setWifiEnabled(enabled);
        }
    }

    public static boolean isEncrypted(ScanResult result) {
        return result != null && getCipherType(result.capabilities) != CIPHER_NONE;
    }

    /**
     * From a scan's capabilities, e.g. "[WPA2-PSK-CCMP][ESS]" gives CIPHER_WPA, "[WEP][ESS]"
     * CIPHER_WEP and "[ESS]" CIPHER_NONE. WPA3 (SAE) and enterprise (EAP) count as WPA.
     */
    public static int getCipherType(String capabilities) {
        if (TextUtils.isEmpty(capabilities)) {
            return CIPHER_NONE;
        }
        if (capabilities.contains("WEP")) {
            return CIPHER_WEP;
        }
        if (capabilities.contains("PSK") || capabilities.contains("WPA") || capabilities.contains("SAE")
                || capabilities.contains("EAP")) {
            return CIPHER_WPA;
        }
        return CIPHER_NONE;
    }

    /**
     * Starts joining ssid and returns whether the system took the request; the outcome arrives
     * later as NETWORK_STATE_CHANGED broadcasts. An empty password on a secured network joins with
     * the configuration already saved for that SSID, and fails without one; otherwise a saved one
     * is replaced by a new configuration with this password. isEncry only tells where the
     * password came from (typed by the user rather than shared by the server); joining is the same
     * either way.
     */
    public static boolean connect(Context context, String ssid, String password, int cipherType, boolean isEncry) {
        WifiManager manager = wifiManager(context);
        if (manager == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        WifiConfiguration existing = findConfiguration(manager, ssid);
        int networkId;
        if (TextUtils.isEmpty(password) && cipherType != CIPHER_NONE) {
            if (existing == null) {
                return false;
            }
            networkId = existing.networkId;
        } else {
            if (existing != null) {
                manager.removeNetwork(existing.networkId);
            }
            networkId = manager.addNetwork(createConfiguration(ssid, password, cipherType));
        }
        if (networkId == -1) {
            return false;
        }
        boolean enabled = manager.enableNetwork(networkId, true);
        manager.reconnect();
        return enabled;
    }

    static WifiConfiguration findConfiguration(WifiManager manager, String ssid) {
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
        if (configurations == null) {
            return null;
        }
        String quoted = "\"" + ssid + "\"";
        for (WifiConfiguration configuration : configurations) {
            if (configuration != null && quoted.equals(configuration.SSID)) {
                return configuration;
            }
        }
        return null;
    }

    static WifiConfiguration createConfiguration(String ssid, String password, int cipherType) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = "\"" + ssid + "\"";
        switch (cipherType) {
            case CIPHER_WEP:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                configuration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // 10, 26 or 58 hex digits are a raw key; anything else is an ASCII key in quotes.
                int length = password.length();
                boolean hex = (length == 10 || length == 26 || length == 58) && password.matches("[0-9A-Fa-f]+");
                configuration.wepKeys[0] = hex ? password : "\"" + password + "\"";
                configuration.wepTxKeyIndex = 0;
                break;
            case CIPHER_WPA:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                configuration.preSharedKey = "\"" + password + "\"";
                break;
            default:
                configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return configuration;
    }
}
