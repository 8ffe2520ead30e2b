/*
 * Lets a connection summary be shown once per arm cycle. armSummary opens the gate, and the first
 * shouldShowSummary call that finds wifi config status "1" consumes it. resetSummary starts the
 * cycle over.
 */
package com.jm.jiedian.activities.wifi.util;

import android.text.TextUtils;

import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.userconfig.UserConfigTools;

/**
 * 连接结果开关标记：-1 初始，0 已开启，1 已触发
 */

public class WifiSummaryGate {
    private static int summaryState = -1;

    /**
     * 仅在初始状态时开启
     */
    public static void armSummary() {
        if (summaryState == -1) {
            summaryState = 0;
        }
    }


    /**
     * 已开启且WiFi配置 status 为 1 时返回一次 true
     */
    public static boolean shouldShowSummary() {
        InitConfig.WifiConfig config = UserConfigTools.getWifiConfig();
        boolean show = (config != null && TextUtils.equals(config.status, "1"));
        // When the status is not "1" the state stays at 0, so a later call can still return true
        // once the config changes.
        if (summaryState == 0 && show) {
            summaryState = 1;
            return true;
        }
        return false;
    }

    /**
     * 恢复初始状态
     */
    public static void resetSummary() {
        summaryState = -1;
    }

}
