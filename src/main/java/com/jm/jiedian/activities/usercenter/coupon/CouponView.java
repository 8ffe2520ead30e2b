/*
 * Marker view for CouponPresenter; it adds no methods to MvpView.
 */
package com.jm.jiedian.activities.usercenter.coupon;

import com.selrelor.baselib.mvp.MvpView;

public interface CouponView extends MvpView {
}
