/*
 * Fetches the paged order list and reports a lost order for an OrderListView2. loadOrders sends an
 * empty body for the first page or an offset for later ones, then chooses the view callback from
 * that offset and the isRefresh flag. reportLoss posts the order id. On success it calls
 * notifyReportLoss, which reloads the first page as a refresh and sends a local "REPORT_LOSS_SUCC"
 * broadcast carrying the id. Both methods do nothing when the view or its context is gone.
 */
package com.jm.jiedian.activities.usercenter.orders;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.OrderInfo;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Feature: 订单列表presenter
 *
 */
public class OrderListPresenter2 extends BasePresenter<OrderListView2> {

    /**
     * 加载订单列表
     * @param offset 分页号
     * @param isRefresh 是否下拉刷新 {true/false}
     * */
    public void loadOrders(final String offset, final boolean isRefresh) {
        //load orders
        final OrderListView2 view = getView();
        // When the view is detached or has no context, no request is sent and no callback fires.
        if(view == null || view.getContext() == null){
            return;
        }
        final Context context = view.getContext();

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader(null, "sharedCharging", "YOrder.getOrderListByPage");

        // A blank offset sends no body, which the success handler treats as a first-page load; a
        // non-blank one is sent as "offset".
        if(!StringUtils.isBlank(offset)) {
            Map<String, Object> params = new HashMap<>();
            params.put("offset", offset);
            requestEntity.setBody(params);
        }

        // The loading indicator is requested for every page, pull-to-refresh and paging included.
        JMHttpRequest.request(context, "sharepower://page/my_order", requestEntity, OrderInfo.class, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // showState(0) runs first, then: blank offset with isRefresh goes to
                // refreshOrders, blank without it goes to showOrders, and any offset goes to
                // loadMoreOrders.
                if (response.bodyEntity != null && !((OrderInfo) response.bodyEntity).isEmpty()) {
                    view.showState(0,null);
                    if (StringUtils.isBlank(offset)) {
                        if (isRefresh) {
                            view.refreshOrders((OrderInfo) response.bodyEntity);
                        } else {
                            view.showOrders((OrderInfo) response.bodyEntity);
                        }
                    } else {
                        view.loadMoreOrders((OrderInfo) response.bodyEntity);
                    }
                } else if (StringUtils.isBlank(offset)) {
                    // A null or empty first page shows the blank state; an empty later page calls
                    // nothing on the view.
                    view.showState(2,null);
                }
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
                // A failure on the first page replaces the list with the error page. A failure on a
                // later page keeps the loaded list and only shows a toast.
                if (StringUtils.isBlank(offset)) {
                    view.showState(1,
                            "网络不给力,请稍后重试");
                } else {
                    ToastUtils.show("网络不给力,请稍后重试");
                }
            }
        });

    }

    /**
     *声明丢失
     * @param orderId 订单ID
     * */
    public void reportLoss(final String orderId){
        OrderListView2 view = getView();
        if(view == null || view.getContext() == null){
            return;
        }

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("", "sharedCharging", "YOrder.reportLoss");

        Map<String, Object> params = new HashMap<>();
        params.put("order_id", orderId);
        requestEntity.setBody(params);

        final Context context = view.getContext();

        // No response class is given because only success matters. Failures show a toast unless
        // the server's reason was toasted already.
        JMHttpRequest.request(context, "sharepower://page/my_order", requestEntity, null, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                ToastUtils.show(App.sContenxt.getString(R.string.declare_missing_suc));
                // A success shows the toast, then reloads the list and notifies listeners.
                notifyReportLoss(context, orderId);
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                // A server reason with the toast action is already shown.
                if (!"toast".equals(error.action)) {
                    ToastUtils.show("网络不给力,请稍后重试");
                }
            }
        });
    }

    void notifyReportLoss(Context context, String orderId) {
        // The first page is reloaded as a refresh so it shows the order's new status; the
        // broadcast action must match its receivers, which get the id under "order_id".
        loadOrders("",true);
        Intent intent = new Intent("com.jm.jiedian.REPORT_LOSS_SUCC");
        intent.putExtra("order_id", orderId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
