/*
 * Copies BindSuccActivity's success_title, coupon_text and is_activity string fields to and from a
 * Bundle through the Parceler library. toEntity and toBundle cast the object and delegate to
 * readFromBundle and writeToBundle. Both first run the injector Parceler finds for the parent
 * class, then handle the three keys in a fixed order through a single BundleFactory.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class BindSuccActivity$$Injector implements ParcelInjector {
  @Override
  public void toEntity(Object object, Bundle data) {
    readFromBundle((BindSuccActivity)object, data);
  }

  @Override
  public void toBundle(Object object, Bundle data) {
    writeToBundle((BindSuccActivity)object, data);
  }

  public void readFromBundle(BindSuccActivity rcv, Bundle bundle) {
    BundleFactory factory;
    // The parent class's injector runs first, so inherited fields are set before these three.
    Parceler.getParentInjectorByClass(BindSuccActivity.class).toEntity(rcv, bundle);
    factory = Parceler.createFactory(bundle).ignoreException(true);
    // success_title
    Type success_titleType = CacheManager.findType("success_title", BindSuccActivity.class);
    // The converter is reset to null before each key so none carries over from the previous field.
    factory.setConverter(null);
    final Object success_titleCacheObj0 = factory.get("success_title", success_titleType);
    // Only non-null values are written, so an absent key keeps the field's current value;
    // coupon_text and is_activity follow the same rule.
    if (success_titleCacheObj0 != null) {
      rcv.success_title = (java.lang.String) (Object) Utils.wrapCast(success_titleCacheObj0);
    }
    // coupon_text
    Type coupon_textType = CacheManager.findType("coupon_text", BindSuccActivity.class);
    factory.setConverter(null);
    final Object coupon_textCacheObj1 = factory.get("coupon_text", coupon_textType);
    if (coupon_textCacheObj1 != null) {
      rcv.coupon_text = (java.lang.String) (Object) Utils.wrapCast(coupon_textCacheObj1);
    }
    // is_activity
    Type is_activityType = CacheManager.findType("is_activity", BindSuccActivity.class);
    factory.setConverter(null);
    final Object is_activityCacheObj2 = factory.get("is_activity", is_activityType);
    if (is_activityCacheObj2 != null) {
      rcv.is_activity = (java.lang.String) (Object) Utils.wrapCast(is_activityCacheObj2);
    }
  }

  public void writeToBundle(BindSuccActivity object, Bundle bundle) {
    BundleFactory factory;
    // Writing also starts with the parent injector, matching the order used when reading.
    Parceler.getParentInjectorByClass(BindSuccActivity.class).toBundle(object, bundle);
    factory = Parceler.createFactory(bundle).ignoreException(true);
    // success_title
    factory.setConverter(null);
    factory.put("success_title", object.success_title);
    // coupon_text
    factory.setConverter(null);
    factory.put("coupon_text", object.coupon_text);
    // is_activity
    factory.setConverter(null);
    // Null fields are handed to put as they are, in the same key order used when reading.
    factory.put("is_activity", object.is_activity);
  }
}
