/*
 * Drives the battery sale screen for one order number. loadBatterySellPage fetches the sale
 * details and hands them to the view. buyBattery submits a purchase for the same order and sends
 * the reply to a pay page, a completion toast or a retry prompt. Both calls return early when
 * there is no context or no attached view, so they only run while the screen is bound.
 */
package com.jm.jiedian.activities.usercenter.batterysell

import com.jm.jiedian.pojo.BatterySellEntity
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest
import com.selrelor.baselib.statistics.StatisticsTracker
import com.selrelor.baselib.tools.ToastUtils

/**
 * 电池售卖页：加载售卖信息并提交购买请求
 */
class BatterySellPresenter(private val orderNo:String):BasePresenter<BatterySellView>() {

    fun loadBatterySellPage(){
        val context = getContext()
        if(context==null|| getView()==null){
            return
        }
        // Both requests go to the same page route and differ only in the header method name and
        // the body they send.
        var request = BaseRequestEntity()
        request.setHeader(null,"sharedCharging","YBatterySell.getPage")
        val param: MutableMap<String, Any> = HashMap()
        param["order_no"] = orderNo
        request.body = param
        JMHttpRequest.request(context,"sharepower://page/battery_sale", request,0,BatterySellEntity::class.java,true,object:JMHttpRequest.INetworkListener{
            override fun onSuccess(result: BaseResponseEntity<*>?) {
                if (result?.bodyEntity != null) {
                    getView()?.showSellInfo(result.bodyEntity as BatterySellEntity)
                }
            }

            override fun onError(code: Int, err: ErrorResponseEntity?) {
            }

        })
    }

    fun buyBattery(data: BatterySellEntity, channel:String){
        val context = getContext()?:return
        getView()?:return
        var request = BaseRequestEntity()
        request.setHeader(null,"sharedCharging","YBatterySell.buy")
        val param: MutableMap<String, Any> = HashMap()
        param["order_no"] = orderNo
        param["channel"] = channel
        // request_time is copied from the sale entity passed in, so the purchase is tied to the
        // page data that entity carries.
        param["request_time"] = data.requestTime
        request.body = param
        JMHttpRequest.request(context,"sharepower://page/battery_sale", request,0,BatterySellEntity.Response::class.java,true,object:JMHttpRequest.INetworkListener{
            override fun onSuccess(result: BaseResponseEntity<*>?) {
                val response = result?.bodyEntity
                var data = response as? BatterySellEntity.Response
                // Only the action "pay" opens the pay page. A missing body or any other action is
                // treated as a finished purchase.
                if(data == null || data.action != "pay"){
                    ToastUtils.showCentered("购买成功，订单已结束")
                    StatisticsTracker.trackEvent("地图页","支付成功toast")
                }else{
                    getView()?.showPayPage(data)
                }
            }

            override fun onError(code: Int, err: ErrorResponseEntity?) {
                // The retry lambda calls buyBattery again with the original entity and channel, so
                // every retry sends the same request_time.
                getView()?.showRetry(doWithTry = {  buyBattery(data, channel)})
            }

        })
    }
}
