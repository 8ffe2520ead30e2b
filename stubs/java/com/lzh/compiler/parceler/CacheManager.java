// Stand-in for the Parceler library (com.lzh.compiler.parceler), which is not served: looks up
// the declared (generic) type of an @Arg field, for BundleFactory.get.
package com.lzh.compiler.parceler;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public final class CacheManager {

    private static final Map<String, Type> TYPES = new HashMap<>();

    private CacheManager() {
    }

    /**
     * The generic type of the field {@code name} declared in {@code clz} or the nearest superclass
     * that declares it; null when none does.
     */
    public static synchronized Type findType(String name, Class clz) {
        String key = clz.getName() + "#" + name;
        if (TYPES.containsKey(key)) {
            return TYPES.get(key);
        }
        Type type = null;
        for (Class c = clz; c != null && type == null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                type = field.getGenericType();
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        TYPES.put(key, type);
        return type;
    }
}
