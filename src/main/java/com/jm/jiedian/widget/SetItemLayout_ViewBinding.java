/*
 * ButterKnife binding for SetItemLayout. The constructor looks up four views by id under the
 * source view and stores them in the target's fields, failing if any id is missing or has the
 * wrong type. unbind clears those fields, and it can succeed only once.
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

public class SetItemLayout_ViewBinding implements Unbinder {
  private SetItemLayout target;

  @UiThread
  public SetItemLayout_ViewBinding(SetItemLayout target) {
    // The target itself is used as the root for the view lookups.
    this(target, target);
  }

  @UiThread
  public SetItemLayout_ViewBinding(SetItemLayout target, View source) {
    this.target = target;

    target.mItemName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'mItemName'", TextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'mSubTitle'", TextView.class);
    target.mItemSwitch = Utils.findRequiredViewAsType(source, R.id.item_switch, "field 'mItemSwitch'", SwitchButton.class);
    target.mItemTip = Utils.findRequiredViewAsType(source, R.id.item_tip, "field 'mItemTip'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SetItemLayout target = this.target;
    // After the first unbind the target reference is null, so a second call throws instead of
    // clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mItemName = null;
    target.mSubTitle = null;
    target.mItemSwitch = null;
    target.mItemTip = null;
  }
}
