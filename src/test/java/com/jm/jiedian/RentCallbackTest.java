/*
 * Checks that a rent_callback deep link opened on a cold start passes from DeepLink to the splash
 * and then to home, which confirms the rent with a toast. loggedIn signs a user in through the
 * app's own SMS-code and token requests. noScreenRuns then empties the static activity stack and
 * drops queued screen starts, so the app acts as if freshly opened. The test drives the splash
 * countdown by moving the main looper in steps while sleeping for its worker thread.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.jm.jiedian.activities.deeplink.DeepLink;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.splash.SplashActivity;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.ActivityStack;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.MoneyApis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RentCallbackTest {

    /** The user that Alipay sends back to the app was logged in before the app was closed. */
    static void loggedIn(String mobile) {
        BaseRequestEntity sms = new BaseRequestEntity();
        sms.setHeader(null, "UserCenter", "Mobile.smsVerifyCode");
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        sms.setBody(body);
        // The reply is not awaited here; instead the backend is polled until it holds the code
        // sent to this mobile.
        JMHttpRequest.request(AppRunner.app(), null, sms, null, null);
        assertTrue(AppRunner.waitFor(() -> AppRunner.backend().smsCode(mobile) != null, 5000));
        Map<String, Object> params = new HashMap<>();
        params.put("login_type", "mobile");
        params.put("mobile", mobile);
        params.put("code", AppRunner.backend().smsCode(mobile));
        TokenUtils.requestToken(AppRunner.app(), params, null);
        // A successful login shows as a non-empty access token in DataManager.
        assertTrue(AppRunner.waitFor(() -> !DataManager.getInstance().accessToken.isEmpty(), 5000));
    }

    /** No screen of the app runs (those of earlier tests live on in the static stack). */
    @SuppressWarnings("unchecked")
    static void noScreenRuns() throws ReflectiveOperationException {
        // The private static list is cleared by reflection, because screens from earlier tests
        // stay in it otherwise.
        Field activities = ActivityStack.class.getDeclaredField("activities");
        activities.setAccessible(true);
        ((List<Activity>) activities.get(null)).clear();
        // Drops every queued activity intent, so runner.next later returns the splash started by
        // DeepLink.
        while (shadowOf(AppRunner.app()).getNextStartedActivity() != null) {
            // started by the login's replies, never opened
        }
    }

    @Test
    public void rentCallbackLinkOnAColdStartIsConfirmedOnHome() throws Exception {
        AppRunner runner = AppRunner.start();
        SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
        loggedIn("13800000301");
        // The credit service reports the rent done (tests only; otherwise it stays 未完成).
        MoneyApis.of(AppRunner.backend()).confirmPayments(true);
        // Called after the login, so screens started by the login's replies are dropped too.
        noScreenRuns();

        String link = "sharepower://action/rent_callback?status=success&device_id=D301";
        Activity deepLink = runner.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(AppRunner.app(), DeepLink.class));
        Activity splash = runner.next(5000);
        assertTrue(splash instanceof SplashActivity);
        assertEquals(link, splash.getIntent().getStringExtra("from_deep_link_url"));
        // DeepLink hands the link to the splash in the from_deep_link_url extra and finishes
        // itself.
        assertTrue(deepLink.isFinishing());

        // The splash's countdown runs on the main looper's clock, its launch-image lookup on a
        // worker thread.
        for (int i = 0; i < 100 && shadowOf(AppRunner.app()).peekNextStartedActivity() == null; i++) {
            // Each round moves the looper 100 ms and sleeps 50 ms; 100 rounds give the splash up
            // to 10 s of looper time.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Activity home = runner.next(5000);
        assertTrue(home instanceof HomeActivity);
        // confirmPayments(true) lets the credit service report the rent done, so home shows the
        // confirmation toast.
        assertTrue(AppRunner.waitFor(() -> ShadowToast.showedToast("免押金租借已确认"), 10000));
    }
}
