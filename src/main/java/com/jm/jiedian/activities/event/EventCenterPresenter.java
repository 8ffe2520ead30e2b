/*
 * Loads activity-center data: loadEventCenter sends an ActivityService / Activity.center request
 * through JMHttpRequest, typed as EventCenterBean, and on success hands the body to the attached
 * view's showEventCenter.
 */
package com.jm.jiedian.activities.event;

import com.jm.jiedian.pojo.EventCenterBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

public class EventCenterPresenter extends BasePresenter<EventCenterView>{
    public void loadEventCenter() {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader(null, "ActivityService", "Activity.center");
        JMHttpRequest.request(getContext(), "sharepower://page/activity_center", requestEntity, EventCenterBean.class, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity responseEntity) {
                // Nothing is shown when the body is missing or the view has detached before the
                // response arrives.
                if (responseEntity.bodyEntity != null && getView() != null) {
                    getView().showEventCenter((EventCenterBean) responseEntity.bodyEntity);
                }
            }

            @Override
            public void onError(int code, ErrorResponseEntity entity) {

            }
        });
    }
}
