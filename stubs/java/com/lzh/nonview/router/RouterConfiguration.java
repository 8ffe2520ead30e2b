// Stand-in for the Router library (com.lzh.nonview.router), which is not served: holds the route
// table and the global interceptor.
package com.lzh.nonview.router;

import com.lzh.nonview.router.interceptors.RouteInterceptor;
import com.lzh.nonview.router.module.ActivityRouteRule;
import com.lzh.nonview.router.module.RouteCreator;

import java.util.HashMap;
import java.util.Map;

public final class RouterConfiguration {

    private static final RouterConfiguration INSTANCE = new RouterConfiguration();

    private final Map<String, ActivityRouteRule> activityRules = new HashMap<>();
    private RouteInterceptor interceptor;

    private RouterConfiguration() {
    }

    public static RouterConfiguration get() {
        return INSTANCE;
    }

    /**
     * The interceptor every route checks first.
     */
    public RouterConfiguration setInterceptor(RouteInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public RouteInterceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Adds the creator's activity routes; a later key replaces an earlier one. Action routes are
     * not served (the app registers none).
     */
    public synchronized RouterConfiguration addRouteCreator(RouteCreator creator) {
        Map<String, ActivityRouteRule> rules = creator.createActivityRouteRules();
        if (rules != null) {
            activityRules.putAll(rules);
        }
        return this;
    }

    /**
     * The activity rule for a route URL "scheme://host/path" (no query), or null.
     */
    public synchronized ActivityRouteRule findActivityRule(String route) {
        return activityRules.get(route);
    }
}
