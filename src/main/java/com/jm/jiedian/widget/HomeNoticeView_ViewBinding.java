/*
 * Connects HomeNoticeView's mImgNotice to the img_notice view found in a source view, and clears
 * it again on unbind. The one-argument constructor searches the target itself.
 */
package com.jm.jiedian.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class HomeNoticeView_ViewBinding implements Unbinder {
  private HomeNoticeView target;

  @UiThread
  public HomeNoticeView_ViewBinding(HomeNoticeView target) {
    this(target, target);
  }

  @UiThread
  public HomeNoticeView_ViewBinding(HomeNoticeView target, View source) {
    this.target = target;

    // Fails if the source holds no img_notice of type ImageView.
    target.mImgNotice = Utils.findRequiredViewAsType(source, R.id.img_notice, "field 'mImgNotice'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeNoticeView target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgNotice = null;
  }
}
