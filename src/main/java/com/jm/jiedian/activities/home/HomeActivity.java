/*
 * Runs the home screen: map, list and search fragments share one container, and only one is
 * visible at a time, chosen by tab ids 16, 17 and 18. The activity implements HomeView, so
 * presenter results are forwarded to the map and list fragments. initData registers WebSocket
 * observers for borrow, return and index-update messages, plus local broadcast receivers and a
 * connectivity receiver. These mostly ask the presenter to refresh order status, nearby businesses
 * or user info, and onDestroy removes the same set. Launch arguments arrive in @Arg fields that
 * the companion injector fills from a Bundle; they trigger delayed deep-link and tab actions after
 * setup. The class also decides when to show an ad dialog from cached close/jump state, and turns
 * back presses into a tab reset, a panel dismiss or a double-press exit.
 */
package com.jm.jiedian.activities.home;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.amap.api.maps.model.LatLng;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.contract.HomeView;
import com.jm.jiedian.activities.home.presenter.HomePresenter;
import com.jm.jiedian.activities.usercenter.login.LoginStateHelper;
import com.jm.jiedian.activities.wifi.util.WifiSummaryGate;
import com.jm.jiedian.keyboard.AdReporter;
import com.jm.jiedian.keyboard.SettingsLauncher;
import com.jm.jiedian.pojo.BorrowResult;
import com.jm.jiedian.pojo.BusinessRespBean;
import com.jm.jiedian.pojo.HomeTipResp;
import com.jm.jiedian.pojo.IndexNoticeResp;
import com.jm.jiedian.pojo.ReturnResult;
import com.jm.jiedian.pojo.WSRequestHeader;
import com.jm.jiedian.websocket.WebSocketManager;
import com.jm.jiedian.websocket.messages.ResponseObserver;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.AdDialog;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.entity.UserInfo;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.ActivitiesManager;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BaseFragment;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.ResponseHeaderEntity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.NetworkUtils;
import com.selrelor.baselib.tools.PackageUtils;
import com.selrelor.baselib.tools.PermissionHelper;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.List;

/**
 * The same route string is passed as the page identifier to the user-info request and to every ad
 * report below.
 */
@RouterRule("sharepower://page/home")
public class HomeActivity extends BaseActivity implements HomeView {

    // tab ids: 16 = map, 17 = list, 18 = search
    public static int lastTab = 16;
    public static String cachedTag;

    FragmentManager fragmentManager;
    HomeMapFragment mapFragment;
    HomeListFragment listFragment;
    SearchFragment searchFragment;

    /**
     * Always the fragment on screen; each show method hides it before reassigning, so it must stay
     * in step with currentTab.
     */
    BaseFragment currentFragment;

    /**
     * The single host that all three fragments are added to in initData.
     */
    @BindView(R.id.container) FrameLayout container;

    LocalBroadcastManager localBroadcastManager;
    /**
     * Registered with the system through registerReceiver rather than the local broadcast manager,
     * and unregistered the same way in onDestroy.
     */
    ConnectivityReceiver connectivityReceiver;

    /**
     * A value equal to "list" in any letter case makes autoSwitchToList open the list tab 800 ms
     * after setup.
     */
    @Arg("page_type")
    protected @Nullable String mPageType;

    /**
     * Replaced from every new intent in onNewIntent; null when that intent has no such extra.
     */
    @Arg protected String show_left_menu;

    /**
     * When non-empty, opened through RouteBuilder 800 ms after initData.
     */
    @Arg("to_schema") protected String toSchema;
    @Arg("uri") protected Uri deepLinkUri;
    /**
     * Handed to the presenter by getCityName.
     */
    @Arg protected String from_deep_link_url;

    /**
     * Non-null while an ad dialog is up; showAdAlert skips a new alert while it is showing, and
     * both listener callbacks reset it to null.
     */
    Dialog adDialog;

    /**
     * Every getPresenter() call in this class is cast to HomePresenter, which relies on this
     * method returning one.
     */
    @Override public BasePresenter createPresenter() {
        return createHomePresenter();
    }

    /**
     * Starts at the map id because initData shows the map fragment first; the show methods return
     * early when already on their tab.
     */
    int currentTab = 16;

    @Nullable public Location location = null;

    public HomePresenter createHomePresenter() {
        return new HomePresenter();
    }

    /**
     * Fires on the HOME_INFO_NEED_REFRESH local broadcast and refreshes both the menu-driven
     * notice and the map's avatar.
     */
    @NonNull BroadcastReceiver homeInfoReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            refreshMenuState();
            mapFragment.refreshHeadAvatar();
        }
    };

    /**
     * Written in onPause; onResume compares against it to decide whether the map replays its
     * screen animation.
     */
    long lastPauseTime = System.currentTimeMillis();

    /**
     * Handles "borrow" WebSocket messages: it refreshes order status with false and clears the
     * static return-success flag.
     */
    ResponseObserver borrowListener = new ResponseObserver() {
        @Override public String getKey() {
            return "borrow";
        }

        @Override public Class getResponseClass() {
            return BorrowResult.class;
        }

        @Override public void onResponse(BaseRsp rsp, ResponseHeaderEntity header) {
            ((HomePresenter) getPresenter()).refreshOrderStatus(false);
            HomeTipResp.needShowReturnSuc = false;
        }

        @Override public boolean isSticky() {
            return false;
        }
    };

    /**
     * Handles "return" messages; the static flag is set before asking the presenter to refresh
     * with true.
     */
    ResponseObserver returnListener = new ResponseObserver() {
        @Override public String getKey() {
            return "return";
        }

        @Override public Class getResponseClass() {
            return ReturnResult.class;
        }

        @Override public void onResponse(BaseRsp rsp, ResponseHeaderEntity header) {
            //设置当前还车成功面板显示
            HomeTipResp.needShowReturnSuc = true;
            ((HomePresenter) getPresenter()).refreshOrderStatus(true);
        }

        @Override public boolean isSticky() {
            return false;
        }
    };

    /**
     * Handles "indexUpdate" messages exactly like a return, and also parses them as ReturnResult.
     */
    ResponseObserver indexUpdateListener = new ResponseObserver() {
        @Override public String getKey() {
            return "indexUpdate";
        }

        @Override public Class getResponseClass() {
            return ReturnResult.class;
        }

        @Override public void onResponse(BaseRsp rsp, ResponseHeaderEntity header) {
            //设置当前还车成功面板显示
            HomeTipResp.needShowReturnSuc = true;
            ((HomePresenter) getPresenter()).refreshOrderStatus(true);
        }

        @Override public boolean isSticky() {
            return false;
        }
    };

    /**
     * Registered for both REPORT_LOSS_SUCC and MONEY_CHANGED; it refreshes order status and then
     * refetches user info, whose success refreshes the menu state.
     */
    BroadcastReceiver reportLossReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            ((HomePresenter) getPresenter()).refreshOrderStatus(false);
            refreshUserInfo(context);
        }
    };

    /**
     * Calls the map fragment's onResume directly on a selection_resume broadcast, outside the
     * normal fragment lifecycle.
     */
    BroadcastReceiver selectionResumeReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            mapFragment.onResume();
        }
    };

    /**
     * On a token change it sends a new access-token header to the existing WebSocket connection,
     * whereas logout resets the connection instead.
     */
    BroadcastReceiver tokenChangedReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            WebSocketManager.getInstance()
                    .refreshAccessToken(HomeActivity.this,
                            new WSRequestHeader().updateAccessToken().toJSONString());
        }
    };

    /**
     * Last known map center; it stays null until updateCenter or showBusinessResp sets it, and the
     * connectivity callback skips its business reload while it is null.
     */
    public @Nullable LatLng centerPoint = null;

    @Override protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override protected boolean useRawContentView() {
        return true;
    }

    /**
     * Only success is acted on: it refreshes the menu state, while errors are ignored.
     */
    void refreshUserInfo(Context context) {
        TokenUtils.getUserInfo(context, "sharepower://page/home",
                new TokenUtils.UserInfoCallback() {
                    @Override public void onSuccess() {
                        refreshMenuState();
                    }

                    @Override public void onError(int code, ErrorResponseEntity error) {
                    }
                });
    }

    @Override public void initBeforeLayout() {
        super.initBeforeLayout();
    }

    /**
     * Sets up fragments, observers, receivers and delayed actions; onDestroy undoes each
     * registration, so the two methods must change together.
     */
    @Override public void initData() {
        fragmentManager = getSupportFragmentManager();
        mapFragment = HomeMapFragment.newInstance();
        listFragment = HomeListFragment.newInstance();
        searchFragment = SearchFragment.newInstance();
        // All three fragments are added once and then only shown or hidden, so each keeps its
        // state across tab switches; commitAllowingStateLoss lets the commit go through even after
        // state has been saved.
        fragmentManager.beginTransaction()
                .add(R.id.container, mapFragment)
                .show(mapFragment)
                .add(R.id.container, listFragment)
                .hide(listFragment)
                .add(R.id.container, searchFragment)
                .hide(searchFragment)
                .commitAllowingStateLoss();
        // Must name the fragment just shown, because the next tab switch hides currentFragment.
        currentFragment = mapFragment;
        refreshMenuState();
        // Each observer registered here is removed in onDestroy with the same instance.
        WebSocketManager.getInstance().registerObserver(borrowListener);
        WebSocketManager.getInstance().registerObserver(returnListener);
        WebSocketManager.getInstance().registerObserver(indexUpdateListener);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(homeInfoReceiver,
                new IntentFilter("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
        IntentFilter intentFilter =
                new IntentFilter("com.jm.jiedian.REPORT_LOSS_SUCC");
        intentFilter.addAction("com.jm.jiedian.MONEY_CHANGED");
        localBroadcastManager.registerReceiver(reportLossReceiver, intentFilter);
        localBroadcastManager.registerReceiver(tokenChangedReceiver,
                new IntentFilter("com.jm.jiedian.token.changed"));
        localBroadcastManager.registerReceiver(selectionResumeReceiver,
                new IntentFilter("com.jm.jiedian.selection_resume"));
        connectivityReceiver = new ConnectivityReceiver();
        // The connectivity callback is attached one second later, so connection changes before
        // then trigger no reload.
        new Handler().postDelayed(this::registerNetworkCallback, 1000);
        IntentFilter changeIntentFilter =
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, changeIntentFilter);

        promptNotification();
        // The deep link and the list auto-switch both wait 800 ms, which is after the fragment
        // transaction above has been committed.
        if (!TextUtils.isEmpty(toSchema)) {
            new Handler().postDelayed(this::openDeepLink, 800);
        }
        new Handler().postDelayed(this::autoSwitchToList, 800);

        // The flag defaults to true and is set to false before the request, so the startup prompt
        // is made at most once per stored settings, whatever the user answers.
        if ((boolean) SharedPreferencesHelper.getInstance()
                .get("settings",
                        "user_permission_request",
                        true)) {
            SharedPreferencesHelper.getInstance()
                    .put("settings",
                            "user_permission_request", false);
            PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
                @Override public void onGranted() {
                    mapFragment.startLocating();
                }

                @Override public void onDenied() {
                    ToastUtils.show("示例应用需要定位,存储权限才能正常使用");
                }

                @Override public void onPermanentlyDenied(Context context) {
                    ToastUtils.show("示例应用需要定位,存储权限才能正常使用");
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

    }

    /**
     * Attaches connectivityCallback; posted from initData with a one-second delay.
     */
    private void registerNetworkCallback() {
        connectivityReceiver.addCallback(connectivityCallback);
    }

    private void openDeepLink() {
        RouteBuilder.create(toSchema).open(this);
    }

    /**
     * Null-safe because the literal is the receiver; for example, "LIST" switches to tab 17, while
     * null or "map" does nothing.
     */
    private void autoSwitchToList() {
        if ("list".equalsIgnoreCase(mPageType)) {
            switchTab(17);
        }
    }

    /**
     * Requests location only, and only when PackageUtils reports that the channel is not an
     * IMEI-required one. Permanent denial shows a long toast, placed 200 dp above the bottom, that
     * names the settings path.
     */
    public void getFaultDesc() {
        if (!PackageUtils.isMustImeiChannel(getContext())) {
            PermissionHelper.request(this, new PermissionHelper.PermissionCallback() {
                        @Override public void onGranted() {
                            mapFragment.startLocating();
                        }

                        @Override public void onDenied() {
                            ToastUtils.show("示例应用需要定位权限才能正常使用");
                        }

                        @Override public void onPermanentlyDenied(Context context) {
                            Toast toast = Toast.makeText(HomeActivity.this,
                                    "示例应用需要定位权限才能正常使用\n" + "请到设置->应用管理->示例应用->定位中开启定位权限",
                                    Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.BOTTOM, 0, ScreenUtils.dp2px(200.0F));
                            toast.show();
                        }
                    },
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    /**
     * The map animation replays only when coming back from the background more than 60000 ms after
     * the last pause; for example, pause at t and resume at t+61000 animates, while resume at
     * t+30000 does not.
     */
    @Override protected void onResume() {
        super.onResume();
        if (inBackground) {
            if (System.currentTimeMillis() - lastPauseTime > 1000 * 60) {
                mapFragment.scheduleScreenAnimation();
            }
        }
        inBackground = false;
        // While the Wi-Fi gate is pending, the dialog is shown if the network is not Wi-Fi; if it
        // already is Wi-Fi, the gate is reset so the dialog is not requested again.
        if (WifiSummaryGate.shouldShowSummary()) {
            //检查当前网络是否已经是wifi网络
            if (!NetworkUtils.getNetworkTypeName().equals("wifi")) {
                showWifiDialog();
            } else {
                WifiSummaryGate.resetSummary();
            }
        }

        ((HomePresenter) getPresenter()).fetchActiveOrderNotice(true, false);
        // The map relocates when DataManager flags that it needs a refresh; centerPoint is only
        // logged here.
        if (DataManager.getInstance().needRefreshMap()) {
            Logger.info("onResume centerPoint == " + centerPoint);
            mapFragment.startLocating();
        }
    }

    /**
     * Builds the Wi-Fi prompt from the remote config. A missing config or dialog leaves sizes at
     * "0" and texts empty; the first button becomes primary, the second secondary, and any missing
     * button leaves its text empty and its handler argument null. Any exception is printed instead
     * of propagating out of onResume.
     */
    private void showWifiDialog() {
        try {
            InitConfig.WifiConfig wifiConfig = UserConfigTools.getWifiConfig();
            String width = "0";
            String height = "0";
            String imgUrl = "";
            String title = "";
            String primaryText = "";
            String primaryColor = "";
            String secondText = "";
            String secondColor = "";
            InitConfig.WifiConfig.Dialog.Button button1 = null;
            InitConfig.WifiConfig.Dialog.Button button2 = null;
            if (wifiConfig != null && wifiConfig.dialog != null) {
                width = wifiConfig.dialog.img_width;
                height = wifiConfig.dialog.img_height;
                imgUrl = wifiConfig.dialog.img_url;
                title = wifiConfig.dialog.description;
                if (wifiConfig.dialog.button != null && !wifiConfig.dialog.button.isEmpty()) {
                    button1 = wifiConfig.dialog.button.get(0);
                    if (button1 != null) {
                        primaryText = button1.text;
                        primaryColor = button1.color;
                    }
                    if (wifiConfig.dialog.button.size() > 1) {
                        button2 = wifiConfig.dialog.button.get(1);
                        if (button2 != null) {
                            secondText = button2.text;
                            secondColor = button2.color;
                        }
                    }
                }
            }
            // Effectively-final copies so the click lambdas can capture the chosen buttons.
            InitConfig.WifiConfig.Dialog.Button finalButton1 = button1;
            InitConfig.WifiConfig.Dialog.Button finalButton2 = button2;
            DialogFactory.createRefundCashDialogNoClose(getContext(),
                    R.drawable.ic_splash_wifi,
                    imgUrl,
                    width,
                    height,
                    "",
                    title,
                    primaryText,
                    secondText,
                    primaryColor,
                    secondColor,
                    dialog -> {
                        handleWifiPrimary(finalButton1, dialog);
                    },
                    dialog -> {
                        handleWifiSecondary(finalButton2, dialog);
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always dismisses the dialog, then routes only when the button exists and has a non-empty
     * scheme.
     */
    private void handleWifiPrimary(InitConfig.WifiConfig.Dialog.Button button, Dialog dialog) {
        dialog.dismiss();
        if(button != null && !TextUtils.isEmpty(button.scheme)) {
            RouteBuilder.create(button.scheme).open(getContext());
        }
    }

    /**
     * Same rule as the primary handler, applied to the second button.
     */
    private void handleWifiSecondary(InitConfig.WifiConfig.Dialog.Button button, Dialog dialog) {
        dialog.dismiss();
        if(button != null && !TextUtils.isEmpty(button.scheme)) {
            RouteBuilder.create(button.scheme).open(getContext());
        }
    }

    @Override protected void onPause() {
        // Stamped before super.onPause so the next onResume measures from this moment.
        lastPauseTime = System.currentTimeMillis();
        super.onPause();
    }

    /**
     * Menu item id 16 switches to the list tab and then falls through to super; the home item is
     * consumed by returning true without calling super.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case 16:
                switchTab(17);
                break;
            case android.R.id.home:
                return true;
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Mirrors initData's registrations. It also resets the presenter's static filter and the Wi-Fi
     * gate so a later home instance starts from defaults.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        WebSocketManager.getInstance().unregisterObserver(borrowListener);
        WebSocketManager.getInstance().unregisterObserver(returnListener);
        WebSocketManager.getInstance().unregisterObserver(indexUpdateListener);
        localBroadcastManager.unregisterReceiver(reportLossReceiver);
        localBroadcastManager.unregisterReceiver(homeInfoReceiver);
        localBroadcastManager.unregisterReceiver(tokenChangedReceiver);
        connectivityReceiver.removeCallback(connectivityCallback);
        localBroadcastManager.unregisterReceiver(selectionResumeReceiver);
        unregisterReceiver(connectivityReceiver);
        HomePresenter.resetFilter();
        WifiSummaryGate.resetSummary();
    }

    /**
     * Static, so it can run without a HomeActivity. It clears the stored tokens and ids in the
     * "user" preferences and in DataManager, then resets the WebSocket with a header built after
     * the token was cleared.
     */
    public static void logout(@NonNull Context context) {
        LoginStateHelper.notifyLoginState(false, context);
        SharedPreferencesHelper.getInstance()
                .remove("user", "access_token")
                .remove("user", "refresh_token")
                .remove("user", "user_info")
                .remove("user", "uid")
                .remove("user", "pretty_uid");
        DataManager.getInstance().clearToken();
        DataManager.getInstance().uid = "";
        DataManager.getInstance().prettyUid = "";
        WebSocketManager.getInstance()
                .resetConnection(context,
                        new WSRequestHeader().updateAccessToken().toJSONString());
    }

    /**
     * Ids other than 16, 17 and 18 are ignored.
     */
    public void switchTab(int idx) {
        switch (idx) {
            case 16:
                showMapTab();
                break;
            case 17:
                showListTab();
                break;
            case 18:
                showSearchTab();
                break;
            default:
        }
    }

    void showMapTab() {
        // Returning to the map also refreshes order status with true; for example, from tab 17 it
        // shows the map, hides the list and sets currentTab to 16.
        if (currentTab == 16) return;
        ((HomePresenter) getPresenter()).refreshOrderStatus(true);
        currentTab = 16;
        fragmentManager.beginTransaction().show(mapFragment).hide(currentFragment).commitAllowingStateLoss();
        currentFragment = mapFragment;
    }

    void showListTab() {
        // No order refresh here, unlike the map tab.
        if (currentTab == 17) return;
        currentTab = 17;
        fragmentManager.beginTransaction().show(listFragment).hide(currentFragment).commitAllowingStateLoss();
        currentFragment = listFragment;
    }

    void showSearchTab() {
        if (currentTab == 18) return;
        // Remembers the tab that search was opened from in the static lastTab; for example, opened
        // from the list it stores 17.
        lastTab = currentTab;
        currentTab = 18;
        fragmentManager.beginTransaction().show(searchFragment).hide(currentFragment).commitAllowingStateLoss();
        currentFragment = searchFragment;
    }

    /**
     * A null position is ignored. Otherwise it updates the local center and DataManager's shared
     * coordinates, then asks the presenter to load businesses there.
     */
    public void updateCenter(LatLng latLng, String cityName) {
        if (latLng == null) return;
        centerPoint = latLng;
        DataManager.getInstance().centerLat = latLng.latitude;
        DataManager.getInstance().centerLng = latLng.longitude;
        ((HomePresenter) getPresenter()).loadBusinessByPosition(latLng.latitude,
                latLng.longitude,
                cityName);
    }

    /**
     * The back key is routed to onBackPressed and always reported as handled.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Counts back presses made on the map with no business panel open.
     */
    private int backPressCount;

    /**
     * Steps back in order: a non-map tab returns to the map, an open business panel is closed, and
     * otherwise the first press shows a toast and the second finishes every activity and exits the
     * process.
     */
    @Override public void onBackPressed() {
        if (currentTab != 16) {
            switchTab(16);
        } else if (mapFragment.mBusinessView.getVisibility() == View.VISIBLE) {
            // A null position is passed to the map click handler to close the business panel.
            mapFragment.mapClickListener.onMapClick(null);
        } else {
            if (backPressCount < 1) {
                backPressCount++;
                ToastUtils.show(App.sContenxt.getString(R.string.press_back_again_to_exit));
            } else {
                ActivitiesManager.getInstance().finishAll();
                System.exit(0);
            }
        }
    }

    /**
     * Always hides the loading view; when refreshing, it clears the businesses on the map and
     * passes null data to the list with the current center.
     */
    @Override public void setLoading(boolean refreshing) {
        hideLoading();
        if (refreshing) {
            mapFragment.refreshBusinesses((BusinessRespBean) null);
            listFragment.onBusinessDataLoaded(null, centerPoint);
        }
    }

    /**
     * The center is stored before both fragments receive the same data, so the list gets the new
     * center too.
     */
    @Override public void showBusinessResp(BusinessRespBean data, LatLng center) {
        centerPoint = center;
        hideLoading();
        mapFragment.refreshBusinesses(data);
        listFragment.onBusinessDataLoaded(data, center);
    }

    @Override public void showCityName(String cityName) {
        mapFragment.updateScanIcon(cityName);
    }

    @Override public void showIndexNotice(IndexNoticeResp.IndexNoticeBean notice) {
        mapFragment.updateIndexNotice(notice);
    }

    @Override public void showControls(List<IndexNoticeResp.ControlBean> controls) {
        mapFragment.updateControls(controls);
    }

    @Override public void showNoticeDetail(IndexNoticeResp.IndexNoticeBean indexNotice) {
        mapFragment.updateOrderNotice(indexNotice);
    }

    @Override public void showPayTip(IndexNoticeResp.PayTip payTip) {
        mapFragment.updatePayTip(payTip);
    }

    /**
     * Stops the map's order polling.
     */
    @Override public void hideLoading2() {
        mapFragment.stopOrderPull();
    }

    /**
     * Only shown while the map tab is active. The cache key joins position and id, for example
     * "home" and "12" give "home12". With no cached value the ad always shows. With a cached
     * value, level "0" hides it, level "1" hides it after a close or jump, level "2" hides it only
     * after a jump, and any other level shows it.
     */
    @Override public void showAdAlert(AdAlert alert) {
        if (currentTab != 16) return;
        String cacheKey = String.format("%s%s", alert.position, alert.id);
        String cacheValue = UserConfigTools.getCache(cacheKey);
        boolean needShow = true;
        if (!TextUtils.isEmpty(cacheValue)) {
            String level = alert.showLevel;
            if (TextUtils.equals(level, "0")) {
                needShow = false;
            } else if (TextUtils.equals(level, "1")) {
                if (TextUtils.equals(cacheValue, "close")
                        || TextUtils.equals(cacheValue, "jump")) {
                    needShow = false;
                } else {
                    needShow = true;
                }
            } else if (TextUtils.equals(level, "2")) {
                if (TextUtils.equals(cacheValue, "jump")) {
                    needShow = false;
                } else {
                    needShow = true;
                }
            }
        } else {
            needShow = true;
        }
        if (!needShow) return;

        //统计上报
        AdReporter.reportAdEvent(getContext(),
                "sharepower://page/home",
                alert.adPosLogo,
                alert.label,
                "show",
                alert.endTime);

        if (adDialog != null && adDialog.isShowing()) {
            return;
        }
        // Exposure, unlike the report above, is counted only when a new dialog is actually
        // created.
        StatisticsTracker.reportExposure(alert.adPosLogo, alert.adContentLogo, this);
        adDialog = DialogFactory.createAdDialogFromAlert(this, alert, new AdDialog.AdDialogListener() {

            @Override public void onAdClicked(AdAlert alert) {
                adDialog = null;
                if (!TextUtils.isEmpty(alert.clickUrl)) {
                    RouteBuilder.create(alert.clickUrl).open(HomeActivity.this);
                }
                // A click caches "jump", which suppresses this ad under levels 0, 1 and 2.
                UserConfigTools.putCache(cacheKey, "jump");
                StatisticsTracker.reportClick(alert.adPosLogo,
                        alert.adContentLogo,
                        HomeActivity.this);
                AdReporter.reportAdEvent(getContext(),
                        "sharepower://page/home",
                        alert.adPosLogo,
                        alert.label,
                        "click",
                        alert.endTime);
            }

            @Override public void onAdClosed(AdAlert alert) {
                adDialog = null;
                // A close caches "close", which suppresses the ad under levels 0 and 1 but not 2.
                UserConfigTools.putCache(cacheKey, "close");
                String windowTitle = "";
                String buttonTitle = "";
                // Turns the ad position into the statistics window and button titles; an unknown
                // position reports two empty strings.
                switch (alert.position) {
                    case "home":
                        windowTitle = App.sContenxt.getString(R.string.map_activity_window);
                        buttonTitle = App.sContenxt.getString(R.string.active_window_closing_button);
                        break;
                    case "borrow":
                        windowTitle = App.sContenxt.getString(R.string.successful_rental_window);
                        buttonTitle = App.sContenxt.getString(R.string.successful_closing_button_for_rental);
                        break;
                    case "return":
                        windowTitle = App.sContenxt.getString(R.string.return_the_successful_window);
                        buttonTitle = App.sContenxt.getString(R.string.return_the_closing_button_of_the_successful_window);
                        break;
                    default:
                        break;
                }
                StatisticsTracker.reportClose(windowTitle, buttonTitle);
            }
        });
    }

    @Override public String getCityName() {
        return from_deep_link_url;
    }

    @Override public Uri getLinkUri() {
        return deepLinkUri;
    }

    @Override public LatLng getLocation() {
        return centerPoint;
    }

    public void markListDirty() {
        // Sets the list fragment's loading flag directly.
        listFragment.loading = true;
    }

    /**
     * Always asks the map to keep the target near, through moveMapTo with true.
     */
    public void moveCenter(@NonNull LatLng latLng) {
        moveMapTo(latLng, true);
    }

    public void moveMapTo(@NonNull LatLng latLng, boolean ensureNear) {
        mapFragment.moveCameraTo(latLng, ensureNear);
    }

    /**
     * The list always receives the query, while only a non-empty query clears the map's selection.
     */
    public void applySearchText(String query) {
        listFragment.setSearchText(query);
        if (!TextUtils.isEmpty(query)) {
            mapFragment.clearSelection();
        }
    }

    /**
     * Skipped while the activity is finishing. It only asks for notices when locally stored user
     * info exists and has a non-empty menu.
     */
    void refreshMenuState() {
        if (isFinishing()) return;
        UserInfo uinfo = TokenUtils.getUserInfoFromLocal();
        if (uinfo != null && !uinfo.isMenuEmpty()) {
            ((HomePresenter) getPresenter()).fetchActiveOrderNotice(false, true);
        }
    }

    /**
     * The new intent goes to the presenter's push handling, and show_left_menu is replaced with
     * its extra.
     */
    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((HomePresenter) getPresenter()).handlePushIntent(intent);
        show_left_menu = intent.getStringExtra("show_left_menu");
        if (!TextUtils.isEmpty((show_left_menu))) {
            if ("1".equals(show_left_menu)) {
            }
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        // App initialisation runs before the base onCreate, which comes before view binding and
        // the handling of the launching intent's push data.
        App.initNow();
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        ((HomePresenter) getPresenter()).handlePushIntent(getIntent());
    }

    void promptNotification() {
        showNotificationDialog();
    }

    /**
     * Does nothing when notifications are enabled; otherwise it shows a type "1" dialog whose
     * confirm action opens the system notification settings.
     */
    void showNotificationDialog() {
        boolean isEnable = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (isEnable) return;
        CommonDialog.DialogClickListener listener = new CommonDialog.DialogClickListener() {
            @Override public void click(Dialog dialog) {
                SettingsLauncher.openNotificationSettings(HomeActivity.this);
            }
        };
        DialogFactory.createDialogByStringType("1",
                this,
                null,
                "",
                "",
                App.sContenxt.getString(R.string.proposal_to_open_notice),
                App.sContenxt.getString(R.string.we_can_notify_you_immediately_when_we_have_the_latest_activities),
                App.sContenxt.getString(R.string.shut_down),
                App.sContenxt.getString(R.string.open),
                "",
                "",
                null,
                listener);
    }

    @Override public void showActivityCenter(IndexNoticeResp.ActivityCenterBean activityCenter) {
    }

    @Override public void setRefreshing(boolean changed) {
    }

    /**
     * Only reconnection is acted on: it refreshes order status and, if a center is known, reloads
     * businesses there with an empty city name.
     */
    ConnectivityReceiver.ConnectivityCallback connectivityCallback =
            new ConnectivityReceiver.ConnectivityCallback() {
                @Override public void onConnectivityChanged(boolean connected) {
                    if (connected) {
                        ((HomePresenter) getPresenter()).refreshOrderStatus(false);
                        if (centerPoint != null) {
                            ((HomePresenter) getPresenter()).loadBusinessByPosition(centerPoint.latitude,
                                    centerPoint.longitude, "");
                        }
                    }
                }
            };
}
