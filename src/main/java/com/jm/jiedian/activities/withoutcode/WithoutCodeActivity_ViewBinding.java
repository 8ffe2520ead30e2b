/*
 * Connects WithoutCodeActivity's annotated view fields to the views of an inflated layout, and
 * later disconnects them. The constructor looks up each of the fourteen views by id and stores it
 * on the target. unbind nulls the same fields so the activity no longer holds its views. The
 * constructor is marked for the UI thread, and unbind may succeed only once per binding.
 */
package com.jm.jiedian.activities.withoutcode;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class WithoutCodeActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null value marks the binding as already cleared.
   */
  private WithoutCodeActivity target;

  @UiThread
  public WithoutCodeActivity_ViewBinding(WithoutCodeActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or the view is not of the requested
    // class; the quoted text names the field in that error.
    target.pageTitleTv = Utils.findRequiredViewAsType(source, R.id.pageTitleTv, "field 'pageTitleTv'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tipTv, "field 'tipTv'", TextView.class);
    target.firstItemIv = Utils.findRequiredViewAsType(source, R.id.first_item_iv, "field 'firstItemIv'", ImageView.class);
    target.firstItemCnTv = Utils.findRequiredViewAsType(source, R.id.first_item_cn_tv, "field 'firstItemCnTv'", TextView.class);
    target.firstItemEnTv = Utils.findRequiredViewAsType(source, R.id.first_item_en_tv, "field 'firstItemEnTv'", TextView.class);
    target.firstDredgeTv = Utils.findRequiredViewAsType(source, R.id.first_dredge_tv, "field 'firstDredgeTv'", TextView.class);
    target.firstDefaultTv = Utils.findRequiredViewAsType(source, R.id.first_default_tv, "field 'firstDefaultTv'", TextView.class);
    target.firstItemRl = Utils.findRequiredViewAsType(source, R.id.first_item_rl, "field 'firstItemRl'", RelativeLayout.class);
    target.secondItemIv = Utils.findRequiredViewAsType(source, R.id.second_item_iv, "field 'secondItemIv'", ImageView.class);
    target.secondItemCnTv = Utils.findRequiredViewAsType(source, R.id.second_item_cn_tv, "field 'secondItemCnTv'", TextView.class);
    target.secondItemEnTv = Utils.findRequiredViewAsType(source, R.id.second_item_en_tv, "field 'secondItemEnTv'", TextView.class);
    target.secondDredgeTv = Utils.findRequiredViewAsType(source, R.id.second_dredge_tv, "field 'secondDredgeTv'", TextView.class);
    target.secondDefaultTv = Utils.findRequiredViewAsType(source, R.id.second_default_tv, "field 'secondDefaultTv'", TextView.class);
    target.secondItemRl = Utils.findRequiredViewAsType(source, R.id.second_item_rl, "field 'secondItemRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    WithoutCodeActivity target = this.target;
    // Reading and clearing target before nulling the fields makes a second unbind fail at once
    // instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pageTitleTv = null;
    target.tipTv = null;
    target.firstItemIv = null;
    target.firstItemCnTv = null;
    target.firstItemEnTv = null;
    target.firstDredgeTv = null;
    target.firstDefaultTv = null;
    target.firstItemRl = null;
    target.secondItemIv = null;
    target.secondItemCnTv = null;
    target.secondItemEnTv = null;
    target.secondDredgeTv = null;
    target.secondDefaultTv = null;
    target.secondItemRl = null;
  }
}
