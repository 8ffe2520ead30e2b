/*
 * Connects OrderActivity's six view fields to views found under a root view, and clears them
 * again. The constructor looks up each id with Butter Knife's required-view helpers, which fail
 * with the field name in the message if a view is missing or has the wrong type. unbind nulls the
 * fields and forgets the target, so the activity must not touch these views afterwards.
 */
package com.jm.jiedian.activities.usercenter.orders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.selrelor.baselib.refresh.PullToRefreshListView;
import com.selrelor.baselib.refresh.PullToRefreshScrollView;

public class OrderActivity_ViewBinding implements Unbinder {
  private OrderActivity target;

  @UiThread
  public OrderActivity_ViewBinding(OrderActivity target, View source) {
    this.target = target;

    target.ordersLv = Utils.findRequiredViewAsType(source, R.id.orders_lv, "field 'ordersLv'", PullToRefreshListView.class);
    target.refreshScrollView =
        Utils.findRequiredViewAsType(source, R.id.refreshScrollView, "field 'refreshScrollView'", PullToRefreshScrollView.class);
    // stateView is only needed as a plain View, so no type check is done here.
    target.stateView = Utils.findRequiredView(source, R.id.stateView, "field 'stateView'");
    target.iconIv =
        Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
    target.msgTv =
        Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
    target.tipTv =
        Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
  }

  @Override
  public void unbind() {
    OrderActivity target = this.target;
    if (target == null) {
      return;
    }
    // Clearing target first makes any later unbind call return at the null check.
    this.target = null;

    target.ordersLv = null;
    target.refreshScrollView = null;
    target.stateView = null;
    target.iconIv = null;
    target.msgTv = null;
    target.tipTv = null;
  }
}
