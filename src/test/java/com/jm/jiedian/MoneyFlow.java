/*
 * Sets up shared test steps for tests of the money screens. loggedIn prepares the payment SDK
 * flags, resets the local broadcast manager, starts the app, logs a random 139 number in by
 * calling the SMS and token apis directly, then loads the init config and stores its offline
 * refund info before returning the flow. After that, open, route and next move across screens,
 * with top and the runner's screen list deciding which screen the next route starts from. Clicks
 * find views by their shown text in the current screen or the latest dialog. The waits here
 * advance the main looper's clock by 100 ms on each poll, so delayed messages get to run.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.alipay.sdk.app.PayTask;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;

import backend.MoneyApis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test steps for the money screens: a started, logged-in app (tokens from the backend's login api
 * saved by the app's TokenUtils), opening routes through the app's router, clicking what a screen
 * or its dialog shows, and waiting with the main looper's clock running.
 */
class MoneyFlow {
    final AppRunner runner;
    final MoneyApis money;
    /**
     * Taken at construction, right after login, from DataManager.
     */
    final String uid;
    /**
     * The latest screen from next, used when no screen in the runner's list is still open.
     */
    Activity top;

    private MoneyFlow(AppRunner runner, Activity first) {
        this.runner = runner;
        this.top = first;
        this.money = MoneyApis.of(AppRunner.backend());
        this.uid = DataManager.getInstance().uid;
    }

    static MoneyFlow loggedIn() {
        // Both SDK flags start false, so a test pays or signs only where it turns them on, as
        // topUp does.
        PayTask.userPays = false;
        OpenAuthTask.userSigns = false;
        forgetEarlierReceivers();
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // A random eight-digit tail padded with zeros gives an 11-digit number; nextInt 4567 gives
        // "13900004567", so tests seldom reuse a mobile.
        String mobile = "139" + String.format("%08d", new Random().nextInt(100000000));
        BaseRequestEntity sms = new BaseRequestEntity();
        sms.setHeader(null, "UserCenter", "Mobile.smsVerifyCode", "");
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        body.put("from", "login");
        sms.setBody(body);
        // A one-element array lets the listener mark completion from inside its callback.
        boolean[] done = new boolean[1];
        JMHttpRequest.request(splash, "sharepower://page/login", sms, null, false, new Listener(done));
        assertTrue(waitFor(() -> done[0], 10000));
        Map<String, Object> login = new HashMap<>();
        login.put("mobile", mobile);
        login.put("login_type", "mobile");
        login.put("code", AppRunner.backend().smsCode(mobile));
        done[0] = false;
        TokenUtils.requestToken(splash, login, true, new Listener(done));
        // Polls for both the callback and a non-empty token, since success alone does not prove
        // the token was stored.
        assertTrue(waitFor(() -> done[0] && !DataManager.getInstance().accessToken.isEmpty(), 10000));
        // The start-up settings, whose offline withdrawal dialogs the home page keeps on start.
        BaseRequestEntity init = new BaseRequestEntity();
        init.setHeader("", "sharedCharging", "AppConfig.getInitConfig");
        InitConfig[] config = new InitConfig[1];
        JMHttpRequest.request(splash, "sharepower://page/home", init, InitConfig.class, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                config[0] = (InitConfig) response.bodyEntity;
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
                throw new AssertionError("init config failed: " + code);
            }
        });
        assertTrue(waitFor(() -> config[0] != null, 10000));
        // Must run before the home page starts, since the home page reads the offline refund info
        // from UserConfigTools.
        UserConfigTools.setOfflineRefundInfo(config[0].offline_refund);
        return new MoneyFlow(runner, splash);
    }

    /**
     * LocalBroadcastManager keeps its instance in a static field, which outlives a test's app: the
     * screens of earlier tests, never destroyed, would otherwise still get this test's broadcasts.
     */
    private static void forgetEarlierReceivers() {
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            // Once the static is null, the next LocalBroadcastManager.getInstance builds a new
            // manager with no receivers.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens url through the app's router from the current screen and returns the screen it starts. */
    Activity open(String url) {
        route(url);
        return next();
    }

    /** Routes to url from the current screen; the screen it starts is the next one started. */
    void route(String url) {
        // Drains the app's queue of started intents, so the screen this route starts is the first
        // one left afterwards.
        while (shadowOf(AppRunner.app()).getNextStartedActivity() != null) {
            // screens the app started on its own before (the splash's next page)
        }
        RouteBuilder.create(url).open(current());
    }

    /** The latest screen that is not closing. */
    Activity current() {
        // Walks the runner's screens from newest to oldest and skips any that are finishing.
        for (int i = runner.screens.size() - 1; i >= 0; i--) {
            if (!runner.screens.get(i).isFinishing()) {
                return runner.screens.get(i);
            }
        }
        return top;
    }

    Activity next() {
        Activity opened = runner.next(10000);
        assertNotNull("no screen opened", opened);
        // Logs each screen reached, which helps trace a flow that stops on the wrong page.
        System.err.println("SCREEN " + opened.getClass().getSimpleName());
        top = opened;
        return opened;
    }

    /** Pays a top-up of yuan through the balance page, with the user paying (tests only). */
    void topUp(String yuan) {
        // The balance before payment is the baseline; any change in it shows the top-up went
        // through.
        String before = money.balance(uid);
        PayTask.userPays = true;
        money.confirmPayments(true);
        try {
            Activity balance = open("sharepower://page/balance");
            waitForText(balance, yuan + "元");
            View amount = findText(balance.getWindow().getDecorView(), yuan + "元");
            ((View) amount.getParent()).performClick();
            clickText(balance, "立即充值");
            assertTrue(waitFor(() -> !before.equals(money.balance(uid)), 15000));
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000);
            clickDialogText("知道了");
        } finally {
            // Both payment switches are reset even when a step fails, so later tests start with
            // the user not paying.
            PayTask.userPays = false;
            money.confirmPayments(false);
        }
    }

    /** From the wallet: the withdraw button, its dialog's confirm; returns the screen it opens. */
    Activity withdraw(Activity wallet) {
        TextView button = wallet.findViewById(R.id.withdraw_tv);
        // The withdraw button may be enabled only after the wallet loads, so the test waits for
        // it.
        assertTrue(waitFor(button::isEnabled, 10000));
        button.performClick();
        clickDialogText("确认提现");
        return next();
    }

    void waitForText(Activity activity, String text) {
        // On failure, the message includes the screen's description so the text that was shown can
        // be seen.
        assertTrue("not shown: " + text + " in " + describe(activity),
                waitFor(() -> describe(activity).contains(text), 10000));
    }

    void clickText(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " in " + describe(activity), view);
        view.performClick();
    }

    void clickDialogText(String text) {
        // Waits until the latest dialog is showing and holds the text, then clicks it and idles
        // the looper so the click's work runs.
        assertTrue(waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
        }, 10000));
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
        idle();
    }

    String latestToast() {
        // Runs posted messages first, so a toast posted just before is counted.
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with a custom view has no plain text; then the first non-empty TextView in its
        // view gives the message.
        if (text != null && !text.isEmpty()) {
            return text;
        }
        View message = findAnyText(toast.getView());
        return message == null ? null : ((TextView) message).getText().toString();
    }

    static String describe(Activity activity) {
        return AppRunner.describe(activity);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Like AppRunner.waitFor, also moving the main looper's clock so delayed messages run. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // Each poll advances the clock by 100 ms; for a 10 s timeout that adds up to 100 steps of
        // looper time.
        return AppRunner.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, timeoutMs);
    }

    static View findText(View view, String text) {
        // A view that is not VISIBLE is skipped together with all its children, so hidden text is
        // never clicked.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Needs an exact match of the whole text; contentEquals compares the CharSequence without
        // converting it to a String first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findAnyText(View view) {
        // Searches depth first and returns the first TextView, in child order, that holds any
        // text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findAnyText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final class Listener implements JMHttpRequest.INetworkListener {
        final boolean[] done;

        Listener(boolean[] done) {
            this.done = done;
        }

        @Override
        public void onSuccess(BaseResponseEntity response) {
            done[0] = true;
        }

        @Override
        public void onError(int code, ErrorResponseEntity error) {
            // Any error reply to the SMS or token request fails the test with its code and
            // message.
            throw new AssertionError("login failed: " + code + " " + error.errorMsg);
        }
    }
}
