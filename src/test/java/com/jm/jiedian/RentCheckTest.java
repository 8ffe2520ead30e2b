/*
 * Drives the app from its splash screen into the order-check pages and the error page by routing
 * the same URLs their help links use, then follows each screen the app starts. Every test starts
 * the app through AppRunner and borrows RentTest's helpers: login, open to route a URL, next to
 * wait for the started screen, and run to move the main looper's clock until a condition holds.
 * Where a check needs an order, it is created straight in the backend's order store rather than by
 * borrowing. Frames are paused in @Before so that animations advance only with that clock.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.jiedian.activities.ExceptionActivity;
import com.jm.jiedian.activities.checkorder.BorrowReturnCheckActivity;
import com.jm.jiedian.activities.checkorder.CheckOrderActivity;
import com.jm.jiedian.activities.checkorder.CheckOrderResultActivity;
import com.jm.jiedian.activities.customservice.CustomServiceActivity;
import com.jm.jiedian.activities.returnflow.ReturnResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The borrow/return problem checks and the error page, opened as their help links open them. */
@RunWith(RobolectricTestRunner.class)
public class RentCheckTest {

    @Before
    public void framesFollowTheClock() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @Test
    public void returnCheckFindsTheBatteryAndClosesTheOrder() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        String uid = RentTest.login(splash, "13800000011");
        // The order is written straight into the backend, so the check page finds an open order
        // without a borrow flow.
        JSONObject order = AppRunner.backend().orders.open(uid, "D400", "2", "lightning");

        Activity check = RentTest.open(runner, splash, "sharepower://page/borrow_return_check?type=return&order_id="
                + order.getString("order_id") + "&device_id=D400");
        assertTrue(check instanceof BorrowReturnCheckActivity);
        // Waits up to 10 s, moving the clock 100 ms a step, for the check page to start its result
        // screen.
        Activity result = RentTest.next(runner, 10000);
        assertTrue(result instanceof ReturnResultActivity);
        // This reads the object that open returned, so it passes only if the backend marks that
        // same record returned.
        assertEquals("returned", order.getString("status"));
        assertTrue(RentTest.run(() -> "归还成功".equals(RentTest.text(result, R.id.result_title)), 5000));
    }

    @Test
    public void orderCheckShowsWhatTheOrderStatusMeans() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        String uid = RentTest.login(splash, "13800000012");
        JSONObject order = AppRunner.backend().orders.open(uid, "D401", "1", "micro_usb");

        Activity check = RentTest.open(runner, splash, "sharepower://page/check_order?type=borrow&order_id="
                + order.getString("order_id") + "&text=%E6%AD%A3%E5%9C%A8%E6%9F%A5%E8%AF%A2");
        assertTrue(check instanceof CheckOrderActivity);
        // The page waits 4 s, then asks checkOrderException, which jumps to the result page.
        Activity result = RentTest.next(runner, 10000);
        assertTrue(result instanceof CheckOrderResultActivity);
        // The list fills only after the result page's request answers, so this is polled rather
        // than read once.
        assertTrue(RentTest.run(() -> ((ListView) result.findViewById(R.id.text_list_view)).getCount() == 2, 5000));
        TextView button = result.findViewById(R.id.result_button);
        assertEquals("联系客服", button.getText().toString());
        assertEquals(View.VISIBLE, button.getVisibility());
        // The button's click must start the customer service screen, which next picks up.
        button.performClick();
        assertTrue(RentTest.next(runner, 5000) instanceof CustomServiceActivity);
    }

    @Test
    public void errorPageReportsAndTurnsIntoIKnow() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // Needs no login: the error page draws only from its URL's parameters.
        Activity error = RentTest.open(runner, splash, "jiedian://page/error_result?type=borrow&report_error=1"
                + "&error_title=%E5%80%9F%E5%87%BA%E5%A4%B1%E8%B4%A5");
        assertTrue(error instanceof ExceptionActivity);
        assertEquals("借出失败", RentTest.text(error, R.id.result_title));
        assertEquals("上报异常", RentTest.text(error, R.id.post_error_btn));
        error.findViewById(R.id.post_error_btn).performClick();
        // The label changes only after the report request answers, so this polls for up to 5 s.
        assertTrue(RentTest.run(() -> "我知道了".equals(RentTest.text(error, R.id.post_error_btn)), 5000));
    }
}
