/*
 * Stand-in for the backend's station and home apis (see Backend): stations are made up around the
 * position a request sends and kept by uuid, so the map, list, card and detail show the same ones.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Session;

final class HomeApis {
    /** Stations made so far, by uuid. */
    static final Map<String, JSONObject> stations = new LinkedHashMap<>();
    static final String[] CATEGORIES = {"food", "hotel", "mall"};

    private HomeApis() {
    }

    static void register(Backend backend) {
        backend.register("YBusiness.getSimpleBusinessListByPosition", false, (header, body, session) -> {
            if (!signed(header, body, session)) {
                return toast(Reply.error(1, "签名错误"));
            }
            return Reply.ok(nearby(body.getString("latitude"), body.getString("longitude"), null));
        });

        // The filter: only stations of the chosen categories ("all" keeps every one).
        backend.register("YBusiness.search", false, (header, body, session) -> {
            JSONArray categories = body.getJSONArray("categories");
            return Reply.ok(nearby(body.getString("latitude"), body.getString("longitude"),
                    categories == null || categories.contains("all") ? null : categories.toJavaList(String.class)));
        });

        // The details of the stations the list asks for, in the order asked.
        backend.register("YBusiness.getBusinessListV2", false, (header, body, session) -> {
            if (!signed(header, body, session)) {
                return toast(Reply.error(1, "签名错误"));
            }
            JSONArray list = new JSONArray();
            JSONArray uuids = body.getJSONArray("uuid");
            for (int i = 0; uuids != null && i < uuids.size(); i++) {
                JSONObject station = station(uuids.getString(i));
                if (station != null) {
                    // The list reads price as Base64 of the server's encrypted text. This
                    // stand-in holds no key, so the app's decryption shows it empty.
                    JSONObject detailed = new JSONObject(new LinkedHashMap<>(station));
                    detailed.put("price", Base64.getEncoder().encodeToString(RentApis.RATE_TEXT.getBytes(StandardCharsets.UTF_8)));
                    list.add(detailed);
                }
            }
            return Reply.ok(list);
        });

        backend.register("YBusiness.getBusinessV2", false, (header, body, session) -> {
            if (!signed(header, body, session)) {
                return toast(Reply.error(1, "签名错误"));
            }
            return one(body.getString("uuid"));
        });

        backend.register("YBusiness.getBusinessInfoById", false, (header, body, session) -> one(body.getString("uuid")));

        backend.register("YBusiness.getBusinessSelection", false, (header, body, session) -> Reply.ok(selection(session)));

        // The home notices: the user's order still borrowing, and the two map controls.
        backend.register("YActivity.appIndexNotice", false, (header, body, session) -> {
            JSONObject notice = new JSONObject();
            JSONArray listNotice = new JSONArray();
            JSONObject order = session.uid == null ? null : backend.orders.active(session.uid);
            if (order != null) {
                JSONObject item = new JSONObject();
                item.put("show_type", "order");
                item.put("order_id", order.getString("order_id"));
                item.put("status_value", "2");
                item.put("title", "借电中");
                item.put("use_text", "已使用");
                item.put("scheme", "sharepower://page/borrowing_center?order_id=" + order.getString("order_id"));
                listNotice.add(item);
            }
            notice.put("noticeBar", listNotice);
            JSONArray controls = new JSONArray();
            controls.add(control("service", "客服中心", "sharepower://action/service_center", session));
            controls.add(control("wallet", "我的钱包", "sharepower://page/my_wallet", session));
            controls.add(control("coupon", "优惠券", "sharepower://page/coupon", session));
            notice.put("controls", controls);
            notice.put("startNotice", OrderApis.adAlerts(backend, session));
            return Reply.ok(notice);
        });
    }

    /** Five stations around the position: same position, same stations. */
    static synchronized JSONObject nearby(String latitude, String longitude, List<String> categories) {
        JSONObject resp = new JSONObject();
        JSONArray list = new JSONArray();
        double lat = Double.parseDouble(latitude);
        double lng = Double.parseDouble(longitude);
        for (int i = 0; i < 5; i++) {
            double sLat = round(lat + 0.001 * (i + 1) * (i % 2 == 0 ? 1 : -1));
            double sLng = round(lng + 0.0015 * (i + 1) * (i % 3 == 0 ? -1 : 1));
            String uuid = String.format(Locale.US, "B%.5f_%.5f", sLat, sLng);
            JSONObject station = stations.get(uuid);
            if (station == null) {
                station = new JSONObject(true);
                station.put("uuid", uuid);
                station.put("name", "街电网点" + (stations.size() + 1));
                station.put("address", String.format(Locale.US, "北纬%.4f 东经%.4f", sLat, sLng));
                station.put("latitude", String.valueOf(sLat));
                station.put("longitude", String.valueOf(sLng));
                station.put("opening_hours", "09:00-22:00");
                station.put("ios_can_borrow_num", String.valueOf(i + 1));
                station.put("android_can_borrow_num", String.valueOf(i + 2));
                station.put("typec_can_borrow_num", String.valueOf(i + 3));
                station.put("can_return_num", String.valueOf(6 - i));
                station.put("avg_consumption", "人均" + (30 + 10 * i) + "元");
                station.put("telephone", "010-8000000" + i);
                station.put("type", CATEGORIES[i % CATEGORIES.length]);
                station.put("status", "1");
                stations.put(uuid, station);
            }
            if (categories == null || categories.contains(station.getString("type"))) {
                list.add(station);
            }
        }
        resp.put("business", list);
        return resp;
    }

    static double round(double v) {
        return Math.round(v * 100000) / 100000.0;
    }

    static synchronized JSONObject station(String uuid) {
        return uuid == null ? null : stations.get(uuid);
    }

    static Reply one(String uuid) {
        JSONObject station = station(uuid);
        return station == null ? toast(Reply.error(1, "网点不存在")) : Reply.ok(station);
    }

    static JSONObject selection(Session session) {
        JSONObject selection = new JSONObject();
        JSONArray keys = new JSONArray();
        JSONObject properties = new JSONObject();
        keys.add("all");
        properties.put("all", category("all", "全部", 1, session));
        String[] titles = {"餐饮", "酒店", "商场"};
        for (int i = 0; i < CATEGORIES.length; i++) {
            keys.add(CATEGORIES[i]);
            properties.put(CATEGORIES[i], category(CATEGORIES[i], titles[i], 0, session));
        }
        selection.put("categories", keys);
        selection.put("categories_property", properties);
        JSONArray types = new JSONArray();
        JSONObject type = new JSONObject();
        type.put("title", "全部");
        type.put("key", "all");
        JSONArray items = new JSONArray();
        JSONObject item = new JSONObject();
        item.put("key", "any");
        item.put("val", "不限");
        items.add(item);
        type.put("items", items);
        types.add(type);
        selection.put("selection", types);
        JSONArray buttons = new JSONArray();
        buttons.add(button("cancel", "取消"));
        buttons.add(button("confirm", "确定"));
        selection.put("buttons", buttons);
        selection.put("prompt", "请至少选择一个类别");
        return selection;
    }

    static JSONObject button(String actionType, String text) {
        JSONObject button = new JSONObject();
        button.put("action_type", actionType);
        button.put("text", text);
        return button;
    }

    static JSONObject category(String key, String title, int isAll, Session session) {
        JSONObject category = new JSONObject();
        category.put("icon", "http://" + session.host + "/static/category_" + key + ".png");
        category.put("key", key);
        category.put("title", title);
        category.put("is_all", isAll);
        return category;
    }

    static JSONObject control(String id, String title, String scheme, Session session) {
        JSONObject control = new JSONObject();
        control.put("title", title);
        control.put("scheme", scheme);
        control.put("image_url", "http://" + session.host + "/static/" + id + ".png");
        return control;
    }

    /** utoken = md5 of "android,5.420,ukey,uid,lng,lat,lng,lat,utime", uid being ugen or the user's. */
    static boolean signed(JSONObject header, JSONObject body, Session session) {
        String utoken = header.getString("utoken");
        String utime = header.getString("utime");
        if (utoken == null || utime == null) {
            return false;
        }
        String lat = body.getString("latitude") == null ? "" : body.getString("latitude");
        String lng = body.getString("longitude") == null ? "" : body.getString("longitude");
        String[] uids = session.uid == null ? new String[]{Apis.UGEN}
                : new String[]{Apis.UGEN, session.uid, "U" + session.uid};
        for (String uid : uids) {
            String text = "android,5.420," + Apis.UKEY + "," + uid + "," + lng + "," + lat + "," + lng + "," + lat + "," + utime;
            if (utoken.equalsIgnoreCase(md5(text))) {
                return true;
            }
        }
        return false;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Reply toast(Reply reply) {
        reply.action = "toast";
        return reply;
    }
}
