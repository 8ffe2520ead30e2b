/*
 * Robolectric tests of sign-in and phone binding, driven through the app's real screens and router
 * against the test backend from AppRunner. Each test starts the app, opens a route from the splash
 * screen, fills fields and clicks buttons, then checks the toasts, the next screen started, and
 * the tokens held in DataManager and in shared preferences. Most tests go through logIn, which
 * asks the backend for the SMS code it issued and types that code in. Because the prefs helper and
 * DataManager outlive each test's app, the @Before step empties the stored login before every
 * test.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.activities.usercenter.bind.BindActivity;
import com.jm.jiedian.activities.usercenter.bind.BindSuccActivity;
import com.jm.jiedian.activities.usercenter.login.LoginActivity;
import com.jm.jiedian.activities.usercenter.login.VerifyActivity;
import com.jm.jiedian.push.PushService;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.login.activity.SL_AlipayHandlerActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import static com.jm.jiedian.AppRunner.app;
import static com.jm.jiedian.AppRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Starts logged out: the prefs helper and DataManager outlive each test's app. */
    @Before
    public void loggedOut() {
        SharedPreferencesHelper.getInstance().remove("user", "access_token").remove("user", "refresh_token")
                .remove("user", "uid").remove("user", "user_info");
        DataManager.getInstance().clearToken();
    }

    @Test
    public void logsInByPhoneThenRegistersPushAndReportsPosition() {
        // Each test starts its own app; launch returns the splash screen, which is the screen
        // routes are opened from.
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // The push client id has to exist before login, so that the push registration sent after
        // login carries "cid-login".
        PushManager.getInstance().initialize(app(), PushService.class);
        PushManager.getInstance().deliverClientId("cid-login");
        // Gives the GPS provider a last known position, which the app reports after login; the
        // recorder below turns it into "116.4,39.9", longitude first.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Recording starts before login, or the calls login triggers would be missed.
        List<String> calls = record("Push.mqLogin", "Location.setUserPosition");

        Activity login = open(runner, splash, "sharepower://page/login");
        logIn(login, "13800001111");

        // The login screen closes itself when login succeeds; the token must then match the copy
        // saved in prefs, and user_info must hold the mobile.
        assertTrue(waitFor(login::isFinishing, 5000));
        String token = DataManager.getInstance().accessToken;
        assertTrue(token.startsWith("at"));
        assertEquals(token, SharedPreferencesHelper.getInstance().get("user", "access_token", ""));
        assertEquals(DataManager.getInstance().refreshToken, SharedPreferencesHelper.getInstance().get("user", "refresh_token", ""));
        assertTrue(((String) SharedPreferencesHelper.getInstance().get("user", "user_info", "")).contains("13800001111"));
        // These calls come asynchronously after login, so the test polls for both recorded strings
        // instead of checking right away.
        assertTrue(waitFor(() -> calls.contains("Push.mqLogin cid-login") && calls.contains("Location.setUserPosition 116.4,39.9"), 5000));
    }

    @Test
    public void wrongOrMissingPhoneCodeOrConsentIsRefused() {
        AppRunner runner = AppRunner.start();
        Activity login = open(runner, runner.launch(), "sharepower://page/login");
        TextView loginButton = login.findViewById(R.id.login_btn_tv);

        // Seven digits are refused before any code is sent, and that toast is the only result.
        type(login, R.id.account_et, "1380000");
        login.findViewById(R.id.verify_btn_tv).performClick();
        assertTrue(waitFor(() -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()), 3000));

        type(login, R.id.account_et, "13800002222");
        login.findViewById(R.id.verify_btn_tv).performClick();
        assertTrue(waitFor(() -> AppRunner.backend().smsCode("13800002222") != null, 5000));
        // With a code sent but no code typed, the login button stays disabled.
        assertFalse(loginButton.isEnabled());

        // Any text in the code field enables the button; two characters are enough.
        type(login, R.id.password_et, "12");
        assertTrue(loginButton.isEnabled());
        loginButton.performClick();
        // Without the agreement box ticked, the login click is refused with a toast.
        assertTrue(waitFor(() -> "请确认并勾选用户协议".equals(ShadowToast.getTextOfLatestToast()), 3000));

        login.findViewById(R.id.iv_check_box).performClick();
        String code = AppRunner.backend().smsCode("13800002222");
        // Types a code the backend did not issue: if it issued "000000" the test types "111111",
        // and otherwise "000000".
        type(login, R.id.password_et, code.equals("000000") ? "111111" : "000000");
        loginButton.performClick();
        assertTrue(waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A wrong code leaves the login screen open and DataManager with an empty token.
        assertFalse(login.isFinishing());
        assertEquals("", DataManager.getInstance().accessToken);
    }

    @Test
    public void routeThatNeedsLoginOpensLoginThenThePageThatAsked() {
        AppRunner runner = AppRunner.start();
        // login=1 on a route that needs a user sends a logged-out user to the login screen first.
        Activity login = open(runner, runner.launch(),
                "sharepower://page/bind_mobile_success?login=1&success_title=ok&is_activity=0");
        assertTrue(login.getClass().getName(), login instanceof LoginActivity);

        logIn(login, "13800003333");

        // After login, the route that asked opens, with success_title "ok" shown as its text.
        Activity asked = runner.next(5000);
        assertTrue(asked instanceof BindSuccActivity);
        assertEquals("ok", ((TextView) asked.findViewById(R.id.bind_succ_tv)).getText().toString());
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginIsRestoredAtTheNextStart() {
        AppRunner runner = AppRunner.start();
        logIn(open(runner, runner.launch(), "sharepower://page/login"), "13800008888");
        String token = DataManager.getInstance().accessToken;

        // A new process holds no login until the application starts again.
        DataManager.getInstance().clearToken();
        // onCreate reads the saved token back from prefs, and a route marked login=1 then opens
        // directly without the login screen.
        app().onCreate();
        assertEquals(token, DataManager.getInstance().accessToken);
        Activity page = open(runner, runner.launch(), "sharepower://page/bind_mobile_success?login=1&success_title=ok");
        assertTrue(page instanceof BindSuccActivity);
    }

    @Test
    public void expiredRefreshTokenGoesToLoginAndTheRequestIsReplayed() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // Seeds both prefs and DataManager with the same tokens, so the app starts from a stored
        // login whose refresh ends at the login screen.
        SharedPreferencesHelper.getInstance().put("user", "access_token", "at-gone").put("user", "refresh_token", "rt-gone");
        DataManager.getInstance().setToken("at-gone", "rt-gone");

        RouteBuilder.create("sharepower://page/user_mobile?type=change_bind").open(splash);
        // getNextStartedActivity returns only the intent; build creates and sets up that screen so
        // its request goes out and can be replayed after login.
        ActivityController<?> bind = build(shadowOf(app()).getNextStartedActivity());
        Activity login = runner.next(5000);
        assertTrue(login instanceof LoginActivity);

        logIn(login, "13800004444");
        assertTrue(waitFor(login::isFinishing, 5000));
        // Pausing and resuming the bind screen after login lets it show the phone again; the
        // middle four digits are masked.
        bind.pause().resume();
        TextView phone = bind.get().findViewById(R.id.phone_tv);
        assertTrue(waitFor(() -> phone.getText().toString().contains("138****4444"), 5000));
    }

    @Test
    public void alipaySignInEndsAsCancelledAndWeChatIsNotInstalled() {
        AppRunner runner = AppRunner.start();
        Activity login = open(runner, runner.launch(), "sharepower://page/login");
        // The agreement box is ticked first, so the third-party buttons get past the consent
        // check.
        login.findViewById(R.id.iv_check_box).performClick();

        // The WeChat button only shows a toast, because the app cannot find WeChat installed.
        login.findViewById(R.id.iv_login_wx).performClick();
        assertTrue(waitFor(() -> "你尚未安装微信".equals(ShadowToast.getTextOfLatestToast()), 3000));

        // The Alipay button starts SL_AlipayHandlerActivity, which ends with a cancel toast and
        // closes itself, while the login screen stays open and no token is set.
        login.findViewById(R.id.iv_login_ali).performClick();
        Activity alipay = runner.next(3000);
        assertTrue(alipay instanceof SL_AlipayHandlerActivity);
        assertTrue(waitFor(() -> "用户取消权限".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(waitFor(alipay::isFinishing, 3000));
        assertFalse(login.isFinishing());
        assertEquals("", DataManager.getInstance().accessToken);
    }

    @Test
    public void thirdPartyAccountRegistersAPhone() {
        AppRunner runner = AppRunner.start();
        // The register route carries the third-party login type and code, and opens VerifyActivity
        // to bind a phone to that account.
        Activity verify = open(runner, runner.launch(), "sharepower://page/mobile_register?login_type=alipay&code=ali-7");
        assertTrue(verify instanceof VerifyActivity);

        type(verify, R.id.num_phone_et, "13800005555");
        verify.findViewById(R.id.verify_tv).performClick();
        assertTrue(waitFor(() -> AppRunner.backend().smsCode("13800005555") != null, 5000));
        type(verify, R.id.code_verify_et, AppRunner.backend().smsCode("13800005555"));
        verify.findViewById(R.id.bind_tv).performClick();

        // Binding the phone logs the user in, so a token is saved in both DataManager and prefs.
        assertTrue(waitFor(verify::isFinishing, 5000));
        assertTrue(DataManager.getInstance().accessToken.startsWith("at"));
        assertEquals(DataManager.getInstance().accessToken, SharedPreferencesHelper.getInstance().get("user", "access_token", ""));
    }

    @Test
    public void verifiesTheBoundPhoneThenChangesIt() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        logIn(open(runner, splash, "sharepower://page/login"), "13800006666");

        // Verifies the current bound mobile by SMS before the change screen opens.
        Activity verify = open(runner, splash, "sharepower://page/user_mobile?type=verify&mobile=13800006666");
        verify.findViewById(R.id.verify_tv).performClick();
        assertTrue(waitFor(() -> AppRunner.backend().smsCode("13800006666") != null, 5000));
        // The send-code button counts down and stays disabled meanwhile.
        TextView send = verify.findViewById(R.id.verify_tv);
        assertFalse(send.isEnabled());
        assertTrue(send.getText().toString().startsWith("再次获取("));
        type(verify, R.id.verify_code_verify_et, AppRunner.backend().smsCode("13800006666"));
        verify.findViewById(R.id.verify_confirm_tv).performClick();

        Activity change = runner.next(5000);
        // Confirming the code replaces the verify screen with BindActivity, which shows the masked
        // current number.
        assertTrue(change instanceof BindActivity);
        assertTrue(verify.isFinishing());
        TextView phone = change.findViewById(R.id.phone_tv);
        assertTrue(waitFor(() -> phone.getText().toString().contains("138****6666"), 5000));
        type(change, R.id.num_phone_et, "13900007777");
        change.findViewById(R.id.verify_tv).performClick();
        assertTrue(waitFor(() -> AppRunner.backend().smsCode("13900007777") != null, 5000));
        type(change, R.id.code_verify_et, AppRunner.backend().smsCode("13900007777"));
        change.findViewById(R.id.confirm_tv).performClick();

        Activity success = runner.next(5000);
        assertTrue(success instanceof BindSuccActivity);
        assertEquals("手机号修改成功", ((TextView) success.findViewById(R.id.bind_succ_tv)).getText().toString());
        // The stored user_info changes to the new number after the success screen, so the test
        // polls for it.
        assertTrue(waitFor(() -> ((String) SharedPreferencesHelper.getInstance().get("user", "user_info", "")).contains("13900007777"), 5000));
    }

    /** Sends for a code, types the code the backend issued, accepts the agreement and logs in. */
    static void logIn(Activity login, String mobile) {
        // Every step needs the previous one: the code is read only after the backend has issued
        // it, and the box is ticked before the click.
        type(login, R.id.account_et, mobile);
        login.findViewById(R.id.verify_btn_tv).performClick();
        assertTrue(waitFor(() -> AppRunner.backend().smsCode(mobile) != null, 5000));
        type(login, R.id.password_et, AppRunner.backend().smsCode(mobile));
        login.findViewById(R.id.iv_check_box).performClick();
        login.findViewById(R.id.login_btn_tv).performClick();
        // An access token in DataManager marks a finished login, whether or not the login screen
        // has closed yet.
        assertTrue(waitFor(() -> !"".equals(DataManager.getInstance().accessToken), 5000));
    }

    /**
     * Opens url from the given screen and returns the next screen the runner sees within 5 s,
     * failing with the url if none appears.
     */
    static Activity open(AppRunner runner, Activity from, String url) {
        RouteBuilder.create(url).open(from);
        Activity opened = runner.next(5000);
        assertNotNull(url, opened);
        return opened;
    }

    /**
     * Class.forName loads the intent's component by name; a class that is not an Activity fails in
     * asSubclass, and an unknown class is rethrown as IllegalStateException.
     */
    static ActivityController<?> build(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The id must name an EditText, or the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Each call to the apis, as "api value": the push client id or the position "lng,lat". */
    static List<String> record(String... apis) {
        // A copy-on-write list, because the backend handlers may add to it from another thread
        // while the test reads it.
        List<String> calls = new CopyOnWriteArrayList<>();
        for (String api : apis) {
            // A body with sdk_reg_id is recorded as "Push.mqLogin cid-login"; any other body is
            // recorded as its lng and lat, such as "Location.setUserPosition 116.4,39.9".
            AppRunner.record(calls, api, (header, body, session) -> api + " " + (body.containsKey("sdk_reg_id")
                    ? body.getString("sdk_reg_id") : body.getString("lng") + "," + body.getString("lat")));
        }
        return calls;
    }
}
