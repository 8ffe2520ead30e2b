/*
 * Copies BaseActivity's routed argument fields between the activity and a Bundle for the Parceler
 * library. toBundle and toEntity only cast the object and hand off to writeToBundle and
 * readFromBundle. Both first run the parent class's injector, so superclass fields are handled
 * before this class's own. They then wrap the bundle in a BundleFactory set to ignore exceptions.
 * When reading, each field's declared type is looked up and passed to get. A value is assigned
 * only when the bundle yields a non-null result, so missing keys leave existing field values in
 * place. Every key is the field name, except rawUrl, which uses the router's raw URI key. Reader
 * and writer use the same six keys.
 */
package com.selrelor.baselib.mvp;

import android.net.Uri;
import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;
import com.lzh.nonview.router.extras.RouteBundleExtras;

import java.lang.reflect.Type;

public class BaseActivity$$Injector implements ParcelInjector {
    @Override
    public void toBundle(Object object, Bundle bundle) {
        writeToBundle((BaseActivity) object, bundle);
    }

    @Override
    public void toEntity(Object object, Bundle bundle) {
        readFromBundle((BaseActivity) object, bundle);
    }

    public void readFromBundle(BaseActivity __EntityInstance__, Bundle __Bundle__) {
        // The superclass's fields are filled first, so this class's assignments below come last
        // for any shared key.
        Parceler.getParentInjectorByClass(BaseActivity.class).toEntity(__EntityInstance__, __Bundle__);
        // One factory is shared by all six reads, and exceptions raised while reading are ignored
        // rather than thrown.
        BundleFactory __innerbundle__ = Parceler.createFactory(__Bundle__).ignoreException(true);

        // The declared field type is passed to get so the stored value can be returned as that
        // type before the cast below.
        Type __type__ = CacheManager.findType("uri", BaseActivity.class);
        // The converter is reset before every read, so no converter set for an earlier field
        // carries over to this one.
        __innerbundle__.setConverter(null);
        Object ___uri__ = __innerbundle__.get("uri", __type__ );
        // A null result means the key was absent or unreadable; the field then keeps its current
        // value instead of being cleared.
        if (___uri__ != null) {
            __EntityInstance__.uri = (Uri) Utils.wrapCast(___uri__);
        }

        __type__ = CacheManager.findType("extras", BaseActivity.class);
        __innerbundle__.setConverter(null);
        Object ___extras__ = __innerbundle__.get("extras", __type__ );
        if (___extras__ != null) {
            __EntityInstance__.extras = (RouteBundleExtras) Utils.wrapCast(___extras__);
        }

        __type__ = CacheManager.findType("page_title", BaseActivity.class);
        __innerbundle__.setConverter(null);
        Object ___page_title__ = __innerbundle__.get("page_title", __type__ );
        if (___page_title__ != null) {
            __EntityInstance__.page_title = (String) Utils.wrapCast(___page_title__);
        }

        __type__ = CacheManager.findType("pop_root", BaseActivity.class);
        __innerbundle__.setConverter(null);
        Object ___pop_root__ = __innerbundle__.get("pop_root", __type__ );
        if (___pop_root__ != null) {
            __EntityInstance__.pop_root = (String) Utils.wrapCast(___pop_root__);
        }

        __type__ = CacheManager.findType("redpoint_type", BaseActivity.class);
        __innerbundle__.setConverter(null);
        Object ___redpoint_type__ = __innerbundle__.get("redpoint_type", __type__ );
        if (___redpoint_type__ != null) {
            __EntityInstance__.redpoint_type = (String) Utils.wrapCast(___redpoint_type__);
        }

        __type__ = CacheManager.findType("rawUrl", BaseActivity.class);
        __innerbundle__.setConverter(null);
        // Read under the router's raw URI key rather than the field name, matching the @Arg value
        // declared on rawUrl.
        Object ___rawUrl__ = __innerbundle__.get("_ROUTER_RAW_URI_KEY_", __type__ );
        if (___rawUrl__ != null) {
            __EntityInstance__.rawUrl = (Uri) Utils.wrapCast(___rawUrl__);
        }
    }

    public void writeToBundle(BaseActivity __EntityInstance__, Bundle __Bundle__) {
        // Parent fields are written before this class's own, so for a shared key the value written
        // here is the one kept.
        Parceler.getParentInjectorByClass(BaseActivity.class).toBundle(__EntityInstance__, __Bundle__);
        BundleFactory __innerbundle__ = Parceler.createFactory(__Bundle__).ignoreException(true);

        // The converter is reset before each put, as in readFromBundle, so earlier settings do not
        // apply to this value.
        __innerbundle__.setConverter(null);
        __innerbundle__.put("uri", __EntityInstance__.uri);

        __innerbundle__.setConverter(null);
        __innerbundle__.put("extras", __EntityInstance__.extras);

        __innerbundle__.setConverter(null);
        __innerbundle__.put("page_title", __EntityInstance__.page_title);

        __innerbundle__.setConverter(null);
        __innerbundle__.put("pop_root", __EntityInstance__.pop_root);

        __innerbundle__.setConverter(null);
        __innerbundle__.put("redpoint_type", __EntityInstance__.redpoint_type);

        __innerbundle__.setConverter(null);
        // Written under the same router key readFromBundle reads, so rawUrl survives a save and
        // restore round trip.
        __innerbundle__.put("_ROUTER_RAW_URI_KEY_", __EntityInstance__.rawUrl);
    }
}
