/*
 * Receives link URIs, hands each to the router with a need_finish extra and three interceptors,
 * then closes itself. The interceptors send links naming the splash or home page to a plain home
 * page, send a link that arrives while DeepLink is the only activity to splash, and send one
 * opened from anything but HomeActivity to home. The last two pack the original uri and extras
 * with buildRouteBundle so the target page can carry on the route.
 */
package com.jm.jiedian.activities.deeplink;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jm.jiedian.activities.home.HomeActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.ActivityStack;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.lzh.nonview.router.interceptors.RouteInterceptor;

import java.io.Serializable;

public class DeepLink extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        // With no data URI nothing is routed and finish() is not called here.
        if (uri == null) return;
        routeUrl(uri.toString());
    }

    void routeUrl(@NonNull String url) {
        try {
            Bundle finishBundle = new Bundle();
            finishBundle.putBoolean("need_finish", true);
            RouteBuilder.create(url)
                .addExtras2(finishBundle)
                .addInterceptor(new MainPageInterceptor())
                .addInterceptor(new SplashRedirectInterceptor())
                .addInterceptor(new HomeRedirectInterceptor())
                .open(this);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs even after a routing failure; links containing action/rent_callback keep this
            // activity open.
            if (!url.contains("action/rent_callback")) finish();
        }
    }

    @NonNull
    public static Bundle buildRouteBundle(Uri uri, RouteBundleExtras extras) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("uri", uri);
        bundle.putParcelable("extras", extras);
        return bundle;
    }

    static class HomeRedirectInterceptor implements RouteInterceptor, Serializable {
        @Override
        public boolean intercept(Uri uri, RouteBundleExtras extras, @NonNull Context context) {
            // True for every context except HomeActivity, so a route opened from this activity
            // with itself as context is redirected to home.
            return !context.getClass().equals(HomeActivity.class);
        }

        @Override
        public void onIntercepted(Uri uri, RouteBundleExtras extras, Context context) {
            RouteBuilder.create("sharepower://page/home")
                    .addExtras2(buildRouteBundle(uri, extras))
                    .open(context);
        }
    }

    static class SplashRedirectInterceptor implements RouteInterceptor, Serializable {
        @Override
        public boolean intercept(Uri uri, RouteBundleExtras extras, Context context) {
            Activity top = ActivityStack.getTopActivity();
            // Only a cold start through the link matches: the stack holds exactly one activity and
            // it is DeepLink.
            return ActivityStack.getActivityCount() == 1
                    && top != null
                    && top.getClass().equals(DeepLink.class);
        }

        @Override
        public void onIntercepted(Uri uri, RouteBundleExtras extras, Context context) {
            RouteBuilder.create("sharepower://page/splash")
                    .addExtras2(buildRouteBundle(uri, extras))
                    .open(context);
        }
    }

    static class MainPageInterceptor implements RouteInterceptor {
        static final String[] pageSchemes = {
                "sharepower://page/splash",
                "sharepower://page/home"
        };

        @Override
        public boolean intercept(@NonNull Uri uri, RouteBundleExtras extras, Context context) {
            for (String s: pageSchemes) {
                if (uri.toString().startsWith(s)) return true;
            }
            return false;
        }

        @Override
        public void onIntercepted(Uri uri, RouteBundleExtras extras, Context context) {
            RouteBuilder.create("sharepower://page/home").open(context);
        }
    }
}
