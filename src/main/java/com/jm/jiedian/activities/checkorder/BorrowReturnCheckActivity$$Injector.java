/*
 * Copies this activity's three String arguments, order_id, device_id and type, between a Bundle
 * and the activity's public fields, using each field name as the key. Both directions first hand
 * the same object and bundle to the injector that Parceler returns for the parent class, so
 * inherited arguments are handled before these. Each direction uses a BundleFactory set to ignore
 * exceptions and with no converter.
 */
package com.jm.jiedian.activities.checkorder;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BorrowReturnCheckActivity$$Injector implements ParcelInjector {


	@Override
	public void toBundle(Object source, Bundle bundle) {
		saveToBundle((BorrowReturnCheckActivity) source, bundle);
	}

	@Override
	public void toEntity(Object target, Bundle bundle) {
		fillFromBundle((BorrowReturnCheckActivity) target, bundle);
	}

	public void fillFromBundle(BorrowReturnCheckActivity target, Bundle bundle) {
		// Runs before this class's own keys, so a key this class also reads is decided by this
		// class.
		Parceler.getParentInjectorByClass(BorrowReturnCheckActivity.class)
			.toEntity(target, bundle);
		final BundleFactory factory = Parceler.createFactory(bundle)
			.ignoreException(true);
		Object val = null;
		Type type = null;
		// The declared field type is looked up by name, so the factory can convert the stored
		// value to that type.
		type = CacheManager.findType("order_id", BorrowReturnCheckActivity.class);
		val = factory
			.setConverter(null)
			.get("order_id", type);
		// A missing or unreadable key yields null, so the field keeps whatever value it already
		// had.
		if ( val != null) {
			target.order_id = Utils.wrapCast(val);
		}
		type = CacheManager.findType("device_id", BorrowReturnCheckActivity.class);
		val = factory
			.setConverter(null)
			.get("device_id", type);
		if ( val != null) {
			target.device_id = Utils.wrapCast(val);
		}
		type = CacheManager.findType("type", BorrowReturnCheckActivity.class);
		val = factory
			.setConverter(null)
			.get("type", type);
		if ( val != null) {
			target.type = Utils.wrapCast(val);
		}
	}

	/**
	 * Writes under the same keys that fillFromBundle reads, so the two round-trip.
	 */
	public void saveToBundle(BorrowReturnCheckActivity source, Bundle bundle) {
		Parceler.getParentInjectorByClass(BorrowReturnCheckActivity.class)
			.toBundle(source, bundle);
		final BundleFactory factory = Parceler.createFactory(bundle)
			.ignoreException(true);
		factory.setConverter(null)
			.put("order_id", source.order_id);
		factory.setConverter(null)
			.put("device_id", source.device_id);
		factory.setConverter(null)
			.put("type", source.type);
	}
}
