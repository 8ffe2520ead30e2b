/*
 * Fetches data for the active-order page and hands it to the attached OrderActiveView2.
 * loadActiveOrderById checks for a context and network, then posts the order id, plus an optional
 * source, to YOrderV2.borrowingV2. On reply the view gets the borrowing center and a state code: 0
 * with data, 2 for an empty body, or 1 with a message on failure. loadActiveOrderAd turns a JSON
 * string into the parameters for Ad.newCommonAd and passes whatever ad body comes back to the
 * view; its failures are only logged.
 */
package com.jm.jiedian.activities.usercenter.orders.orderactive;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.pojo.ActiveOrderAdBean;
import com.jm.jiedian.pojo.BorrowingCenterBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class OrderActivePresenter extends BasePresenter<OrderActiveView2> {

    public void loadActiveOrderById(String orderId, String from) {
        Logger.debug("OrderActivePresenter","call getActiveOrderById orderId == " + orderId);
        Context context = getContext();
        // Without a context no request is sent and the view gets no state update at all.
        if (context == null) return;
        // 当前网络不可用
        if(!NetworkUtils.isNetworkAvailable()){
            getView().showState(1, "您的网络好像不太给力,请稍后重试");
            return;
        }
        BaseRequestEntity request = new BaseRequestEntity();
        request.setHeader("","sharedCharging" , "YOrderV2.borrowingV2");
        Map<String,Object> params = new HashMap<>();
        params.put("order_id",orderId);
        // The from key is left out of the body when the argument is null or empty, rather than
        // sent blank.
        if(!TextUtils.isEmpty(from)){
            params.put("from",from);
        }
        request.setBody(params);
        JMHttpRequest.request(context, "sharepower://page/home", request, BorrowingCenterBean.class, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity response) {
                OrderActiveView2 view = getView();
                // The view may have detached while the request ran; the callback then does
                // nothing.
                if(view == null) return;
                // The body is shown before the state switches to 0; a missing response or body
                // counts as empty (state 2) and skips showBorrowingCenter.
                if(response != null && response.bodyEntity != null) {
                    BorrowingCenterBean centerBean = (BorrowingCenterBean)response.bodyEntity;
                    view.showBorrowingCenter(centerBean);
                    view.showState(0, null);
                } else {
                    view.showState(2, null);
                }
            }

            @Override
            public void onError(int errorCode, @NonNull ErrorResponseEntity errorResponse) {
                if(getView() == null) return;
                getView().showState(1, "好像出错了,请稍后重试");
                Logger.errorWithCode("YOrderV2.borrowingV2",String.valueOf(errorCode),errorResponse.errorMsg);
            }
        });
    }

    /**
     * 获取活动订单广告
     * @param adParamsBean 广告请求参数 (JSON)
     */
    public void loadActiveOrderAd(String adParamsBean) {
        if (adParamsBean == null)
            return;
        Context context = getContext();
        if (context == null)
            return;
        Logger.debug("OrderActivePresenter","call getActiveOrderAd adParamsBean == " + adParamsBean);
        BaseRequestEntity request = new BaseRequestEntity();
        request.setHeader("","AdService" , "Ad.newCommonAd");
        // fastjson turns the string into a plain map whose keys become the request body fields as
        // given; a result of null ends the call with no request.
        Map<String, Object> params = JSON.parseObject(adParamsBean, Map.class);
        if (params == null)
            return;
        request.setBody(params);
        JMHttpRequest.request(context, "sharepower://page/borrowing_center", request, ActiveOrderAdBean.class, false, new JMHttpRequest.INetworkListener(){
            @Override
            public void onSuccess(@Nullable BaseResponseEntity response) {
                OrderActiveView2 view = getView();
                // Unlike the order call there is no empty state here: a null body is passed to
                // showActiveOrderAd as is.
                if(view == null || response == null) return;

                ActiveOrderAdBean activeOrderAdBean = (ActiveOrderAdBean) response.bodyEntity;
                Logger.info("OrderActivePresenter","getActiveOrderById, activeOrderAdBean= " + activeOrderAdBean);
                view.showActiveOrderAd(activeOrderAdBean);
            }

            @Override
            public void onError(int errorCode, @NonNull ErrorResponseEntity errorResponse) {
                // Ad failures are only logged; the page state set by the order call is left
                // untouched.
                Logger.errorWithCode("Ad.common",String.valueOf(errorCode),errorResponse.errorMsg);
            }
        });
    }
}
