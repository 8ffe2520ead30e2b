/*
 * Moves three string fields of WithoutCodeDetailActivity (type, is_default and status) between the
 * activity and a Bundle using Parceler. Both directions hand off to the parent class's injector
 * first. They then read or write this class's keys in the same fixed order through a BundleFactory
 * set to ignore exceptions.
 */
package com.jm.jiedian.activities.withoutcode;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class WithoutCodeDetailActivityBundleInjector implements ParcelInjector {


  /**
   * Casts to WithoutCodeDetailActivity, so passing any other object throws ClassCastException.
   */
  @Override
  public void toBundle(Object inject, Bundle bundle) {
    saveToBundle((WithoutCodeDetailActivity)inject, bundle);
  }


  @Override
  public void toEntity(Object inject, Bundle bundle) {
    fillFromBundle((WithoutCodeDetailActivity)inject, bundle);
  }

  /**
   * Each key's value is fetched with the type looked up for that field and assigned only when
   * non-null. For example, a Bundle holding only status updates status and leaves type and
   * is_default as they were.
   */
  public void fillFromBundle(WithoutCodeDetailActivity inject, Bundle bundle){
    Parceler.getParentInjectorByClass(WithoutCodeDetailActivity.class).toEntity(inject, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Object temp;
    Type entityType;

    entityType = CacheManager.findType("type", WithoutCodeDetailActivity.class);
    factory.setConverter(null);
    temp = factory.get("type", entityType);
    if (temp != null) {
      inject.type = (String) Utils.wrapCast(temp);
    }
    entityType = CacheManager.findType("is_default", WithoutCodeDetailActivity.class);
    factory.setConverter(null);
    temp = factory.get("is_default", entityType);
    if (temp != null) {
      inject.is_default = (String) Utils.wrapCast(temp);
    }
    entityType = CacheManager.findType("status", WithoutCodeDetailActivity.class);
    factory.setConverter(null);
    temp = factory.get("status", entityType);
    if (temp != null) {
      inject.status = (String) Utils.wrapCast(temp);
    }

  }

  public void saveToBundle(WithoutCodeDetailActivity inject, Bundle target) {
    Parceler.getParentInjectorByClass(WithoutCodeDetailActivity.class).toBundle(inject, target);
    BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

    // The keys written here must match those read in fillFromBundle, or a round trip loses the
    // field.
    factory.setConverter(null);
    factory.put("type", inject.type);
    factory.setConverter(null);
    factory.put("is_default", inject.is_default);
    factory.setConverter(null);
    factory.put("status", inject.status);

  }
}
