// Stand-in for the push SDK client (com.igexin.sdk.PushManager), which is not served and whose
// push service is not rebuilt. It keeps the registration and the push switch locally and has a
// delivery side (deliverClientId, deliverPayload) through which a run or a test hands the app what
// the push service would send: it calls the registered GTIntentService's callbacks.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.igexin.sdk.message.GTTransmitMessage;

public class PushManager {

    private static final String PREFS_NAME = "push_manager";
    private static final String KEY_PUSH_ON = "push_on";
    /** Application meta-data that holds the app id given by the push service. */
    private static final String META_APP_ID = "PUSH_APPID";

    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> intentServiceClass;
    private String appId;
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Remembers the context. The app's own push service class is not started, as no push service
     * runs here; a GTIntentService passed here receives the callbacks unless one was registered
     * with registerPushIntentService.
     */
    public synchronized void initialize(Context context, Class<? extends Service> serviceClass) {
        this.context = context.getApplicationContext();
        if (intentServiceClass == null && GTIntentService.class.isAssignableFrom(serviceClass)) {
            intentServiceClass = serviceClass.asSubclass(GTIntentService.class);
        }
        appId = readAppId(this.context);
    }

    /** The service whose callbacks receive the client id and the messages. */
    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> intentServiceClass) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            appId = readAppId(this.context);
        }
        this.intentServiceClass = intentServiceClass;
    }

    /** The client id the push service gave this install, or null while none was delivered. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    public String getVersion(Context context) {
        return "stand-in";
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean(KEY_PUSH_ON, true);
    }

    public void turnOnPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, true).apply();
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().putBoolean(KEY_PUSH_ON, false).apply();
    }

    /**
     * Accepts a receipt for a delivered message. As in the SDK, the push client must be initialized,
     * both ids present and the action id within 90001..90999.
     */
    public synchronized boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return this.context != null && !TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(messageId)
                && actionId >= 90001 && actionId <= 90999;
    }

    // ---- Delivery side of the stand-in: what the push service would send to the app. Only tests
    // call these, acting as the push service. ----

    /**
     * Gives the app its client id and reports it to the registered GTIntentService's
     * onReceiveClientId. Returns false before initialize (or registerPushIntentService).
     */
    public boolean deliverClientId(String clientId) {
        GTIntentService service;
        Context target;
        synchronized (this) {
            if (context == null) {
                return false;
            }
            this.clientId = clientId;
            target = context;
            service = newIntentService();
        }
        if (service != null) {
            service.onReceiveClientId(target, clientId);
        }
        return true;
    }

    /**
     * Hands a pass-through message to the registered GTIntentService's onReceiveMessageData.
     * Returns false, delivering nothing, before initialize, with no intent service registered, or
     * while push is turned off.
     */
    public boolean deliverPayload(String taskId, String messageId, byte[] payload) {
        GTIntentService service;
        GTTransmitMessage message;
        Context target;
        synchronized (this) {
            if (context == null || intentServiceClass == null || !isPushTurnedOn(context)) {
                return false;
            }
            target = context;
            service = newIntentService();
            message = new GTTransmitMessage(appId, taskId, messageId, context.getPackageName(), clientId, payload);
        }
        service.onReceiveMessageData(target, message);
        return true;
    }

    private GTIntentService newIntentService() {
        if (intentServiceClass == null) {
            return null;
        }
        try {
            return intentServiceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + intentServiceClass.getName(), e);
        }
    }

    private static String readAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(META_APP_ID);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
