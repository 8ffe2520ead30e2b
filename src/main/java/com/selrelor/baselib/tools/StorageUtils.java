package com.selrelor.baselib.tools;

import android.os.Environment;

public class StorageUtils {

    /**
     * True only while the shared external storage is mounted for reading and writing; a
     * read-only or removed card gives false.
     */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
