/*
 * Rejects calls that follow the last accepted call by less than one second, using one static
 * timestamp shared by all callers.
 */
package com.selrelor.baselib.tools;

/**
 * 点击检测
 */
public class ClickThrottle {
    private static long lastCallTime;

    public static boolean isRapidRepeat() {
        long now = System.currentTimeMillis();
        long delta = now - lastCallTime;
        if (0L < delta && delta < 1000L) {
            return true;
        }
        // Only accepted calls move the timestamp, so calls at 5000, 5600 and 6100 ms return false,
        // true and false.
        lastCallTime = now;
        return false;
    }
}
