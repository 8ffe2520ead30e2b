/*
 * Copies the activity's "phone" field between a Bundle and a CallPhoneActivity so Parceler can
 * pass it as a launch argument. toBundle and toEntity cast the object and hand off to saveToBundle
 * and restoreFromBundle. Each of those first runs the parent class's injector, so inherited fields
 * are handled before "phone". Both use a BundleFactory set to ignore exceptions and with no
 * converter.
 */
package com.jm.jiedian.activities;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CallPhoneActivity$$Injector implements ParcelInjector {
    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((CallPhoneActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle source) {
        restoreFromBundle((CallPhoneActivity) entity, source);
    }

    public void restoreFromBundle(CallPhoneActivity bean, Bundle source) {
        Parceler.getParentInjectorByClass(CallPhoneActivity.class).toEntity(bean, source);
        BundleFactory helper = Parceler.<BundleFactory>createFactory(source).ignoreException(true);
        Type type;
        Object real;
        // Looks up the declared type of the phone field so get returns a value of that type.
        type = CacheManager.findType("phone", CallPhoneActivity.class);
        helper.setConverter(null);
        real = helper.get("phone", type);
        // A missing or null "phone" entry leaves the field's current value untouched.
        if (real != null) {
            bean.phone = Utils.<String>wrapCast(real);
        }
    }

    public void saveToBundle(CallPhoneActivity bean, Bundle target) {
        Parceler.getParentInjectorByClass(CallPhoneActivity.class).toBundle(bean, target);
        BundleFactory helper = Parceler.<BundleFactory>createFactory(target).ignoreException(true);
        helper.setConverter(null);
        helper.put("phone", bean.phone);
    }
}
