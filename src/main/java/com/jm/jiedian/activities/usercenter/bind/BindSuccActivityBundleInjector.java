/*
 * Moves fields of a BindSuccActivity between the activity and a Bundle for the Parceler library.
 * loadFromBundle reads success_title, coupon_text and is_activity. saveToBundle writes
 * success_title and coupon_text. In both, the parent class's injector runs first, so inherited
 * fields are handled before these keys.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BindSuccActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object entity, Bundle target) {
        saveToBundle((BindSuccActivity) entity, target);
    }

    @Override
    public void toEntity(Object entity, Bundle from) {
        loadFromBundle((BindSuccActivity) entity, from);
    }

    public void loadFromBundle(BindSuccActivity target, Bundle from) {
        Parceler.getParentInjectorByClass(BindSuccActivity.class).toEntity(target, from);
        // The factory wraps the incoming Bundle. For each key below, the code looks up the field's
        // type, clears the converter and reads, in that fixed order.
        BundleFactory factory = Parceler.createFactory(from).ignoreException(true);
        Type type = null;
        Object temp = null;

        type = CacheManager.findType("success_title", BindSuccActivity.class);
        factory.setConverter(null);
        temp = factory.get("success_title", type);
        if (temp != null) target.success_title = Utils.wrapCast(temp);

        type = CacheManager.findType("coupon_text", BindSuccActivity.class);
        factory.setConverter(null);
        temp = factory.get("coupon_text", type);
        if (temp != null) target.coupon_text = Utils.wrapCast(temp);

        type = CacheManager.findType("is_activity", BindSuccActivity.class);
        factory.setConverter(null);
        temp = factory.get("is_activity", type);
        // As with the other keys, a null read leaves is_activity unchanged, so an activity
        // restored from a Bundle without this key keeps its existing value.
        if (temp != null) target.is_activity = Utils.wrapCast(temp);
    }

    public void saveToBundle(BindSuccActivity from, Bundle target) {
        Parceler.getParentInjectorByClass(BindSuccActivity.class).toBundle(from, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

        factory.setConverter(null);
        factory.put("success_title", from.success_title);

        factory.setConverter(null);
        factory.put("coupon_text", from.coupon_text);
    }
}
