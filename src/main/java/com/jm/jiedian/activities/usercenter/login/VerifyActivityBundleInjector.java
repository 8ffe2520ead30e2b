/*
 * Copies the login_type, code and tip fields of a VerifyActivity to and from a Bundle for the
 * Parceler library. The ParcelInjector methods cast the untyped object and delegate. Each
 * direction runs the parent class's injector first and then handles the three keys in the same
 * order. Every load is guarded, so a null read keeps the existing field value.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class VerifyActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((VerifyActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle from) {
        loadFromBundle((VerifyActivity) entity, from);
    }

    public void loadFromBundle(VerifyActivity target, Bundle from) {
        Parceler.getParentInjectorByClass(VerifyActivity.class).toEntity(target, from);
        BundleFactory factory = Parceler.createFactory(from).ignoreException(true);
        Type type = null;
        Object temp = null;

        type = CacheManager.findType("login_type", VerifyActivity.class);
        // Clearing the converter before each key stops a converter set for an earlier key from
        // being applied here.
        factory.setConverter(null);
        temp = factory.get("login_type", type);
        if (temp != null) target.login_type = Utils.wrapCast(temp);

        type = CacheManager.findType("code", VerifyActivity.class);
        factory.setConverter(null);
        temp = factory.get("code", type);
        if (temp != null) target.code = Utils.wrapCast(temp);

        type = CacheManager.findType("tip", VerifyActivity.class);
        factory.setConverter(null);
        temp = factory.get("tip", type);
        if (temp != null) target.tip = Utils.wrapCast(temp);
    }

    public void saveToBundle(VerifyActivity from, Bundle target) {
        // Parent fields are written into the same Bundle before login_type, code and tip are added
        // under the keys loadFromBundle reads.
        Parceler.getParentInjectorByClass(VerifyActivity.class).toBundle(from, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

        factory.setConverter(null);
        factory.put("login_type", from.login_type);

        factory.setConverter(null);
        factory.put("code", from.code);

        factory.setConverter(null);
        factory.put("tip", from.tip);
    }
}
