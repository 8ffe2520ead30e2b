/*
 * Binds WithoutCodeDetailActivity's five view fields to an inflated layout and wires two click
 * targets: the switch image calls resetIsOpened and default_reset_tv calls setDefaultPay. The
 * clickable views are kept in their own fields so unbind can detach their listeners after nulling
 * the activity's references.
 */
package com.jm.jiedian.activities.withoutcode;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class WithoutCodeDetailActivity_ViewBinding implements Unbinder {
  private WithoutCodeDetailActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the activity's own fields are nulled
   * separately.
   */
  private View withoutCodeView;
  private View defaultResetView;

  @UiThread
  public WithoutCodeDetailActivity_ViewBinding(WithoutCodeDetailActivity target, View source) {
    this.target = target;

    target.pageTitleTv = Utils.findRequiredViewAsType(source, R.id.pageTitleTv, "field 'pageTitleTv'", TextView.class);
    target.detailIv = Utils.findRequiredViewAsType(source, R.id.detail_iv, "field 'detailIv'", ImageView.class);
    target.defaultTv = Utils.findRequiredViewAsType(source, R.id.default_tv, "field 'defaultTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.without_code_iv, "field 'withoutCodeIv' and method 'resetIsOpened'");
    target.withoutCodeIv = Utils.castView(view, R.id.without_code_iv, "field 'withoutCodeIv'", ImageView.class);
    withoutCodeView = view;
    // Debounced listener: rapid repeat taps are dropped, so one burst of taps does not send
    // several sign or cancel requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.resetIsOpened();
      }
    });
    view = Utils.findRequiredView(source, R.id.default_reset_tv, "field 'defaultResetTv' and method 'setDefaultPay'");
    target.defaultResetTv = Utils.castView(view, R.id.default_reset_tv, "field 'defaultResetTv'", TextView.class);
    defaultResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setDefaultPay();
      }
    });
  }

  @Override
  public void unbind() {
    WithoutCodeDetailActivity target = this.target;
    // A second unbind throws here, before any listener is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitleTv = null;
    target.detailIv = null;
    target.defaultTv = null;
    target.withoutCodeIv = null;
    target.defaultResetTv = null;

    withoutCodeView.setOnClickListener(null);
    withoutCodeView = null;
    defaultResetView.setOnClickListener(null);
    defaultResetView = null;
  }
}
