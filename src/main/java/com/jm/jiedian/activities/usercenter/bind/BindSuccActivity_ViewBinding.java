/*
 * Looks up four views by id in a BindSuccActivity's layout and stores them in its fields, then
 * clears those fields on unbind. findRequiredViewAsType throws if an id is missing from the source
 * view or has the wrong type.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BindSuccActivity_ViewBinding implements Unbinder {
  private BindSuccActivity target;

  @UiThread
  public BindSuccActivity_ViewBinding(BindSuccActivity target, View source) {
    this.target = target;

    target.bindSuccTv = Utils.findRequiredViewAsType(source, R.id.bind_succ_tv, "field 'bindSuccTv'", TextView.class);
    target.couponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'couponTv'", TextView.class);
    target.introTv = Utils.findRequiredViewAsType(source, R.id.intro_tv, "field 'introTv'", TextView.class);
    target.couponLl = Utils.findRequiredViewAsType(source, R.id.coupon_ll, "field 'couponLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Clearing target before nulling the fields means a second unbind finds null and returns
    // without touching the activity.
    BindSuccActivity target = this.target;
    this.target = null;
    if (target == null) {
      return;
    }
    target.bindSuccTv = null;
    target.couponTv = null;
    target.introTv = null;
    target.couponLl = null;
  }

}
