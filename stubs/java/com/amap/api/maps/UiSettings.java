/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map renders through Android-only native
 * libraries that cannot load on the JVM here: it keeps the camera, markers and lines the app sets, draws nothing. */
package com.amap.api.maps;

public final class UiSettings {
    boolean zoomControls = true;
    boolean rotateGestures = true;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }
}
