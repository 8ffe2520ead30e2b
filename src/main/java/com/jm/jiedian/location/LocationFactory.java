/*
 * Creates a new LocationHelper on each call, exposed only as a LocationService.
 */
package com.jm.jiedian.location;

import android.content.Context;
import android.support.annotation.NonNull;

public final class LocationFactory {

    @NonNull
    public static LocationService create(Context context) {

        return new LocationHelper(context);
    }
}
