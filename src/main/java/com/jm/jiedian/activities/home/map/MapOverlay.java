/*
 * Base class for map overlays. It holds the map, the start and end points and markers, and the
 * icon bitmaps, and it records every polyline it adds so that clear() can remove them later.
 * Subclasses set aMap and then call addPolyline, which keeps each line the map returns. clear()
 * removes the start and end markers, every listed marker and every listed line, and then recycles
 * the icon bitmaps.
 */
package com.jm.jiedian.activities.home.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.jm.jiedian.App;
import com.jm.jiedian.R;

import java.util.ArrayList;
import java.util.List;

public class MapOverlay {

    protected AMap aMap;

    @Nullable Bitmap startIcon;
    @Nullable Bitmap endIcon;
    @Nullable Bitmap middleIcon;
    @Nullable Bitmap turnIcon;
    @Nullable Bitmap finishIcon;


    protected Marker startMarker;
    protected Marker endMarker;
    protected List<Marker> markers = new ArrayList<Marker>();
    protected List<Polyline> polylines = new ArrayList<Polyline>();
    protected LatLng startPoint;
    protected LatLng endPoint;
    protected boolean visible = true;

    Context context;

    public MapOverlay(Context context) {
        this.context = context;
    }

    public void clear() {
        if (startMarker != null) {
            startMarker.remove();
        }

        if (endMarker != null) {
            endMarker.remove();
        }

        for (Marker mk : markers) {
            mk.remove();
        }

        for (Polyline line : polylines) {
            line.remove();
        }

        // Bitmaps are recycled only after the markers and lines that may show them have been taken
        // off the map.
        recycleBitmaps();
    }

    /**
     * Each recycled bitmap field is set to null, so a second call skips it instead of recycling it
     * again.
     */
    void recycleBitmaps() {
        if (startIcon != null) {
            startIcon.recycle();
            startIcon = null;
        }

        if (endIcon != null) {
            endIcon.recycle();
            endIcon = null;
        }

        if (middleIcon != null) {
            middleIcon.recycle();
            middleIcon = null;
        }

        if (turnIcon != null) {
            turnIcon.recycle();
            turnIcon = null;
        }

        if (finishIcon != null) {
            finishIcon.recycle();
            finishIcon = null;
        }
    }

    protected BitmapDescriptor createDefaultIcon() {
        return BitmapDescriptorFactory.fromResource(R.drawable.amap_man);
    }


    /**
     * aMap must be set before this is called. A null options argument is ignored, and only a
     * non-null Polyline returned by the map is kept for clear().
     */
    protected void addPolyline(@Nullable PolylineOptions options) {
        if (options == null) {
            return;
        }

        Polyline polyline = aMap.addPolyline(options);
        if (polyline != null) {
            polylines.add(polyline);
        }
    }

    /**
     * Scales 4.5 by App.density. For example, a density of 2.0 gives a width of 9.
     */
    protected float getLineWidth() {
        return App.density * 4.5f;
    }


}
