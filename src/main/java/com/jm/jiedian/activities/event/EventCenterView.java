/*
 * Callback through which loaded activity-center data reaches the screen.
 */
package com.jm.jiedian.activities.event;

import com.jm.jiedian.pojo.EventCenterBean;
import com.selrelor.baselib.mvp.MvpView;

public interface EventCenterView extends MvpView{
    void showEventCenter(EventCenterBean bean);
}
