/*
 * Copies ReturnNotice2Activity's two @Arg string fields, device_id and return_guide_gif, between a
 * Bundle and the activity instance in both directions. Each direction first lets the superclass's
 * injector handle inherited fields, then handles this class's own keys with a factory set to
 * ignore exceptions. toEntity and toBundle are the untyped entry points that cast the object and
 * delegate.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ReturnNotice2Activity$$Injector implements ParcelInjector {
    public void injectFromBundle(ReturnNotice2Activity target, Bundle source) {
        // Inherited @Arg fields are restored by the parent class's injector before this class's
        // own keys are read.
        ParcelInjector parentsInjector = Parceler.getParentInjectorByClass(ReturnNotice2Activity.class);
        parentsInjector.toEntity(target, source);
        BundleFactory factory = Parceler.createFactory(source).ignoreException(true);
        Type $TYPE = CacheManager.findType("device_id", ReturnNotice2Activity.class);
        factory.setConverter(null);
        Object object = factory.get("device_id", $TYPE);
        // A missing or unconvertible key yields null, which leaves the field at its current value
        // instead of overwriting it with null.
        if(object != null) {
            target.device_id = Utils.wrapCast(object);
        }
        $TYPE = CacheManager.findType("return_guide_gif", ReturnNotice2Activity.class);
        factory.setConverter(null);
        object = factory.get("return_guide_gif", $TYPE);
        if(object != null) {
            target.return_guide_gif = Utils.wrapCast(object);
        }
    }

    public void injectToBundle(ReturnNotice2Activity target, Bundle source) {
        ParcelInjector parentsInjector = Parceler.getParentInjectorByClass(ReturnNotice2Activity.class);
        parentsInjector.toBundle(target, source);
        BundleFactory factory = Parceler.createFactory(source).ignoreException(true);
        factory.setConverter(null);
        // Written under the same keys injectFromBundle reads, so saving and then restoring brings
        // back both fields.
        factory.put("device_id", target.device_id);
        factory.setConverter(null);
        factory.put("return_guide_gif", target.return_guide_gif);
    }

    public void toEntity(Object object, Bundle bundle) {
        this.injectFromBundle((com.jm.jiedian.activities.returnflow.ReturnNotice2Activity) object, bundle);
    }

    public void toBundle(Object object, Bundle bundle) {
        this.injectToBundle((com.jm.jiedian.activities.returnflow.ReturnNotice2Activity) object, bundle);
    }

}
