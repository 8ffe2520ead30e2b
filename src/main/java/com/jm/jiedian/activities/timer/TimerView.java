/*
 * View contract through which the timer presenter pushes each elapsed second count.
 */
package com.jm.jiedian.activities.timer;

import com.selrelor.baselib.mvp.MvpView;

public interface TimerView extends MvpView {

    void showTime(long seconds);
}
