/*
 * Gives an AMap gesture listener whose callbacks, apart from double tap, only write a debug line
 * through Logger. Each message is read from string resources through the static App context.
 * Subclasses override just the gestures they react to.
 */
package com.jm.jiedian.activities.home;

import com.amap.api.maps.model.AMapGestureListener;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.log.Logger;

public abstract class MapGestureAdapter implements AMapGestureListener {

	/**
	 * Left empty, so a double tap does nothing here unless a subclass overrides it.
	 */
	@Override
	public void onDoubleTap(float x, float y) {

	}

	@Override
	public void onSingleTap(float x, float y) {
		// Resolving the message needs App.sContenxt to be set before the first gesture arrives, or
		// this call fails.
		Logger.debug("MapGestureListener", App.sContenxt.getString(R.string.single_click));
	}

	@Override
	public void onLongPress(float x, float y) {
		Logger.debug("MapGestureListener", App.sContenxt.getString(R.string.single_click));
	}

	@Override
	public void onDown(float x, float y) {
		Logger.debug("MapGestureListener", App.sContenxt.getString(R.string.single_finger_press));
	}

	@Override
	public void onScroll(float x, float y) {
		Logger.debug("MapGestureListener", App.sContenxt.getString(R.string.single_finger_sliding));
	}

	@Override
	public void onFling(float x, float y) {
		Logger.debug("MapGestureListener", App.sContenxt.getString(R.string.single_finger_inertia_sliding));
	}

	@Override
	public void onUp(float x, float y) {
		Logger.debug("MapGestureListener", App.sContenxt.getString(R.string.single_finger_lifting));
	}

	@Override
	public void onMapStable() {
		// Runs once the map settles after a gesture; only logged here.
		Logger.debug("MapGestureListener", App.sContenxt.getString(R.string.the_map_will_return_to_this_interface_when_it_stabilizes));
	}
}
