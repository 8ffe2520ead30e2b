/*
 * Stand-in for the backend's free Wi-Fi apis (see Backend): passwords that users share are kept by
 * BSSID as the app sends them (DES-encrypted, with the number of the key), handed to whoever scans
 * that access point, dropped when a user reports them wrong, and the connection reports are kept.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import backend.Backend.Reply;
import backend.Backend.Session;

public final class WifiApis {

    private static final Map<Backend, WifiApis> STATES = new WeakHashMap<>();

    /** Shared passwords by BSSID: {bssid, ssid, key_index, pwd, uid, lat, lng}. */
    final Map<String, JSONObject> shared = new LinkedHashMap<>();
    /** Wifi.wifiConnectSummary bodies in arrival order, each with the reporting uid. */
    final List<JSONObject> summaries = new ArrayList<>();

    private WifiApis() {
    }

    // ---- test hooks ----

    /** The password shared for bssid as the app sent it ({bssid, ssid, key_index, pwd, uid}), or null. */
    public static synchronized JSONObject shared(Backend backend, String bssid) {
        JSONObject entry = STATES.get(backend).shared.get(bssid);
        return entry == null ? null : (JSONObject) entry.clone();
    }

    /** The connection reports received so far. */
    public static synchronized List<JSONObject> summaries(Backend backend) {
        return new ArrayList<>(STATES.get(backend).summaries);
    }

    // ---- apis ----

    static void register(Backend backend) {
        WifiApis state = new WifiApis();
        synchronized (WifiApis.class) {
            STATES.put(backend, state);
        }

        // The start-up settings carry the Wi-Fi switch, the notification text, the home dialog
        // and the sharing terms.
        Backend.Handler initConfig = backend.registry.get("AppConfig.getInitConfig");
        backend.register("AppConfig.getInitConfig", false, (header, body, session) -> {
            Reply reply = initConfig.handle(header, body, session);
            if (reply.body instanceof JSONObject) {
                ((JSONObject) reply.body).put("wifi_config", wifiConfig(session));
            }
            return reply;
        });

        // WiFiItemInfo list: the shared passwords of the access points asked for.
        backend.register("Wifi.getWifiInfo", false, (header, body, session) -> {
            JSONArray list = new JSONArray();
            synchronized (WifiApis.class) {
                for (String bssid : bssids(body)) {
                    JSONObject entry = state.shared.get(bssid);
                    if (entry != null) {
                        JSONObject item = new JSONObject();
                        item.put("bssid", bssid);
                        item.put("ssid", entry.getString("ssid"));
                        item.put("key_index", entry.getString("key_index"));
                        item.put("pwd", entry.getString("pwd"));
                        list.add(item);
                    }
                }
            }
            return Reply.ok(list);
        });

        // WiFiCount: how many of the access points asked for have a shared password.
        backend.register("Wifi.getWifiQuantity", false, (header, body, session) -> {
            int quantity = 0;
            synchronized (WifiApis.class) {
                for (String bssid : bssids(body)) {
                    if (state.shared.containsKey(bssid)) {
                        quantity++;
                    }
                }
            }
            JSONObject count = new JSONObject();
            count.put("quantity", quantity);
            return Reply.ok(count);
        });

        // Sharing a password: kept as sent, replacing an earlier one for the same access point.
        backend.register("Wifi.addWifiInfo", true, (header, body, session) -> {
            String bssid = body.getString("bssid");
            if (isEmpty(bssid) || isEmpty(body.getString("pwd")) || isEmpty(body.getString("key_index"))) {
                return Reply.error(1, "WiFi信息不完整");
            }
            JSONObject entry = new JSONObject();
            entry.put("bssid", bssid);
            entry.put("ssid", body.getString("ssid"));
            entry.put("key_index", body.getString("key_index"));
            entry.put("pwd", body.getString("pwd"));
            entry.put("lat", body.getString("lat"));
            entry.put("lng", body.getString("lng"));
            entry.put("uid", session.uid);
            synchronized (WifiApis.class) {
                state.shared.put(bssid, entry);
            }
            Reply reply = Reply.ok(new JSONObject());
            reply.message = "分享成功";
            return reply;
        });

        // A shared password that failed to connect: dropped when it is still the one shared.
        backend.register("Wifi.changeWifiStatus", true, (header, body, session) -> {
            String bssid = body.getString("bssid");
            synchronized (WifiApis.class) {
                JSONObject entry = state.shared.get(bssid);
                if (entry != null && entry.getString("pwd").equals(body.getString("pwd"))) {
                    state.shared.remove(bssid);
                }
            }
            JSONObject item = new JSONObject();
            item.put("bssid", bssid);
            Reply reply = Reply.ok(item);
            reply.message = "已标记失效";
            return reply;
        });

        // A connection report (status 1 connected, 0 wrong password).
        backend.register("Wifi.wifiConnectSummary", true, (header, body, session) -> {
            JSONObject summary = (JSONObject) body.clone();
            summary.put("uid", session.uid);
            synchronized (WifiApis.class) {
                state.summaries.add(summary);
            }
            JSONObject item = new JSONObject();
            item.put("bssid", body.getString("bssid"));
            item.put("ssid", body.getString("ssid"));
            return Reply.ok(item);
        });
    }

    /** InitConfig.WifiConfig: switched on ("1"). */
    private static JSONObject wifiConfig(Session session) {
        JSONObject wifi = new JSONObject();
        wifi.put("status", "1");
        wifi.put("show_type", "dialog");
        wifi.put("push_text", "附近有可连接的免费WiFi，点击查看>>");
        wifi.put("toast_message", "附近有可连接的免费WiFi");

        JSONObject dialog = new JSONObject();
        dialog.put("type", "1");
        dialog.put("title", "免费WiFi");
        dialog.put("description", "附近有可连接的免费WiFi，连接后不耗流量");
        dialog.put("img_width", "270");
        dialog.put("img_height", "150");
        dialog.put("img_url", Apis.staticUrl(session, "wifi_dialog.png"));
        JSONArray buttons = new JSONArray();
        buttons.add(button("以后再说", "666666", ""));
        buttons.add(button("去连接", "19CD82", "sharepower://page/wifi_main?login=1"));
        dialog.put("button", buttons);
        wifi.put("dialog", dialog);

        JSONObject share = new JSONObject();
        share.put("text", "连接成功后共享此WiFi，");
        share.put("scheme_text", "《WiFi共享说明》");
        share.put("scheme", Apis.staticUrl(session, "wifi_share.html"));
        wifi.put("share", share);
        return wifi;
    }

    private static JSONObject button(String text, String color, String scheme) {
        JSONObject button = new JSONObject();
        button.put("text", text);
        button.put("color", color);
        button.put("scheme", scheme);
        return button;
    }

    private static List<String> bssids(JSONObject body) {
        JSONArray bssids = body.getJSONArray("bssids");
        return bssids == null ? new ArrayList<>() : bssids.toJavaList(String.class);
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
