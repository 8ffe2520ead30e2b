/*
 * Connects BusinessDetailActivity's annotated fields and click handlers to the views of its
 * layout. The constructor looks up each view in source, assigns it to the activity field, and
 * attaches debounced click listeners for scan and navigation. unbind later nulls the same fields.
 * Binding needs the content view to exist, and unbind can run only once.
 */
package com.jm.jiedian.activities.business;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;

public class BusinessDetailActivity_ViewBinding implements Unbinder {
    /**
     * Cleared in unbind; a null value marks the binding as already released.
     */
    private BusinessDetailActivity target;

    /**
     * Keeps both click views referenced until unbind.
     */
    private View scanClickView;
    private View navigationView;

    @UiThread
    public BusinessDetailActivity_ViewBinding(final BusinessDetailActivity activity, View source) {
        this.target = activity;

        View view;
        // Each lookup throws when the id is missing or the view has another type; the quoted text
        // names the field in that error.
        activity.mTvName = Utils.findRequiredViewAsType(source, R.id.bus_name, "field 'mTvName'", TextView.class);
        activity.mTvAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mTvAddress'", TextView.class);
        activity.mTvOpenTime = Utils.findRequiredViewAsType(source, R.id.opening_hours, "field 'mTvOpenTime'", TextView.class);
        activity.mTvCanBorrowIOSNum = Utils.findRequiredViewAsType(source, R.id.can_borrow_ios_num, "field 'mTvCanBorrowIOSNum'", ImageView.class);
        activity.mTvCanBorrowAndroidNum = Utils.findRequiredViewAsType(source, R.id.can_borrow_android_num, "field 'mTvCanBorrowAndroidNum'", ImageView.class);
        activity.mTvCanBorrowTypeCNum = Utils.findRequiredViewAsType(source, R.id.can_borrow_typec_num, "field 'mTvCanBorrowTypeCNum'", ImageView.class);
        activity.mTvCanReturnNum = Utils.findRequiredViewAsType(source, R.id.can_return_num, "field 'mTvCanReturnNum'", ImageView.class);
        activity.mTvAvgConsumption = Utils.findRequiredViewAsType(source, R.id.avg_consumption, "field 'mTvAvgConsumption'", TextView.class);
        activity.mLayoutAddress = Utils.findRequiredViewAsType(source, R.id.layout_address, "field 'mLayoutAddress'", LinearLayout.class);
        activity.mViewPager = Utils.findRequiredViewAsType(source, 2131297221, "field 'mViewPager'", ViewPager.class);
        activity.mLayoutTip = Utils.findRequiredViewAsType(source, R.id.vp_indicator, "field 'mLayoutTip'", LinearLayout.class);
        activity.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        activity.mTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTvTitle'", TextView.class);
        activity.mTvPrice = Utils.findRequiredViewAsType(source, 2131297116, "field 'mTvPrice'", TextView.class);
        view = source;
        // This one view serves as both the mScanView field and the scan click target, so a single
        // lookup feeds both.
        view = Utils.findRequiredView(view, R.id.iv_scan, "field 'mScanView' and method 'onScanClicked'");
        activity.mScanView = Utils.castView(view, R.id.iv_scan, "field 'mScanView'", ImageView.class);
        scanClickView = view;
        // Debounced listeners drop a tap that follows another too closely, which keeps the QR page
        // from opening twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onScanClicked();
            }
        });
        view = source;
        // The navigation view has no field; it is looked up only to attach the click handler.
        view = Utils.findRequiredView(view, R.id.navigation, "method 'onNavigationClicked'");
        navigationView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onNavigationClicked();
            }
        });
    }

    @Override
    public void unbind() {
        BusinessDetailActivity target = this.target;
        // A second call fails fast instead of silently nulling the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to views once the layout is torn
        // down.
        target.mTvName = null;
        target.mTvAddress = null;
        target.mTvOpenTime = null;
        target.mTvCanBorrowIOSNum = null;
        target.mTvCanBorrowAndroidNum = null;
        target.mTvCanBorrowTypeCNum = null;
        target.mTvCanReturnNum = null;
        target.mTvAvgConsumption = null;
        target.mLayoutAddress = null;
        target.mViewPager = null;
        target.mLayoutTip = null;
        target.mToolbar = null;
        target.mTvTitle = null;
        target.mTvPrice = null;
        target.mScanView = null;

        this.scanClickView = null;
        this.navigationView = null;
    }
}
