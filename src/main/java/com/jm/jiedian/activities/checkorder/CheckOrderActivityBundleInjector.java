/*
 * Saves and restores three String fields of the activity, type, text and order_id, through a
 * Bundle, each under a key equal to its field name. Both directions start with the injector for
 * the parent class and then handle the three fields in the same fixed order. Loading assigns only
 * non-null results, so fields missing from the bundle keep their earlier values.
 */
package com.jm.jiedian.activities.checkorder;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CheckOrderActivityBundleInjector implements ParcelInjector {
  @Override
  public void toBundle(Object target, Bundle bundle) {
    saveToBundle((CheckOrderActivity) target, bundle);
  }

  @Override
  public void toEntity(Object target, Bundle bundle) {
    loadFromBundle((CheckOrderActivity) target, bundle);
  }

  public void loadFromBundle(CheckOrderActivity injectTarget, Bundle bundle) {
    // Running the parent injector first restores any fields declared above this class before the
    // three below.
    Parceler.getParentInjectorByClass(CheckOrderActivity.class).toEntity(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Type t;
    Object result;
    t = CacheManager.findType("type", CheckOrderActivity.class);
    // The converter is reset to null before every read and write, so a converter set for one key
    // cannot carry over to the next.
    factory.setConverter(null);
    result = factory.get("type", t);
    if (result != null) {
      injectTarget.type = (String) Utils.wrapCast(result);
    }
    t = CacheManager.findType("text", CheckOrderActivity.class);
    factory.setConverter(null);
    result = factory.get("text", t);
    if (result != null) {
      injectTarget.text = (String) Utils.wrapCast(result);
    }
    t = CacheManager.findType("order_id", CheckOrderActivity.class);
    factory.setConverter(null);
    result = factory.get("order_id", t);
    if (result != null) {
      injectTarget.order_id = (String) Utils.wrapCast(result);
    }
  }

  public void saveToBundle(CheckOrderActivity injectTarget, Bundle bundle) {
    // These keys match the ones read in loadFromBundle exactly. Renaming a key on only one side
    // would make the round trip lose that field.
    Parceler.getParentInjectorByClass(CheckOrderActivity.class).toBundle(injectTarget, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    factory.setConverter(null);
    factory.put("type", injectTarget.type);
    factory.setConverter(null);
    factory.put("text", injectTarget.text);
    factory.setConverter(null);
    factory.put("order_id", injectTarget.order_id);
  }
}
