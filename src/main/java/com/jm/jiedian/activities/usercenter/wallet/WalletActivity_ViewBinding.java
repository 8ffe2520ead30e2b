/*
 * Binds WalletActivity's annotated view fields: the constructor looks each id up in the source
 * view and assigns it with a type check, and unbind nulls the same fields. Every lookup goes
 * through Utils.findRequiredViewAsType, which throws with the quoted field name when the id is
 * missing or the view has another type, so this list must match the @BindView fields and the
 * layout. The target reference is cleared at unbind, so unbinding works once.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class WalletActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; null marks the bindings as already cleared.
   */
  private WalletActivity target;

  @UiThread
  public WalletActivity_ViewBinding(WalletActivity target, View source) {
    this.target = target;

    target.pageTitleTv = Utils.findRequiredViewAsType(source, R.id.page_title_tv, "field 'pageTitleTv'", TextView.class);
    target.balanceValueTv = Utils.findRequiredViewAsType(source, R.id.balance_value_tv, "field 'balanceValueTv'", TextView.class);
    target.withdrawTv = Utils.findRequiredViewAsType(source, R.id.withdraw_tv, "field 'withdrawTv'", TextView.class);
    target.balanceTitleTv = Utils.findRequiredViewAsType(source, R.id.balance_title_tv, "field 'balanceTitleTv'", TextView.class);
    target.rechargeBalanceTv = Utils.findRequiredViewAsType(source, R.id.recharge_balance_tv, "field 'rechargeBalanceTv'", TextView.class);
    target.cashTitleTv = Utils.findRequiredViewAsType(source, R.id.cash_title_tv, "field 'cashTitleTv'", TextView.class);
    target.cashRl = Utils.findRequiredViewAsType(source, R.id.cash_rl, "field 'cashRl'", RelativeLayout.class);
    target.cashValueTv = Utils.findRequiredViewAsType(source, R.id.cash_value_tv, "field 'cashValueTv'", TextView.class);
    target.rechargeCashTv = Utils.findRequiredViewAsType(source, R.id.recharge_cash_tv, "field 'rechargeCashTv'", TextView.class);
    target.withoutCodeIv = Utils.findRequiredViewAsType(source, R.id.without_code_iv, "field 'withoutCodeIv'", ImageView.class);
    target.balanceTipIv = Utils.findRequiredViewAsType(source, R.id.balance_tip_iv, "field 'balanceTipIv'", ImageView.class);
    target.withoutCodeTv = Utils.findRequiredViewAsType(source, R.id.without_code_tv, "field 'withoutCodeTv'", TextView.class);
    target.withoutCodeRl = Utils.findRequiredViewAsType(source, R.id.without_code_rl, "field 'withoutCodeRl'", RelativeLayout.class);
    target.newTipIv = Utils.findRequiredViewAsType(source, R.id.new_tip_iv, "field 'newTipIv'", ImageView.class);
    target.transactionRl = Utils.findRequiredViewAsType(source, R.id.transaction_details_rl, "field 'transactionRl'", RelativeLayout.class);
    target.transactionTv = Utils.findRequiredViewAsType(source, R.id.transaction_txt_tv, "field 'transactionTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WalletActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind reaches the throw above instead of nulling
    // fields of an activity it no longer owns.
    this.target = null;

    target.pageTitleTv = null;
    target.balanceValueTv = null;
    target.withdrawTv = null;
    target.balanceTitleTv = null;
    target.rechargeBalanceTv = null;
    target.cashTitleTv = null;
    target.cashRl = null;
    target.cashValueTv = null;
    target.rechargeCashTv = null;
    target.withoutCodeIv = null;
    target.balanceTipIv = null;
    target.withoutCodeTv = null;
    target.withoutCodeRl = null;
    target.newTipIv = null;
    target.transactionRl = null;
    target.transactionTv = null;
  }
}
