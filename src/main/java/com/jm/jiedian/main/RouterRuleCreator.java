/*
 * Builds the route table for a URI-based router: each route URI string is mapped to the activity
 * it opens and the parameter names that activity's rule declares. The router library calls the two
 * RouteCreator methods; createActivityRouteRules fills a new HashMap with one ActivityRouteRule
 * per URI, and createActionRouteRules supplies an empty action table. The class keeps no fields,
 * so every call builds its tables from scratch and nothing is shared between calls or instances.
 */
package com.jm.jiedian.main;

import com.jm.jiedian.activities.ExceptionActivity;
import com.jm.jiedian.activities.StopServiceActivity;
import com.jm.jiedian.activities.WebViewActivity;
import com.jm.jiedian.activities.adpage.AdPageActivity;
import com.jm.jiedian.activities.agreement.AgreementActivity;
import com.jm.jiedian.activities.aroundbattery.AroundBatteryActivity;
import com.jm.jiedian.activities.borrow.BorrowResultActivity;
import com.jm.jiedian.activities.borrow.BorrowWaitActivity;
import com.jm.jiedian.activities.borrow.ChooseInterfacesActivity;
import com.jm.jiedian.activities.business.BusinessDetailActivity;
import com.jm.jiedian.activities.checkorder.BorrowReturnCheckActivity;
import com.jm.jiedian.activities.checkorder.BorrowReturnCheckFailActivity;
import com.jm.jiedian.activities.checkorder.CheckOrderActivity;
import com.jm.jiedian.activities.checkorder.CheckOrderResultActivity;
import com.jm.jiedian.activities.customservice.CustomServiceActivity;
import com.jm.jiedian.activities.event.EventCenterActivity;
import com.jm.jiedian.activities.faultreport.FaultReportActivity;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.recharge.BalanceActivity;
import com.jm.jiedian.activities.recharge.DepositActivity;
import com.jm.jiedian.activities.returnflow.ReturnHomeActivity;
import com.jm.jiedian.activities.returnflow.ReturnNotice2Activity;
import com.jm.jiedian.activities.returnflow.ReturnResultActivity;
import com.jm.jiedian.activities.returnflow.ReturnWaitActivity;
import com.jm.jiedian.activities.splash.SplashActivity;
import com.jm.jiedian.activities.timer.TimerActivity;
import com.jm.jiedian.activities.usercenter.AboutActivity;
import com.jm.jiedian.activities.usercenter.batterysell.BatterySellActivity;
import com.jm.jiedian.activities.usercenter.bind.BindActivity;
import com.jm.jiedian.activities.usercenter.bind.BindSuccActivity;
import com.jm.jiedian.activities.usercenter.coupon.CouponActivity;
import com.jm.jiedian.activities.usercenter.coupon.DiscountCardSaleActivity;
import com.jm.jiedian.activities.usercenter.coupon.ExpiredCouponActivity;
import com.jm.jiedian.activities.usercenter.flow.FlowActivity;
import com.jm.jiedian.activities.usercenter.login.LoginActivity;
import com.jm.jiedian.activities.usercenter.login.VerifyActivity;
import com.jm.jiedian.activities.usercenter.orders.OrderListActivity;
import com.jm.jiedian.activities.usercenter.orders.OrdersDetailActivity;
import com.jm.jiedian.activities.usercenter.orders.orderactive.OrderActiveActivity;
import com.jm.jiedian.activities.usercenter.refund.CardInfoActivity;
import com.jm.jiedian.activities.usercenter.refund.RefundActivity;
import com.jm.jiedian.activities.usercenter.refund.RefundInfoActivity;
import com.jm.jiedian.activities.usercenter.userinfo.EditNameActivity;
import com.jm.jiedian.activities.usercenter.userinfo.PushSetActivity;
import com.jm.jiedian.activities.usercenter.userinfo.UserActivity;
import com.jm.jiedian.activities.usercenter.userinfo.UserCenterActivity;
import com.jm.jiedian.activities.usercenter.wallet.WalletActivity;
import com.jm.jiedian.activities.usercenter.wallet.WithDrawActivity;
import com.jm.jiedian.activities.wifi.WiFiMainActivity;
import com.jm.jiedian.activities.withoutcode.WithoutCodeActivity;
import com.jm.jiedian.activities.withoutcode.WithoutCodeDetailActivity;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.dialog.ServiceCenterDialogActivity;
import com.lzh.nonview.router.module.ActionRouteRule;
import com.lzh.nonview.router.module.ActivityRouteRule;
import com.lzh.nonview.router.module.RouteCreator;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless implementation of the router library's RouteCreator contract; the routes live only in
 * the method bodies below, so adding or changing a route means editing those bodies.
 */
public class RouterRuleCreator implements RouteCreator {

    @Override
    public Map<String, ActivityRouteRule> createActivityRouteRules() {
        // A new map is made on each call, so the caller owns the returned map and changes to it do
        // not reach later calls.
        Map<String, ActivityRouteRule> rules = new HashMap<>();
        //线上路由规则
        //客服中心弹框
        rules.put("sharepower://action/service_center", new ActivityRouteRule(ServiceCenterDialogActivity.class).addParam("sub_page", -1));
        //电池回售页
        rules.put("sharepower://page/battery_sale", new ActivityRouteRule(BatterySellActivity.class).addParam("order_no", -1));
        // Rules built without addParam, as here, declare no parameters.
        rules.put("sharepower://page/discount_sale_list", new ActivityRouteRule(DiscountCardSaleActivity.class));
        // Plain page route with no declared parameters, like the order list route on the next
        // line.
        rules.put("sharepower://page/user_center", new ActivityRouteRule(UserCenterActivity.class));
        rules.put("sharepower://page/my_order", new ActivityRouteRule(OrderListActivity.class));
        // Both this route and the next declare an order_id parameter, but they open different
        // activities.
        rules.put("sharepower://page/order_detail", new ActivityRouteRule(OrdersDetailActivity.class).addParam("order_id", -1));
        // Declares two parameters, from and order_id, both with the same type value -1 used
        // throughout this table.
        rules.put("sharepower://page/borrowing_center", new ActivityRouteRule(OrderActiveActivity.class).addParam("from", -1).addParam("order_id", -1));
        // The login route further down also declares a parameter named label, on a different
        // activity.
        rules.put("sharepower://page/agreement", new ActivityRouteRule(AgreementActivity.class).addParam("label", -1));
        // The device_info key opens ChooseInterfacesActivity, so the key name and the class name
        // do not match.
        rules.put("sharepower://page/device_info", new ActivityRouteRule(ChooseInterfacesActivity.class).addParam("device_id", -1));
        // The customer_service key takes a business_id parameter.
        rules.put("sharepower://page/customer_service", new ActivityRouteRule(CustomServiceActivity.class).addParam("business_id", -1));
        // Declares three parameters: latitude, type and longitude.
        rules.put("sharepower://page/business_list", new ActivityRouteRule(AroundBatteryActivity.class).addParam("latitude", -1).addParam("type", -1).addParam("longitude", -1));
        //充电柜故障、充电器故障、其他故障
        rules.put("sharepower://page/report_fault_cabinet", new ActivityRouteRule(FaultReportActivity.class).addParam("fault_type", -1));
        // The cabinet, charger and other fault keys all open FaultReportActivity with the same
        // single fault_type parameter; in this table only the key string tells the three routes
        // apart.
        rules.put("sharepower://page/report_fault_charger", new ActivityRouteRule(FaultReportActivity.class).addParam("fault_type", -1));
        // Third fault route; it declares exactly the same parameter as the two above it.
        rules.put("sharepower://page/report_fault_other", new ActivityRouteRule(FaultReportActivity.class).addParam("fault_type", -1));
        // Parameterless route to the Wi-Fi main page.
        rules.put("sharepower://page/wifi_main", new ActivityRouteRule(WiFiMainActivity.class));
        //首页
        rules.put("sharepower://page/home", new ActivityRouteRule(HomeActivity.class).addParam("to_schema", -1).addParam("show_left_menu", -1).addParam("page_type", -1).addParam("from_deep_link_url", -1));
        //deeplink 启动页
        rules.put("sharepower://page/splash", new ActivityRouteRule(SplashActivity.class).addParam("from_deep_link_url", -1));
        //业务相关
        //广告页
        rules.put("sharepower://page/adpage", new ActivityRouteRule(AdPageActivity.class));
        //关于页面
        rules.put("sharepower://page/about_me", new ActivityRouteRule(AboutActivity.class));
        //优惠券列表页
        rules.put("sharepower://page/coupon", new ActivityRouteRule(CouponActivity.class).addParam("type", -1));
        //过期的优惠券列表
        rules.put("sharepower://page/coupon_expired", new ActivityRouteRule(ExpiredCouponActivity.class));
        //我的钱包
        rules.put("sharepower://page/my_wallet", new ActivityRouteRule(WalletActivity.class));
        //提现结果
        rules.put("sharepower://page/withdrawal_result", new ActivityRouteRule(WithDrawActivity.class).addParam("online_refund", -1).addParam("offline_refund", -1));
        // Key is userinfo_detail but the target is UserActivity; parameterless.
        rules.put("sharepower://page/userinfo_detail", new ActivityRouteRule(UserActivity.class));
        // This key is camelCase while most keys here are snake_case; keys are compared as exact
        // strings, so links must use this same spelling.
        rules.put("sharepower://page/pushSet", new ActivityRouteRule(PushSetActivity.class));
        //用户名
        rules.put("sharepower://page/nickname_edit", new ActivityRouteRule(EditNameActivity.class));
        //修改手机号
        rules.put("sharepower://page/user_mobile", new ActivityRouteRule(BindActivity.class).addParam("mobile", -1).addParam("tip", -1).addParam("type", -1));
        // Declares three parameters, success_title, is_activity and coupon_text, for the page
        // shown after a mobile number is bound.
        rules.put("sharepower://page/bind_mobile_success", new ActivityRouteRule(BindSuccActivity.class).addParam("success_title", -1).addParam("is_activity", -1).addParam("coupon_text", -1));
        // Declares only amount; the alipay withdrawal route below declares the same single
        // parameter but opens RefundInfoActivity instead.
        rules.put("sharepower://page/withdrawal_to_card", new ActivityRouteRule(CardInfoActivity.class).addParam("amount", -1));
        //提现状态
        rules.put("sharepower://page/withdrawal_status", new ActivityRouteRule(RefundActivity.class).addParam("online_refund", -1).addParam("offline_refund", -1));
        // Same parameter set as the card withdrawal route, with a different target activity.
        rules.put("sharepower://page/withdrawal_to_alipay", new ActivityRouteRule(RefundInfoActivity.class).addParam("amount", -1));
        // The mobile_register key opens VerifyActivity, not LoginActivity, and declares code,
        // login_type and tip.
        rules.put("sharepower://page/mobile_register", new ActivityRouteRule(VerifyActivity.class).addParam("code", -1).addParam("login_type", -1).addParam("tip", -1));
        // Declares extra_type and label.
        rules.put("sharepower://page/login", new ActivityRouteRule(LoginActivity.class).addParam("extra_type", -1).addParam("label", -1));
        // trade_list maps to FlowActivity with no parameters.
        rules.put("sharepower://page/trade_list", new ActivityRouteRule(FlowActivity.class));
        //定时通知
        rules.put("sharepower://page/timer", new ActivityRouteRule(TimerActivity.class));
        // Parameterless, unlike most routes in the order and business flows.
        rules.put("sharepower://page/business_detail", new ActivityRouteRule(BusinessDetailActivity.class));
        //异常页面路由统一
        rules.put("sharepower://page/error_result", new ActivityRouteRule(ExceptionActivity.class).addParam("icon_url", -1).addParam("error_title", -1).addParam("report_error", -1).addParam("error_desc", -1).addParam("type", -1));
        // Same error page under the jiedian scheme. Each scheme gets its own rule object with its
        // own addParam chain, so a parameter added to one of the three error_result rules has to
        // be added to the other two to keep them in step.
        rules.put("jiedian://page/error_result", new ActivityRouteRule(ExceptionActivity.class).addParam("icon_url", -1).addParam("error_title", -1).addParam("report_error", -1).addParam("error_desc", -1).addParam("type", -1));
        // Third scheme variant of error_result, with the same five parameters as the two above.
        rules.put("jiedianzmxy://page/error_result", new ActivityRouteRule(ExceptionActivity.class).addParam("icon_url", -1).addParam("error_title", -1).addParam("report_error", -1).addParam("error_desc", -1).addParam("type", -1));
        //借电还电安检页
        rules.put("sharepower://page/borrow_return_check", new ActivityRouteRule(BorrowReturnCheckActivity.class).addParam("device_id", -1).addParam("type", -1).addParam("order_id", -1));
        //订单检测页
        rules.put("sharepower://page/check_order", new ActivityRouteRule(CheckOrderActivity.class).addParam("text", -1).addParam("type", -1).addParam("order_id", -1));
        //检测结果页
        rules.put("sharepower://page/check_order_result", new ActivityRouteRule(CheckOrderResultActivity.class).addParam("type", -1).addParam("status", -1));
        //借电还电检测失败页
        rules.put("sharepower://page/borrow_return_check_result", new ActivityRouteRule(BorrowReturnCheckFailActivity.class).addParam("type", -1).addParam("order_id", -1));
        //借电还电 归还结果页
        rules.put("sharepower://page/return_result", new ActivityRouteRule(ReturnResultActivity.class).addParam("order_id", -1));
        //借电还电 归还等待页
        rules.put("sharepower://page/return_wait", new ActivityRouteRule(ReturnWaitActivity.class).addParam("device_id", -1).addParam("trans_id", -1));
        //借电还电 筛选页
        rules.put("sharepower://page/rentback_home", new ActivityRouteRule(ReturnHomeActivity.class).addParam("device_id", -1));
        //归还提示页
        rules.put("sharepower://page/return_notice", new ActivityRouteRule(ReturnNotice2Activity.class).addParam("device_id", -1).addParam("return_guide_gif", -1));
        //停服公告页
        rules.put("sharepower://page/stopService", new ActivityRouteRule(StopServiceActivity.class));
        //借电成功页、失败页
        rules.put("sharepower://page/borrow_result", new ActivityRouteRule(BorrowResultActivity.class).addParam("order_id", -1));
        //借电等待页
        rules.put("sharepower://page/borrow_wait", new ActivityRouteRule(BorrowWaitActivity.class));
        // borrow_wait is registered under all three schemes, each with a separate parameterless
        // rule.
        rules.put("jiedian://page/borrow_wait", new ActivityRouteRule(BorrowWaitActivity.class));
        // Third scheme variant; keep it in step with the two borrow_wait rules above if parameters
        // are ever added.
        rules.put("jiedianzmxy://page/borrow_wait", new ActivityRouteRule(BorrowWaitActivity.class));
        // hideStatusBar is the only parameter in this table declared with a type value other than
        // -1; url is declared with -1 like every other parameter.
        rules.put("sharepower://page/web", new ActivityRouteRule(WebViewActivity.class).addParam("hideStatusBar", 6).addParam("url", -1));
        //余额页
        rules.put("sharepower://page/balance", new ActivityRouteRule(BalanceActivity.class));
        // charging opens the same BalanceActivity as balance and neither declares a parameter, so
        // their rules here are identical apart from the key.
        rules.put("sharepower://page/charging", new ActivityRouteRule(BalanceActivity.class));
        // Declares four parameters: alipay_pre_auth, device_id, battery_type and from.
        rules.put("sharepower://page/deposit", new ActivityRouteRule(DepositActivity.class).addParam("alipay_pre_auth", -1).addParam("device_id", -1).addParam("battery_type", -1).addParam("from", -1));
        // Declares type, is_default and status; the withhold_list route below it is parameterless.
        rules.put("sharepower://page/withhold_detail", new ActivityRouteRule(WithoutCodeDetailActivity.class).addParam("type", -1).addParam("is_default", -1).addParam("status", -1));
        //免扫码 列表页
        rules.put("sharepower://page/withhold_list", new ActivityRouteRule(WithoutCodeActivity.class));
        //活动
        rules.put("sharepower://page/activity_center", new ActivityRouteRule(EventCenterActivity.class));
        //扫码页面
        rules.put("sharepower://page/qrcode", new ActivityRouteRule(QrCodeActivity.class).addParam("flag", -1).addParam("action", -1));
        // QR scanning is one of the three pages reachable under every scheme; each variant repeats
        // the flag and action parameters on its own rule.
        rules.put("jiedian://page/qrcode", new ActivityRouteRule(QrCodeActivity.class).addParam("flag", -1).addParam("action", -1));
        // Last scheme variant of qrcode; its parameters must match the two above to behave the
        // same under any scheme.
        rules.put("jiedianzmxy://page/qrcode", new ActivityRouteRule(QrCodeActivity.class).addParam("flag", -1).addParam("action", -1));

        // Returns the filled map; the router reads the rules from it.
        return rules;
    }

    /**
     * No action routes are defined, so this returns an empty map; like the activity table, a new
     * HashMap is made on every call.
     */
    @Override
    public Map<String, ActionRouteRule> createActionRouteRules() {
        //暂无动作路由规则
        Map<String, ActionRouteRule> rules = new HashMap<>();
        // The returned map is empty but mutable, and the caller owns it.
        return rules;
    }

}
