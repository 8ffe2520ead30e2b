package com.selrelor.h5.container.util;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    /** Downloads need at least 50 MB free. */
    static final long MIN_FREE_BYTES = 50L * 1024 * 1024;

    /** The offline web package's folder in the app's files. */
    public static String getStorageDir(Context context) {
        File dir = context.getExternalFilesDir("JMH5Container");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "JMH5Container");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static boolean hasEnoughSpace(Context context) {
        return new File(getStorageDir(context)).getUsableSpace() >= MIN_FREE_BYTES;
    }
}
