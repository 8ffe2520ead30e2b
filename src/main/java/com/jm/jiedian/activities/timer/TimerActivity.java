/*
 * Timer screen that starts and resets a ticking timer through its presenter and shows each tick as
 * days, hours, minutes and seconds. Each tick value is shifted by a fixed offset before it is
 * formatted.
 */
package com.jm.jiedian.activities.timer;

import android.support.annotation.NonNull;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.concurrent.TimeUnit;

@RouterRule("sharepower://page/timer")
public class TimerActivity extends BaseActivity implements TimerView {

    @BindView(R.id.timer_tv)
    TextView timer;

    /**
     * Adds one day and one hour, 90000 seconds, to every shown value, so a tick of 5 is displayed
     * as 1 day, 1 hour, 0 minutes and 5 seconds.
     */
    long offset = TimeUnit.DAYS.toSeconds(1) + TimeUnit.HOURS.toSeconds(1);

    @Override
    public void initData() {

    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // getFaultDesc builds a fresh TimerPresenter on each call; the click handlers and showTime
        // cast getPresenter back to that type.
        return getFaultDesc();
    }

    @NonNull
    public TimerPresenter getFaultDesc()  {
        return new TimerPresenter();
    }

    @OnClick(R.id.start)
    void onStartClick() {
        ((TimerPresenter) getPresenter()).startTimer();
    }

    @OnClick(R.id.reset)
    void onResetClick() {
        ((TimerPresenter) getPresenter()).stopTimer();
        timer.setText("0");
    }

    @Override
    public void showTime(long seconds) {
        seconds = seconds + offset;
        timer.setText(((TimerPresenter) getPresenter()).formatDuration(seconds));
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_timer;
    }
}
