// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: the
// converter that maps values to and from JSON strings with fastjson.
package com.lzh.compiler.parceler.annotation;

import com.alibaba.fastjson.JSON;
import com.lzh.compiler.parceler.BundleConverter;

import java.lang.reflect.Type;

public final class FastJsonConverter implements BundleConverter {

    @Override
    public Object convertToEntity(Object data, Type type) {
        String json = data instanceof String ? (String) data : JSON.toJSONString(data);
        return JSON.parseObject(json, type);
    }

    @Override
    public Object convertToBundle(Object data) {
        return JSON.toJSONString(data);
    }
}
