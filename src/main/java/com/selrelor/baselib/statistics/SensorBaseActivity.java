package com.selrelor.baselib.statistics;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import org.json.JSONObject;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Base of every screen: reports the page view of the route that opened it (rawUrl, filled from the
 * router's "_ROUTER_RAW_URI_KEY_" extra by SensorBaseActivityBundleInjector) with the statistics
 * that subclasses build in createStatistics.
 */
public abstract class SensorBaseActivity extends AppCompatActivity {
    Uri rawUrl;

    public abstract PageStatistics createStatistics(String url);

    @Override
    protected void onResume() {
        super.onResume();
        PageStatistics statistics = createStatistics(rawUrl == null ? null : rawUrl.toString());
        if (statistics == null) {
            return;
        }
        // Screens fill pageUrl and properties; the router's schema parse fills url and params.
        String url = statistics.pageUrl != null ? statistics.pageUrl : statistics.url;
        JSONObject properties = statistics.properties != null ? statistics.properties : statistics.params;
        if (url != null) {
            SensorsDataAPI.sharedInstance().trackViewScreen(url, properties);
        }
    }
}
