/*
 * Common request header whose public fields hold the routing values (type, service, api), the
 * access token, a per-request UUID msg_id, device model, brand and screen size, session values,
 * and analytics properties. Both setValue overloads fill the same derived fields: a fresh msg_id,
 * applet "android", dpi, session values from DataManager and UserConfigTools, and sensor_param
 * from addCommonParam. refreshAccessToken and refreshID change only the token and the msg_id,
 * leaving every other field as it was first filled. getUserAgent builds a separate string from
 * client_v and Build values.
 */
package com.selrelor.baselib.network;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.SingleContainer;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class BaseRequestHeader {
    public String type;
    public String api;
    public String msg_id;
    public String service;
    public String access_token;
    public String applet;
    public String dpi;
    public String session_authorization;
    public String session_id;
    /**
     * Lowercased when the object is built; getUserAgent uses the raw Build.MODEL instead.
     */
    public String model = Build.MODEL.toLowerCase();
    public String brand = Build.BRAND.toLowerCase();
    /**
     * A fastjson JSONObject, not the org.json type read in addCommonParam.
     */
    public JSONObject sensor_param;
    public String client_v = "5.420";

    public void setValue(String type, String service, String api, String token) {
        this.access_token = token;
        this.api = api;
        msg_id = UUID.randomUUID().toString();
        this.service = service;
        this.type = type;
        this.applet = "android";

        // Reassigns the same literal as the field initializer.
        this.client_v = "5.420";

        this.dpi = buildDpi();
        session_authorization = DataManager.getInstance().getSessionAuthorization();
        session_id = UserConfigTools.getSessionId();
        addCommonParam();
    }

    String buildDpi() {
        // Width comes first: a 1080 by 1920 screen gives "1080,1920".
        return ScreenUtils.getScreenWidth() + "," + ScreenUtils.getScreenHeight();
    }

    public void setValue(Map<String, String> params) {
        // Reads only four exact keys; any other key is ignored.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if ("type".equals(key)) {
                this.type = entry.getValue();
            } else if ("service".equals(key)) {
                this.service = entry.getValue();
            } else if ("api".equals(key)) {
                this.api = entry.getValue();
            } else if ("access_token".equals(key)) {
                this.access_token = entry.getValue();
            }
        }
        // Overwrites any access_token taken from the map above with the DataManager token, so the
        // map's access_token entry does not survive this method.
        this.access_token = DataManager.getInstance().accessToken;
        msg_id = UUID.randomUUID().toString();
        this.applet = "android";
        this.dpi = buildDpi();
        session_authorization = DataManager.getInstance().getSessionAuthorization();
        session_id = UserConfigTools.getSessionId();
        addCommonParam();
    }


    public String getUserAgent() {
        // With client_v "5.420", model "X" and release "9", everything after the prefix reads "
        // client_v/5.420 (X; Android; Android OS ; 9; zh) ApacheHttpClient/4.0". The language part
        // is always "zh".
        StringBuilder sb = new StringBuilder();
        sb.append("jiedian");
        sb.append("/");
        sb.append(" client_v/");
        sb.append(client_v);
        sb.append(" ");
        sb.append("(");

        //发送设备
        sb.append(Build.MODEL).append("; ");

        //系统类型
        sb.append("Android; ");
        sb.append("Android OS ");
        sb.append("; ").append(Build.VERSION.RELEASE).append("; ");

        //本地语言
        sb.append("zh");
        sb.append(")");
        sb.append(" ApacheHttpClient/4.0");

        return sb.toString();
    }


    public void refreshAccessToken() {
        this.access_token = DataManager.getInstance().accessToken;
    }

    public void refreshID() {
        this.msg_id = UUID.randomUUID().toString();
    }

    private void addCommonParam() {
        Map<String, Object> params = new HashMap<>();
        // Updates the user properties first, so the map copied below is current.
        StatisticsTracker.updateUserProperties();
        Map<String, Object> userProperty = StatisticsTracker.userProperties;
        params.putAll(userProperty);
        Context context = SingleContainer.getApplicationContext();
        params.put("$url", SensorsDataAPI.sharedInstance(context).getLastScreenUrl());
        // The SDK keeps the referrer in the properties of the last screen it tracked.
        org.json.JSONObject lastScreen = SensorsDataAPI.sharedInstance(context).getLastScreenTrackProperties();
        // When the SDK has no last-screen properties, this uses "". optString also gives "" when
        // that object lacks the key.
        params.put("$referrer", lastScreen == null ? "" : lastScreen.optString("$referrer"));
        // Wrapped in a fastjson JSONObject so it is serialized together with the rest of the
        // header.
        sensor_param = new JSONObject(params);
    }
}
