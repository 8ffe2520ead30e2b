/*
 * Binds the six views of the return-wait layout onto the matching public fields of
 * ReturnWaitActivity, then clears them again. showReturnInfo and the progress timer read these
 * fields, so they hold views only between the constructor and unbind. unbind sets them all to null
 * and may run only once.
 */
package com.jm.jiedian.activities.returnflow;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.ChargeBoxView;
import com.jm.jiedian.widget.ExceptionHelpView;

public class ReturnWaitActivity_ViewBinding implements Unbinder {
  private ReturnWaitActivity target;

  /**
   * Each id must exist in source with the given view class, or the lookup throws with the quoted
   * field name in its message.
   */
  @UiThread
  public ReturnWaitActivity_ViewBinding(ReturnWaitActivity target, View source) {
    this.target = target;

    target.exceptionView = Utils.findRequiredViewAsType(source, R.id.exception_view, "field 'exceptionView'", ExceptionHelpView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'progressBar'", ProgressBar.class);
    target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text_view, "field 'progressTextView'", TextView.class);
    target.chargeBoxView = Utils.findRequiredViewAsType(source, R.id.return_wait_box, "field 'chargeBoxView'", ChargeBoxView.class);
    target.returnWaitTitle = Utils.findRequiredViewAsType(source, R.id.return_wait_title, "field 'returnWaitTitle'", TextView.class);
    target.returnWaitSub = Utils.findRequiredViewAsType(source, R.id.return_wait_sub, "field 'returnWaitSub'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReturnWaitActivity target = this.target;
    // A second unbind fails at once. Clearing target first also drops the binder's own reference
    // to the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exceptionView = null;
    target.progressBar = null;
    target.progressTextView = null;
    target.chargeBoxView = null;
    target.returnWaitTitle = null;
    target.returnWaitSub = null;
  }
}
