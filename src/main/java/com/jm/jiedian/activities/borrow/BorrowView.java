/*
 * Display actions that BorrowPresenter calls: borrow state, interface info, ads, the payment
 * spinner, and opening redirect URLs returned by the server.
 */
package com.jm.jiedian.activities.borrow;

import com.selrelor.baselib.entity.CanBorrowState;
import com.selrelor.baselib.entity.InterfaceBean;
import com.selrelor.baselib.mvp.MvpView;

public interface BorrowView extends MvpView {

    void showCanBorrowState(CanBorrowState bodyEntity);

    void showInterfaceInfo(InterfaceBean bodyEntity);

    void showAd(Object bodyEntity);

    void setPaymentLoading(boolean visibility);

    void openRedirectUrl(String app_redirect_url);
}
