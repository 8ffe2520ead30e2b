/*
 * View contract for the home screen. A presenter pushes into it the city name, notices, activity
 * center, pay tip, ad alert, controls and business results with their map center, and switches
 * refresh and loading state. It reads back the current location, city name and link Uri from the
 * view.
 */
package com.jm.jiedian.activities.home.contract;

import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.jm.jiedian.pojo.BusinessRespBean;
import com.jm.jiedian.pojo.IndexNoticeResp;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.mvp.MvpView;

import java.util.List;

public interface HomeView extends MvpView {

    void showCityName(String name);

    void showIndexNotice(IndexNoticeResp.IndexNoticeBean indexNoticeBean);

    void showNoticeDetail(IndexNoticeResp.IndexNoticeBean indexNoticeBean);

    void showActivityCenter(IndexNoticeResp.ActivityCenterBean activityCenterBean);

    void showPayTip(IndexNoticeResp.PayTip payTip);

    void showAdAlert(AdAlert adAlert);

    void hideLoading2();

    void showBusinessResp(BusinessRespBean data, LatLng mapCenter);

    void setRefreshing(boolean b);

    void setLoading(boolean b);

    LatLng getLocation();

    String getCityName();

    void showControls(List<IndexNoticeResp.ControlBean> controlBeanList);

    Uri getLinkUri();
}
