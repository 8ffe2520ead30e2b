/*
 * Copies three string fields of AroundBatteryActivity, type, latitude and longitude, between the
 * activity and a Bundle for Parceler. toEntity and toBundle cast and delegate. Each direction
 * first runs the parent class's injector, then uses one BundleFactory set with
 * ignoreException(true) for this class's fields.
 */
package com.jm.jiedian.activities.aroundbattery;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class AroundBatteryActivityBundleInjector implements ParcelInjector {

	@Override
	public void toEntity(Object cls, Bundle bundle) {
		AroundBatteryActivity m= (AroundBatteryActivity) cls;
		readFromBundle(m, bundle);
	}

	@Override
	public void toBundle(Object cls, Bundle bundle) {
		AroundBatteryActivity m = (AroundBatteryActivity) cls;
		writeToBundle(m, bundle);
	}

	public void readFromBundle(AroundBatteryActivity source_address, Bundle bundle) {
		Parceler.getParentInjectorByClass(AroundBatteryActivity.class).toEntity(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		// Each field's declared type is looked up by name and used to fetch the value under the
		// same key; only non-null results are assigned.
		Type type_m_type =
				CacheManager.findType("type", AroundBatteryActivity.class);
		Object object_m_type = factory.setConverter(null).get("type", type_m_type);
		if (object_m_type != null)
			source_address.type = (String) Utils.wrapCast(object_m_type);
		Type type_m_latitude =
				CacheManager.findType("latitude", AroundBatteryActivity.class);
		// Coordinates are carried as strings, so the value is cast to String like the others and
		// no number parsing happens here.
		Object object_m_latitude = factory.setConverter(null).get("latitude", type_m_latitude);
		if (object_m_latitude != null)
			source_address.latitude = (String) Utils.wrapCast(object_m_latitude);
		Type type_m_longitude =
				CacheManager.findType("longitude", AroundBatteryActivity.class);
		Object object_m_longitude = factory.setConverter(null).get("longitude", type_m_longitude);
		// A missing longitude leaves that field unchanged even when latitude was read, so the two
		// can come from different sources.
		if (object_m_longitude != null)
			source_address.longitude = (String) Utils.wrapCast(object_m_longitude);
	}

	public void writeToBundle(AroundBatteryActivity source_address, Bundle bundle) {
		Parceler.getParentInjectorByClass(AroundBatteryActivity.class).toBundle(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		// The three keys must match those in readFromBundle for a write then read to restore the
		// same values.
		factory.setConverter(null).put("type", source_address.type);
		factory.setConverter(null).put("latitude", source_address.latitude);
		factory.setConverter(null).put("longitude", source_address.longitude);
	}

}
