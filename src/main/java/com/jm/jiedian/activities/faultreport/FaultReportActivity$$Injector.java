/*
 * Copies FaultReportActivity's faultType to and from a Bundle under the key fault_type, after
 * first running the parent class's injector. The two ParcelInjector methods only cast the target
 * and delegate to readFromBundle and writeToBundle.
 */
package com.jm.jiedian.activities.faultreport;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class FaultReportActivity$$Injector implements ParcelInjector {
  @Override
  public void toBundle(Object target, Bundle bundle) {
    writeToBundle((FaultReportActivity) target, bundle);
  }

  @Override
  public void toEntity(Object target, Bundle extra) {
    readFromBundle((FaultReportActivity) target, extra);
  }

  public void readFromBundle(FaultReportActivity target, Bundle source) {
    Parceler.getParentInjectorByClass(FaultReportActivity.class).toEntity(target, source);
    BundleFactory factory = Parceler.createFactory(source)
          .ignoreException(true);
    Type type;

    type = CacheManager.findType("faultType", FaultReportActivity.class);
    factory.setConverter(null);
    Object __fault_type = factory.get("fault_type", type);
    // A missing key leaves faultType at its field default.
    if (__fault_type != null) target.faultType = (String) Utils.wrapCast(__fault_type);
  }

  public void writeToBundle(FaultReportActivity target, Bundle extra) {
    Parceler.getParentInjectorByClass(FaultReportActivity.class).toBundle(target, extra);
    BundleFactory factory = Parceler.createFactory(extra)
          .ignoreException(true);
    factory.setConverter(null);
    factory.put("fault_type", target.faultType);
  }
}
