/*
 * Builds the Intent that starts DownloadService for one step of the offline package update. Every
 * overload goes through intent(), which sets the url under flag_url and the step under flag_type.
 * The second and third overloads then add one more extra: either the whole CacheInfoBean or the
 * current version text. Each overload then calls startService.
 */
package com.selrelor.h5.container.service;

import android.content.Context;
import android.content.Intent;

import com.selrelor.h5.container.bean.CacheInfoBean;

/**
 * Starts DownloadService with one step of the offline web package's update (flag_type) and what
 * that step works on.
 */
public class ServiceLauncher {

    public static void start(Context context, String url, int type) {
        context.startService(intent(context, url, type));
    }

    public static void start(Context context, String url, CacheInfoBean cacheInfoBean, int type) {
        context.startService(intent(context, url, type).putExtra("flag_cache_info_bean_all_bean", cacheInfoBean));
    }

    public static void start(Context context, String url, String updateCurrentVersion, int type) {
        context.startService(intent(context, url, type).putExtra("flag_update_current_version", updateCurrentVersion));
    }

    private static Intent intent(Context context, String url, int type) {
        return new Intent(context, DownloadService.class)
                .putExtra("flag_url", url)
                .putExtra("flag_type", type);
    }
}
