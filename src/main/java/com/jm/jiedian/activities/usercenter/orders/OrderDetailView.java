/*
 * Callbacks OrderDetailPresenter uses for state, order details and ad data.
 */
package com.jm.jiedian.activities.usercenter.orders;

import com.selrelor.baselib.mvp.MvpView;

public interface OrderDetailView extends MvpView {

    void showState(int state, Object data);
    void showOrderDetail(Object data);
    void showAd(Object bean);

}
