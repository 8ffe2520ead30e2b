/*
 * Static check of whether the system GPS provider is enabled.
 */
package com.jm.jiedian.location;

import android.content.Context;
import android.location.LocationManager;
import android.support.annotation.NonNull;

public class LocationUtils {

    public static final boolean isGpsEnabled(@NonNull Context context) {
        // Checks the GPS provider only, so network location being on does not count.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 获取GPS信息
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
