package com.selrelor.h5.container.cache;

import android.content.Context;

import com.selrelor.h5.container.util.StorageUtil;

import java.io.File;

/**
 * Where the offline web package lives: its root folder, the cache-info file in it, and the
 * cache-info file of the update being downloaded.
 */
public class CachePathHelper {
    private static CachePathHelper instance;
    private final String rootDir;
    private String updateFilePath;

    private CachePathHelper(Context context) {
        rootDir = StorageUtil.getStorageDir(context);
    }

    public static synchronized CachePathHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CachePathHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String getRootDir() {
        return rootDir;
    }

    public String getCacheInfoPath() {
        return rootDir + File.separator + "cache_info.json";
    }

    public String getUpdateFilePath() {
        return updateFilePath;
    }

    public void setUpdateFilePath(String updateFilePath) {
        this.updateFilePath = updateFilePath;
    }
}
