/*
 * Copies a BaseActivity's routed fields between the activity and an Android Bundle through the
 * Parceler library. toEntity and readFromBundle fill the fields from a bundle, while toBundle and
 * writeToBundle store them. Each direction first runs the injector Parceler looks up by
 * BaseActivity.class, and only then handles this class's six fields. Keys match the field names,
 * except rawUrl, which uses the router's "_ROUTER_RAW_URI_KEY_" key.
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

public class BaseActivityBundleInjector implements ParcelInjector<BaseActivity> {

    @Override
    public void toBundle(BaseActivity target, Bundle bundle) {
        writeToBundle(target, bundle);
    }

    @Override
    public void toEntity(BaseActivity target, Bundle source) {
        readFromBundle(target, source);
    }

    public void readFromBundle(com.selrelor.baselib.mvp.BaseActivity target, Bundle bundle) {
        // Runs the looked-up injector first so its fields are filled before this class's own.
        Parceler.getParentInjectorByClass(com.selrelor.baselib.mvp.BaseActivity.class).toEntity(target, bundle);
        BundleFactory bundleFactory = Parceler.createFactory(bundle).ignoreException(true);
        // The field's declared type, found by name, tells the factory what to convert the stored
        // value into.
        Type uri = CacheManager.findType("uri", com.selrelor.baselib.mvp.BaseActivity.class);
        // Cleared before every read so no converter carries over from an earlier field.
        bundleFactory.setConverter(null);
        Object uriObj = bundleFactory.get("uri", uri);
        // A missing or null entry leaves the field at its current value instead of overwriting it
        // with null.
        if (null != uriObj) {
            target.uri = (Uri) Utils.wrapCast(uriObj);
        }
        Type extras = CacheManager.findType("extras", com.selrelor.baselib.mvp.BaseActivity.class);
        bundleFactory.setConverter(null);
        Object extrasObj = bundleFactory.get("extras", extras);
        if (null != extrasObj) {
            target.extras = (RouteBundleExtras) Utils.wrapCast(extrasObj);
        }
        Type page_title = CacheManager.findType("page_title", com.selrelor.baselib.mvp.BaseActivity.class);
        bundleFactory.setConverter(null);
        Object page_titleObj = bundleFactory.get("page_title", page_title);
        if (null != page_titleObj) {
            target.page_title = (String) Utils.wrapCast(page_titleObj);
        }
        Type pop_root = CacheManager.findType("pop_root", com.selrelor.baselib.mvp.BaseActivity.class);
        bundleFactory.setConverter(null);
        Object pop_rootObj = bundleFactory.get("pop_root", pop_root);
        if (null != pop_rootObj) {
            target.pop_root = (String) Utils.wrapCast(pop_rootObj);
        }
        Type redpoint_type = CacheManager.findType("redpoint_type", com.selrelor.baselib.mvp.BaseActivity.class);
        bundleFactory.setConverter(null);
        Object redpoint_typeObj = bundleFactory.get("redpoint_type", redpoint_type);
        if (null != redpoint_typeObj) {
            target.redpoint_type = (String) Utils.wrapCast(redpoint_typeObj);
        }
        Type rawUrl = CacheManager.findType("rawUrl", com.selrelor.baselib.mvp.BaseActivity.class);
        bundleFactory.setConverter(null);
        // Read from the router's raw-URI key, not from "rawUrl", so the value the router stores
        // lands in this field.
        Object rawUrlObj = bundleFactory.get("_ROUTER_RAW_URI_KEY_", rawUrl);
        if (null != rawUrlObj) {
            target.rawUrl = (Uri) Utils.wrapCast(rawUrlObj);
        }
    }

    public void writeToBundle(com.selrelor.baselib.mvp.BaseActivity target, Bundle bundle) {
        // Same order as reading: the looked-up injector writes first, then this class's fields
        // follow.
        Parceler.getParentInjectorByClass(com.selrelor.baselib.mvp.BaseActivity.class).toBundle(target, bundle);
        BundleFactory bundleFactory = Parceler.createFactory(bundle).ignoreException(true);
        bundleFactory.setConverter(null);
        // Each put is made whatever the field holds, including null; how the factory handles null
        // comes from the library.
        bundleFactory.put("uri", target.uri);
        bundleFactory.setConverter(null);
        bundleFactory.put("extras", target.extras);
        bundleFactory.setConverter(null);
        bundleFactory.put("page_title", target.page_title);
        bundleFactory.setConverter(null);
        bundleFactory.put("pop_root", target.pop_root);
        bundleFactory.setConverter(null);
        bundleFactory.put("redpoint_type", target.redpoint_type);
        bundleFactory.setConverter(null);
        // Written under the router's key so that readFromBundle and the router find it under the
        // same name.
        bundleFactory.put("_ROUTER_RAW_URI_KEY_", target.rawUrl);
    }

}
