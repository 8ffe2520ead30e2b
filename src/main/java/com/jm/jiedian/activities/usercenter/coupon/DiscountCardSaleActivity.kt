/*
 * Hosts the discount card sale list. It creates a CouponPresenter2, builds the list with a
 * DiscountCardAdapter and asks the presenter to load coupons. It then shows whatever the presenter
 * pushes back through DiscountCardSaleView: the list, an error or empty state, or a
 * leave-confirmation dialog. Back presses go to the presenter, and the page closes through
 * exitPage. Card countdowns report back through the adapter callback, and the countdown is
 * cancelled when the activity is destroyed.
 */
package com.jm.jiedian.activities.usercenter.coupon

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.DiscountBean
import com.selrelor.baselib.dialog.CommonDialog
import com.selrelor.baselib.dialog.DialogFactory
import com.selrelor.baselib.entity.DialogBean
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ScreenUtils
import com.lzh.nonview.router.anno.RouterRule
import kotlinx.android.synthetic.main.activity_discount_card_sale.*

@RouterRule("sharepower://page/discount_sale_list")
class DiscountCardSaleActivity:BaseActivity<BasePresenter<*>>(), DiscountCardSaleView {

    override fun createPresenter(): BasePresenter<*>? {
        // Always returns a CouponPresenter2. The casts of presenter in this class rely on this.
        return getFaultDesc()
    }

    override fun initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.active_discount_card_sale_title))
        rv_sale_list.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        var adapter = DiscountCardAdapter()
        // When a card's countdown reaches zero, the adapter passes its goods id here, and it is
        // handed to the presenter's reloadIfSameGoods.
        adapter.callback = { goodID -> (presenter as CouponPresenter2).reloadIfSameGoods(goodID) } //卡片倒计时结束时回调其商品id
        rv_sale_list.adapter = adapter

        // Adds a 10 dp gap below each item. onDraw is empty, so no divider line is drawn, only the
        // gap.
        rv_sale_list.addItemDecoration(object : DividerItemDecoration(this,DividerItemDecoration.VERTICAL){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, ScreenUtils.dp2px(10f) )
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            }
        })

        (presenter as CouponPresenter2).loadCoupons()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when inBackground is set and the pause lasted more than 5000 ms. For
        // example, paused at t and resumed at t+6000 ms reloads; resumed at t+3000 ms does not.
        // lastPauseTime is -1 until the first pause.
        if(inBackground && System.currentTimeMillis() - lastPauseTime>5000){
            (presenter as CouponPresenter2).loadCoupons()
        }
        inBackground = false
    }
    private var lastPauseTime = -1L
    override fun onPause() {
        super.onPause()
        lastPauseTime = System.currentTimeMillis()
    }

    fun getFaultDesc():CouponPresenter2{
        return CouponPresenter2()
    }

    override fun showDiscounts(discounts: DiscountBean?) {
        // A null result leaves the title unchanged but is still passed to the adapter.
        discounts?.let { setTitle(it.page_title) }

        (rv_sale_list.adapter as DiscountCardAdapter).discount = discounts
    }

    // State 0 shows the list. State 1 shows the error view with data as its message, so data must
    // then be a String. State 2 shows the empty view. Any other value changes nothing.
    override fun showState(state: Int, data: Any?) {
        when(state){
            0 ->{
                state_view.visibility = View.GONE
                rv_sale_list.visibility = View.VISIBLE
            }
            1 ->{
                rv_sale_list.visibility = View.GONE
                state_view.visibility = View.VISIBLE
                showErrorState(data as String)
            }
            2 ->{
                rv_sale_list.visibility = View.GONE
                state_view.visibility = View.VISIBLE
                showEmptyState()
            }
        }
    }

    override fun showReturnDialog(dialog: DiscountBean.ReturnDialog?) {
        dialog?.let {
            // Both dialog buttons go through handleDialogAction, which tells them apart by the
            // button's action and not by which button was pressed.
            DialogFactory.createDialogFromBean(this,it.dialog,"",CommonDialog.ButtonClickListener{ _, buttonBean ->
                handleDialogAction(buttonBean)
            },CommonDialog.ButtonClickListener{_, buttonBean ->
                handleDialogAction(buttonBean)
            })
            StatisticsTracker.trackExposure("折扣卡购买页面","button","购买页挽留弹窗")
        }
    }

    private fun handleDialogAction(buttonBean: DialogBean.ButtonBean){
        // "stay" keeps the user on the page and scrolls back to the top of the list. Any other
        // action counts as leaving and closes the page.
        if(buttonBean.action =="stay"){
            rv_sale_list.scrollToPosition(0)
            StatisticsTracker.trackClick("折扣卡购买页面","立享优惠")
        }else{
            StatisticsTracker.trackClick("折扣卡购买页面","狠心离开")
            exitPage()
        }
    }

    override fun exitPage() {
        // Calls the base back handling directly, because this class's own onBackPressed only asks
        // the presenter and does not close the page.
        super.onBackPressed()
    }

    private fun showEmptyState(){
        state_view.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.data_empty_icon)
        state_view.findViewById<TextView>(R.id.msg_tv).setText("暂无折扣卡可售")
        state_view.findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }

    private fun showErrorState(msg:String){
        state_view.findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.net_error_icon)
        state_view.findViewById<TextView>(R.id.msg_tv).text = msg
        state_view.findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the card countdown so the timer does not keep ticking after the page is gone.
        if( rv_sale_list.adapter!=null && rv_sale_list.adapter is DiscountCardAdapter) {
            (rv_sale_list.adapter as DiscountCardAdapter).cancelCountDown()
        }
    }

    // The back press is handed to the presenter, which may show the return dialog; the page itself
    // closes through exitPage.
    override fun onBackPressed() {
        (presenter as CouponPresenter2).showReturnDialogIfNeeded()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_discount_card_sale
    }
}
