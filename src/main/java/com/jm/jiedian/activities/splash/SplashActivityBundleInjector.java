/*
 * Saves and restores the from_deep_link_url field of a SplashActivity through a Bundle for the
 * Parceler library, running the parent class's injector before handling this class's single key in
 * both directions.
 */
package com.jm.jiedian.activities.splash;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class SplashActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((SplashActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle from) {
        loadFromBundle((SplashActivity) entity, from);
    }

    public void loadFromBundle(SplashActivity target, Bundle from) {
        Parceler.getParentInjectorByClass(SplashActivity.class).toEntity(target, from);
        BundleFactory factory = Parceler.createFactory(from).ignoreException(true);
        Type type = null;
        Object temp = null;

        type = CacheManager.findType("from_deep_link_url", SplashActivity.class);
        factory.setConverter(null);
        temp = factory.get("from_deep_link_url", type);
        // Only a non-null read overwrites the field, so a Bundle without from_deep_link_url leaves
        // the activity's current value in place.
        if (temp != null) target.from_deep_link_url = Utils.wrapCast(temp);
    }

    public void saveToBundle(SplashActivity from, Bundle target) {
        Parceler.getParentInjectorByClass(SplashActivity.class).toBundle(from, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

        factory.setConverter(null);
        // The field is written even when it is null, under the same key loadFromBundle reads, so a
        // save followed by a load round-trips the value.
        factory.put("from_deep_link_url", from.from_deep_link_url);
    }
}
