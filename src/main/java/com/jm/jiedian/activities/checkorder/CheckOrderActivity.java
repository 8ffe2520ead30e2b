/*
 * Shows a waiting screen while a device payment order is checked. The text argument replaces the
 * default message. A progress bar fills over a fixed countdown, and when the countdown ends a
 * delayed handler message makes the presenter send the check request with the type and order_id
 * arguments. The timer and the handler run independently: both start in initData and both are
 * stopped in onDestroy, so neither acts on a destroyed activity.
 */
package com.jm.jiedian.activities.checkorder;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;

/**
 * 校验设备支付订单
 */
@RouterRule("sharepower://page/check_order")
public class CheckOrderActivity extends BaseActivity implements CheckOrderView {

    @Arg public String text;
    @BindView(R.id.mProgressBar) public ProgressBar progressBar;
    @BindView(R.id.check_order_icon) public ImageView checkOrderIV;
    @BindView(R.id.check_order_text) public TextView textView;
    @Arg public String order_id;
    @Arg public String type;

    /**
     * Created in initData, and stays null if setup throws before assignment, which onDestroy
     * guards against.
     */
    ProgressCountdownTimer progressTimer;

    //检查前的等待时间,单位s
    int countdownSeconds;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_order;
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
        try {
            // The countdown is fixed at 4 seconds, giving a 4000 ms timer that ticks every 1000
            // ms.
            countdownSeconds = Integer.parseInt("4");

            progressTimer = new ProgressCountdownTimer(progressBar, countdownSeconds * 1000, 1000);
            // With a zero countdown the timer would not start, and the check message below would
            // be sent with no delay.
            if (countdownSeconds != 0) {
                progressTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent even if the timer setup threw. The delay then uses whatever countdownSeconds held
        // at that point.
        checkHandler.sendEmptyMessageDelayed(1, countdownSeconds * 1000);//等待结束后检查订单
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public CheckOrderPresenter newPresenter() {
        return new CheckOrderPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Passing null removes every pending message, so a check that is still waiting is never
        // sent after destruction.
        checkHandler.removeCallbacksAndMessages(null);
    }

    class ProgressCountdownTimer extends CountDownTimer {
        /**
         * Held weakly so that a pending tick does not keep the progress bar reachable after the
         * activity is gone.
         */
        WeakReference<ProgressBar> progressBarRef;

        public ProgressCountdownTimer(ProgressBar progressBar, long millisInFuture,
                                      long countDownInterval) {
            super(millisInFuture, countDownInterval);
            progressBarRef = new WeakReference<>(progressBar);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ProgressBar progressBar = progressBarRef.get();
            if (!isFinishing() && progressBar != null) {
                // Maps elapsed time onto 0 to 90. With 4 seconds and 3000 ms left, 3000*90/4000 is
                // 67, so the progress is 23.
                progressBar.setProgress(90 - (int) (millisUntilFinished * 90 / (countdownSeconds * 1000)));
            }
        }

        @Override
        public void onFinish() {
            ProgressBar progressBar = progressBarRef.get();
            if (!isFinishing() && progressBar != null) {
                // The last tick can stop short of 90, so finishing pins the bar at 90.
                progressBar.setProgress(90);
            }
        }
    }

    Handler checkHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // What 1 is the only message handled, and it is the one scheduled in initData.
            if (msg.what == 1) {
                ((CheckOrderPresenter) getPresenter()).checkOrder(type, order_id);
            }
        }
    };
}
