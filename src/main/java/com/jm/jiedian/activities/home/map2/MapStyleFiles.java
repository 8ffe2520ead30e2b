/*
 * Resolves one cache directory when the class loads and keeps a single map style data file there.
 * The file is copied from a bundled asset when it is missing or empty, replaced by a download when
 * the server's version differs from the stored one, or deleted. Copy, download and delete each run
 * on a new background thread. The stored style version changes only after a downloaded file has
 * been fully written, so a failed download is retried on the next update call.
 */
package com.jm.jiedian.activities.home.map2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jm.jiedian.App;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MapStyleFiles {

    public static String cacheDir;

    static {
        File cacheFile = App.sContenxt.getExternalCacheDir();
        if (cacheFile == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheFile = Environment.getExternalStorageDirectory();
        }
        if (cacheFile == null) {
            cacheFile = App.sContenxt.getCacheDir();
        }
        if (cacheFile == null) {
            cacheFile = App.sContenxt.getFilesDir();
        }
        if (cacheFile != null) {
            cacheDir = cacheFile.getAbsolutePath();
        }
    }

    /**
     * Same path that copyStyleFromAssets writes and that updateStyle downloads into, since both
     * use the static cacheDir and the same file name.
     */
    public static File getStyleFile() {
        return new File(cacheDir, "map_style.data");
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null new version with nothing stored skips
     * the download; an IOException is only printed and leaves the stored version unchanged.
     */
    public static void updateStyle(final String newVersion, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String oldVersion = UserConfigTools.getMapStyleVersion();
                    if (!TextUtils.equals(newVersion, oldVersion)) {
                        MapStyleFiles.downloadFile(url, "map_style.data", cacheDir, newVersion);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The whole response is read into memory before the file is opened, so a read failure leaves
     * the existing style file untouched; the streams are closed inside the try on success and
     * closed again by the finally block on any error path.
     */
    public static void downloadFile(String downloadUrl, String fileName, String cacheDir, String version) throws IOException {
        //创建链接
        URL url = new URL(downloadUrl);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Connect and read timeouts are 3 s.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            //设置User-Agent
            conn.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.0; Windows NT; DigExt)");
            is = conn.getInputStream();
            byte[] data = readStream(is);
            File fileDir = new File(cacheDir);
            //判断目录是否存在
            if (!fileDir.exists()) {
                // mkdir creates only the last path level and its result is not checked; if it
                // fails, the FileOutputStream below throws.
                fileDir.mkdir();
            }
            File file = new File(fileDir + File.separator + fileName);
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            if (is != null) {
                is.close();
            }
            // Saved last, so the version only advances once the data is on disk.
            UserConfigTools.setMapStyleVersion(version);
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            conn.disconnect();
        }
    }

    /**
     * Ignores null and swallows close errors so cleanup in a finally block cannot replace the
     * exception already in flight.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Reads in 1024-byte chunks until end of stream, e.g. 2500 bytes arrive as 1024 + 1024 + 452;
     * the input stream is left open for the caller to close.
     */
    public static byte[] readStream(InputStream is) throws IOException {
        byte[] data;
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = is.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        bos.close();
        data = bos.toByteArray();
        return data;
    }

    /**
     * Does nothing beyond the check in copyStyleFromAssets when a non-empty style file already
     * exists.
     */
    public static void copyStyleInBackground(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyStyleFromAssets(context);
            }
        }).start();
    }

    /**
     * The delete result is ignored, and the stored version is not reset, so a later updateStyle
     * with an unchanged version will not download again.
     */
    public static void deleteStyleFile() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File styleFile = getStyleFile();
                if (styleFile != null && styleFile.exists()) {
                    styleFile.delete();
                }
            }
        }).start();

    }

    private static void copyStyleFromAssets(Context context) {
        File styleFile = getStyleFile();
        // A non-empty file, bundled or downloaded, is never overwritten here; an empty file counts
        // as missing and is replaced.
        if (styleFile.exists() && styleFile.length() > 0) {
            return;
        }
        InputStream inputStream = null;
        FileOutputStream fos = null;
        try {
            inputStream = context.getAssets().open("mystyle_sdk_1505096411_0100.data");
            byte[] data = readStream(inputStream);
            File fileDir = new File(cacheDir);
            //判断目录是否存在
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            File file = new File(fileDir + File.separator + "map_style.data");
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.close();
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            // Failures are only logged, so callers cannot tell whether a style file now exists.
            Logger.error("copyMapStyleFromAssetsToSdcard :" + e.getMessage());
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
        }
    }
}
