/*
 * Fetches an agreement for a label and hands it to the view. loadAgreement builds a request whose
 * body holds only the label and whose header names the Partner.agreement service. It asks for the
 * response parsed as AgreementEntity and passes a non-null body to showAgreement.
 */
package com.jm.jiedian.activities.agreement

import com.jm.jiedian.pojo.AgreementEntity
import com.selrelor.baselib.mvp.BasePresenter
import com.selrelor.baselib.network.BaseRequestEntity
import com.selrelor.baselib.network.BaseResponseEntity
import com.selrelor.baselib.network.ErrorResponseEntity
import com.selrelor.baselib.network.JMHttpRequest

import java.util.HashMap

class AgreementPresenter: BasePresenter<AgreementView>() {

    fun loadAgreement(label: String) {
        // Returns without sending anything if the presenter has no context or no attached view.
        val context = getContext() ?: return
        if (getView() == null) return
        val requestEntity = BaseRequestEntity()
        val body = HashMap<String, Any>()
        body["label"] = label
        requestEntity.setBody(body)
        requestEntity.setHeader(null, "ActivityService", "Partner.agreement")
        JMHttpRequest.request(
            context, "sharepower://page/agreement", requestEntity, 0, AgreementEntity::class.java,
            true, object: JMHttpRequest.INetworkListener {
                override fun onSuccess(t: BaseResponseEntity<*>?) {
                    val bodyEntity = t?.bodyEntity
                    if (bodyEntity != null) {
                        // getView() is read again here because the view may have detached while
                        // the request was running.
                        getView()?.showAgreement(bodyEntity as AgreementEntity)
                    }

                }

                override fun onError(code: Int, error: ErrorResponseEntity?) {
                }
            }
        )
    }
}
