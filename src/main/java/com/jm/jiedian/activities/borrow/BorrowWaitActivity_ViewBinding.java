/*
 * Butter Knife binding for BorrowWaitActivity. The constructor looks up each annotated view in the
 * source layout and assigns it to the matching public field, and unbind clears those fields again.
 */
package com.jm.jiedian.activities.borrow;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.ChargeBoxView;
import com.jm.jiedian.widget.ExceptionHelpView;

public class BorrowWaitActivity_ViewBinding implements Unbinder {
    private BorrowWaitActivity target;

    @UiThread
    public BorrowWaitActivity_ViewBinding(BorrowWaitActivity target, View source) {
        this.target = target;

        // Each lookup fails, quoting the field name, when the id is absent or the view has another
        // type.
        target.borrowWaitTitle = Utils.findRequiredViewAsType(source, R.id.borrow_wait_title, "field 'borrowWaitTitle'", TextView.class);
        target.borrowWaitSub = Utils.findRequiredViewAsType(source, R.id.borrow_wait_sub, "field 'borrowWaitSub'", TextView.class);
        target.exceptionHelpView = Utils.findRequiredViewAsType(source, R.id.exception_view, "field 'exceptionHelpView'", ExceptionHelpView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.mProgressBar, "field 'progressBar'", ProgressBar.class);
        target.progressTextView = Utils.findRequiredViewAsType(source, R.id.progress_text_view, "field 'progressTextView'", TextView.class);
        target.chargeBoxView = Utils.findRequiredViewAsType(source, R.id.borrow_wait_box, "field 'chargeBoxView'", ChargeBoxView.class);
    }

    @Override
    public void unbind() {
        BorrowWaitActivity target = this.target;
        // A second unbind returns early, because target was cleared on the first call.
        if (target == null) {
            return;
        }
        this.target = null;

        // Nulling the fields lets the views be released even while the activity object is still
        // referenced.
        target.borrowWaitTitle = null;
        target.borrowWaitSub = null;
        target.exceptionHelpView = null;
        target.progressBar = null;
        target.progressTextView = null;
        target.chargeBoxView = null;
    }
}
