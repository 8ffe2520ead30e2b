// Stand-in for the Router library (com.lzh.nonview.router), which is not served: the entry point
// that turns a route URL into an activity route.
package com.lzh.nonview.router;

import android.content.Context;
import android.net.Uri;

import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.lzh.nonview.router.route.ActivityRoute;
import com.lzh.nonview.router.route.IActivityRoute;

public final class Router {

    /** The Intent extra that holds the URL an activity was opened with. */
    public static final String RAW_URI = "_ROUTER_RAW_URI_KEY_";

    private final Uri uri;
    private final RouteBundleExtras extras;

    private Router(Uri uri, RouteBundleExtras extras) {
        this.uri = uri;
        this.extras = extras;
    }

    public static Router create(Uri uri) {
        return new Router(uri, null);
    }

    /**
     * A route that goes on with the extras (and interceptors) of an earlier, intercepted one.
     */
    public static Router resume(Uri uri, RouteBundleExtras extras) {
        return new Router(uri, extras);
    }

    public IActivityRoute getActivityRoute() {
        return new ActivityRoute(uri, extras);
    }

    public void open(Context context) {
        getActivityRoute().open(context);
    }
}
