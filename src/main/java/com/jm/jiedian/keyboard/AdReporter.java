/*
 * Sends one ad event to the server as an Ad.uploadAdEvent call on the ad service's AdService,
 * built from the given position, label, type and end time. The request goes through JMHttpRequest,
 * and both callbacks are empty, so the caller learns nothing of the result.
 */
package com.jm.jiedian.keyboard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jm.jiedian.pojo.AdReportBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报广告数据
 */

public class AdReporter {

    /**
     * schema is the request target passed to JMHttpRequest. eventId is sent as label and
     * adPositionLogo as position, and all four values go into the body map unchanged.
     */
    public static void reportAdEvent(Context context, String schema, String adPositionLogo, String eventId, String eventType, String endTimeStamp) {
        Logger.debug(String.format("reportAdEvent, schema=%s, adPosLogo=%s, label=%s, type=%s, endTime=%s",
                schema, adPositionLogo, eventId, eventType, endTimeStamp));

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("ad", "AdService", "Ad.uploadAdEvent");
        Map<String, Object> body = new HashMap<>();
        body.put("position", adPositionLogo);
        body.put("label", eventId);
        body.put("type", eventType);
        body.put("end_time", endTimeStamp);
        requestEntity.setBody(body);
        // The response is parsed as AdReportBean, but neither callback uses it, so success and
        // failure both go unreported.
        JMHttpRequest.request(context, schema, requestEntity,
                AdReportBean.class, false, new JMHttpRequest.INetworkListener() {

                    @Override
                    public void onSuccess(@Nullable BaseResponseEntity responseEntity) {
                    }

                    /**
                     * 错误处理，如果有需要可以接入
                     * @param code 错误码
                     * @param errorResponse 错误信息
                     */
                    @Override
                    public void onError(int code, @NonNull ErrorResponseEntity errorResponse) {
                    }

                });

    }

}
