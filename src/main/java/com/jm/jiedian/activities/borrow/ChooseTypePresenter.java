/*
 * Loads what a station offers and sends a borrow request, both through JMHttpRequest.
 * loadDeviceInfo asks "YBorrow.getTypeSelectionInfo" for the device uuid and passes the DeviceInfo
 * reply to the view. requestBorrow posts "YBattery.borrow" with the device and battery type, and
 * keeps the requesting flag set only while that call is in flight. Both do nothing when the
 * presenter has no context, and both ignore errors.
 */
package com.jm.jiedian.activities.borrow;

import android.content.Context;

import com.jm.jiedian.pojo.DeviceInfo;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Presenter of ChooseTypeActivity: loads the station's battery types and rules, then borrows the
 * type the user picks. The server's reply to the borrow leads on (its jump url).
 */
public class ChooseTypePresenter extends BasePresenter<ChooseTypeView> {

    /** True from a borrow request until its reply; the activity ignores taps meanwhile. */
    private boolean requesting;

    /**
     * Reads the in-flight flag for the borrow call; loadDeviceInfo never changes it.
     */
    public boolean isRequesting() {
        return requesting;
    }

    public void loadDeviceInfo(String deviceId) {
        Context context = getContext();
        // Without a context no request is built; the view gets no call and stays as it was.
        if (context == null) {
            return;
        }
        BaseRequestEntity request = new BaseRequestEntity();
        // The type-selection method; the body carries only the device id, under the key "uuid".
        request.setHeader("", "sharedCharging", "YBorrow.getTypeSelectionInfo");
        Map<String, Object> body = new HashMap<>();
        body.put("uuid", deviceId);
        request.setBody(body);
        JMHttpRequest.request(context, "sharepower://page/device_info", request, DeviceInfo.class, true,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity response) {
                        // The reply can arrive after the view is detached, or with no parsed body;
                        // both end here with nothing shown.
                        ChooseTypeView view = getView();
                        if (view == null || response.bodyEntity == null) {
                            return;
                        }
                        DeviceInfo info = (DeviceInfo) response.bodyEntity;
                        view.showTopMessage(info.title);
                        view.showInterfaceInfo(info.interfaceInfo);
                        view.showRules(info.rules, info.user_info);
                        // Help is optional in the reply, so the help line is only filled when it
                        // is present.
                        if (info.help != null) {
                            view.showExceptionHelp(info.help.text, info.help.url);
                        }
                        // Called last, once the message, interface info and rules are all in
                        // place.
                        view.adjustScrollViewport();
                    }

                    @Override
                    public void onError(int code, ErrorResponseEntity error) {
                    }
                });
    }

    public void requestBorrow(String deviceId, String batteryType) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        // Set before the request so that a second tap during the call sees true. A null context
        // returns first and leaves the flag unchanged.
        requesting = true;
        BaseRequestEntity request = new BaseRequestEntity();
        request.setHeader("", "sharedCharging", "YBattery.borrow");
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", deviceId);
        body.put("battery_type", batteryType);
        request.setBody(body);
        JMHttpRequest.request(context, "sharepower://page/device_info", request, BorrowBattery.class, true,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity response) {
                        // Cleared on success and on error alike, so the flag cannot stay stuck
                        // after a finished call.
                        requesting = false;
                    }

                    @Override
                    public void onError(int code, ErrorResponseEntity error) {
                        requesting = false;
                    }
                });
    }
}
