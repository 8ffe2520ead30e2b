/*
 * Binds CardInfoActivity's view fields by id from the given root view, failing with an error that
 * names the field if a required view is missing or has the wrong type. The btn_tv view serves both
 * the btnTv field and the next click handler, routed through a debouncing listener. unbind clears
 * every bound field and the click listener and may run only once.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class CardInfoActivity_ViewBinding implements Unbinder {
  private CardInfoActivity target;

  private View btnTvView;

  @UiThread
  public CardInfoActivity_ViewBinding(final CardInfoActivity target, View source) {
    this.target = target;

    View view;
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_tv, "field 'nameTv'", EditText.class);
    target.numberTv = Utils.findRequiredViewAsType(source, R.id.number_tv, "field 'numberTv'", EditText.class);
    target.bankTv = Utils.findRequiredViewAsType(source, R.id.bank_tv, "field 'bankTv'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_tv, "field 'btnTv' and method 'next'");
    target.btnTv = Utils.castView(view, R.id.btn_tv, "field 'btnTv'", TextView.class);
    // Kept so unbind can remove the click listener after the target's fields are cleared.
    btnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.next(v);
      }
    });
    target.bankRl = Utils.findRequiredViewAsType(source, R.id.bank_rl, "field 'bankRl'", RelativeLayout.class);
    target.locationTv = Utils.findRequiredViewAsType(source, R.id.location_tv, "field 'locationTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardInfoActivity target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.numberTv = null;
    target.bankTv = null;
    target.btnTv = null;
    target.bankRl = null;
    target.locationTv = null;

    btnTvView.setOnClickListener(null);
    btnTvView = null;
  }
}
