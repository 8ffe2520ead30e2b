/*
 * Copies the order_id field of a ReturnResultActivity into a Bundle and back for the Parceler
 * library. The two ParcelInjector entry points cast the untyped object and hand it to saveToBundle
 * or loadFromBundle. Each of those first runs the injector registered for the parent class, so
 * inherited fields are handled before this class's own key.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ReturnResultActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((ReturnResultActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle from) {
        loadFromBundle((ReturnResultActivity) entity, from);
    }

    public void loadFromBundle(ReturnResultActivity target, Bundle from) {
        Parceler.getParentInjectorByClass(ReturnResultActivity.class).toEntity(target, from);
        BundleFactory factory = Parceler.createFactory(from).ignoreException(true);
        Type type = null;
        Object temp = null;

        type = CacheManager.findType("order_id", ReturnResultActivity.class);
        factory.setConverter(null);
        temp = factory.get("order_id", type);
        // A null result leaves order_id at the value it already held instead of overwriting it
        // with null.
        if (temp != null) target.order_id = Utils.wrapCast(temp);
    }

    public void saveToBundle(ReturnResultActivity from, Bundle target) {
        Parceler.getParentInjectorByClass(ReturnResultActivity.class).toBundle(from, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

        factory.setConverter(null);
        factory.put("order_id", from.order_id);
    }
}
