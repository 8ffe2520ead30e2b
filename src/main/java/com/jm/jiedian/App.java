package com.jm.jiedian;

import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.push.DemoIntentService;
import com.jm.jiedian.push.PushService;
import com.selrelor.baselib.BaseApplication;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.network.ServiceFactory;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.h5.container.service.ServiceLauncher;

/**
 * The application: BaseApplication's start steps, then the app's own state (context, density, the
 * network environment and the saved login).
 */
public class App extends BaseApplication {
    public static Context sContenxt;
    public static float density;
    private static boolean initialized = false;

    @Override
    public void onCreateDelegate() {
        super.onCreateDelegate();
        sContenxt = getApplicationContext();
        density = getResources().getDisplayMetrics().density;
        ServiceFactory.updateEnv();
        Constant.ENVIRONMENT.IS_DEBUG = (Boolean) SharedPreferencesHelper.getInstance().get("settings", "debuggable", false);
        restoreLogin();
    }

    /**
     * The login saved in the "user" prefs by the login and token code comes back into DataManager.
     */
    static void restoreLogin() {
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        DataManager manager = DataManager.getInstance();
        manager.accessToken = (String) prefs.get("user", "access_token", "");
        manager.refreshToken = (String) prefs.get("user", "refresh_token", "");
        manager.uid = (String) prefs.get("user", "uid", "");
        manager.prettyUid = (String) prefs.get("user", "pretty_uid", "");
    }

    /**
     * The start work that waits for the home screen; runs once.
     */
    public static void initNow() {
        if (initialized) {
            return;
        }
        initialized = true;
        // The offline web package: check the app version, then the server's hybrid config.
        ServiceLauncher.start(sContenxt, null, 11);
        // The keep-alive pair: DaemonService binds CompanionService and each restarts the other.
        sContenxt.startService(new Intent(sContenxt, DaemonService.class));
        // The push client runs in PushService; DemoIntentService gets the client id and messages.
        PushManager.getInstance().initialize(sContenxt, PushService.class);
        PushManager.getInstance().registerPushIntentService(sContenxt, DemoIntentService.class);
    }
}
