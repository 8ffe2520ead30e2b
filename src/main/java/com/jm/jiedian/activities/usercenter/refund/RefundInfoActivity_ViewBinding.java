/*
 * Connects RefundInfoActivity's views to its fields when constructed and undoes this in unbind.
 * The money, name and ID views are looked up and cast by id. The button and card-tip views are
 * also kept here so unbind can detach their click listeners; both listeners forward to the same
 * target.onClick, which must tell them apart by the view passed in.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class RefundInfoActivity_ViewBinding implements Unbinder {
  private RefundInfoActivity target;

  private View viewCardTipTv;

  private View viewBtnTv;

  @UiThread
  public RefundInfoActivity_ViewBinding(final RefundInfoActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws an exception naming the field if the layout lacks that id, so
    // the layout must contain all five views.
    target.moneyTv = Utils.findRequiredViewAsType(source, R.id.money_tv, "field 'moneyTv'", TextView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", EditText.class);
    target.idTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'idTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_tv, "field 'btnTv' and method 'onClick'");
    target.btnTv = Utils.castView(view, R.id.btn_tv, "field 'btnTv'", TextView.class);
    viewBtnTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_tip_tv, "field 'cardTipTv' and method 'onClick'");
    target.cardTipTv = Utils.castView(view, R.id.card_tip_tv, "field 'cardTipTv'", TextView.class);
    viewCardTipTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RefundInfoActivity target = this.target;
    // A second unbind throws, since the first one nulls target; clearing the fields and listeners
    // afterwards stops the views from holding on to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.moneyTv = null;
    target.nameTv = null;
    target.idTv = null;
    target.btnTv = null;
    target.cardTipTv = null;

    viewBtnTv.setOnClickListener(null);
    viewBtnTv = null;
    viewCardTipTv.setOnClickListener(null);
    viewCardTipTv = null;
  }
}
