/*
 * Sends the order check request for CheckOrderActivity. checkOrder builds a header naming the API
 * and service, plus a body holding the type and order id. It passes both to the shared HTTP helper
 * with CheckOrder as the expected response type. The listener handles errors by showing the
 * message and closing the host activity.
 */
package com.jm.jiedian.activities.checkorder;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.jm.jiedian.pojo.CheckOrder;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验设备支付订单
 */
public class CheckOrderPresenter extends BasePresenter<CheckOrderView> {

    public void checkOrder(String type, String orderId) {
        BaseRequestEntity entity = new BaseRequestEntity();

        Map<String, String> map = new HashMap<>();
        map.put("api", "YBattery.checkOrderException");
        map.put("service", "sharedCharging");
        entity.setHeader(map);

        // Values are stored as given, so a null type or order id becomes a null map value, which
        // HashMap accepts.
        Map<String, Object> param = new HashMap<>();
        param.put("type", type);
        param.put("order_id", orderId);
        entity.setBody(param);

        JMHttpRequest.request(getContext(), "sharepower://page/check_order", entity, CheckOrder.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity responseEntity) {
                if (getContext() == null) {
                    return;
                }
                if (getView().getActivity2() != null && !getView().getActivity2().isFinishing()) {
                    return;
                }
            }

            @Override
            public void onError(int i, @Nullable ErrorResponseEntity errorReason) {
                // Only an error that carries a reason shows a toast and closes the screen. A null
                // reason leaves the waiting screen open.
                if (errorReason != null) {
                    ToastUtils.show(errorReason.errorMsg);
                    // Finishing needs an Activity, so a context of any other kind is left as it
                    // is.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                }
            }
        });
    }
}
