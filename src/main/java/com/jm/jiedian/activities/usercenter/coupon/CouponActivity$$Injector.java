/*
 * Copies CouponActivity's type field to and from a Bundle for the Parceler library. toBundle
 * writes the field and toEntity reads it back. Each direction first delegates to the injector
 * found for the parent class, so inherited fields are handled before this class's own. The
 * BundleFactory is set to ignore exceptions, so a bad value does not abort the copy.
 */
package com.jm.jiedian.activities.usercenter.coupon;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CouponActivity$$Injector implements ParcelInjector {

    @Override
    public void toBundle(Object target, Bundle bundle) {
        saveFields((CouponActivity) target, bundle);
    }

    @Override
    public void toEntity(Object target, Bundle bundle) {
        restoreFields((CouponActivity) target, bundle);
    }

    @SuppressWarnings("unchecked")
    public void restoreFields(CouponActivity target, Bundle bundle) {
        Parceler.getParentInjectorByClass(CouponActivity.class).toEntity(target, bundle);
        BundleFactory factory = Parceler.createFactory(bundle)
                .ignoreException(true);
        Type type;
        Object value;
        // The field's declared type is looked up so the factory can return the stored value as
        // that type.
        type = CacheManager.findType("type", CouponActivity.class);
        factory.setConverter(null);
        value = factory.get("type", type);
        // A missing key yields null, which leaves the field's current value unchanged.
        if (value != null) target.type = Utils.<java.lang.String>wrapCast(value);
    }

    @SuppressWarnings("unchecked")
    public void saveFields(CouponActivity target, Bundle bundle) {
        Parceler.getParentInjectorByClass(CouponActivity.class).toBundle(target, bundle);
        BundleFactory factory = Parceler.createFactory(bundle)
                .ignoreException(true);
        factory.setConverter(null);
        factory.put("type", target.type);
    }
}
