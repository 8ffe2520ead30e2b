// Stand-in for the Router library (com.lzh.nonview.router), which is not served: opens a route URL
// as an Intent for the activity the route table names.
package com.lzh.nonview.router.route;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.RouterConfiguration;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.lzh.nonview.router.interceptors.RouteInterceptor;
import com.lzh.nonview.router.module.ActivityRouteRule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ActivityRoute implements IActivityRoute {

    private static final String TAG = "Router";

    private final Uri uri;
    private final RouteBundleExtras extras;

    public ActivityRoute(Uri uri, RouteBundleExtras extras) {
        this.uri = uri;
        this.extras = extras != null ? extras : new RouteBundleExtras();
    }

    @Override
    public IActivityRoute addExtras(Bundle bundle) {
        extras.addExtras(bundle);
        return this;
    }

    @Override
    public IActivityRoute addFlags(int flags) {
        extras.addFlags(flags);
        return this;
    }

    @Override
    public IActivityRoute requestCode(int requestCode) {
        extras.setRequestCode(requestCode);
        return this;
    }

    @Override
    public IActivityRoute setAnim(int enterAnim, int exitAnim) {
        extras.setAnim(enterAnim, exitAnim);
        return this;
    }

    @Override
    public IActivityRoute addInterceptor(RouteInterceptor interceptor) {
        extras.addInterceptor(interceptor);
        return this;
    }

    /**
     * Looks the URL (without query) up in the route table; an unknown route is logged and
     * nothing opens. Then the global interceptor and this route's interceptors run in turn, and
     * the first that intercepts gets onIntercepted and the route stops. Otherwise the activity
     * starts with the query parameters, the extras and the raw URI as Intent extras.
     */
    @Override
    public void open(Context context) {
        ActivityRouteRule rule = RouterConfiguration.get().findActivityRule(routeKey(uri));
        if (rule == null) {
            Log.w(TAG, "No route found for " + uri);
            return;
        }
        List<RouteInterceptor> interceptors = new ArrayList<>();
        if (RouterConfiguration.get().getInterceptor() != null) {
            interceptors.add(RouterConfiguration.get().getInterceptor());
        }
        interceptors.addAll(extras.getInterceptors());
        for (RouteInterceptor interceptor : interceptors) {
            if (interceptor.intercept(uri, extras, context)) {
                interceptor.onIntercepted(uri, extras, context);
                return;
            }
        }

        Intent intent = new Intent(context, rule.getRuleClz());
        intent.putExtras(queryParams(rule));
        intent.putExtras(extras.getExtras());
        intent.putExtra(Router.RAW_URI, uri);
        intent.addFlags(extras.getFlags());
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (extras.getRequestCode() >= 0) {
                activity.startActivityForResult(intent, extras.getRequestCode());
            } else {
                activity.startActivity(intent);
            }
            if (extras.getInAnimation() >= 0 && extras.getOutAnimation() >= 0) {
                activity.overridePendingTransition(extras.getInAnimation(), extras.getOutAnimation());
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * "scheme://host/path" of the URL, the form of the route table's keys.
     */
    static String routeKey(Uri uri) {
        String path = uri.getPath();
        return uri.getScheme() + "://" + uri.getHost() + (path != null ? path : "");
    }

    /**
     * Every query parameter as a String extra, or as a boolean where the rule declares it so.
     */
    private Bundle queryParams(ActivityRouteRule rule) {
        Bundle bundle = new Bundle();
        Map<String, Integer> types = rule.getParams();
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            Integer type = types.get(name);
            if (type != null && type == ActivityRouteRule.BOOLEAN) {
                bundle.putBoolean(name, Boolean.parseBoolean(value));
            } else {
                bundle.putString(name, value);
            }
        }
        return bundle;
    }
}
