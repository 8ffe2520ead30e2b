/*
 * Route interceptor shared as one static instance. intercept takes over a link when the access
 * token is empty and the link asks for login, or when it is a charging link with a type.
 * onIntercepted then opens the login page carrying the original uri and extras. For a charging
 * link, it instead picks the balance or deposit page by type, passing the remaining query
 * parameters along.
 */
package com.selrelor.baselib.router;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.selrelor.baselib.DataManager;
import com.lzh.nonview.router.extras.RouteBundleExtras;
import com.lzh.nonview.router.interceptors.RouteInterceptor;

import java.util.Map;

/**
 * 账号拦截器, 未登录或链接要求登录时跳转登录页,
 * 充电页链接按type跳转余额页或押金页
 */
public class AccountInterceptor implements RouteInterceptor {

    static AccountInterceptor instance = new AccountInterceptor();

    public static AccountInterceptor getInstance() {
        return instance;
    }

    @Override
    public boolean intercept(Uri uri, RouteBundleExtras extras, Context context) {
        // An empty token alone does not intercept; the link must also contain login=1, matched
        // case-insensitively.
        if ("".equals(DataManager.getInstance().accessToken) && isLoginRequired(uri.toString())) {
            return true;
        }
        return isChargingPage(uri.toString());

    }

    @Override
    public void onIntercepted(Uri uri, RouteBundleExtras extras, Context context) {
        String path = uri.toString();
        // Either condition leads to login here, so a link containing login=1 goes to login even
        // when a token is set.
        if ("".equals(DataManager.getInstance().accessToken) || isLoginRequired(path)) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("uri", uri);
            bundle.putParcelable("extras", extras);
            // extra_type is also copied to the top level of the bundle, next to the nested extras.
            if (extras.getExtras().containsKey("extra_type")) {
                bundle.putString("extra_type", extras.getExtras().getString("extra_type"));
            }
            RouteBuilder.create("sharepower://page/login")
                    .addExtras2(bundle)
                    .open(context);
        } else if (isChargingPage(path)) {
            Map<String, String> queryParams = JsBridgeRouter.parseQueryParams(uri);
            if (queryParams.containsKey("type")) {
                String type = queryParams.get("type");
                Bundle bundle = new Bundle();
                for (Map.Entry<String, String> pair : queryParams.entrySet()) {
                    if (!"type".equals(pair.getKey())) {
                        bundle.putString(pair.getKey(), pair.getValue());
                    }
                }
                // A type of 1 opens balance and 2 opens deposit; any other value opens nothing,
                // although the route was already taken over.
                if ("1".equals(type)) {
                    RouteBuilder.create("sharepower://page/balance")
                            .addExtras2(bundle)
                            .open(context);
                } else if ("2".equals(type)) {
                    RouteBuilder.create("sharepower://page/deposit")
                            .addExtras2(bundle)
                            .open(context);
                }
            }
        }
    }

    boolean isLoginRequired(String urlStr) {
        return urlStr.toLowerCase().contains("login=1");
    }

    boolean isChargingPage(String urlStr) {
        return urlStr.toLowerCase().contains("page/charging?type=");
    }
}
