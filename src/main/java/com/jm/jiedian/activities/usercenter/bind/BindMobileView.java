/*
 * Callbacks that the bind presenter uses to drive the screen: start the SMS countdown, toggle the
 * send-code button, report a successful bind and show change-bind details.
 */
package com.jm.jiedian.activities.usercenter.bind;

import com.jm.jiedian.pojo.ChangeBindDetailBean;
import com.selrelor.baselib.mvp.MvpView;

public interface BindMobileView extends MvpView {
  void startCountdown();

  void setSendCodeEnabled(boolean enabled);

  void showBindSuccess();

  void showChangeBindDetail(ChangeBindDetailBean changeBindDetailBean);

  /**
   * Called when the presenter is destroyed.
   */
  void showLoading2();
}
