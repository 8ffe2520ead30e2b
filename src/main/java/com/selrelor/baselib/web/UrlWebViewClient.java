/*
 * WebViewClient that sends app route URLs to RouteBuilder, opens non-http schemes in other apps
 * through an ACTION_VIEW intent, and leaves other links to the WebView. SSL errors proceed when a
 * stored settings flag or a DataManager flag is on.
 */
package com.selrelor.baselib.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.support.annotation.NonNull;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;

public class UrlWebViewClient extends WebViewClient {

    Context context;

    public UrlWebViewClient(Context context) {
        this.context = context;
    }


    @Override
    public boolean shouldOverrideUrlLoading(@NonNull WebView view, String url) {
        // Route check runs first, so a route URL is never loaded by the WebView.
        if (RouteBuilder.isRouteUrl(url)) {
            RouteBuilder.create(url).setWebView(view).open(this.context);
            return true;
        }

        // Example: a "tel:" link fails this test and goes to the system; "https" passes, since it
        // starts with "http".
        if (!url.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            try {
                intent.setData(Uri.parse(url));
                // NEW_TASK is needed because the stored context may not be an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If no app takes the intent, returning false lets the WebView try the URL itself.
            return false;
        }

        WebView.HitTestResult hitTestResult = view.getHitTestResult();
        if (!StringUtils.isBlank(url) && hitTestResult == null) {
            view.loadUrl(url);
            return true;
        }

        return false;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        //下面两种条件任意一种成立都允许继续加载
        if ((Boolean) SharedPreferencesHelper.getInstance().get("settings", "http_capture", false)
                || DataManager.getInstance().isServerAllow) {
            handler.proceed();
        }
        super.onReceivedSslError(view, handler, error);
    }
}
