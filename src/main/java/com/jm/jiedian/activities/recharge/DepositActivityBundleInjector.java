/*
 * Saves and restores the activity's from, device_id and battery_type strings through a Bundle,
 * each keyed by its field name. The parent class's injector runs first in both directions, and
 * then the three fields are handled in the same order. Because loading skips null results, a
 * bundle with only some of the keys updates only those fields. For example, a bundle holding just
 * device_id changes device_id and keeps from and battery_type as they were.
 */
package com.jm.jiedian.activities.recharge;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class DepositActivityBundleInjector implements ParcelInjector {
  @Override
  public void toBundle(Object target, Bundle bundle) {
    saveToBundle((DepositActivity) target, bundle);
  }

  @Override
  public void toEntity(Object target, Bundle bundle) {
    loadFromBundle((DepositActivity) target, bundle);
  }

  public void loadFromBundle(DepositActivity injectTarget, Bundle bundle) {
    Parceler.getParentInjectorByClass(DepositActivity.class).toEntity(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Type t;
    Object result;
    // Each field goes through the same three steps: look up its Type by field name, clear the
    // converter, then read by key.
    t = CacheManager.findType("from", DepositActivity.class);
    factory.setConverter(null);
    result = factory.get("from", t);
    if (result != null) {
      injectTarget.from = (String) Utils.wrapCast(result);
    }
    t = CacheManager.findType("device_id", DepositActivity.class);
    factory.setConverter(null);
    result = factory.get("device_id", t);
    if (result != null) {
      injectTarget.device_id = (String) Utils.wrapCast(result);
    }
    t = CacheManager.findType("battery_type", DepositActivity.class);
    factory.setConverter(null);
    result = factory.get("battery_type", t);
    // As with the other two fields, a null result means battery_type is not assigned.
    if (result != null) {
      injectTarget.battery_type = (String) Utils.wrapCast(result);
    }
  }

  public void saveToBundle(DepositActivity injectTarget, Bundle bundle) {
    // The writes use the same keys as loadFromBundle, so the three fields written here are the
    // ones it restores.
    Parceler.getParentInjectorByClass(DepositActivity.class).toBundle(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    factory.setConverter(null);
    factory.put("from", injectTarget.from);
    factory.setConverter(null);
    factory.put("device_id", injectTarget.device_id);
    factory.setConverter(null);
    factory.put("battery_type", injectTarget.battery_type);
  }
}
