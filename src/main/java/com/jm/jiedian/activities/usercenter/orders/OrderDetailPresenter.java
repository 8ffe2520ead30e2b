/*
 * Loads an order's details and an ad for an OrderDetailView. Each method first gets the view and
 * its context and returns without a request if either is missing. It then builds a
 * BaseRequestEntity whose header names the service and method, sends it through JMHttpRequest
 * tagged with the order-detail page URL, and reports back through the view callbacks. Detail
 * results use the same state codes as the order list: 0 content, 1 error, 2 empty.
 */
package com.jm.jiedian.activities.usercenter.orders;

import android.content.Context;
import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.pojo.AdNewBean;
import com.selrelor.baselib.entity.OrderDetailBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Feature: 订单详情页presenter
 */
public class OrderDetailPresenter extends BasePresenter<OrderDetailView> {
    /**
     * 加载订单详情
     *
     * @param orderId   订单ID
     * @param loadType  加载类型，为0时请求显示加载框
     */
    public void loadOrderDetail(String orderId, final int loadType) {

        // Captured as final so the callbacks update the view that was current when the request was
        // sent.
        final OrderDetailView view =  getView();
        if (view == null) {
            return;
        }

        final Context context = view.getContext();
        if (context == null) {
            return;
        }


        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader(null, "sharedCharging", "YOrder.getOrderDetail");

        Map<String, Object> entityMap = new HashMap<>();
        entityMap.put("order_id", orderId);
        requestEntity.setBody(entityMap);

        // Any non-zero loadType, e.g. 1, sends the request without the loading indicator.
        boolean loading = loadType == 0;
        JMHttpRequest.request(context, "sharepower://page/order_detail", requestEntity, OrderDetailBean.class, loading, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@NonNull BaseResponseEntity response) {
                // A success with no body is shown as the empty state.
                if (response.bodyEntity == null) {
                    view.showState(2, null);
                } else {
                    final OrderDetailBean orderDetailBean = (OrderDetailBean) response.bodyEntity;
                    // The detail is filled in before showState(0) makes the content visible.
                    view.showOrderDetail(orderDetailBean);
                    view.showState(0, null);
                }
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                // Every error code gets the same fixed message; the server's error entity is not
                // shown.
                view.showState(1,
                        "网络不给力,请稍后重试");
            }
        });
    }

    public void loadAd(String parames){
        final OrderDetailView view = getView();

        if(view == null){
            return;
        }
        final Context context = view.getContext();

        if (context == null) {
            return;
        }

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("ad", "AdService", "Ad.newCommonAd");
        // parames is a JSON object string whose parsed map becomes the request body as is; when
        // parsing yields null, no request is sent.
        Map params = JSON.parseObject(parames,Map.class);
        if(params == null){
            return;
        }
        requestEntity.setBody(params);
        // No loading indicator, and errors are ignored, so a failed ad simply never appears.
        JMHttpRequest.request(context, "sharepower://page/order_detail", requestEntity, AdNewBean.class, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                if(response.bodyEntity != null && view != null){
                    view.showAd(response.bodyEntity);
                }
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {

            }
        });

    }

}
