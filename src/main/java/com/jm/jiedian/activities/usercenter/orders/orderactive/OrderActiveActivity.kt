package com.jm.jiedian.activities.usercenter.orders.orderactive

import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.ActiveOrderAdBean
import com.jm.jiedian.pojo.BorrowingCenterBean
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.statistics.StatisticsTracker
import com.lzh.compiler.parceler.annotation.Arg
import com.lzh.nonview.router.anno.RouterRule

@RouterRule("sharepower://page/borrowing_center")
class OrderActiveActivity : BaseActivity<OrderActivePresenter>(), OrderActiveView2 {

    @Arg
    @JvmField
    var order_id: String? = null

    @Arg
    @JvmField
    var from: String? = null

    override fun createPresenter(): OrderActivePresenter {
        // The getter builds a new presenter on every access, so each call gets a fresh instance.
        return faultDesc
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_order_active
    }

    override fun initData() {
        // Process-wide flag; nothing here resets it once any instance initialises.
        shown = true
        setDefaultTitle(App.sContenxt.getString(R.string.active_order_title))

        val fragment = OrderActiveFragment()
        // Arguments are set before the fragment is attached.
        fragment.orderId = order_id

        fragment.orderSource = from
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.replace(R.id.container_root, fragment)
        // Does not throw if state is already saved, but the transaction may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss()
        StatisticsTracker.orderActiveOpened = true
    }

    val faultDesc: OrderActivePresenter
        get() = OrderActivePresenter()

    override fun showBorrowingCenter(data: BorrowingCenterBean) {

    }

    override fun showState(code: Int, data: Any?) {
    }

    override fun showActiveOrderAd(data: ActiveOrderAdBean) {
    }

    companion object {
        @JvmField
        var shown = false
    }
}
