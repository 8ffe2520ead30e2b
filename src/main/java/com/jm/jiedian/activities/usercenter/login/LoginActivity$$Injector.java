/*
 * Copies LoginActivity's two @Arg fields, extra_type and label, between an activity and a Bundle
 * for the Parceler library. toEntity and toBundle only cast and delegate to fillFromBundle and
 * fillToBundle. Each direction first runs the injector found for LoginActivity's parent class, so
 * inherited arguments are handled before these two.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class LoginActivity$$Injector implements ParcelInjector {
    @Override
    public void toBundle(Object object, Bundle bundle) {
        fillToBundle((LoginActivity)object,bundle);
    }

    @Override
    public void toEntity(Object object, Bundle bundle) {
        fillFromBundle((LoginActivity)object,bundle);
    }

    public void fillFromBundle(LoginActivity entity, Bundle bundle) {
        ParcelInjector injector=Parceler.getParentInjectorByClass(LoginActivity.class);
        injector.toEntity(entity,bundle);
        // ignoreException(true) makes failed reads quiet. The converter is cleared before each key
        // so that values pass through unconverted.
        BundleFactory factory=Parceler.createFactory(bundle).ignoreException(true);
        Type type=CacheManager.findType("extra_type",LoginActivity.class);
        factory.setConverter(null);
        Object temp=factory.get("extra_type",type);
        // A key that is missing or null leaves the field at its current value instead of clearing
        // it.
        if (temp!=null){
            entity.extra_type=(String) Utils.wrapCast(temp);
        }
        type=CacheManager.findType("label",LoginActivity.class);
        factory.setConverter(null);
        temp=factory.get("label",type);
        if (temp!=null){
            entity.label=(String) Utils.wrapCast(temp);
        }
    }

    public void fillToBundle(LoginActivity entity, Bundle bundle) {
        ParcelInjector injector=Parceler.getParentInjectorByClass(LoginActivity.class);
        injector.toBundle(entity,bundle);
        BundleFactory factory=Parceler.createFactory(bundle).ignoreException(true);
        factory.setConverter(null);
        factory.put("extra_type",entity.extra_type);
        factory.setConverter(null);
        factory.put("label",entity.label);
    }
}
