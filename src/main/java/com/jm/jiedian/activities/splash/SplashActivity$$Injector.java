/*
 * Copies SplashActivity's two @Arg fields between the activity and a Bundle for the Parceler
 * library. Each direction first delegates to the injector found for SplashActivity's parent class,
 * so inherited arguments are handled before these. It then handles from_deep_link_url and uri,
 * clearing the factory's converter for each, under keys equal to the field names, which are the
 * same keys openHome puts in the bundle it sends on to home.
 */
package com.jm.jiedian.activities.splash;

import android.net.Uri;
import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class SplashActivity$$Injector implements ParcelInjector {
    @Override
    public void toEntity(Object __bean, Bundle __bundle) {
        readFromBundle((SplashActivity) __bean, __bundle);
    }

    @Override
    public void toBundle(Object __bean, Bundle __bundle) {
        writeToBundle((SplashActivity) __bean, __bundle);
    }

    public void readFromBundle(SplashActivity __bean, Bundle __bundle) {
        Parceler.getParentInjectorByClass(SplashActivity.class).toEntity((SplashActivity) __bean, __bundle);

        BundleFactory factory = Parceler.createFactory(__bundle).ignoreException(true);

        // The field's declared type is looked up by name so the raw value is fetched as that type
        // before the cast.
        Type fromDeepLinkUrlType = CacheManager.findType("from_deep_link_url", SplashActivity.class);
        factory.setConverter(null);
        Object fromDeepLinkUrlRawData = factory.get("from_deep_link_url", fromDeepLinkUrlType);

        // A field is only assigned when a value is found; a missing key leaves the field as it
        // was, which is null on a fresh activity.
        if (null != fromDeepLinkUrlRawData) {
            String from_deep_link_url = Utils.<String>wrapCast(fromDeepLinkUrlRawData);
            __bean.from_deep_link_url = from_deep_link_url;
        }

        Type uriType = CacheManager.findType("uri", SplashActivity.class);
        factory.setConverter(null);
        Object uriRawData = factory.get("uri", uriType);

        if (null != uriRawData) {
            Uri uri = Utils.<Uri>wrapCast(uriRawData);
            __bean.uri = uri;
        }
    }

    public void writeToBundle(SplashActivity __bean, Bundle __bundle) {
        Parceler.getParentInjectorByClass(SplashActivity.class).toBundle((SplashActivity) __bean, __bundle);

        BundleFactory factory = Parceler.createFactory(__bundle).ignoreException(true);

        String from_deep_link_url = __bean.from_deep_link_url;
        factory.setConverter(null);
        factory.put("from_deep_link_url", from_deep_link_url);

        Uri uri = __bean.uri;
        factory.setConverter(null);
        factory.put("uri", uri);
    }
}
