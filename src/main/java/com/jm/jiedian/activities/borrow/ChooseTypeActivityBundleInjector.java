/*
 * Copies the activity's device_id string between an Android Bundle and the activity. The injector
 * registered for the parent class runs first, so inherited fields are handled before this one.
 * toBundle and toEntity cast the target and delegate to saveToBundle and loadFromBundle, which
 * both use the key "device_id" so that a round trip restores the same value.
 */
package com.jm.jiedian.activities.borrow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ChooseTypeActivityBundleInjector implements ParcelInjector {
  @Override
  public void toBundle(Object target, Bundle bundle) {
    saveToBundle((ChooseTypeActivity) target, bundle);
  }

  @Override
  public void toEntity(Object target, Bundle bundle) {
    loadFromBundle((ChooseTypeActivity) target, bundle);
  }

  public void loadFromBundle(ChooseTypeActivity injectTarget, Bundle bundle) {
    Parceler.getParentInjectorByClass(ChooseTypeActivity.class).toEntity(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Type t;
    Object result;
    t = CacheManager.findType("device_id", ChooseTypeActivity.class);
    factory.setConverter(null);
    result = factory.get("device_id", t);
    // A null result leaves device_id unchanged, so a bundle without this key does not wipe a value
    // already set.
    if (result != null) {
      injectTarget.device_id = (String) Utils.wrapCast(result);
    }
  }

  public void saveToBundle(ChooseTypeActivity injectTarget, Bundle bundle) {
    Parceler.getParentInjectorByClass(ChooseTypeActivity.class).toBundle(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    factory.setConverter(null);
    // The key must stay the same as the one read in loadFromBundle, or the saved value will never
    // be restored.
    factory.put("device_id", injectTarget.device_id);
  }
}
