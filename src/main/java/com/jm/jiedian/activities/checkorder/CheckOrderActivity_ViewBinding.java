/*
 * Binds CheckOrderActivity's progress bar, icon and text fields to views found by id in the given
 * root, each required to exist and to match its type. unbind sets them back to null.
 */
package com.jm.jiedian.activities.checkorder;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class CheckOrderActivity_ViewBinding implements Unbinder {
  private CheckOrderActivity target;

  @UiThread
  public CheckOrderActivity_ViewBinding(CheckOrderActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'progressBar'", ProgressBar.class);
    target.checkOrderIV = Utils.findRequiredViewAsType(source, R.id.check_order_icon, "field 'checkOrderIV'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.check_order_text, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    CheckOrderActivity target = this.target;
    // unbind works once per binding; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.checkOrderIV = null;
    target.textView = null;
  }
}
