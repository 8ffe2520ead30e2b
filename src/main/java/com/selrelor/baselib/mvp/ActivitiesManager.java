/*
 * Keeps a process-wide list of weak references to open activities, so all of them can be finished
 * at once without holding them in memory. addActivity ignores null and repeats. removeActivity
 * drops the given activity along with any reference the collector has already cleared. finishAll
 * finishes every activity still reachable and then empties the list.
 */
package com.selrelor.baselib.mvp;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivitiesManager {
    /**
     * Created eagerly when the class loads; the package-private constructor keeps other packages
     * on getInstance.
     */
    static ActivitiesManager sInstance = new ActivitiesManager();
    List<WeakReference<Activity>> mActivity = new ArrayList<>(5);

    ActivitiesManager() {
    }

    public static ActivitiesManager getInstance() {
        return sInstance;
    }

    public void addActivity(Activity activity) {
        if (activity == null) return;
        for (WeakReference<Activity> weak : mActivity) {
            Activity temp = weak.get();
            // Identity check; a cleared reference yields null and never equals the non-null
            // argument, so stale entries stay until removeActivity sweeps them.
            if (temp == activity) {
                return;
            }
        }
        mActivity.add(new WeakReference<>(activity));
    }

    public void removeActivity(Activity activity) {
        if (activity == null) return;
        for (Iterator<WeakReference<Activity>> itr = mActivity.iterator(); itr.hasNext(); ) {
            Activity temp = (itr.next()).get();
            // Cleared references are pruned on every removal, not only the matching one, so the
            // list does not grow with dead entries.
            if (temp == null || temp == activity) {
                itr.remove();
            }
        }
    }

    public void finishAll() {
        for (WeakReference<Activity> weak : mActivity) {
            Activity temp = weak.get();
            if (temp != null) {
                temp.finish();
            }
        }
        // Cleared after finishing, so a later addActivity starts from an empty list even if some
        // finish calls are still pending.
        mActivity.clear();
    }
}
