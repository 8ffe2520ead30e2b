/*
 * Copies RechargeActivity's four string arguments between a Bundle and the activity's fields, in
 * both directions. toEntity and toBundle cast the target and hand off to injectFromBundle and
 * saveToBundle. Each of those first runs the parent class's injector, so inherited arguments are
 * handled before these keys. Null values are skipped on both sides: a missing key leaves the field
 * as it was, and a null field writes no key.
 */
package com.jm.jiedian.activities.recharge;

import android.os.Bundle;

import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

public class RechargeActivity$$Injector implements ParcelInjector {

    @Override
    public void toBundle(Object target, Bundle source) {
        saveToBundle((RechargeActivity) target, source);
    }

    @Override
    public void toEntity(Object target, Bundle source) {
        injectFromBundle((RechargeActivity) target, source);
    }

    /**
     * Bundle keys match the field names exactly, and each field is handled in its own block with
     * the same null checks, so the keys are independent of each other.
     */
    public void injectFromBundle(RechargeActivity bean, Bundle source) {
        Parceler.getParentInjectorByClass(RechargeActivity.class).toEntity(bean, source);
        {
            Object obj = source.get("type");
            if (obj != null) {
                Object object = Utils.wrapCast(obj);
                if (object != null) {
                    // The cast needs a String under this key. Any other type stored as "type"
                    // fails here with a ClassCastException instead of being ignored.
                    bean.type = (java.lang.String) object;
                }
            }
        }
        {
            Object obj = source.get("device_id");
            if (obj != null) {
                Object object = Utils.wrapCast(obj);
                if (object != null) {
                    bean.device_id = (java.lang.String) object;
                }
            }
        }
        {
            Object obj = source.get("battery_type");
            if (obj != null) {
                Object object = Utils.wrapCast(obj);
                if (object != null) {
                    bean.battery_type = (java.lang.String) object;
                }
            }
        }
        {
            Object obj = source.get("from");
            if (obj != null) {
                Object object = Utils.wrapCast(obj);
                if (object != null) {
                    bean.from = (java.lang.String) object;
                }
            }
        }
    }

    /**
     * Writes with putString under the same keys that injectFromBundle reads, so saving and then
     * injecting restores every non-null field.
     */
    public void saveToBundle(RechargeActivity bean, Bundle target) {
        Parceler.getParentInjectorByClass(RechargeActivity.class).toBundle(bean, target);
        {
            Object bean$type = bean.type;
            if (bean$type != null) {
                target.putString("type", (java.lang.String) bean$type);
            }
        }
        {
            Object bean$device_id = bean.device_id;
            if (bean$device_id != null) {
                target.putString("device_id", (java.lang.String) bean$device_id);
            }
        }
        {
            Object bean$battery_type = bean.battery_type;
            if (bean$battery_type != null) {
                target.putString("battery_type", (java.lang.String) bean$battery_type);
            }
        }
        {
            Object bean$from = bean.from;
            if (bean$from != null) {
                target.putString("from", (java.lang.String) bean$from);
            }
        }
    }
}
