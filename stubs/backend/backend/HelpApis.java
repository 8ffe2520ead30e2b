/*
 * The backend stand-in's help apis (see Backend): the customer service page with its questions
 * and answers, agreements, fault reports (sub types, pictures, the report) with the scan that
 * locates a cabinet, and the entries of the service centre in the home notices. State in memory:
 * the marks users give answers, uploaded pictures, the reports sent.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Reply;
import backend.Backend.Session;

public final class HelpApis {

    /** The questions of the customer service page: message id to question and answer (html). */
    static final Map<Integer, String[]> QUESTIONS = new LinkedHashMap<>();
    /** The agreements by label: title, then the section's title and lines. */
    static final Map<String, String[]> AGREEMENTS = new HashMap<>();
    /** The power bank faults a report may name: code to text. */
    static final Map<Integer, String> CHARGER_FAULTS = new LinkedHashMap<>();

    static {
        QUESTIONS.put(101, new String[]{"充电宝无法充电怎么办？",
                "请确认接口已插紧；仍无法充电请<a href=\"sharepower://page/report_fault_charger?fault_type=charger\">报告充电宝故障</a>。"});
        QUESTIONS.put(102, new String[]{"归还后订单仍在计费怎么办？",
                "归还后订单会在一分钟内结束；超时未结束请联系客服，我们将按归还时间计费。"});
        QUESTIONS.put(103, new String[]{"如何收费？", "前5分钟免费，之后每30分钟1元，每日封顶20元。"});

        AGREEMENTS.put("user_service", new String[]{"用户服务协议", "一、服务内容",
                "用户通过本应用扫码租借充电宝。", "", "租借期间请妥善保管充电宝。"});
        AGREEMENTS.put("battery_sale", new String[]{"充电宝购买协议", "一、购买说明",
                "购买后充电宝归用户所有，订单结束。", "", "已购买的充电宝不支持退还。"});

        CHARGER_FAULTS.put(1, "无法充电");
        CHARGER_FAULTS.put(2, "外观破损");
        CHARGER_FAULTS.put(3, "接口松动");
    }

    /** A fault report as the app sent it. */
    public static final class Report {
        public final String id;
        public final String uid;
        public final String faultType;
        public final String desc;
        public final String req;
        public final List<Integer> codes;
        public final List<String> pictures;

        Report(String id, String uid, String faultType, String desc, String req, List<Integer> codes, List<String> pictures) {
            this.id = id;
            this.uid = uid;
            this.faultType = faultType;
            this.desc = desc;
            this.req = req;
            this.codes = codes;
            this.pictures = pictures;
        }
    }

    /** The reports received, oldest first. */
    public static final List<Report> reports = new ArrayList<>();
    /** The marks given to answers: message id to "1" (useful) or "0". */
    public static final Map<String, String> answerMarks = new HashMap<>();
    /** Uploaded pictures by md5. */
    static final Map<String, byte[]> pictures = new HashMap<>();

    private HelpApis() {
    }

    static void register(Backend backend) {
        backend.register("CustomerService.home", false, (header, body, session) -> home(body, session));
        backend.register("CustomerService.getMessage", false, (header, body, session) -> message(body));
        backend.register("CustomerService.markAnswerUseful", false, (header, body, session) -> markUseful(body));
        backend.register("Partner.agreement", false, (header, body, session) -> agreement(body));
        backend.register("FaultReport.GetFaultSubTypes", false, (header, body, session) -> subTypes(body, session));
        backend.register("FaultReport.PicUpload", false, (header, body, session) -> upload(body, session));
        backend.register("FaultReport.ActiveFaultReport", true, (header, body, session) -> report(body, session));

        // A scan that locates a cabinet for a report gets the station's name; other scans go to
        // the handler registered before this one.
        Backend.Handler scan = backend.registry.get("YQRCode.getQRCodeInfo");
        backend.register("YQRCode.getQRCodeInfo", true, (header, body, session) -> {
            String deviceId = ScanApis.deviceId(body.getString("url"));
            if (!"locate-cabinet".equals(body.getString("action")) || deviceId == null) {
                return scan.handle(header, body, session);
            }
            JSONObject info = new JSONObject();
            info.put("req", body.getString("url"));
            info.put("device_id", deviceId);
            info.put("business_name", "网点" + deviceId);
            return Reply.ok(info);
        });

        // The home notices' first control is the service centre: it gets its entries here.
        Backend.Handler notices = backend.registry.get("YActivity.appIndexNotice");
        backend.register("YActivity.appIndexNotice", false, (header, body, session) -> {
            Reply reply = notices.handle(header, body, session);
            JSONArray controls = ((JSONObject) reply.body).getJSONArray("controls");
            if (controls != null && !controls.isEmpty()) {
                serviceCentre(controls.getJSONObject(0), session);
            }
            return reply;
        });
    }

    // ---- the service centre ----

    static void serviceCentre(JSONObject control, Session session) {
        JSONObject report = entry("故障申报", null, "fault", session);
        report.put("items", faultEntries(session));
        report.put("btn", cancel());

        JSONArray items = new JSONArray();
        items.add(report);
        items.add(entry("在线客服", "sharepower://page/customer_service", "service", session));
        items.add(entry("常见问题", Apis.staticUrl(session, "faq.html"), "faq", session));
        control.put("items", items);
        control.put("btn", cancel());
    }

    /** The three fault report pages. */
    private static JSONArray faultEntries(Session session) {
        JSONArray faults = new JSONArray();
        faults.add(entry("充电柜故障", "sharepower://page/report_fault_cabinet?fault_type=cabinet", "cabinet", session));
        faults.add(entry("充电宝故障", "sharepower://page/report_fault_charger?fault_type=charger", "charger", session));
        faults.add(entry("其他问题", "sharepower://page/report_fault_other?fault_type=other", "other", session));
        return faults;
    }

    private static JSONObject entry(String title, String scheme, String icon, Session session) {
        JSONObject entry = new JSONObject();
        entry.put("title", title);
        entry.put("scheme", scheme);
        entry.put("img_url", Apis.staticUrl(session, icon + ".png"));
        return entry;
    }

    private static JSONObject cancel() {
        JSONObject button = new JSONObject();
        button.put("text", "取消");
        return button;
    }

    // ---- customer service ----

    /** CustomServiceEntity: the questions, the bars and the hotline button; a station's id names it. */
    static Reply home(JSONObject body, Session session) {
        String businessId = body.getString("business_id");
        JSONObject page = new JSONObject();
        page.put("pageTitle", businessId == null ? "客服中心" : "网点" + businessId + "的客服中心");

        JSONObject button = new JSONObject();
        button.put("text", "联系客服");
        button.put("scheme", "sharepower://action/tel?phone=400-000-0000");
        page.put("customerButton", button);

        JSONArray top = new JSONArray();
        top.add(bar("故障申报", "sharepower://action/service_center?sub_page=fault_report", "fault", session));
        JSONObject returned = bar("归还问题", null, "return", session);
        JSONObject api = new JSONObject();
        api.put("api", "CustomerService.getMessage");
        api.put("service", "UserCenter");
        JSONObject params = new JSONObject();
        params.put("messageId", "102");
        api.put("params", params);
        returned.put("api", api);
        top.add(returned);
        top.add(bar("用户协议", "sharepower://page/agreement?label=user_service", "agreement", session));
        page.put("topBar", top);

        JSONArray bottom = new JSONArray();
        JSONObject faults = new JSONObject();
        faults.put("text", "故障报修");
        faults.put("items", faultEntries(session));
        bottom.add(faults);
        JSONObject faq = new JSONObject();
        faq.put("text", "常见问题");
        faq.put("appScheme", Apis.staticUrl(session, "faq.html"));
        bottom.add(faq);
        page.put("bottomBar", bottom);

        JSONArray messages = new JSONArray();
        JSONObject desc = new JSONObject();
        desc.put("type", "text");
        desc.put("messageId", "100");
        JSONObject descInfo = new JSONObject();
        descInfo.put("title", "您好，请问遇到了什么问题？");
        desc.put("info", descInfo);
        messages.add(desc);
        JSONObject list = new JSONObject();
        list.put("type", "list");
        list.put("messageId", "200");
        JSONObject listInfo = new JSONObject();
        listInfo.put("title", "猜你想问");
        JSONArray questions = new JSONArray();
        for (Map.Entry<Integer, String[]> q : QUESTIONS.entrySet()) {
            JSONObject question = new JSONObject();
            question.put("messageId", q.getKey());
            question.put("text", q.getValue()[0]);
            questions.add(question);
        }
        listInfo.put("list", questions);
        list.put("info", listInfo);
        messages.add(list);
        page.put("messageList", messages);
        return Reply.ok(page);
    }

    private static JSONObject bar(String text, String scheme, String icon, Session session) {
        JSONObject bar = new JSONObject();
        bar.put("text", text);
        bar.put("scheme", scheme);
        bar.put("icon", Apis.staticUrl(session, icon + ".png"));
        return bar;
    }

    /** CustomServiceEntity.Response: the answer to the question message_id names. */
    static Reply message(JSONObject body) {
        Integer id = parseId(body.getString("message_id"));
        String[] question = id == null ? null : QUESTIONS.get(id);
        if (question == null) {
            return Apis.toast(Reply.error(1, "问题不存在"));
        }
        JSONObject info = new JSONObject();
        info.put("messageId", id);
        info.put("text", question[1]);
        JSONObject answer = new JSONObject();
        answer.put("messageId", String.valueOf(id));
        answer.put("type", "text");
        answer.put("info", info);
        JSONArray list = new JSONArray();
        list.add(answer);
        JSONObject response = new JSONObject();
        response.put("messageList", list);
        return Reply.ok(response);
    }

    /** Records is_useful ("1" or "0") for the answer to message_id. */
    static synchronized Reply markUseful(JSONObject body) {
        Integer id = parseId(body.getString("message_id"));
        String useful = body.getString("is_useful");
        if (id == null || !QUESTIONS.containsKey(id)) {
            return Apis.toast(Reply.error(1, "问题不存在"));
        }
        if (!"1".equals(useful) && !"0".equals(useful)) {
            return Apis.toast(Reply.error(1, "参数错误"));
        }
        answerMarks.put(String.valueOf(id), useful);
        return Reply.ok(new JSONObject());
    }

    private static Integer parseId(String id) {
        try {
            return id == null ? null : Integer.valueOf(id);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- agreements ----

    /** AgreementEntity: the agreement the label names. */
    static Reply agreement(JSONObject body) {
        String[] agreement = AGREEMENTS.get(body.getString("label"));
        if (agreement == null) {
            return Apis.toast(Reply.error(1, "协议不存在"));
        }
        JSONObject section = new JSONObject();
        section.put("title", agreement[1]);
        JSONArray details = new JSONArray();
        for (int i = 2; i < agreement.length; i++) {
            details.add(agreement[i]);
        }
        section.put("details", details);
        JSONArray content = new JSONArray();
        content.add(section);
        JSONObject entity = new JSONObject();
        entity.put("pageTitle", agreement[0]);
        entity.put("content", content);
        return Reply.ok(entity);
    }

    // ---- fault reports ----

    /** FaultSubType: the power bank faults for fault_type charger, none for other types. */
    static Reply subTypes(JSONObject body, Session session) {
        JSONArray list = new JSONArray();
        if ("charger".equals(body.getString("fault_type"))) {
            for (Map.Entry<Integer, String> fault : CHARGER_FAULTS.entrySet()) {
                JSONObject subType = new JSONObject();
                subType.put("code", fault.getKey());
                subType.put("text", fault.getValue());
                subType.put("selected_icon", Apis.staticUrl(session, "fault" + fault.getKey() + "_on.png"));
                subType.put("unselected_icon", Apis.staticUrl(session, "fault" + fault.getKey() + ".png"));
                list.add(subType);
            }
        }
        JSONObject types = new JSONObject();
        types.put("sub_types", list);
        return Reply.ok(types);
    }

    /** UploadPicBean: keeps the data uri's picture; its md5 names it. */
    static synchronized Reply upload(JSONObject body, Session session) {
        String data = body.getString("base64_string");
        int comma = data == null ? -1 : data.indexOf(";base64,");
        byte[] bytes;
        try {
            bytes = comma < 0 ? null : Base64.getDecoder().decode(data.substring(comma + ";base64,".length()));
        } catch (IllegalArgumentException e) {
            bytes = null;
        }
        if (bytes == null || bytes.length == 0) {
            return Apis.toast(Reply.error(1, "图片格式错误"));
        }
        String md5 = md5(bytes);
        pictures.put(md5, bytes);
        JSONObject pic = new JSONObject();
        pic.put("md5", md5);
        pic.put("url", Apis.staticUrl(session, "report/" + md5 + ".jpg"));
        JSONObject bean = new JSONObject();
        bean.put("pic_info", pic);
        return Reply.ok(bean);
    }

    /**
     * ActiveReportFaultBean: the report needs a description; a cabinet report the scanned station
     * (req), a power bank report known fault codes; pictures must have been uploaded. The reply
     * opens the report's page.
     */
    static synchronized Reply report(JSONObject body, Session session) {
        String faultType = body.getString("fault_type");
        String desc = body.getString("desc");
        if (desc == null || desc.trim().isEmpty()) {
            return Apis.toast(Reply.error(1, "请填写问题描述"));
        }
        String req = body.getString("req");
        if ("cabinet".equals(faultType) && ScanApis.deviceId(req) == null) {
            return Apis.toast(Reply.error(1, "请先扫描机柜二维码"));
        }
        List<Integer> codes = new ArrayList<>();
        JSONArray codeList = body.getJSONArray("code");
        if (codeList != null) {
            for (int i = 0; i < codeList.size(); i++) {
                codes.add(codeList.getInteger(i));
            }
        }
        if ("charger".equals(faultType) && (codes.isEmpty() || !CHARGER_FAULTS.keySet().containsAll(codes))) {
            return Apis.toast(Reply.error(1, "请选择故障类型"));
        }
        List<String> pics = new ArrayList<>();
        JSONArray picInfo = body.getJSONArray("pic_info");
        if (picInfo != null) {
            for (int i = 0; i < picInfo.size(); i++) {
                String md5 = picInfo.getJSONObject(i).getString("md5");
                if (!pictures.containsKey(md5)) {
                    return Apis.toast(Reply.error(1, "图片未上传"));
                }
                pics.add(md5);
            }
        }
        String id = String.format("FR%05d", reports.size() + 1);
        reports.add(new Report(id, session.uid, faultType, desc, req, codes, pics));
        JSONObject result = new JSONObject();
        result.put("action", "jump");
        result.put("scheme", Apis.staticUrl(session, "fault_report.html") + "?report_id=" + id);
        return Reply.ok(result);
    }

    static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
