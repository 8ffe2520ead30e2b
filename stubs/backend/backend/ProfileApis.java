/*
 * The backend stand-in's profile apis (see Backend): coupons and promo codes, discount cards for
 * sale and held, the user centre and the user's details, the event centre and ad events. State
 * per user in memory: nicknames and avatars set through UserInfo.update, coupons from redeemed
 * promo codes, discount cards granted once bought, bound third-party accounts.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import backend.Backend.Reply;
import backend.Backend.Session;
import backend.Backend.User;

public final class ProfileApis {

    static final int PAGE_SIZE = 10;
    static final long DAY = 24 * 3600L;

    /** A promo code: redeeming it gives the user a coupon worth price yuan, valid for days. */
    static final class PromoCode {
        final String title;
        final String price;
        final int days;
        String redeemedBy;

        PromoCode(String title, String price, int days) {
            this.title = title;
            this.price = price;
            this.days = days;
        }
    }

    static final class Coupon {
        final String uuid;
        final String title;
        final String price;
        final long start;
        final long end;
        boolean used;

        Coupon(String uuid, String title, String price, long start, long end) {
            this.uuid = uuid;
            this.title = title;
            this.price = price;
            this.start = start;
            this.end = end;
        }

        String status(long now) {
            return used ? "used" : now > end ? "expired" : "unused";
        }
    }

    /** A discount card on sale: days of validity, the discount (e.g. "8.5" 折), prices in yuan. */
    static final class Goods {
        final String id;
        final String title;
        final int days;
        final String discount;
        final String salePrice;
        final String marketPrice;
        final String badge;

        Goods(String id, String title, int days, String discount, String salePrice, String marketPrice, String badge) {
            this.id = id;
            this.title = title;
            this.days = days;
            this.discount = discount;
            this.salePrice = salePrice;
            this.marketPrice = marketPrice;
            this.badge = badge;
        }
    }

    static final class Card {
        final Goods goods;
        final long start;
        final long end;

        Card(Goods goods, long start, long end) {
            this.goods = goods;
            this.start = start;
            this.end = end;
        }
    }

    /** The discount cards this server sells. */
    static final List<Goods> GOODS = new ArrayList<>();

    static {
        GOODS.add(new Goods("101", "7天折扣卡", 7, "8.5", "9.90", "15.00", ""));
        GOODS.add(new Goods("102", "30天折扣卡", 30, "8", "29.90", "45.00", "热销"));
        GOODS.add(new Goods("103", "90天折扣卡", 90, "7.5", "79.00", "120.00", "超值"));
    }

    private static final Map<Backend, ProfileApis> STATES = new WeakHashMap<>();

    final Map<String, PromoCode> promoCodes = new HashMap<>();
    final Map<String, List<Coupon>> coupons = new HashMap<>();
    final Map<String, List<Card>> cards = new HashMap<>();
    final Map<String, String> nickNames = new HashMap<>();
    final Map<String, String> avatars = new HashMap<>();
    final Map<String, byte[]> avatarImages = new HashMap<>();
    final Map<String, Set<String>> boundPlatforms = new HashMap<>();
    /** Ad.uploadAdEvent bodies in arrival order. */
    final List<JSONObject> adEvents = new ArrayList<>();

    private ProfileApis() {
    }

    // ---- test hooks ----

    /** Makes code redeemable once, for a coupon of price yuan valid for days (negative: already over). */
    public static synchronized void issuePromoCode(Backend backend, String code, String title, String price, int days) {
        STATES.get(backend).promoCodes.put(code, new PromoCode(title, price, days));
    }

    /** Gives the user with uid the card goodsId from now on, as a paid purchase of it does. */
    public static synchronized void grantCard(Backend backend, String uid, String goodsId, long startSeconds) {
        Goods goods = goods(goodsId);
        STATES.get(backend).cards.computeIfAbsent(uid, k -> new ArrayList<>())
                .add(new Card(goods, startSeconds, startSeconds + goods.days * DAY));
    }

    /** The avatar image last uploaded by uid (JPEG bytes), or null. */
    public static synchronized byte[] avatarImage(Backend backend, String uid) {
        return STATES.get(backend).avatarImages.get(uid);
    }

    /** The ad events reported so far, each {position, label, type, end_time}. */
    public static synchronized List<JSONObject> adEvents(Backend backend) {
        return new ArrayList<>(STATES.get(backend).adEvents);
    }

    static void register(Backend backend) {
        ProfileApis state = new ProfileApis();
        synchronized (ProfileApis.class) {
            STATES.put(backend, state);
        }

        // CouponListBean: one page of the caller's coupons; label "unused" lists those still
        // usable, any other label the used and expired ones.
        backend.register("Coupon.userCouponList", true, (header, body, session) -> {
            long now = now();
            boolean unused = "unused".equals(body.getString("label"));
            List<JSONObject> items = new ArrayList<>();
            for (Coupon coupon : state.coupons.getOrDefault(session.uid, new ArrayList<>())) {
                if ("unused".equals(coupon.status(now)) == unused) {
                    items.add(0, couponItem(coupon, now));
                }
            }
            JSONObject page = page(items, body.getIntValue("page"), "item_list");
            JSONObject backImages = new JSONObject();
            for (String status : new String[]{"unused", "used", "expired"}) {
                backImages.put(status, staticUrl(session, "coupon_" + status + ".png"));
            }
            page.put("back_images", backImages.toJSONString());
            JSONObject instructions = new JSONObject();
            instructions.put("text", "使用说明");
            instructions.put("scheme", staticUrl(session, "coupon_rules.html"));
            page.put("instructions", instructions);
            return Reply.ok(page);
        });

        // CouponInfoBean: redeems a promo code into a coupon of the caller's. An empty, unknown
        // or already redeemed code is refused with a toast.
        backend.register("PromoCode.applyUserPromoCode", true, (header, body, session) -> {
            String code = body.getString("code");
            if (code == null || code.trim().isEmpty()) {
                return toast(Reply.error(1, "请输入兑换码"));
            }
            PromoCode promo = state.promoCodes.get(code.trim());
            if (promo == null) {
                return toast(Reply.error(1, "兑换码不存在"));
            }
            if (promo.redeemedBy != null) {
                return toast(Reply.error(1, "兑换码已被使用"));
            }
            promo.redeemedBy = session.uid;
            long now = now();
            Coupon coupon = new Coupon("C" + backend.ids.incrementAndGet(), promo.title, promo.price,
                    Math.min(now, now + promo.days * DAY), now + promo.days * DAY);
            state.coupons.computeIfAbsent(session.uid, k -> new ArrayList<>()).add(coupon);
            JSONObject info = new JSONObject();
            info.put("title", coupon.title);
            info.put("price", coupon.price);
            info.put("currency_symbol", "¥");
            info.put("effective_time", validity(coupon.start, coupon.end));
            info.put("use_rule_text", "租借充电宝时抵扣");
            return Reply.ok(info);
        });

        // CardListBean: one page of the caller's discount cards; label "unused" lists those
        // still valid, any other label the expired ones.
        backend.register("CouponV2.userCardList", true, (header, body, session) -> {
            long now = now();
            boolean unused = "unused".equals(body.getString("label"));
            List<JSONObject> items = new ArrayList<>();
            int which = 0;
            for (Card card : state.cards.getOrDefault(session.uid, new ArrayList<>())) {
                which++;
                if ((card.end > now) == unused) {
                    items.add(0, cardItem(card, which, unused));
                }
            }
            JSONObject page = page(items, body.getIntValue("page"), "card_list");
            page.put("back_images", backImages(session).toJSONString());
            return Reply.ok(page);
        });

        // DiscountBean: the discount cards on sale, with the banner, the buyer tips and the
        // payment channels.
        backend.register("CouponV2.saleList", true, (header, body, session) -> {
            JSONObject sale = new JSONObject();
            sale.put("page_title", "折扣卡");
            sale.put("page", "1");
            sale.put("page_count", 1);
            sale.put("back_images", backImages(session).toJSONString());
            int held = 0;
            for (Card card : state.cards.getOrDefault(session.uid, new ArrayList<>())) {
                held += card.end > now() ? 1 : 0;
            }
            JSONObject banner = new JSONObject();
            banner.put("bg_img", staticUrl(session, "card_sale_banner.png"));
            banner.put("text", held > 0 ? "您已持有" + held + "张折扣卡" : "开通折扣卡，租借更优惠");
            banner.put("element_type", "banner");
            banner.put("element_name", "折扣卡购买页banner");
            banner.put("goods_id", Integer.parseInt(GOODS.get(0).id));
            JSONObject sensors = new JSONObject();
            sensors.put("expireInterval", 0);
            sensors.put("hasCoupon", held > 0 ? "1" : "0");
            banner.put("sensors_param", sensors);
            sale.put("top_banner", banner);
            JSONArray list = new JSONArray();
            for (Goods goods : GOODS) {
                list.add(saleItem(goods));
            }
            sale.put("card_list", list);
            JSONObject tips = new JSONObject();
            tips.put("title", "购买须知");
            tips.put("text", "1.折扣卡自购买之日起生效\\n2.租借结算时自动抵扣");
            sale.put("buyer_tips", tips);
            JSONArray payments = new JSONArray();
            payments.add(payment("alipay", "支付宝", "1", session));
            payments.add(payment("wxpay", "微信支付", "0", session));
            sale.put("payment_list", payments);
            return Reply.ok(sale);
        });

        // UserCenterBean: the caller's user centre.
        backend.register("UserInfo.home", true, (header, body, session) -> Reply.ok(userCenter(backend, state, session)));

        // UserCenterBean without a user: no nickname, the default avatar, the same entries.
        backend.register("UserInfo.homeUnLogin", false, (header, body, session) -> Reply.ok(userCenter(backend, state,
                new Session(null, null, session.host))));

        // UserDetailBean: the caller's details, one row each.
        backend.register("UserInfo.detailV2", true, (header, body, session) -> {
            User user = backend.usersByUid.get(session.uid);
            JSONObject detail = new JSONObject();
            detail.put("avatar", avatar(state, session));
            detail.put("nick_name", nickName(state, user));
            detail.put("page_title", "个人信息");
            JSONArray list = new JSONArray();
            list.add(row("avatar", "头像", null, "1", null));
            list.add(row("nick_name", "昵称", nickName(state, user), "1", null));
            list.add(row("mobile", "手机号", user.mobile.substring(0, 3) + "****" + user.mobile.substring(7), "1",
                    "sharepower://page/user_mobile?type=change_bind"));
            Set<String> bound = state.boundPlatforms.getOrDefault(session.uid, new HashSet<>());
            for (String[] platform : new String[][]{{"wechat", "微信"}, {"alipay", "支付宝"}}) {
                boolean isBound = bound.contains(platform[0]);
                list.add(row(platform[0], platform[1], isBound ? "已绑定" : "未绑定", isBound ? "0" : "1",
                        isBound ? null : "sharepower://action/bind?platform=" + platform[0]));
            }
            detail.put("list", list);
            return Reply.ok(detail);
        });

        // Changes the caller's nick_name (at most 24 UTF-8 bytes) or avatar (a base64 image).
        backend.register("UserInfo.update", true, (header, body, session) -> {
            String field = body.getString("field");
            String content = body.getString("content");
            if ("nick_name".equals(field)) {
                String name = content == null ? "" : content.trim();
                if (name.isEmpty()) {
                    return toast(Reply.error(1, "昵称不能为空"));
                }
                if (name.getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 24) {
                    return toast(Reply.error(1, "昵称过长"));
                }
                state.nickNames.put(session.uid, name);
                return Reply.ok(new JSONObject());
            }
            if ("avatar".equals(field)) {
                byte[] image;
                try {
                    image = Base64.getDecoder().decode(content == null ? "" : content);
                } catch (IllegalArgumentException e) {
                    image = new byte[0];
                }
                if (image.length < 3 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
                    return toast(Reply.error(1, "图片格式不正确"));
                }
                state.avatarImages.put(session.uid, image);
                state.avatars.put(session.uid, "avatar_" + session.uid + "_" + backend.ids.incrementAndGet() + ".png");
                return Reply.ok(new JSONObject());
            }
            return toast(Reply.error(1, "不支持修改此项"));
        });

        // Binds a third-party account (body code and platform) to the caller; a body without
        // platform (or with platform "mobile") is a phone binding, answered by the handler registered
        // before this one.
        Backend.Handler phoneBind = backend.registry.get("UserInfo.bind");
        backend.register("UserInfo.bind", true, (header, body, session) -> {
            String platform = body.getString("platform");
            if ((platform == null || "mobile".equals(platform)) && phoneBind != null) {
                return phoneBind.handle(header, body, session);
            }
            if (!"wechat".equals(platform) && !"alipay".equals(platform) || body.getString("code") == null) {
                return toast(Reply.error(1, "绑定失败"));
            }
            state.boundPlatforms.computeIfAbsent(session.uid, k -> new HashSet<>()).add(platform);
            return Reply.ok(new JSONObject());
        });

        // EventCenterBean: the event centre's entries and events.
        backend.register("Activity.center", false, (header, body, session) -> {
            JSONObject center = new JSONObject();
            center.put("page_title", "活动中心");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JSONArray metro = new JSONArray();
            metro.add(metroItem("折扣卡", "discount_card", "sharepower://page/discount_sale_list", today, session));
            metro.add(metroItem("优惠券", "coupon", "sharepower://page/coupon?type=coupon", today, session));
            center.put("metro_list", metro);
            JSONArray events = new JSONArray();
            events.add(eventItem("card_sale", "sharepower://page/discount_sale_list", "进行中", session));
            events.add(eventItem("invite", staticUrl(session, "invite.html"), "进行中", session));
            events.add(eventItem("summer", staticUrl(session, "summer.html"), "已结束", session));
            center.put("activity_list", events);
            return Reply.ok(center);
        });

        // AdReportBean: the ad event is recorded.
        backend.register("Ad.uploadAdEvent", false, (header, body, session) -> {
            if (body.getString("type") == null || body.getString("position") == null) {
                return Reply.error(1, "参数错误");
            }
            state.adEvents.add(body);
            return Reply.ok(new JSONObject());
        });

        // AdNewBean: one ad for each position asked for.
        if (!backend.registry.containsKey("Ad.newCommonAd")) {
            backend.register("Ad.newCommonAd", false, (header, body, session) -> {
                JSONObject ads = new JSONObject();
                JSONArray positions = body.getJSONArray("positions");
                for (Object position : positions == null ? new JSONArray() : positions) {
                    JSONObject ad = new JSONObject();
                    ad.put("ad_pos_logo", String.valueOf(position));
                    ad.put("ad_content_logo", position + "-common");
                    ad.put("img_url", staticUrl(session, "ad_" + position + ".png"));
                    ad.put("scheme", "sharepower://page/activity_center");
                    ads.put(String.valueOf(position), new JSONArray().fluentAdd(ad));
                }
                return Reply.ok(ads);
            });
        }
    }

    private static JSONObject userCenter(Backend backend, ProfileApis state, Session session) {
        User user = session.uid == null ? null : backend.usersByUid.get(session.uid);
        JSONObject center = new JSONObject();
        center.put("uid", user == null ? null : user.uid);
        center.put("nick_name", user == null ? null : nickName(state, user));
        center.put("avatar", avatar(state, session));
        JSONObject settings = new JSONObject();
        settings.put("icon", staticUrl(session, "settings.png"));
        settings.put("scheme", "sharepower://page/userinfo_detail");
        settings.put("element_name", "CENTER_SETTINGS");
        center.put("settings", settings);
        int cards = 0;
        int coupons = 0;
        if (user != null) {
            long now = now();
            for (Card card : state.cards.getOrDefault(user.uid, new ArrayList<>())) {
                cards += card.end > now ? 1 : 0;
            }
            for (Coupon coupon : state.coupons.getOrDefault(user.uid, new ArrayList<>())) {
                coupons += "unused".equals(coupon.status(now)) ? 1 : 0;
            }
        }
        JSONObject banner = new JSONObject();
        banner.put("image", staticUrl(session, "card_banner.png"));
        banner.put("scheme", "sharepower://page/discount_sale_list");
        banner.put("element_type", "banner");
        banner.put("element_name", "BANNER_CENTER_DISCOUNT_CARD");
        center.put("mid_banner", banner);
        JSONObject discount = new JSONObject();
        discount.put("left_text", cards > 0 ? "已持有" + cards + "张折扣卡" : "开通折扣卡，租借享折扣");
        discount.put("scheme", "sharepower://page/coupon?type=card");
        center.put("discount_info", discount);
        JSONArray main = new JSONArray();
        main.add(menuItem("我的订单", "", "sharepower://page/my_order", "CENTER_ORDER", session));
        main.add(menuItem("我的钱包", "", "sharepower://page/my_wallet", "CENTER_WALLET", session));
        main.add(menuItem("优惠券", coupons > 0 ? coupons + "张可用" : "", "sharepower://page/coupon?type=coupon", "CENTER_COUPON", session));
        main.add(menuItem("活动中心", "", "sharepower://page/activity_center", "CENTER_ACTIVITY", session));
        center.put("main_menu", main);
        JSONArray sub = new JSONArray();
        sub.add(menuItem("客服中心", "", "sharepower://page/customer_service", "CENTER_SERVICE", session));
        sub.add(menuItem("关于我们", "", "sharepower://page/about_me", "CENTER_ABOUT", session));
        center.put("sub_menu", sub);
        center.put("ad_param", "{\"positions\":[\"banner\"]}");
        return center;
    }

    private static String nickName(ProfileApis state, User user) {
        String name = state.nickNames.get(user.uid);
        return name != null ? name : user.nickName;
    }

    private static String avatar(ProfileApis state, Session session) {
        String avatar = session.uid == null ? null : state.avatars.get(session.uid);
        return staticUrl(session, avatar != null ? avatar : "avatar.png");
    }

    /** page (from 1) of items, PAGE_SIZE each, as {page, page_count, <key>: [...]}. */
    private static JSONObject page(List<JSONObject> items, int page, String key) {
        int pageCount = Math.max(1, (items.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        page = Math.max(1, page);
        JSONObject reply = new JSONObject();
        reply.put("page", String.valueOf(page));
        reply.put("page_count", String.valueOf(pageCount));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            list.add(items.get(i));
        }
        reply.put(key, list);
        return reply;
    }

    private static JSONObject couponItem(Coupon coupon, long now) {
        JSONObject item = new JSONObject();
        item.put("uuid", coupon.uuid);
        item.put("title", coupon.title);
        item.put("price", coupon.price);
        item.put("unit", "元");
        item.put("type", "租借券");
        item.put("available_time_stage", "全天可用");
        item.put("effective_time", validity(coupon.start, coupon.end));
        item.put("summary_info", "租借结算时抵扣" + coupon.price + "元");
        item.put("details_info", "每次租借限用一张，不找零");
        item.put("status", coupon.status(now));
        return item;
    }

    private static JSONObject cardItem(Card card, int which, boolean valid) {
        JSONObject item = new JSONObject();
        item.put("back_image_type", valid ? "valid" : "expired");
        JSONObject discount = new JSONObject();
        discount.put("text", card.goods.discount);
        discount.put("suffix", "折");
        discount.put("color", valid ? "#FFFFFF" : "#DDDDDD");
        item.put("discount", discount);
        item.put("which", "第" + which + "张");
        item.put("title", card.goods.title);
        item.put("description", "租借费用享" + card.goods.discount + "折");
        item.put("expire_info", (valid ? "有效期至" : "已于") + new SimpleDateFormat("yyyy-MM-dd").format(new Date(card.end * 1000))
                + (valid ? "" : "过期"));
        item.put("use_tips", useTips(card.goods));
        return item;
    }

    private static JSONObject saleItem(Goods goods) {
        JSONObject item = new JSONObject();
        item.put("goods_id", goods.id);
        item.put("back_image_type", "valid");
        item.put("title", goods.title);
        item.put("sale_price", goods.salePrice);
        item.put("market_price", "¥" + goods.marketPrice);
        // PayDialog takes the amount in hundredths.
        item.put("amount", String.valueOf(Math.round(Double.parseDouble(goods.salePrice) * 100)));
        item.put("badge", goods.badge);
        item.put("element_type", "card");
        item.put("element_name", goods.title);
        item.put("remain_count_down", 0);
        JSONObject button = new JSONObject();
        button.put("text", "去购买");
        button.put("action", "pay");
        item.put("button", button);
        JSONObject promo = new JSONObject();
        promo.put("text", goods.days + "天内租借享" + goods.discount + "折");
        item.put("promo_info", promo);
        item.put("use_tips", useTips(goods));
        return item;
    }

    private static JSONObject useTips(Goods goods) {
        JSONObject tips = new JSONObject();
        tips.put("title", "使用说明");
        tips.put("text", "1.有效期" + goods.days + "天\\n2.每笔租借订单自动享" + goods.discount + "折");
        return tips;
    }

    private static JSONObject backImages(Session session) {
        JSONObject images = new JSONObject();
        images.put("valid", staticUrl(session, "card_valid.png"));
        images.put("expired", staticUrl(session, "card_expired.png"));
        return images;
    }

    private static JSONObject payment(String channel, String text, String isDefault, Session session) {
        JSONObject pay = new JSONObject();
        pay.put("payment_channel", channel);
        pay.put("text", text);
        pay.put("icon", staticUrl(session, channel + ".png"));
        pay.put("is_default", isDefault);
        return pay;
    }

    private static JSONObject row(String type, String left, String right, String arrow, String url) {
        JSONObject row = new JSONObject();
        row.put("type", type);
        row.put("left_text", left);
        row.put("right_text", right);
        row.put("show_arrow", arrow);
        row.put("url", url);
        return row;
    }

    private static JSONObject menuItem(String title, String desc, String scheme, String element, Session session) {
        JSONObject item = new JSONObject();
        item.put("title", title);
        item.put("desc", desc);
        item.put("scheme", scheme);
        item.put("element_name", element);
        item.put("icon", staticUrl(session, element.toLowerCase() + ".png"));
        return item;
    }

    private static JSONObject metroItem(String title, String label, String scheme, String startTime, Session session) {
        JSONObject item = new JSONObject();
        item.put("title", title);
        item.put("label", label);
        item.put("action", "jump");
        item.put("scheme", scheme);
        item.put("icon", staticUrl(session, "event_" + label + ".png"));
        item.put("latest_start_time", startTime);
        item.put("red_point_status", "1");
        return item;
    }

    private static JSONObject eventItem(String label, String scheme, String status, Session session) {
        JSONObject item = new JSONObject();
        item.put("label", label);
        item.put("action", "jump");
        item.put("scheme", scheme);
        item.put("cover", staticUrl(session, "event_" + label + ".png"));
        item.put("status_tag", status);
        return item;
    }

    private static Goods goods(String id) {
        for (Goods goods : GOODS) {
            if (goods.id.equals(id)) {
                return goods;
            }
        }
        throw new IllegalArgumentException("no goods " + id);
    }

    private static String validity(long start, long end) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
        return format.format(new Date(start * 1000)) + "-" + format.format(new Date(end * 1000));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Reply toast(Reply reply) {
        reply.action = "toast";
        return reply;
    }

    private static String staticUrl(Session session, String name) {
        return "http://" + session.host + "/static/" + name;
    }
}
