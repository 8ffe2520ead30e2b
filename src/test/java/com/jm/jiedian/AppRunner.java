package com.jm.jiedian;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrelor.baselib.network.ServiceFactory;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user would, under Robolectric: the backend stand-in on this machine, the app's
 * environment setting pointed at it, the launcher activity from the manifest, and each activity
 * the app starts after it.
 */
public class AppRunner {
    /** The QA environment of the app's settings; its host resolves to 127.0.0.1 in the tests. */
    static final int QA_ENVIRONMENT = 6;
    private static Backend backend;

    public final List<Activity> screens = new ArrayList<>();

    /** One backend for the whole run; each test gets a fresh app. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = new Backend();
            try {
                backend.start(80);
            } catch (Exception e) {
                throw new IllegalStateException("the backend stand-in needs port 80", e);
            }
        }
        return backend;
    }

    /** What a recorder takes from one call to the stand-in. */
    interface Read<T> {
        T from(com.alibaba.fastjson.JSONObject header, com.alibaba.fastjson.JSONObject body, Backend.Session session);
    }

    /** Wraps the stand-in's handler for api: each call adds what read takes from it to calls,
     * then is answered as before. Returns the handler it wrapped. */
    static <T> Backend.Handler record(List<T> calls, String api, Read<T> read) {
        Backend.Handler handler = backend().registry.get(api);
        backend().registry.put(api, (header, body, session) -> {
            calls.add(read.from(header, body, session));
            return handler.handle(header, body, session);
        });
        return handler;
    }

    /** Wraps the stand-in's handler for api: each reply's body is changed by edit before it is
     * sent. Returns the handler it wrapped. */
    static Backend.Handler editReplies(String api, Consumer<com.alibaba.fastjson.JSONObject> edit) {
        Backend.Handler handler = backend().registry.get(api);
        backend().registry.put(api, (header, body, session) -> {
            Backend.Reply reply = handler.handle(header, body, session);
            edit.accept((com.alibaba.fastjson.JSONObject) reply.body);
            return reply;
        });
        return handler;
    }

    public static AppRunner start() {
        backend();
        SharedPreferencesHelper.getInstance().put("settings", "environment", QA_ENVIRONMENT);
        ServiceFactory.updateEnv();
        ServiceFactory.refreshClient();
        return new AppRunner();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the launcher activity that the manifest names. */
    public Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return open(intent);
    }

    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller.get());
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, with real time passing for network threads, until the condition holds. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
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

    /** Waits for the next activity that the app starts, and opens it. */
    public Activity next(long timeoutMs) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, timeoutMs);
        return started[0] == null ? null : open(started[0]);
    }

    /** The activity's class and the texts that its screen shows. */
    public static String describe(Activity activity) {
        StringBuilder out = new StringBuilder(activity.getClass().getName());
        collectTexts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\n  [dialog]");
            collectTexts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
