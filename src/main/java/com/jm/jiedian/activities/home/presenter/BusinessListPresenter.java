/*
 * Requests the businesses for a list of ids near a map center and hands the result to the attached
 * view. The body and a signed token header are built first; the signature is an MD5 of a
 * comma-joined string carrying the same timestamp that goes into the header. The Disposable
 * returned lets the caller cancel the request. Both callbacks recheck that the view is still
 * attached, because a response may arrive after it detaches.
 */
package com.jm.jiedian.activities.home.presenter;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.jm.jiedian.activities.home.contract.BusinessListView;
import com.jm.jiedian.pojo.BusinessBean;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.jm.jiedian.keyboard.DeviceUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;

public class BusinessListPresenter extends BasePresenter<BusinessListView> {

    /**
     * Returns null without sending anything when no view is attached, so callers must handle a
     * null Disposable.
     */
    public Disposable loadBusinessList(List<String> uuids, LatLng center) {
        if (!isViewAttached()) {
            return null;
        }

        BaseRequestEntity entity = new BaseRequestEntity();
        Map<String, Object> body = new HashMap<>();
        body.put("uuid", uuids);
        body.put("special_return_text", 1);
        // With a null center these stay empty: the body omits all coordinates, but the signature
        // string still holds four empty fields.
        String latitude = "";
        String longitude = "";
        if (center != null) {
            latitude = String.valueOf(center.latitude);
            longitude = String.valueOf(center.longitude);
            body.put("latitude", latitude);
            body.put("longitude", longitude);

            // The map center is also sent as the GPS position.
            body.put("gps_latitude", latitude);
            body.put("gps_longitude", longitude);
        }
        long ts = System.currentTimeMillis();
        // Falls back to ugen when no uid is set.
        String mid = TextUtils.isEmpty(DataManager.getInstance().uid) ? UserConfigTools.getAuth().ugen : DataManager.getInstance().uid;
        // Built as "android,5.420,<ukey>,<mid>,<lng>,<lat>,<lng>,<lat>,<ts>"; with no center the
        // middle becomes ",,,," before the timestamp.
        StringBuilder sb = new StringBuilder();
        sb.append("android,5.420,");
        sb.append(UserConfigTools.getAuth().ukey).append(",");
        sb.append(mid).append(",");
        sb.append(longitude).append(",").append(latitude).append(",").append(longitude).append(",").append(latitude).append(",");
        sb.append(ts);
        entity.setUTokenHeader("", "sharedCharging", "YBusiness.getBusinessListV2", DataManager.getInstance().accessToken,
                UserConfigTools.getAuth().ugen, DeviceUtils.md5(sb.toString()), String.valueOf(ts));
        entity.setBody(body);
        return JMHttpRequest.requestWithDisposable(getView().getContext(), "sharepower://page/home", entity, 1, BusinessBean.class,
                false, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity entity) {
                        if (!isViewAttached()) {
                            return;
                        }

                        List listBean = entity.bodysEntity;
                        // A null or empty list is reported to the view as "fail", not shown as an
                        // empty result.
                        if (listBean != null && listBean.size() > 0) {
                            getView().showBusinesses(listBean);
                        } else {
                            getView().showError("fail");
                        }
                    }

                    @Override
                    public void onError(int code, ErrorResponseEntity errorResponseEntity) {
                        // Logged even when the view has gone, so the error is not lost.
                        Logger.debug(String.format("code:%d; errorMsg:%s", code, errorResponseEntity.errorMsg));
                        if (isViewAttached()) {
                            getView().showError(errorResponseEntity.errorMsg);
                        }
                    }
                });
    }

}
