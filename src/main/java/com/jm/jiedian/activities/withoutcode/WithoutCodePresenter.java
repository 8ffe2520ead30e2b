/*
 * Fetches the withholding list for WithoutCodeActivity and hands the parsed WithoutCodeBean to its
 * view. Nothing is requested when either the view or the context is missing, and a reply without a
 * body is dropped.
 */
package com.jm.jiedian.activities.withoutcode;

import android.content.Context;

import com.jm.jiedian.pojo.WithoutCodeBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

public class WithoutCodePresenter extends BasePresenter<WithoutCodeView> {

    public void loadWithholdList() {
        // Captured before the request, so the callback reports to the same view that asked.
        final WithoutCodeView view = getView();
        Context context = getContext();
        if (context == null || view == null) {
            return;
        }
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("", "UserCenter", "Wallet.withholdList");
        // The response body is parsed as WithoutCodeBean under the list page's route.
        JMHttpRequest.request(context, "sharepower://page/withhold_list", entity, WithoutCodeBean.class, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity o) {
                if (o.bodyEntity != null) {
                    view.showWithoutCode((WithoutCodeBean) o.bodyEntity);
                }
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {

            }

        });
    }

}
