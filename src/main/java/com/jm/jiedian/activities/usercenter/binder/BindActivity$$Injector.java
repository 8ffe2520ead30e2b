/*
 * Copies BindActivity's mobile and type fields into and out of a Bundle under the keys "mobile"
 * and "type". toBundle and toEntity cast the object and hand off to writeToBundle and
 * readFromBundle. Each of those first runs the injector that Parceler returns for the parent
 * class, and only then handles these two fields.
 */
package com.jm.jiedian.activities.usercenter.binder;

import android.os.Bundle;

import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

public class BindActivity$$Injector implements ParcelInjector {

    @Override
    public void toBundle(Object o, Bundle out) {
        writeToBundle((BindActivity) o, out);
    }

    @Override
    public void toEntity(Object o, Bundle data) {
        readFromBundle((BindActivity) o, data);
    }

    public void readFromBundle(BindActivity t, Bundle data) {
        // The parent class's fields are handled first, so the two reads below come after them.
        Parceler.getParentInjectorByClass(BindActivity.class).toEntity(t, data);
        {
            // A missing key or a null converted value leaves the field as it was, so an earlier
            // value is not wiped.
            Object o = data.get("mobile");
            if (o != null) {
                Object value = Utils.wrapCast(o);
                if (value != null) {
                    t.mobile = (String) value;
                }
            }
        }
        {
            Object o = data.get("type");
            if (o != null) {
                Object value = Utils.wrapCast(o);
                if (value != null) {
                    t.type = (String) value;
                }
            }
        }
    }

    public void writeToBundle(BindActivity t, Bundle out) {
        Parceler.getParentInjectorByClass(BindActivity.class).toBundle(t, out);
        // Null fields are not written, so a later read finds no key and leaves the field
        // untouched.
        if (t.mobile != null) {
            out.putString("mobile", t.mobile);
        }
        if (t.type != null) {
            out.putString("type", t.type);
        }
    }
}
