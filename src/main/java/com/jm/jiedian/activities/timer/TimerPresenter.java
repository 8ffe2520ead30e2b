/*
 * Counts elapsed seconds on a background thread and delivers each value to the view through a
 * main-looper Handler. startTimer replaces any running task with a new one that counts from zero.
 * stopTimer and onDestroy set the task's volatile stop flag and drop the task, and the handler
 * also stops the timer once the view is detached. formatDuration turns a second count into a day,
 * hour, minute and second string.
 */
package com.jm.jiedian.activities.timer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.h.ThreadManager;

import java.util.concurrent.TimeUnit;

public class TimerPresenter extends BasePresenter<TimerView> {

    @Nullable
    TickTask countdownTask;

    @NonNull
    Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // 页面已经销毁, 停掉计时器
            if (!isViewAttached()) {
                stopTimer();
                return true;
            }
            // 更新使用时间
            long duration = (long) msg.obj;
            // 更新使用时间在 UI 上
            getView().showTime(duration);
            return true;
        }
    });

    void startTimer() {
        // Stopping first keeps at most one task feeding the handler, and the new task starts again
        // from zero.
        stopTimer();
        // 创建新的任务
        countdownTask = new TickTask();
        // 运行新的任务
        ThreadManager.getCacheThread().name("Timer").execute(countdownTask);
    }

    void stopTimer() {
        if (countdownTask != null) {
            // 停掉任务
            countdownTask.stopRequested = true;
            countdownTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
    }


    class TickTask implements Runnable {
        long elapsedSeconds;
        /**
         * Volatile, so a write from the main thread is seen by the loop on the timer thread.
         */
        volatile boolean stopRequested;

        @Override
        public void run() {
            Logger.debug("启动计时器");
            while (!this.stopRequested) {
                // 发送消息
                Message msg = Message.obtain();
                // The value is sent before it is incremented, so the first message is 0 and each
                // later one is one higher, about a second apart.
                msg.obj = this.elapsedSeconds++;
                handler.sendMessage(msg);
                // 睡眠等待
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop at once and also clears the presenter's task
                    // reference.
                    stopTimer();
                    return;
                }
            }
            Logger.debug("计时器任务运行完毕");
        }
    }

    @NonNull
    String formatDuration(long seconds) {
        // 计算天数
        long days = seconds / TimeUnit.DAYS.toSeconds(1);
        // 计算小时
        long hours = seconds % TimeUnit.DAYS.toSeconds(1) / TimeUnit.HOURS.toSeconds(1);
        // 计算分钟
        long minutes = seconds % TimeUnit.HOURS.toSeconds(1) / TimeUnit.MINUTES.toSeconds(1);
        // 计算秒
        long secs = seconds % TimeUnit.MINUTES.toSeconds(1) / TimeUnit.SECONDS.toSeconds(1);
        // 返回时间字符串
        return String.valueOf(days) + App.sContenxt.getString(R.string.heaven) + String.valueOf(hours) + App.sContenxt.getString(R.string.hour) + String.valueOf(minutes) + App.sContenxt.getString(R.string.minute) + String.valueOf(secs) + App.sContenxt.getString(R.string.second);
    }
}
