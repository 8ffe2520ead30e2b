/*
 * Fetches user-centre data and an ad through JMHttpRequest and passes each parsed response body to
 * the attached UserInfoView. Each method checks for a context and an attached view when it is
 * called, and does nothing if either is missing. Errors are ignored, so the view is only ever
 * called on success. The two user loads differ only in the method name set in the request header.
 */
package com.jm.jiedian.activities.usercenter.userinfo

import com.alibaba.fastjson.JSON
import com.jm.jiedian.pojo.AdNewBean
import com.jm.jiedian.pojo.UserCenterBean
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest

class UserInfoPresenter : BasePresenter<UserInfoView>() {

    fun loadUserInfo() {
        val c = context
        // Without a context or view no request is sent and no callback runs.
        if (c != null && view != null) {
            val req = BaseRequestEntity()
            req.setHeader("user", "UserCenter", "UserInfo.home")
            JMHttpRequest.request(c, "sharepower://page/userinfo_center", req, UserCenterBean::class.java, true, object : JMHttpRequest.INetworkListener {

                override fun onSuccess(entity: BaseResponseEntity<*>?) {
                    if (entity?.bodyEntity != null) {
                        // The view is null-checked again because it can detach before the response
                        // arrives. The body is cast to the class passed to request.
                        view?.showUserInfo(entity.bodyEntity as UserCenterBean)
                    }
                }

                // Failures are dropped, so the view keeps whatever it last showed.
                override fun onError(i: Int, errorMsg: ErrorResponseEntity) {
                }
            })
        }
    }


    fun loadUnloginUserInfo() {
        val c = context
        if (c != null && view != null) {
            val req = BaseRequestEntity()
            // Only this header method name differs from loadUserInfo; the URL, response class and
            // callback are the same.
            req.setHeader("user", "UserCenter", "UserInfo.homeUnLogin")
            JMHttpRequest.request(c, "sharepower://page/userinfo_center", req, UserCenterBean::class.java, true, object : JMHttpRequest.INetworkListener {

                override fun onSuccess(entity: BaseResponseEntity<*>?) {
                    if (entity?.bodyEntity != null) {
                        view?.showUserInfo(entity.bodyEntity as UserCenterBean)
                    }
                }

                override fun onError(i: Int, errorMsg: ErrorResponseEntity) {
                }
            })
        }
    }

    fun loadAd(adPosition: String?) {
        val c = context
        if (c != null && view != null) {
            val req = BaseRequestEntity()
            req.setHeader("ad", "AdService", "Ad.newCommonAd")
            // adPosition is JSON object text turned into a string map that becomes the request
            // body, so {"pos":"a"} is sent as one pos entry. If the parse yields null, no request
            // is made.
            val body = JSON.parseObject(adPosition, Map::class.java) as Map<String, String>?
            if (body != null) {
                req.setBody(body)
                JMHttpRequest.request(c, "sharepower://page/userinfo_center", req, AdNewBean::class.java, false, object : JMHttpRequest.INetworkListener {
                    override fun onSuccess(entity: BaseResponseEntity<*>?) {
                        if (entity?.bodyEntity != null) {
                            // The body is cast to AdNewBean, the class given for this request.
                            view?.showAd(entity.bodyEntity as AdNewBean)
                        }
                    }

                    override fun onError(i: Int, errorMsg: ErrorResponseEntity) {
                    }
                })
            }
        }

    }
}
