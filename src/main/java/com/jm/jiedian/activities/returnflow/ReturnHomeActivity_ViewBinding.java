/*
 * Binds the five annotated view fields of ReturnHomeActivity from a source view.
 * findRequiredViewAsType throws if an id is missing or has the wrong type, and its description
 * string names the field in that message. unbind only drops this binder's reference to the
 * activity.
 */
package com.jm.jiedian.activities.returnflow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class ReturnHomeActivity_ViewBinding implements Unbinder {
  private ReturnHomeActivity target;

  @UiThread
  public ReturnHomeActivity_ViewBinding(ReturnHomeActivity target, View source) {
    this.target = target;

    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tipTv'", TextView.class);
    target.choiceIv = Utils.findRequiredViewAsType(source, R.id.choice_iv, "field 'choiceIv'", ImageView.class);
    target.nextBtnTv = Utils.findRequiredViewAsType(source, R.id.next_btn_tv, "field 'nextBtnTv'", TextView.class);
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice_tv, "field 'noticeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    // The view fields on the activity keep their values; only this binder's link to it is cleared.
    target = null;
  }

}
