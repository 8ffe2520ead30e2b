package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.jiedian.activities.borrow.BorrowResultActivity;
import com.jm.jiedian.activities.borrow.BorrowWaitActivity;
import com.jm.jiedian.activities.borrow.ChooseInterfacesActivity;
import com.jm.jiedian.activities.checkorder.BorrowReturnCheckActivity;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.returnflow.ReturnHomeActivity;
import com.jm.jiedian.activities.returnflow.ReturnNotice2Activity;
import com.jm.jiedian.activities.returnflow.ReturnResultActivity;
import com.jm.jiedian.activities.returnflow.ReturnWaitActivity;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Borrowing and giving back a power bank, from the app's start, as a user does after a scan. */
@RunWith(RobolectricTestRunner.class)
public class RentTest {

    /**
     * The wait pages animate without end (the slot's breathing dot); frames follow the main
     * looper's clock, which these tests move forward, instead of all running at one instant.
     */
    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void borrowFromThePortScreenToTheResultAndItsQuestionnaire() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        String uid = login(splash, "13800000001");

        Activity choose = open(runner, splash, "sharepower://page/device_info?device_id=D100");
        assertTrue(choose instanceof ChooseInterfacesActivity);
        assertTrue(run(() -> "请选择充电宝接口".equals(text(choose, R.id.page_title_tv)), 5000));
        assertEquals("免押金租借", text(choose, R.id.borrow_left_text_tv));

        // Nothing is borrowed yet: a return here gets the server's dialog.
        choose.findViewById(R.id.help_return_tv).performClick();
        assertTrue(run(() -> AppRunner.describe(choose).contains("没有需要归还的充电宝"), 5000));
        ShadowDialog.getLatestDialog().dismiss();

        choose.findViewById(R.id.borrow_left_action_ll).performClick();
        Activity wait = next(runner, 5000);
        assertTrue(wait instanceof BorrowWaitActivity);
        // The help link under the wait page (an icon) opens the check page.
        ImageView help = wait.findViewById(R.id.help_icon_iv);
        assertNotNull(help.getDrawable());
        help.performClick();
        assertEquals(BorrowReturnCheckActivity.class.getName(),
                shadowOf(AppRunner.app()).getNextStartedActivity().getComponent().getClassName());
        JSONObject order = AppRunner.backend().orders.active(uid);
        assertEquals("D100", order.getString("device_id"));
        assertEquals("lightning", order.getString("battery_type"));

        // The wait page polls confirmBorrow until the station reports the battery ejected.
        Activity result = next(runner, 10000);
        assertTrue(result instanceof BorrowResultActivity);
        assertTrue(run(() -> "租借成功".equals(text(result, R.id.result_title)), 5000));

        // The questionnaire opens by itself; an answer goes to FaultReport.PassiveFaultReport.
        assertTrue(run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.title) != null, 5000));
        Dialog questionnaire = ShadowDialog.getLatestDialog();
        assertEquals("这块充电宝好用吗？", ((TextView) questionnaire.findViewById(R.id.title)).getText().toString());
        List<JSONObject> answers = new CopyOnWriteArrayList<>();
        Backend.Handler report = AppRunner.record(answers, "FaultReport.PassiveFaultReport", (h, b, s) -> b);
        // The user taps the label 好用: the group that holds it takes the tap.
        View good = questionnaire.findViewById(R.id.choose_left_tv);
        assertEquals("好用", ((TextView) good).getText().toString());
        while (!good.isClickable()) {
            good = (View) good.getParent();
        }
        // Laid out on a later frame on a slow machine.
        View group = good;
        assertTrue(run(() -> group.getHeight() > 0, 5000));
        group.performClick();
        assertTrue(run(() -> ((TextView) questionnaire.findViewById(R.id.title)).getText().toString().startsWith("感谢您的反馈"), 5000));
        assertEquals("[\"good\"]", answers.get(0).getJSONObject("result").getString("battery"));
        // The title counts down and the dialog closes.
        assertTrue(run(() -> !questionnaire.isShowing(), 5000));
        AppRunner.backend().registry.put("FaultReport.PassiveFaultReport", report);
    }

    @Test
    public void portOutOfStockShowsTheServersDialog() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        login(splash, "13800000002");
        Activity choose = open(runner, splash, "sharepower://page/device_info?device_id=D101");
        assertTrue(run(() -> "请选择充电宝接口".equals(text(choose, R.id.page_title_tv)), 5000));

        // A new station has no Type-C power banks: tapping that port asks checkBorrowState.
        choose.findViewById(R.id.io_third_viewer).performClick();
        // A loading dialog may show first: wait for the answer's own dialog.
        assertTrue(AppRunner.describe(choose), run(() -> AppRunner.describe(choose).contains("该接口的充电宝已借完"), 5000));
    }

    @Test
    public void depositRentAsksForTheDepositFirst() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        String uid = login(splash, "13800000003");
        Activity choose = open(runner, splash, "sharepower://page/device_info?device_id=D102");
        assertTrue(run(() -> "押金租借".equals(text(choose, R.id.borrow_right_text_tv)), 5000));

        choose.findViewById(R.id.borrow_right_action_ll).performClick();
        // A loading dialog may show first: wait for the answer's own dialog.
        assertTrue(AppRunner.describe(choose), run(() -> AppRunner.describe(choose).contains("需先缴纳押金"), 5000));
        assertEquals(null, AppRunner.backend().orders.active(uid));
    }

    @Test
    public void returnPassesTheNoticesClosesTheOrderAndShowsWhatIsOwed() {
        AppRunner runner = AppRunner.start();
        SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
        Activity splash = runner.launch();
        String uid = login(splash, "13800000004");
        Backend backend = AppRunner.backend();
        JSONObject order = backend.orders.open(uid, "D300", "1", "type_c");
        // Borrowed two hours ago: 4 half hours at 1 yuan.
        order.put("borrow_time", System.currentTimeMillis() / 1000 - 2 * 3600);
        // The splash hands over to home, which keeps the init config's return notice.
        Activity home = next(runner, 10000);
        assertTrue(String.valueOf(home), home instanceof HomeActivity);
        assertTrue(run(() -> UserConfigTools.getRentbackTip() != null, 10000));

        // A return at the station: the notice first, then the guide video, each asking giveBack.
        Activity choose = open(runner, home, "sharepower://page/device_info?device_id=D301");
        assertTrue(run(() -> "替他人归还".equals(text(choose, R.id.help_return_tv)), 5000));
        choose.findViewById(R.id.help_return_tv).performClick();
        Activity tip = next(runner, 5000);
        assertTrue(String.valueOf(tip), tip instanceof ReturnHomeActivity);
        assertTrue(AppRunner.describe(tip).contains("请将充电宝插入亮灯的空卡槽"));
        tip.findViewById(R.id.next_btn_tv).performClick();
        Activity notice = next(runner, 5000);
        assertTrue(String.valueOf(notice), notice instanceof ReturnNotice2Activity);
        // The start button unlocks after its 5 s countdown.
        assertTrue(run(() -> notice.findViewById(R.id.go_return).isEnabled(), 10000));
        notice.findViewById(R.id.go_return).performClick();

        Activity wait = next(runner, 5000);
        assertTrue(wait instanceof ReturnWaitActivity);
        Activity result = next(runner, 10000);
        assertTrue(result instanceof ReturnResultActivity);
        assertEquals("returned", order.getString("status"));
        assertEquals("4.00", order.getString("price"));
        assertEquals("D301", order.getString("return_device_id"));

        // The password-free deduction fails here, so the page offers to pay by hand.
        assertTrue(run(() -> result.findViewById(R.id.pay_btn).getVisibility() == View.VISIBLE, 15000));
        assertEquals("立即支付4.00元", ((TextView) result.findViewById(R.id.pay_btn)).getText().toString());
        assertEquals("¥4.00", text(result, R.id.price_money));
    }

    @Test
    public void returnNoticeWhoseHighlightIsNotInItsTextStillShows() {
        AppRunner runner = AppRunner.start();
        Backend.Handler init = AppRunner.editReplies("AppConfig.getInitConfig",
                body -> body.getJSONObject("rentback_notice_tip").getJSONObject("text").put("highlight", "绿灯"));
        try {
            SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
            runner.launch();
            Activity home = next(runner, 10000);
            assertTrue(run(() -> UserConfigTools.getRentbackTip() != null, 10000));
            Activity tip = open(runner, home, "sharepower://page/rentback_home");
            assertTrue(AppRunner.describe(tip).contains("请将充电宝插入亮灯的空卡槽"));
        } finally {
            AppRunner.backend().registry.put("AppConfig.getInitConfig", init);
        }
    }

    // ---- helpers ----

    /** Logs in by SMS code through the app's own token request, as the login screen does. */
    static String login(Activity activity, String mobile) {
        BaseRequestEntity sms = new BaseRequestEntity();
        sms.setHeader(null, "UserCenter", "Mobile.smsVerifyCode", "");
        Map<String, Object> smsBody = new HashMap<>();
        smsBody.put("mobile", mobile);
        sms.setBody(smsBody);
        final boolean[] done = new boolean[1];
        JMHttpRequest.request(activity, null, sms, com.selrelor.baselib.entity.BaseRsp.class, true, listener(done));
        assertTrue(run(() -> done[0], 5000));
        Map<String, Object> params = new HashMap<>();
        params.put("login_type", "mobile");
        params.put("mobile", mobile);
        params.put("code", AppRunner.backend().smsCode(mobile));
        done[0] = false;
        TokenUtils.requestToken(activity, params, listener(done));
        assertTrue(run(() -> done[0], 5000));
        assertNotNull(DataManager.getInstance().uid);
        return DataManager.getInstance().uid;
    }

    private static JMHttpRequest.INetworkListener listener(final boolean[] done) {
        return new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                done[0] = true;
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
                done[0] = true;
            }
        };
    }

    /** Opens url through the app's router from activity and follows the screen it starts. */
    static Activity open(AppRunner runner, Activity from, String url) {
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        RouteBuilder.create(url).open(from);
        return next(runner, 5000);
    }

    /** Like AppRunner.next, with the main looper's clock running so delayed polls happen. */
    static Activity next(AppRunner runner, long timeoutMs) {
        final Intent[] started = new Intent[1];
        run(() -> (started[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null, timeoutMs);
        return started[0] == null ? null : runner.open(started[0]);
    }

    /** Runs the main looper, its clock moving 100 ms each step, until the condition holds. */
    static boolean run(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
