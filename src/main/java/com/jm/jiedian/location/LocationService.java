/*
 * Contract for a location source: manage callbacks, start and stop updates, and release resources.
 */
package com.jm.jiedian.location;

public interface LocationService {

    void addListener(LocationCallback listener);

    void removeListener(LocationCallback listener);

    void startLocation();

    void stopLocation();

    void destroy();
}
