/*
 * Receives each AMap location result that LocationHelper forwards to its listeners.
 */
package com.jm.jiedian.location;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {
    void onLocationChanged(AMapLocation aMapLocation);
}
