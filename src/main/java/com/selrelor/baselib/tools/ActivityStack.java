/*
 * Keeps a process-wide list of activities in push order, with the most recently pushed one counted
 * as the top. Duplicates and finishing activities are not added, and removing one also finishes
 * it.
 */
package com.selrelor.baselib.tools;

import android.app.Activity;

import java.util.LinkedList;

public class ActivityStack {
    /**
     * Static and not synchronized, so it is shared by every caller in the process.
     */
    static LinkedList<Activity> activities = new LinkedList<>();

    public static void pushActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
            // Removal also calls finish, but only for an activity that was in the list.
            finishActivity(activity);
        }
    }

    /**
     * The return type is inferred from the call site and cast unchecked; it returns null when the
     * list is empty.
     */
    public static <T extends Activity> T getTopActivity() {
        if (!activities.isEmpty()) {
            return (T) activities.getLast();
        }
        return null;
    }

    public static int getActivityCount() {
        return activities.size();
    }

    static void finishActivity(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.finish();
    }
}
