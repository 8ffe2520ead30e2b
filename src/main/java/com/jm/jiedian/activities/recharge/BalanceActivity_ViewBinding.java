/*
 * Binds BalanceActivity's views. The constructor looks up each view in source and stores it in the
 * target's field. It also wires pay_tv, without_code_rl and back_icon to defaultPay,
 * changeWithoutCodeState and back through DebouncingOnClickListener. unbind undoes this: it nulls
 * every field, removes the three listeners, and throws if called a second time.
 */
package com.jm.jiedian.activities.recharge;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BalanceActivity_ViewBinding implements Unbinder {
    private BalanceActivity target;

    /**
     * The three clickable views are kept here so unbind can remove their listeners.
     */
    private View withoutCodeRlView;
    private View payTvView;
    private View backIconView;

    @UiThread
    public BalanceActivity_ViewBinding(final BalanceActivity target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws if the id is missing or the view has
        // another type. The quoted text names the field in that error.
        target.reRechargeAmount = Utils.findRequiredViewAsType(source, R.id.reRechargeAmount, "field 'reRechargeAmount'", RecyclerView.class);
        target.amountRl = Utils.findRequiredViewAsType(source, R.id.amount_rl, "field 'amountRl'", RelativeLayout.class);
        target.payLv = Utils.findRequiredViewAsType(source, R.id.pay_lv, "field 'payLv'", ListView.class);
        target.withoutCodeTv = Utils.findRequiredViewAsType(source, R.id.without_code_tv, "field 'withoutCodeTv'", TextView.class);
        target.withoutCodeIv = Utils.findRequiredViewAsType(source, R.id.without_code_iv, "field 'withoutCodeIv'", ImageView.class);
        // The view is found as a plain View first, so the same instance is cast into the field and
        // also gets the click listener. The message names both the field and the method.
        View withoutCodeRlView = Utils.findRequiredView(source, R.id.without_code_rl, "field 'withoutCodeRl' and method 'changeWithoutCodeState'");
        target.withoutCodeRl = Utils.castView(withoutCodeRlView, R.id.without_code_rl, "field 'withoutCodeRl'", RelativeLayout.class);
        this.withoutCodeRlView = withoutCodeRlView;
        // DebouncingOnClickListener swallows rapid repeat clicks before they reach
        // changeWithoutCodeState.
        withoutCodeRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeWithoutCodeState();
            }
        });
        target.withoutCodeTipTv = Utils.findRequiredViewAsType(source, R.id.without_code_tip_tv, "field 'withoutCodeTipTv'", TextView.class);
        View payTvView = Utils.findRequiredView(source, R.id.pay_tv, "field 'payTv' and method 'defaultPay'");
        target.payTv = Utils.castView(payTvView, R.id.pay_tv, "field 'payTv'", TextView.class);
        this.payTvView = payTvView;
        // Debounced in the same way, so a fast double tap on pay reaches defaultPay only once.
        payTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.defaultPay();
            }
        });
        View backIconView = Utils.findRequiredView(source, R.id.back_icon, "field 'backIconIv' and method 'back'");
        target.backIconIv = Utils.castView(backIconView, R.id.back_icon, "field 'backIconIv'", ImageView.class);
        this.backIconView = backIconView;
        backIconView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        // target is cleared before the fields are touched. A second unbind then finds null and
        // throws IllegalStateException.
        BalanceActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every view field bound in the constructor is nulled, so the activity keeps no stale view
        // references.
        target.reRechargeAmount = null;
        target.amountRl = null;
        target.payLv = null;
        target.withoutCodeTv = null;
        target.withoutCodeIv = null;
        target.withoutCodeRl = null;
        target.withoutCodeTipTv = null;
        target.payTv = null;
        target.backIconIv = null;

        // The anonymous listeners capture target, so removing them stops the views from holding on
        // to the activity.
        withoutCodeRlView.setOnClickListener(null);
        withoutCodeRlView = null;
        payTvView.setOnClickListener(null);
        payTvView = null;
        backIconView.setOnClickListener(null);
        backIconView = null;
    }
}
