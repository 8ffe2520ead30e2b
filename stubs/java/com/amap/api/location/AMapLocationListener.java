/* Stand-in for the AMap location SDK (com.amap.api:location), whose client does not deliver fixes under
 * Robolectric: it asks the platform LocationManager (GPS, then network) for the position. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
