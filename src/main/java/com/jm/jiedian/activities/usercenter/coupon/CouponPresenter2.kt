/*
 * Fetches the discount-card sale list, drives the sale view from the response, and on leaving
 * decides whether to show a retain dialog. A successful loadCoupons fills discount and
 * returnDialog, which reloadIfSameGoods and showReturnDialogIfNeeded later read, so before any
 * successful load both simply fall through.
 */
package com.jm.jiedian.activities.usercenter.coupon

import com.jm.jiedian.pojo.DiscountBean
import com.selrelor.baselib.log.Logger
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest
import com.selrelor.baselib.statistics.StatisticsTracker

class CouponPresenter2 : BasePresenter<DiscountCardSaleView>() {
    private var discount: DiscountBean?=null
    private var returnDialog: DiscountBean.ReturnDialog?=null

    companion object {
        // The return dialog is shown at most once per process
        private var dialogShown=false
    }
    /**
     * Reloads only when goodId matches the stored banner goods_id in its string form.
     */
    fun reloadIfSameGoods(goodId:String) {
        val goods_id = discount?.top_banner?.goods_id
        if (goods_id.toString()== goodId) {
            loadCoupons()
        }
    }
    fun loadCoupons() {
        // Returns without sending a request when there is no context or no attached view.
        val context = getContext() ?: return
        getView()?:return
        val entity= BaseRequestEntity()
        entity.setHeader("user","CouponService","CouponV2.saleList")
        val body:MutableMap<String,Any> = mutableMapOf()
        // Requests one page of at most 100 cards, and no later pages are fetched.
        body["page"]="1"
        body["page_size"]="100"
        entity.setBody(body)
        com.selrelor.baselib.network.JMHttpRequest.request(context,"sharepower://page/discount_sale_list",entity,DiscountBean::class.java,true,object :JMHttpRequest.INetworkListener{
            override fun onSuccess(entity: BaseResponseEntity<*>?) {
                val bean= entity?.bodyEntity as DiscountBean?
                bean?.let {
                    // A body without card_list shows state 2 and keeps the previously stored
                    // discount and returnDialog.
                    if (it.card_list == null) {
                        view?.showState(2,null)
                    } else {
                        discount=it
                        view?.showDiscounts(discount)
                        returnDialog = discount?.retain_dialog
                        view?.showState(0,null)
                    }
                }?:let {
                    view?.showState(2,null)
                }
            }

            override fun onError(code: Int, errorMsg: ErrorResponseEntity) {
                Logger.error("DiscountCardPresenter","${errorMsg.errorMsg}")
                view?.showState(1,"网络不给力,请稍后重试")
            }

        })
    }

    fun showReturnDialogIfNeeded() {
        // A null card_list does not count as empty here, so it does not force an exit by itself.
        if(!StatisticsTracker.retainDialogEnabled||returnDialog==null || (discount?.card_list?.isEmpty() == true)) {
            view?.exitPage()
        } else {
            // dialogShown lives in the companion, so any later presenter instance also exits
            // directly.
            if(dialogShown) {
                view?.exitPage()
            } else {
                view?.showReturnDialog(returnDialog!!)
                dialogShown=true
            }
        }
    }

}
