/*
 * Contract the wallet presenter uses to hand fetched WalletInfo to the screen.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import com.jm.jiedian.pojo.WalletInfo;
import com.selrelor.baselib.mvp.MvpView;

public interface WalletView extends MvpView {

  /**
   * 显示钱包信息
   */
  void showWalletInfo(WalletInfo walletInfo);
}
