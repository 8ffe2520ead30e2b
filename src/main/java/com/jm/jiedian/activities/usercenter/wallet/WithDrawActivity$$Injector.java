/*
 * Copies WithDrawActivity's two @Arg strings between a Bundle and the activity for Parceler. Both
 * directions first delegate to the parent class's injector so inherited arguments are handled,
 * then process offline_refund and online_refund by key. Reading assigns a field only when the
 * bundle yields a non-null value, so a missing key keeps the field's current value.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class WithDrawActivity$$Injector implements ParcelInjector {
  @Override
  public void toBundle(Object o, Bundle bundle) {
    WithDrawActivity entity = (WithDrawActivity) o;
    writeToBundle(entity, bundle);
  }

  @Override
  public void toEntity(Object o, Bundle bundle) {
    WithDrawActivity entity = (WithDrawActivity) o;
    readFromBundle(entity, bundle);
  }

  public void readFromBundle(WithDrawActivity entity, Bundle bundle) {
    ParcelInjector parentInjector = Parceler.getParentInjectorByClass(WithDrawActivity.class);
    parentInjector.toEntity(entity, bundle);
    BundleFactory bundleFactory = Parceler.createFactory(bundle).ignoreException(true);
    String key = "offline_refund";
    Type type = CacheManager.findType(key, WithDrawActivity.class);
    Object obj = bundleFactory.setConverter(null).get(key, type);
    if (obj != null) {
      entity.offline_refund = (java.lang.String) Utils.wrapCast(obj);
    }
    key = "online_refund";
    type = CacheManager.findType(key, WithDrawActivity.class);
    obj = bundleFactory.setConverter(null).get(key, type);
    if (obj != null) {
      entity.online_refund = (java.lang.String) Utils.wrapCast(obj);
    }
  }

  public void writeToBundle(WithDrawActivity entity, Bundle bundle) {
    ParcelInjector parentInjector = Parceler.getParentInjectorByClass(WithDrawActivity.class);
    parentInjector.toBundle(entity, bundle);
    BundleFactory bundleFactory = Parceler.createFactory(bundle).ignoreException(true);
    // Keys match those read in readFromBundle and the field names; renaming a field means changing
    // both methods.
    bundleFactory.setConverter(null).put("offline_refund", entity.offline_refund);
    bundleFactory.setConverter(null).put("online_refund", entity.online_refund);
  }
}
