/*
 * Callbacks the battery sale presenter uses to show page data, open payment, or offer a retry.
 */
package com.jm.jiedian.activities.usercenter.batterysell

import com.jm.jiedian.pojo.BatterySellEntity
import com.selrelor.baselib.mvp.MvpView

interface BatterySellView: MvpView {
    fun showSellInfo(info: BatterySellEntity)
    fun showPayPage(data: BatterySellEntity.Response)
    fun showRetry(doWithTry :()->Unit)
}
