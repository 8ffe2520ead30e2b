/*
 * Moves WebViewActivity's url and hideStatusBar arguments between the activity and a Bundle.
 * toEntity and toBundle cast and delegate to readFromBundle and writeToBundle. Each of those lets
 * the superclass injector go first, then handles the two keys, named after the fields, with a new
 * BundleFactory.
 */
package com.jm.jiedian.activities;

import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

public class WebViewActivity$$Injector implements ParcelInjector {
    @Override
    public void toBundle(Object object, Bundle bundle) {
        writeToBundle((WebViewActivity) object, bundle);
    }

    @Override
    public void toEntity(Object object, Bundle bundle) {
        readFromBundle((WebViewActivity) object, bundle);
    }


    public void readFromBundle(WebViewActivity target, Bundle bundle) {
        Parceler.getParentInjectorByClass(WebViewActivity.class).toEntity(target, bundle);
        BundleFactory factory = Parceler.createFactory(bundle);
        factory = factory.ignoreException(true);
        Type urlType = CacheManager.findType("url", WebViewActivity.class);
        factory.setConverter(null);
        Object urlObject = factory.get("url", urlType);
        // A null lookup leaves the field untouched, so a missing url keeps its previous value.
        if (urlObject != null) {
            target.url = (String) Utils.wrapCast(urlObject);
        }
        Type hideStatusBarType = CacheManager.findType("hideStatusBar", WebViewActivity.class);
        factory.setConverter(null);
        Object hideStatusBarObject = factory.get("hideStatusBar", hideStatusBarType);
        if (hideStatusBarObject != null) {
            // The cast unboxes to boolean; a missing key leaves hideStatusBar at its current
            // value, false for a new activity.
            target.hideStatusBar = (boolean) Utils.wrapCast(hideStatusBarObject);
        }
    }


    public void writeToBundle(WebViewActivity target, Bundle bundle) {
        Parceler.getParentInjectorByClass(WebViewActivity.class).toBundle(target, bundle);
        BundleFactory factory = Parceler.createFactory(bundle);
        factory = factory.ignoreException(true);
        // The converter is cleared before each put, matching the reads above.
        factory.setConverter(null);
        factory.put("url", target.url);
        factory.setConverter(null);
        factory.put("hideStatusBar", target.hideStatusBar);
    }
}
