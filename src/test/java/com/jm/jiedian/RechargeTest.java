package com.jm.jiedian;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.jm.jiedian.activities.recharge.BalanceActivity;
import com.jm.jiedian.activities.recharge.DepositActivity;
import com.selrelor.baselib.dialog.PayDialog;
import com.selrelor.baselib.entity.PayInfo;
import com.selrelor.baselib.router.RouteBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.Backend;

import static com.jm.jiedian.MoneyFlow.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Top-up, deposit, the pay dialogs and the rent callback; the payment stand-ins answer unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    MoneyFlow flow;

    @Before
    public void logIn() {
        // Runs before every test, so each one starts from a logged-in user whose uid and money
        // records flow holds.
        flow = MoneyFlow.loggedIn();
    }

    @Test
    public void topUpTheUserDoesNotPayLeavesTheBalance() {
        Activity balance = flow.open("sharepower://page/balance");
        assertTrue(balance instanceof BalanceActivity);
        // The balance page loads its top-up amounts from the server, so the test waits until the
        // 20元 option is shown before clicking.
        flow.waitForText(balance, "20元");
        flow.clickText(balance, "立即充值");
        // The unpaid payment ends in the cancelled toast, and the page stays open.
        assertTrue(MoneyFlow.waitFor(() -> "已取消支付".equals(flow.latestToast()), 10000));
        assertFalse(balance.isFinishing());

        // WeChat is not installed here: the SDK's own check turns the payment down.
        ((android.widget.ListView) balance.findViewById(R.id.pay_lv)).performItemClick(null, 1, 1);
        // The false condition only lets 1.1 s pass before the same button is clicked again.
        MoneyFlow.waitFor(() -> false, 1100);
        flow.clickText(balance, "立即充值");
        assertTrue(MoneyFlow.waitFor(() -> "你尚未安装微信".equals(flow.latestToast()), 10000));
        // Neither attempt charged anything, so the backend balance for this uid is still 0.00.
        assertEquals("0.00", flow.money.balance(flow.uid));
    }

    @Test
    public void paidTopUpRaisesTheBalanceAndTellsTheWallet() {
        List<Intent> changes = new ArrayList<>();
        // Keeps every MONEY_CHANGED local broadcast, so the test can tell that the wallet was
        // informed after the payment.
        LocalBroadcastManager.getInstance(AppRunner.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                changes.add(intent);
            }
        }, new IntentFilter("com.jm.jiedian.MONEY_CHANGED"));
        PayTask.userPays = true;
        // Both the payment step and the server's payment check now succeed, so the order counts as
        // paid.
        flow.money.confirmPayments(true);
        Activity balance = flow.open("sharepower://page/balance");
        flow.waitForText(balance, "50元");
        ((android.view.View) MoneyFlow.findText(balance.getWindow().getDecorView(), "50元").getParent()).performClick();
        flow.clickText(balance, "立即充值");
        // Closing the success dialog ends the flow; by then the backend shows 50.00 and the page
        // is finishing.
        flow.clickDialogText("知道了");
        assertEquals("50.00", flow.money.balance(flow.uid));
        assertFalse(changes.isEmpty());
        assertTrue(balance.isFinishing());
    }

    @Test
    public void closingTheTopUpDropsItsQueuedPaymentRecheck() {
        PayTask.userPays = true;
        String check = "YOrder.getOrderPaymentSuccessByOrderNum";
        List<String> checks = Collections.synchronizedList(new ArrayList<>());
        // record swaps in a handler that logs each checked order_id and returns the previous
        // handler, which the finally block puts back.
        Backend.Handler handler = AppRunner.record(checks, check, (header, body, session) -> body.getString("order_id"));
        try {
            flow.route("sharepower://page/balance");
            // Built by hand from the started intent so the test holds the controller and can drive
            // pause, stop and destroy itself.
            ActivityController<BalanceActivity> balance = Robolectric.buildActivity(BalanceActivity.class,
                    shadowOf(AppRunner.app()).getNextStartedActivity()).setup();
            flow.waitForText(balance.get(), "20元");
            flow.clickText(balance.get(), "立即充值");
            // Paid in the SDK, not confirmed by the server: after the three polls the screen queues
            // its own re-check for 2 s later.
            assertTrue(MoneyFlow.waitFor(() -> checks.size() == 3, 10000));
            AppRunner.waitFor(() -> false, 1000);
            // The screen is torn down before its queued re-check is due; the looper then moves 3
            // s, past the 2 s delay, and a further second allows any request to arrive, so a count
            // still at 3 shows the re-check never ran.
            balance.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            AppRunner.waitFor(() -> false, 1000);
            assertEquals(3, checks.size());
        } finally {
            // Puts the previous handler back even when an assertion fails, so later tests get the
            // usual payment check.
            AppRunner.backend().registry.put(check, handler);
        }
    }

    @Test
    public void chargingRoutesGoToTopUpOrDepositByType() {
        // type=1 leads to the top-up page; type=2 with a device id leads to the deposit page,
        // which shows ¥99.00 for D100.
        assertTrue(flow.open("sharepower://page/charging?type=1") instanceof BalanceActivity);
        Activity deposit = flow.open("sharepower://page/charging?type=2&device_id=D100");
        assertTrue(deposit instanceof DepositActivity);
        flow.waitForText(deposit, "¥99.00");
    }

    @Test
    public void depositUnpaidAndRentOnCreditOpensAlipay() {
        Activity deposit = flow.open("sharepower://page/deposit?device_id=D100&battery_type=1&from=D100");
        flow.waitForText(deposit, "¥99.00");
        assertTrue(describe(deposit).contains("同时开通免密支付"));
        flow.clickText(deposit, "立即充值");
        assertTrue(MoneyFlow.waitFor(() -> "已取消支付".equals(flow.latestToast()), 10000));
        // The cancelled payment leaves the deposit at 0.00.
        assertEquals("0.00", flow.money.deposit(flow.uid));

        flow.clickText(deposit, "免押金借");
        assertEquals("您还没有安装支付宝", flow.latestToast());
        installAlipay();
        MoneyFlow.waitFor(() -> false, 1100);
        flow.clickText(deposit, "免押金借");
        Intent[] credit = new Intent[1];
        assertTrue(MoneyFlow.waitFor(() -> (credit[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null, 10000));
        assertTrue(credit[0].getDataString().startsWith("alipays://") && credit[0].getDataString().contains("D100"));
    }

    private static void installAlipay() {
        ResolveInfo alipay = new ResolveInfo();
        alipay.activityInfo = new ActivityInfo();
        alipay.activityInfo.packageName = "com.eg.android.AlipayGphone";
        alipay.activityInfo.name = "AlipayEntry";
        shadowOf(AppRunner.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://")), alipay);
    }

    @Test
    public void preAuthorisationIsFrozenAndReportedBack() {
        installAlipay();
        Activity deposit = flow.open("sharepower://page/deposit?alipay_pre_auth=1&device_id=D200&battery_type=2&from=D200");
        flow.waitForText(deposit, "预授权免押");
        flow.clickText(deposit, "预授权免押");
        // The first attempt is left unpaid, so the pre-authorisation is reported as not done.
        assertTrue(MoneyFlow.waitFor(() -> "预授权未完成".equals(flow.latestToast()), 10000));

        PayTask.userPays = true;
        MoneyFlow.waitFor(() -> false, 1100);
        flow.clickText(deposit, "预授权免押");
        // With PayTask.userPays set, the second attempt shows the success toast.
        assertTrue(MoneyFlow.waitFor(() -> "预授权成功，可免押金借用".equals(flow.latestToast()), 10000));
    }

    @Test
    public void payDialogRequestsThePaymentOfTheChosenChannel() {
        Activity host = flow.open("sharepower://page/balance");
        List<PayInfo> channels = new ArrayList<>();
        for (String channel : new String[]{"wxpay", "alipay"}) {
            PayInfo info = new PayInfo();
            info.payment_channel = channel;
            info.text = channel;
            // alipay is marked default with is_default "1", so a plain OK pays through alipay
            // without choosing a row.
            info.is_default = "alipay".equals(channel) ? "1" : "0";
            channels.add(info);
        }
        PayDialog dialog = new PayDialog(host, channels);
        dialog.showPay("990", "G1", "sharepower://page/balance", "余额充值页");
        // The amount goes in as "990" and the screen shows 9.90, so the dialog divides it by 100.
        assertTrue(describe(host).contains("9.90"));
        android.widget.ListView rows = dialog.findViewById(R.id.listview_content);
        // Polls until both channel rows are laid out before clicking OK.
        assertTrue(MoneyFlow.waitFor(() -> rows.getChildCount() == 2, 5000));
        dialog.findViewById(R.id.ok).performClick();
        // OK closes the dialog at once; the payment then ends cancelled and the balance stays at
        // 0.00.
        assertFalse(dialog.isShowing());
        assertTrue(MoneyFlow.waitFor(() -> "已取消支付".equals(flow.latestToast()), 10000));
        assertEquals("0.00", flow.money.balance(flow.uid));
    }

    @Test
    public void rentCallbackLinkIsNotCompletedWhileTheCreditServiceAnswersUnpaid() {
        Activity deposit = flow.open("sharepower://page/deposit?device_id=D300&battery_type=1&from=D300");
        // The callback link is opened from the deposit page; the credit service answers unpaid, so
        // the not-completed toast appears and no dialog is left showing.
        RouteBuilder.create("jiedianzmxy://action/rent_callback?status=success&device_id=D300").open(deposit);
        assertTrue(MoneyFlow.waitFor(() -> "免押金租借未完成".equals(flow.latestToast()), 10000));
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }
}
