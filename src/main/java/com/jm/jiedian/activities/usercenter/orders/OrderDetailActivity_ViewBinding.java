/*
 * Connects OrderDetailActivity's view fields to the views of its layout: the constructor looks up
 * each one by id in source and assigns it, and unbind clears them again. The header view also gets
 * a click listener that calls copyOrderId, and that view is kept so unbind can remove the
 * listener.
 */
package com.jm.jiedian.activities.usercenter.orders;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.selrelor.baselib.refresh.PullToRefreshScrollView;

public class OrderDetailActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private OrderDetailActivity target;

    private View headerRlView;

    @UiThread
    public OrderDetailActivity_ViewBinding(final OrderDetailActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup must succeed: Butter Knife throws when the id is not found, and the
        // description string names the field in that error.
        target.idTv = Utils.findRequiredViewAsType(source, R.id.id_tv, "field 'idTv'", TextView.class);
        target.statusTv = Utils.findRequiredViewAsType(source, R.id.status_tv, "field 'statusTv'", TextView.class);
        target.orderDetailLv = Utils.findRequiredViewAsType(source, R.id.order_detail_lv, "field 'orderDetailLv'", ListView.class);
        target.taliLeftTv = Utils.findRequiredViewAsType(source, R.id.tali_left_tv, "field 'taliLeftTv'", TextView.class);
        target.tailRightTv = Utils.findRequiredViewAsType(source, R.id.tail_right_tv, "field 'tailRightTv'", TextView.class);
        target.tailRl = Utils.findRequiredViewAsType(source, R.id.tail_rl, "field 'tailRl'", RelativeLayout.class);
        target.contentRl = Utils.findRequiredViewAsType(source, R.id.content_rl, "field 'contentRl'", RelativeLayout.class);
        // stateView is bound as a plain View, so no cast is applied.
        target.stateView = Utils.findRequiredView(source, R.id.state_view, "field 'stateView'");
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", ImageView.class);
        target.msgTv = Utils.findRequiredViewAsType(source, R.id.msg_tv, "field 'msgTv'", TextView.class);
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
        target.refreshScrollView = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'refreshScrollView'", PullToRefreshScrollView.class);
        // One lookup serves both the headerRl field and the click listener;
        // DebouncingOnClickListener drops a click that comes too soon after an earlier one.
        view = Utils.findRequiredView(source, R.id.header_rl, "field 'headerRl' and method 'copyOrderId'");
        target.headerRl = Utils.castView(view, R.id.header_rl, "field 'headerRl'", RelativeLayout.class);
        headerRlView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.copyOrderId();
            }
        });
    }

    @Override
    public void unbind() {
        OrderDetailActivity target = this.target;
        // A second unbind throws, because the first sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.idTv = null;
        target.statusTv = null;
        target.orderDetailLv = null;
        target.taliLeftTv = null;
        target.tailRightTv = null;
        target.tailRl = null;
        target.contentRl = null;
        target.stateView = null;
        target.iconIv = null;
        target.msgTv = null;
        target.tipTv = null;
        target.refreshScrollView = null;
        target.headerRl = null;

        // Removes the header listener so the view no longer calls into the activity.
        headerRlView.setOnClickListener(null);
        headerRlView = null;
    }
}
