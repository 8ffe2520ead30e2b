package com.jm.jiedian;

import android.content.Context;
import android.text.TextUtils;

import com.kingsoft.media.httpcache.KSYProxyService;
import com.selrelor.baselib.db.JdDatabase;
import com.selrelor.baselib.entity.LaunchImage;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Owns the one caching proxy that the launch video and the return guide play through: started by
 * home and the splash, asked for proxy urls, and given urls to fetch ahead of their first use.
 */
public class ProxyCacheManager {
    static final String TAG = "ProxyCacheManager";
    private static Context appContext;
    private static ProxyCacheManager instance;

    private final KSYProxyService proxyService;
    private boolean started = false;

    private ProxyCacheManager(Context context) {
        proxyService = new KSYProxyService(context);
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized ProxyCacheManager getInstance() {
        if (instance == null) {
            instance = new ProxyCacheManager(appContext != null ? appContext : App.sContenxt);
        }
        return instance;
    }

    /** Stops the proxy and drops the instance; the next getInstance makes a new one. */
    public static synchronized void releaseInstance() {
        if (instance != null) {
            instance.proxyService.shutDownServer();
            instance = null;
        }
    }

    public synchronized void startServer() {
        if (!started) {
            proxyService.startServer();
            started = true;
        }
    }

    public KSYProxyService getProxyService() {
        return proxyService;
    }

    /** Reads the url through the proxy once, in the background, so that it is cached for later. */
    /**
     * A launch video is shown only once it is fully cached (progress 100), so the launch images with
     * this url are marked and saved for the next start.
     */
    private static void markCached(String url) {
        for (LaunchImage image : UserConfigTools.getLaunchImages()) {
            if (TextUtils.equals(image.imageUrl, url)) {
                image.progress = 100;
                JdDatabase.getInstance().getSafeDao().update(image);
            }
        }
    }

    public void preloadUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(proxyService.getProxyUrl(url)).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    while (in.read(buffer) != -1) {
                        // read through
                    }
                } finally {
                    connection.disconnect();
                }
                markCached(url);
            } catch (Exception e) {
                Logger.warn(TAG, "preload failed: " + url + " " + e.getMessage());
            }
        }, TAG).start();
    }
}
