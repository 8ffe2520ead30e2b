/*
 * Copies the order_id field of BorrowResultActivity into and out of a Bundle for Parceler.
 * toEntity and toBundle cast the object and delegate. The parent class's injector runs first in
 * each direction, then this class's one field goes through a BundleFactory set with
 * ignoreException(true).
 */
package com.jm.jiedian.activities.borrow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BorrowResultActivityBundleInjector implements ParcelInjector {

	@Override
	public void toEntity(Object cls, Bundle bundle) {
		BorrowResultActivity m= (BorrowResultActivity) cls;
		readFromBundle(m, bundle);
	}

	@Override
	public void toBundle(Object cls, Bundle bundle) {
		BorrowResultActivity m = (BorrowResultActivity) cls;
		writeToBundle(m, bundle);
	}

	public void readFromBundle(BorrowResultActivity source_address, Bundle bundle) {
		Parceler.getParentInjectorByClass(BorrowResultActivity.class).toEntity(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		Type type_m_order_id =
				CacheManager.findType("order_id", BorrowResultActivity.class);
		// The field's declared type is found by the name "order_id" and used to fetch the value.
		Object object_m_order_id = factory.setConverter(null).get("order_id", type_m_order_id);
		// With no value under "order_id", the field keeps its previous value instead of becoming
		// null.
		if (object_m_order_id != null)
			source_address.order_id = (String) Utils.wrapCast(object_m_order_id);
	}

	public void writeToBundle(BorrowResultActivity source_address, Bundle bundle) {
		Parceler.getParentInjectorByClass(BorrowResultActivity.class).toBundle(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		// The key must stay the same as the one readFromBundle reads.
		factory.setConverter(null).put("order_id", source_address.order_id);
	}

}
