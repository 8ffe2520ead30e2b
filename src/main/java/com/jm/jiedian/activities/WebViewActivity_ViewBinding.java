/*
 * Binds WebViewActivity's webView field to the R.id.webView view and sets it back to null on
 * unbind; a second unbind does nothing.
 */
package com.jm.jiedian.activities;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.jm.jiedian.widget.ProgressWebView;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    @UiThread
    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;

        // The layout must hold a ProgressWebView with this id, or binding fails.
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", ProgressWebView.class);
    }

    @Override
    public void unbind() {
        WebViewActivity target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.webView = null;
    }
}
