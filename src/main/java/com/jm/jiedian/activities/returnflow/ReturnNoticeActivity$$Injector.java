/*
 * Moves the device_id and return_guide_gif string arguments of ReturnNoticeActivity into and out
 * of a Bundle. Both directions hand inherited fields to the superclass injector before touching
 * the two keys, and the factory ignores exceptions, so a bad value is skipped rather than thrown.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ReturnNoticeActivity$$Injector implements ParcelInjector {

    public void injectFromBundle(ReturnNoticeActivity target, Bundle source) {
        ParcelInjector parentsInjector = Parceler.getParentInjectorByClass(ReturnNoticeActivity.class);
        parentsInjector.toEntity(target, source);
        BundleFactory factory = Parceler.createFactory(source).ignoreException(true);
        Type $TYPE = CacheManager.findType("device_id", ReturnNoticeActivity.class);
        factory.setConverter(null);
        Object object = factory.get("device_id", $TYPE);
        // Null means the key was absent or could not be converted; the field then keeps whatever
        // value it already had.
        if (object != null) {
            target.device_id = Utils.wrapCast(object);
        }
        $TYPE = CacheManager.findType("return_guide_gif", ReturnNoticeActivity.class);
        factory.setConverter(null);
        object = factory.get("return_guide_gif", $TYPE);
        if (object != null) {
            target.return_guide_gif = Utils.wrapCast(object);
        }
    }

    public void injectToBundle(ReturnNoticeActivity target, Bundle source) {
        ParcelInjector parentsInjector = Parceler.getParentInjectorByClass(ReturnNoticeActivity.class);
        parentsInjector.toBundle(target, source);
        BundleFactory factory = Parceler.createFactory(source).ignoreException(true);
        factory.setConverter(null);
        // Uses the same keys that ReturnNoticeActivity puts into the Bundle it sends to the
        // return_notice route, so both screens share one key scheme.
        factory.put("device_id", target.device_id);
        factory.setConverter(null);
        factory.put("return_guide_gif", target.return_guide_gif);
    }

    public void toEntity(Object object, Bundle bundle) {
        // Throws ClassCastException if given anything other than a ReturnNoticeActivity.
        this.injectFromBundle((ReturnNoticeActivity) object, bundle);
    }

    public void toBundle(Object object, Bundle bundle) {
        this.injectToBundle((ReturnNoticeActivity) object, bundle);
    }

}
