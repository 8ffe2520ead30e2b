/*
 * Declares the view contract that adds a balance-display callback to RechargeView.
 */
package com.jm.jiedian.activities.recharge;

import com.jm.jiedian.pojo.BalanceInfo;

public interface BalanceView extends RechargeView {

    public void showBalance(BalanceInfo balanceInfo);
}
