/*
 * Restores and saves the activity's type and status strings through a Bundle, using each field
 * name as its key. toEntity and toBundle cast the target to the activity and delegate to
 * loadFromBundle and saveToBundle, which both first call the injector registered for the parent
 * class. A read assigns a field only when the factory returns non-null.
 */
package com.jm.jiedian.activities.checkorder;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CheckOrderResultActivityBundleInjector implements ParcelInjector {
  @Override
  public void toBundle(Object target, Bundle bundle) {
    saveToBundle((CheckOrderResultActivity) target, bundle);
  }

  @Override
  public void toEntity(Object target, Bundle bundle) {
    loadFromBundle((CheckOrderResultActivity) target, bundle);
  }

  public void loadFromBundle(CheckOrderResultActivity injectTarget, Bundle bundle) {
    Parceler.getParentInjectorByClass(CheckOrderResultActivity.class).toEntity(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Type t;
    Object result;
    // Each field's Type is looked up by name in CacheManager and passed to the factory, so the
    // value is read as that type before the String cast.
    t = CacheManager.findType("type", CheckOrderResultActivity.class);
    factory.setConverter(null);
    result = factory.get("type", t);
    if (result != null) {
      injectTarget.type = (String) Utils.wrapCast(result);
    }
    t = CacheManager.findType("status", CheckOrderResultActivity.class);
    factory.setConverter(null);
    result = factory.get("status", t);
    // A missing status leaves the current value in place, just as a missing type does above.
    if (result != null) {
      injectTarget.status = (String) Utils.wrapCast(result);
    }
  }

  public void saveToBundle(CheckOrderResultActivity injectTarget, Bundle bundle) {
    // Parent fields are written before type and status, matching the order in which loadFromBundle
    // reads them.
    Parceler.getParentInjectorByClass(CheckOrderResultActivity.class).toBundle(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    factory.setConverter(null);
    factory.put("type", injectTarget.type);
    factory.setConverter(null);
    factory.put("status", injectTarget.status);
  }
}
