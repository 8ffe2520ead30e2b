/*
 * The order apis of the backend stand-in (see Backend): the order in progress, the order list and
 * detail, losses and hiding, buying the power bank out, and the ads on those pages. Every reply is
 * built from the shared order store (backend.orders) and the request.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import backend.Backend.Reply;
import backend.Backend.Session;

final class OrderApis {

    /** What buying the power bank out costs (renting costs what RentApis.price says). */
    static final String BUY_OUT_PRICE = "99.00";

    private OrderApis() {
    }

    static void register(Backend backend) {
        // Orders the user hid from the list (YOrder.hide): kept in the store, left out of the list.
        Set<String> hidden = new HashSet<>();

        // BorrowingCenterBean: the user's order still borrowing, its time and cost so far.
        backend.register("YOrderV2.borrowingV2", true, (header, body, session) -> {
            JSONObject order = owned(backend, session, body.getString("order_id"));
            if (order == null || !"borrowing".equals(order.getString("status"))) {
                return Reply.error(1, "没有进行中的订单");
            }
            return Reply.ok(borrowingCenter(order));
        });

        // The ad slots named in the request's positions, each with one ad for the order it names.
        registerIfAbsent(backend, "Ad.newCommonAd", false, (header, body, session) -> Reply.ok(ads(body, session)));

        // QuestionnaireShow: the questionnaire named by req.
        registerIfAbsent(backend, "Questionnaire.show", true, (header, body, session) -> {
            String req = body.getString("req");
            if (req == null || req.isEmpty()) {
                return Reply.ok(new JSONObject());
            }
            return Reply.ok(questionnaire(req));
        });

        // IndexNoticeResp: the home page's ad alerts (startNotice); the home area's own
        // handler, when present, answers instead and can add adAlerts(backend, session) to its reply.
        registerIfAbsent(backend, "YActivity.appIndexNotice", false, (header, body, session) ->
                Reply.ok(new JSONObject().fluentPut("startNotice", adAlerts(backend, session))));

        // OrderListBean[]: the user's orders, newest first, without those hidden.
        backend.register("YOrder.getOrderList", true, (header, body, session) -> {
            JSONArray list = new JSONArray();
            for (JSONObject order : backend.orders.list(session.uid)) {
                if (!hidden.contains(order.getString("order_id"))) {
                    list.add(listItem(order, session));
                }
            }
            return Reply.ok(list);
        });

        // A borrowing order declared lost ends as lost; the app then reloads the list.
        backend.register("YOrder.reportLoss", true, (header, body, session) -> {
            JSONObject order = owned(backend, session, body.getString("order_id"));
            if (order == null || !"borrowing".equals(order.getString("status"))) {
                return Apis.toast(Reply.error(1, "该订单不能申报丢失"));
            }
            order.put("status", "lost");
            order.put("return_time", System.currentTimeMillis() / 1000L);
            order.put("price", BUY_OUT_PRICE);
            return Reply.ok(new JSONObject());
        });

        // Hides a finished order from the list.
        backend.register("YOrder.hide", true, (header, body, session) -> {
            JSONObject order = owned(backend, session, body.getString("order_no"));
            if (order == null || "borrowing".equals(order.getString("status"))) {
                return Apis.toast(Reply.error(1, "该订单不能删除"));
            }
            hidden.add(order.getString("order_id"));
            return Reply.ok(new JSONObject());
        });

        // OrderDetailBean: status, the order's rows and its cost.
        backend.register("YOrder.getOrderDetail", true, (header, body, session) -> {
            JSONObject order = owned(backend, session, body.getString("order_id"));
            if (order == null) {
                return Reply.error(1, "订单不存在");
            }
            return Reply.ok(detail(order, session));
        });

        // BatterySellEntity: buying out the power bank of a borrowing order.
        backend.register("YBatterySell.getPage", true, (header, body, session) -> {
            JSONObject order = owned(backend, session, body.getString("order_no"));
            if (order == null || !"borrowing".equals(order.getString("status"))) {
                return Apis.toast(Reply.error(1, "该订单不能购买充电宝"));
            }
            return Reply.ok(sellPage(order, session));
        });

        // BatterySellEntity.Response: the purchase goes to payment (action pay) with its params.
        backend.register("YBatterySell.buy", true, (header, body, session) -> {
            JSONObject order = owned(backend, session, body.getString("order_no"));
            if (order == null || !"borrowing".equals(order.getString("status"))) {
                return Apis.toast(Reply.error(1, "该订单不能购买充电宝"));
            }
            JSONObject extra = new JSONObject();
            extra.put("borrowOrderNo", order.getString("order_id"));
            extra.put("scene", "battery_sale");
            JSONObject payParam = new JSONObject();
            payParam.put("type", "battery_sale");
            payParam.put("channel", body.getString("channel"));
            payParam.put("price", BUY_OUT_PRICE);
            payParam.put("extra", extra);
            JSONObject response = new JSONObject();
            response.put("action", "pay");
            response.put("payParam", payParam.toJSONString());
            return Reply.ok(response);
        });
    }

    /** Registers handler unless another area already answers api. */
    static void registerIfAbsent(Backend backend, String api, boolean login, Backend.Handler handler) {
        if (!backend.registry.containsKey(api)) {
            backend.register(api, login, handler);
        }
    }

    private static JSONObject owned(Backend backend, Session session, String orderId) {
        JSONObject order = orderId == null ? null : backend.orders.get(orderId);
        return order != null && session.uid != null && session.uid.equals(order.getString("uid")) ? order : null;
    }

    private static long endTime(JSONObject order) {
        Long end = order.getLong("return_time");
        return end != null ? end : System.currentTimeMillis() / 1000L;
    }

    private static long minutesUsed(JSONObject order) {
        return Math.max(0, endTime(order) - order.getLongValue("borrow_time")) / 60;
    }

    /** The cost so far by RentApis.price, the one price rule; a closed order has its price. */
    private static String cost(JSONObject order) {
        String price = order.getString("price");
        if (price != null) {
            return price;
        }
        return String.format(Locale.US, "%.2f", RentApis.price(order.getLongValue("borrow_time"), endTime(order)) / 100.0);
    }

    private static String date(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000L));
    }

    private static String statusText(JSONObject order) {
        switch (order.getString("status")) {
            case "borrowing":
                return "租借中";
            case "lost":
                return "已申报丢失";
            default:
                return "已完成";
        }
    }

    private static JSONObject status(JSONObject order, Session session) {
        JSONObject status = new JSONObject();
        status.put("text", statusText(order));
        status.put("color", "borrowing".equals(order.getString("status")) ? "#FF772A" : "#19CD82");
        status.put("icon", Apis.staticUrl(session, "order_status.png"));
        return status;
    }

    private static JSONObject borrowingCenter(JSONObject order) {
        String id = order.getString("order_id");
        JSONObject expense = new JSONObject();
        expense.put("title", "当前费用");
        expense.put("count", cost(order));
        expense.put("unit", "元");
        JSONObject useTime = new JSONObject();
        useTime.put("title", "已租借");
        useTime.put("count", String.valueOf(minutesUsed(order)));
        useTime.put("unit", "分钟");
        JSONObject info = new JSONObject();
        info.put("expense", expense);
        info.put("use_time", useTime);
        info.put("scheme", "sharepower://page/order_detail?order_id=" + id);
        info.put("element_type", "button");
        info.put("element_name", "订单详情");

        JSONArray menus = new JSONArray();
        menus.add(menu("买下充电宝", "sharepower://page/battery_sale?order_no=" + id));
        menus.add(menu("计时器", "sharepower://page/timer"));
        JSONArray buttons = new JSONArray();
        buttons.add(menu("附近可还", "sharepower://page/business_list"));
        buttons.add(menu("归还充电宝", ""));

        JSONObject adParams = new JSONObject();
        adParams.put("order_no", id);
        adParams.put("device_id", order.getString("device_id"));
        adParams.put("positions", new JSONArray().fluentAdd("banner").fluentAdd("notice").fluentAdd("pop"));

        JSONObject bean = new JSONObject();
        bean.put("page_title", "租借中");
        bean.put("order_info", info);
        bean.put("menus", menus);
        bean.put("bottom_btns", buttons);
        bean.put("ad_params", adParams.toJSONString());
        bean.put("next_refresh_interval", "60");
        return bean;
    }

    private static JSONObject menu(String text, String scheme) {
        JSONObject menu = new JSONObject();
        menu.put("text", text);
        menu.put("scheme", scheme);
        menu.put("element_type", "button");
        menu.put("element_name", text);
        return menu;
    }

    /** One ad per requested position for the order in the request (ActiveOrderAdBean, AdNewBean). */
    private static JSONObject ads(JSONObject body, Session session) {
        JSONArray positions = body.getJSONArray("positions");
        if (positions == null || positions.isEmpty()) {
            positions = new JSONArray().fluentAdd("banner");
        }
        String orderNo = body.getString("order_no");
        String scheme = orderNo == null ? "sharepower://page/activity_center"
                : "sharepower://page/order_detail?order_id=" + orderNo;
        JSONObject reply = new JSONObject();
        for (Object position : positions) {
            String slot = String.valueOf(position);
            JSONObject ad = new JSONObject();
            ad.put("ad_pos_logo", slot);
            ad.put("ad_content_logo", slot + "-" + (orderNo == null ? "common" : orderNo));
            ad.put("img_url", Apis.staticUrl(session, "ad_" + slot + ".png"));
            ad.put("scheme", scheme);
            ad.put("button_scheme", scheme);
            if ("notice".equals(slot)) {
                JSONObject btn = new JSONObject();
                btn.put("text", "查看");
                ad.put("content", "订单" + (orderNo == null ? "" : orderNo) + "的租借说明");
                ad.put("icon", Apis.staticUrl(session, "notice.png"));
                ad.put("btn", btn);
            }
            reply.put(slot, new JSONArray().fluentAdd(ad));
        }
        return reply;
    }

    /**
     * AdAlert[] for home: while the user has an order borrowing, one alert (show_level 1: not shown
     * again once closed or followed) leading to that order's page.
     */
    static JSONArray adAlerts(Backend backend, Session session) {
        JSONArray alerts = new JSONArray();
        JSONObject order = session.uid == null ? null : backend.orders.active(session.uid);
        if (order != null) {
            String id = order.getString("order_id");
            JSONObject alert = new JSONObject();
            alert.put("id", id);
            alert.put("position", "home");
            alert.put("show_level", "1");
            alert.put("click_url", "sharepower://page/borrowing_center?order_id=" + id);
            alert.put("image_url", Apis.staticUrl(session, "alert_" + id + ".png"));
            alert.put("ad_pos_logo", "home_alert");
            alert.put("ad_content_logo", "order-" + id);
            alerts.add(alert);
        }
        return alerts;
    }

    private static JSONObject questionnaire(String req) {
        JSONArray options = new JSONArray();
        options.add(pair("label", "value", "满意", "1"));
        options.add(pair("label", "value", "不满意", "0"));
        JSONObject question = new JSONObject();
        question.put("question", "您对本次租借满意吗？");
        question.put("type", "radio");
        question.put("name", "satisfied");
        question.put("options", options);
        JSONObject tpl = new JSONObject();
        tpl.put("win_title", "租借体验");
        tpl.put("questions", new JSONArray().fluentAdd(question));
        tpl.put("submit", "提交");
        JSONObject meta = new JSONObject();
        meta.put("req", req);
        JSONObject show = new JSONObject();
        show.put("meta", meta);
        show.put("tpl", tpl);
        return show;
    }


    private static JSONObject listItem(JSONObject order, Session session) {
        String id = order.getString("order_id");
        boolean borrowing = "borrowing".equals(order.getString("status"));
        JSONObject status = status(order, session);
        JSONObject priceTip = new JSONObject();
        priceTip.put("text", borrowing ? "当前费用" : "订单费用");
        priceTip.put("money", "¥" + cost(order));

        JSONObject copy = new JSONObject();
        copy.put("text", "复制");
        copy.put("action", "copy");
        copy.put("element_name", "订单号复制");
        JSONArray detail = new JSONArray();
        detail.add(pair("title", "desc", "订单号", id).fluentPut("operation", copy));
        detail.add(pair("title", "desc", "租借设备", order.getString("device_id")));
        detail.add(pair("title", "desc", "租借时间", date(order.getLongValue("borrow_time"))));

        JSONArray operations = new JSONArray();
        if (borrowing) {
            operations.add(operation("jump", "去归还", "sharepower://page/qrcode?action=return", null));
            operations.add(operation("dialog", "充电宝丢了？", null,
                    dialog("充电宝丢了？", "申报丢失后订单将按购买充电宝结算 ¥" + BUY_OUT_PRICE, "申报丢失")));
        } else {
            operations.add(operation("delete", "删除", null,
                    dialog("删除订单", "删除后订单将不在列表中显示", "删除")));
        }

        JSONObject item = new JSONObject();
        item.put("order_num", id);
        item.put("detail_url", borrowing ? "sharepower://page/borrowing_center?order_id=" + id
                : "sharepower://page/order_detail?order_id=" + id);
        item.put("duration", "租借时长 " + minutesUsed(order) + " 分钟");
        item.put("status", status);
        item.put("price_tip", priceTip);
        item.put("detail", detail);
        item.put("operation", operations);
        if (borrowing) {
            JSONObject banner = new JSONObject();
            banner.put("background", Apis.staticUrl(session, "battery_sell.png"));
            banner.put("scheme", "sharepower://page/battery_sale?order_no=" + id);
            item.put("fit_banner", banner);
        }
        return item;
    }


    private static JSONObject operation(String action, String text, String scheme, JSONObject dialog) {
        JSONObject operation = new JSONObject();
        operation.put("action", action);
        operation.put("text", text);
        operation.put("element_name", text);
        operation.put("scheme", scheme);
        operation.put("dialog", dialog);
        return operation;
    }

    /** DialogBean of type 1: cancel on the left, the action on the right. */
    private static JSONObject dialog(String title, String description, String confirm) {
        JSONObject cancel = new JSONObject();
        cancel.put("text", "取消");
        JSONObject ok = new JSONObject();
        ok.put("text", confirm);
        ok.put("element_name", confirm);
        JSONObject dialog = new JSONObject();
        dialog.put("type", "1");
        dialog.put("title", title);
        dialog.put("description", description);
        dialog.put("button", new JSONArray().fluentAdd(cancel).fluentAdd(ok));
        return dialog;
    }

    private static JSONObject detail(JSONObject order, Session session) {
        String id = order.getString("order_id");
        boolean borrowing = "borrowing".equals(order.getString("status"));
        JSONObject status = status(order, session);

        JSONObject copy = new JSONObject();
        copy.put("text", "复制");
        copy.put("action", "copy");
        JSONArray infoRows = new JSONArray();
        infoRows.add(pair("title", "text", "订单号", id).fluentPut("operation", copy));
        infoRows.add(pair("title", "text", "租借设备", order.getString("device_id")));
        infoRows.add(pair("title", "text", "租借时间", date(order.getLongValue("borrow_time"))));
        if (!borrowing) {
            infoRows.add(pair("title", "text", "归还时间", date(endTime(order))));
        }
        JSONObject info = new JSONObject();
        info.put("type", "info");
        info.put("title", "订单信息");
        info.put("list", infoRows);

        JSONObject fee = new JSONObject();
        fee.put("type", "fee");
        fee.put("title", "费用明细");
        fee.put("total", cost(order));
        fee.put("list", new JSONArray().fluentAdd(pair("title", "text", "租借费用", "¥" + cost(order))));

        JSONObject rule = new JSONObject();
        rule.put("type", "rule");
        rule.put("title", "计费规则");
        rule.put("list", new JSONArray().fluentAdd(new JSONObject().fluentPut("text",
                RentApis.ruleText())));

        JSONObject adParam = new JSONObject();
        adParam.put("order_no", id);
        adParam.put("device_id", order.getString("device_id"));
        adParam.put("positions", new JSONArray().fluentAdd("banner"));

        JSONObject bean = new JSONObject();
        bean.put("order_id", id);
        bean.put("borrow_time", "租借时长 " + minutesUsed(order) + " 分钟");
        bean.put("status", status);
        bean.put("module", new JSONArray().fluentAdd(info).fluentAdd(fee).fluentAdd(rule));
        JSONObject exception = new JSONObject();
        exception.put("text", "对订单有疑问？");
        exception.put("action", "jump");
        exception.put("element_name", "订单疑问");
        exception.put("scheme", "sharepower://page/check_order?order_id=" + id);
        bean.put("exception", new JSONArray().fluentAdd(exception));
        JSONObject again = new JSONObject();
        again.put("text", borrowing ? "查看租借中订单" : "再次租借");
        again.put("element_name", again.getString("text"));
        again.put("scheme", borrowing ? "sharepower://page/borrowing_center?order_id=" + id
                : "sharepower://page/qrcode?action=borrow");
        bean.put("bottom_button", new JSONArray().fluentAdd(again));
        bean.put("ad_param", adParam.toJSONString());
        if (!borrowing) {
            bean.put("questionnaire", "order_detail:" + id);
        }
        return bean;
    }


    private static JSONObject pair(String key1, String key2, Object value1, Object value2) {
        JSONObject pair = new JSONObject();
        pair.put(key1, value1);
        pair.put(key2, value2);
        return pair;
    }

    private static JSONObject sellPage(JSONObject order, Session session) {
        JSONObject price = new JSONObject();
        price.put("value", BUY_OUT_PRICE);
        price.put("unit", "¥");
        JSONObject stress = new JSONObject();
        stress.put("value", "129.00");
        stress.put("unit", "¥");
        JSONObject tips = new JSONObject();
        tips.put("title", "买下这台充电宝");
        tips.put("bg", Apis.staticUrl(session, "sell_tip.png"));
        tips.put("price", price);
        tips.put("stress", stress);
        JSONObject head = new JSONObject();
        head.put("tips", tips);
        head.put("image", new JSONArray().fluentAdd(Apis.staticUrl(session, "sell_header.png")));

        JSONArray rows = new JSONArray();
        rows.add(sellRow("充电宝售价", BUY_OUT_PRICE));
        rows.add(sellRow("已产生租金", cost(order)));
        JSONObject detail = new JSONObject();
        detail.put("list", rows);
        detail.put("tips", new JSONObject().fluentPut("text", "购买后订单" + order.getString("order_id") + "结束，不再计费")
                .fluentPut("color", "#FF772A"));
        JSONArray payMethods = new JSONArray();
        payMethods.add(new JSONObject().fluentPut("channel", "alipay").fluentPut("isDefault", "0"));
        payMethods.add(new JSONObject().fluentPut("channel", "wxpay").fluentPut("isDefault", "1"));
        JSONObject agreement = new JSONObject();
        agreement.put("text", "购买即同意");
        agreement.put("linkText", "《充电宝购买协议》");
        agreement.put("scheme", "sharepower://page/agreement?label=battery_sale");
        agreement.put("elementType", "link");
        agreement.put("elementName", "充电宝购买协议");
        JSONObject description = new JSONObject();
        description.put("title", "购买说明");
        description.put("list", new JSONArray()
                .fluentAdd(new JSONObject().fluentPut("text", "1. 购买后充电宝归您所有，无需归还").fluentPut("color", "#999999"))
                .fluentAdd(new JSONObject().fluentPut("text", "2. 已产生的租金照常结算")));
        JSONObject section = new JSONObject();
        section.put("detail", detail);
        section.put("payMethod", payMethods);
        section.put("agreement", agreement);
        section.put("description", description);
        JSONObject footer = new JSONObject();
        footer.put("price", BUY_OUT_PRICE);
        footer.put("unit", "¥");

        JSONObject page = new JSONObject();
        page.put("pageTitle", "购买充电宝");
        page.put("header", head);
        page.put("section", section);
        page.put("footer", footer);
        page.put("requestTime", String.valueOf(System.currentTimeMillis() / 1000L));
        return page;
    }

    private static JSONObject sellRow(String title, String price) {
        JSONObject value = new JSONObject();
        value.put("unit", "¥");
        value.put("price", price);
        JSONObject row = new JSONObject();
        row.put("title", title);
        row.put("value", value);
        return row;
    }
}
