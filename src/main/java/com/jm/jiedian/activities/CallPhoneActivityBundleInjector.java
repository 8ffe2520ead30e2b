/*
 * Copies the phone field of CallPhoneActivity into and out of a Bundle for Parceler. toEntity and
 * toBundle cast the object and delegate to readFromBundle or writeToBundle. Each direction first
 * runs the injector found for the parent class, so inherited fields are handled before this
 * class's own.
 */
package com.jm.jiedian.activities;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CallPhoneActivityBundleInjector implements ParcelInjector {

	@Override
	public void toEntity(Object cls, Bundle bundle) {
		CallPhoneActivity m= (CallPhoneActivity) cls;
		readFromBundle(m, bundle);
	}

	@Override
	public void toBundle(Object cls, Bundle bundle) {
		CallPhoneActivity m = (CallPhoneActivity) cls;
		writeToBundle(m, bundle);
	}

	/**
	 * The field's declared type comes from CacheManager.findType and is used to fetch the value;
	 * the factory is set with ignoreException(true).
	 */
	public void readFromBundle(CallPhoneActivity source_address, Bundle bundle) {
		Parceler.getParentInjectorByClass(CallPhoneActivity.class).toEntity(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		Type type_m_phone =
				CacheManager.findType("phone", CallPhoneActivity.class);
		Object object_m_phone = factory.setConverter(null).get("phone", type_m_phone);
		// When nothing comes back for "phone", the field keeps its current value instead of being
		// set to null.
		if (object_m_phone != null)
			source_address.phone = (String) Utils.wrapCast(object_m_phone);
	}

	public void writeToBundle(CallPhoneActivity source_address, Bundle bundle) {
		Parceler.getParentInjectorByClass(CallPhoneActivity.class).toBundle(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		// The key "phone" must match the one readFromBundle reads, or values written here are not
		// found on the way back.
		factory.setConverter(null).put("phone", source_address.phone);
	}

}
