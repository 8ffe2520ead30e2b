/*
 * Turns update JSON into beans. The update object is mapped by fastjson field by field. The cache
 * info is copied key by key, with patches kept as JSON text. A null object gives null in both.
 */
package com.selrelor.h5.container.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selrelor.h5.container.bean.CacheInfoBean;
import com.selrelor.h5.container.bean.UpdateBean;

public class UpdateBeanParser {

    public static UpdateBean parseUpdateBean(JSONObject json) {
        return json == null ? null : JSON.toJavaObject(json, UpdateBean.class);
    }

    /** The patches object is kept as JSON text, keyed by the version it patches from. */
    public static CacheInfoBean parseCacheInfoBean(JSONObject json) {
        if (json == null) {
            return null;
        }
        CacheInfoBean bean = new CacheInfoBean();
        // fastjson's getString returns null for an absent key, so missing fields stay null on the
        // bean.
        bean.setVersion(json.getString("version"));
        bean.setMd5(json.getString("md5"));
        bean.setResource(json.getString("resource"));
        bean.setCdn(json.getString("cdn"));
        bean.setPatches(json.getString("patches"));
        return bean;
    }
}
