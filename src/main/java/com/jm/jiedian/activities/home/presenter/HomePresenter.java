/*
 * Runs the home map screen's startup and data loading. Each new intent starts several independent
 * asynchronous requests: init config, install report, socket route, user info, push login state
 * and the launch link. Their callbacks store settings through UserConfigTools and pass results to
 * the attached HomeView. Business lists are fetched either unfiltered or by filter. Each response
 * with businesses goes to a BusinessLoadTask on TaskExecutor, which merges it under a lock into
 * the shared businessList/businessMap cache, sorts and trims it to maxBusinessCount, and posts it
 * back through the handler. The active filter lives both in the selection fields and in
 * MapFilterConfig's static fields. A separate index-notice request drives order notices, ad alerts
 * and service controls.
 */
package com.jm.jiedian.activities.home.presenter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.jm.jiedian.App;
import com.jm.jiedian.ProxyCacheManager;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.contract.HomeView;
import com.jm.jiedian.activities.home.icon.IconFileLocator;
import com.jm.jiedian.activities.home.map2.MapFilterConfig;
import com.jm.jiedian.activities.home.map2.MapStyleFiles;
import com.jm.jiedian.activities.usercenter.login.LoginPresenter;
import com.jm.jiedian.activities.usercenter.orders.orderactive.OrderActiveActivity;
import com.jm.jiedian.dialog.ServiceCenterDialogActivity;
import com.jm.jiedian.keyboard.DeviceUtils;
import com.jm.jiedian.pojo.BusinessBean;
import com.jm.jiedian.pojo.BusinessRespBean;
import com.jm.jiedian.pojo.HomeTipResp;
import com.jm.jiedian.pojo.IndexNoticeResp;
import com.jm.jiedian.pojo.UpdateWrapper;
import com.jm.jiedian.websocket.WSActivityHelper;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.appupdate.UpdateManager;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.ListDialog;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.entity.AuthInitConfig;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.entity.LaunchImage;
import com.selrelor.baselib.entity.WsInitConfig;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.JumpBean;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.TaskExecutor;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for HomeView. getView() can return null once the view detaches, so callbacks that
 * touch the view check isViewAttached() or null first.
 */
public class HomePresenter extends BasePresenter<HomeView> {
    /**
     * Tag used for this presenter's Logger output.
     */
    private static final String TAG = "c";
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the presenter. BusinessLoadTask posts through it so showBusinessResp runs on that thread,
     * not on the worker.
     */
    Handler handler = new Handler();
    /**
     * One-shot static flag. The next requestNearbyBusiness call consumes it, clears it and reports
     * its source as "HOME_MAP_SEARCH".
     */
    public static boolean mapSearchPending = false;
    /**
     * Pool of every business merged from earlier responses. BusinessLoadTask sorts it, trims it
     * and hands it to the view.
     */
    CopyOnWriteArrayList<BusinessBean> businessList = new CopyOnWriteArrayList<>();
    /**
     * Same businesses keyed by uuid. Used to drop duplicates while merging, and copied whole into
     * each response's allMapBusiness.
     */
    ConcurrentHashMap<String, BusinessBean> businessMap = new ConcurrentHashMap<>();
    /**
     * Cap on cached businesses. Starts at 300 and is replaced from UserConfigTools on every
     * onNewIntent.
     */
    private int maxBusinessCount = 300;
    /**
     * Monitor held by BusinessLoadTask.run. Only one task at a time can merge, sort or trim the
     * shared cache.
     */
    Object lock = new Object();

    /**
     * True from sending a nearby or search request until its success or error callback runs.
     */
    private boolean requesting=false;

    public HomePresenter() {
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Entry point for the home screen work; everything below runs each time a new intent is
        // delivered.
        super.onNewIntent(intent);
        // Resets the return-success tip. Only handleOrderNotice sets it back to true, for a
        // non-order notice when isShowReturnSuc is passed.
        HomeTipResp.needShowReturnSuc =false;

        // Read before any business load so trimming uses the stored cap. A new map_annotations_max
        // saved by loadInitConfig's callback only takes effect on a later onNewIntent.
        maxBusinessCount = UserConfigTools.getMaxAnnotations();

        // The proxy cache server starts on a throwaway single thread so this call does not block
        // on it. shutdown() lets the submitted task finish, then lets the thread end.
        ExecutorService initExecutor = Executors.newSingleThreadExecutor();
        initExecutor.submit(HomePresenter.this::initApplication);
        initExecutor.shutdown();

        // These requests do not wait for each other, and their callbacks can arrive in any order.
        loadInitConfig();
        reportDeviceInstall();
        loadWebSocketConfig();
        updateUserInfo();
        checkLogin();

        // Runs after the request burst. It only acts on a city-name value or link URI the view
        // exposes.
        handleRouteUrl();

        //标记用户已进入过APP
        SharedPreferencesHelper.getInstance().put(
                "user",
                "user_first_enter",
                false);
    }


    /**
     * Runs on the one-shot executor thread. The application context is set before getInstance() so
     * the server starts with it; onDestroy releases the instance.
     */
    private void initApplication() {
        ProxyCacheManager.setAppContext(getContext().getApplicationContext());
        ProxyCacheManager.getInstance().startServer();
    }


    /**
     * Decides whether this launch's device report counts as the first install, using three stored
     * flags. On a fresh install: first_post_imei_before is false, user_first_enter is still true
     * (onNewIntent writes false only after calling this), and first_post_imei defaults to true, so
     * firstInstall is true.
     */
    private void reportDeviceInstall() {
        HomeView view = getView();
        if (view == null) {
            return;
        }
        BaseRequestEntity entity = new BaseRequestEntity();

        // A true value means an earlier first-install report was never confirmed by onSuccess, so
        // it is resent as a first install. On later launches, with user_first_enter false and no
        // pending flag, the result is false.
        boolean first_post_imei_before = (boolean) SharedPreferencesHelper.getInstance().get("user", "first_post_imei_before", false);
        boolean firstInstall;
        if (first_post_imei_before) {
            //如果首次安装时，没有上报成功。本身安装并不是第一次，所以也要重新上报
            firstInstall = true;
        } else if ((boolean) SharedPreferencesHelper.getInstance().get("user", "user_first_enter", true)) {
            //本次启动才是第一次启动
            //精确判断是否为首次启动后的上报
            firstInstall = (boolean) SharedPreferencesHelper.getInstance().get("user", "first_post_imei", true);
        } else {
            //本次不是第一次启动,肯定不是首次安装的上报
            firstInstall = false;
        }
        // Marked before sending and cleared only in onSuccess. A failed request, a detached view
        // or an empty device id therefore makes the next launch report as first install again.
        if (firstInstall) {
            //首次安装后的第一次上报
            SharedPreferencesHelper.getInstance().put("user", "first_post_imei_before", true);
        }

        // Without a device id nothing is sent, but the pending flag set above stays true.
        String imei = DeviceUtils.getImei();
        if (TextUtils.isEmpty(imei)) {
            //取不到设备id时不上报
            return;
        }

        // Header is built from a map here, whereas most other requests use the positional
        // setHeader overloads.
        Map<String, String> maps = new HashMap<>();
        maps.put("type", "map");
        maps.put("service", "sharedCharging");
        maps.put("api", "AppConfig.appInitReport");
        entity.setHeader(maps);

        Map<String, Object> body = new HashMap<>();
        body.put("device_id", imei);
        // The server receives the first-install flag as integer 1 or 0, not as a boolean.
        body.put("is_first_install", firstInstall ? 1 : 0);
        entity.setBody(body);
        // The response is parsed as WsInitConfig, but only its arrival matters: the callback
        // updates flags and ignores the body.
        JMHttpRequest.request(view.getContext(), "sharepower://page/home", entity, WsInitConfig.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity response) {
                // Returning here skips clearing the pending flag, so a report whose answer arrives
                // after detach is repeated on the next launch.
                if (!isViewAttached() || response == null) {
                    return;
                }

                //数据上报成功
                SharedPreferencesHelper.getInstance().put("user", "first_post_imei_before", false);

                // After the first successful report first_post_imei is false, so from then on the
                // middle branch above yields false.
                boolean firstPost = (boolean) SharedPreferencesHelper.getInstance().get("user", "first_post_imei", true);
                if (firstPost) {
                    //只有这值为true时，才有可能是首次安装
                    SharedPreferencesHelper.getInstance().put("user", "first_post_imei", false);
                }


            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                // The debug build shows the raw code and message; every build logs them.
                // first_post_imei_before stays true on this path.
                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("code:" + code + ";errorMsg:" + (error != null ? error.errorMsg : ""));
                }
                Logger.errorWithCode("Route.GetRoute", String.valueOf(code), error != null ? error.errorMsg : "");
            }
        });
    }

    /**
     * A non-null city-name value takes priority. If it does not contain "action/rent_callback",
     * nothing happens and the link URI is not opened even when present.
     */
    void handleRouteUrl() {
        if (getView() == null) {
            return;
        }

        if (getView().getCityName() != null) {
            //处理支付宝免押业务中得route跳转
            if (getView().getCityName().contains("action/rent_callback")) {
                // The full value is sent as the url field, with an empty first header argument.
                BaseRequestEntity entity = new BaseRequestEntity();
                entity.setHeader("", "sharedCharging", "YZhima.appRentCallBack");
                Map<String, Object> map = new HashMap<>();
                map.put("url", getView().getCityName());

                entity.setBody(map);
                // The response body is not read. Success or error only decides the result field of
                // the tracked "payResult" event.
                JMHttpRequest.request(getContext(), "sharepower://page/main", entity, BorrowBattery.class, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity response) {
                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("payChannel", "支付宝免押");
                            jo.put("result", "success");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StatisticsTracker.track("payResult", jo);
                    }

                    @Override
                    public void onError(int code, ErrorResponseEntity error) {
                        // Logged with the API name spelled out, then tracked as a failure with the
                        // same payChannel value as the success path.
                        Logger.error("api =" + "YZhima.appRentCallBack" + ";code =" + code + "; msg =" + error.errorMsg);

                        JSONObject jo = new JSONObject();
                        try {
                            jo.put("payChannel", "支付宝免押");
                            jo.put("result", "fail");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        StatisticsTracker.track("payResult", jo);
                    }
                });
            }
        } else if (getView().getLinkUri() != null) {
            // With no city-name value, the link URI from the view is opened through the router.
            RouteBuilder.create(getView().getLinkUri().toString()).open(getContext());
        }
    }

    @Override
    public void refreshAndRetry() {
        // No extra behaviour; only the base retry runs.
        super.refreshAndRetry();
    }

    @Override
    public void onDestroy() {
        // The socket opened by loadWebSocketConfig is disconnected using the view's activity
        // first. Then the base teardown runs, and the proxy cache instance started in
        // initApplication is released last.
        WebSocketManager.getInstance().disconnect(getView().getActivity2());
        super.onDestroy();
        ProxyCacheManager.releaseInstance();
    }

    void checkLogin() {
        // Any non-empty access token counts as logged in. The result updates the push connection
        // through LoginPresenter.
        boolean isLoggedIn = !TextUtils.isEmpty(DataManager.getInstance().accessToken);
        LoginPresenter.updateGetuiConnection(isLoggedIn, getView().getActivity2());
    }

    /**
     * Active filter. An empty selectionType means the plain home map. All three fields must be set
     * for loadBusinessByPosition to take the filtered path.
     */
    private String selectionType;
    private List<String> selectedInterfaces;
    private List<String> selectedCategories;

    /**
     * With a full filter stored, reruns searchBusiness with it and ignores source. Otherwise
     * requests the simple nearby list, tagged with source.
     */
    public void loadBusinessByPosition(double cenLat, double cenLng, String source) {
        if (!TextUtils.isEmpty(selectionType) && (selectedInterfaces != null) && (selectedCategories != null)) {
            searchBusiness(cenLat, cenLng, selectionType, selectedInterfaces, selectedCategories);
            return;
        }
        requestNearbyBusiness(cenLat, cenLng, source, "YBusiness.getSimpleBusinessListByPosition");
    }

    /**
     * Requests businesses around a point with a signed header; the view must be attached.
     */
    void requestNearbyBusiness(final double cenLat, final double cenLng, String source, String api) {
        if (!isViewAttached()) {
            return;
        }
        // A pending map search overrides whatever source the caller passed, and the flag is
        // consumed so it applies once.
        if( mapSearchPending) {
            mapSearchPending=false;
            source = "HOME_MAP_SEARCH";
        }

        BaseRequestEntity entity = new BaseRequestEntity();
        Map<String, Object> map = new HashMap<>();
        // The map center is sent both as the query point and as the GPS position, each as a
        // decimal string.
        map.put("latitude", String.valueOf(cenLat));
        map.put("longitude", String.valueOf(cenLng));
        map.put("gps_latitude", String.valueOf(cenLat));
        map.put("gps_longitude", String.valueOf(cenLng));

        //该接口请求需要签名
        long now = System.currentTimeMillis();
        // Falls back to the auth ugen value when prettyUid is empty.
        String uid = TextUtils.isEmpty(DataManager.getInstance().prettyUid) ? UserConfigTools.getAuth().ugen : DataManager.getInstance().prettyUid;
        // Field order feeds the md5, so reordering or reformatting any part changes the signature.
        // With lat 31.2, lng 121.5 and now 1000, the string is
        // "android,5.420,<ukey>,<uid>,121.5,31.2,121.5,31.2,1000", using Java's default double
        // formatting, the same as the body values.
        String md5Str = "android,5.420," + UserConfigTools.getAuth().ukey + "," + uid + "," + cenLng + "," + cenLat + "," + cenLng + "," + cenLat + "," + now;
        // The md5 and the same timestamp go in the header along with the access token and ugen.
        entity.setUTokenHeader("", "sharedCharging", api,
                DataManager.getInstance().accessToken, UserConfigTools.getAuth().ugen, DeviceUtils.md5(md5Str), String.valueOf(now));
        entity.setBody(map);

        requesting=true;

        // source may be reassigned above, so an effectively final copy is needed for the callback.
        String finalSource = source;
        JMHttpRequest.request(getView().getContext(), "sharepower://page/home", entity, BusinessRespBean.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity response) {
                requesting=false;
                if (!isViewAttached() || response == null) {
                    return;
                }
                BusinessRespBean bodyEntity = (BusinessRespBean) response.bodyEntity;

                // Three outcomes. A body with no list calls setLoading(false). A list is merged
                // off the main thread by BusinessLoadTask. A missing body calls setLoading(true).
                if (bodyEntity != null) {
                    if (bodyEntity.listBusiness == null) {
                        //缺省业务
                        getView().setLoading(false);
                    } else {
                        //有业务
                        TaskExecutor.getInstance().execute(new BusinessLoadTask(bodyEntity, cenLat, cenLng));
                    }
                } else {
                    getView().setLoading(true);
                }

                // A non-zero header code is logged with the source and header fields even though
                // the body was already handled.
                if (response.header != null && response.header.code != 0) {
                    //接口状态码非SUCCESS情况下展示打印接口参数，方便定位错误信息
                    Logger.debugWithParams("YBusiness.getBusinessListV2", finalSource, response.header.toMap());
                }
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                requesting=false;
                if (!isViewAttached()) {
                    return;
                }
                // Failure calls setLoading(true), the same as a missing body.
                getView().setLoading(true);
                Logger.errorWithCode("YBusiness.getBusinessListV2", String.valueOf(code), error.errorMsg);
            }
        });
    }

    void clearBusinessCache() {
        // Clears the list and map without taking lock, so the next BusinessLoadTask starts from an
        // empty pool.
        businessList.clear();
        businessMap.clear();
    }

    /**
     * Applies a filter and requests matching businesses. The first two branches handle choosing
     * "all" with first category "all", which means leaving filter mode.
     */
    public void searchBusiness(final double cenLat, final double cenLng, final String selection, @NonNull final List<String> interfaces, @Nullable final List<String> categories) {
        if (!isViewAttached()) {
            return;
        }

        //首页&全部&全部=》首页&全部&全部
        if (TextUtils.isEmpty(selectionType) && TextUtils.equals(selection, "all") && categories != null && (categories.get(0) != null) && TextUtils.equals(categories.get(0), "all")) {
            //@todo 此时需要刷新业务&扩展信息
            resetFilter();

            getView().hideLoading();
            return;
        }

        //选择后=》全部&全部有结果=》首页&全部&全部
        if (!TextUtils.isEmpty(selectionType) && TextUtils.equals(selection, "all") && categories != null && (categories.get(0) != null) && TextUtils.equals(categories.get(0), "all")) {
            selectionType = "";
            selectedInterfaces = null;
            selectedCategories = null;
            clearBusinessCache();
            resetFilter();
            loadBusinessByPosition(cenLat, cenLng, "HOME_MAP_SELECTION");
            return;
        }

        // Joins the values with commas and drops the trailing one. ["a","b"] becomes "a,b", and an
        // empty list becomes "".
        StringBuilder interfaceStr = new StringBuilder();
        if (interfaces != null) {
            for (String s : interfaces) {
                interfaceStr = interfaceStr.append(s).append(",");
            }
            if (interfaceStr.length() > 0) {
                interfaceStr = interfaceStr.deleteCharAt(interfaceStr.length() - 1);
            }
        }

        StringBuilder categoryStr = new StringBuilder();
        if (categories != null) {
            for (String s : categories) {
                categoryStr = categoryStr.append(s).append(",");
            }
            if (categoryStr.length() > 0) {
                categoryStr = categoryStr.deleteCharAt(categoryStr.length() - 1);
            }
        }

        // Compares against the last applied filter stored in MapFilterConfig. The cache survives
        // only when a filter was already active and selection, interfaces and categories all
        // match. Re-applying the same filter while panning keeps accumulating; changing one
        // category clears the pool.
        if (TextUtils.isEmpty(selectionType) || !TextUtils.equals(MapFilterConfig.allMode, selection) || !TextUtils.equals(MapFilterConfig.anyMode, interfaceStr.toString()) || !TextUtils.equals(MapFilterConfig.defaultMode, categoryStr.toString())) {
            //@todo 此时需要刷新业务&扩展信息
            clearBusinessCache();
        }

        // The new filter is stored in the static config and the fields before the request goes
        // out, so they reflect it even if the request fails.
        MapFilterConfig.showOnlyOpen = true;
        MapFilterConfig.allMode = selection;
        MapFilterConfig.anyMode = interfaceStr.toString();
        MapFilterConfig.defaultMode = categoryStr.toString();
        selectionType = selection;
        selectedInterfaces = interfaces;
        selectedCategories = categories;

        BaseRequestEntity entity = new BaseRequestEntity();
        // Unsigned request, unlike requestNearbyBusiness.
        entity.setHeader("", "sharedCharging", "YBusiness.search", "");
        Map<String, Object> map = new HashMap<>();
        map.put("latitude", String.valueOf(cenLat));
        map.put("longitude", String.valueOf(cenLng));
        map.put("selection", selection);
        // Lists are sent as-is, and the GPS coordinates as doubles rather than strings.
        map.put("interface", interfaces);
        map.put("categories", categories);
        map.put("gps_latitude", cenLat);
        map.put("gps_longitude", cenLng);
        entity.setBody(map);

        requesting=true;
        // Handles the response like requestNearbyBusiness but without the header-code logging.
        JMHttpRequest.INetworkListener requestListener = new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity response) {
                requesting=false;
                if (!isViewAttached() || response == null) {
                    return;
                }
                BusinessRespBean bodyEntity = (BusinessRespBean) response.bodyEntity;
                if (bodyEntity != null) {
                    if (bodyEntity.listBusiness == null) {
                        //缺省业务
                        getView().setLoading(false);
                    } else {
                        //有业务
                        TaskExecutor.getInstance().execute(new BusinessLoadTask(bodyEntity, cenLat, cenLng));
                    }
                } else {
                    getView().setLoading(true);
                }
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
                requesting=false;
                if (!isViewAttached()) {
                    return;
                }
                getView().setLoading(true);
            }
        };

        JMHttpRequest.request(getView().getContext(), "sharepower://page/home", entity, BusinessRespBean.class, requestListener);

    }

    /**
     * Restores the unfiltered defaults that searchBusiness compares against, and turns
     * showOnlyOpen off.
     */
    public static void resetFilter() {
        MapFilterConfig.showOnlyOpen = false;
        MapFilterConfig.allMode = "all";
        MapFilterConfig.defaultMode = "all";
        MapFilterConfig.anyMode = "any";
    }


    ////便民服务设计
    public IndexNoticeResp.ControlBean serviceControl;
    /**
     * Both are set from the latest index-notice response. buttons is overwritten even with null;
     * serviceControl keeps its old value when a response has no controls.
     */
    public IndexNoticeResp.ButtonsBean buttons;


    ////处理订单状态
    public void refreshOrderStatus(boolean isShowReturnSuc) {
        // Without an access token the notice detail is cleared and no request is sent.
        if (TextUtils.isEmpty(getAccessToken())) {
            getView().showNoticeDetail(null);
            return;
        }

        fetchActiveOrderNotice(isShowReturnSuc, false);
    }

    /**
     * Fetches the index notice, which carries order notices, ad alerts, activities and controls.
     */
    public void fetchActiveOrderNotice(boolean isShowReturnSuc, boolean showLoading) {
        Logger.debug(TAG, "call getActiveOrder");

        if (!isViewAttached()) {
            return;
        }

        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("", "sharedCharging", "YActivity.appIndexNotice");
        Map<String, Object> body = new HashMap<>();
        // Sends "1" until onNewIntent has stored user_first_enter as false, so only the first
        // launch's requests report a first install.
        body.put("app_installed_firstly", ((boolean) SharedPreferencesHelper.getInstance().get("user", "user_first_enter", true)) ? "1" : "0");
        entity.setBody(body);

        JMHttpRequest.request(getView().getContext(), "sharepower://page/home", entity, IndexNoticeResp.class, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity response) {

                if (!isViewAttached()) {
                    return;
                }

                //先隐藏掉上次配置
                getView().showIndexNotice((IndexNoticeResp.IndexNoticeBean) null);

                if (response == null || response.bodyEntity == null) {
                    return;
                }

                // Later steps read fields of this body, so the null checks above must come first.
                IndexNoticeResp bodyEntity = (IndexNoticeResp) response.bodyEntity;

                Logger.debug(TAG, "getActiveOrder, body= " + response.body);

                //缓存buttons
                buttons = bodyEntity.buttons;

                //处理订单的通知
                handleOrderNotice(response, isShowReturnSuc);

                //处理启动页的活动广播
                showAdAlerts(bodyEntity.startListNotice);

                //处理推荐活动
                if (bodyEntity.activityCenter != null) {
                    // Shown only when present; otherwise the previous activity display is left as
                    // it was.
                    showActivityCenter(bodyEntity.activityCenter);
                }

                // The first control goes to the service-center dialog, and the rest are shown as
                // home controls.
                if (bodyEntity.controls != null && bodyEntity.controls.size() > 0) {
                    serviceControl = bodyEntity.controls.get(0);
                    ServiceCenterDialogActivity.setControl(serviceControl);

                }
                // With three controls, index 0 goes to the dialog and indices 1 and 2 to
                // showControls. With zero or one control, showControls receives an empty list,
                // which hides any earlier ones.
                List<IndexNoticeResp.ControlBean> controls = new ArrayList<>();
                if (bodyEntity.controls != null && bodyEntity.controls.size() > 1) {
                    controls.addAll(bodyEntity.controls.subList(1, bodyEntity.controls.size()));
                }
                ((HomeView) getView()).showControls(controls);

            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                // On failure, loading is hidden and the notice cleared; the error is logged
                // whether or not the view is attached.
                if (isViewAttached()) {
                    getView().hideLoading2();
                    getView().showIndexNotice((IndexNoticeResp.IndexNoticeBean) null);
                }
                Logger.errorWithCode("YOrder.getActiveOrder", String.valueOf(code), error.errorMsg);
            }
        });
    }

    /**
     * 处理订单有关通知
     */
    private void handleOrderNotice(@NonNull BaseResponseEntity response, boolean isShowReturnSuc) {
        // Only the first notice is considered. An empty list clears the detail and returns before
        // the pay tip is updated.
        if (getView() == null) return;
        IndexNoticeResp bodyEntity = (IndexNoticeResp) response.bodyEntity;
        if (bodyEntity.listNotice == null || bodyEntity.listNotice.size() == 0) {
            getView().showNoticeDetail(null);
            return;
        }
        IndexNoticeResp.IndexNoticeBean listNotice = bodyEntity.listNotice.get(0);
        // An "order" notice fills the detail area. Any other type clears it and is shown as an
        // index notice instead.
        if ("order".equals(listNotice.showType)) {
            getView().showNoticeDetail(listNotice);
            if (response.header.code != 0) {
                //接口状态码非SUCCESS情况下展示打印接口参数，方便定位错误信息
                Logger.debugWithParams("YOrder.getActiveOrder", response.header.toMap());
            }

            //借电中下单付款
            if (!OrderActiveActivity.shown && TextUtils.equals(listNotice.statusValue, "1")) {
                Bundle bundle = new Bundle();
                bundle.putString("order_id", listNotice.orderId);
                RouteBuilder.create("sharepower://page/borrowing_center").addExtras2(bundle).open(getContext());
                DataManager.getInstance().need_refresh_map = true;
            }
        } else {
            //显示还电池成功的通知栏
            getView().showNoticeDetail(null);

            // The static tip flag is set only on request. onNewIntent resets it.
            if (isShowReturnSuc) {
                HomeTipResp.needShowReturnSuc =true;
            }
            getView().showIndexNotice(bodyEntity.listNotice.get(0));
        }
        // Reached for both notice types, and passes the tip even when it is null.
        IndexNoticeResp.PayTip payTip = bodyEntity.payTip;
        getView().showPayTip(payTip);
    }

    /**
     * Stores the whole list, shows one home alert, and prefetches every alert image.
     */
    private void showAdAlerts(List<AdAlert> adAlerts) {
        if (adAlerts == null || adAlerts.size() <= 0) {
            return;
        }

        UserConfigTools.setAdAlerts(adAlerts);
        AdAlert homePageAdAlert = null;
        for (AdAlert adAlert : adAlerts) {
            // Later matches overwrite earlier ones. For alerts [home A, other B, home C], C is
            // shown.
            if (TextUtils.equals(adAlert.position, "home")) {
                homePageAdAlert = adAlert;
            }

            if (adAlert.imageUrl != null) {
                // Emits the single URL on a new thread and downloads it there at 870x1131. Errors
                // are dropped by the empty onError.
                Observable.just(adAlert.imageUrl)
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(new Observer<Object>() {
                            @Override
                            public void onSubscribe(@NonNull Disposable subscription) {

                            }

                            @Override
                            public void onNext(@NonNull Object imageUrl) {
                                showAlertImage((String) imageUrl);
                            }

                            @Override
                            public void onError(@NonNull Throwable throwable) {

                            }

                            @Override
                            public void onComplete() {

                            }

                            public void showAlertImage(@NonNull String imageUrl) {
                                if (!TextUtils.isEmpty(imageUrl)) {
                                    // Uses the application-level context because this runs
                                    // detached from the view's lifecycle.
                                    ImageLoaderManager.getInstance().downloadImage(App.sContenxt, imageUrl, ImageOptions.create().downloadSize(870, 1131));
                                }
                            }
                        });
            }
        }
        // The view is not re-checked here; the caller has already checked attachment.
        if (homePageAdAlert != null) {
            getView().showAdAlert(homePageAdAlert);
        }
    }

    //展示活动推荐
    private void showActivityCenter(IndexNoticeResp.ActivityCenterBean bean) {
        getView().showActivityCenter(bean);
    }

    /**
     * Loads remote app settings and writes each present field into UserConfigTools.
     */
    void loadInitConfig() {
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("", "sharedCharging", "AppConfig.getInitConfig");

        HomeView view = getView();
        if (view == null) {
            return;
        }

        JMHttpRequest.request(view.getContext(), "sharepower://page/home", entity, InitConfig.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@NonNull BaseResponseEntity response) {
                if (!isViewAttached() || response == null) {
                    return;
                }
                String data = response.body;
                if (TextUtils.isEmpty(data))
                    return;
                InitConfig initConfig;

                try {
                    // Tries the richer AuthInitConfig first and falls back to InitConfig on a
                    // fastjson parse error. The assignment shows AuthInitConfig is a subtype of
                    // InitConfig.
                    initConfig = JSON.parseObject(data, AuthInitConfig.class);
                } catch (com.alibaba.fastjson.JSONException e) {
                    initConfig = JSON.parseObject(data, InitConfig.class);
                }
                if (initConfig == null)
                    return;
                // Fields are written only when present, so a missing field keeps whatever value
                // was stored before.
                if (initConfig.default_avatar != null) {
                    UserConfigTools.setDefaultAvatar(initConfig.default_avatar);
                }

                if (initConfig.httpdns_type != null) {
                    UserConfigTools.setTypeDns(initConfig.httpdns_type);
                }
                if (initConfig.union_login != null) {
                    UserConfigTools.setUnionLogins(initConfig.union_login);
                }

                if (initConfig.borrow_help != null) {
                    UserConfigTools.setBorrowHelp(initConfig.borrow_help);
                }
                if (initConfig.return_help != null) {
                    UserConfigTools.setReturnHelp(initConfig.return_help);
                }

                if (initConfig.service_hotline != null) {
                    UserConfigTools.setHotlineHelp(initConfig.service_hotline);
                }
                if (initConfig.borrow_error_page != null) {
                    UserConfigTools.setBorrowErrorPage(initConfig.borrow_error_page);
                }
                if (initConfig.return_error_page != null) {
                    UserConfigTools.setReturnErrorPage(initConfig.return_error_page);
                }

                if (initConfig.service_agreement_url != null) {
                    UserConfigTools.setServiceAgreementUrl(initConfig.service_agreement_url);
                }
                if (initConfig.privacy_url != null) {
                    UserConfigTools.setPrivacyUrl(initConfig.privacy_url);
                }
                // Any non-blank value sets the flag: "1" means enabled, any other value disabled.
                if (!StringUtils.isBlank(initConfig.rentback_notice_enable)) {
                    UserConfigTools.setRentbackEnable("1".equals(initConfig.rentback_notice_enable));

                }
                if (initConfig.rentback_notice_tip != null) {
                    UserConfigTools.setRentbackTip(initConfig.rentback_notice_tip);
                }
                // After a fallback parse the object is a plain InitConfig, and the cast throws. It
                // is caught so the stored auth is left unchanged.
                try {
                    //仅AuthInitConfig包含auth配置
                    if (((AuthInitConfig) initConfig).auth != null) {
                        UserConfigTools.setAuth(((AuthInitConfig) initConfig).auth);
                    }
                } catch (ClassCastException e) {
                }
                if (initConfig.business != null) {
                    // "1" means true; the same boolean is saved and passed to view.setRefreshing.
                    boolean business = "1".equals(initConfig.business);
                    UserConfigTools.setBusiness(business);
                    view.setRefreshing(business);
                }
                if (!TextUtils.isEmpty(initConfig.order_end_desc)) {
                    UserConfigTools.setOrderEndDesc(initConfig.order_end_desc);
                }
                if (!TextUtils.isEmpty(initConfig.map_annotations_max)) {
                    // Stored here but read by onNewIntent, so the new cap applies from the next
                    // intent.
                    UserConfigTools.setMaxAnnotations(initConfig.map_annotations_max);
                }
                if (!TextUtils.isEmpty(initConfig.map_zoom_level)) {
                    UserConfigTools.setZoomLevel(initConfig.map_zoom_level);
                }
                if (!TextUtils.isEmpty(initConfig.request_map_data_distance)) {
                    UserConfigTools.setMapDataDistance(initConfig.request_map_data_distance);
                }
                if (!TextUtils.isEmpty(initConfig.faq)) {
                    UserConfigTools.setInitFaq(initConfig.faq);
                }
                if (!TextUtils.isEmpty(initConfig.usage)) {
                    UserConfigTools.setInitUsage(initConfig.usage);
                }
                if (!TextUtils.isEmpty(initConfig.capture)) {
                    UserConfigTools.setServerAllow(initConfig.capture);
                }

                if (initConfig.offline_refund != null) {
                    UserConfigTools.setOfflineRefundInfo(initConfig.offline_refund);
                }

                //地图选择中地图中心坐标显示图片
                if (!TextUtils.isEmpty(initConfig.mapLocationIndicator)) {
                    // Width and height are saved only together with the indicator image.
                    UserConfigTools.setMapLocationIndicator(initConfig.mapLocationIndicator);
                    UserConfigTools.setMapLocationIndicatorWidth(initConfig.mapLocationIndicatorWidth);
                    UserConfigTools.setMapLocationIndicatorHeight(initConfig.mapLocationIndicatorHeight);
                }

                //设置服务器请求超时时间
                UserConfigTools.setServerTimeoutInterval(initConfig.serverTimeoutInterval);

                //WiFi的配置
                UserConfigTools.setWifiConfig(initConfig.wifiConfig);

                // Broadcast after the Wi-Fi config is saved so receivers can read the new value.
                Intent wifiIntent = new Intent("UPDATE_WIFI_INFO");
                if (getContext() != null) {
                    getContext().sendBroadcast(wifiIntent);
                }

                // Hands the list to a background task. A null or empty list clears the stored
                // launch images.
                preloadLaunchImages(initConfig.launch_image);

                if (!TextUtils.isEmpty(initConfig.mapStyleVersion)) {
                    MapStyleFiles.updateStyle(initConfig.mapStyleVersion, initConfig.mapStyleUrl);
                }
                if (initConfig.batteryRemindInfo != null) {
                    // Serialized once; the same string is stored and broadcast so receivers see
                    // what was saved.
                    String remindTip = initConfig.batteryRemindInfo.toSaveString();
                    UserConfigTools.setBatterRemindInfo(remindTip);
                    //广播新的电池提醒配置
                    Intent intent = new Intent("action_battery_changed");
                    intent.putExtra("key_battery_config", remindTip);
                    getContext().sendBroadcast(intent);

                }

                // Built from the whole parsed config and given to UpdateManager with the
                // activity's application context.
                final UpdateWrapper wrapper = new UpdateWrapper(initConfig);
                UpdateManager.getInstance(view.getActivity2().getApplicationContext()).showUpgradeDialog(wrapper, 5420, Constant.ENVIRONMENT.IS_DEBUG, null);
                if (!TextUtils.isEmpty(initConfig.session_id)) {
                    UserConfigTools.setSessionId(initConfig.session_id);
                }

                //设置首页借/还电池按钮
                if (TextUtils.isEmpty(initConfig.borrow_return_botton)) {
                    UserConfigTools.setHomeBorrowBtn("");
                } else {
                    UserConfigTools.setHomeBorrowBtn(initConfig.borrow_return_botton);
                }

                //预加载还电池引导图的gif图
                if (initConfig.preload != null && !TextUtils.isEmpty(initConfig.preload.return_guide_gif)) {
                    // The guide animation is warmed through the proxy cache so it can be served
                    // locally later.
                    ProxyCacheManager.getInstance().preloadUrl(initConfig.preload.return_guide_gif);
                }
                // The same button value is passed to the view's showCityName.
                view.showCityName(initConfig.borrow_return_botton);

            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("code:" + code + ";errorMsg:" + error.errorMsg);
                }
            }
        });
    }

    /**
     * 预加载相应的资源
     */
    private void preloadLaunchImages(List<LaunchImage> launchImages) {
        // Runs off the calling thread on TaskExecutor.
        TaskExecutor.getInstance().execute(() -> downloadLaunchImages(launchImages));
    }

    /**
     * Saves the new launch-image list and starts preloading it.
     */
    private static void downloadLaunchImages(List data) {
        if (data == null || data.size() == 0) {
            UserConfigTools.clearLaunchImages();
            return;
        }
        List<LaunchImage> oldLaunchImages = UserConfigTools.getLaunchImages();
        // Copies preload progress from stored video entries onto new entries with the same id. If
        // old video id 7 had progress 40 and the new list has id 7, the new entry keeps 40.
        if (oldLaunchImages != null && oldLaunchImages.size() > 0) {
            for (LaunchImage launchImage : oldLaunchImages) {
                if (TextUtils.equals(launchImage.type, "video")) {
                    for (Object o : data) {
                        LaunchImage newImage = (LaunchImage) o;
                        if (TextUtils.equals(launchImage.id, newImage.id)) {
                            newImage.progress = launchImage.progress;
                        }
                    }
                }
            }
        }
        // Entries with an empty imageUrl are still saved but are skipped below.
        UserConfigTools.saveLaunchImages(data);
        final List<LaunchImage> launchImages = (List<LaunchImage>) data;
        for (LaunchImage image : launchImages) {
            if (TextUtils.isEmpty(image.imageUrl)) {
                continue;
            }
            // Images download at 1080x1620; every other type is preloaded through the proxy cache.
            if (TextUtils.equals(image.type, "image")) {
                ImageLoaderManager.getInstance().downloadImage(App.sContenxt, image.imageUrl, ImageOptions.create().downloadSize(1080, 1620));
            } else {
                ProxyCacheManager.getInstance().preloadUrl(image.imageUrl);
            }
        }
    }



    /**
     * Fetches the socket route and connects only after it arrives.
     */
    public void loadWebSocketConfig() {
        BaseRequestEntity entity = new BaseRequestEntity();
        Map<String, String> maps = new HashMap<>();
        maps.put("type", "map");
        maps.put("service", "");
        maps.put("api", "Route.GetRoute");
        entity.setHeader(maps);

        HomeView view = getView();
        if (view == null) {
            return;
        }

        JMHttpRequest.request(view.getContext(), "sharepower://page/home", entity, WsInitConfig.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity response) {
                if (!isViewAttached() || response == null) {
                    return;
                }
                // The config is stored, but WS_URL is overwritten only with a non-empty socketUrl.
                WsInitConfig initConfig = (WsInitConfig) response.bodyEntity;
                if (initConfig != null) {
                    UserConfigTools.setWsInitConfig(initConfig);
                    if (!TextUtils.isEmpty(initConfig.socketUrl)) {
                        WSActivityHelper.WS_URL = initConfig.socketUrl;
                    }
                }
                //获取ws配置完成后，在连接ws
                if (Constant.STATISTICS.ENABLE_WS) {
                    WebSocketManager.getInstance().connect(view.getActivity2(), "");
                }
                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("获取ws配置成功");
                }

                //接口状态码非SUCCESS情况下展示打印接口参数，方便定位错误信息
                if (response.header != null && response.header.code != 0) {
                    Logger.debugWithParams("YOrder.getActiveOrder", response.header.toMap());
                }
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                if (Constant.ENVIRONMENT.IS_DEBUG) {
                    ToastUtils.show("code:" + code + ";errorMsg:" + (error != null ? error.errorMsg : ""));
                }
                Logger.errorWithCode("Route.GetRoute", String.valueOf(code), error != null ? error.errorMsg : "");
            }
        });
    }

    public void updateUserInfo() {
        //有access token时更新个人信息
        if (!StringUtils.isBlank(DataManager.getInstance().accessToken)) {
            HomeView view = getView();
            if (view == null) {
                return;
            }
            TokenUtils.getUserInfo(view.getContext(), "sharepower://page/home", new TokenUtils.UserInfoCallback() {
                @Override
                public void onSuccess() {
                    if (!isViewAttached()) {
                        return;
                    }
                    if (Constant.ENVIRONMENT.IS_DEBUG) {
                        ToastUtils.show("更新个人信息成功!");
                    }
                }

                @Override
                public void onError(int code, @NonNull ErrorResponseEntity error) {
                    // Only errors whose action is "local" are shown to the user; others are
                    // dropped.
                    if ("local".equals(error.action)) {
                        ToastUtils.show(error != null ? error.errorMsg : "");
                    }
                }
            });
        }
    }

    /**
     * Reads the push URL extra and queues it in DataManager as a JumpBean instead of opening it
     * here.
     */
    public void handlePushIntent(Intent intent) {
        if (intent == null)
            return;
        String url = intent.getStringExtra("jumeipushkey");
        if (TextUtils.isEmpty(url))
            return;
        if (Constant.ENVIRONMENT.IS_DEBUG) {
            ToastUtils.show("pushurl:" + url);
        }
        Log.d("getui", "url:" + url);
        new Bundle();
        if (!TextUtils.isEmpty(url)) {
            DataManager.getInstance().addJumpBean(new JumpBean(url, null));
        }
    }

    public void showHelpDialog() {
        if (!isViewAttached())
            return;
        // Item positions follow R.array.help_items. The switch below assumes index 0 is FAQ, 1 is
        // usage and 2 is hotline, so reordering the array changes what each row does.
        final String[] itemStrs = getView().getContext().getResources().getStringArray(R.array.help_items);
        ListDialog dialog = new ListDialog(getView().getContext(), Arrays.asList(itemStrs), "", new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i) {
                    case 0: //常见问题
                        if (!TextUtils.isEmpty(UserConfigTools.getInitFaq())) {
                            // Opened only when the init config supplied a FAQ route.
                            RouteBuilder.create(UserConfigTools.getInitFaq()).open(getView().getContext());
                        }
                        break;
                    case 1: //使用说明
                        if (!TextUtils.isEmpty(UserConfigTools.getInitUsage())) {
                            RouteBuilder.create(UserConfigTools.getInitUsage()).open(getView().getContext());
                            // Marked as clicked only when the usage route exists and was opened.
                            UserConfigTools.markUseHelpClicked();
                        }
                        break;
                    case 2: //客服
                        String number = UserConfigTools.getHotlineHelp();
                        if (!TextUtils.isEmpty(number)) {
                            // ACTION_DIAL only fills in the dialer. The try catches devices with
                            // no activity to handle it.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                            try {
                                getView().getContext().startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Merges one response into the shared cache off the main thread, then hands the merged,
     * trimmed list to the view.
     */
    private class BusinessLoadTask implements Runnable {
        BusinessRespBean bean;
        LatLng center;


        /**
         * Runs on the callback thread. The view's current location is preferred over the request
         * center, so distances use where the user is now.
         */
        public BusinessLoadTask(BusinessRespBean bean, double centerLatitude, double centerLongtitude) {
            this.bean = bean;
            if (getView() != null) {
                center = getView().getLocation();
            } else {
                center = new LatLng(centerLatitude, centerLongtitude);
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                // Serializes tasks on lock so two responses cannot merge, sort or trim the cache
                // at the same time.
                synchronized (lock) {
                    List<BusinessBean.Icon> iconList = new ArrayList<>();
                    for (BusinessBean businessBean : bean.listBusiness) {
                        // A business whose uuid is already cached keeps its old object; the new
                        // copy is ignored. Icons are still collected for every incoming business,
                        // including duplicates.
                        if (businessMap.get(businessBean.uuid) == null) {
                            businessMap.put(businessBean.uuid, businessBean);
                            businessList.add(businessBean);
                        }
                        iconList.add(businessBean.icon);
                        if (businessBean.extIcons != null && businessBean.extIcons.battery != null) {
                            iconList.add(businessBean.extIcons.battery);
                        }
                    }
                    // Counted after merging, so it covers old and new entries.
                    int businessCount = businessList.size();

                    //计算到中心点的距离
                    for (BusinessBean aBusinessList : businessList) {
                        // Entries without coordinates keep their previous calcDistance.
                        if (!TextUtils.isEmpty(aBusinessList.lat) && !TextUtils.isEmpty(aBusinessList.lng)) {
                            LatLng businessLatlng = new LatLng(Double.parseDouble(aBusinessList.lat), Double.parseDouble(aBusinessList.lng));
                            aBusinessList.calcDistance = AMapUtils.calculateLineDistance(center, businessLatlng);
                        }
                    }
                    try {
                        List<BusinessBean> toRemove;
                        List<BusinessBean> res = new ArrayList<>(businessList);
                        // Sorted by BusinessBean's own Comparable order on a copy, so the shared
                        // list keeps arrival order.
                        Collections.sort(res);
                        //超出上限时移除排序靠后的网点
                        if (businessCount > maxBusinessCount) {
                            toRemove = res.subList(maxBusinessCount, businessCount);
                            for (BusinessBean junk : toRemove) {
                                businessMap.remove(junk.uuid);
                            }
                            businessList.removeAll(toRemove);
                            res = new ArrayList<>(res.subList(0, maxBusinessCount));
                        }
                        //刷新内存中的变量
                        if (bean.listBusiness == null) {
                            bean.listBusiness = new ArrayList<>();
                        } else {
                            bean.listBusiness.clear();
                        }
                        bean.listBusiness.addAll(res);

                        if (bean.allMapBusiness == null) {
                            bean.allMapBusiness = new HashMap<>();
                        } else {
                            bean.allMapBusiness.clear();
                        }
                        bean.allMapBusiness.putAll(businessMap);
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage());
                    }

                    // Back on the handler's thread. The view is re-checked because it may have
                    // detached while the task ran.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                getView().showBusinessResp(bean, center);
                            }
                        }
                    });
                    // Icons load on this worker thread while lock is still held.
                    IconFileLocator.loadIcons(getContext(), iconList);
                }
            }
        }
    }
}
