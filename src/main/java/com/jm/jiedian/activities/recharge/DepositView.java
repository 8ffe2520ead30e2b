/*
 * View contract the deposit presenter calls back: deposit details with an auth token, and opening
 * a URL.
 */
package com.jm.jiedian.activities.recharge;

import com.jm.jiedian.pojo.CashInfo;

public interface DepositView extends RechargeView{

    public void showDepositInfo(CashInfo cashInfo, String authToken);
    public void openUrl(String url);
}
