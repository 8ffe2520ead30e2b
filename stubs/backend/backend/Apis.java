/*
 * The apis the backend stand-in answers (see Backend), one handler each, keyed by header.api.
 * Reply bodies carry the fields of the app's entity that parses them.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import backend.Backend.Reply;
import backend.Backend.Session;
import backend.Backend.User;

final class Apis {

    /** The signing pair handed out in the auth block (utoken = md5 over fields and ukey). */
    static final String UGEN = "1";
    static final String UKEY = "qa-signing-key";

    private Apis() {
    }

    static void register(Backend backend) {
        backend.register("AppConfig.getInitConfig", false, (header, body, session) -> Reply.ok(initConfig(header, session)));

        // The device report needs no answer beyond success.
        backend.register("AppConfig.appInitReport", false, (header, body, session) -> Reply.ok(new JSONObject()));

        // WsInitConfig: where the app's WebSocket connects, and its ping interval in seconds.
        backend.register("Route.GetRoute", false, (header, body, session) -> {
            JSONObject route = new JSONObject();
            route.put("socketUrl", "ws://" + hostName(session) + ":" + backend.wsPort() + "/");
            route.put("heartbeatTime", "30");
            return Reply.ok(route);
        });

        // ReportLocationBean: the user's position as stored.
        backend.register("Location.setUserPosition", true, (header, body, session) -> {
            JSONObject position = new JSONObject();
            position.put("lat", body.getString("lat"));
            position.put("lng", body.getString("lng"));
            return Reply.ok(position);
        });

        // The code goes to the phone by SMS, so the reply does not carry it; it is logged here.
        backend.register("Mobile.smsVerifyCode", false, (header, body, session) -> {
            String mobile = body.getString("mobile");
            if (mobile == null || !mobile.matches("1[0-9]{10}")) {
                return toast(Reply.error(1, "手机号格式不正确"));
            }
            String code = String.format("%06d", backend.random.nextInt(1000000));
            backend.smsCodes.put(mobile, code);
            System.err.println("backend: SMS code for " + mobile + ": " + code);
            return Reply.ok(new JSONObject());
        });

        // TokenBean: logs in by mobile with the code issued to it, which is then used up.
        backend.register("ExtConnect.loginCallback", false, (header, body, session) -> {
            String mobile = body.getString("mobile");
            if (!"mobile".equals(body.getString("login_type"))) {
                return toast(Reply.error(1, "不支持的登录方式"));
            }
            String code = body.getString("code");
            if (mobile == null || code == null || !code.equals(backend.smsCodes.get(mobile))) {
                return toast(Reply.error(1, "验证码错误"));
            }
            backend.smsCodes.remove(mobile);
            boolean known = backend.usersByMobile.containsKey(mobile);
            User user = backend.userByMobile(mobile);
            JSONObject token = backend.issueTokens(user.uid);
            token.put("type", known ? "login" : "register");
            token.put("channel", "mobile");
            token.put("nick_name", user.nickName);
            token.put("avatar", staticUrl(session, "avatar.png"));
            return Reply.ok(token);
        });

        // TokenBean: a new token pair for a refresh token this server issued; that one and the
        // user's earlier access tokens are no longer accepted.
        backend.register("UserInfo.getAccessTokenByRefreshToken", false, (header, body, session) -> {
            String uid = backend.refreshTokens.remove(body.getString("refresh_token"));
            if (uid == null) {
                return Reply.error(Backend.CODE_REFRESH_TOKEN_INVALID, "refresh_token 无效");
            }
            backend.accessTokens.values().removeIf(uid::equals);
            return Reply.ok(backend.issueTokens(uid));
        });

        // UserInfo: the caller's profile and the user-centre menu.
        backend.register("UserInfo.getUserInfo", true, (header, body, session) -> {
            User user = backend.usersByUid.get(session.uid);
            JSONObject info = new JSONObject();
            info.put("uid", user.uid);
            info.put("mobile", user.mobile);
            info.put("nick_name", user.nickName);
            info.put("avatar", staticUrl(session, "avatar.png"));
            info.put("detail_scheme", "sharepower://page/userinfo_detail");
            JSONArray menu = new JSONArray();
            menu.add(menuItem("我的订单", "sharepower://page/my_order"));
            menu.add(menuItem("我的钱包", "sharepower://page/my_wallet"));
            menu.add(menuItem("优惠券", "sharepower://page/coupon"));
            menu.add(menuItem("客服中心", "sharepower://page/customer_service"));
            info.put("menu_list", menu);
            return Reply.ok(info);
        });
    }

    /** AuthInitConfig: the app's start-up settings, launch ads and the auth block. */
    private static JSONObject initConfig(JSONObject header, Session session) {
        JSONObject config = new JSONObject();
        String sessionId = header.getString("session_id");
        config.put("session_id", sessionId == null || sessionId.isEmpty()
                ? "sess" + Long.toHexString(System.nanoTime()) : sessionId);

        long now = System.currentTimeMillis() / 1000;
        JSONArray launch = new JSONArray();
        // The image first, on one start (show_rule 2, limit 1); then the video, on every start.
        launch.add(launchItem("1", "image", staticUrl(session, "launch.png"), 2, 2, 1, now, session));
        launch.add(launchItem("2", "video", staticUrl(session, "launch.mp4"), 1, 1, 0, now, session));
        config.put("launch_image", launch);

        config.put("need_update", "0");
        config.put("force_update", "0");
        config.put("download_url", "");
        config.put("default_avatar", staticUrl(session, "avatar.png"));
        config.put("faq", staticUrl(session, "faq.html"));
        config.put("usage", staticUrl(session, "usage.html"));
        config.put("borrow_help", staticUrl(session, "borrow_help.html"));
        config.put("return_help", staticUrl(session, "return_help.html"));
        config.put("service_hotline", "400-000-0000");
        config.put("order_end_desc", "订单已结束");
        config.put("business", "1");
        config.put("map_zoom_level", "15");
        config.put("request_map_data_distance", "1000");
        config.put("map_annotations_max", "100");
        config.put("capture", "0");
        config.put("websocket_on", "1");
        config.put("borrow_poll_on", "1");
        config.put("return_poll_on", "1");
        // A return passes the return notice pages first (RentApis.giveBack); RentbackNoticeTip is
        // what ReturnHomeActivity shows.
        config.put("rentback_notice_enable", "1");
        JSONObject tip = new JSONObject();
        tip.put("title", "归还须知");
        tip.put("text", new JSONObject().fluentPut("text", "请将充电宝插入亮灯的空卡槽，听到咔哒声即归还成功")
                .fluentPut("highlight", "亮灯的空卡槽"));
        tip.put("notice", new JSONObject().fluentPut("text", "下次不再提示").fluentPut("is_checked", "0"));
        tip.put("btn", "下一步");
        config.put("rentback_notice_tip", tip);
        config.put("server_timeout_interval", "3");

        JSONObject wifi = new JSONObject();
        wifi.put("status", "0");
        config.put("wifi_config", wifi);

        JSONObject auth = new JSONObject();
        auth.put("ugen", UGEN);
        auth.put("ukey", UKEY);
        config.put("auth", auth);
        return config;
    }

    /** LaunchImage: shown from an hour ago for a week, for 3 s, by the given rule. */
    private static JSONObject launchItem(String id, String type, String url, int priority, int showRule,
                                         int showRuleLimit, long now, Session session) {
        JSONObject item = new JSONObject();
        item.put("id", id);
        item.put("type", type);
        item.put("image_url", url);
        item.put("click_url", staticUrl(session, "event.html"));
        item.put("show_time_begin", String.valueOf(now - 3600));
        item.put("show_time_end", String.valueOf(now + 7 * 24 * 3600));
        item.put("show_duration", "3");
        item.put("show_rule", showRule);
        item.put("show_rule_limit", showRuleLimit);
        item.put("priority", priority);
        item.put("ad_content_logo", "广告");
        item.put("ad_pos_logo", "");
        return item;
    }

    private static JSONObject menuItem(String title, String scheme) {
        JSONObject item = new JSONObject();
        item.put("title", title);
        item.put("scheme", scheme);
        return item;
    }

    static Reply toast(Reply reply) {
        reply.action = "toast";
        return reply;
    }

    static String staticUrl(Session session, String name) {
        return "http://" + session.host + "/static/" + name;
    }

    private static String hostName(Session session) {
        int colon = session.host.lastIndexOf(':');
        return colon < 0 ? session.host : session.host.substring(0, colon);
    }
}
