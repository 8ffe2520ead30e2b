/*
 * Copies BindActivity's mobile, type and tip string fields to and from a Bundle through the
 * Parceler library, so route arguments land in those fields. toEntity and toBundle only cast the
 * object and delegate to readFromBundle and writeToBundle. Each of those first runs the injector
 * Parceler finds for the parent class, then handles the three keys in a fixed order through one
 * BundleFactory.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BindActivity$$Injector implements ParcelInjector {
  @Override
  public void toEntity(Object object, Bundle data) {
    readFromBundle((BindActivity)object, data);
  }

  @Override
  public void toBundle(Object object, Bundle data) {
    writeToBundle((BindActivity)object, data);
  }

  public void readFromBundle(BindActivity rcv, Bundle bundle) {
    BundleFactory factory;
    // The parent class's injector runs first, so inherited fields are filled before these three.
    Parceler.getParentInjectorByClass(BindActivity.class).toEntity(rcv, bundle);
    factory = Parceler.createFactory(bundle).ignoreException(true);
    // mobile
    Type mobileType = CacheManager.findType("mobile", BindActivity.class);
    factory.setConverter(null);
    final Object mobileCacheObj0 = factory.get("mobile", mobileType);
    // A null result leaves the field as it was rather than clearing it, and the same check guards
    // type and tip, so a Bundle without "tip" keeps the current tip.
    if (mobileCacheObj0 != null) {
      rcv.mobile = (java.lang.String) (Object) Utils.wrapCast(mobileCacheObj0);
    }
    // type
    Type typeType = CacheManager.findType("type", BindActivity.class);
    factory.setConverter(null);
    final Object typeCacheObj1 = factory.get("type", typeType);
    if (typeCacheObj1 != null) {
      rcv.type = (java.lang.String) (Object) Utils.wrapCast(typeCacheObj1);
    }
    // tip
    Type tipType = CacheManager.findType("tip", BindActivity.class);
    factory.setConverter(null);
    final Object tipCacheObj2 = factory.get("tip", tipType);
    if (tipCacheObj2 != null) {
      rcv.tip = (java.lang.String) (Object) Utils.wrapCast(tipCacheObj2);
    }
  }

  public void writeToBundle(BindActivity object, Bundle bundle) {
    BundleFactory factory;
    Parceler.getParentInjectorByClass(BindActivity.class).toBundle(object, bundle);
    factory = Parceler.createFactory(bundle).ignoreException(true);
    // mobile
    factory.setConverter(null);
    // Null field values are handed to put as they are, with the keys written in the same order
    // they are read.
    factory.put("mobile", object.mobile);
    // type
    factory.setConverter(null);
    factory.put("type", object.type);
    // tip
    factory.setConverter(null);
    factory.put("tip", object.tip);
  }
}
