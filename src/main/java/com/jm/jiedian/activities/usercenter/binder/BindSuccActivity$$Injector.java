/*
 * Copies BindSuccActivity's success_title and coupon_text fields into and out of a Bundle under
 * keys with the same names. toBundle and toEntity cast the object and hand off to writeToBundle
 * and readFromBundle. Each of those first runs the parent class's injector that Parceler returns,
 * and then handles these two fields.
 */
package com.jm.jiedian.activities.usercenter.binder;

import android.os.Bundle;

import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

public class BindSuccActivity$$Injector implements ParcelInjector {

    @Override
    public void toBundle(Object o, Bundle out) {
        writeToBundle((BindSuccActivity) o, out);
    }

    @Override
    public void toEntity(Object o, Bundle data) {
        readFromBundle((BindSuccActivity) o, data);
    }

    public void readFromBundle(BindSuccActivity t, Bundle data) {
        // The parent class's fields are handled first, then the two values below.
        Parceler.getParentInjectorByClass(BindSuccActivity.class).toEntity(t, data);
        {
            // A missing key or a null converted value leaves the field as it was.
            Object o = data.get("success_title");
            if (o != null) {
                Object value = Utils.wrapCast(o);
                if (value != null) {
                    t.success_title = (String) value;
                }
            }
        }
        {
            Object o = data.get("coupon_text");
            if (o != null) {
                Object value = Utils.wrapCast(o);
                if (value != null) {
                    t.coupon_text = (String) value;
                }
            }
        }
    }

    public void writeToBundle(BindSuccActivity t, Bundle out) {
        // A null field is skipped instead of stored. The screen shows empty text for a missing
        // value anyway.
        Parceler.getParentInjectorByClass(BindSuccActivity.class).toBundle(t, out);
        if (t.success_title != null) {
            out.putString("success_title", t.success_title);
        }
        if (t.coupon_text != null) {
            out.putString("coupon_text", t.coupon_text);
        }
    }
}
