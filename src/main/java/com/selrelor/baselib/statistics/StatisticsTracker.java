package com.selrelor.baselib.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.log.Logger;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's analytics front. Every call builds one event with its properties, logs it and hands it
 * to the Sensors Analytics SDK. Before the SDK is started, SensorsDataAPI.sharedInstance() is the
 * SDK's empty implementation, which drops the event, so tracking is always safe to call.
 *
 * Screens name what the user saw or touched by page title, element type and element name (the
 * server sends them as page_title, element_type and element_name); those become the properties
 * pageTitle, elementType and elementName. Ads are named by their position and content logos.
 */
public class StatisticsTracker {

    static final String TAG = "StatisticsTracker";

    static final String EVENT_CLICK = "elementClick";
    static final String EVENT_EXPOSURE = "elementExposure";
    static final String EVENT_PAGE = "pageEvent";
    static final String EVENT_AD_CLICK = "adClick";
    static final String EVENT_AD_EXPOSURE = "adExposure";

    /**
     * Flags read by screens. Nothing in the app sets isRenting, showReturnProgress or
     * retainDialogEnabled yet, so they keep these defaults: not renting, the return progress bar
     * shown, the server's retain dialog allowed.
     */
    public static boolean isRenting = false;
    public static boolean showReturnProgress = true;
    public static boolean retainDialogEnabled = true;
    /**
     * Set when the order-in-progress screen opens; release() clears it when its fragment goes.
     */
    public static boolean orderActiveOpened = false;

    /**
     * The user's properties as of the last updateUserProperties(); every request header carries
     * them in sensor_param. Never null.
     */
    public static Map<String, Object> userProperties = new HashMap<>();

    /**
     * Properties the server sent as sensors_param; they go with every event until release().
     */
    static JSONObject sensorsParams = new JSONObject();

    /**
     * Sends an event with the given properties; the caller's object is copied, not changed.
     */
    public static void track(String event, JSONObject properties) {
        if (TextUtils.isEmpty(event)) {
            return;
        }
        JSONObject merged = new JSONObject();
        synchronized (StatisticsTracker.class) {
            copy(sensorsParams, merged);
        }
        copy(properties, merged);
        Logger.debug(TAG, event + " " + merged);
        SensorsDataAPI.sharedInstance().track(event, merged);
    }

    public static void track(String event, Map<String, ?> properties) {
        JSONObject json = new JSONObject();
        if (properties != null) {
            for (Map.Entry<String, ?> entry : properties.entrySet()) {
                put(json, entry.getKey(), entry.getValue());
            }
        }
        track(event, json);
    }

    /**
     * A page and what happened on it, e.g. ("提现页面", "点击“查看进度”按钮").
     */
    public static void track(String pageTitle, String action) {
        track(EVENT_PAGE, element(pageTitle, null, action));
    }

    /**
     * A sensors_param JSON from the server: it applies to the events that follow (such as the
     * exposures of the dialog or screen that the same reply opens).
     */
    public static void track(String sensorsParam) {
        applySensorsParam(sensorsParam);
    }

    public static void trackEvent(String event, JSONObject properties) {
        track(event, properties);
    }

    public static void trackEvent(String pageTitle, String action) {
        track(EVENT_PAGE, element(pageTitle, null, action));
    }

    public static void trackEvent(String pageTitle, String elementType, String elementName) {
        track(EVENT_PAGE, element(pageTitle, elementType, elementName));
    }

    /**
     * An action on a screen named by its page key, e.g. ("business_detail", "Lease", activity).
     */
    public static void trackEvent(String pageTitle, String action, Context context) {
        JSONObject properties = element(pageTitle, null, action);
        put(properties, "screenName", screenName(context));
        track(EVENT_PAGE, properties);
    }

    public static void onEvent(String pageTitle, String action) {
        trackEvent(pageTitle, action);
    }

    public static void onEvent(String pageTitle, String elementType, String elementName) {
        trackEvent(pageTitle, elementType, elementName);
    }

    public static void trackClick(String pageTitle, String elementName) {
        track(EVENT_CLICK, element(pageTitle, null, elementName));
    }

    public static void trackClick(String pageTitle, String elementType, String elementName) {
        track(EVENT_CLICK, element(pageTitle, elementType, elementName));
    }

    /**
     * A tap on an ad shown by the given screen.
     */
    public static void trackClick(String adPosLogo, String adContentLogo, Context context) {
        track(EVENT_AD_CLICK, ad(adPosLogo, adContentLogo, screenName(context)));
    }

    public static void trackElementClick(String pageTitle, String elementName) {
        trackClick(pageTitle, elementName);
    }

    public static void trackElementClick(String pageTitle, String elementType, String elementName) {
        trackClick(pageTitle, elementType, elementName);
    }

    public static void trackClickElement(String pageTitle, String elementType, String elementName) {
        trackClick(pageTitle, elementType, elementName);
    }

    public static void trackElement(String pageTitle, String elementType, String elementName) {
        trackClick(pageTitle, elementType, elementName);
    }

    public static void trackButton(String pageTitle, String elementType, String elementName) {
        trackClick(pageTitle, elementType, elementName);
    }

    public static void trackPageClick(String pageTitle, String elementType, String elementName) {
        trackClick(pageTitle, elementType, elementName);
    }

    public static void trackItemClick(String pageTitle, String elementName) {
        trackClick(pageTitle, elementName);
    }

    /**
     * The close button of an ad window, e.g. ("地图页活动弹窗", "活动弹窗关闭按钮").
     */
    public static void reportClose(String windowTitle, String buttonTitle) {
        trackClick(windowTitle, buttonTitle);
    }

    public static void trackShow(String pageTitle, String elementName) {
        track(EVENT_EXPOSURE, element(pageTitle, null, elementName));
    }

    public static void trackShow(String pageTitle, String elementType, String elementName) {
        track(EVENT_EXPOSURE, element(pageTitle, elementType, elementName));
    }

    public static void trackViewEvent(String pageTitle, String elementName) {
        trackShow(pageTitle, elementName);
    }

    public static void trackElementShow(String pageTitle, String elementType, String elementName) {
        trackShow(pageTitle, elementType, elementName);
    }

    public static void trackExposure(String pageTitle, String elementType, String elementName) {
        trackShow(pageTitle, elementType, elementName);
    }

    /**
     * An ad that the given screen shows.
     */
    public static void trackExposure(String adPosLogo, String adContentLogo, Context context) {
        track(EVENT_AD_EXPOSURE, ad(adPosLogo, adContentLogo, screenName(context)));
    }

    public static void trackElementExposure(String pageTitle, String elementType, String elementName) {
        trackShow(pageTitle, elementType, elementName);
    }

    /**
     * The extra entries are added to the element's properties, e.g. {"hasCoupon": true}.
     */
    public static void trackElementExposure(String pageTitle, String elementType, String elementName, Map<String, ?> extra) {
        JSONObject properties = element(pageTitle, elementType, elementName);
        if (extra != null) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                put(properties, entry.getKey(), entry.getValue());
            }
        }
        track(EVENT_EXPOSURE, properties);
    }

    public static void trackAdClick(String adPosLogo, String adContentLogo, String pageTitle) {
        track(EVENT_AD_CLICK, ad(adPosLogo, adContentLogo, pageTitle));
    }

    public static void trackAdShow(String adPosLogo, String adContentLogo, String pageTitle) {
        track(EVENT_AD_EXPOSURE, ad(adPosLogo, adContentLogo, pageTitle));
    }

    public static void trackAdExposure(String adPosLogo, String adContentLogo, String pageTitle) {
        trackAdShow(adPosLogo, adContentLogo, pageTitle);
    }

    public static void reportExposure(String adPosLogo, String adContentLogo, Context context) {
        trackExposure(adPosLogo, adContentLogo, context);
    }

    public static void reportClick(String adPosLogo, String adContentLogo, Context context) {
        trackClick(adPosLogo, adContentLogo, context);
    }

    /**
     * Merges a sensors_param JSON object from the server into the properties of every later
     * event. Text that is not a JSON object is logged and ignored.
     */
    public static void applySensorsParam(String sensorsParam) {
        if (TextUtils.isEmpty(sensorsParam)) {
            return;
        }
        try {
            JSONObject params = new JSONObject(sensorsParam);
            synchronized (StatisticsTracker.class) {
                copy(params, sensorsParams);
            }
        } catch (JSONException e) {
            Logger.error(TAG, "sensors_param is not a JSON object: " + sensorsParam);
        }
    }

    public static void trackSensorsParam(String sensorsParam) {
        applySensorsParam(sensorsParam);
    }

    /**
     * Drops the server's sensors_param and the order screen's flag when that screen goes away.
     */
    public static synchronized void release() {
        sensorsParams = new JSONObject();
        orderActiveOpened = false;
    }

    /**
     * Rebuilds userProperties: the SDK's preset properties (app version, OS, model ...), its
     * distinct id, and the login state from DataManager.
     */
    public static synchronized void updateUserProperties() {
        Map<String, Object> properties = new HashMap<>();
        SensorsDataAPI api = SensorsDataAPI.sharedInstance();
        JSONObject preset = api.getPresetProperties();
        if (preset != null) {
            Iterator<String> keys = preset.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                properties.put(key, preset.opt(key));
            }
        }
        String distinctId = api.getDistinctId();
        if (!TextUtils.isEmpty(distinctId)) {
            properties.put("distinct_id", distinctId);
        }
        DataManager dataManager = DataManager.getInstance();
        properties.put("isLogin", !TextUtils.isEmpty(dataManager.accessToken));
        properties.put("uid", dataManager.uid == null ? "" : dataManager.uid);
        userProperties = properties;
    }

    /**
     * Ties later events to the signed-in user: the SDK's login id is uid, or the account given in
     * its place when there is no uid.
     */
    public static void onUserLogin(Context context, String account, String uid) {
        String loginId = TextUtils.isEmpty(uid) ? account : uid;
        if (!TextUtils.isEmpty(loginId)) {
            SensorsDataAPI.sharedInstance(context).login(loginId);
        }
        updateUserProperties();
    }

    static JSONObject element(String pageTitle, String elementType, String elementName) {
        JSONObject properties = new JSONObject();
        put(properties, "pageTitle", pageTitle);
        put(properties, "elementType", elementType);
        put(properties, "elementName", elementName);
        return properties;
    }

    static JSONObject ad(String adPosLogo, String adContentLogo, String pageTitle) {
        JSONObject properties = new JSONObject();
        put(properties, "adPosLogo", adPosLogo);
        put(properties, "adContentLogo", adContentLogo);
        put(properties, "pageTitle", pageTitle);
        return properties;
    }

    static String screenName(Context context) {
        return context == null ? null : context.getClass().getSimpleName();
    }

    /**
     * Null and empty values are left out rather than sent as empty properties.
     */
    static void put(JSONObject json, String key, Object value) {
        if (TextUtils.isEmpty(key) || value == null || (value instanceof String && ((String) value).isEmpty())) {
            return;
        }
        try {
            json.put(key, value);
        } catch (JSONException e) {
            Logger.error(TAG, "bad property " + key + ": " + e.getMessage());
        }
    }

    static void copy(JSONObject from, JSONObject to) {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(to, key, from.opt(key));
        }
    }
}
