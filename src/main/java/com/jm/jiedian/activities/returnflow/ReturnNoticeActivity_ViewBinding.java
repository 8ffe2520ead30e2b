/*
 * Finds ReturnNoticeActivity's tip text, next button and icon views by id and assigns them to its
 * fields, then sets them back to null when unbind is called.
 */
package com.jm.jiedian.activities.returnflow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class ReturnNoticeActivity_ViewBinding implements Unbinder {
  private ReturnNoticeActivity target;

  @UiThread
  public ReturnNoticeActivity_ViewBinding(ReturnNoticeActivity target, View source) {
    this.target = target;

    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
    target.nextBtnTv = Utils.findRequiredViewAsType(source, R.id.next_btn_tv, "field 'nextBtnTv'", TextView.class);
    // The icon id comes from the R class of the selrelor.android.jmwebsocketsdk package rather
    // than com.jm.jiedian.R.
    target.iconIv = Utils.findRequiredViewAsType(source, selrelor.android.jmwebsocketsdk.R.id.icon_iv, "field 'iconIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    ReturnNoticeActivity target = this.target;
    // Calling unbind twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipTv = null;
    target.nextBtnTv = null;
    target.iconIv = null;
  }
}
