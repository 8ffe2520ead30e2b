/*
 * Copies the url field of WebViewActivity into and out of a Bundle for Parceler. toEntity and
 * toBundle cast the object and delegate. The parent class's injector runs first in each direction,
 * then this class's single field is handled through a BundleFactory set with
 * ignoreException(true).
 */
package com.jm.jiedian.activities;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class WebViewActivityBundleInjector implements ParcelInjector {

    @Override
    public void toEntity(Object cls, Bundle bundle) {
        WebViewActivity m = (WebViewActivity) cls;
        readFromBundle(m, bundle);
    }

    @Override
    public void toBundle(Object cls, Bundle bundle) {
        WebViewActivity m = (WebViewActivity) cls;
        writeToBundle(m, bundle);
    }

    public void readFromBundle(WebViewActivity source_address, Bundle bundle) {
        Parceler.getParentInjectorByClass(WebViewActivity.class).toEntity(source_address, bundle);
        BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
        Type type_m_url =
                CacheManager.findType("url", WebViewActivity.class);
        // The value is fetched as the field's declared type, found by the name "url".
        Object object_m_url = factory.setConverter(null).get("url", type_m_url);
        // A missing value leaves url at whatever it held before, rather than null.
        if (object_m_url != null)
            source_address.url = (String) Utils.wrapCast(object_m_url);
    }

    public void writeToBundle(WebViewActivity source_address, Bundle bundle) {
        Parceler.getParentInjectorByClass(WebViewActivity.class).toBundle(source_address, bundle);
        BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
        // Must use the same "url" key that readFromBundle reads.
        factory.setConverter(null).put("url", source_address.url);
    }

}
