/* Stand-in for the AMap location SDK (com.amap.api:location), whose client does not deliver fixes under
 * Robolectric: it asks the platform LocationManager (GPS, then network) for the position. */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode = LOCATION_SUCCESS;
    private String city = "";

    public AMapLocation(Location location) {
        super(location);
    }

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /** The platform location carries no address, so the city stays empty. */
    public String getCity() {
        return city;
    }
}
