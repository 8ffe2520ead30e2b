/*
 * Maps the five HomeActivity launch arguments to and from a Bundle, in both directions with the
 * same keys. fillFromBundle first lets the parent class's injector handle inherited fields. It
 * then reads each key, using the field's declared Type looked up by field name, and writeToBundle
 * mirrors it with put calls. Some keys differ from their field names: "uri" goes to deepLinkUri,
 * "to_schema" to toSchema and "page_type" to mPageType. These keys have to stay equal to the @Arg
 * values in HomeActivity, or the values are silently lost.
 */
package com.jm.jiedian.activities.home;

import android.net.Uri;
import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

/**
 * toBundle and toEntity are the untyped entry points; each casts its argument to HomeActivity and
 * delegates, so passing any other type fails with ClassCastException.
 */
public class HomeActivity$$Injector implements ParcelInjector {

    public void toBundle(Object entity, Bundle target){
        this.writeToBundle((HomeActivity) entity, target);
    }

    public void toEntity(Object target, Bundle source){
        this.fillFromBundle((HomeActivity) target, source);
    }

    public void fillFromBundle(HomeActivity entity, android.os.Bundle bundle) {
        Parceler.getParentInjectorByClass(HomeActivity.class).toEntity(entity, bundle);
        // Failures while reading are ignored, so a value with an unexpected type behaves like a
        // missing key.
        BundleFactory factory = Parceler.createFactory(bundle).ignoreException(true);
        factory.setConverter(null);
        // The Type is looked up by the Java field name, while the read below uses the bundle key;
        // these differ for three fields.
        java.lang.reflect.Type type$$22 = CacheManager.findType("from_deep_link_url", HomeActivity.class);
        java.lang.Object value$$220 = factory.get("from_deep_link_url", type$$22);
        // A null result leaves the field untouched, so an absent key keeps whatever value the
        // activity already held.
        if(value$$220 != null) entity.from_deep_link_url = Utils.wrapCast(value$$220);
        factory.setConverter(null);
        java.lang.reflect.Type type$$34 = CacheManager.findType("deepLinkUri", HomeActivity.class);
        java.lang.Object value$$340 = factory.get("uri", type$$34);
        if(value$$340 != null) entity.deepLinkUri = Utils.wrapCast(value$$340);
        factory.setConverter(null);
        java.lang.reflect.Type type$$46 = CacheManager.findType("toSchema", HomeActivity.class);
        java.lang.Object value$$460 = factory.get("to_schema", type$$46);
        if(value$$460 != null) entity.toSchema = Utils.wrapCast(value$$460);
        factory.setConverter(null);
        java.lang.reflect.Type type$$58 = CacheManager.findType("mPageType", HomeActivity.class);
        java.lang.Object value$$580 = factory.get("page_type", type$$58);
        if(value$$580 != null) entity.mPageType = Utils.wrapCast(value$$580);
        factory.setConverter(null);
        java.lang.reflect.Type type$$70 = CacheManager.findType("show_left_menu", HomeActivity.class);
        java.lang.Object value$$700 = factory.get("show_left_menu", type$$70);
        if(value$$700 != null) entity.show_left_menu = Utils.wrapCast(value$$700);
    }

    public void writeToBundle(HomeActivity entity, Bundle target) {
        // Parent fields are written first, with the same ordering as fillFromBundle.
        Parceler.getParentInjectorByClass(HomeActivity.class).toBundle(entity, target);
        BundleFactory factory = Parceler.createFactory(target).ignoreException(true);
        factory.setConverter(null);
        factory.put("from_deep_link_url", entity.from_deep_link_url);
        factory.setConverter(null);
        factory.put("uri", entity.deepLinkUri);
        factory.setConverter(null);
        factory.put("to_schema", entity.toSchema);
        factory.setConverter(null);
        factory.put("page_type", entity.mPageType);
        factory.setConverter(null);
        factory.put("show_left_menu", entity.show_left_menu);
    }


}
