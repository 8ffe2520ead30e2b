/*
 * Fetches one image through ImageLoaderManager when run and reports the file to its callback on
 * that same thread; a null file is reported as onFailure.
 */
package com.jm.jiedian.activities.home.icon;

import android.content.Context;

import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;

import java.io.File;

/**
 * 下载单个图片文件并回调结果
 */
public class IconFetchTask implements Runnable {
    String url;
    Context context;
    IconLoadCallback callback;

    public IconFetchTask(Context context, String url, IconLoadCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The loader gets the application context, not the stored context.
        File downloadImageFile = ImageLoaderManager.getInstance().downloadImage(context.getApplicationContext(), url, ImageOptions.create()
                .downloadSize(Integer.MIN_VALUE, Integer.MIN_VALUE));
        if(null != downloadImageFile) {
            callback.onSuccess(downloadImageFile);
        } else {
            callback.onFailure();
        }
    }
}
