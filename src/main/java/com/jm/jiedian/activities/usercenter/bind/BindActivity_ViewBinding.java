/*
 * Connects BindActivity's four ButterKnife-bound fields, the three mode ViewStubs and the root
 * layout, to views in the source view by id, and unbind clears them again. Views that the activity
 * finds itself after inflating a stub are not handled here.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BindActivity_ViewBinding implements Unbinder {
  private BindActivity target;

  @UiThread
  public BindActivity_ViewBinding(BindActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or the view has another type, so the
    // layout must contain all four views.
    target.bindRl = Utils.findRequiredViewAsType(source, R.id.bind_rl, "field 'bindRl'", ViewStub.class);
    target.veriftyRl = Utils.findRequiredViewAsType(source, R.id.verifty_rl, "field 'veriftyRl'", ViewStub.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.rootRl, "field 'rootRl'", RelativeLayout.class);
    target.bindChangeRl = Utils.findRequiredViewAsType(source, R.id.bind_change_rl, "field 'bindChangeRl'", ViewStub.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindActivity target = this.target;
    // A second unbind throws instead of doing nothing, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.bindRl = null;
    target.veriftyRl = null;
    target.rootRl = null;
    target.bindChangeRl = null;
  }
}
