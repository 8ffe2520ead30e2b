/*
 * Moves OrderDetailActivity's order_id field between an Android Bundle and the activity under the
 * key "order_id". In both directions the parent class's injector runs first to handle inherited
 * fields.
 */
package com.jm.jiedian.activities.usercenter.orders;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class OrderDetailActivityBundleInjector implements ParcelInjector {

	@Override
	public void toBundle(Object entity, Bundle in) {
		writeToBundle((OrderDetailActivity) entity, in);
	}

	@Override
	public void toEntity(Object entity, Bundle out) {
		readFromBundle((OrderDetailActivity) entity, out);
	}

	/**
	 * A missing or null value leaves entity.order_id unchanged; the lookup type is the field's
	 * declared type, as found by CacheManager.
	 */
	public void readFromBundle(OrderDetailActivity entity, Bundle bundle) {
		Parceler.getParentInjectorByClass(OrderDetailActivity.class).toEntity(entity, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		Type $type;
		$type = CacheManager.findType("order_id", OrderDetailActivity.class);
		factory.setConverter(null);
		Object order_id = factory.get("order_id", $type);
		if (null != order_id) {
			entity.order_id = Utils.wrapCast(order_id);
		}
	}

	public void writeToBundle(OrderDetailActivity entity, Bundle bundle) {
		Parceler.getParentInjectorByClass(OrderDetailActivity.class).toBundle(entity, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		factory.setConverter(null);
		factory.put("order_id", entity.order_id);
	}

}
