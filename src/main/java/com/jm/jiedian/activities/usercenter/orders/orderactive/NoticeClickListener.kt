/*
 * Handles a tap on the active-order bottom notice: reports an ad click with the notice's position
 * and content logos, then routes to the notice's scheme using the fragment's context.
 */
package com.jm.jiedian.activities.usercenter.orders.orderactive

import android.view.View

import com.jm.jiedian.pojo.ActiveOrderAdBean
import com.selrelor.baselib.router.RouteBuilder
import com.selrelor.baselib.statistics.StatisticsTracker

internal class NoticeClickListener(private val notice: ActiveOrderAdBean.Notice, private val fragment: OrderActiveFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        StatisticsTracker.trackAdClick(notice.ad_pos_logo, notice.ad_content_logo, "OrderActiveActivity")
        RouteBuilder.create(notice.scheme).open(fragment.context)
    }
}
