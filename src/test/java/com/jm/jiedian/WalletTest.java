package com.jm.jiedian;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.jm.jiedian.activities.usercenter.flow.FlowActivity;
import com.jm.jiedian.activities.usercenter.refund.CardInfoActivity;
import com.jm.jiedian.activities.usercenter.refund.RefundActivity;
import com.jm.jiedian.activities.usercenter.refund.RefundInfoActivity;
import com.jm.jiedian.activities.usercenter.wallet.WalletActivity;
import com.jm.jiedian.activities.usercenter.wallet.WithDrawActivity;
import com.jm.jiedian.dialog.CityPickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.jm.jiedian.MoneyFlow.describe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The wallet, withdrawals (online, to Alipay, to a bank card), their status and the transactions. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /**
     * Reassigned by logIn before each test; every test reaches pages, balances and toasts only
     * through it.
     */
    MoneyFlow flow;

    @Before
    public void logIn() {
        flow = MoneyFlow.loggedIn();
    }

    @Test
    public void walletShowsBalanceAndDepositAndWithdrawIsOffWithoutMoney() {
        Activity wallet = flow.open("sharepower://page/my_wallet");
        assertTrue(wallet instanceof WalletActivity);
        // Waits for the text instead of reading it once, so the check holds even if the balance
        // arrives after the page opens.
        flow.waitForText(wallet, "¥0.00");
        assertTrue(describe(wallet).contains("缴纳押金"));
        // With nothing in the wallet the withdraw button is present but disabled.
        assertFalse(((TextView) wallet.findViewById(R.id.withdraw_tv)).isEnabled());
    }

    @Test
    public void withdrawingAPaidTopUpGoesBackOnlineAndShowsItsSteps() {
        // A paid top-up, so the withdrawal can go back along the original payment route, as the
        // status page then says.
        flow.topUp("20");
        Activity wallet = flow.open("sharepower://page/my_wallet");
        flow.waitForText(wallet, "¥20.00");
        Activity status = flow.withdraw(wallet);
        assertTrue(status instanceof RefundActivity);
        flow.waitForText(status, "原路退回至支付账户");
        // Read from the ledger, not the screen: by the time the status page shows, all 20.00 has
        // left the balance.
        assertEquals("0.00", flow.money.balance(flow.uid));

        flow.clickText(status, "查看进度");
        Activity result = flow.next();
        assertTrue(result instanceof WithDrawActivity);
        flow.waitForText(result, "提现成功");
        assertTrue(describe(result).contains("¥20.00"));
        // (?s) lets . cross line breaks; RF must be followed by at least eight digits, so
        // RF12345678 passes and RF1234567 fails.
        assertTrue(describe(result).matches("(?s).*提现单号：RF\\d{8}.*"));
    }

    @Test
    public void withdrawingToAlipayChecksTheAccountThenSubmitsTheForm() {
        // A credit rather than a paid top-up, so the withdrawal waits for payee details instead of
        // going back online.
        flow.money.credit(flow.uid, "30", "赔付");
        Activity status = flow.withdraw(flow.open("sharepower://page/my_wallet"));
        flow.waitForText(status, "待填写收款信息");
        flow.clickText(status, "人工提现");
        Activity form = flow.next();
        assertTrue(form instanceof RefundInfoActivity);
        assertTrue(describe(form).contains("本次可提现金额：¥30.00"));

        TextView next = form.findViewById(R.id.btn_tv);
        assertFalse(next.isClickable());
        ((EditText) form.findViewById(R.id.name_tv)).setText("张三");
        ((EditText) form.findViewById(R.id.id_tv)).setText("1380013800");
        // Next now takes the click, but the 10-digit account is refused with a toast.
        assertTrue(next.performClick());
        assertEquals("请检查支付宝账号是否正确", flow.latestToast());
        // Reference check on the runner's last screen: the refused account opened nothing, so the
        // form is still on top.
        assertTrue(flow.runner.screens.get(flow.runner.screens.size() - 1) == form);

        ((EditText) form.findViewById(R.id.id_tv)).setText("13800138000");
        submitted(next, "打款至您填写的收款账户");
        assertTrue(form.isFinishing());
    }

    @Test
    public void withdrawingToABankCardPicksTheCityAndChecksTheCardNumber() {
        // 15.5 is credited; the card form below is opened with amount=15.50, the same sum in
        // two-decimal form.
        flow.money.credit(flow.uid, "15.5", "赔付");
        flow.withdraw(flow.open("sharepower://page/my_wallet"));
        Activity form = flow.open("sharepower://page/withdrawal_to_card?amount=15.50");
        assertTrue(form instanceof CardInfoActivity);
        ((EditText) form.findViewById(R.id.name_tv)).setText("李四");
        ((EditText) form.findViewById(R.id.number_tv)).setText("62220000000000");
        ((EditText) form.findViewById(R.id.bank_tv)).setText("招商银行深圳分行");

        TextView location = form.findViewById(R.id.location_tv);
        // The click repeats inside the wait, so the test goes on as soon as one click has shown
        // the city picker.
        AppRunner.waitFor(() -> {
            location.performClick();
            return ShadowDialog.getLatestDialog() instanceof CityPickerDialog;
        }, 5000);
        CityPickerDialog picker = (CityPickerDialog) ShadowDialog.getLatestDialog();
        assertEquals("北京市", picker.getProvince());
        flow.clickDialogText("确定");
        // Confirming writes the picker's province into the location field.
        assertEquals("北京市", location.getText().toString());

        TextView next = form.findViewById(R.id.btn_tv);
        assertTrue(next.performClick());
        // 62220000000000 has 14 digits and is refused; the 16-digit number below is accepted.
        assertEquals("银行卡号不正确，请检查", flow.latestToast());

        ((EditText) form.findViewById(R.id.number_tv)).setText("6222000000000000");
        submitted(next, "¥15.50");
    }

    /** Next, then the confirm dialog's submit: the withdrawal's page shows, the balance is withdrawn. */
    private void submitted(TextView next, String shown) {
        next.performClick();
        flow.clickDialogText("确认提交");
        Activity result = flow.next();
        assertTrue(result instanceof WithDrawActivity);
        flow.waitForText(result, shown);
        assertEquals("0.00", flow.money.balance(flow.uid));
    }

    @Test
    public void transactionsListTheTopUpsAndWithdrawalsNewestFirst() {
        Activity empty = flow.open("sharepower://page/trade_list");
        flow.waitForText(empty, "这里什么都没有");

        flow.topUp("50");
        flow.withdraw(flow.open("sharepower://page/my_wallet"));
        Activity list = flow.open("sharepower://page/trade_list");
        assertTrue(list instanceof FlowActivity);
        flow.waitForText(list, "-50.00");
        String shown = describe(list);
        assertTrue(shown.contains("+50.00"));
        // Newest first: in the screen's description the withdrawal's label comes before the
        // top-up's.
        assertTrue(shown.indexOf("余额提现") < shown.indexOf("余额充值"));
    }
}
