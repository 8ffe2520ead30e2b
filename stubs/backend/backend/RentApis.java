/*
 * The borrow, return and problem-check apis of the backend stand-in (see Backend). The stations are
 * kept in memory: each has ports per battery type with a count of power banks in stock; a borrow
 * takes one out and opens an order in backend.orders, a return puts one back and closes the order,
 * priced from its times. The station "ejects" or "takes in" a battery on the second poll of
 * confirmBorrow / confirmReturn, as a real one reports after a moment.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Session;

final class RentApis {

    /** Battery types a station offers, in the order the port screen shows them. */
    static final String[] TYPES = {"lightning", "micro_usb", "type_c"};
    static final Map<String, String> TYPE_NAMES = new HashMap<>();

    static {
        TYPE_NAMES.put("lightning", "苹果");
        TYPE_NAMES.put("micro_usb", "安卓");
        TYPE_NAMES.put("type_c", "Type-C");
    }

    /** Free minutes, then yuan per started half hour, at most this much a day. */
    static final int FREE_MINUTES = 5;
    static final int CENTS_PER_HALF_HOUR = 100;
    static final int CENTS_DAILY_CAP = 2000;
    /** The rule's three parts in words, as the screens show them. */
    static final String FREE_TEXT = "前" + FREE_MINUTES + "分钟免费";
    static final String RATE_TEXT = CENTS_PER_HALF_HOUR / 100 + "元/30分钟";
    static final String CAP_TEXT = "每日封顶" + CENTS_DAILY_CAP / 100 + "元";

    /** Power banks in stock per station and type; a new station has 3 / 2 / 0. */
    final Map<String, Map<String, Integer>> stock = new HashMap<>();
    /** trans_id to {order_id, device_id, polls} of a borrow or return under way. */
    final Map<String, JSONObject> transactions = new HashMap<>();
    /** Problem checks under way: order_id to polls so far. */
    final Map<String, Integer> checks = new HashMap<>();
    /** Answers the users sent to questionnaires, by req. */
    final Map<String, Object> questionnaireAnswers = new LinkedHashMap<>();

    private final Backend backend;

    private RentApis(Backend backend) {
        this.backend = backend;
    }

    static void register(Backend backend) {
        RentApis apis = new RentApis(backend);
        backend.register("YBorrow.getTypeSelectionInfo", false, (h, b, s) -> apis.typeSelection(b, s));
        backend.register("YBorrow.checkBorrowState", false, (h, b, s) -> apis.checkBorrowState(b));
        backend.register("YBattery.borrow", true, (h, b, s) -> apis.borrow(b, s));
        backend.register("YZhima.rent", true, (h, b, s) -> apis.zhimaRent(b));
        backend.register("Guarantee.callback", true, (h, b, s) -> Reply.ok(new JSONObject()));
        backend.register("YBattery.confirmBorrow", true, (h, b, s) -> apis.confirmBorrow(b));
        backend.register("YBattery.getBorrowResult", true, (h, b, s) -> apis.borrowResult(b));
        // The scan's stand-in may answer giveBack too; this one (registered after it) is the full one.
        backend.register("YBattery.giveBack", true, (h, b, s) -> apis.giveBack(b, s));
        backend.register("YBattery.confirmReturn", true, (h, b, s) -> apis.confirmReturn(b));
        backend.register("YBattery.getReturnResult", true, (h, b, s) -> apis.returnResult(b));
        backend.register("YBattery.getWithholdStatusByOrderNumber", true, (h, b, s) -> apis.withholdStatus(b));
        // The borrow and return questionnaires (req "borrow:..", "return:.."); others go to the
        // handler registered before this one.
        Backend.Handler otherQuestionnaires = backend.registry.get("Questionnaire.show");
        backend.register("Questionnaire.show", false, (h, b, s) -> otherQuestionnaires != null
                && !String.valueOf(b.getString("req")).matches("(borrow|return):.*")
                ? otherQuestionnaires.handle(h, b, s) : apis.questionnaire(b));
        backend.register("FaultReport.PassiveFaultReport", false, (h, b, s) -> apis.passiveReport(b));
        backend.register("YBattery.checkBorrowReturnException", true, (h, b, s) -> apis.checkException(b));
        backend.register("YBattery.confirmExceptionResult", true, (h, b, s) -> apis.confirmException(b));
        backend.register("YBattery.getExceptionPage", true, (h, b, s) -> apis.exceptionPage(b));
        backend.register("YBattery.checkOrderException", true, (h, b, s) -> apis.checkOrder(b, s));
        backend.register("YBattery.getOrderExceptionPage", true, (h, b, s) -> apis.orderExceptionPage(b));
    }

    synchronized Map<String, Integer> station(String deviceId) {
        return stock.computeIfAbsent(deviceId == null ? "" : deviceId, id -> {
            Map<String, Integer> ports = new LinkedHashMap<>();
            ports.put("lightning", 3);
            ports.put("micro_usb", 2);
            ports.put("type_c", 0);
            return ports;
        });
    }

    // ---- borrow ----

    /** InterfaceBean: the station's ports (first one in stock is the default), rules, buttons. */
    Reply typeSelection(JSONObject body, Session session) {
        String deviceId = body.getString("uuid");
        Map<String, Integer> ports = station(deviceId);
        JSONObject bean = new JSONObject();
        bean.put("device_id", deviceId);
        bean.put("device_sn", body.getString("device_sn"));
        bean.put("title", "请选择充电宝接口");
        bean.put("request_time", String.valueOf(System.currentTimeMillis() / 1000));
        bean.put("business_id", "B" + deviceId);
        bean.put("business_name", "网点" + deviceId);
        bean.put("business_type", "1");
        bean.put("business_province", "北京市");
        bean.put("business_city", "北京市");
        bean.put("device_network_type", "4G");
        bean.put("borrowing", session.uid != null && backend.orders.active(session.uid) != null ? 1 : 0);

        JSONObject interfaces = new JSONObject();
        interfaces.put("show_tip", 1);
        JSONArray list = new JSONArray();
        boolean defaultTaken = false;
        for (String type : TYPES) {
            JSONObject port = new JSONObject();
            int count = ports.get(type);
            port.put("type", type);
            port.put("name", TYPE_NAMES.get(type));
            port.put("can_borrow", count > 0 ? 1 : 0);
            port.put("default", count > 0 && !defaultTaken ? 1 : 0);
            defaultTaken |= count > 0;
            list.add(port);
        }
        interfaces.put("list", list);
        bean.put("interfaces", interfaces);

        JSONObject rules = new JSONObject();
        rules.put("title", "计费规则");
        rules.put("sub_title", FREE_TEXT);
        JSONArray rule = new JSONArray();
        rule.add(RATE_TEXT + "，不足30分钟按30分钟计");
        rule.add(CAP_TEXT);
        rules.put("rule", rule);
        bean.put("rules", rules);

        // Up to two buttons: credit rent (by the payment app the phone has) and deposit rent.
        JSONArray buttons = new JSONArray();
        String credit = Boolean.TRUE.equals(body.getBoolean("support_wxv")) ? "wxv"
                : Boolean.TRUE.equals(body.getBoolean("support_zhima")) ? "zhima" : "credit";
        buttons.add(button(credit, "免押金租借"));
        buttons.add(button("deposit", "押金租借"));
        JSONObject debt = session.uid == null ? null : unpaidOrder(session.uid);
        if (debt != null) {
            for (Object b : buttons) {
                ((JSONObject) b).put("dialog", debtDialog(debt));
            }
        }
        bean.put("borrow_button_app", buttons);

        JSONObject returnButton = new JSONObject();
        returnButton.put("text", "替他人归还");
        bean.put("return_button", returnButton);

        JSONObject ad = new JSONObject();
        ad.put("position", "interface");
        ad.put("device_id", deviceId);
        bean.put("ad_param", ad.toJSONString());
        return Reply.ok(bean);
    }

    private static JSONObject button(String type, String text) {
        JSONObject button = new JSONObject();
        button.put("type", type);
        button.put("text", text);
        button.put("text_color", "#FFFFFF");
        button.put("element_name", text);
        return button;
    }

    /** CanBorrowState: in stock or not; an empty port gets the server's dialog. */
    Reply checkBorrowState(JSONObject body) {
        String type = body.getString("interface");
        Integer count = station(body.getString("device_id")).get(type);
        JSONObject state = new JSONObject();
        state.put("type", type);
        state.put("can_borrow", count != null && count > 0 ? 1 : 0);
        if (count == null || count == 0) {
            state.put("dialog", dialog("该接口的充电宝已借完", "请选择其他接口的充电宝", "知道了", ""));
        }
        return Reply.ok(state);
    }

    /** BorrowBattery: opens an order and jumps to the wait page, or takes the branch the type needs. */
    Reply borrow(JSONObject body, Session session) {
        String deviceId = body.getString("device_id");
        String type = body.getString("battery_type");
        String rentType = body.getString("use_borrow_type");
        JSONObject active = backend.orders.active(session.uid);
        if (active != null) {
            return Reply.ok(wrapDialog(dialog("您有一笔租借中的订单", "请先归还充电宝再借", "查看订单",
                    "sharepower://page/borrowing_center?order_id=" + active.getString("order_id"))));
        }
        JSONObject debt = unpaidOrder(session.uid);
        if (debt != null) {
            return Reply.ok(wrapDialog(debtDialog(debt)));
        }
        Map<String, Integer> ports = station(deviceId);
        Integer count = ports.get(type);
        if (count == null || count == 0) {
            return Reply.ok(wrapDialog(dialog("该接口的充电宝已借完", "请选择其他接口的充电宝", "知道了", "")));
        }
        JSONObject reply = new JSONObject();
        if ("deposit".equals(rentType)) {
            // No deposit is held for the user: pay one first.
            reply.put("dialog", dialog("押金租借", "需先缴纳押金" + CENTS_DAILY_CAP * 5 / 100 + "元，归还后可提现", "去缴纳",
                    "sharepower://page/deposit?from=borrow&device_id=" + deviceId + "&battery_type=" + type));
            return Reply.ok(reply);
        }
        if ("zhima".equals(rentType)) {
            reply.put("zhima_rent", "1");
            return Reply.ok(reply);
        }
        if ("wxv".equals(rentType)) {
            JSONObject platform = new JSONObject();
            platform.put("mch_id", "stand-in");
            platform.put("package", "device_id=" + deviceId + "&battery_type=" + type);
            platform.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            platform.put("nonce_str", Long.toHexString(System.nanoTime()));
            platform.put("sign_type", "HMAC-SHA256");
            // The sign here is only the hex of Java's String.hashCode over device id plus battery
            // type. It is not what the HMAC-SHA256 sign_type above stands for, which is a keyed
            // HMAC-SHA256 digest computed over the request's fields.
            platform.put("sign", Integer.toHexString((deviceId + type).hashCode()));
            JSONObject payData = new JSONObject();
            payData.put("action", "preauth");
            payData.put("metadata", deviceId + "|" + type);
            payData.put("platform_response", platform);
            reply.put("pay_data", payData);
            reply.put("raw_req", body.toJSONString());
            return Reply.ok(reply);
        }
        synchronized (this) {
            ports.put(type, count - 1);
        }
        // The slot the battery comes out of: the last one filled for the type.
        int slot = count;
        JSONObject order = backend.orders.open(session.uid, deviceId, String.valueOf(slot), type);
        String transId = transaction(order.getString("order_id"), deviceId);

        JSONObject battery = new JSONObject();
        battery.put("trans_id", transId);
        battery.put("device_id", deviceId);
        battery.put("user_order_id", order.getString("order_id"));
        battery.put("title", "请取走充电宝");
        battery.put("description", "充电宝弹出后请及时取走，订单" + order.getString("order_id"));
        battery.put("timeout", "60");
        battery.put("slot_seq", String.valueOf(slot));
        battery.put("device_type", "Y1534");
        battery.put("help", help("充电宝没有弹出？", "sharepower://page/borrow_return_check?type=borrow&order_id="
                + order.getString("order_id") + "&device_id=" + deviceId));
        battery.put("dialog", dialog("租借超时", "充电宝未能弹出，订单不计费", "知道了", "sharepower://page/home"));
        Reply ok = Reply.ok(battery);
        ok.action = "jump";
        ok.url = "sharepower://page/borrow_wait";
        return ok;
    }

    /** BorrowBattery: where the Alipay credit rent continues (the app opens it). */
    Reply zhimaRent(JSONObject body) {
        JSONObject reply = new JSONObject();
        reply.put("app_redirect_url", "alipays://platformapi/startapp?appId=credit&device_id="
                + body.getString("device_id") + "&battery_type=" + body.getString("battery_type"));
        return Reply.ok(reply);
    }

    /** BorrowResult: keep polling (pull_time) until the station has ejected the battery. */
    Reply confirmBorrow(JSONObject body) {
        JSONObject trans = poll(body.getString("trans_id"));
        if (trans == null) {
            return Reply.ok(wrapDialog(dialog("租借失败", "未找到这次租借", "知道了", "")));
        }
        if (trans.getIntValue("polls") < 2) {
            JSONObject reply = new JSONObject();
            reply.put("pull_time", "1");
            return Reply.ok(reply);
        }
        Reply ok = Reply.ok(new JSONObject());
        ok.action = "jump";
        ok.url = "sharepower://page/borrow_result?order_id=" + trans.getString("order_id");
        return ok;
    }

    /** BorrowResult.show for the order. */
    Reply borrowResult(JSONObject body) {
        JSONObject order = backend.orders.get(body.getString("order_id"));
        if (order == null) {
            return Reply.error(1, "订单不存在");
        }
        JSONObject show = new JSONObject();
        show.put("status", "success");
        show.put("title", "租借成功");
        show.put("description", "已从" + order.getString("port") + "号卡槽借出" + TYPE_NAMES.get(order.getString("battery_type"))
                + "充电宝，订单" + order.getString("order_id"));
        JSONObject rules = new JSONObject();
        rules.put("title", "计费规则");
        JSONArray list = new JSONArray();
        JSONObject info = new JSONObject();
        info.put("title", FREE_TEXT);
        info.put("description", RATE_TEXT + "，" + CAP_TEXT);
        list.add(info);
        rules.put("list", list);
        show.put("rule", rules);
        show.put("questionnaire", "borrow:" + order.getString("order_id"));
        show.put("questionnaire_behavior", "auto");
        JSONObject result = new JSONObject();
        result.put("show", show);
        result.put("help", help("借出遇到问题？", "sharepower://page/check_order?type=borrow&order_id=" + order.getString("order_id")));
        return Reply.ok(result);
    }

    // ---- return ----

    /** ReturnBattery: a return transaction for the station, then the wait page. */
    Reply giveBack(JSONObject body, Session session) {
        String deviceId = body.getString("device_id");
        JSONObject order = backend.orders.active(session.uid);
        if (order == null) {
            // Returning someone else's power bank: the station takes in any borrowed one.
            order = anyBorrowing();
        }
        if (order == null) {
            Reply none = Reply.ok(wrapDialog(dialog("没有需要归还的充电宝", "当前没有租借中的订单", "知道了", "")));
            none.action = "dialog";
            return none;
        }
        // As the init config's rentback_notice_enable says, a return first passes the notice
        // (rentback_home) and the guide video (return_notice); each page asks giveBack again.
        int notices = order.getIntValue("return_notices");
        if (notices < 2) {
            order.put("return_notices", notices + 1);
            Reply notice = Reply.ok(new JSONObject());
            notice.action = "jump";
            notice.url = notices == 0 ? "sharepower://page/rentback_home?device_id=" + deviceId
                    : "sharepower://page/return_notice?device_id=" + deviceId + "&return_guide_gif="
                    + Apis.staticUrl(session, "return.mp4");
            return notice;
        }
        String transId = transaction(order.getString("order_id"), deviceId);
        int free = 0;
        JSONArray slots = new JSONArray();
        for (int count : station(deviceId).values()) {
            free += count;
        }
        slots.add(free + 1);
        JSONObject battery = new JSONObject();
        battery.put("user_order_id", order.getString("order_id"));
        battery.put("description", "请将充电宝插入闪烁卡槽");
        battery.put("tips", "插入后请稍候，系统正在确认");
        battery.put("timeout", "60");
        battery.put("slot_seq", String.valueOf(free + 1));
        battery.put("device_type", "Y1534");
        battery.put("available_slots", slots);
        battery.put("help", help("归还遇到问题？", "sharepower://page/borrow_return_check?type=return&order_id="
                + order.getString("order_id") + "&device_id=" + deviceId));
        Reply ok = Reply.ok(battery);
        ok.action = "jump";
        ok.url = "sharepower://page/return_wait?device_id=" + deviceId + "&trans_id=" + transId;
        return ok;
    }

    /** ReturnResult: keep polling until the station has the battery; then the order is closed. */
    Reply confirmReturn(JSONObject body) {
        JSONObject trans = poll(body.getString("trans_id"));
        if (trans == null) {
            return Reply.ok(wrapDialog(dialog("归还失败", "未找到这次归还", "知道了", "")));
        }
        if (trans.getIntValue("polls") < 2) {
            JSONObject reply = new JSONObject();
            reply.put("pull_time", "1");
            return Reply.ok(reply);
        }
        String orderId = trans.getString("order_id");
        closeOrder(orderId, trans.getString("device_id"));
        Reply ok = Reply.ok(new JSONObject());
        ok.action = "jump";
        ok.url = "sharepower://page/return_result?order_id=" + orderId;
        return ok;
    }

    synchronized void closeOrder(String orderId, String deviceId) {
        JSONObject order = backend.orders.get(orderId);
        if (order == null || !"borrowing".equals(order.getString("status"))) {
            return;
        }
        long end = System.currentTimeMillis() / 1000;
        int cents = price(order.getLongValue("borrow_time"), end);
        backend.orders.close(orderId, end, String.format("%.2f", cents / 100.0));
        order.put("return_device_id", deviceId);
        order.put("paid", cents == 0);
        Map<String, Integer> ports = station(deviceId);
        ports.merge(order.getString("battery_type"), 1, Integer::sum);
    }

    /** Cents for a rental from start to end (seconds): free minutes, then per started half hour, capped per day. */
    static int price(long start, long end) {
        long minutes = Math.max(0, end - start) / 60;
        if (minutes < FREE_MINUTES) {
            return 0;
        }
        long days = minutes / (24 * 60);
        long rest = minutes % (24 * 60);
        long restCents = Math.min(CENTS_DAILY_CAP, (rest + 29) / 30 * CENTS_PER_HALF_HOUR);
        return (int) (days * CENTS_DAILY_CAP + restCents);
    }

    /** The rule of price in words, for the order screens. */
    static String ruleText() {
        return FREE_TEXT + "，" + RATE_TEXT + "，" + CAP_TEXT;
    }

    /** ReturnResult.ReturnMessageShow for the closed order, with the cost and what is still owed. */
    Reply returnResult(JSONObject body) {
        JSONObject order = backend.orders.get(body.getString("order_id"));
        if (order == null) {
            return Reply.error(1, "订单不存在");
        }
        boolean returned = "returned".equals(order.getString("status"));
        long end = returned ? order.getLongValue("return_time") : System.currentTimeMillis() / 1000;
        long minutes = Math.max(0, end - order.getLongValue("borrow_time")) / 60;
        String price = returned ? order.getString("price") : String.format("%.2f", price(order.getLongValue("borrow_time"), end) / 100.0);
        boolean owed = returned && !order.getBooleanValue("paid");

        JSONObject show = new JSONObject();
        show.put("order_id", order.getString("order_id"));
        show.put("title", "归还结果");
        show.put("status", returned ? "success" : "borrowing");
        show.put("status_title", returned ? "归还成功" : "订单租借中");
        show.put("status_description", "本次租借" + minutes + "分钟，费用" + price + "元");
        show.put("highlight_text", price + "元");
        show.put("use_time_text", "租借时长" + minutes + "分钟");
        JSONObject statusInfo = new JSONObject();
        statusInfo.put("text", returned ? "已归还" : "租借中");
        show.put("status_info", statusInfo);

        JSONObject pay = new JSONObject();
        pay.put("title", owed ? "待支付" : "本次费用");
        pay.put("money", "¥" + price);
        pay.put("buried_point_event", owed ? "charge" : "");
        show.put("pay", pay);
        if (owed) {
            show.put("payAction", payAction(order, price));
            // A password-free deduction is tried first; the app asks for its status.
            show.put("withhold_number", order.getString("order_id"));
            show.put("withhold_text", "正在免密扣款…");
        }

        JSONObject module = new JSONObject();
        module.put("title", "费用明细");
        module.put("type", "fee");
        JSONArray items = new JSONArray();
        items.add(item("租借时长", minutes + "分钟"));
        items.add(item("租借网点", order.getString("device_id")));
        items.add(item("归还网点", order.getString("return_device_id")));
        module.put("list", items);
        module.put("total", price);
        JSONArray modules = new JSONArray();
        modules.add(module);
        show.put("module", modules);
        show.put("questionnaire", "return:" + order.getString("order_id"));
        show.put("questionnaire_behavior", "manual");
        show.put("btn_battery_questionnaire", "吐槽这块电池");
        return Reply.ok(show);
    }

    private static JSONObject payAction(JSONObject order, String price) {
        JSONObject payBean = new JSONObject();
        payBean.put("price", price);
        payBean.put("type", "order");
        payBean.put("order_no", order.getString("order_id"));
        JSONObject action = new JSONObject();
        action.put("text", "立即支付" + price + "元");
        action.put("element_name", "立即支付");
        action.put("pay", payBean);
        return action;
    }

    /** PayResultWithoutCodeStatus: the deduction fails (no agreement signed here), the user pays by hand. */
    Reply withholdStatus(JSONObject body) {
        JSONObject order = backend.orders.get(body.getString("order_no"));
        JSONObject status = new JSONObject();
        if (order == null) {
            status.put("status", "fail");
            status.put("message", "订单不存在");
            return Reply.ok(status);
        }
        boolean paid = order.getBooleanValue("paid");
        status.put("status", paid ? "success" : "fail");
        status.put("message", paid ? "扣款成功" : "免密扣款未成功，请手动支付");
        JSONObject pay = new JSONObject();
        pay.put("title", paid ? "已支付" : "待支付");
        pay.put("money", "¥" + order.getString("price"));
        status.put("pay", pay);
        if (!paid) {
            status.put("payAction", payAction(order, order.getString("price")));
        }
        return Reply.ok(status);
    }

    // ---- questionnaire ----

    /** QuestionnaireShow: one two-option question about the power bank, keyed by req. */
    Reply questionnaire(JSONObject body) {
        String req = body.getString("req");
        JSONObject show = new JSONObject();
        JSONObject meta = new JSONObject();
        meta.put("req", req);
        show.put("meta", meta);
        JSONObject tpl = new JSONObject();
        tpl.put("win_title", "这块充电宝好用吗？");
        tpl.put("tip", "您的反馈帮助我们改进");
        tpl.put("tip_color", "999999");
        JSONObject question = new JSONObject();
        question.put("question", "充电宝的使用体验");
        question.put("type", "radio");
        question.put("name", "battery");
        JSONArray options = new JSONArray();
        options.add(option("好用", "good"));
        options.add(option("不好用", "bad"));
        question.put("options", options);
        JSONArray questions = new JSONArray();
        questions.add(question);
        tpl.put("questions", questions);
        tpl.put("submit", "提交");
        show.put("tpl", tpl);
        return Reply.ok(show);
    }

    /** QuestionnaireReport: records the answer under its req. */
    Reply passiveReport(JSONObject body) {
        synchronized (this) {
            questionnaireAnswers.put(body.getString("req"), body.get("result"));
        }
        JSONObject report = new JSONObject();
        report.put("win_title", "感谢您的反馈");
        report.put("tip", "我们会尽快处理");
        return Reply.ok(report);
    }

    // ---- problem checks ----

    /** BorrowReturnCheck: starts checking the station for the order. */
    Reply checkException(JSONObject body) {
        String orderId = body.getString("order_id");
        String type = body.getString("type");
        synchronized (this) {
            checks.put(orderId, 0);
        }
        JSONObject check = new JSONObject();
        check.put("type", type);
        check.put("order_id", orderId);
        check.put("device_id", body.getString("device_id"));
        check.put("counter", "0");
        check.put("timeout", "30");
        check.put("page_title", "异常检测");
        check.put("title", "return".equals(type) ? "正在检测充电宝是否已归还…" : "正在检测充电宝是否已弹出…");
        check.put("time_out_scheme", "sharepower://page/borrow_return_check_result?type=" + type + "&order_id=" + orderId);
        return Reply.ok(check);
    }

    /**
     * BorrowReturnConfirmException: asks the station again (next_time) until it has looked twice,
     * then jumps to what it found: the order's result page, or the failure page.
     */
    Reply confirmException(JSONObject body) {
        String orderId = body.getString("order_id");
        String type = body.getString("type");
        int counter = body.getIntValue("counter") + 1;
        JSONObject confirm = new JSONObject();
        confirm.put("type", type);
        confirm.put("counter", counter);
        if (counter < 2) {
            confirm.put("status", "checking");
            confirm.put("next_time", 1);
            return Reply.ok(confirm);
        }
        JSONObject order = backend.orders.get(orderId);
        Reply reply = Reply.ok(confirm);
        reply.action = "jump";
        if ("return".equals(type) && order != null && "borrowing".equals(order.getString("status"))
                && order.getString("device_id") != null) {
            // The station holds the battery: the return is taken in now.
            closeOrder(orderId, body.getString("device_id"));
            reply.url = "sharepower://page/return_result?order_id=" + orderId;
        } else if ("borrow".equals(type) && order != null) {
            reply.url = "sharepower://page/borrow_result?order_id=" + orderId;
        } else {
            reply.url = "sharepower://page/borrow_return_check_result?type=" + type + "&order_id=" + orderId;
        }
        confirm.put("status", "done");
        return reply;
    }

    /** BorrowReturnExceptionPage: the check found nothing for the order. */
    Reply exceptionPage(JSONObject body) {
        String type = body.getString("type");
        JSONObject page = new JSONObject();
        page.put("page_title", "检测结果");
        page.put("title", "return".equals(type) ? "未检测到归还的充电宝" : "未检测到借出的充电宝");
        JSONObject description = new JSONObject();
        description.put("text", "订单" + body.getString("order_id") + "未找到对应的充电宝，如有疑问请联系客服");
        JSONObject highlight = new JSONObject();
        highlight.put("text", "联系客服");
        highlight.put("scheme", "sharepower://page/customer_service");
        description.put("highlight", highlight);
        page.put("description", description);
        JSONObject button = new JSONObject();
        button.put("text", "我知道了");
        button.put("scheme", "sharepower://page/home");
        page.put("button", button);
        page.put("bottom_text", "客服电话 400-000-0000");
        return Reply.ok(page);
    }

    /** CheckOrder: looks the order up and jumps to the result page with its status. */
    Reply checkOrder(JSONObject body, Session session) {
        JSONObject order = backend.orders.get(body.getString("order_id"));
        String status = order == null || !session.uid.equals(order.getString("uid")) ? "none" : order.getString("status");
        Reply reply = Reply.ok(new JSONObject());
        reply.action = "jump";
        reply.url = "sharepower://page/check_order_result?type=" + body.getString("type") + "&status=" + status;
        return reply;
    }

    /** CheckOrderResult: what the status found means for the user. */
    Reply orderExceptionPage(JSONObject body) {
        String status = body.getString("status");
        JSONObject result = new JSONObject();
        JSONArray description = new JSONArray();
        JSONObject button = new JSONObject();
        if ("borrowing".equals(status)) {
            description.add("订单正在租借中，充电宝已借出");
            description.add("如未取到充电宝，请联系客服");
            button.put("text", "联系客服");
            button.put("scheme", "sharepower://page/customer_service");
        } else if ("returned".equals(status)) {
            description.add("订单已结束，充电宝已归还");
            button.put("text", "查看订单");
            button.put("scheme", "sharepower://page/my_order");
        } else {
            description.add("未查询到您的订单");
            button.put("text", "返回首页");
            button.put("scheme", "sharepower://page/home");
        }
        result.put("description", description);
        result.put("button", button);
        return Reply.ok(result);
    }

    // ---- helpers ----

    synchronized String transaction(String orderId, String deviceId) {
        String transId = "T" + backend.ids.incrementAndGet();
        JSONObject trans = new JSONObject();
        trans.put("order_id", orderId);
        trans.put("device_id", deviceId);
        trans.put("polls", 0);
        transactions.put(transId, trans);
        return transId;
    }

    synchronized JSONObject poll(String transId) {
        JSONObject trans = transactions.get(transId);
        if (trans != null) {
            trans.put("polls", trans.getIntValue("polls") + 1);
        }
        return trans;
    }

    /** A returned order of the user's that still has money owed, or null. */
    JSONObject unpaidOrder(String uid) {
        for (JSONObject order : backend.orders.list(uid)) {
            if ("returned".equals(order.getString("status")) && !order.getBooleanValue("paid")) {
                return order;
            }
        }
        return null;
    }

    JSONObject anyBorrowing() {
        for (String uid : backend.usersByUid.keySet()) {
            JSONObject order = backend.orders.active(uid);
            if (order != null) {
                return order;
            }
        }
        return null;
    }

    /** DialogBean whose one button pays the order's debt (action pay with its Pay). */
    private static JSONObject debtDialog(JSONObject order) {
        JSONObject dialog = dialog("您有未支付的订单", "订单" + order.getString("order_id") + "待支付" + order.getString("price") + "元，支付后可继续租借", "去支付", "");
        JSONObject button = dialog.getJSONArray("button").getJSONObject(0);
        button.put("action", "pay");
        JSONObject pay = new JSONObject();
        pay.put("price", order.getString("price"));
        pay.put("type", "order");
        pay.put("order_no", order.getString("order_id"));
        button.put("pay", pay);
        return dialog;
    }

    static JSONObject dialog(String title, String description, String buttonText, String scheme) {
        JSONObject button = new JSONObject();
        button.put("text", buttonText);
        button.put("scheme", scheme);
        JSONArray buttons = new JSONArray();
        buttons.add(button);
        JSONObject dialog = new JSONObject();
        dialog.put("type", "1");
        dialog.put("title", title);
        dialog.put("description", description);
        dialog.put("button", buttons);
        return dialog;
    }

    private static JSONObject wrapDialog(JSONObject dialog) {
        JSONObject body = new JSONObject();
        body.put("dialog", dialog);
        return body;
    }

    private static JSONObject help(String text, String url) {
        JSONObject help = new JSONObject();
        help.put("text", text);
        help.put("url", url);
        return help;
    }

    private static JSONObject item(String title, String text) {
        JSONObject item = new JSONObject();
        item.put("title", title);
        item.put("text", text);
        return item;
    }

    private static JSONObject option(String label, String value) {
        JSONObject option = new JSONObject();
        option.put("label", label);
        option.put("value", value);
        return option;
    }
}
