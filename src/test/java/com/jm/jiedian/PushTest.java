package com.jm.jiedian;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.activities.borrow.BorrowResultActivity;
import com.jm.jiedian.activities.borrow.BorrowWaitActivity;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.splash.SplashActivity;
import com.jm.jiedian.activities.usercenter.AboutActivity;
import com.jm.jiedian.push.PushReceiver;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import selrelor.android.jmwebsocketsdk.WSService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The push client's id and messages, and the WebSocket's messages, from the app's start. */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PushTest {

    /** Push.mqLogin / mqLogout calls the backend got: "api sdk_reg_id uid". */
    static final List<String> pushCalls = Collections.synchronizedList(new ArrayList<>());
    static boolean recording;

    ServiceController<WSService> wsService;

    /**
     * A fresh process: App's start work runs again, no push client id or socket manager is left
     * from an earlier test. Frames follow the looper's clock (the wait pages animate).
     */
    @Before
    public void freshProcess() {
        ReflectionHelpers.setStaticField(App.class, "initialized", false);
        ReflectionHelpers.setStaticField(WebSocketManager.class, "instance", null);
        PushReceiver.clientId = "";
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        for (String api : recording ? new String[0] : new String[]{"Push.mqLogin", "Push.mqLogout"}) {
            AppRunner.record(pushCalls, api, (header, body, session) -> api + " " + body.getString("sdk_reg_id") + " " + session.uid);
        }
        recording = true;
        pushCalls.clear();
    }

    @After
    public void pollingBackOn() {
        Constant.STATISTICS.ENABLE_POLL_BORROW = true;
    }

    @Test
    public void pushClientIdIsRegisteredForTheUserAndDroppedOnLogout() {
        HomeActivity home = home(AppRunner.start(), "13800000041");
        String uid = DataManager.getInstance().uid;
        String clientId = "cid" + System.nanoTime();

        assertTrue(PushManager.getInstance().deliverClientId(clientId));
        assertTrue(run(() -> pushCalls.contains("Push.mqLogin " + clientId + " " + uid), 5000));
        // A new client id from the push service is sent too.
        assertTrue(PushManager.getInstance().deliverClientId(clientId + "b"));
        assertTrue(run(() -> pushCalls.contains("Push.mqLogin " + clientId + "b " + uid), 5000));

        HomeActivity.logout(home);
        assertTrue(run(() -> pushCalls.stream().anyMatch(call -> call.startsWith("Push.mqLogout " + clientId + "b ")), 5000));
    }

    @Test
    public void messageBecomesANotificationWhoseTapOpensItsPage() throws Exception {
        AppRunner runner = AppRunner.start();
        home(runner, "13800000042");
        String payload = "{\"title\":\"街电\",\"description\":\"关于我们\",\"jumeipushkey\":\"sharepower%3A%2F%2Fpage%2Fabout_me\"}";
        assertTrue(PushManager.getInstance().deliverPayload("task1", "msg1", payload.getBytes(StandardCharsets.UTF_8)));

        NotificationManager manager = (NotificationManager) AppRunner.app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("街电", shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals("关于我们", shadowOf(shown.get(0)).getContentText().toString());

        // The tap starts the splash with the page's url; the app runs, so it opens the page.
        shadowOf(AppRunner.app()).clearNextStartedActivities();
        shown.get(0).contentIntent.send();
        Intent tapped = shadowOf(AppRunner.app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals("sharepower://page/about_me", tapped.getStringExtra("jumeipushkey"));
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, tapped);
        shadowOf(splash.get()).setIsTaskRoot(false);
        splash.setup();
        assertTrue(splash.get().isFinishing());
        assertTrue(runner.next(5000) instanceof AboutActivity);
    }

    @Test
    public void borrowMessageMovesTheWaitPageOn() {
        AppRunner runner = AppRunner.start();
        HomeActivity home = home(runner, "13800000043");
        bound();
        // The wait page is left to the socket alone.
        Constant.STATISTICS.ENABLE_POLL_BORROW = false;

        Activity choose = RentTest.open(runner, home, "sharepower://page/device_info?device_id=D500");
        assertTrue(AppRunner.describe(choose), run(() -> "免押金租借".equals(RentTest.text(choose, R.id.borrow_left_text_tv)), 10000));
        choose.findViewById(R.id.borrow_left_action_ll).performClick();
        Activity wait = next(runner, 5000);
        assertTrue(wait instanceof BorrowWaitActivity);

        Activity result = next(runner, 10000);
        assertTrue(result instanceof BorrowResultActivity);
        assertTrue(wait.isFinishing());
    }

    @Test
    public void indexUpdateRefreshesHome() {
        HomeActivity home = home(AppRunner.start(), "13800000044");
        bound();
        View notice = home.findViewById(R.id.order_notice);
        assertFalse(run(() -> notice.getVisibility() == View.VISIBLE, 1000));

        // An order opened by the server (no borrow on this phone) shows once home is told.
        AppRunner.backend().orders.open(DataManager.getInstance().uid, "D600", "1", "lightning");
        assertFalse(run(() -> notice.getVisibility() == View.VISIBLE, 1000));
        AppRunner.backend().push("indexUpdate", null);
        assertTrue(run(() -> notice.getVisibility() == View.VISIBLE, 5000));
    }

    // ---- helpers ----

    /** Launch, login by SMS code, then home when the splash opens it. */
    HomeActivity home(AppRunner runner, String mobile) {
        SharedPreferencesHelper.getInstance().put("settings", "user_agreement", true);
        RentTest.login(runner.launch(), mobile);
        // The splash counts down on the looper's clock.
        final Intent[] started = new Intent[1];
        RentTest.run(() -> (started[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null, 10000);
        Activity home = runner.open(started[0]);
        assertTrue(home instanceof HomeActivity);
        return (HomeActivity) home;
    }

    /** The socket is open, its sessionId came and the bind header with the token went out. */
    void bound() {
        assertTrue(run(() -> "1".equals(UserConfigTools.getAuth().ugen)
                && !WebSocketManager.getInstance().getSessionId().isEmpty(), 10000));
        run(() -> false, 500);
    }

    /** Runs WSService for the intents the app starts it with, as the system would. */
    void serveWs() {
        Intent intent;
        while ((intent = shadowOf(AppRunner.app()).getNextStartedService()) != null) {
            if (!WSService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (wsService == null) {
                wsService = Robolectric.buildService(WSService.class, intent).create();
            }
            wsService.get().onStartCommand(intent, 0, 1);
        }
    }

    /** RentTest.run with the started services served. */
    boolean run(java.util.function.BooleanSupplier condition, long timeoutMs) {
        return RentTest.run(() -> {
            serveWs();
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    /** The next activity the app starts, with the services served meanwhile. */
    Activity next(AppRunner runner, long timeoutMs) {
        final Intent[] started = new Intent[1];
        run(() -> (started[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null, timeoutMs);
        assertNotNull(started[0]);
        return runner.open(started[0]);
    }
}
