/*
 * Screen contract for the withdrawal result page: it shows either a typed message or the loaded
 * WithDrawInfo.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import com.jm.jiedian.pojo.WithDrawInfo;
import com.selrelor.baselib.mvp.MvpView;

public interface WithDrawResultView extends MvpView {


  void showMessage(int type, Object showType);

  void showWithdrawResult(WithDrawInfo withDrawInfo);

}
