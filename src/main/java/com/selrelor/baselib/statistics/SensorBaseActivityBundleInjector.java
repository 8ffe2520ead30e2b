/*
 * Copies the rawUrl field of a SensorBaseActivity to and from an Android Bundle for the Parceler
 * library, under the key "_ROUTER_RAW_URI_KEY_". toBundle and toEntity cast the object and hand
 * off to writeRawUrl and readRawUrl, which first run the parent class's injector on the same
 * Bundle and then handle this class's one field.
 */
package com.selrelor.baselib.statistics;

import android.net.Uri;
import android.os.Bundle;

import com.lzh.compiler.parceler.BundleFactory;
import com.lzh.compiler.parceler.CacheManager;
import com.lzh.compiler.parceler.ParcelInjector;
import com.lzh.compiler.parceler.Parceler;
import com.lzh.compiler.parceler.Utils;

import java.lang.reflect.Type;

/**
  * <p>描述：自动生成的Parcel注解代码</p>
 */
public class SensorBaseActivityBundleInjector implements ParcelInjector {

    @Override
    public void toBundle(Object object, Bundle $) {
        writeRawUrl((com.selrelor.baselib.statistics.SensorBaseActivity) object, $);
    }

    @Override
    public void toEntity(Object object, Bundle $) {
        readRawUrl((com.selrelor.baselib.statistics.SensorBaseActivity) object, $);
    }

    public void readRawUrl(com.selrelor.baselib.statistics.SensorBaseActivity object, Bundle $) {
        // 调用父类Parcel处理
        Parceler.getParentInjectorByClass(SensorBaseActivity.class).toEntity(object, $);

        BundleFactory bf = Parceler.createFactory($).ignoreException(true);
        // The declared type of rawUrl is looked up so the factory can return the stored value as
        // that type.
        Type type = CacheManager.findType("rawUrl", SensorBaseActivity.class);
        bf.setConverter(null);
        Object $$fieldObj$$ = bf.get("_ROUTER_RAW_URI_KEY_", type); // rawUrl
        // When get returns null, rawUrl keeps whatever value it already held.
        if($$fieldObj$$ != null) {
            object.rawUrl = (Uri) Utils.wrapCast($$fieldObj$$);
        }
    }

    public void writeRawUrl(com.selrelor.baselib.statistics.SensorBaseActivity object, Bundle $) {
        // 调用父类Parcel处理
        Parceler.getParentInjectorByClass(SensorBaseActivity.class).toBundle(object, $);

        BundleFactory bf = Parceler.createFactory($).ignoreException(true);
        bf.setConverter(null);
        // The key must match the one readRawUrl reads, or the value would not come back.
        bf.put("_ROUTER_RAW_URI_KEY_", object.rawUrl); // rawUrl
    }
}
