/*
 * Callbacks OrderListPresenter2 calls: showOrders for the first load, refreshOrders for pull-down,
 * loadMoreOrders for later pages, and showState.
 */
package com.jm.jiedian.activities.usercenter.orders;

import com.jm.jiedian.pojo.OrderInfo;
import com.selrelor.baselib.mvp.MvpView;

/**
 * Feature: 订单列表页view
 *
 */
public interface OrderListView2 extends MvpView {

    void showOrders(OrderInfo orderInfo);
    /** state: 0 展示列表, 1 展示错误页面, 2 展示空白页面 */
    void showState(int state,Object errorInfo);
    void refreshOrders(OrderInfo orderinfo);
    void loadMoreOrders(OrderInfo orderInfo);
}
