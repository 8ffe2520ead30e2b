/*
 * Saves and restores the action and flag strings of QrCodeActivity in a Bundle via Parceler.
 * toBundle and toEntity only cast and forward to saveToBundle and fillFromBundle. Each of those
 * runs the parent class's injector before handling these two keys.
 */
package com.jm.jiedian.activities.zxing;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class QrCodeActivityBundleInjector implements ParcelInjector {


  @Override
  public void toBundle(Object inject, Bundle bundle) {
    saveToBundle((QrCodeActivity)inject, bundle);
  }


  @Override
  public void toEntity(Object inject, Bundle bundle) {
    fillFromBundle((QrCodeActivity)inject, bundle);
  }

  public void fillFromBundle(QrCodeActivity inject, Bundle bundle){
    Parceler.getParentInjectorByClass(QrCodeActivity.class).toEntity(inject, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Object temp;
    Type entityType;

    entityType = CacheManager.findType("action", QrCodeActivity.class);
    factory.setConverter(null);
    temp = factory.get("action", entityType);
    // A null result, such as an absent action key, skips the assignment, so the field keeps its
    // prior value.
    if (temp != null) {
      inject.action = (String) Utils.wrapCast(temp);
    }
    entityType = CacheManager.findType("flag", QrCodeActivity.class);
    factory.setConverter(null);
    temp = factory.get("flag", entityType);
    if (temp != null) {
      inject.flag = (String) Utils.wrapCast(temp);
    }

  }

  public void saveToBundle(QrCodeActivity inject, Bundle target) {
    // The parent injector writes inherited fields into the same target before action and flag are
    // added.
    Parceler.getParentInjectorByClass(QrCodeActivity.class).toBundle(inject, target);
    BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

    factory.setConverter(null);
    factory.put("action", inject.action);
    factory.setConverter(null);
    factory.put("flag", inject.flag);

  }
}
