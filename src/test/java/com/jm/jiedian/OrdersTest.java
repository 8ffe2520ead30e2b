/*
 * Exercises the order screens end to end under Robolectric. Most tests start the app, log a fresh
 * mobile number in through the app's own SMS and token calls, and put orders straight into the
 * backend's order store. They then open a screen through the app's router and read what it shows.
 * Screen text is gathered by walking the visible view tree, and dialogs are read and clicked
 * through ShadowDialog's latest dialog. runner must be set, by startLoggedIn or by the test,
 * before route is called.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.timer.TimerActivity;
import com.jm.jiedian.activities.usercenter.batterysell.BatterySellActivity;
import com.jm.jiedian.activities.usercenter.orders.OrderListActivity;
import com.jm.jiedian.activities.usercenter.orders.OrdersDetailActivity;
import com.jm.jiedian.activities.usercenter.orders.orderactive.OrderActiveActivity;
import com.jm.jiedian.pojo.IndexNoticeResp;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.AdDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screens, from the app's start, on orders made in the backend's shared store. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    /**
     * Holds the screens opened so far; route takes its newest entry as the screen to open from.
     */
    private AppRunner runner;
    private Activity splash;

    /** Starts the app and logs a new user in through the app's own token call. */
    private String startLoggedIn(String mobile) {
        runner = AppRunner.start();
        splash = runner.launch();
        BaseRequestEntity sms = new BaseRequestEntity();
        sms.setHeader(null, "UserCenter", "Mobile.smsVerifyCode");
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        sms.setBody(body);
        // The SMS reply is ignored; the code is read from the backend instead, once the backend
        // has one for this number.
        JMHttpRequest.request(splash, null, sms, null, false, new Ignored());
        assertTrue(AppRunner.waitFor(() -> AppRunner.backend().smsCode(mobile) != null, 10000));
        Map<String, Object> login = new HashMap<>();
        login.put("login_type", "mobile");
        login.put("mobile", mobile);
        login.put("code", AppRunner.backend().smsCode(mobile));
        boolean[] loggedIn = new boolean[1];
        // Only onSuccess sets the flag; an error reply goes to Ignored's empty onError, and the
        // wait below then fails after 10 s.
        TokenUtils.requestToken(splash, login, new Ignored() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                loggedIn[0] = true;
            }
        });
        assertTrue(AppRunner.waitFor(() -> loggedIn[0], 10000));
        // The uid stored by the token call, which tests use to create orders for this user.
        return DataManager.getInstance().uid;
    }

    /** Opens url through the app's router and returns the screen it starts. */
    private <T extends Activity> T route(String url, Class<T> type) {
        // Each call removes one queued start, so this empties the queue and the read below gets
        // the start that the route made.
        while (shadowOf(AppRunner.app()).getNextStartedActivity() != null) {
            // drops the screens the splash started on its own
        }
        // Opens from the newest screen the runner holds.
        Activity from = runner.screens.get(runner.screens.size() - 1);
        RouteBuilder.create(url).open(from);
        Intent started = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertNotNull(url, started);
        // Checks the started class by name before runner.open creates it, so a wrong route fails
        // here rather than in the cast.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return type.cast(runner.open(started));
    }

    private static String texts(Activity activity) {
        return AppRunner.describe(activity);
    }

    private static boolean showing(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog that is still showing counts; a dismissed latest dialog makes this false
        // even if its text matches.
        return dialog != null && dialog.isShowing()
                && texts(dialog.getWindow().getDecorView()).contains(text);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // GONE and INVISIBLE views are skipped together with their whole subtree, so hidden text
        // never reaches the result.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Each TextView's text is followed by a newline, in depth-first order.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the dialog's button that shows text. */
    private static void clickDialogButton(String text) {
        View button = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull(text, button);
        button.performClick();
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly and does not check visibility; the first hit in
        // depth-first order is returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int rows(OrderListActivity list) {
        RecyclerView rv = list.findViewById(R.id.rv_orderlist);
        // Returns 0 until the list has an adapter, so polling before the first load reads 0
        // instead of throwing.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    @Test
    public void orderListShowsTheUsersOrdersAndHidesAndReportsThem() {
        String uid = startLoggedIn("13800000101");
        JSONObject returned = AppRunner.backend().orders.open(uid, "DEV101", "1", "1");
        // Closes the first order now, priced 4.00, so the list holds one finished order and one
        // order still borrowing.
        AppRunner.backend().orders.close(returned.getString("order_id"), System.currentTimeMillis() / 1000L, "4.00");
        JSONObject borrowing = AppRunner.backend().orders.open(uid, "DEV102", "2", "1");

        OrderListActivity list = route("sharepower://page/my_order", OrderListActivity.class);
        assertTrue(AppRunner.waitFor(() -> rows(list) == 2, 10000));
        RecyclerView rv = list.findViewById(R.id.rv_orderlist);
        // Measuring and laying out over 1080 x 4000 makes the list bind its rows, so their text
        // can be read and view holders found by position.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);
        String shown = texts(list);
        assertTrue(shown, shown.contains(borrowing.getString("order_id")));
        assertTrue(shown, shown.contains("租借中"));
        assertTrue(shown, shown.contains("¥4.00"));

        // The finished order (second row) is deleted after confirming.
        View finished = rv.findViewHolderForAdapterPosition(1).itemView;
        // The delete icon opens a confirm dialog; the wait below sees one row only after that
        // dialog's button is clicked.
        finished.findViewById(R.id.ic_orderlist_delete).performClick();
        clickDialogButton("删除");
        assertTrue(AppRunner.waitFor(() -> rows(list) == 1, 10000));

        // The borrowing order is reported lost; the reloaded list shows it so.
        rv.layout(0, 0, 1080, 4000);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_orderlist_lost).performClick();
        clickDialogButton("申报丢失");
        assertTrue(AppRunner.waitFor(() -> {
            // Each poll lays the list out again, because the reloaded rows must be bound before
            // their text can be read.
            rv.measure(0, 0);
            rv.layout(0, 0, 1080, 4000);
            return texts(list).contains("已申报丢失");
        }, 10000));
        // The backend store itself must hold the new status, not only the screen.
        assertEquals("lost", AppRunner.backend().orders.get(borrowing.getString("order_id")).getString("status"));
    }

    @Test
    public void orderListOfANewUserShowsTheEmptyState() {
        startLoggedIn("13800000102");
        OrderListActivity list = route("sharepower://page/my_order", OrderListActivity.class);
        // A new user has no orders, so the state view shows and the list is hidden.
        assertTrue(AppRunner.waitFor(() -> list.findViewById(R.id.state_view).getVisibility() == View.VISIBLE, 10000));
        assertTrue(texts(list).contains("您还没有订单"));
        assertEquals(View.GONE, list.findViewById(R.id.rv_orderlist).getVisibility());
    }

    @Test
    public void orderDetailShowsTheOrderItsAdAndQuestionnaire() {
        String uid = startLoggedIn("13800000103");
        JSONObject order = AppRunner.backend().orders.open(uid, "DEV103", "3", "1");
        // Closes the order now, priced 6.00, so the detail screen shows a finished order.
        AppRunner.backend().orders.close(order.getString("order_id"), System.currentTimeMillis() / 1000L, "6.00");

        OrdersDetailActivity detail = route("sharepower://page/order_detail?order_id=" + order.getString("order_id"),
                OrdersDetailActivity.class);
        // Seeing the order id means the detail reply has been shown; the other fields are then
        // read from one snapshot of the screen text.
        assertTrue(AppRunner.waitFor(() -> texts(detail).contains(order.getString("order_id")), 10000));
        String shown = texts(detail);
        assertTrue(shown, shown.contains("已完成"));
        assertTrue(shown, shown.contains("合计 ¥6.00"));
        assertTrue(shown, shown.contains("DEV103"));
        // The ad image and the questionnaire dialog arrive separately, so each gets its own wait.
        assertTrue(AppRunner.waitFor(() -> detail.findViewById(R.id.iv_order_detail_ad).getVisibility() == View.VISIBLE, 10000));
        assertTrue(AppRunner.waitFor(() -> showing("您对本次租借满意吗？"), 10000));
    }

    @Test
    public void orderDetailOfAnotherUsersOrderShowsTheError() {
        startLoggedIn("13800000104");
        // The order belongs to another uid; the detail screen is expected to show the state view
        // with the error text, not the order.
        JSONObject other = AppRunner.backend().orders.open("someone-else", "DEV104", "1", "1");
        OrdersDetailActivity detail = route("sharepower://page/order_detail?order_id=" + other.getString("order_id"),
                OrdersDetailActivity.class);
        assertTrue(AppRunner.waitFor(() -> detail.findViewById(R.id.state_view).getVisibility() == View.VISIBLE, 10000));
        assertTrue(texts(detail).contains("网络不给力,请稍后重试"));
    }

    @Test
    public void orderInProgressShowsItsCostTimeButtonsAndAds() {
        String uid = startLoggedIn("13800000105");
        JSONObject order = AppRunner.backend().orders.open(uid, "DEV105", "5", "1");
        // Sets borrow_time to 5400 s (90 × 60) before now on the order object the backend
        // returned.
        order.put("borrow_time", System.currentTimeMillis() / 1000L - 90 * 60);

        OrderActiveActivity active = route("sharepower://page/borrowing_center?from=home&order_id="
                + order.getString("order_id"), OrderActiveActivity.class);
        // If this times out, the assertion message prints the screen text.
        boolean ok1 = AppRunner.waitFor(() -> texts(active).contains("当前费用"), 10000);
        assertTrue(texts(active), ok1);
        String shown = texts(active);
        // 90 minutes: 5 free, then three started half hours at 1 yuan, as the return prices it.
        assertTrue(shown, shown.contains("3.00"));
        assertTrue(shown, shown.contains("90"));
        // The nearby-return entry and the return and buy buttons are checked by their labels.
        assertTrue(shown, shown.contains("附近可还"));
        assertTrue(shown, shown.contains("归还充电宝"));
        assertTrue(shown, shown.contains("买下充电宝"));
        // The ad: the banner carousel replaces the default image, the notice shows under it.
        assertTrue(AppRunner.waitFor(() -> active.findViewById(R.id.viewPager).getVisibility() == View.VISIBLE, 10000));
        assertTrue(texts(active).contains("订单" + order.getString("order_id") + "的租借说明"));
    }

    @Test
    public void homeAdAlertForTheOrderShowsOnceInAnAdDialog() {
        String uid = startLoggedIn("13800000107");
        JSONObject order = AppRunner.backend().orders.open(uid, "DEV107", "7", "1");
        OrderActiveActivity active = route("sharepower://page/borrowing_center?order_id=" + order.getString("order_id"),
                OrderActiveActivity.class);
        BaseRequestEntity notice = new BaseRequestEntity();
        notice.setHeader("", "sharedCharging", "YActivity.appIndexNotice");
        IndexNoticeResp[] reply = new IndexNoticeResp[1];
        // Asks for the home notices the way the home page would, passing the home route as the
        // page and using the active screen only as the context.
        JMHttpRequest.request(active, "sharepower://page/home", notice, IndexNoticeResp.class, false, new Ignored() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                reply[0] = (IndexNoticeResp) response.bodyEntity;
            }
        });
        assertTrue(AppRunner.waitFor(() -> reply[0] != null, 10000));
        // The first start notice is expected to link to this user's borrowing order.
        AdAlert alert = reply[0].startListNotice.get(0);
        assertEquals("sharepower://page/borrowing_center?order_id=" + order.getString("order_id"), alert.clickUrl);

        AdAlert[] closed = new AdAlert[1];
        // Builds and shows the ad dialog; onAdClosed records which alert was closed.
        Dialog dialog = DialogFactory.createAdDialogFromAlert(active, alert, new AdDialog.AdDialogListener() {
            @Override
            public void onAdClicked(AdAlert adAlert) {
            }

            @Override
            public void onAdClosed(AdAlert adAlert) {
                closed[0] = adAlert;
            }
        });
        assertTrue(dialog.isShowing());
        // The show-level cache: shown once under position + id, read by home before showing again.
        assertEquals("show", UserConfigTools.getCache("home" + order.getString("order_id")));
        // Clicking the close view must both dismiss the dialog and report the same alert object.
        dialog.findViewById(R.id.close).performClick();
        assertTrue(!dialog.isShowing() && closed[0] == alert);
    }

    @Test
    public void homeOrderBarOpensTheOrderInProgress() {
        String uid = startLoggedIn("13800002608");
        String orderId = AppRunner.backend().orders.open(uid, "DEV608", "1", "1").getString("order_id");
        // Opens home from the same runner; the wait below covers the time until the order bar
        // becomes visible.
        HomeActivity home = HomeTest.openHome(runner);
        View bar = home.findViewById(R.id.order_notice);
        assertTrue(AppRunner.waitFor(() -> bar.getVisibility() == View.VISIBLE, 10000));
        HomeTest.click(bar);
        // Takes the next screen the runner opens after the tap; its order_id shows that it is the
        // order created above.
        Activity order = runner.next(5000);
        assertTrue(String.valueOf(order), order instanceof OrderActiveActivity);
        assertEquals(orderId, ((OrderActiveActivity) order).order_id);
    }

    @Test
    public void batterySaleGoesToPaymentWhichStaysUnpaid() {
        String uid = startLoggedIn("13800000106");
        JSONObject order = AppRunner.backend().orders.open(uid, "DEV106", "6", "1");

        BatterySellActivity sell = route("sharepower://page/battery_sale?order_no=" + order.getString("order_id"),
                BatterySellActivity.class);
        boolean ok2 = AppRunner.waitFor(() -> texts(sell).contains("买下这台充电宝"), 10000);
        assertTrue(texts(sell), ok2);
        assertTrue(texts(sell).contains("微信"));
        // The test expects buying to end in the failure dialog, which it then closes with its
        // close button.
        sell.findViewById(R.id.btnBuy).performClick();
        assertTrue(AppRunner.waitFor(() -> showing("支付失败"), 10000));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonClose).performClick();

        // The first back press asks to stay; leaving closes the page, the order still borrowing.
        sell.onBackPressed();
        assertTrue(showing("放弃支付"));
        clickDialogButton("放弃支付");
        assertTrue(sell.isFinishing());
        // Abandoning payment leaves the backend order unchanged.
        assertEquals("borrowing", AppRunner.backend().orders.get(order.getString("order_id")).getString("status"));
    }

    @Test
    public void timerCountsElapsedSeconds() {
        // No login here: the timer page is reached without a user.
        runner = AppRunner.start();
        splash = runner.launch();
        TimerActivity timer = route("sharepower://page/timer", TimerActivity.class);
        TextView shown = timer.findViewById(R.id.timer_tv);
        timer.findViewById(R.id.start).performClick();
        // Waits up to 5 s after start for the shown text to reach exactly this value.
        assertTrue(AppRunner.waitFor(() -> shown.getText().toString().equals("1天1小时0分1秒"), 5000));
        timer.findViewById(R.id.reset).performClick();
        // Reset sets the text back to "0" immediately, with no wait.
        assertEquals("0", shown.getText().toString());
    }

    /**
     * Listener that does nothing: tests pass it where replies don't matter, or subclass it to
     * override only onSuccess.
     */
    private static class Ignored implements JMHttpRequest.INetworkListener {
        @Override
        public void onSuccess(BaseResponseEntity response) {
        }

        @Override
        public void onError(int code, ErrorResponseEntity error) {
        }
    }
}
