/*
 * Copies the two string arguments trans_id and device_id of a ReturnWaitActivity between the
 * activity and a Bundle for the Parceler library. In both directions the bundle first goes to the
 * injector registered for the parent class, so inherited arguments are handled before this class's
 * own. toBundle and toEntity only cast the object and forward to the typed methods.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class ReturnWaitActivity$$Injector
  implements ParcelInjector
{

  @Override
  public void toBundle(Object object, Bundle bundle)
  {
    writeToBundle((ReturnWaitActivity) object, bundle);
  }

  @Override
  public void toEntity(Object object, Bundle bundle)
  {
    readFromBundle((ReturnWaitActivity) object, bundle);
  }

  public void readFromBundle(ReturnWaitActivity activity, Bundle bundle)
  {
    Parceler.getParentInjectorByClass(ReturnWaitActivity.class).toEntity(activity, bundle);
    // ignoreException(true) makes the factory tolerate lookup failures instead of throwing;
    // neither key uses a converter.
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    Type type1 = CacheManager.findType("trans_id", ReturnWaitActivity.class);
    factory.setConverter(null);
    Object object1 = factory.get("trans_id", type1);
    // A missing key gives null, and then the field keeps its current value instead of being
    // cleared.
    if (object1 != null)
      activity.trans_id = ((String) Utils.wrapCast(object1));
    Type type2 = CacheManager.findType("device_id", ReturnWaitActivity.class);
    factory.setConverter(null);
    Object object2 = factory.get("device_id", type2);
    if (object2 != null)
    {
      activity.device_id = ((String) Utils.wrapCast(object2));
    }
  }

  public void writeToBundle(ReturnWaitActivity activity, Bundle bundle)
  {
    // Parent fields are written first, then both keys are put, even when their values are null.
    Parceler.getParentInjectorByClass(ReturnWaitActivity.class).toBundle(activity, bundle);
    BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
    factory.setConverter(null);
    factory.put("trans_id", activity.trans_id);
    factory.setConverter(null);
    factory.put("device_id", activity.device_id);
  }
}
