/*
 * Forwards Application lifecycle calls to a list of ApplicationDelegate objects kept in ascending
 * level order. registerDelegate adds a delegate, then creates and registers its sub-delegate
 * classes recursively, and re-sorts the list. Each forwarding method walks that list in order. The
 * list is static, so every caller of getInstance() works on the same set. getApplication returns
 * null until attachApplication is called.
 */
package com.selrelor.baselib.lifecycle;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

/**
 * explain:分发管理器
 */
public final class DelegateManager {
    static LinkedList<ApplicationDelegate> delegates = new LinkedList<>();

    Application application;

    @SuppressLint("StaticFieldLeak")
    static DelegateManager instance = new DelegateManager();

    public void attachApplication(Context app) {
        // The context must be an Application instance, or the cast throws ClassCastException.
        application = (Application) app;
    }

    public void registerDelegate(ApplicationDelegate applicationDelegate) {
        // Duplicates are checked by equals, which means the same instance unless the delegate
        // overrides it; sub-delegates are checked by class instead.
        if (delegates.contains(applicationDelegate)) {
            return;
        }
        delegates.add(applicationDelegate);
        //创建子Delegate
        for (Class c : applicationDelegate.subDelegates()) {
            try {
                if (ApplicationDelegate.class.isAssignableFrom(c) && !containsDelegate(c)) {
                    // Needs an accessible no-argument constructor; any failure is printed and that
                    // class is skipped.
                    ApplicationDelegate newDelegate = (ApplicationDelegate) c.newInstance();
                    registerDelegate(newDelegate);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Sorting after every registration keeps the list ascending by level: levels 3, 1, 2
        // become 1, 2, 3. Equal levels keep registration order because the sort is stable.
        Collections.sort(delegates, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByLevel((ApplicationDelegate) o1, (ApplicationDelegate) o2);
            }

            public int compareByLevel(ApplicationDelegate o1, ApplicationDelegate o2) {
                return o1.getLevel() - o2.getLevel();
            }
        });
    }

    /**
     * 是否包含delegate
     *
     * @param delegateClass delegate类型
     */
    boolean containsDelegate(Class delegateClass) {
        for (ApplicationDelegate delegate : delegates) {
            // Exact class match: an instance of a subclass does not count.
            if (delegate.getClass().equals(delegateClass)) {
                return true;
            }
        }
        return false;
    }

    public void attachBaseContext(Context base) {
        // A delegate must not register new delegates from inside a forwarded callback, since
        // adding to the list during this iteration throws ConcurrentModificationException.
        for (ApplicationDelegate delegate : delegates) {
            delegate.attachBaseContextDelegate(base);
        }
    }

    public void onCreate() {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onCreateDelegate();
        }
    }

    public void onTerminate() {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onTerminateDelegate();
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onConfigurationChangedDelegate(newConfig);
        }
    }

    public void onLowMemory() {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onLowMemoryDelegate();
        }
    }

    public void onTrimMemory(int level) {
        for (ApplicationDelegate delegate : delegates) {
            delegate.onTrimMemoryDelegate(level);
        }
    }

    public Context getApplication() {
        return application;
    }

    DelegateManager() {
    }

    public static DelegateManager getInstance() {
        return instance;
    }
}
