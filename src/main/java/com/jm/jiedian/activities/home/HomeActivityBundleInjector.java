/*
 * Transfers two String fields of the activity between a Bundle and the activity, after first
 * running the parent class's injector. from_deep_link_url is stored under its own name, but
 * toSchema is stored under the key "to_schema", so for that field the field name and the bundle
 * key differ.
 */
package com.jm.jiedian.activities.home;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class HomeActivityBundleInjector implements ParcelInjector {
  @Override
  public void toBundle(Object target, Bundle bundle) {
    saveToBundle((HomeActivity) target, bundle);
  }

  @Override
  public void toEntity(Object target, Bundle bundle) {
    loadFromBundle((HomeActivity) target, bundle);
  }

  public void loadFromBundle(HomeActivity injectTarget, Bundle bundle) {
    Parceler.getParentInjectorByClass(HomeActivity.class).toEntity(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Type t;
    Object result;
    t = CacheManager.findType("from_deep_link_url", HomeActivity.class);
    factory.setConverter(null);
    result = factory.get("from_deep_link_url", t);
    if (result != null) {
      injectTarget.from_deep_link_url = (String) Utils.wrapCast(result);
    }
    // The Type lookup uses the field name toSchema, while the value is read from the bundle key
    // to_schema. Each spelling is correct only in its own place.
    t = CacheManager.findType("toSchema", HomeActivity.class);
    factory.setConverter(null);
    result = factory.get("to_schema", t);
    // A null result keeps toSchema as it was, so a bundle without to_schema leaves the field
    // untouched.
    if (result != null) {
      injectTarget.toSchema = (String) Utils.wrapCast(result);
    }
  }

  public void saveToBundle(HomeActivity injectTarget, Bundle bundle) {
    Parceler.getParentInjectorByClass(HomeActivity.class).toBundle(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    factory.setConverter(null);
    factory.put("from_deep_link_url", injectTarget.from_deep_link_url);
    factory.setConverter(null);
    // This writes under to_schema to match the key that loadFromBundle reads. Writing it under
    // toSchema would leave the field unrestored.
    factory.put("to_schema", injectTarget.toSchema);
  }
}
