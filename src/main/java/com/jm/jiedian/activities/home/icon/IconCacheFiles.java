/*
 * Builds and creates cache directories laid out as "<base>/<type>/<name>/". getCachePath uses the
 * external storage root only when it is both mounted and readable and writable; otherwise it uses
 * the app's internal cache directory. If the directory cannot be created, it retries on the second
 * storage volume, found through reflection. getImagePath and getVideoPath only fix the type
 * segment.
 */
package com.jm.jiedian.activities.home.icon;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理缓存文件的目录，文件可存放在外置存储、应用缓存目录或第二个存储卷上。
 */
public class IconCacheFiles {

    @Nullable
    public static String getImagePath(@NonNull Context context, String fileName) {
        return getCachePath("image", fileName, context);
    }

    @Nullable
    public static String getVideoPath(@NonNull Context context, String fileName) {
        return getCachePath("video", fileName, context);
    }

    public static boolean isExternalStorageMounted() {
        String state = null;
        // Any exception from the state query counts as "not mounted", which sends getCachePath to
        // the internal cache.
        try {
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static boolean isExternalStorageWritable() {
        try {
            File getSdFile = Environment.getExternalStorageDirectory();
            // Needs both read and write access on the external root; any exception also yields
            // false.
            if (getSdFile.canRead() && getSdFile.canWrite()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 目录按类型来分，类型目录下再按名称来分。
     */
    public static String getCachePath(String fileType, String icon, @NonNull Context context) {
        StringBuilder path = new StringBuilder();
        if (isExternalStorageMounted() && isExternalStorageWritable()) {
            path.append(getExternalCacheDir());
        } else {
            path.append(getInternalCacheDir(context));
        }
        // Example: type "image" and name "home" on external storage give
        // "<external>/jiedian/image/home/", ending with a separator.
        path.append(fileType).append(File.separator).append(icon).append(File.separator);
        String dirPath = path.toString();
        if (createDirectory(dirPath)) {
            return dirPath;
        }
        List<String> volumes = listStorageVolumes(context);
        // The fallback needs at least two volumes; index 1 gets the same "jiedian/<type>/<name>/"
        // layout. With fewer volumes, or if that directory also fails, the result is null.
        if (volumes != null && volumes.size() >= 2) {
            dirPath = listStorageVolumes(context).get(1) + File.separator + "jiedian" + File.separator + fileType + File.separator + icon + File
                    .separator;
            if (createDirectory(dirPath)) {
                return dirPath;
            }
        } else {
            return null;
        }
        return null;
    }

    @NonNull
    public static List<String> listStorageVolumes(@NonNull Context context) {
        ArrayList<String> volumes = new ArrayList<>();
        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is looked up by name. If the lookup or the call throws, the exception
            // is printed and the list comes back empty, because both steps run before anything is
            // added.
            Method getPaths = StorageManager.class.getMethod("getVolumePaths");
            getPaths.setAccessible(true);
            Object value = getPaths.invoke(storageManager);
            for (int i = 0; i < ((String[]) value).length; i++) {
                volumes.add(((String[]) value)[i]);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return volumes;
    }

    public static boolean createDirectory(@NonNull String dirPath) {
        File directory = new File(dirPath);
        // False when a non-directory file already sits at the path, since mkdirs then fails.
        return (directory.exists() && directory.isDirectory()) || directory.mkdirs();
    }

    public static String getExternalCacheDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "jiedian" + File.separator;
    }

    public static String getInternalCacheDir(@NonNull Context context) {
        // Null when the app has no cache directory.
        if (context.getCacheDir() == null) {
            return null;
        }
        return context.getCacheDir().getAbsolutePath() + "/";
    }
}
