package com.selrelor.baselib.lifecycle;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A participant in the Application lifecycle: DelegateManager calls each registered delegate's
 * methods in ascending getLevel order and also registers the classes returned by subDelegates.
 */
public interface ApplicationDelegate {
    int getLevel();

    /**
     * 指定代理的子代理
     */
    Class[] subDelegates();

    void attachBaseContextDelegate(Context base);

    void onCreateDelegate();

    void onTerminateDelegate();

    void onConfigurationChangedDelegate(Configuration newConfig);

    void onLowMemoryDelegate();

    void onTrimMemoryDelegate(int level);
}
