/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map renders through Android-only native
 * libraries that cannot load on the JVM here: it keeps the camera, markers and lines the app sets, draws nothing. */
package com.amap.api.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> owner;
    private final List<LatLng> points;

    public Polyline(List<Polyline> owner, PolylineOptions options) {
        this.owner = owner;
        this.points = options.points;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void remove() {
        owner.remove(this);
    }
}
