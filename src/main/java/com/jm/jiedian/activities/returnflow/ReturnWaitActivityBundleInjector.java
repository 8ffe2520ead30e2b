/*
 * Moves the trans_id and device_id fields of a ReturnWaitActivity between the activity and a
 * Bundle for the Parceler library. toBundle and toEntity cast the untyped object and delegate.
 * Saving and loading both start with the parent class's injector and then handle the two keys in
 * the same order. On load, each key is read as its field's declared type, looked up by name.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ReturnWaitActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((ReturnWaitActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle from) {
        loadFromBundle((ReturnWaitActivity) entity, from);
    }

    public void loadFromBundle(ReturnWaitActivity target, Bundle from) {
        Parceler.getParentInjectorByClass(ReturnWaitActivity.class).toEntity(target, from);
        BundleFactory factory = Parceler.createFactory(from).ignoreException(true);
        Type type = null;
        Object temp = null;

        type = CacheManager.findType("trans_id", ReturnWaitActivity.class);
        // The converter is cleared before every key, so one set for an earlier field is never
        // applied to this one. findType supplies the field's declared type, so the stored value is
        // read as that type before wrapCast assigns it.
        factory.setConverter(null);
        temp = factory.get("trans_id", type);
        if (temp != null) target.trans_id = Utils.wrapCast(temp);

        type = CacheManager.findType("device_id", ReturnWaitActivity.class);
        factory.setConverter(null);
        temp = factory.get("device_id", type);
        if (temp != null) target.device_id = Utils.wrapCast(temp);
    }

    public void saveToBundle(ReturnWaitActivity from, Bundle target) {
        Parceler.getParentInjectorByClass(ReturnWaitActivity.class).toBundle(from, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

        factory.setConverter(null);
        factory.put("trans_id", from.trans_id);

        factory.setConverter(null);
        factory.put("device_id", from.device_id);
    }
}
