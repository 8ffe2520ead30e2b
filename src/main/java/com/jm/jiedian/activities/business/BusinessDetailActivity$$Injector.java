/*
 * Copies the activity's data field between a Bundle and the activity for the Parceler library.
 * toEntity fills the activity from launch extras and toBundle writes the field back out. Each
 * first delegates to the parent class's injector, so inherited fields are handled before this
 * class's own.
 */
package com.jm.jiedian.activities.business;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;

import java.lang.reflect.Type;

public class BusinessDetailActivity$$Injector implements ParcelInjector {

  @Override
  public void toBundle(Object arg, Bundle output) {
    injectToBundle((BusinessDetailActivity) arg, output);
  }

  @Override
  public void toEntity(Object arg, Bundle input) {
    injectFromBundle((BusinessDetailActivity) arg, input);
  }

  public void injectFromBundle(com.jm.jiedian.activities.business.BusinessDetailActivity _instance, android.os.Bundle bundle) {
    Parceler.getParentInjectorByClass(com.jm.jiedian.activities.business.BusinessDetailActivity.class).toEntity(_instance, bundle);
    BundleFactory _bundleFactory = Parceler.createFactory(bundle).ignoreException(true);
    // Parent fields are restored first; then the single key "data" is read using the field's
    // declared type, so the bean can be rebuilt with the right class.
    Type $$data$$Type = CacheManager.findType("data", com.jm.jiedian.activities.business.BusinessDetailActivity.class);
    _bundleFactory.setConverter(null);
    Object $$data$$Value = _bundleFactory.get("data", $$data$$Type);
    // A missing or unreadable entry yields null, which leaves any value already in the field
    // unchanged.
    if ($$data$$Value != null) {
      _instance.data = (com.jm.jiedian.pojo.BusinessBean) com.lzh.compiler.parceler.Utils.wrapCast($$data$$Value);
    }
  }

  public void injectToBundle(com.jm.jiedian.activities.business.BusinessDetailActivity _instance, android.os.Bundle to) {
    Parceler.getParentInjectorByClass(com.jm.jiedian.activities.business.BusinessDetailActivity.class).toBundle(_instance, to);
    BundleFactory $factory = Parceler.createFactory(to).ignoreException(true);
    $factory.setConverter(null);
    $factory.put("data", _instance.data);
  }
}
