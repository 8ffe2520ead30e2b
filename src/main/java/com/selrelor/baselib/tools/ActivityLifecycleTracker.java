package com.selrelor.baselib.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered once by BaseApplication. It counts the started activities, so the app is in the
 * foreground while at least one of them is visible, and keeps ActivityStack in step with the
 * activities that exist.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    static int startedCount;

    /**
     * False between the last onStop and the next onStart, e.g. after Home is pressed. Callers ask
     * from onStop and a little later (onPause + 500 ms), when the counter has already dropped.
     */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.pushActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Never below 0, even if an activity started before registration stops later.
        if (startedCount > 0) {
            startedCount--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Only taken off the stack: ActivityStack.removeActivity would also call finish(), which a
        // destroyed activity (or one recreated for a configuration change) must not get.
        ActivityStack.activities.remove(activity);
    }
}
