/*
 * Binds RechargeActivity's view fields to views found by id under a source view, and wires taps on
 * zmxy_tv and pay_tv to zmPay and defaultPay. The constructor does every lookup at once.
 * ButterKnife's findRequired helpers throw if an id is missing or a view has the wrong type, so
 * the layout must contain all of these ids. unbind clears the fields and listeners, and it can run
 * only once.
 */
package com.jm.jiedian.activities.recharge;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private RechargeActivity target;

  /**
   * The click views are kept so unbind can remove their listeners after the activity's own fields
   * have been cleared.
   */
  private View zmxyTvView;

  private View payTvView;

  @UiThread
  public RechargeActivity_ViewBinding(final RechargeActivity target, View source) {
    this.target = target;

    View view;
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    target.rechargeTitleTv = Utils.findRequiredViewAsType(source, R.id.recharge_title_tv, "field 'rechargeTitleTv'", TextView.class);
    target.reRechargeAmount = Utils.findRequiredViewAsType(source, R.id.reRechargeAmount, "field 'reRechargeAmount'", RecyclerView.class);
    target.amountRl = Utils.findRequiredViewAsType(source, R.id.amount_rl, "field 'amountRl'", RelativeLayout.class);
    target.cashInfoTv = Utils.findRequiredViewAsType(source, R.id.cash_info_tv, "field 'cashInfoTv'", TextView.class);
    target.cashTitleTv = Utils.findRequiredViewAsType(source, R.id.cash_title_tv, "field 'cashTitleTv'", TextView.class);
    target.cashTitleRl = Utils.findRequiredViewAsType(source, R.id.cash_title_rl, "field 'cashTitleRl'", RelativeLayout.class);
    target.cashTipTv = Utils.findRequiredViewAsType(source, R.id.cash_tip_tv, "field 'cashTipTv'", TextView.class);
    target.cashRl = Utils.findRequiredViewAsType(source, R.id.cash_rl, "field 'cashRl'", RelativeLayout.class);
    target.payLv = Utils.findRequiredViewAsType(source, R.id.pay_lv, "field 'payLv'", ListView.class);
    // One lookup serves both the field and the click handler, and the description string names
    // both for ButterKnife's error message.
    view = Utils.findRequiredView(source, R.id.zmxy_tv, "field 'zmxyTv' and method 'zmPay'");
    target.zmxyTv = Utils.castView(view, R.id.zmxy_tv, "field 'zmxyTv'", TextView.class);
    zmxyTvView = view;
    // ButterKnife's debouncing listener drops a click that arrives while an earlier one is still
    // being handled, so a fast double tap calls zmPay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.zmPay();
      }
    });
    // Bound as a plain View with no cast, because only its visibility is used. stateView is
    // handled the same way below.
    target.middleView = Utils.findRequiredView(source, R.id.middle_view, "field 'middleView'");
    view = Utils.findRequiredView(source, R.id.pay_tv, "field 'payTv' and method 'defaultPay'");
    target.payTv = Utils.castView(view, R.id.pay_tv, "field 'payTv'", TextView.class);
    payTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defaultPay();
      }
    });
    target.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
    target.stateView = Utils.findRequiredView(source, R.id.state_view, "field 'stateView'");
  }

  @Override
  public void unbind() {
    RechargeActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconIv = null;
    target.msgTv = null;
    target.tipTv = null;
    target.rechargeTitleTv = null;
    target.reRechargeAmount = null;
    target.amountRl = null;
    target.cashInfoTv = null;
    target.cashTitleTv = null;
    target.cashTitleRl = null;
    target.cashTipTv = null;
    target.cashRl = null;
    target.payLv = null;
    target.zmxyTv = null;
    target.middleView = null;
    target.payTv = null;
    target.contentRl = null;
    target.stateView = null;

    // Removing the listeners drops their references to the activity, which the anonymous classes
    // hold through target.
    zmxyTvView.setOnClickListener(null);
    zmxyTvView = null;
    payTvView.setOnClickListener(null);
    payTvView = null;
  }
}
