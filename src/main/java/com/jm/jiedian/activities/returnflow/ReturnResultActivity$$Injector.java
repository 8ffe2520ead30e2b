/*
 * Copies the activity's `order_id` between the activity and a `Bundle`, in both directions. The
 * parent class's injector always runs first, so inherited fields are handled before this class's
 * own field.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ReturnResultActivity$$Injector implements ParcelInjector {
    @Override
    public void toBundle(Object source, Bundle bundle) {
        toBundleFields((ReturnResultActivity) source, bundle);
    }

    @Override
    public void toEntity(Object entity, Bundle bundle) {
        toEntityFields((ReturnResultActivity) entity, bundle);
    }


    public void toEntityFields(ReturnResultActivity entity, Bundle bundle) {
        //Parcelable fields injector
        Parceler.getParentInjectorByClass(ReturnResultActivity.class).toEntity(entity, bundle);
        // `ignoreException(true)` makes the factory tolerate values it cannot read rather than
        // fail the whole injection.
        BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
        // The field's declared type is looked up so the stored value can be converted to match it.
        Type type = CacheManager.findType("order_id", ReturnResultActivity.class);
        factory.setConverter(null);
        Object obj$order_id = factory.get("order_id", type);
        // A missing or unreadable entry gives null, so the field keeps whatever value it already
        // had.
        if (obj$order_id != null)
            entity.order_id = Utils.<java.lang.String>wrapCast(obj$order_id);
    }


    public void toBundleFields(ReturnResultActivity source, Bundle bundle) {
        //Parcelable putValue injector
        Parceler.getParentInjectorByClass(ReturnResultActivity.class).toBundle(source, bundle);
        BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
        factory.setConverter(null);
        // Writes the current value under the same `order_id` key that `toEntityFields` reads back.
        factory.put("order_id", source.order_id);
    }
}
