/*
 * Drives the map half of the home screen. It forwards the fragment lifecycle to the AMap
 * TextureMapView and starts a location service whose fixes move the camera; each camera stop hands
 * the new center and city name to HomeActivity. Business data arrives through refreshBusinesses,
 * which keeps one marker per uuid. A marker tap asks BusinessPresenter for that business,
 * onBusinessClick shows its card, and a map tap hides it again. Notices, the order bar, pay tips
 * and the corner controls are pushed in through the update methods, and button handlers either
 * open routes or call HomePresenter through the host, which must be a BaseActivity.
 */
package com.jm.jiedian.activities.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.animation.FlipAnimation;
import com.jm.jiedian.activities.home.contract.BusinessSelectView;
import com.jm.jiedian.activities.home.icon.IconFileLocator;
import com.jm.jiedian.activities.home.map2.MapFilterConfig;
import com.jm.jiedian.activities.home.map2.MarkerAnimator;
import com.jm.jiedian.activities.home.navigation.NavigationChooser;
import com.jm.jiedian.activities.home.presenter.BusinessPresenter;
import com.jm.jiedian.activities.home.presenter.HomePresenter;
import com.jm.jiedian.location.LocationCallback;
import com.jm.jiedian.location.LocationFactory;
import com.jm.jiedian.location.LocationService;
import com.jm.jiedian.pojo.BusinessBean;
import com.jm.jiedian.pojo.BusinessRespBean;
import com.jm.jiedian.pojo.BusinessSelectionBean;
import com.jm.jiedian.pojo.IndexNoticeResp;
import com.jm.jiedian.widget.BusinessView;
import com.jm.jiedian.widget.HomeNoticeView;
import com.jm.jiedian.widget.NewOrderView;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.UserInfo;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BaseFragment;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.view.CircleImageView;
import com.lzh.compiler.parceler.Parceler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map mode of the home screen: locates the user, shows the nearby businesses as markers and the
 * card of the one tapped, and holds the scan, filter, help and notice controls.
 */
public class HomeMapFragment extends BaseFragment implements BusinessSelectView, AMap.OnMarkerClickListener, LocationCallback {
    RelativeLayout mLayoutRootView;
    RelativeLayout mCenterImgContainer;
    TextureMapView mMapView;
    BusinessView mBusinessView;
    FrameLayout mLayoutControl;
    ImageView mScanView;
    ConstraintLayout mControlView;
    ImageView mImgRefresh;
    ImageView mImgCenter;
    FrameLayout mScreen;
    ImageView mImgScreen;
    ImageView mHotLineView;
    ImageView mHomeBubble;
    ImageView mBottomRightBtn;
    ImageView mTopRightBtn;
    View mTitleContainer;
    Toolbar mToolbar;
    TextView mTvTitle;
    CircleImageView mIvHead;
    TextView tvWifiPanel;

    HomeNoticeView mNoticeView;
    NewOrderView mOrderView;

    AMap aMap;
    LocationService locationService;
    BaseActivity activity;
    /** Markers by business uuid. */
    Map<String, Marker> markers = new HashMap<>();
    BusinessBean selectedBusiness;
    /**
     * Starts empty and is only replaced by a non-empty city from a successful fix, so the last
     * known city is kept across fixes that lack one.
     */
    String cityName = "";

    /** A tap on the map (or back with a null position) closes the business card. */
    public AMap.OnMapClickListener mapClickListener = new AMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng latLng) {
            clearSelection();
        }
    };

    /** Each camera stop reloads the businesses around the new center. */
    AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition position) {
        }

        @Override
        public void onCameraChangeFinish(CameraPosition position) {
            // Only a HomeActivity host is told; under any other BaseActivity a camera stop has no
            // effect.
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).updateCenter(position.target, cityName);
            }
        }
    };

    public static HomeMapFragment newInstance() {
        return new HomeMapFragment();
    }

    @Override
    public BasePresenter createPresenter() {
        return new BusinessPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_map;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a BaseActivity; the rest of the fragment
        // depends on this field.
        activity = (BaseActivity) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mNoticeView = view.findViewById(R.id.index_notice);
        mOrderView = view.findViewById(R.id.order_notice);
        super.onViewCreated(view, savedInstanceState);
        // The map view has to get the fragment's lifecycle calls (here, onResume, onPause,
        // onSaveInstanceState, onDestroy) to create, restore and free its map. getMap is read only
        // after onCreate.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        // The card's scan, detail and navigation taps go to businessViewClickListener, and the
        // order bar's taps and poll ticks go to orderViewClickListener.
        mBusinessView.setOnBusinessViewClickListener(businessViewClickListener);
        mOrderView.setOnBusinessViewClickListener(orderViewClickListener);
        mIvHead.setOnClickListener(v -> RouteBuilder.create("sharepower://page/user_center").open(getActivity()));
    }

    @Override
    protected void initViews() {
        if (activity.isStatusBarEnabled()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTitleContainer.getLayoutParams();
            // Pushes the title below the status bar when the activity draws under it. It adds to
            // the existing margin rather than replacing it.
            layoutParams.topMargin += BaseActivity.getStatusBarHeight(getContext());
        }
        // Each panel and corner button starts hidden; the update methods show them once data
        // arrives.
        mBusinessView.setVisibility(View.GONE);
        mNoticeView.setVisibility(View.GONE);
        mOrderView.setVisibility(View.GONE);
        mTopRightBtn.setVisibility(View.GONE);
        mBottomRightBtn.setVisibility(View.GONE);
        refreshHeadAvatar();
        startLocating();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // A choice made in SelectionActivity arrives through MapFilterConfig and is applied once.
        if (MapFilterConfig.filterEnabled && activity instanceof HomeActivity) {
            MapFilterConfig.filterEnabled = false;
            LatLng center = aMap.getCameraPosition().target;
            ((HomePresenter) activity.getPresenter()).searchBusiness(center.latitude, center.longitude,
                    MapFilterConfig.filterKeyword, MapFilterConfig.selectedTags, MapFilterConfig.excludedTags);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Nulling the service makes a later startLocating build a new one. The activity is nulled
        // last, which makes onLocationChanged drop any fix that arrives afterwards.
        if (locationService != null) {
            locationService.destroy();
            locationService = null;
        }
        if (mOrderView != null) {
            mOrderView.onDestroy();
        }
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroy();
        activity = null;
    }

    public void startLocating() {
        // Created once, and the listener is added once; later calls only restart locating, so no
        // fix is delivered twice to this fragment.
        if (locationService == null) {
            // HomeActivity may ask before this fragment is attached, so the app context is used.
            locationService = LocationFactory.create(App.sContenxt);
            locationService.addListener(this);
        }
        locationService.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // AMap reports success as error code 0. Failed fixes, null fixes and fixes after onDestroy
        // are dropped without changing any state.
        if (location == null || location.getErrorCode() != 0 || activity == null) {
            return;
        }
        DataManager.getInstance().lastLocation = location;
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).location = location;
        }
        if (!TextUtils.isEmpty(location.getCity())) {
            cityName = location.getCity();
        }
        // Each good fix recentres at zoom 16. The move ends in onCameraChangeFinish, which passes
        // the new center to HomeActivity.
        moveCameraTo(new LatLng(location.getLatitude(), location.getLongitude()), true);
    }

    public void moveCameraTo(LatLng latLng, boolean ensureNear) {
        if (aMap == null || latLng == null) {
            return;
        }
        // ensureNear zooms in to street level, so the businesses around the point fill the view.
        if (ensureNear) {
            // Zoom 16 is applied on each ensureNear call, even when the user has zoomed elsewhere.
            // Without ensureNear the current zoom is kept.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f));
        } else {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    /** Null clears every marker; otherwise the markers follow the businesses of the response. */
    public void refreshBusinesses(BusinessRespBean data) {
        if (aMap == null) {
            return;
        }
        // A null response or null list removes each marker from the map, not just from the map of
        // references, so no stale pins stay visible.
        if (data == null || data.listBusiness == null) {
            for (Marker marker : markers.values()) {
                marker.remove();
            }
            markers.clear();
            return;
        }
        // Markers are reused by uuid. For example, old {A,B} and new [B,C] keep B's marker (with
        // its object refreshed), add and animate C, and remove A. Businesses with no lat or lng
        // are left out and lose any old marker.
        Map<String, Marker> kept = new HashMap<>();
        for (BusinessBean business : data.listBusiness) {
            if (business == null || TextUtils.isEmpty(business.lat) || TextUtils.isEmpty(business.lng)) {
                continue;
            }
            Marker marker = markers.remove(business.uuid);
            if (marker == null) {
                marker = aMap.addMarker(new MarkerOptions()
                        .position(new LatLng(Double.parseDouble(business.lat), Double.parseDouble(business.lng)))
                        .icon(markerIcon(business))
                        .title(business.name));
                // Only newly added markers animate; reused ones stay still, so a refresh with the
                // same businesses causes no flicker.
                MarkerAnimator.animate(marker);
            }
            // The business object rides on the marker, which is how onMarkerClick finds which
            // business was tapped.
            marker.setObject(business);
            kept.put(business.uuid, marker);
        }
        for (Marker marker : markers.values()) {
            marker.remove();
        }
        markers = kept;
    }

    /** The business's own icon once downloaded, else the default marker. */
    BitmapDescriptor markerIcon(BusinessBean business) {
        if (business.icon != null) {
            // Uses the downloaded unselected-state icon. If the file is missing, or fromBitmap
            // gives null, the built-in default marker is used instead.
            File file = IconFileLocator.locate(getContext(), business.icon.unselected);
            if (file != null && file.exists()) {
                BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(android.graphics.BitmapFactory.decodeFile(file.getAbsolutePath()));
                if (icon != null) {
                    return icon;
                }
            }
        }
        return BitmapDescriptorFactory.fromResource(R.drawable.icon_marker_default);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Markers without a BusinessBean return false, leaving the tap to the map's own marker
        // handling. True consumes it.
        if (!(marker.getObject() instanceof BusinessBean)) {
            return false;
        }
        BusinessBean business = (BusinessBean) marker.getObject();
        // Center and last location come from HomeActivity; under another host both are passed as
        // null to loadBusiness.
        LatLng center = activity instanceof HomeActivity ? ((HomeActivity) activity).centerPoint : null;
        android.location.Location location = activity instanceof HomeActivity ? ((HomeActivity) activity).location : null;
        ((BusinessPresenter) getPresenter()).loadBusiness(business.uuid, center, location);
        return true;
    }

    @Override
    public void onBusinessClick(BusinessBean businessBean) {
        selectedBusiness = businessBean;
        // The card shows this business, and selectedBusiness is what the card-area tap later opens
        // in openDetail.
        mBusinessView.setData(businessBean);
        mBusinessView.setVisibility(View.VISIBLE);
    }

    public void clearSelection() {
        // After this, onLayoutBusinessClicked opens nothing, because openDetail returns on null.
        selectedBusiness = null;
        mBusinessView.setVisibility(View.GONE);
    }

    @Override
    public void onSelectionChanged(BusinessSelectionBean selectionBean) {
        // The selection data travels to SelectionActivity as the "data" extra; the choice made
        // there comes back through MapFilterConfig in onResume.
        Intent intent = new Intent(getActivity(), SelectionActivity.class);
        intent.putExtra("data", selectionBean);
        startActivity(intent);
    }

    @Override
    public void showHint(String hint) {
        ToastUtils.show(hint);
    }

    @Override
    public void onKeywordChanged(String keyword) {
        ToastUtils.show(keyword);
    }

    public void refreshHeadAvatar() {
        // Not logged in, or no avatar set, shows the default head. A failed load falls back to the
        // same image.
        UserInfo userInfo = TokenUtils.getUserInfoFromLocal();
        if (userInfo != null && !TextUtils.isEmpty(userInfo.avatar)) {
            ImageLoaderManager.getInstance().displayImage(getContext(), userInfo.avatar,
                    ImageOptions.create().error(R.drawable.icon_head_default), mIvHead);
        } else {
            mIvHead.setImageResource(R.drawable.icon_head_default);
        }
    }

    public void scheduleScreenAnimation() {
        Animation animation = new FlipAnimation();
        // One 600 ms flip of the filter icon; each call starts a fresh animation.
        animation.setDuration(600);
        mImgScreen.startAnimation(animation);
    }

    /** The scan button image that the init config names; the built-in one without it. */
    public void updateScanIcon(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            mScanView.setImageResource(R.drawable.icon_home_scan);
        } else {
            ImageLoaderManager.getInstance().displayImage(getContext(), imageUrl,
                    ImageOptions.create().error(R.drawable.icon_home_scan), mScanView);
        }
    }

    public void updateIndexNotice(IndexNoticeResp.IndexNoticeBean notice) {
        if (notice == null) {
            mNoticeView.setVisibility(View.GONE);
            return;
        }
        mNoticeView.setData(notice);
        mNoticeView.setVisibility(View.VISIBLE);
    }

    /** The first control goes to the top right button, the second to the bottom right one. */
    public void updateControls(List<IndexNoticeResp.ControlBean> controls) {
        // Example: one control shows the top button and hides the bottom one; a null or empty list
        // hides both. Extra controls after the second are ignored.
        showControl(mTopRightBtn, controls != null && controls.size() > 0 ? controls.get(0) : null);
        showControl(mBottomRightBtn, controls != null && controls.size() > 1 ? controls.get(1) : null);
    }

    void showControl(ImageView button, IndexNoticeResp.ControlBean control) {
        if (control == null) {
            button.setVisibility(View.GONE);
            // The listener is cleared too, so a hidden button keeps no stale route.
            button.setOnClickListener(null);
            return;
        }
        button.setVisibility(View.VISIBLE);
        ImageLoaderManager.getInstance().displayImage(getContext(), control.imageUrl, ImageOptions.create(), button);
        button.setOnClickListener(v -> {
            // A control with no scheme still shows its image, but tapping it does nothing.
            if (!TextUtils.isEmpty(control.scheme)) {
                RouteBuilder.create(control.scheme).open(getActivity());
            }
        });
    }

    public void updateOrderNotice(IndexNoticeResp.IndexNoticeBean notice) {
        if (notice == null) {
            // With no order to show, the bar's polling is stopped before hiding, so no more
            // onPullInterval refreshes fire.
            mOrderView.onStopPullIntervalTask();
            mOrderView.setVisibility(View.GONE);
            return;
        }
        mOrderView.setData(notice);
        mOrderView.setVisibility(View.VISIBLE);
    }

    public void updatePayTip(IndexNoticeResp.PayTip payTip) {
        // Only a tip with dialog data opens a dialog; otherwise nothing is shown.
        if (payTip != null && payTip.dialogBean != null) {
            DialogFactory.createDialogFromBean(getContext(), payTip.dialogBean, "首页", null, null);
        }
    }

    public void stopOrderPull() {
        mOrderView.onStopPullIntervalTask();
    }

    void onScanClicked() {
        RouteBuilder.create("sharepower://page/qrcode?action=borrow").open(getActivity());
    }

    void onRefreshClicked() {
        // Refreshes the order bar and repeats the center update for the current camera target, the
        // same thing a camera stop does.
        if (activity instanceof HomeActivity) {
            ((HomePresenter) activity.getPresenter()).refreshOrderStatus(false);
            ((HomeActivity) activity).updateCenter(aMap.getCameraPosition().target, cityName);
        }
    }

    void onScreenClicked() {
        ((BusinessPresenter) getPresenter()).loadBusinessSelection();
    }

    void onHotlineClicked() {
        ((HomePresenter) activity.getPresenter()).showHelpDialog();
    }

    void onWifiPanel() {
        RouteBuilder.create("sharepower://page/wifi_main").open(getActivity());
    }

    void onNearbyClicked() {
        LatLng center = aMap.getCameraPosition().target;
        RouteBuilder.create("sharepower://page/business_list?type=gps&latitude=" + center.latitude
                + "&longitude=" + center.longitude).open(getActivity());
    }

    void onSearchClicked() {
        // Only a HomeActivity host switches tabs; the number is passed as it stands.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).switchTab(18);
        }
    }

    /** Asks for the location permission where needed; a grant starts locating. */
    void onLocationClicked() {
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).getFaultDesc();
        }
    }

    void onLayoutBusinessClicked() {
        openDetail(selectedBusiness);
    }

    void openDetail(BusinessBean business) {
        if (business == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The business is packed into the bundle under "data" with forced conversion, and the
        // detail route gets it through addExtras2.
        Parceler.createFactory(bundle).setForceConvert(true).put("data", business).getBundle();
        RouteBuilder.create("sharepower://page/business_detail").addExtras2(bundle).open(getActivity());
    }

    BusinessView.OnBusinessViewClickListener businessViewClickListener = new BusinessView.OnBusinessViewClickListener() {
        @Override
        public void onScanClick(BusinessBean selectedBusiness) {
            // The card's scan button follows the same borrow scan route as the main scan button.
            onScanClicked();
        }

        @Override
        public void onDetailClick(BusinessBean selectedBusiness) {
            openDetail(selectedBusiness);
        }

        @Override
        public void onNavigationClick(BusinessBean selectedBusiness) {
            // Opens the navigation choice for the card's business, with an empty string as the
            // last argument.
            NavigationChooser.showNavigationDialog(selectedBusiness, getActivity(), "");
        }
    };

    /** The order bar, its button and its buy-out icon open their links; each poll reloads the notice. */
    NewOrderView.OnOrderViewClickListener orderViewClickListener = new NewOrderView.OnOrderViewClickListener() {
        @Override
        public void onButtonClick(String url) {
            RouteBuilder.create(url).open(getActivity());
        }

        @Override
        public void onOrderViewClick(IndexNoticeResp.IndexNoticeBean order) {
            RouteBuilder.create(order.scheme).open(getActivity());
        }

        @Override
        public void onPullInterval() {
            ((HomePresenter) activity.getPresenter()).refreshOrderStatus(false);
        }

        @Override
        public void onBatterySellClick(IndexNoticeResp.BatterySellBean model) {
            RouteBuilder.create(model.scheme).open(getActivity());
        }
    };
}
