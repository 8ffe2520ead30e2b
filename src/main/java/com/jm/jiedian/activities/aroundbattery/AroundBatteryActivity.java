package com.jm.jiedian.activities.aroundbattery;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.HomeListFragment;
import com.jm.jiedian.activities.home.icon.IconFileLocator;
import com.jm.jiedian.pojo.BusinessBean;
import com.jm.jiedian.pojo.BusinessRespBean;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.jm.jiedian.keyboard.DeviceUtils;
import com.selrelor.baselib.tools.TaskExecutor;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 查看附近电站
 */
@RouterRule("sharepower://page/business_list")
public class AroundBatteryActivity extends BaseActivity {

    /**
     * Looked up in initData. The network callbacks and the merge task all call it, so they rely on
     * initData having run first.
     */
    HomeListFragment listFragment;
    @Arg
    public String latitude;
    @Arg
    public String longitude;
    @Arg
    public String type;//current:有定位时取中心点   gps:传入的经纬度  其他:中心点


    @Override
    public void initData() {
        listFragment = (HomeListFragment) getSupportFragmentManager().findFragmentById(R.id.around_battery_fragment);
        listFragment.setEmptyVisibility(View.GONE);
        // Example: for "current" with no last location, both coordinates are empty strings, and
        // Double.parseDouble later throws inside the catch in onSuccess.
        if ("current".equals(type)) {
            String lat = "";
            String lng = "";
            if (DataManager.getInstance().lastLocation != null) {
                lat = String.valueOf(DataManager.getInstance().centerLat);
                lng = String.valueOf(DataManager.getInstance().centerLng);
            }
            loadBusinessList(lat, lng);
        } else if ("gps".equals(type)) {
            loadBusinessList(latitude, longitude);
        } else {
            // Any other value, including a null type, uses the map center whether or not a
            // location is known.
            loadBusinessList(String.valueOf(DataManager.getInstance().centerLat), String.valueOf(DataManager.getInstance().centerLng));
        }

    }

    void loadBusinessList(final String lat, final String lng) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        Map<String, Object> body = new HashMap<>();
        body.put("latitude", lat);
        body.put("longitude", lng);
        // The same point is sent both as the query position and as the GPS position.
        body.put("gps_latitude", lat);
        body.put("gps_longitude", lng);
        long time = System.currentTimeMillis();
        // TextUtils.isEmpty treats null as empty, so the auth ugen is used whenever prettyUid is
        // unset.
        String pretty_id = TextUtils.isEmpty(DataManager.getInstance().prettyUid) ? UserConfigTools.getAuth().ugen : DataManager.getInstance().prettyUid;
        String hashStr = "android,5.420," + UserConfigTools.getAuth().ukey + ",";
        // The hash input joins the prefix, ukey, id, the lng/lat pair twice and the timestamp with
        // commas. The same timestamp goes into the header next to the hash.
        String temp = hashStr + pretty_id + "," + lng + "," + lat + ","
                + lng + "," + lat + "," + time;
        String hash = DeviceUtils.md5(temp);
        requestEntity.setUTokenHeader("", "sharedCharging", "YBusiness.getSimpleBusinessListByPosition",
                DataManager.getInstance().accessToken, UserConfigTools.getAuth().ugen, hash, String.valueOf(time));
        requestEntity.setBody(body);
        JMHttpRequest.request(getContext(), "sharepower://page/home", requestEntity, BusinessRespBean.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(@Nullable BaseResponseEntity entity) {
                BusinessRespBean respBean = (BusinessRespBean) entity.bodyEntity;
                if (respBean != null) {
                    if (respBean.listBusiness != null) {
                        // parseDouble throws for empty or non-numeric coordinates. The catch only
                        // prints the trace, so no task runs and the fragment gets no callback.
                        try {
                            TaskExecutor.getInstance().execute(new UpdateBusinessTask(respBean, Double.parseDouble(lat), Double.parseDouble(lng)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A response without a station list is reported with nulls and no merge is
                        // done.
                        listFragment.onBusinessDataLoaded(null, null);
                    }
                } else {
                    listFragment.onBusinessDataLoaded(null, null);
                }
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity errorResponseEntity) {
                // On any error the fragment receives nulls, and the code and message are logged.
                listFragment.onBusinessDataLoaded(null, null);
                Logger.errorWithCode("YBusiness.getBusinessListV2", String.valueOf(code), errorResponseEntity.errorMsg);
            }
        });
    }

    public void openSearch() {
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, SearchActivity.class), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bundle b = data.getExtras();
            if (b != null) {
                // Missing extras default to empty strings. The list reloads for the chosen place,
                // and the search box shows its title.
                loadBusinessList(b.getString("lat", ""), b.getString("lng", ""));
                listFragment.setSearchText(b.getString("title", ""));
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_around_battery;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    /**
     * Serializes merges across tasks. The inner synchronized(this) locks only each task's own
     * instance, so this lock is what keeps two merges from running at once.
     */
    Object lock = new Object();//附近电站synchronized
    Handler handler3 = new Handler();
    /**
     * Keeps stations in arrival order and accumulates them across requests. businessMap indexes
     * the same entries by uuid for deduplication, and both are changed only while holding lock.
     */
    CopyOnWriteArrayList<BusinessBean> businessList = new CopyOnWriteArrayList<>();
    ConcurrentHashMap<String, BusinessBean> businessMap = new ConcurrentHashMap<>();
    /**
     * Upper limit on how many merged stations are kept between requests.
     */
    private int maxBusinessCount = 300;

    /**
     * 子线程合并电站列表
     */
    private class UpdateBusinessTask implements Runnable {
        BusinessRespBean businessResp;
        LatLng center;

        /**
         * The center is the point that was queried and is used for every distance calculated in
         * run.
         */
        public UpdateBusinessTask(BusinessRespBean resp, double lat, double lng) {
            businessResp = resp;
            center = new LatLng(lat, lng);
        }

        @Override
        public void run() {
            synchronized (this) {
                synchronized (lock) {
                    List<BusinessBean.Icon> mapBusinessIcons = new ArrayList<>();
                    for (BusinessBean b : businessResp.listBusiness) {
                        // If a uuid is already known, the older object is kept and the new one is
                        // ignored. The icons of all returned items, duplicates included, are still
                        // collected.
                        if (businessMap.get(b.uuid) == null) {
                            businessMap.put(b.uuid, b);
                            businessList.add(b);
                        }
                        mapBusinessIcons.add(b.icon);
                    }
                    // Size after the merge, used as the end of the range to trim.
                    int oldSize = businessList.size();
                    // Distances are recomputed for every kept station because the center can
                    // change from one request to the next.
                    for (BusinessBean b : businessList) {
                        LatLng point = new LatLng(Double.parseDouble(b.lat), Double.parseDouble(b.lng));
                        b.calcDistance = AMapUtils.calculateLineDistance(center, point);
                    }
                    try {
                        List<BusinessBean> sortList = new ArrayList<>(businessList);
                        // Ordering comes from BusinessBean's compareTo, and entries beyond the
                        // first 300 in that order are removed below.
                        Collections.sort(sortList);
                        if (oldSize > maxBusinessCount) {
                            List<BusinessBean> subList = sortList.subList(maxBusinessCount, oldSize);
                            for (BusinessBean temp : subList) {
                                businessMap.remove(temp.uuid);
                            }
                            businessList.removeAll(subList);
                        }

                        if (businessResp.listBusiness == null) {
                            businessResp.listBusiness = new ArrayList<>();
                        } else {
                            // The response's lists are replaced in place, so the fragment sees the
                            // whole merged set and not just this request's page.
                            businessResp.listBusiness.clear();
                        }
                        businessResp.listBusiness.addAll(sortList);
                        if (businessResp.allMapBusiness == null) {
                            businessResp.allMapBusiness = new HashMap<>();
                        } else {
                            businessResp.allMapBusiness.clear();
                        }
                        businessResp.allMapBusiness.putAll(businessMap);
                    } catch (Exception e) {
                        // On failure the error is only logged, and the response is still posted
                        // with whatever state it reached.
                        Logger.error("AroundBatteryActivity", e.getMessage());
                    }
                    // The Handler was created together with the activity, so the fragment update
                    // runs on that thread's looper and not on the worker thread.
                    handler3.post(new Runnable() {
                        @Override
                        public void run() {
                            listFragment.onBusinessDataLoaded(businessResp, center);
                        }
                    });
                    // Icons are requested for this response's items while the lock is still held.
                    IconFileLocator.loadIcons(getContext(), mapBusinessIcons);
                }
            }
        }
    }

}
