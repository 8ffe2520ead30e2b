/*
 * Picks the API base URL and the SA_PROJECT name from a stored environment setting, then lazily
 * builds one shared OkHttpClient with a Retrofit on top of it. The client has 20-second timeouts,
 * HeaderInterceptor followed by RefreshTokenInterceptor, and OKHttpDns. When https capture is
 * allowed, it also gets a TLS socket factory backed by the platform's default trust manager. Both
 * objects are cached in static fields, so a changed environment or capture setting takes effect
 * only if updateEnv and refreshClient run before the next getRetrofit.
 */
package com.selrelor.baselib.network;

import android.os.Build;
import android.util.Log;

import okhttp3.OkHttpClient;

import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.retrofit.fastjsonconvert.FastJsonConverterFactory;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ServiceFactory {

    /**
     * 测试账号
     */
    public static final String SA_TEST_PROJECT = "jiediantest";
    /**
     * Sa 项目标识
     */
    public static final String SA_ONLINE_PROJECT = "jiedian";

    /**
     * Starts as the test name and becomes the online name only when updateEnv sees environment 1.
     * Other environments leave whatever value it already had.
     */
    public static String SA_PROJECT = "jiediantest";

    /**
     * 默认环境，在没有配置环境的时候，启动默认请求上线环境
     *
     * @see ServiceFactory#updateEnv()
     */
    public static final int DEFAULT_ENV = 1;
    /**
     * 开发
     */
    public static final String DEV_URL = "https://api-test-1.group.example/";
    /**
     * 上线
     */
    public static final String ONLINE_URL = "https://api.product.example/";

    /**
     * 发布1
     */
    public static final String PUB1_URL = "https://api-pub-1.group.example/";
    /**
     * 发布2
     */
    public static final String PUB2_URL = "https://api-pub-2.group.example/";

    /**
     * 发布3
     */
    public static final String PUB3_URL = "https://api-pub-3.group.example/";
    /**
     * 深圳测试
     */
    public static final String SHENZHEN_DEV_URL = "http://203.0.113.82:8111/api/";
    /**
     * qa测试
     */
    public static final String QA_URL = "http://api-qa.product.example/";

    public static final String TX_URL = "http://api-tx.product.example/";


    static Retrofit retrofit;

    static OkHttpClient client;

    /**
     * Starts at the online URL, which matches DEFAULT_ENV 1, before updateEnv has run.
     */
    static String BASE_URL = ONLINE_URL;

    static final int CONNECT_TIME_OUT = 20000;
    private static final int READ_TIME_OUT = 20000;
    private static final int WRITE_TIME_OUT = 20000;


    /**
     * 网络访问环境设置
     */
    public static void updateEnv() {
        // The stored value must be an Integer, and with nothing stored, environment 1 is used.
        // Values outside 0 to 7 leave BASE_URL unchanged.
        int environment = (Integer) SharedPreferencesHelper.getInstance().get("settings", "environment", DEFAULT_ENV);
        switch (environment) {
            case 0:
                BASE_URL = DEV_URL;
                break;
            case 1:
                BASE_URL = ONLINE_URL;
                SA_PROJECT = SA_ONLINE_PROJECT;
                break;
            case 2:
                BASE_URL = SHENZHEN_DEV_URL;
                break;
            case 3:
                BASE_URL = PUB1_URL;
                break;
            case 4:
                BASE_URL = PUB2_URL;
                break;
            case 5:
                BASE_URL = PUB3_URL;
                break;
            case 6:
                BASE_URL = QA_URL;
                break;
            case 7:
                BASE_URL = TX_URL;
                break;
            default:
                break;
        }
        Log.d("API_DATA", "HOST:" + BASE_URL + ",env:" + environment);
    }

    public static <T> T createService(Class<T> tClass) {
        return getRetrofit().create(tClass);
    }

    /**
     * Only clears the caches. The next getRetrofit or getClient rebuilds them from the current
     * BASE_URL and settings.
     */
    public static void refreshClient() {
        retrofit = null;
        client = null;
    }

    /**
     * Synchronized so that concurrent first callers share one Retrofit. BASE_URL is read only when
     * it is built.
     */
    public static synchronized Retrofit getRetrofit() {
        if (null == retrofit) {
            retrofit = new Retrofit.Builder()
                    .client(getClient())
                    .baseUrl(BASE_URL)
                    .addConverterFactory(FastJsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }

    /**
     * 是否支持https拦截
     */
    private static boolean isHttpsCaptureEnabled() {
        // Below API 24 this is always true. From 24 on, it needs the "http_capture" preference or
        // DataManager.isServerAllow.
        if (Build.VERSION.SDK_INT < 24) {
            return true;
        } else {
            boolean httpCapture = (Boolean) SharedPreferencesHelper.getInstance().get("settings", "http_capture", false);
            if (httpCapture) {
                return true;
            } else {
                return DataManager.getInstance().isServerAllow;
            }
        }
    }

    public static synchronized OkHttpClient getClient() {
        if (null == client) {
            // Application interceptors run in the order they are added, so RefreshTokenInterceptor
            // sees each request after HeaderInterceptor.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
                    .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(WRITE_TIME_OUT, TimeUnit.MILLISECONDS)
                    .addInterceptor(HeaderInterceptor.get())
                    .addInterceptor(RefreshTokenInterceptor.get())
                    .dns(OKHttpDns.getInstance());
            // When this is false, OkHttp keeps its default TLS setup.
            if (isHttpsCaptureEnabled()) {
                builder.sslSocketFactory(buildSslSocketFactory(), buildCustomTrustManager());
            }
            client = builder.build();
        }
        return client;
    }

    /**
     * 保证https 支持证书信任
     */
    private static SSLSocketFactory buildSslSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null key managers and a null random source let the TLS context use its defaults;
            // only the trust manager is supplied.
            sc.init((KeyManager[]) null, new TrustManager[]{buildCustomTrustManager()}, (SecureRandom) null);
            return sc.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new AssertionError();
        }
    }

    /**
     * 构建系统默认的证书信任管理器
     */
    private static X509TrustManager buildCustomTrustManager() {
        try {
            // Initialising with a null KeyStore loads the platform's default CA certificates, and
            // the first X509TrustManager found is returned.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("No X509TrustManager available");
        } catch (GeneralSecurityException e) {
            throw new AssertionError(e);
        }
    }


}
