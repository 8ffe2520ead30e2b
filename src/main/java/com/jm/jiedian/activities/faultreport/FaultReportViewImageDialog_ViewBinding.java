/*
 * Looks up the dialog's three ImageViews by id in source and stores them in its fields. unbind
 * nulls those fields and clears target, so a second unbind throws. A missing id or a wrong view
 * type fails the lookup with an exception naming the field.
 */
package com.jm.jiedian.activities.faultreport;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class FaultReportViewImageDialog_ViewBinding implements Unbinder {
  private FaultReportViewImageDialog target;

  /**
   * Runs on the UI thread with the dialog's content view as source.
   */
  @UiThread
  public FaultReportViewImageDialog_ViewBinding(FaultReportViewImageDialog target, View source) {
    this.target = target;

    target.largeImage = Utils.findRequiredViewAsType(source, R.id.large_image, "field 'largeImage'", ImageView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeIv'", ImageView.class);
    target.deleteIv = Utils.findRequiredViewAsType(source, R.id.delete, "field 'deleteIv'", ImageView.class);
  }

  @CallSuper
  public void unbind() {
    FaultReportViewImageDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.largeImage = null;
    target.closeIv = null;
    target.deleteIv = null;
  }
}
