/*
 * Moves the activity's BusinessBean field data into and out of a Bundle under the key "data",
 * after running the injector registered for the parent class. loadFromBundle reads the value using
 * the Type recorded for that field and then casts it. saveToBundle writes under the same key, so a
 * save followed by a load restores the bean.
 */
package com.jm.jiedian.activities.business;

import android.os.Bundle;

import com.jm.jiedian.pojo.BusinessBean;
import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BusinessDetailActivityBundleInjector implements ParcelInjector {
  @Override
  public void toBundle(Object target, Bundle bundle) {
    saveToBundle((BusinessDetailActivity) target, bundle);
  }

  @Override
  public void toEntity(Object target, Bundle bundle) {
    loadFromBundle((BusinessDetailActivity) target, bundle);
  }

  public void loadFromBundle(BusinessDetailActivity injectTarget, Bundle bundle) {
    Parceler.getParentInjectorByClass(BusinessDetailActivity.class).toEntity(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Type t;
    Object result;
    // The field's Type, found by name through CacheManager, tells the factory what type to read
    // the stored value back as.
    t = CacheManager.findType("data", BusinessDetailActivity.class);
    factory.setConverter(null);
    result = factory.get("data", t);
    // Only a non-null result is assigned, so a missing key keeps whatever data already holds.
    if (result != null) {
      injectTarget.data = (BusinessBean) Utils.wrapCast(result);
    }
  }

  public void saveToBundle(BusinessDetailActivity injectTarget, Bundle bundle) {
    // The parent's entries are written first. The put below can then replace a parent entry that
    // uses the same key.
    Parceler.getParentInjectorByClass(BusinessDetailActivity.class).toBundle(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    factory.setConverter(null);
    factory.put("data", injectTarget.data);
  }
}
