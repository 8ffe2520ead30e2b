/*
 * Copies AroundBatteryActivity's type, latitude and longitude fields between the activity and a
 * Bundle using the Parceler library. toBundle and toEntity cast the object and delegate to
 * writeFields or readFields. Each of those first runs the injector found for the parent class, so
 * inherited fields are handled before these three. Before every field the converter is set to
 * null, so no custom conversion applies. Because the factory is built with ignoreException(true),
 * a read or write problem does not abort the other fields.
 */
package com.jm.jiedian.activities.aroundbattery;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class AroundBatteryActivity$$Injector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle outState) {
        writeFields((AroundBatteryActivity) entity, outState);
    }

    @Override
    public void toEntity(Object entity, Bundle inState) {
        readFields((AroundBatteryActivity) entity, inState);
    }

    public void readFields(AroundBatteryActivity host, Bundle source) {
        // The parent injector runs first, so a subclass's own fields are applied after the
        // inherited ones.
        Parceler.getParentInjectorByClass(AroundBatteryActivity.class).toEntity(host, source);
        BundleFactory f = Parceler.createFactory(source).ignoreException(true);
        {
            Type type = CacheManager.findType("type", AroundBatteryActivity.class);
            f.setConverter(null);
            Object obj = f.get("type", type);
            // A missing or null entry leaves the field's current value in place instead of
            // overwriting it with null.
            if (obj != null) {
                host.type = Utils.wrapCast(obj);
            }
        }
        {
            Type type = CacheManager.findType("latitude", AroundBatteryActivity.class);
            f.setConverter(null);
            Object obj = f.get("latitude", type);
            if (obj != null) {
                host.latitude = Utils.wrapCast(obj);
            }
        }
        {
            Type type = CacheManager.findType("longitude", AroundBatteryActivity.class);
            f.setConverter(null);
            Object obj = f.get("longitude", type);
            if (obj != null) {
                host.longitude = Utils.wrapCast(obj);
            }
        }

    }

    public void writeFields(AroundBatteryActivity host, Bundle target) {
        Parceler.getParentInjectorByClass(AroundBatteryActivity.class).toBundle(host, target);
        BundleFactory f = Parceler.createFactory(target).ignoreException(true);
        // Fields are written in the same order readFields reads them, and each key matches the
        // field name that readFields looks up.
        f.setConverter(null);
        f.put("type", host.type);
        f.setConverter(null);
        f.put("latitude", host.latitude);
        f.setConverter(null);
        f.put("longitude", host.longitude);
    }
}
