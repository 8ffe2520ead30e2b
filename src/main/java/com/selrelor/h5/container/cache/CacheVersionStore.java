package com.selrelor.h5.container.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrelor.h5.container.bean.UpdateBean;
import com.selrelor.h5.container.util.FileUtil;
import com.selrelor.h5.container.util.UpdateBeanParser;

import java.io.File;

/**
 * Versions of the offline web package: the app version it was installed with, and the package
 * version held locally (the one patches apply to).
 */
public class CacheVersionStore {
    private static CacheVersionStore instance;
    private final Context context;

    private CacheVersionStore(Context context) {
        this.context = context;
    }

    public static synchronized CacheVersionStore getInstance(Context context) {
        if (instance == null) {
            instance = new CacheVersionStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Makes the package's root folder. */
    public void init() {
        new File(CachePathHelper.getInstance(context).getRootDir()).mkdirs();
    }

    public String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The app did not change: the local cache-info is loaded as the package in use. */
    public void onVersionUnchanged() {
        UpdateBean local = readLocal();
        if (local != null) {
            String path = CachePathHelper.getInstance(context).getCacheInfoPath();
            CacheInfoStore.getInstance().putBean(path, local);
            CacheInfoStore.getInstance().putJson(path, JSON.toJSONString(local));
        }
    }

    /** Drops the half-done update: its cache-info path and cached bean. */
    public void resetUpdateState() {
        CachePathHelper helper = CachePathHelper.getInstance(context);
        if (!TextUtils.isEmpty(helper.getUpdateFilePath())) {
            CacheInfoStore.getInstance().getBeanCache().remove(helper.getUpdateFilePath());
            CacheInfoStore.getInstance().getJsonCache().remove(helper.getUpdateFilePath());
        }
        helper.setUpdateFilePath(null);
    }

    /** The package version held locally, "" when none. */
    public String getPatchVersion() {
        UpdateBean local = readLocal();
        return local == null || local.getData() == null || local.getData().getVersion() == null ? "" : local.getData().getVersion();
    }

    private UpdateBean readLocal() {
        String json = FileUtil.readString(CachePathHelper.getInstance(context).getCacheInfoPath());
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return UpdateBeanParser.parseUpdateBean(JSON.parseObject(json));
        } catch (Exception e) {
            return null;
        }
    }
}
