package com.jm.jiedian;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.jiedian.activities.WebViewActivity;
import com.jm.jiedian.activities.usercenter.login.LoginActivity;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.PageStatistics;
import com.selrelor.baselib.tools.ActivityLifecycleTracker;
import com.selrelor.baselib.tools.SchemaUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page calling the app through its bridge routes, and the answers it gets. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * openPage checks that WebViewActivity loaded exactly this url.
     */
    private static final String PAGE = "http://api-qa.product.example/static/bridge.html";

    /**
     * Set by openPage, which every test except the statistics one calls first. The controller is
     * kept so tests can pause, resume, stop and restart the web screen.
     */
    private AppRunner runner;
    private ActivityController<WebViewActivity> page;
    private WebViewActivity web;
    private WebView view;

    private void openPage(Activity from) {
        // Start points the environment setting at the QA host and refreshes the network client
        // before the route runs.
        runner = AppRunner.start();
        Bundle extras = new Bundle();
        extras.putString("url", PAGE);
        RouteBuilder.create("sharepower://page/web").addExtras2(extras).open(from);
        Intent[] started = new Intent[1];
        // waitFor runs the main looper for up to 5 seconds until the router has started an
        // activity.
        assertTrue(AppRunner.waitFor(() -> (started[0] = shadowOf(AppRunner.app()).getNextStartedActivity()) != null, 5000));
        // setup takes the activity through create, start and resume, so the WebView is ready for
        // bridge calls.
        page = Robolectric.buildActivity(WebViewActivity.class, started[0]).setup();
        web = page.get();
        view = web.findViewById(R.id.webView);
        // This proves the url extra reached the WebView; every later answer replaces this
        // last-loaded url.
        assertEquals(PAGE, shadowOf(view).getLastLoadedUrl());
    }

    /** The page navigates to a route url, as its script does. */
    private void call(String route) {
        // Calling the client's shouldOverrideUrlLoading is what a page navigation does; idling the
        // looper then runs what the handler posted, so the assertions see its effects.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, route);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean answered(String callback, String json) {
        // Matches only the exact call for this callback, with json quoted as a JavaScript string:
        // onTitle with {"code":0} must give javascript:window.JSBridge["onTitle"]("{\"code\":0}");
        // waits up to 5 seconds.
        return AppRunner.waitFor(() -> ("javascript:window.JSBridge[\"" + callback + "\"](" + JSONObject.quote(json) + ");")
                .equals(shadowOf(view).getLastLoadedUrl()), 5000);
    }

    @Test
    public void pageSetsItsTitleShowsToastAndLoadingAndUnknownRoutesAnswerMinus110() {
        openPage(NetworkTest.loggedInSplash());
        // Uri.encode makes the title safe as a query value; the toolbar must show it decoded, and
        // the callback must get code 0.
        call("sharepower://jsbridge/page_title?title=" + Uri.encode("活动") + "&callback=onTitle");
        assertEquals("活动", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(answered("onTitle", "{\"code\":0}"));

        call("sharepower://jsbridge/loading?action_type=show&callback=onLoading");
        assertTrue(answered("onLoading", "{\"code\":0}"));
        // Action routes such as toast take no callback, so the toast text is the only result.
        call("sharepower://action/toast?text=" + Uri.encode("已领取"));
        assertEquals("已领取", ShadowToast.getTextOfLatestToast());
        call("sharepower://action/bind?platform=wechat");
        // No messaging app is installed under Robolectric, so bind ends in the not-installed
        // toast.
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());

        call("sharepower://jsbridge/no_such_thing?callback=onUnknown");
        // A jsbridge route the app doesn't know answers code -110.
        assertTrue(answered("onUnknown", "{\"code\":-110}"));
    }

    @Test
    public void tokenRequestsAnswerTheLoginOrOpenTheLoginPage() {
        openPage(NetworkTest.loggedInSplash());
        // Kept so the refresh can be shown to replace the token.
        String accessToken = DataManager.getInstance().accessToken;
        call("sharepower://jsbridge/request_token?callback=onToken");
        // The answer is quoted into the url, so the JSON's quotes appear escaped; only the
        // access_token pair has to be present.
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("\\\"access_token\\\":\\\"" + accessToken + "\\\""));

        call("sharepower://jsbridge/refresh_token?callback=onRefresh");
        // Refresh calls the backend, hence 10 seconds; only the code 0 prefix is matched because
        // the rest holds the new token.
        assertTrue(AppRunner.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.JSBridge[\"onRefresh\"](\"{\\\"code\\\":0"), 10000));
        assertNotEquals(accessToken, DataManager.getInstance().accessToken);
        assertTrue(shadowOf(view).getLastLoadedUrl().contains(DataManager.getInstance().accessToken));

        ProfileTest.logout();
        // After logout, request_token opens LoginActivity instead of answering.
        call("sharepower://jsbridge/request_token?callback=onToken&label=" + Uri.encode("活动页"));
        Activity login = runner.next(5000);
        assertTrue(login instanceof LoginActivity);
    }

    @Test
    public void registeredPageEventsAreAnsweredWhenThePageResumesPausesAndCloses() {
        openPage(NetworkTest.loggedInSplash());
        // Registering show, hide and unload makes the web screen call these callbacks on its own
        // lifecycle, each with an empty string.
        call("sharepower://jsbridge/show?action_type=register&callback=onShow");
        call("sharepower://jsbridge/hide?action_type=register&callback=onHide");
        call("sharepower://jsbridge/unload?action_type=register&callback=onUnload");
        List<String> loaded = new ArrayList<>();
        page.pause();
        // Read straight after each lifecycle step, since the next answer replaces the last-loaded
        // url.
        loaded.add(shadowOf(view).getLastLoadedUrl());
        page.resume();
        loaded.add(shadowOf(view).getLastLoadedUrl());
        assertEquals("javascript:window.JSBridge[\"onHide\"](\"\");", loaded.get(0));
        assertEquals("javascript:window.JSBridge[\"onShow\"](\"\");", loaded.get(1));

        call("sharepower://action/back");
        // action/back finishes the web screen.
        assertTrue(web.isFinishing());
    }

    @Test
    public void registeredScreenEventsAreAnsweredWhenTheAppGoesToTheBackgroundAndBack() throws Exception {
        // A new process: no activity of an earlier test counts as started.
        Field started = ActivityLifecycleTracker.class.getDeclaredField("startedCount");
        started.setAccessible(true);
        // startedCount is static and may carry over from an earlier test, so it is reset to 0
        // before the splash and page start counting.
        started.setInt(null, 0);
        Activity splash = NetworkTest.loggedInSplash();
        openPage(splash);
        call("sharepower://jsbridge/screen_hide?action_type=register&callback=onScreenHide");
        call("sharepower://jsbridge/screen_show?action_type=register&callback=onScreenShow");
        // The splash is stopped first, so the page's stop is the one that leaves no activity
        // started and fires screen_hide.
        new Instrumentation().callActivityOnStop(splash);
        page.pause().stop();
        assertEquals("javascript:window.JSBridge[\"onScreenHide\"](\"\");", shadowOf(view).getLastLoadedUrl());
        // Restarting the page brings one activity back to started, which fires screen_show.
        page.restart();
        assertEquals("javascript:window.JSBridge[\"onScreenShow\"](\"\");", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void payFromThePageAnswersTheUnpaidResultAndWithholdResultsAreBroadcast() {
        openPage(NetworkTest.loggedInSplash());
        String params = "{\"type\":\"pay\",\"sign\":\"order=1\",\"order_id\":\"7\"}";
        // params is a JSON object encoded as one query value.
        call("sharepower://jsbridge/pay?channel=alipay&callback=onPay&params=" + Uri.encode(params));
        assertTrue(AppRunner.waitFor(() -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.JSBridge[\"onPay\"](\"{\\\"code\\\":"), 10000));
        // The pay answer needs some code, but not 0, since the order stays unpaid.
        assertTrue(!shadowOf(view).getLastLoadedUrl().startsWith("javascript:window.JSBridge[\"onPay\"](\"{\\\"code\\\":0"));

        Intent[] result = new Intent[1];
        // Registered before the withhold route, because the broadcast is delivered while call
        // idles the looper.
        LocalBroadcastManager.getInstance(web).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = intent;
            }
        }, new IntentFilter("com.jm.jiedian.WITHOUT_CODE_RESULT"));
        call("sharepower://withhold/agreement_pay?withhold_status=success&channel=alipay&order_id=42");
        // The withhold route's query comes back as extras: order_id as orderId, withhold_status as
        // result, and the route path as action.
        assertEquals("42", result[0].getStringExtra("orderId"));
        assertEquals("success", result[0].getStringExtra("result"));
        assertEquals("withhold/agreement_pay", result[0].getStringExtra("action"));
    }

    @Test
    public void userInfoUpdateRefreshesHomeAndAnswers() {
        openPage(NetworkTest.loggedInSplash());
        boolean[] refreshed = new boolean[1];
        // Registered before the call, so the home-refresh broadcast is caught; the test needs both
        // the broadcast and code 0.
        LocalBroadcastManager.getInstance(web).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0] = true;
            }
        }, new IntentFilter("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
        call("sharepower://jsbridge/update_userinfo?callback=onUser");
        assertTrue(answered("onUser", "{\"code\":0}"));
        assertTrue(refreshed[0]);
    }

    @Test
    public void shareButtonSharesThePageThroughWeChatsNotInstalledPath() {
        openPage(NetworkTest.loggedInSplash());
        // The share button's result is answered to this registered callback.
        call("sharepower://jsbridge/share?action_type=register&callback=onShare");
        String content = "{\"title\":\"活动\",\"url\":\"" + PAGE
                + "\",\"image_url\":\"http://api-qa.product.example/static/launch.png\"}";
        // share_scheme is itself a route url, so its values are encoded once inside it and the
        // whole url again as share_button's value.
        String share = "sharepower://action/share?share_platform=" + Uri.encode("[{\"type\":\"wechatSession\"}]")
                + "&share_content=" + Uri.encode(content);
        call("sharepower://jsbridge/share_button?action_type=show&share_scheme=" + Uri.encode(share));
        // Showing the share button makes the toolbar's right image visible; clicking it runs the
        // stored share scheme.
        ImageView button = web.getRightImage();
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        // With no messaging app installed, the share answers code 41 with the same message the
        // toast shows.
        assertTrue(answered("onShare", "{\"code\":41,\"msg\":\"你尚未安装微信\"}"));
        assertEquals("你尚未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareListLeavesOutPlatformsTheAppCannotShareTo() {
        openPage(NetworkTest.loggedInSplash());
        String platforms = "[{\"type\":\"wechatSession\"},{\"type\":\"weibo\"},{\"type\":\"copy_link\"}]";
        String content = "{\"title\":\"活动\",\"url\":\"" + PAGE + "\"}";
        call("sharepower://action/share?share_platform=" + Uri.encode(platforms) + "&share_content=" + Uri.encode(content));
        GridView options = ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
        // Three platforms are asked for, but the grid lists two.
        assertEquals(2, options.getAdapter().getCount());
        // Position 1 gives the copied-link toast, so the second platform asked for is the one left
        // out and copy_link is second.
        options.performItemClick(null, 1, 1);
        assertTrue(AppRunner.waitFor(() -> "链接已复制到粘贴板".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void pageStatisticsDropIgnoredAndEmptyParams() {
        PageStatistics page = SchemaUtils.parseStatisticsSchema("sharepower://page/web?url=x&from_scheme=push&fp=a&tab=");
        // from_scheme and fp are dropped, and so is tab because it is empty; only url=x remains in
        // the url and params.
        assertEquals("sharepower://page/web?url=x", page.url);
        assertEquals("x", page.params.optString("url"));
        // $screen_name is the url without its query.
        assertEquals("sharepower://page/web", page.params.optString("$screen_name"));
        // With fromPage dropped and nothing left, the url loses its question mark too.
        assertEquals("sharepower://page/about_me", SchemaUtils.parseStatisticsSchema("sharepower://page/about_me?fromPage=home").url);
    }
}
