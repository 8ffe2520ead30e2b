/*
 * Binds BusinessView's fields and click handlers to views found under a source view, and undoes
 * this in unbind. The constructor looks up each required view by id and fails at once if one is
 * missing or of the wrong type. It wires the scan, detail and navigation views to the target's
 * handlers through debouncing listeners. Those three views are kept in fields so unbind can detach
 * their listeners, and unbind may run only once.
 */
package com.jm.jiedian.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BusinessView_ViewBinding implements Unbinder {
  private BusinessView target;

  private View view7f0901ab;

  private View view7f090372;

  private View view7f09020a;

  @UiThread
  public BusinessView_ViewBinding(BusinessView target) {
    // Uses the target itself as the source, so lookups search the BusinessView's own tree.
    this(target, target);
  }

  @UiThread
  public BusinessView_ViewBinding(final BusinessView target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is absent from source,
    // naming the field in the message.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mTvName'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mTvAddress'", TextView.class);
    target.mImgBusiness = Utils.findRequiredViewAsType(source, R.id.business_image, "field 'mImgBusiness'", ImageView.class);
    target.mImgLayer = Utils.findRequiredViewAsType(source, R.id.img_business_layer, "field 'mImgLayer'", ImageView.class);
    target.mTvOpenTime = Utils.findRequiredViewAsType(source, R.id.opening_hours, "field 'mTvOpenTime'", TextView.class);
    target.mTvCanBorrowIOSNum = Utils.findRequiredViewAsType(source, R.id.can_borrow_ios_num, "field 'mTvCanBorrowIOSNum'", ImageView.class);
    target.mTvCanBorrowAndroidNum = Utils.findRequiredViewAsType(source, R.id.can_borrow_android_num, "field 'mTvCanBorrowAndroidNum'", ImageView.class);
    target.mTvCanBorrowTypeCNum = Utils.findRequiredViewAsType(source, R.id.can_borrow_typec_num, "field 'mTvCanBorrowTypeCNum'", ImageView.class);
    target.mTvCanReturnNum = Utils.findRequiredViewAsType(source, R.id.can_return_num, "field 'mTvCanReturnNum'", ImageView.class);
    target.mLayoutOrderView = Utils.findRequiredViewAsType(source, R.id.layout_order, "field 'mLayoutOrderView'", LinearLayout.class);
    // One lookup serves both the field and the click method, and castView then checks the type.
    view = Utils.findRequiredView(source, R.id.iv_scan, "field 'mScanView' and method 'onScanClicked'");
    target.mScanView = Utils.castView(view, R.id.iv_scan, "field 'mScanView'", ImageView.class);
    view7f0901ab = view;
    // The debouncing listener drops repeated clicks that come in quick succession before calling
    // the target.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_detail, "field 'mTvDetail' and method 'onFeedbackClicked'");
    target.mTvDetail = Utils.castView(view, R.id.tv_detail, "field 'mTvDetail'", IconableTextView.class);
    view7f090372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClicked();
      }
    });
    target.mTvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'mTvPrice'", TextView.class);
    // navigation is wired only to a click method and has no field in the target.
    view = Utils.findRequiredView(source, R.id.navigation, "method 'onNavigationClicked'");
    view7f09020a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNavigationClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BusinessView target = this.target;
    // A second unbind fails here, because the first one cleared target before clearing anything
    // else.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the card no longer refers to the bound child views.
    target.mTvName = null;
    target.mTvAddress = null;
    target.mImgBusiness = null;
    target.mImgLayer = null;
    target.mTvOpenTime = null;
    target.mTvCanBorrowIOSNum = null;
    target.mTvCanBorrowAndroidNum = null;
    target.mTvCanBorrowTypeCNum = null;
    target.mTvCanReturnNum = null;
    target.mLayoutOrderView = null;
    target.mScanView = null;
    target.mTvDetail = null;
    target.mTvPrice = null;

    // Listeners are removed so the views stop holding the target through the anonymous listeners.
    view7f0901ab.setOnClickListener(null);
    view7f0901ab = null;
    view7f090372.setOnClickListener(null);
    view7f090372 = null;
    view7f09020a.setOnClickListener(null);
    view7f09020a = null;
  }
}
