/*
 * Copies the mobile, type and tip fields of a BindActivity into a Bundle and back for the Parceler
 * library. Both directions first call the injector registered for the parent class. They then
 * process the three keys in a fixed order through a factory wrapped around the Bundle. Saving and
 * loading use identical key strings, so renaming a key on one side alone breaks the round trip.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BindActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((BindActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle from) {
        loadFromBundle((BindActivity) entity, from);
    }

    public void loadFromBundle(BindActivity target, Bundle from) {
        Parceler.getParentInjectorByClass(BindActivity.class).toEntity(target, from);
        BundleFactory factory = Parceler.createFactory(from).ignoreException(true);
        Type type = null;
        Object temp = null;

        // findType returns the declared type of the named field on BindActivity. factory.get uses
        // it to read the stored value as that type, and a null result leaves the field unchanged.
        type = CacheManager.findType("mobile", BindActivity.class);
        factory.setConverter(null);
        temp = factory.get("mobile", type);
        if (temp != null) target.mobile = Utils.wrapCast(temp);

        type = CacheManager.findType("type", BindActivity.class);
        factory.setConverter(null);
        temp = factory.get("type", type);
        if (temp != null) target.type = Utils.wrapCast(temp);

        type = CacheManager.findType("tip", BindActivity.class);
        factory.setConverter(null);
        temp = factory.get("tip", type);
        if (temp != null) target.tip = Utils.wrapCast(temp);
    }

    public void saveToBundle(BindActivity from, Bundle target) {
        Parceler.getParentInjectorByClass(BindActivity.class).toBundle(from, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

        factory.setConverter(null);
        factory.put("mobile", from.mobile);

        factory.setConverter(null);
        factory.put("type", from.type);

        factory.setConverter(null);
        factory.put("tip", from.tip);
    }
}
