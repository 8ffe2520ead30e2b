/*
 * Fetches a business's full record over the network and passes it to the attached
 * BusinessDetailView. The request names the remote method in its header and sends the business
 * uuid in its body. The response body is parsed as BusinessBean.
 */
package com.jm.jiedian.activities.business;

import android.support.annotation.NonNull;

import com.jm.jiedian.pojo.BusinessBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class BusinessDetailPresenter extends BasePresenter<BusinessDetailView> {

    public void loadBusinessInfo(String businessUID) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("","sharedCharging","YBusiness.getBusinessInfoById","");
        Map<String, Object> body = new HashMap<>();
        body.put("uuid", businessUID);

        requestEntity.setBody(body);

        JMHttpRequest.request(getView().getContext(), "sharepower://page/home", requestEntity,
                BusinessBean.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@NonNull BaseResponseEntity baseResponseEntity) {
                // The reply can arrive after the screen is gone, so it is dropped when no view is
                // attached; a null body is ignored too.
                if (!isViewAttached()) return;
                BusinessBean businessBean = (BusinessBean) baseResponseEntity.bodyEntity;
                if (businessBean != null) {
                    getView().showBusiness(businessBean);
                }
            }

            @Override
            public void onError(int errorCode, @NonNull ErrorResponseEntity errorResponseEntity) {

                // Errors are only logged; the view is not told and keeps showing its prior
                // content.
                Logger.debug(String.format("code:%d; errorMsg:%s", errorCode, errorResponseEntity.errorMsg));
            }
        });
    }

}
