/*
 * Returns the last cached latitude and longitude from the "location" preferences as a pair of
 * strings, each defaulting to an empty string when nothing is stored.
 */
package com.jm.jiedian.activities.wifi.util;

import android.util.Pair;

import com.selrelor.baselib.tools.SharedPreferencesHelper;

public class LocationHelper {

    /**
     * 获取上次定位位置
     */
    public static Pair<String, String> getLastLocation() {
        String lat = SharedPreferencesHelper.getInstance().get("location", "cache_lat", "").toString();
        String lon = SharedPreferencesHelper.getInstance().get("location", "cache_lng", "").toString();
        return new Pair<>(lat, lon);
    }

}
