// Stand-in for the Router library (com.lzh.nonview.router), which is not served: a check that may
// stop a route before it opens.
package com.lzh.nonview.router.interceptors;

import android.content.Context;
import android.net.Uri;

import com.lzh.nonview.router.extras.RouteBundleExtras;

public interface RouteInterceptor {

    /**
     * True stops the route; onIntercepted is then called instead of opening it.
     */
    boolean intercept(Uri uri, RouteBundleExtras extras, Context context);

    void onIntercepted(Uri uri, RouteBundleExtras extras, Context context);
}
