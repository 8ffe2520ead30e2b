/*
 * Copies the device_id field of ReturnHomeActivity to and from a Bundle through Parceler. In both
 * directions the object first goes to the injector for its parent class. device_id is then handled
 * with no converter, and the factory ignores exceptions.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ReturnHomeActivity$$Injector implements ParcelInjector {

    @Override
    public void toBundle(Object o, Bundle bundle) {
        writeToBundle((ReturnHomeActivity) o, bundle);
    }

    @Override
    public void toEntity(Object o, Bundle bundle) {
        readFromBundle((ReturnHomeActivity) o, bundle);
    }

    public void readFromBundle(ReturnHomeActivity t, Bundle bundle) {
        Parceler.getParentInjectorByClass(ReturnHomeActivity.class).toEntity(t, bundle);
        BundleFactory factory = Parceler.createFactory(bundle)
                .ignoreException(true);
        Type type;
        Object value;
        // device_id
        type = CacheManager.findType("device_id", ReturnHomeActivity.class);
        factory.setConverter(null);
        value = factory.get("device_id", type);
        // A missing or unreadable key leaves device_id at its current value instead of setting it
        // to null.
        if (value != null) {
            t.device_id = Utils.wrapCast(value);
        }
    }

    public void writeToBundle(ReturnHomeActivity t, Bundle bundle) {
        Parceler.getParentInjectorByClass(ReturnHomeActivity.class).toBundle(t, bundle);
        BundleFactory factory = Parceler.createFactory(bundle)
                .ignoreException(true);
        // device_id
        factory.setConverter(null);
        // The value is written even when null. The key must match the one readFromBundle reads.
        factory.put("device_id", t.device_id);
    }
}
