/*
 * Copies DepositActivity's four routed string arguments between a Bundle and the activity's
 * fields, under the keys from, device_id, battery_type and alipay_pre_auth. toEntity and toBundle
 * cast the target and delegate to readFromBundle and writeToBundle. Each of those first runs the
 * parent class's injector, so inherited arguments are handled before these four. Both then build a
 * BundleFactory set to ignore exceptions and clear its converter before each key.
 */
package com.jm.jiedian.activities.recharge;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class DepositActivity$$Injector implements ParcelInjector {

  @Override
  public void toBundle(Object target, Bundle out) {
    writeToBundle( (DepositActivity) target, out);
  }

  @Override
  public void toEntity(Object target, Bundle in) {
    readFromBundle( (DepositActivity) target, in);
  }

  /**
   * 读取数据
   */
  public void readFromBundle(DepositActivity data, Bundle arguments) {
    // Parent Injector
    Parceler.getParentInjectorByClass(DepositActivity.class).toEntity(data, arguments);
    BundleFactory factory = Parceler.createFactory(arguments).ignoreException(true);
    // String
    Type fromType = CacheManager.findType("from",DepositActivity.class);
    factory.setConverter(null);
    Object fromValue = factory.get("from", fromType);
    // A null result leaves the field's current value untouched rather than overwriting it with
    // null; the same rule holds for the three keys below.
    if(fromValue != null){
      data.from=(String)Utils.wrapCast(fromValue);
    }
    // String
    Type deviceIdType = CacheManager.findType("device_id",DepositActivity.class);
    factory.setConverter(null);
    Object deviceIdValue = factory.get("device_id", deviceIdType);
    if(deviceIdValue != null){
      data.device_id=(String)Utils.wrapCast(deviceIdValue);
    }
    // String
    Type batteryTypeType = CacheManager.findType("battery_type",DepositActivity.class);
    factory.setConverter(null);
    Object batteryTypeValue = factory.get("battery_type", batteryTypeType);
    if(batteryTypeValue != null){
      data.battery_type=(String)Utils.wrapCast(batteryTypeValue);
    }
    // String
    Type preAuthType = CacheManager.findType("alipay_pre_auth",DepositActivity.class);
    factory.setConverter(null);
    Object preAuthValue = factory.get("alipay_pre_auth", preAuthType);
    if(preAuthValue != null){
      data.alipay_pre_auth=(String)Utils.wrapCast(preAuthValue);
    }
  }

  /**
   * 写入数据
   */
  public void writeToBundle(DepositActivity data, Bundle arguments) {
    // Parent Injector
    Parceler.getParentInjectorByClass(DepositActivity.class).toBundle(data, arguments);
    // All four fields are written even when null, and the keys must stay identical to the ones
    // readFromBundle looks up.
    BundleFactory factory = Parceler.createFactory(arguments).ignoreException(true);
    factory.setConverter(null);
    factory.put("from", data.from);
    factory.setConverter(null);
    factory.put("device_id", data.device_id);
    factory.setConverter(null);
    factory.put("battery_type", data.battery_type);
    factory.setConverter(null);
    factory.put("alipay_pre_auth", data.alipay_pre_auth);
  }
}
