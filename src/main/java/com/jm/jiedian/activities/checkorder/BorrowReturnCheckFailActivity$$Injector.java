/*
 * Copies the result screen's two String arguments, type and order_id, between a Bundle and the
 * activity's public fields, using the field names as keys. Both directions first run the parent
 * class's injector on the same object and bundle. Each direction then uses a BundleFactory set to
 * ignore exceptions, with no converter.
 */
package com.jm.jiedian.activities.checkorder;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BorrowReturnCheckFailActivity$$Injector implements ParcelInjector {


	@Override
	public void toBundle(Object source, Bundle bundle) {
		saveToBundle((BorrowReturnCheckFailActivity) source, bundle);
	}

	@Override
	public void toEntity(Object target, Bundle bundle) {
		fillFromBundle((BorrowReturnCheckFailActivity) target, bundle);
	}

	public void fillFromBundle(BorrowReturnCheckFailActivity target, Bundle bundle) {
		Parceler.getParentInjectorByClass(BorrowReturnCheckFailActivity.class)
			.toEntity(target, bundle);
		final BundleFactory factory = Parceler.createFactory(bundle)
			.ignoreException(true);
		Object val = null;
		Type type = null;
		// The declared field type, looked up by name, tells the factory what to convert the stored
		// value to.
		type = CacheManager.findType("type", BorrowReturnCheckFailActivity.class);
		val = factory
			.setConverter(null)
			.get("type", type);
		// A missing key leaves the field unchanged instead of overwriting it with null.
		if ( val != null) {
			target.type = Utils.wrapCast(val);
		}
		type = CacheManager.findType("order_id", BorrowReturnCheckFailActivity.class);
		val = factory
			.setConverter(null)
			.get("order_id", type);
		if ( val != null) {
			target.order_id = Utils.wrapCast(val);
		}
	}

	/**
	 * Uses the same keys that fillFromBundle reads, so saved arguments restore into the same
	 * fields.
	 */
	public void saveToBundle(BorrowReturnCheckFailActivity source, Bundle bundle) {
		Parceler.getParentInjectorByClass(BorrowReturnCheckFailActivity.class)
			.toBundle(source, bundle);
		final BundleFactory factory = Parceler.createFactory(bundle)
			.ignoreException(true);
		factory.setConverter(null)
			.put("type", source.type);
		factory.setConverter(null)
			.put("order_id", source.order_id);
	}
}
