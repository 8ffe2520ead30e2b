/*
 * Throttles clicks across the whole app: a click counts only if at least 1000ms have passed since
 * the previous attempt, whichever listener that attempt came through.
 */
package com.jm.jiedian.keyboard;

import android.view.View;

public class ClickUtils {

    private static long lastClickTime;

    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        // The time is stored even for rejected clicks. Taps at t, t+500 and t+1200 therefore let
        // only the first through, since 1200 minus 500 is under 1000.
        boolean isClickAllowed = (time - lastClickTime) >= 1000;
        lastClickTime = time;
        return isClickAllowed;
    }

    /**
     * 点击事件安全回调
     * 等效 View.OnClickListener 新增了调用间隔时间小于 1000ms 时判定为非法点击有效过滤高频点击问题
     */
    public static abstract class SafeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (ClickUtils.isClickAllowed()) {
                onSafeClick(v);
            }
        }

        public abstract void onSafeClick(View v);

    }
}
