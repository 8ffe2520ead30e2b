/*
 * The backend stand-in's money apis (see Backend): wallet, top-up and deposit, payments, withdrawals,
 * the transaction list and password-free payment. Each user has a balance that paid top-ups raise
 * and withdrawals lower, a deposit, and the list of those movements. A payment order stays unpaid
 * unless the payment service reports it paid: the payment service is not rebuilt, so only a test
 * marks payments paid (confirmPayments) or an agreement signed (signWithhold). Password-free
 * payment (a signed agreement) lets the server charge an order at once.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import backend.Backend.Reply;
import backend.Backend.Session;

/**
 * Registers the wallet, payment, withdrawal and password-free payment handlers on a Backend, and
 * every handler shares the one MoneyApis that register creates for that Backend and that of()
 * looks up in a weak map. Amounts are held as cents in long fields, read from yuan strings by
 * cents() and written back by yuan(). A payment order from getPaymentInfo or AlipayPreauth.freeze
 * waits in payments until the order check sees it paid; apply() then raises the balance or
 * deposit, for those two types only, and only once. A withdrawal first refunds the part paid in
 * online and leaves the rest as an offline refund in the "form" state, which createRefundForm
 * later deducts from the balance. Each money change appends a movement, and flowList returns these
 * newest first.
 */
public final class MoneyApis {

    static final String[] CHANNELS = {"alipay", "wxpay"};
    static final long DEPOSIT_CENTS = 9900;

    private static final Map<Backend, MoneyApis> INSTANCES = new WeakHashMap<>();

    /** One user's money. */
    static final class Account {
        long balance;
        /** The part of the balance paid in through a payment channel, refundable to it online. */
        long refundableOnline;
        long deposit;
        String depositChannel;
        final List<JSONObject> movements = new ArrayList<>();
        final Map<String, Boolean> signed = new HashMap<>();
        String defaultChannel = "alipay";
    }

    /** A payment order created by YPay.getPaymentInfo. */
    static final class Payment {
        String orderId;
        String uid;
        String type;
        String channel;
        long amount;
        boolean paid;
        boolean applied;
    }

    /** A withdrawal: online goes back to the paying channel, offline to the account the user fills in. */
    static final class Refund {
        String refundNo;
        String uid;
        boolean online;
        long amount;
        String applyTime;
        /** "form": waiting for the payee form (offline only); "processing": money on its way. */
        String status;
        JSONObject payee;
    }

    private final Backend backend;
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    final Map<String, Refund> refunds = new LinkedHashMap<>();
    private boolean confirmPayments;
    private int next = 1;

    private MoneyApis(Backend backend) {
        this.backend = backend;
    }

    public static synchronized MoneyApis of(Backend backend) {
        return INSTANCES.get(backend);
    }

    // ---- test hooks ----

    /** From now on the payment service reports every payment the app makes as paid (tests only). */
    public void confirmPayments(boolean paid) {
        synchronized (backend) {
            confirmPayments = paid;
        }
    }

    /** The user signs password-free payment for channel in the channel's app (tests only). */
    public void signWithhold(String uid, String channel) {
        synchronized (backend) {
            account(uid).signed.put(channel, true);
        }
    }

    /** Money credited to the user that no payment channel paid in (compensation): withdrawn offline. */
    public void credit(String uid, String yuan, String title) {
        synchronized (backend) {
            long cents = cents(yuan);
            Account account = account(uid);
            account.balance += cents;
            movement(account, title, cents, "credit", "成功", null);
        }
    }

    public String balance(String uid) {
        synchronized (backend) {
            return yuan(account(uid).balance);
        }
    }

    public String deposit(String uid) {
        synchronized (backend) {
            return yuan(account(uid).deposit);
        }
    }

    // ---- apis ----

    static void register(Backend backend) {
        MoneyApis money = new MoneyApis(backend);
        synchronized (MoneyApis.class) {
            INSTANCES.put(backend, money);
        }

        // The start-up settings also carry the dialogs of the offline withdrawal forms.
        Backend.Handler initConfig = backend.registry.get("AppConfig.getInitConfig");
        backend.register("AppConfig.getInitConfig", false, (header, body, session) -> {
            Reply reply = initConfig.handle(header, body, session);
            if (reply.body instanceof JSONObject) {
                ((JSONObject) reply.body).put("offline_refund", offlineRefund());
            }
            return reply;
        });

        backend.register("Wallet.homeV2", true, (header, body, session) -> Reply.ok(money.walletHome(session.uid)));

        // WithDraw: where the withdrawal goes on. The part paid in online is refunded to its
        // channel at once; the rest waits for the payee form (page/withdrawal_to_alipay).
        backend.register("Wallet.withdrawal", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            if (account.balance <= 0) {
                return toast(Reply.error(1, "暂无可提现的余额"));
            }
            String onlineNo = "";
            String offlineNo = "";
            long online = Math.min(account.refundableOnline, account.balance);
            if (online > 0) {
                Refund refund = money.refund(session.uid, true, online, "processing");
                account.balance -= online;
                account.refundableOnline -= online;
                money.movement(account, "余额提现", -online, "withdrawal", "处理中",
                        "sharepower://page/withdrawal_result?online_refund=" + refund.refundNo);
                onlineNo = refund.refundNo;
            }
            long offline = account.balance;
            if (offline > 0) {
                offlineNo = money.refund(session.uid, false, offline, "form").refundNo;
            }
            JSONObject withDraw = new JSONObject();
            withDraw.put("scheme", "sharepower://page/withdrawal_status?online_refund=" + onlineNo + "&offline_refund=" + offlineNo);
            return Reply.ok(withDraw);
        });

        // RefundStatus: one section per withdrawal named in the request.
        backend.register("Wallet.withdrawStatus", true, (header, body, session) -> {
            Refund online = money.userRefund(session.uid, body.getString("online_refund"));
            Refund offline = money.userRefund(session.uid, body.getString("offline_refund"));
            JSONObject status = new JSONObject();
            status.put("title", "提现申请已提交");
            if (online != null) {
                status.put("online", money.statusSection(online, "查看进度",
                        "sharepower://page/withdrawal_result?online_refund=" + online.refundNo));
            }
            if (offline != null) {
                boolean form = "form".equals(offline.status);
                status.put("offline", money.statusSection(offline, form ? "人工提现" : "查看进度", form
                        ? "sharepower://page/withdrawal_to_alipay?amount=" + encode("¥" + yuan(offline.amount))
                        : "sharepower://page/withdrawal_result?offline_refund=" + offline.refundNo));
            }
            return Reply.ok(status);
        });

        // WithDrawInfo: the withdrawal's amount, number, time and steps.
        backend.register("Wallet.withdrawalPageV2", true, (header, body, session) -> {
            Refund refund = money.userRefund(session.uid, body.getString("online_refund"));
            if (refund == null) {
                refund = money.userRefund(session.uid, body.getString("offline_refund"));
            }
            if (refund == null) {
                return toast(Reply.error(1, "提现记录不存在"));
            }
            return Reply.ok(money.withdrawInfo(refund));
        });

        // WithDraw: the payee form of an offline withdrawal (type 2 Alipay account, 1 bank card).
        backend.register("Wallet.createRefundForm", true, (header, body, session) -> {
            String name = body.getString("name");
            String account = body.getString("account");
            String type = body.getString("type");
            if (isBlank(name) || isBlank(account)) {
                return toast(Reply.error(1, "请填写完整的收款信息"));
            }
            if ("1".equals(type) && (isBlank(body.getString("bank_name")) || isBlank(body.getString("bank_province")))) {
                return toast(Reply.error(1, "请填写开户行信息"));
            }
            Refund refund = money.pendingOffline(session.uid);
            Account user = money.account(session.uid);
            if (refund == null || user.balance < refund.amount) {
                return toast(Reply.error(1, "暂无可提现的余额"));
            }
            refund.payee = body;
            refund.status = "processing";
            user.balance -= refund.amount;
            money.movement(user, "余额提现", -refund.amount, "withdrawal", "处理中",
                    "sharepower://page/withdrawal_result?offline_refund=" + refund.refundNo);
            JSONObject withDraw = new JSONObject();
            withDraw.put("scheme", "sharepower://page/withdrawal_result?offline_refund=" + refund.refundNo);
            return Reply.ok(withDraw);
        });

        // FlowBean: the user's movements, newest first.
        backend.register("Wallet.flowList", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            JSONObject flow = new JSONObject();
            flow.put("page_title", "交易明细");
            JSONArray list = new JSONArray();
            for (int i = account.movements.size() - 1; i >= 0; i--) {
                list.add(account.movements.get(i));
            }
            flow.put("data_list", list);
            return Reply.ok(flow);
        });

        // LocationBean list: provinces with their cities, for the bank card's branch.
        backend.register("Area.getTreeList", false, (header, body, session) -> Reply.ok(areaTree()));

        backend.register("Wallet.rechargeBalancePage", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            JSONObject page = new JSONObject();
            page.put("page_title", "余额充值");
            JSONArray amounts = new JSONArray();
            for (String amount : new String[]{"10", "20", "50", "100", "200", "500"}) {
                JSONObject item = new JSONObject();
                item.put("amount", amount);
                item.put("display_text", amount + "元");
                item.put("is_activated", "1");
                item.put("is_default", "20".equals(amount) ? "1" : "0");
                amounts.add(item);
            }
            page.put("amount_list", amounts);
            page.put("payment_list", money.paymentList(account));
            page.put("buttons", buttons(new String[]{"pay", "立即充值", "立即充值"}));
            page.put("Withhold", withhold());
            return Reply.ok(page);
        });

        // CashInfo: the deposit to pay, and credit or pre-authorisation instead of it.
        backend.register("Wallet.rechargeDepositDetail", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            JSONObject page = new JSONObject();
            page.put("page_title", "押金充值");
            page.put("deposit_title", account.deposit > 0 ? "已缴纳押金" : "押金");
            page.put("deposit_text", "¥" + yuan(DEPOSIT_CENTS));
            page.put("deposit", yuan(DEPOSIT_CENTS));
            page.put("deposit_desc", "归还充电宝后，可在\"个人中心-我的钱包\"中提现");
            page.put("payment_list", money.paymentList(account));
            boolean preAuth = !isBlank(body.getString("alipay_pre_auth"));
            page.put("buttons", buttons(new String[]{"pay", "立即充值", "立即充值"},
                    preAuth ? new String[]{"alipay_pre_auth", "预授权免押", "支付宝预授权，免押金借"}
                            : new String[]{"zhima", "免押金借", "免押金租借（芝麻信用≥600分）"}));
            page.put("Withhold", withhold());
            return Reply.ok(page);
        });

        // PaymentInfo: a new payment order for the request's type and price. With a signed
        // agreement and withhold asked for, the server charges it at once (withhold_pay).
        backend.register("YPay.getPaymentInfo", true, (header, body, session) -> {
            String channel = body.getString("channel");
            String type = body.getString("type");
            long amount = cents(body.getString("price"));
            if (!"alipay".equals(channel) && !"wxpay".equals(channel)) {
                return toast(Reply.error(1, "暂不支持此支付方式"));
            }
            if (amount <= 0) {
                return toast(Reply.error(1, "支付金额不正确"));
            }
            Account account = money.account(session.uid);
            Payment payment = money.payment(session.uid, type, channel, amount);
            JSONObject info = new JSONObject();
            info.put("order_id", payment.orderId);
            info.put("amount", yuan(amount));
            info.put("actualPay", yuan(amount));
            info.put("coupon", "");
            info.put("couponAmount", "0");
            boolean signed = Boolean.TRUE.equals(account.signed.get(channel));
            if (signed && ("1".equals(body.getString("withhold")) || "1".equals(body.getString("withhold_status")))) {
                payment.paid = true;
                info.put("type", "withhold_pay");
            } else {
                info.put("type", "pay");
                if ("alipay".equals(channel)) {
                    info.put("sign", orderString(payment));
                } else {
                    long now = System.currentTimeMillis() / 1000;
                    info.put("appid", "wx0000000000000000");
                    info.put("partnerid", "1900000109");
                    info.put("prepayid", "wx" + payment.orderId);
                    info.put("noncestr", Long.toHexString(now * 31 + payment.orderId.hashCode()));
                    info.put("timestamp", String.valueOf(now));
                    info.put("package", "Sign=WXPay");
                    // The WeChat Pay sign here is only the hex hash code of the order id joined
                    // with the time. WeChat Pay instead signs the sorted parameters with the
                    // merchant key, so only this stub's app side will accept it.
                    info.put("sign", Integer.toHexString((payment.orderId + now).hashCode()).toUpperCase());
                }
            }
            return Reply.ok(info);
        });

        // CheckPayResult: success once the payment service reported the order paid; then the
        // money moves (balance or deposit), once.
        backend.register("YOrder.getOrderPaymentSuccessByOrderNum", true, (header, body, session) -> {
            Payment payment = money.payments.get(body.getString("order_id"));
            if (payment == null || !payment.uid.equals(session.uid)) {
                return toast(Reply.error(1, "订单不存在"));
            }
            if (money.confirmPayments) {
                payment.paid = true;
            }
            JSONObject result = new JSONObject();
            if (payment.paid) {
                money.apply(payment);
                result.put("status", "success");
                JSONObject paid = dialog("deposit".equals(payment.type) ? "押金缴纳成功" : "充值成功",
                        "已支付¥" + yuan(payment.amount), button("知道了", null, null));
                paid.put("type", "2");
                result.put("dialog", paid);
            } else {
                result.put("status", "fail");
                result.put("dialog", dialog("支付未完成", "未收到¥" + yuan(payment.amount) + "的付款",
                        button("取消", null, null), button("重新支付", null, "repay")));
            }
            Reply reply = Reply.ok(result);
            reply.message = payment.paid ? "支付成功" : "支付未完成";
            return reply;
        });

        // BorrowBattery: rent on credit opens the credit service's page (app_redirect_url).
        backend.register("YZhima.rent", true, (header, body, session) -> {
            String deviceId = body.getString("device_id");
            if (isBlank(deviceId)) {
                return toast(Reply.error(1, "请先扫描设备二维码"));
            }
            JSONObject rent = new JSONObject();
            rent.put("zhima_rent", "1");
            rent.put("device_id", deviceId);
            rent.put("user_order_id", "ZM" + money.nextId());
            rent.put("app_redirect_url", "alipays://platformapi/startapp?appId=2021000000000000&page="
                    + encode("pages/rent?device_id=" + deviceId + "&battery_type=" + body.getString("battery_type")));
            return Reply.ok(rent);
        });

        // BorrowBattery: the credit service hands the app back the url it was opened with; the
        // rent is confirmed only when the service reports it (tests only: confirmPayments).
        backend.register("YZhima.appRentCallBack", true, (header, body, session) -> {
            String url = body.getString("url");
            JSONObject rent = new JSONObject();
            rent.put("zhima_rent", "1");
            Reply reply = Reply.ok(rent);
            reply.action = "toast";
            reply.message = money.confirmPayments && url != null && url.contains("status=success")
                    ? "免押金租借已确认" : "免押金租借未完成";
            return reply;
        });

        // BorrowBattery: the order string for an Alipay pre-authorisation of the deposit.
        backend.register("AlipayPreauth.freeze", true, (header, body, session) -> {
            Payment payment = money.payment(session.uid, "pre_auth", "alipay", DEPOSIT_CENTS);
            JSONObject freeze = new JSONObject();
            freeze.put("sign", orderString(payment));
            JSONObject raw = new JSONObject();
            raw.put("out_order_no", payment.orderId);
            raw.put("device_id", body.getString("device_id"));
            raw.put("battery_type", body.getString("battery_type"));
            freeze.put("raw_req", raw.toJSONString());
            freeze.put("device_id", body.getString("device_id"));
            return Reply.ok(freeze);
        });

        // BorrowBattery: what Alipay answered the pre-authorisation; frozen only on 9000.
        backend.register("AlipayPreauth.callback", true, (header, body, session) -> {
            JSONObject raw = parse(body.getString("raw_req"));
            Payment payment = money.payments.get(raw.getString("out_order_no"));
            JSONObject response = parse(body.getString("alipay_response"));
            boolean frozen = payment != null && "9000".equals(response.getString("resultStatus"));
            if (frozen) {
                payment.paid = true;
            }
            JSONObject result = new JSONObject();
            result.put("device_id", raw.getString("device_id"));
            Reply reply = Reply.ok(result);
            reply.action = "toast";
            reply.message = frozen ? "预授权成功，可免押金借用" : "预授权未完成";
            return reply;
        });

        // WithoutCodeBean: both channels with their agreement state (status 1 signed).
        backend.register("Wallet.withholdList", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            JSONObject page = new JSONObject();
            page.put("page_title", "免密支付");
            page.put("desc", "开通后，借用结束时自动从所选方式扣款");
            JSONArray list = new JSONArray();
            for (String channel : CHANNELS) {
                boolean signed = Boolean.TRUE.equals(account.signed.get(channel));
                boolean isDefault = signed && channel.equals(account.defaultChannel);
                JSONObject item = new JSONObject();
                item.put("type", channel);
                item.put("status", signed ? "1" : "0");
                item.put("is_default", isDefault ? "1" : "0");
                item.put("scheme", "sharepower://page/withhold_detail?type=" + channel
                        + "&is_default=" + (isDefault ? "1" : "0") + "&status=" + (signed ? "1" : "0"));
                list.add(item);
            }
            page.put("withhold_list", list);
            return Reply.ok(page);
        });

        // BorrowBattery: what the channel's app needs to sign the agreement.
        backend.register("YWithhold.getAgreementSign", true, (header, body, session) -> {
            String channel = body.getString("channel");
            JSONObject sign = new JSONObject();
            String no = "AG" + money.nextId();
            if ("alipay".equals(channel)) {
                // This agreement string carries no sign field, unlike Alipay's signed requests, so
                // only a flow that never checks the signature can use it.
                sign.put("sign", "app_id=2021000000000000&method=alipay.user.agreement.page.sign&external_agreement_no="
                        + no + "&external_logon_id=" + session.uid);
            } else {
                sign.put("app_redirect_url", "https://pay.weixin.qq.com/papay/entrustweb?contract_code=" + no);
            }
            return Reply.ok(sign);
        });

        backend.register("YWithhold.getCancelSign", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            account.signed.remove(body.getString("channel"));
            return Reply.ok(new JSONObject());
        });

        // CheckPayResult: success when the agreement is in the state asked for (type sign/unsign).
        backend.register("YWithhold.getUserSignStatus", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            boolean signed = Boolean.TRUE.equals(account.signed.get(body.getString("channel")));
            boolean wanted = "sign".equals(body.getString("type"));
            JSONObject status = new JSONObject();
            status.put("status", signed == wanted ? "success" : "fail");
            Reply reply = Reply.ok(status);
            reply.message = wanted ? (signed ? "签约成功" : "未完成签约") : (signed ? "解约未完成" : "解约成功");
            return reply;
        });

        backend.register("YWithhold.setDefaultPayMethod", true, (header, body, session) -> {
            Account account = money.account(session.uid);
            String channel = body.getString("channel");
            if (!Boolean.TRUE.equals(account.signed.get(channel))) {
                return toast(Reply.error(1, "请先开通免密支付"));
            }
            account.defaultChannel = channel;
            return Reply.ok(new JSONObject());
        });
    }

    // ---- state ----

    synchronized Account account(String uid) {
        Account account = accounts.get(uid);
        if (account == null) {
            account = new Account();
            accounts.put(uid, account);
        }
        return account;
    }

    synchronized int nextId() {
        return next++;
    }

    Payment payment(String uid, String type, String channel, long amount) {
        Payment payment = new Payment();
        payment.orderId = String.format("PAY%08d", nextId());
        payment.uid = uid;
        payment.type = type;
        payment.channel = channel;
        payment.amount = amount;
        payments.put(payment.orderId, payment);
        return payment;
    }

    /** A paid order moves the money, once. */
    void apply(Payment payment) {
        if (payment.applied) {
            return;
        }
        payment.applied = true;
        Account account = account(payment.uid);
        if ("deposit".equals(payment.type)) {
            account.deposit += payment.amount;
            account.depositChannel = payment.channel;
            movement(account, "押金缴纳", payment.amount, "deposit", "成功", null);
        } else if ("balance".equals(payment.type)) {
            account.balance += payment.amount;
            account.refundableOnline += payment.amount;
            movement(account, "余额充值", payment.amount, "recharge", "成功", null);
        }
    }

    Refund refund(String uid, boolean online, long amount, String status) {
        Refund refund = new Refund();
        refund.refundNo = String.format("%s%08d", online ? "RF" : "RO", nextId());
        refund.uid = uid;
        refund.online = online;
        refund.amount = amount;
        refund.status = status;
        refund.applyTime = now();
        refunds.put(refund.refundNo, refund);
        return refund;
    }

    Refund userRefund(String uid, String refundNo) {
        Refund refund = isBlank(refundNo) ? null : refunds.get(refundNo);
        return refund != null && refund.uid.equals(uid) ? refund : null;
    }

    /** The user's latest offline withdrawal still waiting for its payee form. */
    Refund pendingOffline(String uid) {
        Refund found = null;
        for (Refund refund : refunds.values()) {
            if (refund.uid.equals(uid) && !refund.online && "form".equals(refund.status)) {
                found = refund;
            }
        }
        return found;
    }

    void movement(Account account, String title, long cents, String type, String status, String scheme) {
        JSONObject item = new JSONObject(true);
        item.put("title", title);
        item.put("transaction_amount", (cents >= 0 ? "+" : "-") + yuan(Math.abs(cents)));
        item.put("transaction_color", cents >= 0 ? "#19CD82" : "#333333");
        item.put("transaction_no", String.format("TX%08d", nextId()));
        item.put("transaction_no_text", "交易单号：");
        item.put("status_text", status);
        item.put("transaction_time", now());
        item.put("transaction_type", type);
        item.put("scheme", scheme);
        account.movements.add(item);
    }

    // ---- replies ----

    JSONObject walletHome(String uid) {
        Account account = account(uid);
        JSONObject wallet = new JSONObject();
        wallet.put("page_title", "我的钱包");
        wallet.put("top_button", link("交易明细", "sharepower://page/trade_list"));

        JSONObject balance = new JSONObject();
        balance.put("text", "余额");
        balance.put("desc_text", "¥" + yuan(account.balance));
        JSONObject recharge = new JSONObject();
        recharge.put("text", "充值");
        recharge.put("scheme", "sharepower://page/balance");
        balance.put("button", recharge);
        wallet.put("balance_area", balance);

        JSONObject deposit = new JSONObject();
        deposit.put("text", "押金");
        if (account.deposit > 0) {
            deposit.put("desc_text", "¥" + yuan(account.deposit));
        } else {
            deposit.put("desc_text", "未缴纳");
            deposit.put("button", link("缴纳押金", "sharepower://page/deposit"));
        }
        wallet.put("deposit_area", deposit);

        wallet.put("bottom_text", link("免密支付管理", "sharepower://page/withhold_list"));

        JSONObject bottom = new JSONObject();
        bottom.put("text", "提现");
        if (account.balance > 0) {
            bottom.put("dialog", dialog("确认提现", "可提现余额¥" + yuan(account.balance) + "，预计1-5个工作日到账",
                    button("取消", null, null), button("确认提现", null, "withdrawal")));
        }
        wallet.put("bottom_button", bottom);
        return wallet;
    }

    /** InitConfig.OfflineRefundInfo: the confirm dialog (submit) and the choice of payee type. */
    static JSONObject offlineRefund() {
        JSONObject info = new JSONObject();
        info.put("refund_duration_tip", "预计3-7个工作日到账");
        info.put("confirm_remark", "请确认收款信息无误");
        JSONObject confirm = dialog("确认收款信息", "提交后将打款至您填写的账户，请确认信息无误",
                button("返回修改", null, null), button("确认提交", null, null));
        confirm.getJSONArray("button").getJSONObject(1).put("action", "submit");
        info.put("confirm_dialog", confirm);
        info.put("select_type_dialog", dialog("选择收款方式", "没有支付宝账号时，可提现到银行卡",
                button("取消", null, null), button("填写银行卡", "sharepower://page/withdrawal_to_card", null)));
        return info;
    }

    JSONObject statusSection(Refund refund, String buttonText, String scheme) {
        JSONObject section = new JSONObject();
        section.put("amount", "¥" + yuan(refund.amount));
        JSONObject status = new JSONObject();
        boolean form = "form".equals(refund.status);
        status.put("text", form ? "待填写收款信息" : "处理中");
        status.put("bg_color", form ? "#F5A623" : "#19CD82");
        section.put("status", status);
        section.put("sub_title", refund.online ? "原路退回至支付账户" : "需填写收款账户，人工打款");
        section.put("button", link(buttonText, scheme));
        return section;
    }

    JSONObject withdrawInfo(Refund refund) {
        JSONObject info = new JSONObject();
        info.put("page_title", "提现");
        info.put("up_black_text", "提现金额");
        info.put("up_gray_text", refund.online ? "预计1-5个工作日原路到账" : "预计3-7个工作日到账");
        info.put("deposit_text", "¥" + yuan(refund.amount));
        JSONObject withdrawal = new JSONObject();
        withdrawal.put("text", "提现单号：");
        withdrawal.put("refund_no", refund.refundNo);
        withdrawal.put("apply_time", refund.applyTime);
        info.put("withdrawal_info", withdrawal);
        info.put("right_top_tag", link("帮助", "sharepower://page/customer_service"));
        JSONArray steps = new JSONArray();
        steps.add(step("1", "提交成功", "提现申请已提交", true));
        steps.add(step("2", "处理中", "请耐心等待", true));
        steps.add(step("3", "提现成功", refund.online ? "原路退回至支付账户" : "打款至您填写的收款账户", false));
        info.put("step_list", steps);
        return info;
    }

    JSONArray paymentList(Account account) {
        JSONArray list = new JSONArray();
        for (String channel : CHANNELS) {
            JSONObject pay = new JSONObject();
            pay.put("payment_channel", channel);
            pay.put("text", "alipay".equals(channel) ? "支付宝" : "微信支付");
            pay.put("is_default", "alipay".equals(channel) ? "1" : "0");
            pay.put("withhold_status", Boolean.TRUE.equals(account.signed.get(channel)) ? "1" : "0");
            list.add(pay);
        }
        return list;
    }

    static JSONObject withhold() {
        JSONObject withhold = new JSONObject();
        withhold.put("title", "同时开通免密支付");
        withhold.put("desc", "开通后借用结束自动扣款，无需再次确认");
        withhold.put("is_default_open", "0");
        return withhold;
    }

    static JSONArray buttons(String[]... specs) {
        JSONArray list = new JSONArray();
        for (String[] spec : specs) {
            JSONObject button = new JSONObject();
            button.put("action_type", spec[0]);
            button.put("text", spec[1]);
            button.put("long_text", spec[2]);
            list.add(button);
        }
        return list;
    }

    static JSONObject step(String no, String title, String desc, boolean done) {
        JSONObject step = new JSONObject();
        step.put("step_no", no);
        step.put("title", title);
        step.put("desc", desc);
        step.put("is_completed", done ? "1" : "0");
        return step;
    }

    static JSONObject link(String text, String scheme) {
        JSONObject link = new JSONObject();
        link.put("text", text);
        link.put("scheme", scheme);
        return link;
    }

    static JSONObject button(String text, String scheme, String actionType) {
        JSONObject button = link(text, scheme);
        button.put("action_type", actionType);
        return button;
    }

    static JSONObject dialog(String title, String description, JSONObject... buttons) {
        JSONObject dialog = new JSONObject();
        dialog.put("type", "1");
        dialog.put("title", title);
        dialog.put("description", description);
        JSONArray list = new JSONArray();
        for (JSONObject button : buttons) {
            list.add(button);
        }
        dialog.put("button", list);
        return dialog;
    }

    /** An Alipay app-pay order string for the payment (what the app hands to the pay SDK). */
    static String orderString(Payment payment) {
        JSONObject biz = new JSONObject(true);
        biz.put("out_trade_no", payment.orderId);
        biz.put("total_amount", yuan(payment.amount));
        biz.put("subject", "deposit".equals(payment.type) ? "押金" : "pre_auth".equals(payment.type) ? "押金预授权" : "余额充值");
        biz.put("product_code", "QUICK_MSECURITY_PAY");
        String method = "pre_auth".equals(payment.type) ? "alipay.fund.auth.order.app.freeze" : "alipay.trade.app.pay";
        // The sign value is the hex hash code of the biz_content JSON, even though sign_type says
        // RSA2. Alipay requires an RSA2 signature over the sorted parameters, made with the
        // merchant's private key, so the real pay SDK would reject this string.
        return "app_id=2021000000000000&biz_content=" + encode(biz.toJSONString()) + "&charset=utf-8&method=" + method
                + "&sign_type=RSA2&timestamp=" + encode(now()) + "&version=1.0&sign="
                + Integer.toHexString(biz.toJSONString().hashCode());
    }

    static JSONArray areaTree() {
        String[][] tree = {
                {"北京市", "北京市"},
                {"上海市", "上海市"},
                {"广东省", "广州市", "深圳市", "珠海市", "佛山市"},
                {"浙江省", "杭州市", "宁波市", "温州市"},
                {"江苏省", "南京市", "苏州市", "无锡市"},
                {"四川省", "成都市", "绵阳市"},
        };
        JSONArray provinces = new JSONArray();
        int code = 110000;
        for (String[] row : tree) {
            JSONObject province = new JSONObject();
            province.put("name", row[0]);
            province.put("code", String.valueOf(code));
            JSONArray cities = new JSONArray();
            for (int i = 1; i < row.length; i++) {
                JSONObject city = new JSONObject();
                city.put("name", row[i]);
                city.put("code", String.valueOf(code + i * 100));
                cities.add(city);
            }
            province.put("children", cities);
            provinces.add(province);
            code += 10000;
        }
        return provinces;
    }

    // ---- helpers ----

    static long cents(String yuan) {
        if (isBlank(yuan)) {
            return 0;
        }
        try {
            return new BigDecimal(yuan.replace("¥", "").replace("￥", "").trim()).movePointRight(2).longValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String yuan(long cents) {
        return BigDecimal.valueOf(cents).movePointLeft(2).setScale(2).toPlainString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static JSONObject parse(String json) {
        try {
            JSONObject object = JSON.parseObject(json);
            return object == null ? new JSONObject() : object;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static Reply toast(Reply reply) {
        reply.action = "toast";
        return reply;
    }
}
