package com.jm.jiedian;

import android.app.Activity;
import android.view.View;

import com.alipay.sdk.app.OpenAuthTask;
import com.jm.jiedian.activities.withoutcode.WithoutCodeActivity;
import com.jm.jiedian.activities.withoutcode.WithoutCodeDetailActivity;
import com.selrelor.baselib.router.RouteBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.jm.jiedian.MoneyFlow.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Password-free payment, its list, one method's detail and the JS answer broadcast. */
@RunWith(RobolectricTestRunner.class)
public class WithholdTest {

    MoneyFlow flow;

    @Before
    public void logIn() {
        flow = MoneyFlow.loggedIn();
    }

    @Test
    public void listShowsBothMethodsUnsignedAndOpensTheDetail() {
        Activity list = flow.open("sharepower://page/withhold_list");
        assertTrue(list instanceof WithoutCodeActivity);
        flow.waitForText(list, "微信免密支付");
        // Neither method shows 已开通 while unsigned.
        assertFalse(describe(list).contains("已开通"));
        list.findViewById(R.id.first_item_rl).performClick();
        Activity detail = flow.next();
        assertTrue(detail instanceof WithoutCodeDetailActivity);
        // An unsigned detail offers no 设为默认支付方式.
        assertFalse(describe(detail).contains("设为默认支付方式"));
    }

    @Test
    public void signingThatTheUserLeavesStaysUnsigned() {
        Activity detail = flow.open("sharepower://page/withhold_detail?type=alipay&is_default=0&status=0");
        detail.findViewById(R.id.without_code_iv).performClick();
        // When the user leaves the signing, the tap ends in the 未完成签约 toast, waited for up to
        // 30000, and no default label appears.
        assertTrue(MoneyFlow.waitFor(() -> "未完成签约".equals(flow.latestToast()), 30000));
        assertFalse(describe(detail).contains("默认支付方式"));
    }

    @Test
    public void signedMethodBecomesDefaultAndCanBeCancelled() {
        Activity list = flow.open("sharepower://page/withhold_list");
        flow.waitForText(list, "支付宝免密支付");
        OpenAuthTask.userSigns = true;
        // Both the signing step's answer and the server's record say signed, so the check after
        // the tap succeeds.
        flow.money.signWithhold(flow.uid, "alipay");
        Activity detail = flow.open("sharepower://page/withhold_detail?type=alipay&is_default=0&status=0");
        detail.findViewById(R.id.without_code_iv).performClick();
        assertTrue(MoneyFlow.waitFor(() -> "签约成功".equals(flow.latestToast()), 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.default_tv).getVisibility());
        // The list opened earlier shows 已开通 without being reopened.
        flow.waitForText(list, "已开通");

        detail.findViewById(R.id.without_code_iv).performClick();
        // Cancelling asks for confirmation first.
        flow.clickDialogText("确定");
        assertTrue(MoneyFlow.waitFor(() -> "解约成功".equals(flow.latestToast()), 10000));
        assertEquals(View.GONE, detail.findViewById(R.id.default_tv).getVisibility());
        assertTrue(MoneyFlow.waitFor(() -> !describe(list).contains("已开通"), 10000));
    }

    @Test
    public void topUpSwitchIsSentSoASignedChannelIsChargedAtOnce() {
        Activity balance = flow.open("sharepower://page/balance");
        flow.waitForText(balance, "同时开通免密支付");
        // Signed meanwhile: the server charges at once only if the switch comes with the payment.
        flow.money.signWithhold(flow.uid, "alipay");
        balance.findViewById(R.id.without_code_rl).performClick();
        // Idles so the switch's change is applied before the top-up is tapped.
        MoneyFlow.idle();
        flow.clickText(balance, "立即充值");
        flow.clickDialogText("知道了");
        // With the switch sent and the channel signed, the balance already holds the 20.00 once
        // 知道了 is tapped.
        assertEquals("20.00", flow.money.balance(flow.uid));
    }

    @Test
    public void agreementAnswerFromTheWebPageMakesTheDetailCheckTheServer() {
        Activity detail = flow.open("sharepower://page/withhold_detail?type=wxpay&is_default=0&status=0");
        flow.money.signWithhold(flow.uid, "wxpay");
        RouteBuilder.create("sharepower://withhold/agreement?channel=alipay").open(detail);
        MoneyFlow.idle();
        // An answer for alipay does not match this wxpay detail, so no success toast follows.
        assertFalse("签约成功".equals(flow.latestToast()));
        RouteBuilder.create("sharepower://withhold/agreement?channel=wxpay").open(detail);
        // The matching channel makes the detail ask the server, which now reports it signed.
        assertTrue(MoneyFlow.waitFor(() -> "签约成功".equals(flow.latestToast()), 10000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.default_tv).getVisibility());
    }
}
