/*
 * Application delegate at level 0 with no sub-delegates; its onCreateDelegate sets up the shared
 * helpers with the application context, then registers activity tracking, installs the crash
 * handler and makes fastjson the default Parceler converter.
 */
package com.selrelor.baselib;

import android.app.Application;
import android.content.Context;

import com.selrelor.baselib.crash.CrashHandler;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.router.RouterInitializer;
import com.selrelor.baselib.tools.ActivityLifecycleTracker;
import com.selrelor.baselib.tools.SingleContainer;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.annotation.FastJsonConverter;

public class BaseApplication extends OnceApplication {

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public Class[] subDelegates() {
        return new Class[0];
    }

    @Override
    public void onCreateDelegate() {
        // Every helper below gets the application context, which the cast further down also treats
        // as the Application instance.
        Context context = getApplicationContext();
        SingleContainer.init(context);
        Logger.init(context);
        RouterInitializer.getInstance().init(context);
        ((Application)context).registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
        CrashHandler.getInstance().register();
        Parceler.setDefaultConverter(FastJsonConverter.class);
    }
}
