/*
 * Binds LoginActivity's closeIv field and routes clicks on three views to close, loginByAlipay and
 * loginByWeixin. Each listener is a ButterKnife DebouncingOnClickListener, which suppresses rapid
 * repeat clicks, so a quick double tap on a login icon starts a single attempt. Every id must be
 * present, or the constructor throws.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * The clicked views are kept only so that unbind can remove their listeners. The Alipay and
   * WeChat views have no activity field.
   */
  private View closeIvView;

  private View aliLoginView;

  private View wxLoginView;

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.close_iv, "field 'closeIv' and method 'close'");
    target.closeIv = Utils.castView(view, R.id.close_iv, "field 'closeIv'", ImageView.class);
    closeIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.close();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_ali, "method 'loginByAlipay'");
    aliLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByAlipay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_login_wx, "method 'loginByWeixin'");
    wxLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loginByWeixin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) return;
    // Clearing target first makes a second unbind a no-op. The listeners are removed so the views
    // no longer call into the activity.
    this.target = null;

    target.closeIv = null;

    closeIvView.setOnClickListener(null);
    closeIvView = null;
    aliLoginView.setOnClickListener(null);
    aliLoginView = null;
    wxLoginView.setOnClickListener(null);
    wxLoginView = null;
  }
}
