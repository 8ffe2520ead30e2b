/*
 * Converts search-service LatLonPoint values into map LatLng values, one at a time or as a list.
 * The list method calls the single-point method for each element, so the output keeps the input's
 * order and length.
 */
package com.jm.jiedian.activities.home.map;

import android.support.annotation.NonNull;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 坐标转换
 */
class CoordinateConverter {
	public static int MAX_POINTS = 2048;

	@NonNull
	public static LatLng toLatLng(@NonNull LatLonPoint tip) {
		if (tip == null) {
			return null;
		}

		LatLng point = new LatLng(tip.getLatitude(), tip.getLongitude());
		return point;
	}

	@NonNull
	public static ArrayList<LatLng> toLatLngList(@NonNull List<LatLonPoint> tipList) {
		if (tipList == null) {
			return null;
		}

		ArrayList<LatLng> latLngList = new ArrayList<LatLng>();
		for (LatLonPoint point : tipList) {
			// A null element in the input list becomes a null entry, because toLatLng returns null
			// for it.
			LatLng latLng = toLatLng(point);
			latLngList.add(latLng);
		}

		return latLngList;
	}

}
