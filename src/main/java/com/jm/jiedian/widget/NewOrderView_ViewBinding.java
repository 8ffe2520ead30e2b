/*
 * ButterKnife binder for NewOrderView. The constructor resolves each annotated field by id from a
 * source view and casts it to its declared type. unbind nulls those fields and can run only once.
 */
package com.jm.jiedian.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class NewOrderView_ViewBinding implements Unbinder {
  private NewOrderView target;

  @UiThread
  public NewOrderView_ViewBinding(NewOrderView target) {
    // Uses the target itself as the source; NewOrderView binds with its inflated child instead,
    // through the two-argument form.
    this(target, target);
  }

  @UiThread
  public NewOrderView_ViewBinding(NewOrderView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source, and the field description is used in
    // that error.
    target.orderStatusColor = Utils.findRequiredView(source, R.id.status_color, "field 'orderStatusColor'");
    target.mTvOrderStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'mTvOrderStatus'", TextView.class);
    target.mTvOrderId = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'mTvOrderId'", TextView.class);
    target.mBtnOperate = Utils.findRequiredViewAsType(source, R.id.operate, "field 'mBtnOperate'", TextView.class);
    target.mImgBattery = Utils.findRequiredViewAsType(source, R.id.img_battery, "field 'mImgBattery'", ImageView.class);
    target.mBatterySell = Utils.findRequiredViewAsType(source, R.id.img_battery_sell, "field 'mBatterySell'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NewOrderView target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orderStatusColor = null;
    target.mTvOrderStatus = null;
    target.mTvOrderId = null;
    target.mBtnOperate = null;
    target.mImgBattery = null;
    target.mBatterySell = null;
  }
}
