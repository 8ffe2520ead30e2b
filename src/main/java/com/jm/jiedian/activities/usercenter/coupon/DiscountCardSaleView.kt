/*
 * Callbacks that let the sale presenter fill the list, switch between list, error and empty
 * states, offer a leave dialog and close the page.
 */
package com.jm.jiedian.activities.usercenter.coupon

import com.jm.jiedian.pojo.DiscountBean
import com.selrelor.baselib.mvp.MvpView

interface DiscountCardSaleView: MvpView {
    fun showDiscounts(discounts: DiscountBean?)
    fun showState(state: Int, data: Any?)//data:状态需要显示的信息
    fun showReturnDialog(dialog: DiscountBean.ReturnDialog?)
    fun exitPage() //退出当前页面
}
