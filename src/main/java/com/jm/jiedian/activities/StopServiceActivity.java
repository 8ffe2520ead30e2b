/*
 * Keeps a stop-service web page open until a stored end time passes. onCreate starts a timer that
 * checks the time every minute and raises the shared isStopService flag. onDestroy lowers the flag
 * and cancels the timer through getFaultDesc.
 */
package com.jm.jiedian.activities;

import android.os.Bundle;

import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.mvp.ActivitiesManager;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.Timer;
import java.util.TimerTask;

@RouterRule({"sharepower://page/stopService"})
public class StopServiceActivity extends WebViewActivity {

    private Timer checkTimer;

    @Override
    public void initData() {
        super.initData();
        hideNavigationIcon();
    }

    @Override
    public void onBackPressed() {
        // Back closes every activity and ends the process; any exception from that is ignored.
        try {
            ActivitiesManager.getInstance().finishAll();
            System.exit(0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkTimer = new Timer();
        // The first check runs at once, then every 60000 ms.
        checkTimer.schedule(new EndTimeChecker(), 0, 60000);
        DataManager.getInstance().isStopService = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataManager.getInstance().isStopService = false;
        getFaultDesc();
    }

    private void getFaultDesc() {
        checkTimer.cancel();
        checkTimer = null;
    }

    @Override
    public boolean isTranslucent() {
        return true;
    }

    // 停服结束时间（秒）到达后关闭页面
    class EndTimeChecker extends TimerTask {

        @Override
        public void run() {
            long endTime = (long) SharedPreferencesHelper.getInstance().get("settings",
                    "end_time", 0L);
            long nowTime = System.currentTimeMillis();
            // end_time is in seconds, so milliseconds are divided by 1000. With end_time 1000, a
            // clock of 999500 ms gives 999 and the page stays. A missing value defaults to 0 and
            // closes the page at the first check.
            nowTime /= 1000;
            if (nowTime >= endTime) {
                StopServiceActivity.this.finish();
            }
        }
    }
}
