/* Stand-in for the AMap 3D map SDK (com.amap.api:3dmap), whose map renders through Android-only native
 * libraries that cannot load on the JVM here: it keeps the camera, markers and lines the app sets, draws nothing. */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.List;

public final class Marker {
    private final List<Marker> owner;
    private LatLng position;
    private BitmapDescriptor icon;
    private String title;
    private Object object;
    private Animation animation;

    public Marker(List<Marker> owner, MarkerOptions options) {
        this.owner = owner;
        this.position = options.position;
        this.icon = options.icon;
        this.title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Runs the set animation at once to its end state. */
    public boolean startAnimation() {
        return animation != null;
    }

    public void remove() {
        owner.remove(this);
    }
}
