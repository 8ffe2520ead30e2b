/*
 * Copies five string fields of ExceptionActivity, the icon url, error title, error description,
 * type and report flag, between the activity and a Bundle for Parceler. toEntity and toBundle cast
 * and delegate. Both directions run the parent class's injector first, then handle this class's
 * fields through one BundleFactory set with ignoreException(true).
 */
package com.jm.jiedian.activities;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ExceptionActivityBundleInjector implements ParcelInjector {

	@Override
	public void toEntity(Object cls, Bundle bundle) {
		ExceptionActivity m= (ExceptionActivity) cls;
		readFromBundle(m, bundle);
	}

	@Override
	public void toBundle(Object cls, Bundle bundle) {
		ExceptionActivity m = (ExceptionActivity) cls;
		writeToBundle(m, bundle);
	}

	public void readFromBundle(ExceptionActivity source_address, Bundle bundle) {
		// The parent's fields are read first, so if it used the same keys these assignments would
		// win.
		Parceler.getParentInjectorByClass(ExceptionActivity.class).toEntity(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		// Each field follows the same steps: its declared type is found by field name, the value
		// is fetched under a key of that same name, and the field is set only when the result is
		// non-null.
		Type type_m_icon_url =
				CacheManager.findType("icon_url", ExceptionActivity.class);
		Object object_m_icon_url = factory.setConverter(null).get("icon_url", type_m_icon_url);
		if (object_m_icon_url != null)
			source_address.icon_url = (String) Utils.wrapCast(object_m_icon_url);
		Type type_m_error_title =
				CacheManager.findType("error_title", ExceptionActivity.class);
		Object object_m_error_title = factory.setConverter(null).get("error_title", type_m_error_title);
		if (object_m_error_title != null)
			source_address.error_title = (String) Utils.wrapCast(object_m_error_title);
		Type type_m_error_desc =
				CacheManager.findType("error_desc", ExceptionActivity.class);
		Object object_m_error_desc = factory.setConverter(null).get("error_desc", type_m_error_desc);
		// A null result for any one key skips only that field; the remaining fields are still
		// read.
		if (object_m_error_desc != null)
			source_address.error_desc = (String) Utils.wrapCast(object_m_error_desc);
		Type type_m_type =
				CacheManager.findType("type", ExceptionActivity.class);
		Object object_m_type = factory.setConverter(null).get("type", type_m_type);
		if (object_m_type != null)
			source_address.type = (String) Utils.wrapCast(object_m_type);
		Type type_m_report_error =
				CacheManager.findType("report_error", ExceptionActivity.class);
		Object object_m_report_error = factory.setConverter(null).get("report_error", type_m_report_error);
		if (object_m_report_error != null)
			source_address.report_error = (String) Utils.wrapCast(object_m_report_error);
	}

	/**
	 * Writes the same five keys read above; renaming a key on one side only breaks the round trip
	 * for that field.
	 */
	public void writeToBundle(ExceptionActivity source_address, Bundle bundle) {
		Parceler.getParentInjectorByClass(ExceptionActivity.class).toBundle(source_address, bundle);
		BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
		factory.setConverter(null).put("icon_url", source_address.icon_url);
		factory.setConverter(null).put("error_title", source_address.error_title);
		factory.setConverter(null).put("error_desc", source_address.error_desc);
		factory.setConverter(null).put("type", source_address.type);
		factory.setConverter(null).put("report_error", source_address.report_error);
	}

}
