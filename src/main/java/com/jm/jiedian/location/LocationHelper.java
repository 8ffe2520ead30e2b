/*
 * Implements LocationService on an AMapLocationClient set to high-accuracy, single-shot mode, and
 * passes each result to the registered callbacks in the order they were added. startLocation and
 * stopLocation act only when the client's started state calls for it. destroy releases the client,
 * and after that both become no-ops.
 */
package com.jm.jiedian.location;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;

 class LocationHelper extends LocationUtils implements AMapLocationListener, LocationService {

    private      ArrayList<LocationCallback> listeners = new ArrayList<>();
    private AMapLocationClient client;

    public LocationHelper(Context context) {
        client = new AMapLocationClient(context);
        client.setLocationListener(this);
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Once mode means each startLocation yields a single fix.
        mLocationOption.setOnceLocation(true);
        client.setLocationOption(mLocationOption);
    }

    @Override
    public void addListener(LocationCallback listener) {
        // Duplicates are kept, so a callback added twice is called twice, and each removeListener
        // call drops only one occurrence.
        listeners.add(listener);
    }

    @Override
    public void removeListener(LocationCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void startLocation() {
        if (client != null && !client.isStarted()) {
            client.startLocation();
        }
    }

    @Override
    public void stopLocation() {
        if (client != null && client.isStarted()) {
            client.stopLocation();
        }
    }

    @Override
    public void destroy() {
        if (client != null) {
            client.onDestroy();
            client = null;
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        for (LocationCallback listener : listeners) {
            // Null entries are skipped rather than failing the loop.
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    }


}
