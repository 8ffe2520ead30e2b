/*
 * Links BindSuccActivity's three text fields to views found by id in source, and clears them again
 * in unbind. No click listeners are set up.
 */
package com.jm.jiedian.activities.usercenter.binder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BindSuccActivity_ViewBinding implements Unbinder {

    private BindSuccActivity target;

    @UiThread
    public BindSuccActivity_ViewBinding(BindSuccActivity target, View source) {
        this.target = target;
        target.bindSuccTv = Utils.findRequiredViewAsType(source, R.id.bind_succ_tv, "field 'bindSuccTv'", TextView.class);
        target.couponTv = Utils.findRequiredViewAsType(source, R.id.coupon_tv, "field 'couponTv'", TextView.class);
        target.introTv = Utils.findRequiredViewAsType(source, R.id.intro_tv, "field 'introTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BindSuccActivity target = this.target;
        // A second call finds target already null and throws. Only the first unbind clears the
        // fields.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.bindSuccTv = null;
        target.couponTv = null;
        target.introTv = null;
    }
}
