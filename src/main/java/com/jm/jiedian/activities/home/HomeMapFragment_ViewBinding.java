/*
 * Looks up every view HomeMapFragment needs from its inflated layout, fills its fields, and sends
 * clicks on nine views to the fragment's handlers through debouncing listeners. Butter Knife's
 * Utils throws from the constructor if a required id is missing or has the wrong type. Each
 * clickable view is also kept in a field here so unbind can remove its listener; unbind then nulls
 * the fragment's fields and can be called only once.
 */
package com.jm.jiedian.activities.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.TextureMapView;
import com.jm.jiedian.R;
import com.jm.jiedian.widget.BusinessView;
import com.selrelor.baselib.view.CircleImageView;

public class HomeMapFragment_ViewBinding implements Unbinder {
    private HomeMapFragment target;

    /**
     * Click targets held only so unbind can detach their listeners; four of them (nearby, search,
     * location and the order layout) have no matching field on the fragment.
     */
    private View scanView;
    private View refreshView;
    private View screenView;
    private View hotlineView;
    private View wifiPanelView;
    private View nearbyView;
    private View searchView;
    private View locationView;
    private View layoutOrderView;

    @UiThread
    public HomeMapFragment_ViewBinding(HomeMapFragment target, View source) {
        this.target = target;

        // Reused for each clickable lookup, so that one raw view can be both cast into a field and
        // given a listener.
        View view;
        target.mLayoutRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mLayoutRootView'", RelativeLayout.class);
        target.mCenterImgContainer = Utils.findRequiredViewAsType(source, R.id.img_center_container, "field 'mCenterImgContainer'", RelativeLayout.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.bmapView, "field 'mMapView'", TextureMapView.class);
        target.mBusinessView = Utils.findRequiredViewAsType(source, R.id.layout_business, "field 'mBusinessView'", BusinessView.class);
        target.mLayoutControl = Utils.findRequiredViewAsType(source, R.id.layout_map_control, "field 'mLayoutControl'", FrameLayout.class);
        // The description names both the field and the handler, so an error for a missing view
        // points at both.
        target.mScanView = Utils.castView(
                view = Utils.findRequiredView(source, R.id.scan, "field 'mScanView' and method 'onScanClicked'"),
                R.id.scan, "field 'mScanView'", ImageView.class);
        // Stored before the listener is attached so that unbind reaches this exact view.
        this.scanView = view;
        // The anonymous listener captures target, which is why every listener is removed again in
        // unbind.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScanClicked();
            }
        });
        // Views without a click handler use findRequiredViewAsType, which finds and casts in one
        // step.
        target.mControlView = Utils.findRequiredViewAsType(source, R.id.layout_control, "field 'mControlView'", ConstraintLayout.class);
        target.mImgRefresh = Utils.castView(
                view = Utils.findRequiredView(source, R.id.refresh, "field 'mImgRefresh' and method 'onRefreshClicked'"),
                R.id.refresh, "field 'mImgRefresh'", ImageView.class);
        this.refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onRefreshClicked();
            }
        });
        target.mImgCenter = Utils.findRequiredViewAsType(source, R.id.img_center, "field 'mImgCenter'", ImageView.class);
        // Cast to FrameLayout, not ImageView; the icon inside it is bound separately as
        // mImgScreen.
        target.mScreen = Utils.castView(
                view = Utils.findRequiredView(source, R.id.screen, "field 'mScreen' and method 'onScreenClicked'"),
                R.id.screen, "field 'mScreen'", FrameLayout.class);
        this.screenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onScreenClicked();
            }
        });
        target.mImgScreen = Utils.findRequiredViewAsType(source, R.id.screen_img, "field 'mImgScreen'", ImageView.class);
        target.mHotLineView = Utils.castView(
                view = Utils.findRequiredView(source, R.id.hotline, "field 'mHotLineView' and method 'onHotlineClicked'"),
                R.id.hotline, "field 'mHotLineView'", ImageView.class);
        this.hotlineView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onHotlineClicked();
            }
        });
        target.mHomeBubble = Utils.findRequiredViewAsType(source, R.id.home_bubble, "field 'mHomeBubble'", ImageView.class);
        target.mBottomRightBtn = Utils.findRequiredViewAsType(source, R.id.bottom_right_btn, "field 'mBottomRightBtn'", ImageView.class);
        target.mTopRightBtn = Utils.findRequiredViewAsType(source, R.id.top_right_btn, "field 'mTopRightBtn'", ImageView.class);
        // Bound as a plain View, so no type check is made for this id.
        target.mTitleContainer = Utils.findRequiredView(source, R.id.bar, "field 'mTitleContainer'");
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'mTvTitle'", TextView.class);
        target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_left, "field 'mIvHead'", CircleImageView.class);
        // The wifi panel title is both a field and a click target wired to onWifiPanel.
        target.tvWifiPanel = Utils.castView(
                view = Utils.findRequiredView(source, R.id.toolbar_right_title, "field 'tvWifiPanel' and method 'onWifiPanel'"),
                R.id.toolbar_right_title, "field 'tvWifiPanel'", TextView.class);
        this.wifiPanelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWifiPanel();
            }
        });
        // From here on the views only get click handlers; each result goes straight into this
        // binding's field and is copied into view for the listener call.
        this.nearbyView = Utils.findRequiredView(source, R.id.img_nearby, "method 'onNearbyClicked'");
        view = this.nearbyView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNearbyClicked();
            }
        });
        this.searchView = Utils.findRequiredView(source, R.id.iv_query, "method 'onSearchClicked'");
        view = this.searchView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSearchClicked();
            }
        });
        this.locationView = Utils.findRequiredView(source, R.id.findme, "method 'onLocationClicked'");
        view = this.locationView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLocationClicked();
            }
        });
        // This is the last lookup; if it throws, the listeners set above stay attached, because
        // the constructor does not finish.
        this.layoutOrderView = Utils.findRequiredView(source, R.id.layout_order, "method 'onLayoutBusinessClicked'");
        view = this.layoutOrderView;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLayoutBusinessClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeMapFragment target = this.target;
        // A second call throws here because the first call nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references stops the fragment from holding the map view and layout views
        // once they are unbound.
        target.mLayoutRootView = null;
        target.mCenterImgContainer = null;
        target.mMapView = null;
        target.mBusinessView = null;
        target.mLayoutControl = null;
        target.mScanView = null;
        target.mControlView = null;
        target.mImgRefresh = null;
        target.mImgCenter = null;
        target.mScreen = null;
        target.mImgScreen = null;
        target.mHotLineView = null;
        target.mHomeBubble = null;
        target.mBottomRightBtn = null;
        target.mTopRightBtn = null;
        target.mTitleContainer = null;
        target.mToolbar = null;
        target.mTvTitle = null;
        target.mIvHead = null;
        target.tvWifiPanel = null;

        // Listeners are removed before the binding's own references are nulled, because these
        // fields are the only way to reach the views.
        scanView.setOnClickListener(null);
        scanView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
        screenView.setOnClickListener(null);
        screenView = null;
        hotlineView.setOnClickListener(null);
        hotlineView = null;
        wifiPanelView.setOnClickListener(null);
        wifiPanelView = null;
        nearbyView.setOnClickListener(null);
        nearbyView = null;
        searchView.setOnClickListener(null);
        searchView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        // After this last removal, the binding holds no view and no fragment.
        layoutOrderView.setOnClickListener(null);
        layoutOrderView = null;
    }
}
