package com.jm.jiedian.activities.usercenter.orders.orderactive;

import com.jm.jiedian.pojo.ActiveOrderAdBean;
import com.jm.jiedian.pojo.BorrowingCenterBean;
import com.selrelor.baselib.mvp.MvpView;

/**
 * View of the active order page.
 */
public interface OrderActiveView2 extends MvpView {

    /**
     * Show the page state
     *
     * @param state 0 loaded, 1 error, 2 empty
     * @param data  message to show, may be null.
     */
    void showState(int state, Object data);

    /**
     * show card order
     *
     * @param bean 活动订单实体
     */
    void showBorrowingCenter(BorrowingCenterBean bean);

    /**
     * 设置活动订单广告
     * @param activeOrderAdBean 活动订单广告实体
     */
    void showActiveOrderAd(ActiveOrderAdBean activeOrderAdBean);
}
