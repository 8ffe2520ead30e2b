/*
 * Wires DepositActivity's layout into the activity. The constructor looks up each view in the
 * given root and stores it in the matching activity field. For six clickable views it also
 * attaches a listener that forwards to the activity's click method, and it keeps its own reference
 * to each of those views so unbind can detach the listeners later. unbind is the teardown
 * counterpart: it nulls every bound field and listener and may run only once per binding.
 */
package com.jm.jiedian.activities.recharge;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class DepositActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private DepositActivity target;

  /**
   * This field and the five below hold views that received a click listener, kept only so unbind
   * can remove it.
   */
  private View withoutCodeRlView;

  private View zmxyBtnView;

  private View rechargeBtnView;

  private View smallZmxyBtnView;

  private View smallRechargeBtnView;

  private View backIconView;

  @UiThread
  public DepositActivity_ViewBinding(final DepositActivity activity, View source) {
    this.target = activity;

    // Every lookup here is required: a view that is missing from the layout or of the wrong type
    // makes construction fail instead of leaving a null field.
    activity.pageTitleTv = Utils.findRequiredViewAsType(source, 2131296841, "field 'pageTitleTv'", TextView.class);
    activity.tipTv = Utils.findRequiredViewAsType(source, 2131297056, "field 'tipTv'", TextView.class);
    activity.moneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'moneyTv'", TextView.class);
    activity.infoTv = Utils.findRequiredViewAsType(source, R.id.info_tv, "field 'infoTv'", TextView.class);
    activity.payLv = Utils.findRequiredViewAsType(source, R.id.pay_lv, "field 'payLv'", ListView.class);
    activity.withoutCodeTv = Utils.findRequiredViewAsType(source, R.id.without_code_tv, "field 'withoutCodeTv'", TextView.class);
    activity.withoutCodeIv = Utils.findRequiredViewAsType(source, R.id.without_code_iv, "field 'withoutCodeIv'", ImageView.class);
    // For clickable views, the raw view is fetched first so the same instance can be cast into the
    // field, remembered for unbind and given its listener; the description string names both
    // targets for the error message.
    View view = Utils.findRequiredView(source, R.id.without_code_rl, "field 'withoutCodeRl' and method 'changeWithoutCodeState'");
    activity.withoutCodeRl = Utils.castView(view, R.id.without_code_rl, "field 'withoutCodeRl'", RelativeLayout.class);
    withoutCodeRlView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before calling doClick, which
    // forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.changeWithoutCodeState();
      }
    });
    activity.withoutCodeTipTv = Utils.findRequiredViewAsType(source, R.id.without_code_tip_tv, "field 'withoutCodeTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.zmxy_btn_tv, "field 'zmxyBtnTv' and method 'normalZmxyPay'");
    activity.zmxyBtnTv = Utils.castView(view, R.id.zmxy_btn_tv, "field 'zmxyBtnTv'", TextView.class);
    zmxyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The handler takes a TextView, so the clicked view is cast before the call; the activity
        // then reads its tag to choose between the two credit paths.
        activity.normalZmxyPay(Utils.castParam(v, "doClick", 0, "normalZmxyPay", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.recharge_btn_tv, "field 'rechargeBtnTv' and method 'normalRechargePay'");
    activity.rechargeBtnTv = Utils.castView(view, R.id.recharge_btn_tv, "field 'rechargeBtnTv'", TextView.class);
    rechargeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.normalRechargePay();
      }
    });
    activity.normalPayRl = Utils.findRequiredViewAsType(source, R.id.normal_pay_rl, "field 'normalPayRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.small_zmxy_btn_tv, "field 'smallZmxyBtnTv' and method 'smallZmxyPay'");
    activity.smallZmxyBtnTv = Utils.castView(view, R.id.small_zmxy_btn_tv, "field 'smallZmxyBtnTv'", TextView.class);
    smallZmxyBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.smallZmxyPay(Utils.castParam(v, "doClick", 0, "smallZmxyPay", 0, TextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.small_recharge_btn_tv, "field 'smallRechargeBtnTv' and method 'smallRechargePay'");
    activity.smallRechargeBtnTv = Utils.castView(view, R.id.small_recharge_btn_tv, "field 'smallRechargeBtnTv'", TextView.class);
    smallRechargeBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.smallRechargePay();
      }
    });
    activity.smallPayRl = Utils.findRequiredViewAsType(source, R.id.small_pay_rl, "field 'smallPayRl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.back_icon_iv, "field 'backIconIv' and method 'back'");
    activity.backIconIv = Utils.castView(view, R.id.back_icon_iv, "field 'backIconIv'", ImageView.class);
    backIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.back();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local before nulling the field lets the rest of the method still reach
    // the activity.
    DepositActivity target = this.target;
    if (target == null) {
      // A second unbind fails fast here, before anything touches fields that are already nulled.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.pageTitleTv = null;
    target.tipTv = null;
    target.moneyTv = null;
    target.infoTv = null;
    target.payLv = null;
    target.withoutCodeTv = null;
    target.withoutCodeIv = null;
    target.withoutCodeRl = null;
    target.withoutCodeTipTv = null;
    target.zmxyBtnTv = null;
    target.rechargeBtnTv = null;
    target.normalPayRl = null;
    target.smallZmxyBtnTv = null;
    target.smallRechargeBtnTv = null;
    target.smallPayRl = null;
    target.backIconIv = null;

    // Removing the listeners from the remembered views means no further click reaches the activity
    // after teardown; the view references are then dropped too.
    withoutCodeRlView.setOnClickListener(null);
    withoutCodeRlView = null;

    zmxyBtnView.setOnClickListener(null);
    zmxyBtnView = null;

    rechargeBtnView.setOnClickListener(null);
    rechargeBtnView = null;

    smallZmxyBtnView.setOnClickListener(null);
    smallZmxyBtnView = null;

    smallRechargeBtnView.setOnClickListener(null);
    smallRechargeBtnView = null;

    backIconView.setOnClickListener(null);
    backIconView = null;
  }
}
