/*
 * Copies the refund_no and amount string fields of a WithDrawActivity to and from a Bundle through
 * the Parceler library. Each direction first runs the injector registered for the parent class and
 * then handles this class's two keys, so inherited state moves before these fields.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class WithDrawActivityBundleInjector implements ParcelInjector {


  @Override
  public void toBundle(Object inject, Bundle bundle) {
    saveToBundle((WithDrawActivity)inject, bundle);
  }


  @Override
  public void toEntity(Object inject, Bundle bundle) {
    fillFromBundle((WithDrawActivity)inject, bundle);
  }

  /**
   * A key that yields null leaves its field untouched, so a missing refund_no or amount keeps
   * whatever value the activity already holds.
   */
  public void fillFromBundle(WithDrawActivity inject, Bundle bundle){
    Parceler.getParentInjectorByClass(WithDrawActivity.class).toEntity(inject, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Object temp;
    Type entityType;

    entityType = CacheManager.findType("refund_no", WithDrawActivity.class);
    // The converter is cleared before each key so that no converter set for one field applies to
    // the next.
    factory.setConverter(null);
    temp = factory.get("refund_no", entityType);
    if (temp != null) {
      inject.refund_no = (String) Utils.wrapCast(temp);
    }
    entityType = CacheManager.findType("amount", WithDrawActivity.class);
    factory.setConverter(null);
    temp = factory.get("amount", entityType);
    if (temp != null) {
      inject.amount = (String) Utils.wrapCast(temp);
    }

  }

  public void saveToBundle(WithDrawActivity inject, Bundle target) {
    Parceler.getParentInjectorByClass(WithDrawActivity.class).toBundle(inject, target);
    BundleFactory factory = Parceler.createFactory(target).ignoreException(true);

    factory.setConverter(null);
    factory.put("refund_no", inject.refund_no);
    factory.setConverter(null);
    factory.put("amount", inject.amount);

  }
}
