package com.selrelor.baselib.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Holds the process-wide application context and a Handler on the main thread. BaseApplication
 * calls init first, before anything else reads them.
 */
public class SingleContainer {

    static Context applicationContext;
    static Handler mainHandler;

    /**
     * Keeps the application context, never an Activity, so nothing leaks a screen.
     */
    public static void init(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Null until init has run.
     */
    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Created on the first call; posts run on the main looper whichever thread asks.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
