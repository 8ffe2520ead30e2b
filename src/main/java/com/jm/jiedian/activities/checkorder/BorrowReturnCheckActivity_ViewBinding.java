/*
 * Looks up this activity's progress bar, icon and text views by id and assigns them to its public
 * fields, then sets them back to null on unbind. findRequiredViewAsType fails when a view is
 * missing or has the wrong type, so the layout must contain all three ids.
 */
package com.jm.jiedian.activities.checkorder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BorrowReturnCheckActivity_ViewBinding implements Unbinder {
  private BorrowReturnCheckActivity target;

  @UiThread
  public BorrowReturnCheckActivity_ViewBinding(BorrowReturnCheckActivity target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'progressBar'", ProgressBar.class);
    target.checkOrderIV = Utils.findRequiredViewAsType(source, R.id.check_order_icon, "field 'checkOrderIV'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.check_order_text, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorrowReturnCheckActivity target = this.target;
    // Unbind can run only once. The target is cleared first, so a second call throws instead of
    // nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.checkOrderIV = null;
    target.textView = null;
  }
}
