/*
 * Saves and restores the extra_type field of a LoginActivity through a Bundle for the Parceler
 * library. Both directions run the parent class's injector first and then handle this single key.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class LoginActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((LoginActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle from) {
        loadFromBundle((LoginActivity) entity, from);
    }

    public void loadFromBundle(LoginActivity target, Bundle from) {
        Parceler.getParentInjectorByClass(LoginActivity.class).toEntity(target, from);
        BundleFactory factory = Parceler.createFactory(from).ignoreException(true);
        Type type = null;
        Object temp = null;

        type = CacheManager.findType("extra_type", LoginActivity.class);
        factory.setConverter(null);
        temp = factory.get("extra_type", type);
        // A null read leaves extra_type as it was, so a Bundle without the key does not reset a
        // value set earlier.
        if (temp != null) target.extra_type = Utils.wrapCast(temp);
    }

    public void saveToBundle(LoginActivity from, Bundle target) {
        Parceler.getParentInjectorByClass(LoginActivity.class).toBundle(from, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

        factory.setConverter(null);
        // extra_type is written even when it is null, under the same key loadFromBundle reads.
        factory.put("extra_type", from.extra_type);
    }
}
