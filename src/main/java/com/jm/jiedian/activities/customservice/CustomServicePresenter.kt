/*
 * Loads the customer service page data over the network and hands the results to the attached
 * CustomServiceView. Each method builds a BaseRequestEntity whose UserCenter header names a
 * CustomerService action, puts its parameters in a map body, and sends it through JMHttpRequest
 * with the same page address. Success callbacks read the presenter's view again and call it only
 * if it is present. Error callbacks do nothing, so a failure leaves the view unchanged.
 */
package com.jm.jiedian.activities.customservice

import com.jm.jiedian.pojo.CustomServiceEntity
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest

class CustomServicePresenter : BasePresenter<CustomServiceView>() {

    fun loadHome(businessId: String?) {
        // Both the context and the view must be present, otherwise no request is sent.
        val context = context ?: return
        if (null == view) return

        val entity = BaseRequestEntity()
        entity.setHeader(null, "UserCenter", "CustomerService.home")
        // Without a business id the request is sent with no body at all.
        if (null != businessId) {
            val map = HashMap<String, Any>()
            map["business_id"] = businessId
            entity.setBody(map)
        }

        JMHttpRequest.request(context
                , "sharepower://page/customer_service"
                , entity
                , 0
                , CustomServiceEntity::class.java
                , true
                , object : JMHttpRequest.INetworkListener {
            override fun onSuccess(response: BaseResponseEntity<*>?) {
                // A response without a body is ignored; otherwise the body is cast to
                // CustomServiceEntity, the class passed to the request.
                if (null != response?.bodyEntity) {
                    view?.showHome(response.bodyEntity as CustomServiceEntity)
                }
            }

            override fun onError(errorCode: Int, error: ErrorResponseEntity?) {}
        })
    }

    fun loadMessage(id: String) {
        // The local view only supplies the context for the request; the callback reads the
        // presenter's view again when the response arrives.
        val view = view ?: return

        val entity = BaseRequestEntity()
        entity.setHeader("", "UserCenter", "CustomerService.getMessage")
        val map = HashMap<String, Any>()
        map["message_id"] = id
        entity.setBody(map)

        JMHttpRequest.request(view.context
                , "sharepower://page/customer_service"
                , entity
                , CustomServiceEntity.Response::class.java
                , true
                , object : JMHttpRequest.INetworkListener {
            override fun onSuccess(response: BaseResponseEntity<*>?) {
                // The body is cast to CustomServiceEntity.Response, the class passed to the
                // request; an empty body leaves the view untouched.
                if (null != response?.bodyEntity) {
                    this@CustomServicePresenter.view?.showMessage(response.bodyEntity as CustomServiceEntity.Response)
                }
            }

            override fun onError(errorCode: Int, error: ErrorResponseEntity?) {}
        })
    }

    fun markAnswerUseful(data: CustomServiceEntity.Question, isUseful: Boolean) {
        val view = view ?: return

        val entity = BaseRequestEntity()
        entity.setHeader("", "UserCenter", "CustomerService.markAnswerUseful")
        val map = HashMap<String, Any>()
        map["message_id"] = data.messageId
        // The flag is sent as the string "1" or "0", not as a boolean.
        map["is_useful"] = if (isUseful) "1" else "0"
        entity.setBody(map)

        JMHttpRequest.request(view.context
                , "sharepower://page/customer_service"
                , entity
                , null
                , true
                , object : JMHttpRequest.INetworkListener {
            override fun onSuccess(response: BaseResponseEntity<*>?) {
                this@CustomServicePresenter.view?.onAnswerMarked(data, isUseful)
            }

            override fun onError(errorCode: Int, error: ErrorResponseEntity?) {}
        })
    }
}
