/*
 * Sets FlowActivity's five view fields by id from the given root view and clears them again on
 * unbind. findRequiredView and findRequiredViewAsType fail when an id is absent or its view has
 * another type, so the layout must contain all five.
 */
package com.jm.jiedian.activities.usercenter.flow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class FlowActivity_ViewBinding implements Unbinder {
  private FlowActivity target;

  @UiThread
  public FlowActivity_ViewBinding(FlowActivity target, View source) {
    this.target = target;

    target.flowLv = Utils.findRequiredViewAsType(source, R.id.flow_lv, "field 'flowLv'", ListView.class);
    target.stateView = Utils.findRequiredView(source, R.id.state_view, "field 'stateView'");
    target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    FlowActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind returns at once.
    if (target == null) return;
    this.target = null;

    target.flowLv = null;
    target.stateView = null;
    target.iconIv = null;
    target.msgTv = null;
    target.tipTv = null;
  }
}
