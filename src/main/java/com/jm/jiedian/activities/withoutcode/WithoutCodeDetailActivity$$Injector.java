/*
 * Copies WithoutCodeDetailActivity's three @Arg string fields, type, is_default and status,
 * between a Bundle and the activity. In each direction the parent class's injector runs first, so
 * inherited arguments are handled before these three. On reads, a key that comes back null leaves
 * the field's current value in place.
 */
package com.jm.jiedian.activities.withoutcode;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class WithoutCodeDetailActivity$$Injector implements ParcelInjector {

  public void readEntity(WithoutCodeDetailActivity source, Bundle state) {
    Parceler.getParentInjectorByClass(WithoutCodeDetailActivity.class).toEntity(source, state);
    BundleFactory factory = Parceler.createFactory(state).ignoreException(true);
    Type retType = null;
    // The field's declared type, looked up by name, tells the factory what kind of value to read
    // back for this key.
    retType = CacheManager.findType("type", WithoutCodeDetailActivity.class);
    factory.setConverter(null);
    Object varType = factory.get("type", retType);
    // A missing key yields null, so the field keeps its previous value instead of being cleared.
    if (varType != null)
      source.type= (String) Utils.wrapCast(varType);

    retType = CacheManager.findType("is_default", WithoutCodeDetailActivity.class);
    factory.setConverter(null);
    Object varIs_default = factory.get("is_default", retType);
    if (varIs_default != null)
      source.is_default= (String) Utils.wrapCast(varIs_default);

    retType = CacheManager.findType("status", WithoutCodeDetailActivity.class);
    factory.setConverter(null);
    Object varStatus = factory.get("status", retType);
    if (varStatus != null)
      source.status= (String) Utils.wrapCast(varStatus);

  }

  public void writeBundle(WithoutCodeDetailActivity target, Bundle state) {
    Parceler.getParentInjectorByClass(WithoutCodeDetailActivity.class).toBundle(target, state);
    BundleFactory factory = Parceler.createFactory(state).ignoreException(true);
    factory.setConverter(null);
    factory.put("type", target.type);
    factory.setConverter(null);
    factory.put("is_default", target.is_default);
    factory.setConverter(null);
    factory.put("status", target.status);
  }

  @Override
  public void toBundle(Object source, Bundle bundle) {
    // Casts the untyped object and delegates; an argument that is not a WithoutCodeDetailActivity
    // throws ClassCastException.
    writeBundle((WithoutCodeDetailActivity) source, bundle);
  }

  @Override
  public void toEntity(Object entity, Bundle bundle) {
    readEntity((WithoutCodeDetailActivity) entity, bundle);
  }

}
