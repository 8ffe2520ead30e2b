/*
 * Keeps app settings in memory and across restarts. Most setters store a value in a static field
 * and write it through SharedPreferencesHelper under a group name such as "settings", "user" or
 * "location". The matching getter returns the field when it is set, or else falls back to the
 * stored value and a default. Launch images go to the JdDatabase DAO instead, and error pages and
 * union logins are stored as URL-encoded Java serialization text. A few setters also act
 * elsewhere: setTypeDns reconfigures DnsResolver, and setServerAllow sets a DataManager flag and
 * calls ServiceFactory.refreshClient. All state is static and shared across the process, and only
 * the launch-image methods take a lock.
 */
package com.selrelor.baselib.userconfig;

import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.db.JdDatabase;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.entity.ErrorPageInit;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.entity.LaunchImage;
import com.selrelor.baselib.entity.UnionLogin;
import com.selrelor.baselib.entity.WsInitConfig;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.network.ServiceFactory;
import com.selrelor.baselib.tools.DnsResolver;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 获取和保存用户的配置信息
 */
public class UserConfigTools {
    /**
     * Session id kept in memory; getSessionId falls back to the "user" preferences when this is
     * null or empty.
     */
    static String sessionId;
    static String borrowHelp;
    /**
     * Key names for the "settings" group. A getter and its setter must use the same key, so
     * renaming one leaves data stored under the old name unreachable.
     */
    static String borrowHelpKey = "borrow_help";

    static String returnHelp;
    static String returnHelpKey = "return_help";

    static String hotlineHelp;
    static String hotlineHelpKey = "hotline_help";

    static String orderEndDesc;
    static String orderEndDescKey = "order_end_desc";

    static String initFaq;
    static String initFaqKey = "init_faq";

    static String initUsage;
    static String initUsageKey = "init_usage";

    /**
     * Used in the "free_wifi" group, not "settings".
     */
    static String wifiConfigKey = "init_wifi_config";

    /**
     * These keys hold URL-encoded serialized ErrorPageInit objects, written by the error page
     * setters and read by their getters.
     */
    static String errorBorrowPageKey = "error_borrow_page";
    static String errorReturnPageKey = "error_return_page";

    static String unionLoginKey = "union_login_string";

    /**
     * Written by setWsInitConfig and read back by getWsInitConfig when the in-memory config is
     * incomplete.
     */
    static String socketUrlKey = "socket_url";
    static String heartBeatTimeKey = "heart_beat_time";

    static ArrayList<UnionLogin> unionLogins;
    /**
     * These map values are kept as strings and parsed on every get, so bad text only fails when it
     * is read.
     */
    static String maxAnnotations;
    static String zoomLevel;
    static String mapDataDistance;
    static String typeDns;

    static List<AdAlert> adAlerts;
    static List<LaunchImage> launchImages;

    /**
     * Lives only in memory and is lost when the process ends; nothing here is persisted and access
     * is not synchronized.
     */
    private static HashMap<String, String> cache = new HashMap<>();
    static WsInitConfig wsInitConfig;
    static boolean useHelpClicked;
    static String defaultAvatar;

    static ErrorPageInit borrowErrorPage;
    static ErrorPageInit returnErrorPage;

    static String mapLocationIndicator;

    static InitConfig.Auth auth;

    public static void setSessionId(String sessionId) {
        UserConfigTools.sessionId = sessionId;
        SharedPreferencesHelper.getInstance().put("user", "session_id", sessionId);
    }

    public static String getSessionId() {
        // An empty in-memory value counts as missing. The stored value is returned but not copied
        // into the field, so after a restart every call reads preferences until setSessionId runs.
        if (!TextUtils.isEmpty(sessionId)) {
            return sessionId;
        }
        return (String) SharedPreferencesHelper.getInstance().get("user", "session_id", "");
    }

    public static void setBorrowHelp(String borrowHelp) {
        UserConfigTools.borrowHelp = borrowHelp;
        SharedPreferencesHelper.getInstance().put("settings", borrowHelpKey, UserConfigTools.borrowHelp);
    }

    /**
     * Persists the mode and also applies it to DnsResolver at once, in that order.
     */
    public static void setTypeDns(String type) {
        typeDns = type;
        SharedPreferencesHelper.getInstance().put("settings", "type_dns", typeDns);
        DnsResolver.setResolverMode(typeDns);
    }
    public static void setOrderEndDesc(String desc) {
        orderEndDesc = desc;
        SharedPreferencesHelper.getInstance().put("settings", orderEndDescKey, desc);
    }

    public static void setInitFaq(String initFaq) {
        UserConfigTools.initFaq = initFaq;
        SharedPreferencesHelper.getInstance().put("settings", initFaqKey, UserConfigTools.initFaq);
    }

    public static void setInitUsage(String initUsage) {
        UserConfigTools.initUsage = initUsage;
        SharedPreferencesHelper.getInstance().put("settings", initUsageKey, UserConfigTools.initUsage);
    }

    public static void setMapLocationIndicator(String indicator) {
        mapLocationIndicator = indicator;
        SharedPreferencesHelper.getInstance().put("location", "key_map_location_indicator", indicator);
    }

    /**
     * Reads preferences on every call and ignores the mapLocationIndicator field; returns "" when
     * nothing was stored.
     */
    public static String getMapLocationIndicator() {
        return (String) SharedPreferencesHelper.getInstance().get("location", "key_map_location_indicator", "");
    }

    public static void setMapLocationIndicatorWidth(int width) {
        SharedPreferencesHelper.getInstance().put("location", "key_map_location_indicator_width", width);
    }

    public static Integer getMapLocationIndicatorWidth() {
        // Defaults are 20 for width and 30 for height; the stored value must be an Integer for the
        // cast to succeed.
        return (Integer) SharedPreferencesHelper.getInstance().get("location", "key_map_location_indicator_width", 20);
    }

    public static void setMapLocationIndicatorHeight(int height) {
        SharedPreferencesHelper.getInstance().put("location", "key_map_location_indicator_height", height);
    }

    public static Integer getMapLocationIndicatorHeight() {
        return (Integer) SharedPreferencesHelper.getInstance().get("location", "key_map_location_indicator_height", 30);
    }

    public static void setHomeBorrowBtn(String borrowBtn) {
        SharedPreferencesHelper.getInstance().put("settings", "key_home_borrow_btn", borrowBtn);
    }

    public static void setRentbackEnable(boolean rentbackEnable) {
        SharedPreferencesHelper.getInstance().put("settings", "rentback_enable", rentbackEnable);
    }

    public static void setRentbackTip(InitConfig.RentbackNoticeTip rentbackTip) {
        // Stored as fastjson text so getRentbackTip can rebuild the object.
        SharedPreferencesHelper.getInstance().put("settings", "rentback_tip", com.alibaba.fastjson.JSON.toJSONString(rentbackTip));
    }

    public static InitConfig.RentbackNoticeTip getRentbackTip() {
        String result = (String) SharedPreferencesHelper.getInstance().get("settings", "rentback_tip", "");
        // Returns null in two cases: nothing was stored (blank text), or the text cannot be parsed
        // into RentbackNoticeTip, in which case the exception is only printed.
        if (StringUtils.isBlank(result)) {
            return null;
        } else {
            try {
                return com.alibaba.fastjson.JSON.parseObject(result, InitConfig.RentbackNoticeTip.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static void setServiceAgreementUrl(String url) {
        // Setter and getter share the literal key "service_agreement_ur"; both must change
        // together, or the stored URL is no longer found and the default comes back.
        SharedPreferencesHelper.getInstance().put("settings", "service_agreement_ur", url);
    }

    public static String getServiceAgreementUrl() {
        // The default is an app deep link that carries a page title and a url query parameter.
        return (String) SharedPreferencesHelper.getInstance().get("settings", "service_agreement_ur", "sharepower://page/web?page_title=示例充电宝租赁服务协议&url=https://appstatic.powerbank.example/app/dist/term.html");
    }

    public static void setPrivacyUrl(String url) {
        SharedPreferencesHelper.getInstance().put("settings", "privacy_url", url);
    }

    public static String getPrivacyUrl() {
        return (String) SharedPreferencesHelper.getInstance().get("settings", "privacy_url", "sharepower://page/web?page_title=隐私政策&url=https://appstatic.powerbank.example/app/dist/privacy.html");
    }

    public static void setBusiness(boolean business) {
        SharedPreferencesHelper.getInstance().put("settings", "business", business);
    }

    public static void setWifiConfig(InitConfig.WifiConfig wifiConfig) {
        // A null config is ignored, so the previously stored config stays in place.
        if (wifiConfig == null) {
            return;
        }
        SharedPreferencesHelper.getInstance().put("free_wifi", wifiConfigKey, com.alibaba.fastjson.JSON.toJSONString(wifiConfig));
    }

    public static void setOfflineRefundInfo(InitConfig.OfflineRefundInfo offlineRefundInfo) {
        if (offlineRefundInfo == null) {
            return;
        }
        SharedPreferencesHelper.getInstance().put("settings", "offline_refund_dialog", com.alibaba.fastjson.JSON.toJSONString(offlineRefundInfo));
    }

    public static InitConfig.OfflineRefundInfo getOfflineRefundInfo() {
        // Same rule as getRentbackTip: blank text or a parse exception gives null.
        String result = (String) SharedPreferencesHelper.getInstance().get("settings", "offline_refund_dialog", "");
        if (StringUtils.isBlank(result)) {
            return null;
        } else {
            try {
                return com.alibaba.fastjson.JSON.parseObject(result, InitConfig.OfflineRefundInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static InitConfig.WifiConfig getWifiConfig() {
        // Unlike the other JSON getters there is no blank check: the empty default goes straight
        // to fastjson, whatever it returns is passed on, and any exception yields null.
        String result = (String) SharedPreferencesHelper.getInstance().get("free_wifi", wifiConfigKey, "");
        InitConfig.WifiConfig wifiConfig = null;
        try {
            wifiConfig = com.alibaba.fastjson.JSON.parseObject(result, InitConfig.WifiConfig.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return wifiConfig;
    }

    public static String getInitFaq() {
        // Lazy load shared by the help and description getters. An empty field triggers a
        // preferences read and the result, possibly "", is kept, so an empty stored value is read
        // again on every call.
        if (TextUtils.isEmpty(initFaq)) {
            initFaq = (String) SharedPreferencesHelper.getInstance().get("settings", initFaqKey, "");
        }
        return initFaq;
    }

    public static String getInitUsage() {
        if (TextUtils.isEmpty(initUsage)) {
            initUsage = (String) SharedPreferencesHelper.getInstance().get("settings", initUsageKey, "");
        }
        return initUsage;
    }

    public static void setReturnHelp(String returnHelp) {
        UserConfigTools.returnHelp = returnHelp;
        SharedPreferencesHelper.getInstance().put("settings", returnHelpKey, UserConfigTools.returnHelp);
    }

    public static void setHotlineHelp(String hotlineHelp) {
        UserConfigTools.hotlineHelp = hotlineHelp;
        SharedPreferencesHelper.getInstance().put("settings", hotlineHelpKey, UserConfigTools.hotlineHelp);
    }

    public static String getBorrowHelp() {
        if (TextUtils.isEmpty(borrowHelp)) {
            borrowHelp = (String) SharedPreferencesHelper.getInstance().get("settings", borrowHelpKey, "");
        }

        return borrowHelp;
    }

    public static String getOrderEndDesc() {
        if (TextUtils.isEmpty(orderEndDesc)) {
            orderEndDesc = (String) SharedPreferencesHelper.getInstance().get("settings", orderEndDescKey, "");
        }
        return orderEndDesc;
    }

    public static void setMaxAnnotations(String maxAnnotations) {
        UserConfigTools.maxAnnotations = maxAnnotations;
        SharedPreferencesHelper.getInstance().put("settings", "map_annotations_max", UserConfigTools.maxAnnotations);
    }

    public static int getMaxAnnotations() {
        if (TextUtils.isEmpty(maxAnnotations)) {
            // The default "200" gives 200. setMaxAnnotations stores the raw text unchecked, so a
            // stored value such as "abc" makes Integer.parseInt throw NumberFormatException to the
            // caller.
            maxAnnotations = (String) SharedPreferencesHelper.getInstance().get("settings", "map_annotations_max", "200");
        }
        return Integer.parseInt(maxAnnotations);
    }

    public static void setServerAllow(String allow) {

        // Any value other than the exact string "0", including null, sets the flag to true. The
        // flag lives only in DataManager, not in preferences, and refreshClient runs after it is
        // written.
        DataManager.getInstance().isServerAllow = !"0".equals(allow);
        ServiceFactory.refreshClient();
    }

    public static void setZoomLevel(String zoomLevel) {
        UserConfigTools.zoomLevel = zoomLevel;
        SharedPreferencesHelper.getInstance().put("settings", "map_zoom_level", UserConfigTools.zoomLevel);
    }

    public static float getZoomLevel() {
        if (TextUtils.isEmpty(zoomLevel)) {
            // The default "14.0" parses to 14.0f; non-numeric text makes Float.parseFloat throw.
            zoomLevel = (String) SharedPreferencesHelper.getInstance().get("settings", "map_zoom_level", "14.0");
        }
        return Float.parseFloat(zoomLevel);
    }

    public static void setMapDataDistance(String distance) {
        mapDataDistance = distance;
        SharedPreferencesHelper.getInstance().put("settings", "request_map_data_distance", mapDataDistance);
    }

    public static int getMapDataDistance() {
        if (TextUtils.isEmpty(mapDataDistance)) {
            // The default "500" gives 500, with the same parse rule as getMaxAnnotations.
            mapDataDistance = (String) SharedPreferencesHelper.getInstance().get("settings", "request_map_data_distance", "500");
        }
        return Integer.parseInt(mapDataDistance);
    }

    @WorkerThread
    public static void saveLaunchImages(List<LaunchImage> launchImages) {
        // Locks the class object, the same monitor the synchronized static methods
        // clearLaunchImages and getLaunchImages use, so a save never interleaves with a clear or a
        // lazy load.
        synchronized (UserConfigTools.class) {
            // The list must not be null when the table has rows, because contains is called on it
            // below.
            UserConfigTools.launchImages = launchImages;
            // Merges the stored rows with the new list: rows absent from the new list are
            // collected for deletion, and rows still present lend their show count to the new
            // object.
            List<LaunchImage> existedBeans = JdDatabase.getInstance().getSafeDao().getAll();
            List<LaunchImage>  expiredImageList = new ArrayList<>();
            for (LaunchImage existedBean : existedBeans) {
                // Matching relies on LaunchImage.equals, in both contains and the inner loop.
                if (!launchImages.contains(existedBean)) {
                    expiredImageList.add(existedBean);
                } else {
                    for (LaunchImage launchImage : launchImages) {
                        if(launchImage.equals(existedBean)) {
                            // Copies the stored count so it survives the replacement. Example: the
                            // table holds A (showCount 2) and B, and the new list holds A2 equal
                            // to A, and C. B is deleted, A2 gets showCount 2, then A2 and C are
                            // inserted.
                            launchImage.showCount = existedBean.showCount;
                        }
                    }
                }
            }
            Logger.debug("UserConfigTools", "expiredImageList=" + expiredImageList);
            JdDatabase.getInstance().getSafeDao().delete(expiredImageList.toArray(new LaunchImage[expiredImageList.size()]));

            // The whole new list is inserted, items already present included. The field now holds
            // this list unsorted, unlike the sorted list getLaunchImages builds from the database.
            JdDatabase.getInstance().getSafeDao().insertAll(launchImages);
        }
    }

    @WorkerThread
    synchronized public static void clearLaunchImages() {
        // Clears the cache before the table so the next getLaunchImages reloads from the now empty
        // table.
        launchImages = null;
        JdDatabase.getInstance().getSafeDao().deleteAll();
    }

    @WorkerThread
    synchronized public static List<LaunchImage> getLaunchImages() {
        if (launchImages != null) {
            // Returns the shared cached list itself, so a caller that changes it changes what
            // later calls see.
            return launchImages;
        }
        launchImages = JdDatabase.getInstance().getSafeDao().getAll();
        // Sorts in place by LaunchImage's natural ordering, which Collections.sort requires the
        // class to define.
        Collections.sort(launchImages);
        return launchImages;
    }

    public static void setAdAlerts(List<AdAlert> adAlerts) {
        // The list must not be null, because the loop reads it after the field is set. Each alert
        // is turned into a JSONObject, and the whole array is stored as one string.
        UserConfigTools.adAlerts = adAlerts;

        JSONArray jsonArray = new JSONArray();
        for (AdAlert adAlert : adAlerts) {
            jsonArray.put(adAlert.toJSONObject());
        }
        SharedPreferencesHelper.getInstance().put("advertisement", "key_ad_alert", jsonArray.toString());
    }

    public static void putCache(String key, String obj) {
        cache.put(key, obj);
    }

    public static String getCache(String key) {
        return cache.get(key);
    }

    public static void setShowLaunchImage(String showLaunchImage) {
        SharedPreferencesHelper.getInstance().put("settings", "show_launch_image", showLaunchImage);
    }

    public static void setMapStyleVersion(String mapStyleVersion) {
        SharedPreferencesHelper.getInstance().put("map", "key_map_style_version", mapStyleVersion);
    }

    public static String getMapStyleVersion() {
        // Uses toString rather than a cast, so any stored type comes back as text.
        return SharedPreferencesHelper.getInstance().get("map", "key_map_style_version", "").toString();
    }

    public static void setBatteryNotification(long alertedDestinationBatteryLevel) {
        SharedPreferencesHelper.getInstance().put("settings", "key_battery_notification", alertedDestinationBatteryLevel);
    }

    public static long getBatteryNotification() {
        // The (long) cast unboxes the stored Object, so the value must have been saved as a Long,
        // as setBatteryNotification does; the default is 0.
        return (long) SharedPreferencesHelper.getInstance().get("settings", "key_battery_notification", 0L);
    }


    public static void setBatteryAlert(int alert) {
        SharedPreferencesHelper.getInstance().put("settings", "key_battery_alert", alert);
    }

    public static int getBatteryAlert() {
        // The default is 30 when nothing was stored.
        return (int) SharedPreferencesHelper.getInstance().get("settings", "key_battery_alert", 30);
    }

    public static void setBatterRemindInfo(String batterRemindInfo) {
        SharedPreferencesHelper.getInstance().put("settings", "key_batter_remind_info", batterRemindInfo);
    }

    public static String getBatterRemindInfo() {
        // The default is the text of an empty JSON object.
        return SharedPreferencesHelper.getInstance().get("settings", "key_batter_remind_info", "{}").toString();
    }


    public static void setWsInitConfig(WsInitConfig wsInitConfig) {
        UserConfigTools.wsInitConfig = wsInitConfig;
        // A null config clears the field but leaves the stored url and heartbeat untouched, so
        // getWsInitConfig then rebuilds from them.
        if (wsInitConfig != null) {
            SharedPreferencesHelper.getInstance().put("settings", socketUrlKey, wsInitConfig.socketUrl);
            SharedPreferencesHelper.getInstance().put("settings", heartBeatTimeKey, wsInitConfig.heartbeatTime);
        }
    }

    public static WsInitConfig getWsInitConfig() {
        // Rebuilds when the object is missing or either field is empty. The rebuilt object can
        // still hold empty strings if nothing was ever stored.
        if (wsInitConfig == null || TextUtils.isEmpty(wsInitConfig.socketUrl) || TextUtils.isEmpty(wsInitConfig.heartbeatTime)) {
            wsInitConfig = new WsInitConfig();
            wsInitConfig.socketUrl = (String) SharedPreferencesHelper.getInstance().get("settings", socketUrlKey, "");
            wsInitConfig.heartbeatTime = (String) SharedPreferencesHelper.getInstance().get("settings", heartBeatTimeKey, "");
        }
        return wsInitConfig;
    }

    /**
     * Built once from preferences and then cached until setAuth replaces it.
     */
    public static InitConfig.Auth getAuth() {
        if (auth == null) {
            auth = new InitConfig.Auth();
            // With nothing stored, both fields are empty strings.
            auth.ugen = (String) SharedPreferencesHelper.getInstance().get("user", "key_ugen", "");
            auth.ukey = (String) SharedPreferencesHelper.getInstance().get("user", "key_ukey", "");
        }
        return auth;
    }

    public static String getReturnHelp() {
        if (TextUtils.isEmpty(returnHelp)) {
            returnHelp = (String) SharedPreferencesHelper.getInstance().get("settings", returnHelpKey, "");
        }
        return returnHelp;
    }

    public static String getHotlineHelp() {
        if (TextUtils.isEmpty(hotlineHelp)) {
            hotlineHelp = (String) SharedPreferencesHelper.getInstance().get("settings", hotlineHelpKey, "");
        }
        return hotlineHelp;
    }

    public static void markUseHelpClicked() {
        // Writes only preferences, and isUseHelpClicked reads them on every call, so the flag
        // persists across restarts; the useHelpClicked field is not involved.
        SharedPreferencesHelper.getInstance().put("settings", "click_use_help", true);
    }

    public static boolean isUseHelpClicked() {
        return (boolean) SharedPreferencesHelper.getInstance().get("settings", "click_use_help", false);
    }

    public static void setDefaultAvatar(String defaultAvatar) {
        // Writes only preferences. Once getDefaultAvatar has cached a non-empty value, a later
        // call here is not seen by it in the same process.
        SharedPreferencesHelper.getInstance().put("user", "key_default_avatar", defaultAvatar);
    }

    public static String getDefaultAvatar() {
        if (TextUtils.isEmpty(defaultAvatar)) {
            // The default is a remote image URL, used until a value is stored.
            defaultAvatar = (String) SharedPreferencesHelper.getInstance().get("user", "key_default_avatar", "https://s.powerbank.example/cdb/res/images/user/default-avatar-106x106-b963384c.png");
        }
        return defaultAvatar;
    }

    public static void setServerTimeoutInterval(String interval) {
        // Falls back to 3 when the text is not an integer: "10" stores 10, while "abc" or null
        // makes parseInt throw, so 3 is stored. The value is always stored as an int, which
        // matches the cast in getServerTimeoutInterval.
        int timeoutInterval = 3;
        try {
            timeoutInterval = Integer.parseInt(interval);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferencesHelper.getInstance().put("settings", "key_server_timeout_interval", timeoutInterval);
    }

    public static int getServerTimeoutInterval() {
        return (int) SharedPreferencesHelper.getInstance().get("settings", "key_server_timeout_interval", 3);
    }


    public static void setUnionLogins(ArrayList<UnionLogin> unionLogins) {
        // The field is set even if serialization fails. Preferences are written only when the
        // encoded text is non-empty, so an IOException, such as NotSerializableException for an
        // element, keeps the previously stored value.
        UserConfigTools.unionLogins = unionLogins;
        try {
            String s = serializeUnionLogins(unionLogins);
            if (!TextUtils.isEmpty(s)) {
                SharedPreferencesHelper.getInstance().put("settings", unionLoginKey, s);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setBorrowErrorPage(ErrorPageInit errorPageInit) {
        // Unlike setUnionLogins, this writes even for null, since writeObject accepts null; that
        // encoded null later reads back as null.
        borrowErrorPage = errorPageInit;
        try {
            String s = serializeErrorPage(borrowErrorPage);
            SharedPreferencesHelper.getInstance().put("settings", errorBorrowPageKey, s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setReturnErrorPage(ErrorPageInit errorPageInit) {
        returnErrorPage = errorPageInit;
        try {
            String s = serializeErrorPage(returnErrorPage);
            SharedPreferencesHelper.getInstance().put("settings", errorReturnPageKey, s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ErrorPageInit getBorrowErrorPage() {
        if (borrowErrorPage == null) {
            // Empty stored text decodes to no bytes, so the ObjectInputStream constructor fails to
            // read the stream header and throws an IOException (EOFException). The field stays
            // null and the next call tries again.
            String s = (String) SharedPreferencesHelper.getInstance().get("settings", errorBorrowPageKey, "");
            try {
                borrowErrorPage = deserializeErrorPage(s);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return borrowErrorPage;
    }

    public static ErrorPageInit getReturnErrorPage() {
        if (returnErrorPage == null) {
            String s = (String) SharedPreferencesHelper.getInstance().get("settings", errorReturnPageKey, "");
            try {
                returnErrorPage = deserializeErrorPage(s);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return returnErrorPage;
    }

    /**
     * Turns a Java-serialized object into text. ISO-8859-1 maps each byte to exactly one char, so
     * no byte is lost, and URL encoding then leaves only ASCII. deserializeErrorPage undoes both
     * steps in reverse order.
     */
    static String serializeErrorPage(ErrorPageInit errorPageInit) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(errorPageInit);
        String serStr = URLEncoder.encode(baos.toString("ISO-8859-1"), "UTF-8");
        oos.close();
        baos.close();
        return serStr;
    }

    static ErrorPageInit deserializeErrorPage(String beanStr) throws IOException, ClassNotFoundException {
        String redStr = URLDecoder.decode(beanStr, "UTF-8");
        ByteArrayInputStream bais = new ByteArrayInputStream(redStr.getBytes("ISO-8859-1"));
        ObjectInputStream ois = new ObjectInputStream(bais);
        // Throws ClassCastException if the stored object is of another type, and
        // ClassNotFoundException if its class cannot be loaded.
        ErrorPageInit errorPageInit = (ErrorPageInit) ois.readObject();
        ois.close();
        bais.close();
        return errorPageInit;
    }


    /**
     * Uses the same encoding as serializeErrorPage, applied to the whole ArrayList; every element
     * must be Serializable, or writeObject throws NotSerializableException.
     */
    static String serializeUnionLogins(ArrayList<UnionLogin> unionLogins) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(unionLogins);
        String serStr = URLEncoder.encode(baos.toString("ISO-8859-1"), "UTF-8");
        oos.close();
        baos.close();
        return serStr;
    }

    /**
     * Writes preferences and replaces the Auth object cached by getAuth.
     */
    public static void setAuth(InitConfig.Auth auth) {
        // The argument must not be null: the field is assigned first and the puts then read it, so
        // a null would leave the cache null and throw before anything is stored.
        UserConfigTools.auth = auth;
        SharedPreferencesHelper.getInstance().put("user", "key_ukey", auth.ukey);
        SharedPreferencesHelper.getInstance().put("user", "key_ugen", auth.ugen);
    }
}
