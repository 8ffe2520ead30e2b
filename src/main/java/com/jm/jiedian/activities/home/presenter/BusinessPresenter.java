/*
 * Loads either one business by id near a map center, or the category selection, and passes each
 * result to the attached view. The single-business request carries a token header signed with an
 * MD5 of a comma-joined string holding the same timestamp sent in the header. The selection
 * request uses a plain header and an empty body, and preloads every category icon before handing
 * the selection over. Neither method returns a Disposable, so requests run to completion, and each
 * callback rechecks that the view is still attached.
 */
package com.jm.jiedian.activities.home.presenter;

import android.location.Location;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.jm.jiedian.App;
import com.jm.jiedian.activities.home.contract.BusinessSelectView;
import com.jm.jiedian.pojo.BusinessBean;
import com.jm.jiedian.pojo.BusinessSelectionBean;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.jm.jiedian.keyboard.DeviceUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class BusinessPresenter extends BasePresenter<BusinessSelectView> {

    public void loadBusiness(String uuid, LatLng center, Location location) {
        if (!isViewAttached()) {
            return;
        }

        BaseRequestEntity entity = new BaseRequestEntity();
        Map<String, Object> body = new HashMap<>();
        body.put("uuid", uuid);
        body.put("special_return_text", 1);
        // With a null center the body omits coordinates, while the signature still contains four
        // empty fields.
        String latitude = "";
        String longitude = "";
        if (center != null) {
            latitude = String.valueOf(center.latitude);
            longitude = String.valueOf(center.longitude);
            body.put("latitude", latitude);
            body.put("longitude", longitude);

            // The map center doubles as the GPS position.
            body.put("gps_latitude", latitude);
            body.put("gps_longitude", longitude);
        }
        long ts = System.currentTimeMillis();
        // Falls back to ugen when no uid is set.
        String mid = TextUtils.isEmpty(DataManager.getInstance().uid) ? UserConfigTools.getAuth().ugen : DataManager.getInstance().uid;
        // Built as "android,5.420,<ukey>,<mid>,<lng>,<lat>,<lng>,<lat>,<ts>", the same ts later
        // passed as a string in the header.
        StringBuilder sb = new StringBuilder();
        sb.append("android,5.420,");
        sb.append(UserConfigTools.getAuth().ukey).append(",");
        sb.append(mid).append(",");
        sb.append(longitude).append(",").append(latitude).append(",").append(longitude).append(",").append(latitude).append(",");
        sb.append(ts);
        // Same signing as the list request; only the method name differs.
        entity.setUTokenHeader("", "sharedCharging", "YBusiness.getBusinessV2", DataManager.getInstance().accessToken,
                UserConfigTools.getAuth().ugen, DeviceUtils.md5(sb.toString()), String.valueOf(ts));

        entity.setBody(body);
        JMHttpRequest.request(getView().getContext(), "sharepower://page/home", entity, BusinessBean.class,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(@NonNull BaseResponseEntity entity) {
                        // Entity is null-checked despite the annotation; a null entity produces no
                        // view callback at all.
                        if (isViewAttached() && entity != null) {

                            // A response with no body reports the text "fail" through
                            // onKeywordChanged, while the business itself goes to onBusinessClick.
                            BusinessBean business = (BusinessBean) entity.bodyEntity;
                            if (business != null) {
                                getView().onBusinessClick(business);
                            } else {
                                getView().onKeywordChanged("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(int code, @NonNull ErrorResponseEntity errorResponseEntity) {
                        Logger.debug(String.format("code:%d; errorMsg:%s", code, errorResponseEntity.errorMsg));
                        if (isViewAttached()) {
                            // Network errors show a fixed retry message rather than the server's
                            // errorMsg, which is only logged.
                            getView().onKeywordChanged("网络不给力,请稍后重试");
                        }
                    }
                });
    }

    public void loadBusinessSelection() {
        if (!isViewAttached()) {
            return;
        }

        BaseRequestEntity entity = new BaseRequestEntity();
        // No access token or signature here, unlike the single-business request.
        entity.setHeader("", "sharedCharging", "YBusiness.getBusinessSelection", "");
        Map<String, Object> body = new HashMap<>();
        entity.setBody(body);
        JMHttpRequest.request(getView().getContext(), "sharepower://page/home", entity, BusinessSelectionBean.class,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(@NonNull BaseResponseEntity entity) {
                        // Null entity means no view callback, same as loadBusiness.
                        if (isViewAttached() && entity != null) {

                            BusinessSelectionBean selection = (BusinessSelectionBean) entity.bodyEntity;
                            if (selection != null) {
                                // preload every category icon in the background
                                for (Map.Entry<String, BusinessSelectionBean.CategoryBean> entry : selection.categoriesProperty.entrySet()) {
                                    // Each icon gets its own subscription on the io scheduler; the
                                    // observer ignores errors and nothing keeps the subscription,
                                    // so downloads continue after the view detaches.
                                    Observable.just(entry.getValue().icon).subscribeOn(Schedulers.io()).subscribe(new Observer<String>() {
                                        @Override
                                        public void onSubscribe(Disposable d) {

                                        }

                                        @Override
                                        public void onNext(String s) {
                                            // Target size is 53 dp in pixels, truncated by the
                                            // cast: density 2.625 gives 139.125, so 139 px.
                                            ImageLoaderManager.getInstance().downloadImage(App.sContenxt, s,
                                                    ImageOptions.create().downloadSize((int) (App.density * 53), (int) (App.density * 53)));
                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });

                                }
                                // Called right after scheduling the downloads, without waiting for
                                // any icon to finish.
                                getView().onSelectionChanged(selection);
                            } else {
                                // A missing body shows "fail" as a hint, while network errors
                                // below show the retry message.
                                getView().showHint("fail");
                            }
                        }
                    }

                    @Override
                    public void onError(int code, @NonNull ErrorResponseEntity errorResponseEntity) {
                        Logger.debug(String.format("code:%d; errorMsg:%s", code, errorResponseEntity.errorMsg));
                        if (isViewAttached()) {
                            getView().showHint("网络不给力,请稍后重试");
                        }
                    }
                });
    }
}
