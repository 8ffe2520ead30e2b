package com.selrelor.h5.container.cache;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of the cache-info files: parsed beans (softly held) and their JSON texts, both
 * keyed by the file's path.
 */
public class CacheInfoStore {
    private static final CacheInfoStore instance = new CacheInfoStore();
    private final HashMap<String, SoftReference<Object>> beanCache = new HashMap<>();
    private final Map<String, String> jsonCache = new HashMap<>();

    public static CacheInfoStore getInstance() {
        return instance;
    }

    public HashMap<String, SoftReference<Object>> getBeanCache() {
        return beanCache;
    }

    public Map<String, String> getJsonCache() {
        return jsonCache;
    }

    public synchronized void putBean(String path, Object bean) {
        beanCache.put(path, new SoftReference<>(bean));
    }

    public synchronized void putJson(String path, String json) {
        jsonCache.put(path, json);
    }
}
