/*
 * Binds UserActivity's views: the constructor finds the required list view and attaches debounced
 * click listeners that call logout and cancelAccount. It keeps both clicked views so that unbind
 * can detach their listeners and clear every reference.
 */
package com.jm.jiedian.activities.usercenter.userinfo;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class UserActivity_ViewBinding implements Unbinder {
    private UserActivity target;
    private View view2131297444;
    private View view2131297439;

    @UiThread
    public UserActivity_ViewBinding(UserActivity target2, View view) {
        this.target = target2;
        // The findRequired calls throw if the id is missing from the layout, and the message names
        // the field or method.
        target2.contentLv = Utils.findRequiredViewAsType(view, R.id.content_lv, "field 'contentLv'", ListView.class);
        View view2 = Utils.findRequiredView(view, R.id.logout_tv, "method 'logout'");
        this.view2131297444 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.logout();
            }
        });
        View view3 = Utils.findRequiredView(view, R.id.cancel_account, "method 'cancelAccount'");
        this.view2131297439 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.cancelAccount();
            }
        });
    }

    @Override
    public void unbind() {
        UserActivity target2 = this.target;
        if (target2 != null) {
            this.target = null;
            target2.contentLv = null;
            this.view2131297444.setOnClickListener(null);
            this.view2131297444 = null;
            this.view2131297439.setOnClickListener(null);
            this.view2131297439 = null;
            return;
        }
        // A second unbind, after target has been cleared, throws instead of passing silently.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
