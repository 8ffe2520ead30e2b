/*
 * Tests the app's network layer through the splash screen's location report. Each test starts from
 * a fresh install and a user logged in by SMS, forces one reply action for that request on the
 * backend, and checks what the app does, such as a toast, a routed screen, a dialog, or a
 * stop-service notice. Other tests expire the access token and follow the refresh: a retry with a
 * new token, a cached request sent to login, or a refresh token kept after the connection drops.
 * The helpers in the second half reset static state, log in, report a position, catch started
 * intents and find views by text, and SplashTest uses them too.
 */
package com.jm.jiedian;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.jiedian.activities.StopServiceActivity;
import com.jm.jiedian.activities.WebViewActivity;
import com.jm.jiedian.activities.splash.SplashActivity;
import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.RouterConfiguration;
import com.lzh.nonview.router.module.ActionRouteRule;
import com.lzh.nonview.router.module.ActivityRouteRule;
import com.lzh.nonview.router.module.RouteCreator;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.db.JdDatabase;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.RequestManager;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network layer from the app's screens: the launch's init config, and what each reply action
 * does to the request that the splash screen sends (its location report).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {
    /**
     * The mobile that loggedInSplash logs in, reused by every test.
     */
    static final String MOBILE = "13800000001";
    static final String API = "Location.setUserPosition";
    static final String PAGE = "http://api-qa.product.example/static/event.html";

    /**
     * The backend's handler for API before each test; restoreBackend puts it back.
     */
    private Backend.Handler reportHandler;

    @Before
    public void freshInstall() {
        freshInstall(false);
        // Saved after the reset, so whatever a test leaves registered for API is replaced
        // afterwards.
        reportHandler = AppRunner.backend().registry.get(API);
    }

    @After
    public void restoreBackend() {
        AppRunner.backend().registry.put(API, reportHandler);
    }

    @Test
    public void toastActionShowsTheMessage() {
        Activity splash = loggedInSplash();
        AppRunner.backend().forceNextAction(API, "toast", "位置已更新", null, null);
        reportLocation(splash);
        // String.valueOf turns a missing toast text into "null" instead of a null value, so equals
        // still works.
        assertTrue(AppRunner.waitFor(() -> "位置已更新".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000));
    }

    @Test
    public void jumpActionRoutesToTheUrl() {
        Activity splash = loggedInSplash();
        AppRunner.backend().forceNextAction(API, "jump", null, PAGE, null);
        reportLocation(splash);
        // A jump opens WebViewActivity with the url from the forced reply as its "url" extra.
        Intent started = nextStarted(10000);
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(PAGE, started.getStringExtra("url"));
    }

    @Test
    public void dialogActionBuildsTheDialogFromTheBody() {
        Activity splash = loggedInSplash();
        // The dialog already latest after login, if any; the wait below passes only once a
        // different dialog shows up.
        Dialog privacy = ShadowDialog.getLatestDialog();
        AppRunner.backend().forceNextAction(API, "dialog", "请先完成实名认证", PAGE, null);
        reportLocation(splash);
        assertTrue(AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != privacy, 10000));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(findText(dialog.getWindow().getDecorView(), "请先完成实名认证"));
        // Its button opens the button's scheme.
        findText(dialog.getWindow().getDecorView(), "知道了").performClick();
        assertEquals(PAGE, nextStarted(5000).getStringExtra("url"));
    }

    @Test
    public void stopServiceActionOpensTheNoticeUntilEndTime() {
        Activity splash = loggedInSplash();
        // end_time is in seconds, one hour ahead: if the clock reads 10,000 ms, it is 10 + 3600 =
        // 3610.
        long endTime = System.currentTimeMillis() / 1000 + 3600;
        Map<String, Object> inform = new HashMap<>();
        inform.put("end_time", String.valueOf(endTime));
        AppRunner.backend().forceNextAction(API, "stopService", null, "sharepower://page/stopService?url=" + PAGE, inform);
        reportLocation(splash);
        Intent started = nextStarted(10000);
        assertEquals(StopServiceActivity.class.getName(), started.getComponent().getClassName());
        // The notice's end time is stored as a long under settings before the notice screen
        // starts.
        assertEquals(endTime, SharedPreferencesHelper.getInstance().get("settings", "end_time", 0L));
        ActivityController<StopServiceActivity> notice = Robolectric.buildActivity(StopServiceActivity.class, started).setup();
        // While it shows, routes are dropped.
        assertTrue(DataManager.getInstance().isStopService);
        // Destroying the notice clears isStopService, after which routes go through again.
        notice.pause().stop().destroy();
        assertTrue(!DataManager.getInstance().isStopService);
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnceAndTheRequestRetried() {
        Activity splash = loggedInSplash();
        String oldToken = DataManager.getInstance().accessToken;
        AppRunner.backend().expireAccessToken(oldToken);
        // Records the token of each call that reaches API's handler after the expired token is
        // set.
        List<String> tokens = recordTokens(API);
        reportLocation(splash);
        // Exactly one call reaches the handler, made with the refreshed token that DataManager now
        // holds.
        assertTrue(AppRunner.waitFor(() -> tokens.size() == 1, 10000));
        assertNotEquals(oldToken, tokens.get(0));
        assertEquals(DataManager.getInstance().accessToken, tokens.get(0));
    }

    @Test
    public void refreshTokenNotIssuedLeadsToLoginWithTheRequestCached() {
        Activity splash = loggedInSplash();
        AppRunner.backend().expireAccessToken(DataManager.getInstance().accessToken);
        // Only prefs gets this refresh token, not DataManager.
        SharedPreferencesHelper.getInstance().put("user", "refresh_token", "rt-not-issued");
        // Registers the login route to a plain Activity, so the intent it starts can be caught and
        // read.
        routeStandIn("sharepower://page/login");
        reportLocation(splash);
        Intent started = nextStarted(10000);
        assertEquals("sharepower://page/login", String.valueOf(started.getParcelableExtra(Router.RAW_URI)));
        // The failed request is cached, with API in its header, for replay after login, and the
        // refresh token in DataManager is emptied.
        assertTrue(!DataManager.getInstance().isRequestCacheNull());
        assertEquals(API, DataManager.getInstance().getRequestCache().entity.getHeader().api);
        assertEquals("", DataManager.getInstance().refreshToken);
    }

    @Test
    public void refreshThatFailsOnTheNetworkKeepsTheRefreshTokenForTheNextBorrow() {
        Activity splash = loggedInSplash();
        AppRunner.backend().expireAccessToken(DataManager.getInstance().accessToken);
        String refresh = "UserInfo.getAccessTokenByRefreshToken";
        Backend.Handler handler = AppRunner.backend().registry.get(refresh);
        List<String> dropped = Collections.synchronizedList(new ArrayList<>());
        // The connection closes with no answer, as when the network fails mid-call.
        AppRunner.backend().registry.put(refresh, (header, body, session) -> {
            dropped.add(body.getString("refresh_token"));
            throw new IllegalStateException("connection dropped");
        });
        try {
            reportLocation(splash);
            // Waits until the refresh was tried and API has left RequestManager, meaning that
            // request is over.
            assertTrue(AppRunner.waitFor(() -> !dropped.isEmpty() && !RequestManager.getInstance().contains(API), 10000));
        } finally {
            // Restores the real refresh handler before the second refresh, which must succeed.
            AppRunner.backend().registry.put(refresh, handler);
        }
        // A borrow, which refreshes an emptied access token from the refresh token it keeps.
        boolean[] refreshed = new boolean[1];
        // A second refresh uses the refresh token the app kept after the dropped call; a new token
        // that starts with "at" shows it was not cleared.
        JMHttpRequest.handleWithAccessTokenExpired(splash, new JMHttpRequest.IRefreshTokenListener() {
            @Override
            public void onSuccess() {
                refreshed[0] = true;
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity entity) {
            }
        });
        assertTrue(AppRunner.waitFor(() -> refreshed[0], 10000));
        assertTrue(DataManager.getInstance().accessToken.startsWith("at"));
    }

    // ---- helpers (also used by SplashTest) ----

    /** The app as just installed (static state of earlier tests dropped); agreed: consent given. */
    static void freshInstall(boolean agreed) {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        // agreed sets the consent flag; the refresh flag and both tokens are removed from prefs.
        prefs.put("settings", "user_agreement", agreed);
        prefs.remove("settings", "is_refreshToken");
        prefs.remove("user", "access_token");
        prefs.remove("user", "refresh_token");
        DataManager.getInstance().clearToken();
        DataManager.getInstance().clearRequestCache();
        DataManager.getInstance().isStopService = false;
        // Nulls the database singleton through reflection, so the next use opens it again for this
        // test's app.
        setStatic(JdDatabase.class, "instance", null);
        newProcess();
    }

    /** The app's memory caches as a new process starts with them. */
    static void newProcess() {
        // Drops the cached launch images, which otherwise survive from one test's app to the next.
        setStatic(UserConfigTools.class, "launchImages", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            // Reflection reaches private static fields; a renamed field fails at once as
            // IllegalStateException.
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** AppConfig.getInitConfig as HomePresenter.loadInitConfig sends it. */
    static InitConfig fetchInitConfig(Activity activity) {
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("", "sharedCharging", "AppConfig.getInitConfig");
        BaseResponseEntity[] reply = new BaseResponseEntity[1];
        // Uses the five-argument request, unlike the six-argument one with false used for login.
        JMHttpRequest.request(activity, "sharepower://page/home", entity, InitConfig.class, listener(reply));
        assertTrue(AppRunner.waitFor(() -> reply[0] != null, 10000));
        // The reply body is parsed as InitConfig, the class passed to the request.
        return (InitConfig) reply[0].bodyEntity;
    }

    /** The splash on first start, and a user logged in by SMS code the way LoginPresenter does. */
    static Activity loggedInSplash() {
        Activity splash = AppRunner.start().launch();
        BaseRequestEntity sms = new BaseRequestEntity();
        sms.setHeader(null, "UserCenter", "Mobile.smsVerifyCode", "");
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", MOBILE);
        sms.setBody(body);
        BaseResponseEntity[] sent = new BaseResponseEntity[1];
        // The code must be issued before it can be read, so the login waits for this reply.
        JMHttpRequest.request(splash, "sharepower://page/login", sms, null, listener(sent));
        assertTrue(AppRunner.waitFor(() -> sent[0] != null, 10000));

        Map<String, Object> login = new HashMap<>();
        login.put("mobile", MOBILE);
        login.put("login_type", "mobile");
        // Reads the code the backend issued for MOBILE and sends it as a mobile login.
        login.put("code", AppRunner.backend().smsCode(MOBILE));
        BaseResponseEntity[] token = new BaseResponseEntity[1];
        // The true flag is passed to requestToken the same way the login helpers pass it.
        TokenUtils.requestToken(splash, login, true, listener(token));
        assertTrue(AppRunner.waitFor(() -> token[0] != null, 10000));
        // A token that starts with "at" shows the login left a token in DataManager.
        assertTrue(DataManager.getInstance().accessToken.startsWith("at"));
        return splash;
    }

    private static JMHttpRequest.INetworkListener listener(BaseResponseEntity[] reply) {
        return new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                reply[0] = response;
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity entity) {
                // Any error reply fails the test with its code and entity instead of leaving a
                // wait to time out.
                throw new AssertionError(errorCode + " " + entity);
            }
        };
    }

    /** A position for the location manager, then the splash screen's own location report. */
    static void reportLocation(Activity activity) {
        // Grants fine location and enables GPS with a fresh fix at 39.9, 116.4, so the splash
        // screen has a position to send.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = activity.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // Calls the splash screen's own report method, the request every reply-action test forces
        // an action on.
        SplashActivity.reportLocation(activity);
    }

    /** The access tokens that api is called with (past the stand-in's login check). */
    private static List<String> recordTokens(String api) {
        List<String> tokens = Collections.synchronizedList(new ArrayList<>());
        // Records session.accessToken, the token the backend saw on each call to api.
        AppRunner.record(tokens, api, (header, body, session) -> session.accessToken);
        return tokens;
    }

    static Intent nextStarted(long timeoutMs) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the one caught here is gone
        // from the queue afterwards.
        AppRunner.waitFor(() -> (started[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null, timeoutMs);
        assertNotNull("no activity started", started[0]);
        return started[0];
    }

    /** A screen for a route whose activity is not in the build yet, so that its intent is seen. */
    static void routeStandIn(String route) {
        // A route that already has a rule is left alone, so a second call adds no second creator.
        if (RouterConfiguration.get().findActivityRule(route) != null) {
            return;
        }
        RouterConfiguration.get().addRouteCreator(new RouteCreator() {
            @Override
            public Map<String, ActivityRouteRule> createActivityRouteRules() {
                // Maps the route to the base Activity class, which is enough for the router to
                // start an intent.
                return Collections.singletonMap(route, new ActivityRouteRule(Activity.class));
            }

            @Override
            public Map<String, ActionRouteRule> createActionRouteRules() {
                return null;
            }
        });
    }

    /** The view showing exactly text, else the first one whose text contains it. */
    static View findText(View root, String text) {
        // An exact match wins over a partial one: with "知道了" and "知道了吗" both shown, the exact one
        // is returned.
        View exact = findText(root, text, true);
        return exact != null ? exact : findText(root, text, false);
    }

    private static View findText(View view, String text, boolean exact) {
        // Unlike MoneyFlow.findText, this search does not check visibility, so hidden views count.
        if (view instanceof TextView) {
            String shown = ((TextView) view).getText().toString();
            if (exact ? shown.equals(text) : shown.contains(text)) {
                return view;
            }
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order; the first match found is returned.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text, exact);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
