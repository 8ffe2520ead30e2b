/*
 * Requests the wallet flow list (header UserCenter / Wallet.flowList) through JMHttpRequest,
 * asking it to parse the body as FlowBean, and reports the outcome to the attached FlowView.
 */
package com.jm.jiedian.activities.usercenter.flow;

import android.content.Context;
import android.support.annotation.NonNull;

import com.jm.jiedian.pojo.FlowBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

public class FlowPresenter extends BasePresenter<FlowView> {
    public void loadFlowList() {
        // The view is captured once, before the request is sent, and both callbacks use that same
        // reference. Without a view or a context, no request is sent.
        final FlowView view = getView();
        if (null != view && null != view.getContext()) {
            Context context = view.getContext();
            BaseRequestEntity entity = new BaseRequestEntity();
            entity.setHeader(null, "UserCenter", "Wallet.flowList");
            JMHttpRequest.request(context, "sharepower://page/trade_list", entity, FlowBean.class, true,
                    new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(@NonNull BaseResponseEntity entity) {
                    if (null != entity.bodyEntity) {
                        view.showData((FlowBean) entity.bodyEntity);
                    } else {
                        // A success that carries no body is treated as empty data, state 2.
                        view.showState(2, null);
                    }
                }

                @Override
                public void onError(int i, @NonNull ErrorResponseEntity errorResponseEntity) {
                    // Every failure maps to state 1 with a fixed message; neither the error code
                    // nor the error entity is read.
                    view.showState(1, "网络不给力,请稍后重试");
                }
            });
        }
    }
}
