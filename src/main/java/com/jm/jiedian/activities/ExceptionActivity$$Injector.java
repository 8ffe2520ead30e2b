/*
 * Copies the five string arguments of ExceptionActivity between its fields and a Bundle, one
 * direction per method. toEntity and toBundle cast the object and hand off to readFromBundle and
 * writeToBundle. Each of those first lets the superclass's injector do its part, then processes
 * this class's own keys through a BundleFactory. Each key string equals the field name, so
 * renaming a field in ExceptionActivity means changing the key here too.
 */
package com.jm.jiedian.activities;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ExceptionActivity$$Injector implements ParcelInjector {
    @Override
    public void toBundle(Object object, Bundle bundle) {
        writeToBundle((ExceptionActivity) object, bundle);
    }

    @Override
    public void toEntity(Object object, Bundle bundle) {
        readFromBundle((ExceptionActivity) object, bundle);
    }


    public void readFromBundle(ExceptionActivity target, Bundle bundle) {
        // The parent injector runs before this class's own keys, so inherited arguments are
        // restored first.
        Parceler.getParentInjectorByClass(ExceptionActivity.class).toEntity(target, bundle);
        BundleFactory factory = Parceler.createFactory(bundle);
        factory = factory.ignoreException(true);
        Type icon_urlType = CacheManager.findType("icon_url", ExceptionActivity.class);
        // The converter is cleared before every key, so no converter set for an earlier key
        // carries over to this one.
        factory.setConverter(null);
        Object icon_urlObject = factory.get("icon_url", icon_urlType);
        // A null result leaves the field as it was, so a Bundle without icon_url keeps whatever
        // value the field already held.
        if (icon_urlObject != null) {
            target.icon_url = (String) Utils.wrapCast(icon_urlObject);
        }
        Type error_titleType = CacheManager.findType("error_title", ExceptionActivity.class);
        factory.setConverter(null);
        Object error_titleObject = factory.get("error_title", error_titleType);
        if (error_titleObject != null) {
            target.error_title = (String) Utils.wrapCast(error_titleObject);
        }
        Type error_descType = CacheManager.findType("error_desc", ExceptionActivity.class);
        factory.setConverter(null);
        Object error_descObject = factory.get("error_desc", error_descType);
        if (error_descObject != null) {
            target.error_desc = (String) Utils.wrapCast(error_descObject);
        }
        Type typeType = CacheManager.findType("type", ExceptionActivity.class);
        factory.setConverter(null);
        Object typeObject = factory.get("type", typeType);
        if (typeObject != null) {
            target.type = (String) Utils.wrapCast(typeObject);
        }
        Type report_errorType = CacheManager.findType("report_error", ExceptionActivity.class);
        factory.setConverter(null);
        Object report_errorObject = factory.get("report_error", report_errorType);
        if (report_errorObject != null) {
            target.report_error = (String) Utils.wrapCast(report_errorObject);
        }
    }


    public void writeToBundle(ExceptionActivity target, Bundle bundle) {
        // Writing mirrors reading: parent fields first, then the same five keys with the same
        // names, with the converter cleared before each put.
        Parceler.getParentInjectorByClass(ExceptionActivity.class).toBundle(target, bundle);
        BundleFactory factory = Parceler.createFactory(bundle);
        factory = factory.ignoreException(true);
        factory.setConverter(null);
        factory.put("icon_url", target.icon_url);
        factory.setConverter(null);
        factory.put("error_title", target.error_title);
        factory.setConverter(null);
        factory.put("error_desc", target.error_desc);
        factory.setConverter(null);
        factory.put("type", target.type);
        factory.setConverter(null);
        factory.put("report_error", target.report_error);
    }
}
