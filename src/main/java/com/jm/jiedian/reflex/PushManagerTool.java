/*
 * Read-only helpers that ask the push SDK's PushManager singleton for its version, this device's
 * client id and whether push is on. Each call passes the application context held by
 * SingleContainer.
 */
package com.jm.jiedian.reflex;

import com.igexin.sdk.PushManager;
import com.selrelor.baselib.tools.SingleContainer;

/**
 * 个推工具类
 */

public class PushManagerTool {

    public static String getVersion() {
        return PushManager.getInstance().getVersion(SingleContainer.getApplicationContext());
    }

    public static String getClientId() {
        return PushManager.getInstance().getClientid(SingleContainer.getApplicationContext());
    }

    public static boolean isPushTurnedOn() {
        return PushManager.getInstance().isPushTurnedOn(SingleContainer.getApplicationContext());
    }
}
