/*
 * Copies CheckOrderActivity's three String arguments (type, text and order_id) between the
 * activity's fields and a Bundle, using the field names as keys. toBundle and toEntity only cast
 * the target and forward to writeArgs and readArgs. Both of those first delegate to the injector
 * found for the parent class, so inherited arguments are handled before this class's own. The
 * factory is set to ignore exceptions, so a failing put or get does not propagate out of these
 * methods.
 */
package com.jm.jiedian.activities.checkorder;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CheckOrderActivity$$Injector implements ParcelInjector {

  //<editor-fold desc="writeArgs">
  @Override
  public void toBundle(Object target, Bundle bundle) {
    writeArgs((CheckOrderActivity) target, bundle);
  }

  public void writeArgs(CheckOrderActivity target, Bundle bundle) {
    //noinspection ConstantConditions
    BundleFactory factory;
    // The parent's values go into the same bundle before this class adds type, text and order_id.
    Parceler.getParentInjectorByClass(CheckOrderActivity.class).toBundle(target, bundle);
    factory = Parceler.createFactory(bundle)
        .ignoreException(true);
    // The converter is reset to null before each key, so a converter set for one key never carries
    // over to the next.
    factory.setConverter(null);
    factory.put("type", target.type);
    factory.setConverter(null);
    factory.put("text", target.text);
    factory.setConverter(null);
    factory.put("order_id", target.order_id);
  }
  //</editor-fold>

  //<editor-fold desc="readArgs">
  @Override
  public void toEntity(Object target, Bundle bundle) {
    readArgs((CheckOrderActivity) target, bundle);
  }

  public void readArgs(CheckOrderActivity target, Bundle bundle) {
    //noinspection ConstantConditions
    BundleFactory factory;
    Object obj;
    Type targetType;
    Parceler.getParentInjectorByClass(CheckOrderActivity.class).toEntity(target, bundle);
    factory = Parceler.createFactory(bundle)
        .ignoreException(true);

    // The type looked up for the named field is passed to get together with the key.
    targetType = CacheManager.findType("type", CheckOrderActivity.class);
    factory.setConverter(null);
    obj = factory.get("type", targetType);
    // When get returns null, the field keeps its current value instead of being overwritten with
    // null.
    if (null != obj) {
      target.type = (String) Utils.wrapCast(obj);
    }

    targetType = CacheManager.findType("text", CheckOrderActivity.class);
    factory.setConverter(null);
    obj = factory.get("text", targetType);
    if (null != obj) {
      target.text = (String) Utils.wrapCast(obj);
    }

    targetType = CacheManager.findType("order_id", CheckOrderActivity.class);
    factory.setConverter(null);
    obj = factory.get("order_id", targetType);
    if (null != obj) {
      target.order_id = (String) Utils.wrapCast(obj);
    }

  }
  //</editor-fold>
}
