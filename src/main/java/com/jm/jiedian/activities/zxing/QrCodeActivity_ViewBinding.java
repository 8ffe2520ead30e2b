/*
 * Binds QrCodeActivity's toolbar and flash views from an inflated view, and Butter Knife's
 * findRequired calls throw if any id is missing. Clicks on the toolbar title call gotoDev through
 * a debouncing listener. unbind clears every bound field and the title listener and drops the
 * activity reference. A second call to unbind returns at once.
 */
package com.jm.jiedian.activities.zxing;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class QrCodeActivity_ViewBinding implements Unbinder {

    private QrCodeActivity activity;
    /**
     * Kept so unbind can detach the title's click listener.
     */
    private View titleView;

    @UiThread
    public QrCodeActivity_ViewBinding(final QrCodeActivity target, View view) {
        activity = target;
        target.barBack = Utils.findRequiredViewAsType(view, R.id.toolbar_back, "field 'barBack'", ImageView.class);
        // The title view is fetched untyped first because it serves both as a bound field and as
        // the click source for gotoDev.
        titleView = Utils.findRequiredView(view, R.id.toolbar_title, "field 'barTitleView' and method 'gotoDev'");
        target.barTitleView = Utils.castView(titleView, R.id.toolbar_title, "field 'barTitleView'", TextView.class);
        titleView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoDev();
            }
        });
        target.barRightView = Utils.findRequiredViewAsType(view, R.id.toolbar_right, "field 'barRightView'", TextView.class);
        target.openFlashLight = Utils.findRequiredViewAsType(view, R.id.open_flash_light, "field 'openFlashLight'", ImageView.class);
        target.open_flash_tv = Utils.findRequiredViewAsType(view, R.id.open_flash_tv, "field 'open_flash_tv'", TextView.class);
    }

    @Override
    public void unbind() {
        QrCodeActivity target = activity;
        // A null activity means unbind already ran, so nothing more is cleared.
        if (target == null) {
            return;
        }
        activity = null;
        target.barBack = null;
        target.barTitleView = null;
        target.barRightView = null;
        target.openFlashLight = null;
        target.open_flash_tv = null;
        if (titleView != null) {
            titleView.setOnClickListener(null);
            titleView = null;
        }
    }

}
