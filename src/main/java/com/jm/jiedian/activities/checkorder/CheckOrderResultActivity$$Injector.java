/*
 * Copies CheckOrderResultActivity's type and status arguments between its fields and a Bundle,
 * keyed by the field names. As with the check screen, the parent class's injector runs first in
 * both directions. Exceptions inside the factory are ignored, and the converter is cleared before
 * each key.
 */
package com.jm.jiedian.activities.checkorder;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CheckOrderResultActivity$$Injector implements ParcelInjector {

  //<editor-fold desc="writeArgs">
  @Override
  public void toBundle(Object target, Bundle bundle) {
    writeArgs((CheckOrderResultActivity) target, bundle);
  }

  public void writeArgs(CheckOrderResultActivity target, Bundle bundle) {
    //noinspection ConstantConditions
    BundleFactory factory;
    // The parent's values are written into the same bundle before type and status are added.
    Parceler.getParentInjectorByClass(CheckOrderResultActivity.class).toBundle(target, bundle);
    factory = Parceler.createFactory(bundle)
        .ignoreException(true);
    factory.setConverter(null);
    factory.put("type", target.type);
    factory.setConverter(null);
    factory.put("status", target.status);
  }
  //</editor-fold>

  //<editor-fold desc="readArgs">
  @Override
  public void toEntity(Object target, Bundle bundle) {
    readArgs((CheckOrderResultActivity) target, bundle);
  }

  public void readArgs(CheckOrderResultActivity target, Bundle bundle) {
    //noinspection ConstantConditions
    BundleFactory factory;
    Object obj;
    Type targetType;
    // Any fields the parent injector reads are set before this class reads its own keys.
    Parceler.getParentInjectorByClass(CheckOrderResultActivity.class).toEntity(target, bundle);
    factory = Parceler.createFactory(bundle)
        .ignoreException(true);

    targetType = CacheManager.findType("type", CheckOrderResultActivity.class);
    factory.setConverter(null);
    obj = factory.get("type", targetType);
    // A null result from get leaves the field at its prior value, which stays null unless
    // something set it earlier.
    if (null != obj) {
      target.type = (String) Utils.wrapCast(obj);
    }

    targetType = CacheManager.findType("status", CheckOrderResultActivity.class);
    factory.setConverter(null);
    obj = factory.get("status", targetType);
    if (null != obj) {
      target.status = (String) Utils.wrapCast(obj);
    }

  }
  //</editor-fold>
}
