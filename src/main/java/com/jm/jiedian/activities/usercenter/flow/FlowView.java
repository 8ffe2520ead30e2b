package com.jm.jiedian.activities.usercenter.flow;

import com.jm.jiedian.pojo.FlowBean;
import com.selrelor.baselib.mvp.MvpView;

public interface FlowView extends MvpView {
    /**
     * 显示页面状态
     * @param type 页面状态
     * @param object 附加参数
     */
    void showState(int type, Object object);
    /**
     * Receives a non-null body; an empty body is shown as state 2 rather than as a list.
     */
    void showData(FlowBean data);
}
