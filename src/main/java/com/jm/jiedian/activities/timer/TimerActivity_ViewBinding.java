/*
 * Binds TimerActivity's timer text view to its field and the start and reset buttons to its click
 * methods, and undoes all three on unbind.
 */
package com.jm.jiedian.activities.timer;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class TimerActivity_ViewBinding implements Unbinder {
    private TimerActivity target;

    private View startView;
    private View resetView;

    @UiThread
    public TimerActivity_ViewBinding(TimerActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the
        // quoted text names the field in that error.
        target.timer = Utils.findRequiredViewAsType(source, R.id.timer_tv, "field 'timer'", TextView.class);
        view = Utils.findRequiredView(source, R.id.start, "method 'onStartClick'");
        startView = view;
        // The debouncing listener filters taps that come in quick succession before it forwards
        // the tap to onStartClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onStartClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.reset, "method 'onResetClick'");
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResetClick();
            }
        });
    }

    @Override
    public void unbind() {
        TimerActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.timer = null;

        // Clearing the listeners drops the views' references to the activity, which the anonymous
        // listeners hold.
        startView.setOnClickListener(null);
        startView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
