/*
 * Binds RefundActivity's view fields to views found by id under a given root view, and clears them
 * on unbind. The constructor sets all eleven fields in one pass. unbind drops the target and nulls
 * the same eleven fields, after which the binding cannot be used again.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class RefundActivity_ViewBinding implements Unbinder {

    /**
     * Non-null only between construction and unbind; null marks the bindings as cleared.
     */
    private RefundActivity target;

    @UiThread
    public RefundActivity_ViewBinding(RefundActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing under source or the view is not of
        // the given class. The quoted field name appears in that error, so a layout change that
        // drops or retypes a view fails here.
        target.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
        target.onlineMoneyTv = Utils.findRequiredViewAsType(source, R.id.online_money_tv, "field 'onlineMoneyTv'", TextView.class);
        target.onlineStatusTv = Utils.findRequiredViewAsType(source, R.id.online_status_tv, "field 'onlineStatusTv'", TextView.class);
        target.onlineBtnTv = Utils.findRequiredViewAsType(source, R.id.online_btn_tv, "field 'onlineBtnTv'", TextView.class);
        target.onlineTipTv = Utils.findRequiredViewAsType(source, R.id.online_tip_tv, "field 'onlineTipTv'", TextView.class);
        target.onlineRl = Utils.findRequiredViewAsType(source, R.id.online_rl, "field 'onlineRl'", LinearLayout.class);
        target.offlineMoneyTv = Utils.findRequiredViewAsType(source, R.id.offline_money_tv, "field 'offlineMoneyTv'", TextView.class);
        target.offlineStatusTv = Utils.findRequiredViewAsType(source, R.id.offline_status_tv, "field 'offlineStatusTv'", TextView.class);
        target.offlineBtnTv = Utils.findRequiredViewAsType(source, R.id.offline_btn_tv, "field 'offlineBtnTv'", TextView.class);
        target.offlineTipTv = Utils.findRequiredViewAsType(source, R.id.offline_tip_tv, "field 'offlineTipTv'", TextView.class);
        target.offlineRl = Utils.findRequiredViewAsType(source, R.id.offline_rl, "field 'offlineRl'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RefundActivity target = this.target;
        // A second call to unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so once unbind returns this object no longer references the
        // activity.
        this.target = null;

        target.tipTv = null;
        target.onlineMoneyTv = null;
        target.onlineStatusTv = null;
        target.onlineBtnTv = null;
        target.onlineTipTv = null;
        target.onlineRl = null;
        target.offlineMoneyTv = null;
        target.offlineStatusTv = null;
        target.offlineBtnTv = null;
        target.offlineTipTv = null;
        target.offlineRl = null;
    }
}
