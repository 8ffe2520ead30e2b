/*
 * Moves RefundInfoActivity's single amount argument into and out of a Bundle under the key
 * "amount". Each direction first runs the parent class's injector for inherited fields. The
 * untyped toEntity and toBundle cast their bean and forward to the typed restore and save methods.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class RefundInfoActivity$$Injector implements ParcelInjector {

    public void restoreFromBundle(RefundInfoActivity bean, Bundle in) {
        Parceler.getParentInjectorByClass(RefundInfoActivity.class).toEntity(bean, in);
        BundleFactory factory = Parceler.createFactory(in)
                .ignoreException(true);
        {
            Type type = CacheManager.findType("amount", RefundInfoActivity.class);
            factory.setConverter(null);
            Object result = factory.get("amount", type);
            // A null read keeps the current value of amount. That includes an exception swallowed
            // by ignoreException(true).
            if (result != null) {
                bean.amount = (String) Utils.wrapCast(result);
            }
        }
    }

    public void saveToBundle(RefundInfoActivity bean, Bundle out) {
        Parceler.getParentInjectorByClass(RefundInfoActivity.class).toBundle(bean, out);
        BundleFactory factory = Parceler.createFactory(out)
                .ignoreException(true);
        factory.setConverter(null);
        factory.put("amount", bean.amount);
    }

    @Override
    public void toBundle(Object bean, Bundle out) {
        RefundInfoActivity$$Injector.this.saveToBundle((RefundInfoActivity) bean, out);
    }

    @Override
    public void toEntity(Object bean, Bundle in) {
        RefundInfoActivity$$Injector.this.restoreFromBundle((RefundInfoActivity) bean, in);
    }
}
