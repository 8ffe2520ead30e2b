/*
 * Sends the order list's three network calls through JMHttpRequest and reports the results back to
 * OrderListView. Each call builds a BaseRequestEntity whose header names a YOrder method under
 * sharedCharging. loadOrders checks connectivity first and maps its outcome to state codes: 0 for
 * orders, 1 for an error message, 2 for none. reportLoss and hideOrder send the same order id
 * under different body keys, and they report failures with toasts rather than states.
 */
package com.jm.jiedian.activities.usercenter.orders

import com.jm.jiedian.App
import com.jm.jiedian.R
import com.jm.jiedian.pojo.OrderListBean
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest
import com.selrelor.baselib.tools.NetworkUtils
import com.selrelor.baselib.tools.ToastUtils

class OrderListPresenter : BasePresenter<OrderListView>() {
    fun loadOrders(){
        var context = getContext()
        // With no context or no attached view, no request is made and the view gets no callback.
        if( context != null && view != null){
            if(!NetworkUtils.isNetworkAvailable()){
                // When offline, state 1 is shown at once and no request is sent.
                view?.showState(1,"您的网络好像不太给力,请稍后重试")
            }else{
                var request = BaseRequestEntity()
                request.setHeader(null,"sharedCharging","YOrder.getOrderList")
                JMHttpRequest.request(
                    context,
                    "sharepower://page/userinfo_center",
                    request,
                    1,
                    OrderListBean::class.java,
                    true,
                    object : JMHttpRequest.INetworkListener {
                        override fun onSuccess(response: BaseResponseEntity<*>?) {
                            var bodys = response?.bodysEntity
                            // A null or empty body shows the empty state (2).
                            if(bodys == null || bodys.isEmpty()){
                                view?.showState(2,null)
                            }else{
                                // State 0 makes the list visible before showOrders fills it. The
                                // body is cast to the list type the view expects, matching the
                                // OrderListBean class named in the request.
                                view?.showState(0,null)
                                view?.showOrders(bodys as ArrayList<OrderListBean>)
                            }
                        }

                        override fun onError(code: Int, errorMsg: ErrorResponseEntity) {
                            // Every error code leads to the same message under state 1.
                            view?.showState(1,"网络不给力,请稍后重试")
                        }

                    })
            }
        }
    }

    fun reportLoss(orderId: String){
        // Only the view's context is checked, so a detached view means no request.
        var context = view?.getContext()
        if(context != null && context != null){
            var request = BaseRequestEntity()
            request.setHeader("","sharedCharging","YOrder.reportLoss")
            var body = HashMap<String,Any>()
            // This call sends the id under "order_id", while hideOrder uses "order_no".
            body.put("order_id",orderId)
            request.setBody(body)
            JMHttpRequest.request(context,"sharepower://page/my_order",request,null,true,object : JMHttpRequest.INetworkListener{
                override fun onSuccess(response: BaseResponseEntity<*>) {
                    ToastUtils.show(App.sContenxt.getString(R.string.declare_missing_suc))
                    // The view reacts by reloading the whole list.
                    view?.onReportLossSuccess(orderId)
                }

                // Failures show a toast; the list is not reloaded.
                override fun onError(code: Int ,errorMsg:ErrorResponseEntity) {
                    // Like hideOrder, this skips its own toast when the error's action is "toast".
                    if (errorMsg.action != "toast") {
                        ToastUtils.show("网络不给力,请稍后重试")
                    }
                }

            })
        }
    }

    fun hideOrder(orderId: String){
        var context = view?.getContext()
        if(context != null && context != null) {
            var request = BaseRequestEntity()
            request.setHeader("","sharedCharging","YOrder.hide")
            var body = HashMap<String,Any>()
            // The key here is "order_no", even though the value is the same order id that
            // reportLoss sends as "order_id".
            body.put("order_no",orderId)
            request.setBody(body)
            JMHttpRequest.request(context,"sharepower://page/my_order",request,null,true,object :JMHttpRequest.INetworkListener{
                override fun onSuccess(response: BaseResponseEntity<*>) {
                    // Success only removes the row locally. Failure leaves the row in place.
                    view?.removeOrder(orderId)
                }

                override fun onError(code: Int ,errorMsg: ErrorResponseEntity) {
                    // A server reason with the toast action is already shown.
                    if (errorMsg.action != "toast") {
                        ToastUtils.show("网络不给力,请稍后重试")
                    }

                }

            })
        }
    }
}
