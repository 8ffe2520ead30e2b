/*
 * Sets up the router once: it loads a RouterRuleCreator class from each package listed in
 * Constant.PackageNames, then installs the shared AccountInterceptor globally.
 */
package com.selrelor.baselib.router;

import android.content.Context;

import com.selrelor.baselib.Constant;
import com.lzh.nonview.router.RouterConfiguration;
import com.lzh.nonview.router.module.RouteCreator;

public class RouterInitializer {
    private static RouterInitializer instance = new RouterInitializer();

    private boolean initialized = false;

    public static RouterInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        // 只初始化一次
        if (initialized) {
            return;
        }

        // Set first, so a later call returns at once even if the setup below throws.
        initialized = true;

        registerRouteCreators();

        setupInterceptor(context);
    }

    private void setupInterceptor(Context context) {
        RouterConfiguration.get().setInterceptor(AccountInterceptor.getInstance());
    }

    private void registerRouteCreators() {
        for (String pkg : Constant.PackageNames.packageNames) {
            try {
                // A package without that class, or one whose class cannot be built or cast, is
                // printed and skipped, and the remaining packages still load.
                Class clazz = Class.forName(pkg + ".RouterRuleCreator");
                RouteCreator creator = (RouteCreator) clazz.newInstance();
                RouterConfiguration.get().addRouteCreator(creator);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
