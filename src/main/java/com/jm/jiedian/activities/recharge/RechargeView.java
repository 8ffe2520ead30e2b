/*
 * Base view contract through which presenters read the currently selected payment channel; the
 * deposit and balance views both extend it.
 */
package com.jm.jiedian.activities.recharge;

import com.selrelor.baselib.entity.PayInfo;
import com.selrelor.baselib.mvp.MvpView;

public interface RechargeView extends MvpView{
    /**
     * 获取选中支付
     * @return PayInfo
     */
    public PayInfo getPayInfo();
}
