// Stand-in for the Router library (com.lzh.nonview.router), which is not served: supplies route
// tables, keyed by the full route URL "scheme://host/path".
package com.lzh.nonview.router.module;

import java.util.Map;

public interface RouteCreator {

    Map<String, ActivityRouteRule> createActivityRouteRules();

    Map<String, ActionRouteRule> createActionRouteRules();
}
