/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map renders through Android-only native
 * libraries that cannot load on the JVM here: it keeps the camera, markers and lines the app sets, draws nothing. */
package com.amap.api.maps.model;

public interface AMapGestureListener {
    void onDoubleTap(float x, float y);

    void onSingleTap(float x, float y);

    void onFling(float vx, float vy);

    void onScroll(float dx, float dy);

    void onLongPress(float x, float y);

    void onDown(float x, float y);

    void onUp(float x, float y);

    void onMapStable();
}
