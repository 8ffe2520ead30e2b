/*
 * Binds the four result views of ExceptionActivity to its public fields and clears them again on
 * unbind.
 */
package com.jm.jiedian.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class ExceptionActivity_ViewBinding implements Unbinder {
    private ExceptionActivity target;

    @UiThread
    public ExceptionActivity_ViewBinding(ExceptionActivity target, View source) {
        this.target = target;

        // Each lookup goes through findRequiredViewAsType with the field name as its message, so a
        // layout lacking one of these ids, or holding another view type there, fails at bind time
        // rather than later.
        target.resultIconView = Utils.findRequiredViewAsType(source, R.id.result_icon, "field 'resultIconView'", ImageView.class);
        target.resultTitle = Utils.findRequiredViewAsType(source, R.id.result_title, "field 'resultTitle'", TextView.class);
        target.resultSubTitle = Utils.findRequiredViewAsType(source, R.id.result_sub_title, "field 'resultSubTitle'", TextView.class);
        target.postErrorBtn = Utils.findRequiredViewAsType(source, R.id.post_error_btn, "field 'postErrorBtn'", Button.class);
    }

    @Override
    public void unbind() {
        ExceptionActivity target = this.target;
        // A second unbind returns here, since target is set to null below on the first.
        if (target == null) {
            return;
        }
        this.target = null;

        target.resultIconView = null;
        target.resultTitle = null;
        target.resultSubTitle = null;
        target.postErrorBtn = null;
    }
}
