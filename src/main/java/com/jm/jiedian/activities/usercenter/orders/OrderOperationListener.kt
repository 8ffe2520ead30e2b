/*
 * Row actions the adapter hands to its rows; the activity implements each one by calling its
 * presenter.
 */
package com.jm.jiedian.activities.usercenter.orders

interface OrderOperationListener {
    fun hideOrder(orderId:String)
    fun reportLoss(orderId:String)
    fun loadOrders(orderId:String)
}
