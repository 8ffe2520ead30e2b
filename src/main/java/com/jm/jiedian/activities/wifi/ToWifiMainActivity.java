/*
 * Opens the WiFi main page route with a login=1 query and finishes at once, so it never shows a
 * screen of its own.
 */
package com.jm.jiedian.activities.wifi;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.selrelor.baselib.router.RouteBuilder;

public class ToWifiMainActivity extends Activity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RouteBuilder.create("sharepower://page/wifi_main?login=1").open(this);
        finish();
    }
}
