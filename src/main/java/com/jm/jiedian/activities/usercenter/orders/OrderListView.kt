/*
 * Callbacks that let the presenter drive the order screen: list contents, state codes (0 loaded, 1
 * error message, 2 empty) and per-order results.
 */
package com.jm.jiedian.activities.usercenter.orders

import com.jm.jiedian.pojo.OrderListBean
import com.selrelor.baselib.mvp.MvpView

interface OrderListView : MvpView {
    fun showOrders(list:ArrayList<OrderListBean>?)
    fun showState(state:Int,data:Any?)
    fun onReportLossSuccess(orderId:String?)
    fun removeOrder(orderId:String?)
}
