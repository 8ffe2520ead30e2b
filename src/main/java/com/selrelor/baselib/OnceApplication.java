package com.selrelor.baselib;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.selrelor.baselib.lifecycle.ApplicationDelegate;
import com.selrelor.baselib.lifecycle.DelegateManager;

/**
 * The Application that is itself an ApplicationDelegate: it registers with DelegateManager when the
 * base context is attached, and forwards every Application callback to the manager, which calls
 * the *Delegate methods of all registered delegates in level order.
 */
public abstract class OnceApplication extends Application implements ApplicationDelegate {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        DelegateManager manager = DelegateManager.getInstance();
        manager.attachApplication(this);
        manager.registerDelegate(this);
        manager.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DelegateManager.getInstance().onCreate();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        DelegateManager.getInstance().onTerminate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DelegateManager.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DelegateManager.getInstance().onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        DelegateManager.getInstance().onTrimMemory(level);
    }

    @Override
    public void attachBaseContextDelegate(Context base) {
    }

    @Override
    public void onTerminateDelegate() {
    }

    @Override
    public void onConfigurationChangedDelegate(Configuration newConfig) {
    }

    @Override
    public void onLowMemoryDelegate() {
    }

    @Override
    public void onTrimMemoryDelegate(int level) {
    }
}
