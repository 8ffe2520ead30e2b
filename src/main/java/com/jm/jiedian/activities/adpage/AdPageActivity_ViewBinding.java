/*
 * Butter Knife binding that finds the ViewPager with id ad_page_viewpager inside the given view
 * and stores it in the activity's adPager field. unbind clears both the stored target and that
 * field. A second call to unbind throws IllegalStateException.
 */
package com.jm.jiedian.activities.adpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class AdPageActivity_ViewBinding implements Unbinder {
  private AdPageActivity target;

  @UiThread
  public AdPageActivity_ViewBinding(AdPageActivity target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ViewPager, so the layout must contain this id.
    target.adPager = Utils.findRequiredViewAsType(source, R.id.ad_page_viewpager, "field 'adPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AdPageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adPager = null;
  }
}
