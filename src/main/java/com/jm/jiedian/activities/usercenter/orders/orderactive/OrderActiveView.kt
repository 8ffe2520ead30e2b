/*
 * Declares data loading and page loading by page number.
 */
package com.jm.jiedian.activities.usercenter.orders.orderactive

interface OrderActiveView {

    fun loadData()

    fun loadPage(page: Int)


}
