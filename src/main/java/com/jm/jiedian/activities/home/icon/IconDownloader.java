/*
 * Each queued task fetches one icon URL through IconFetchTask, all on a single worker thread
 * shared by every instance. A fetched file is re-encoded as PNG into saveDirPath under the name
 * from IconFileLocator.toFileName. A "load_icon_success" broadcast carrying the url follows each
 * success; failed fetches send nothing.
 */
package com.jm.jiedian.activities.home.icon;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrelor.baselib.tools.SingleContainer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 使用线程池异步下载图片图标资源，保存到指定目录后发送 {@code load_icon_success} 广播。
 */
public class IconDownloader {

    /**
     * Static, so all instances queue onto one thread; created on the first execute call.
     */
    @Nullable
    static ExecutorService executor;
    Context context;

    public IconDownloader(Context context) {
        this.context = context;
    }

    /**
     * Runs tasks one after another on a shared single-thread executor.
     */
    public void execute(@NonNull final Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.submit(task);
    }

    public void downloadAll(@NonNull final Set<String> icons, final String saveDirPath) {
        // Each URL is queued as its own task, so icons are fetched one at a time in set iteration
        // order.
        for (String url : icons) {
            download(url, saveDirPath, icons.size());
        }
    }

    public void download(@NonNull final String url, final String saveDirPath, int size) {
        final String fileName = IconFileLocator.toFileName(url);
        execute(new IconFetchTask(context, url, new IconLoadCallback() {
            @Override
            public void onSuccess(@NonNull final File file) {
                saveBitmap(file, saveDirPath + File.separator + fileName);
                // saveBitmap returns no result, so the broadcast is sent after it whether or not a
                // file was written.
                Intent intent = new Intent("load_icon_success");
                intent.putExtra("url", url);
                SingleContainer.getApplicationContext().sendBroadcast(intent);
            }

            @Override
            public void onFailure() {

            }
        }));
    }

    /**
     * Returns silently when the source is missing or does not decode to a bitmap. Otherwise it
     * overwrites savePath with PNG bytes. IOExceptions are printed, and the finally block closes
     * both streams and recycles the bitmap.
     */
    public static void saveBitmap(@NonNull File file, @NonNull String savePath) {
        if (!file.exists()) {
            return;
        }
        Bitmap bitmap = null;
        FileOutputStream fileOutputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the bounds; the flag is reset so the second call decodes
            // pixels. No sample size is set, so the image loads at full size.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (bitmap == null) {
                return;
            }
            bos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            File f = new File(savePath);
            fileOutputStream = new FileOutputStream(f);
            fileOutputStream.write(bos.toByteArray());
            fileOutputStream.flush();
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != fileOutputStream) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

}
