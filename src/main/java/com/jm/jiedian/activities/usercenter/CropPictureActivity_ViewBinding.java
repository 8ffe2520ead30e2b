/*
 * Looks up CropPictureActivity's btSure and btCancel text views and its mClipImageLayout in the
 * given view and assigns them to its fields; unbind clears them.
 */
package com.jm.jiedian.activities.usercenter;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.ClipImageLayout;

public class CropPictureActivity_ViewBinding implements Unbinder {
  private CropPictureActivity target;

  @UiThread
  public CropPictureActivity_ViewBinding(CropPictureActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type; no click listeners
    // are set here, so unbind has only fields to clear.
    target.btSure = Utils.findRequiredViewAsType(source, R.id.sure, "field 'btSure'", TextView.class);
    target.btCancel = Utils.findRequiredViewAsType(source, R.id.cancel, "field 'btCancel'", TextView.class);
    target.mClipImageLayout = Utils.findRequiredViewAsType(source, R.id.id_clipImageLayout, "field 'mClipImageLayout'", ClipImageLayout.class);
  }

  @Override
  public void unbind() {
    CropPictureActivity target = this.target;
    // A second unbind throws, since target was nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btSure = null;
    target.btCancel = null;
    target.mClipImageLayout = null;
  }

}
