/*
 * ButterKnife binding for DeveloperOptionsActivity: the constructor finds set_container in the
 * source view and assigns it to mSetContainer, failing if the view is missing or not a
 * LinearLayout. unbind releases nothing.
 */
package com.jm.jiedian.activities;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class DeveloperOptionsActivity_ViewBinding implements Unbinder {
    private DeveloperOptionsActivity target;

    @UiThread
    public DeveloperOptionsActivity_ViewBinding(DeveloperOptionsActivity target, View source) {
        this.target = target;

        target.mSetContainer = Utils.findRequiredViewAsType(source, R.id.set_container, "field 'mSetContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
    }
}
