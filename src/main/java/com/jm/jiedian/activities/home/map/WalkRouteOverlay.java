/*
 * Draws a walking route from a WalkPath as two stacked polylines over the same points. The first
 * is a gradient line through the start point, each step's points in order, and the end point. The
 * second is a wider textured line over that same point list. drawRoute() calls reset() to start
 * from fresh options, collects the points, sets colors and styling, and then calls applyTexture(),
 * which adds both lines through addPolyline so that clear() can remove them. Any error while
 * drawing is caught and printed.
 */
package com.jm.jiedian.activities.home.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;
import com.jm.jiedian.App;
import com.jm.jiedian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于在地图上显示一条步行路线的类
 */
public class WalkRouteOverlay extends MapOverlay {
    @Nullable PolylineOptions polylineOptions ;
    @Nullable BitmapDescriptor walkIcon = null;
    List<Integer> colors = new ArrayList<Integer>();
    WalkPath walkPath;

    /**
     * start and end are converted once here, and every drawRoute call reuses them.
     */
    public WalkRouteOverlay(Context context, AMap amap , WalkPath walkPath, @NonNull LatLonPoint start,@NonNull LatLonPoint end) {
        super(context);
        this.aMap = amap;
        this.walkPath = walkPath;
        startPoint = CoordinateConverter.toLatLng(start );
        endPoint = CoordinateConverter.toLatLng( end );
    }

    public void drawRoute() {
        reset();
        try {
            List<WalkStep> walkPaths = walkPath.getSteps();
            if (polylineOptions != null ) {
                polylineOptions.add(startPoint);
            }
            for (int i = 0; i < walkPaths.size(); i++) {
                WalkStep step = walkPaths.get(i);
                addStepPolyline(step);
            }
            if (polylineOptions != null ) {
                polylineOptions.add(endPoint);
            }

            // 渐变色：透明度从起点到终点逐渐降低
            colors.clear();
            int points = polylineOptions.getPoints().size();
            // The start and end points are always added, so points is at least 2 and this never
            // divides by zero. For example, with 10 points step is 15.5, and the loop runs from 10
            // down to 0. That gives 11 alpha values, from 255 down to 100.
            float step = 155f / points;
            for ( ; points >= 0; points --){
                colors.add(Color.argb((int)(100+step*points), 0, 200, 245));
            }
            polylineOptions.useGradient(true);
            polylineOptions.colorValues(colors);
            polylineOptions.width(getLineWidth());
            polylineOptions.zIndex(10);
            polylineOptions.transparency(0.5f);
            applyTexture();
        } catch (Throwable e) {
            e.printStackTrace();
        }


    }

    /**
     * Appends the step's polyline points in their order. A null step is skipped.
     */
    private void addStepPolyline(@NonNull WalkStep step) {
        if (step == null || polylineOptions == null) {
            return;
        }

        polylineOptions.addAll(CoordinateConverter.toLatLngList(step.getPolyline()));
    }

    /**
     * Builds a new PolylineOptions on every call, so drawing again does not add to the previous
     * route's points. The default icon is created only once.
     */
    void reset(){
        if (walkIcon==null ){
            walkIcon = createDefaultIcon();
        }
        polylineOptions = new PolylineOptions ();
    }
    /**
     * Adds the gradient line first, then a copy of its points as a second line. In the copy, every
     * point index i maps to the same route texture, and the line is drawn 22.3 times the density
     * wide.
     */
    void applyTexture(){
        addPolyline(polylineOptions );
        PolylineOptions options = new PolylineOptions();
        options.addAll(polylineOptions.getPoints());
        Bitmap image = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.bg_route_layer);
        BitmapDescriptor textDescriptor = BitmapDescriptorFactory.fromBitmap(image);
        List<BitmapDescriptor> textureList = new ArrayList<BitmapDescriptor>();
        List<Integer> textureIndexs = new ArrayList<Integer>();
        for (int i = 0; i < options.getPoints().size(); i++) {
            textureList.add(textDescriptor);
            textureIndexs.add(i);
        }
        options.setCustomTextureList(textureList);
        options.setCustomTextureIndex(textureIndexs);
        options.setUseTexture(true);
        options.width(22.3f * App.density);
        addPolyline(options );
    }

}
