/*
 * Fluent builder that collects a route url, extras, request code, optional WebView and
 * interceptors, then opens the target. open stops early for a blank url, a non-Activity or
 * finishing context, a url the JS bridge handles, or a stopped service. http links are rewrapped
 * as the in-app web route; other links go to the router library with every collected setting.
 */
package com.selrelor.baselib.router;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.nonview.router.Router;
import com.lzh.nonview.router.interceptors.RouteInterceptor;
import com.lzh.nonview.router.route.IActivityRoute;
import com.lzh.nonview.router.tools.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

public final class RouteBuilder {

    String url;
    int flags;
    Bundle extras = new Bundle();
    /**
     * Stays -1 unless set; flags and the two animation ids have no setter in this class.
     */
    int requestCode = -1;
    int animEnter = -1;
    int animExit = -1;
    /**
     * A soft reference, so holding the builder does not keep the WebView alive.
     */
    SoftReference<WebView> webViewRef = null;
    ArrayList<RouteInterceptor> interceptors = new ArrayList<>();

    RouteBuilder() {

    }

    public static RouteBuilder create(String url) {
        RouteBuilder builder = new RouteBuilder();
        builder.url = url;
        return builder;
    }

    public RouteBuilder addExtras2(Bundle bundle) {
        // Copies every key into this builder's own bundle; a later bundle with the same key
        // overwrites the earlier value.
        extras.putAll(bundle);
        return this;
    }

    public RouteBuilder setWebView(WebView webView) {
        webViewRef = new SoftReference<>(webView);
        return this;
    }

    public RouteBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public RouteBuilder addInterceptor(RouteInterceptor interceptor) {
        if (interceptor != null) {
            interceptors.add(interceptor);
        }
        return this;
    }

    /**
     * True only for three fixed scheme prefixes, compared case-sensitively; blank input gives
     * false.
     */
    public static boolean isRouteUrl(String url) {
        if (StringUtils.isBlank(url)) {
            return false;
        }

        return url.startsWith("sharepower://") ||
                url.startsWith("jiedian://") ||
                url.startsWith("jiedianzmxy://");
    }


    public void open(Context context) {
        if (StringUtils.isBlank(url)
                || !(context instanceof Activity)
                || ((Activity)context).isFinishing()) {
            return;
        }

        // The bridge gets the first chance at every url, before the stopped-service check.
        if (JsBridgeRouter.handleUrl(url, context, webViewRef, extras)) {
            return;
        }

        if (DataManager.getInstance().isStopService) {
            return;
        }

        Uri uri = Uri.parse(url);
        // An http link becomes the web route with only url set to the full string; extras, request
        // code and interceptors collected here are not carried over.
        if (Utils.isHttp(uri.getScheme())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            RouteBuilder.create("sharepower://page/web")
                    .addExtras2(bundle)
                    .open(context);
        } else {
            IActivityRoute route = Router.create(uri)
                    .getActivityRoute()
                    .addExtras(extras)
                    .addFlags(flags)
                    .requestCode(requestCode)
                    .setAnim(animEnter, animExit);
            if (!interceptors.isEmpty()) {
                for (RouteInterceptor interceptor : interceptors) {
                    if (interceptor != null) {
                        route.addInterceptor(interceptor);
                    }
                }
            }
            route.open(context);
        }
    }
}
