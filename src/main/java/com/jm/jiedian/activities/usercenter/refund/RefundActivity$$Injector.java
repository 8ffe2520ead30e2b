/*
 * Copies RefundActivity's two string arguments, online_refund and offline_refund, between a Bundle
 * and the activity. Both restoreFromBundle and saveToBundle first let the parent class's injector
 * handle inherited fields, then read or write this class's own keys. toEntity and toBundle are the
 * untyped ParcelInjector entry points; they cast the bean and forward to those two methods. The
 * keys written on save must match the keys read back on restore.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class RefundActivity$$Injector implements ParcelInjector {

    public void restoreFromBundle(RefundActivity bean, Bundle in) {
        Parceler.getParentInjectorByClass(RefundActivity.class).toEntity(bean, in);
        BundleFactory factory = Parceler.createFactory(in)
                .ignoreException(true);
        {
            // The field's declared type, looked up by key, tells the factory what type to read the
            // stored value as.
            Type type = CacheManager.findType("online_refund", RefundActivity.class);
            factory.setConverter(null);
            Object result = factory.get("online_refund", type);
            // A null result leaves the field unchanged. That covers an absent key and a read error
            // swallowed by ignoreException(true).
            if (result != null) {
                bean.online_refund = (String) Utils.wrapCast(result);
            }
        }
        {
            Type type = CacheManager.findType("offline_refund", RefundActivity.class);
            factory.setConverter(null);
            Object result = factory.get("offline_refund", type);
            if (result != null) {
                bean.offline_refund = (String) Utils.wrapCast(result);
            }
        }
    }

    public void saveToBundle(RefundActivity bean, Bundle out) {
        Parceler.getParentInjectorByClass(RefundActivity.class).toBundle(bean, out);
        BundleFactory factory = Parceler.createFactory(out)
                .ignoreException(true);
        // The converter is reset before each put, so every key is written with no converter, just
        // as it is read in restoreFromBundle.
        factory.setConverter(null);
        factory.put("online_refund", bean.online_refund);
        factory.setConverter(null);
        factory.put("offline_refund", bean.offline_refund);
    }

    @Override
    public void toBundle(Object bean, Bundle out) {
        RefundActivity$$Injector.this.saveToBundle((RefundActivity) bean, out);
    }

    @Override
    public void toEntity(Object bean, Bundle in) {
        RefundActivity$$Injector.this.restoreFromBundle((RefundActivity) bean, in);
    }
}
