/*
 * Copies QrCodeActivity's action and flag fields into and out of a Bundle for the Parceler
 * library. toBundle and toEntity cast the target and delegate to writeToBundle and readFromBundle.
 * Each of those first runs the parent class's injector, so inherited fields are handled before
 * these two keys. Both methods turn on ignoreException and clear the converter before each key is
 * read or written.
 */
package com.jm.jiedian.activities.zxing;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class QrCodeActivity$$Injector implements ParcelInjector {
    @Override
    public void toBundle(Object target, Bundle output) {
        writeToBundle((QrCodeActivity) target, output);
    }

    @Override
    public void toEntity(Object target, Bundle input) {
        readFromBundle((QrCodeActivity) target, input);
    }

    public void readFromBundle(QrCodeActivity t, Bundle input) {
        Parceler.getParentInjectorByClass(QrCodeActivity.class).toEntity(t, input);
        BundleFactory factory = Parceler.createFactory(input);
        // Looks up the declared type of the action field, which the factory uses when it reads the
        // stored value.
        Type action_Type = CacheManager.findType("action", QrCodeActivity.class);
        factory.ignoreException(true);
        factory.setConverter(null);
        Object action_Value = factory.get("action", action_Type);
        // When get returns null, the field keeps whatever value it already held.
        if (action_Value != null) {
            t.action = Utils.<String>wrapCast(action_Value);
        }
        Type flag_Type = CacheManager.findType("flag", QrCodeActivity.class);
        factory.setConverter(null);
        Object flag_Value = factory.get("flag", flag_Type);
        if (flag_Value != null) {
            t.flag = Utils.<String>wrapCast(flag_Value);
        }
    }

    public void writeToBundle(QrCodeActivity t, Bundle output) {
        Parceler.getParentInjectorByClass(QrCodeActivity.class).toBundle(t, output);
        BundleFactory factory = Parceler.createFactory(output);
        factory.ignoreException(true);
        factory.setConverter(null);
        factory.put("action", t.action);
        factory.setConverter(null);
        factory.put("flag", t.flag);
    }
}
