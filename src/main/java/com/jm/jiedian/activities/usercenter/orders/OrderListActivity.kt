/*
 * Runs the order list screen, which has a pull-to-refresh scroll view around a RecyclerView and a
 * shared state view for empty and error messages. initData installs an OrderListAdapter with this
 * activity as its operation listener and asks the presenter to load. The presenter answers through
 * showState and showOrders. Row actions go from the adapter's rows to this activity, then to the
 * presenter. The presenter then calls onReportLossSuccess, which reloads the list, or removeOrder,
 * which drops the row locally. showOrders and removeOrder cast the RecyclerView's adapter, so they
 * depend on initData having run first.
 */
package com.jm.jiedian.activities.usercenter.orders

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.OrderListBean
import com.selrelor.baselib.mvp.BaseActivity
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.refresh.PullToRefreshBase
import com.selrelor.baselib.refresh.PullToRefreshScrollView
import com.lzh.nonview.router.anno.RouterRule
import kotlinx.android.synthetic.main.activity_order_list.*

@RouterRule("sharepower://page/my_order")
class OrderListActivity : BaseActivity<OrderListPresenter>(), OrderOperationListener,OrderListView {
    // Every getPresenter() call in this class casts to this type, so the
    // factory must keep returning an OrderListPresenter.
    override fun createPresenter(): OrderListPresenter {
       // getFaultDesc only constructs a new OrderListPresenter.
       return getFaultDesc()
    }

    override fun hideOrder(orderId: String) {
        getPresenter().hideOrder(orderId)
    }

    override fun reportLoss(orderId: String) {
        getPresenter().reportLoss(orderId)
    }

    // The orderId argument is ignored, so every reload fetches the whole list.
    override fun loadOrders(orderId: String) {
        getPresenter().loadOrders()
    }
    override fun getLayoutId(): Int = R.layout.activity_order_list

    override fun showOrders(list: ArrayList<OrderListBean>?) {
        var rvOrderList = findViewById<RecyclerView>(R.id.rv_orderlist)

        // Throws ClassCastException if initData has not yet installed the OrderListAdapter.
        var adapter : OrderListAdapter = rvOrderList.adapter as OrderListAdapter
        adapter.setOrders(list)
    }

    override fun initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.my_order))
        var refreshView = findViewById<PullToRefreshScrollView>(R.id.refresh_orderlist_view)
        // Only pulling down from the top starts a refresh.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        refreshView.setOnRefreshListener(object :PullToRefreshBase.OnRefreshListener<ScrollView>{
            override fun onRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                getPresenter().loadOrders()
            }

        })
        var rvOrderList = findViewById<RecyclerView>(R.id.rv_orderlist)
        rvOrderList.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false)
        var adapter = OrderListAdapter()
        rvOrderList.adapter = adapter
        (rvOrderList.adapter as OrderListAdapter).setOperationListener(this)
        // Initial load: the presenter reports state 0, 1 or 2 through showState, and on state 0 it
        // also calls showOrders.
        getPresenter().loadOrders()

    }

    // A successful loss report reloads the full list from the server instead of updating the row
    // in place.
    override fun onReportLossSuccess(orderId: String?) {
        getPresenter().loadOrders()
    }

    // A hidden order is removed from the adapter's local list without a reload.
    override fun removeOrder(orderId: String?) {
        var rvOrderList = findViewById<RecyclerView>(R.id.rv_orderlist)
        (rvOrderList.adapter as OrderListAdapter).removeOrderByNumber(orderId)
    }

    fun getFaultDesc(): OrderListPresenter {
        return OrderListPresenter()
    }

    // The codes are the ones OrderListPresenter sends. Any other value changes nothing, and the
    // refresh indicator is not stopped.
    override fun showState(state: Int, data: Any?) {
        when(state){
            // orders loaded
            0->{
                state_view.visibility = View.GONE
                rv_orderlist.visibility = View.VISIBLE
                stopRefreshDelayed()
            }
            // error, data carries the message
            1->{
                state_view.visibility = View.VISIBLE
                rv_orderlist.visibility = View.GONE
                // For state 1 the presenter always passes a message string, so this cast holds for
                // its calls.
                showErrorState(data as String)
                stopRefreshDelayed()
            }

            // no orders
            2->{
                state_view.visibility = View.VISIBLE
                rv_orderlist.visibility = View.GONE
                showEmptyState()
                stopRefreshDelayed()
            }
        }
    }
    // The empty and error states share state_view, so each one sets the icon and message again and
    // hides the tip, which lets the screen switch between them.
    private fun showEmptyState(){
        state_view .findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.orderlist_empty_icon)
        state_view .findViewById<TextView>(R.id.msg_tv).text = App.sContenxt.getString(R.string.you_dont_have_an_order_yet)
        state_view .findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }
    private fun showErrorState(message: String){
        state_view . findViewById<ImageView>(R.id.icon_iv).setImageResource(R.drawable.net_error_icon)
        state_view .findViewById<TextView>(R.id.msg_tv).text = message
        state_view .findViewById<TextView>(R.id.tip_tv).visibility = View.GONE
    }
    // The refresh indicator closes 800 ms later. When the delayed action runs, the view is looked
    // up again and the call is skipped if it is no longer found.
    private fun stopRefreshDelayed(){
        var refreshView = findViewById<PullToRefreshScrollView>(R.id.refresh_orderlist_view)
        refreshView?.postDelayed({
            (findViewById<PullToRefreshScrollView>(R.id.refresh_orderlist_view))?.onRefreshComplete()
        },800)
    }
}
