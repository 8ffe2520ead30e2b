/*
 * Copies the activity's amount argument between a Bundle and a CardInfoActivity instance, after
 * first letting the parent class's injector handle inherited fields. toEntity and toBundle just
 * cast and delegate to readFromBundle and writeToBundle. Reading ignores conversion errors and
 * assigns amount only when a non-null value comes back, so a missing key leaves the field as it
 * was.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class CardInfoActivity$$Injector implements ParcelInjector{

  @Override
  public void toBundle(Object t, Bundle bundle){
    writeToBundle((CardInfoActivity)t, bundle);
  }

  @Override
  public void toEntity(Object t, Bundle bundle) {
    readFromBundle((CardInfoActivity)t, bundle);
  }
  public void readFromBundle(com.jm.jiedian.activities.usercenter.refund.CardInfoActivity t, android.os.Bundle bundle){
    // The parent injector runs first, so the value read for this class is applied last.
    Parceler.getParentInjectorByClass(com.jm.jiedian.activities.usercenter.refund.CardInfoActivity.class).toEntity(t, bundle);
    BundleFactory helper=Parceler.createFactory(bundle).ignoreException(true);
    Type type;
    Object _result;

    type=CacheManager.findType("amount",CardInfoActivity.class);
    helper.setConverter(null);
    _result=helper.get("amount",type);
    if(_result!=null)t.amount=(java.lang.String)Utils.wrapCast(_result);
  }
  public void writeToBundle(com.jm.jiedian.activities.usercenter.refund.CardInfoActivity t, android.os.Bundle bundle) {
    Parceler.getParentInjectorByClass(com.jm.jiedian.activities.usercenter.refund.CardInfoActivity.class).toBundle(t, bundle);
    BundleFactory helper=Parceler.createFactory(bundle).ignoreException(true);
    helper.setConverter(null);
    helper.put("amount",t.amount);
  }
}
