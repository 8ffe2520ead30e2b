/*
 * Binds the title, item container and cancel views of FaultReportDialog into its fields and routes
 * cancel clicks to its onClick through a DebouncingOnClickListener. unbind reverses this by
 * clearing the fields and removing the listener.
 */
package com.jm.jiedian.dialog;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class FaultReportDialog_ViewBinding implements Unbinder {
    private FaultReportDialog target;

    @UiThread
    public FaultReportDialog_ViewBinding(FaultReportDialog target, View source) {
        this.target = target;
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.fault_report_dialog_title, "field 'mTitle'", TextView.class);
        target.mItemParentLayout = Utils.findRequiredViewAsType(source, R.id.fault_report_dialog_parent_layout, "field 'mItemParentLayout'", LinearLayout.class);
        View view;
        // Looked up once as a plain View so the same view fills the mCancel field and serves as
        // the click target kept for unbind.
        view = Utils.findRequiredView(source, R.id.fault_report_dialog_cancel, "field 'mCancel' and method 'onClick'");
        target.mCancel = Utils.castView(view, R.id.fault_report_dialog_cancel, "field 'mCancel'", TextView.class);
        // Kept so unbind can detach the listener from this same view.
        clickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    private View clickView;

    // Clears the bound views and the click listener
    @Override
    public void unbind() {
        // A second call to unbind returns here, because the first call cleared target.
        if (target == null) {
            return;
        }
        target.mTitle = null;
        target.mItemParentLayout = null;
        target.mCancel = null;
        target = null;
        clickView.setOnClickListener(null);
        clickView = null;
    }

}
