/*
 * Copies the order_id argument between a BorrowResultActivity and a Bundle in both directions.
 * Each direction first runs the injector registered for the activity's parent class, so inherited
 * arguments are handled before this class's own field. toEntity and toBundle only cast the target
 * and hand off to injectEntity and injectBundle.
 */
package com.jm.jiedian.activities.borrow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BorrowResultActivity$$Injector implements ParcelInjector {

    @Override
    public void toBundle(Object target, Bundle source) {
        injectBundle( ((BorrowResultActivity)target), source);
    }

    @Override
    public void toEntity(Object target, Bundle source) {
        injectEntity( ((BorrowResultActivity)target), source);
    }

    public void injectEntity(com.jm.jiedian.activities.borrow.BorrowResultActivity target, android.os.Bundle source) {
        Parceler.getParentInjectorByClass(BorrowResultActivity.class).toEntity(target, source);
        BundleFactory factory = Parceler.createFactory(source).ignoreException(true);
        // The field's declared type is looked up, so the extra is read back as that type rather
        // than as a raw object.
        Type orderIdType =  CacheManager.findType("order_id", BorrowResultActivity.class);
        factory.setConverter(null);
        Object orderIdValue = factory.get("order_id", orderIdType);
        // An absent order_id extra leaves the field with whatever value it already had.
        if (orderIdValue != null) {
            target.order_id = Utils.wrapCast(orderIdValue);
        }
    }

    public void injectBundle(com.jm.jiedian.activities.borrow.BorrowResultActivity target, android.os.Bundle source) {
        // The parent's fields go into the same Bundle first; order_id is then added beside them.
        Parceler.getParentInjectorByClass(BorrowResultActivity.class).toBundle(target, source);
        BundleFactory factory = Parceler.createFactory(source).ignoreException(true);
        factory.setConverter(null);
        factory.put("order_id", target.order_id);
    }
}
