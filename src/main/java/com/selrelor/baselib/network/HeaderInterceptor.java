/*
 * OkHttp interceptor shared as one static instance returned by get(). intercept passes the request
 * on unchanged and returns the chain's response.
 */
package com.selrelor.baselib.network;

import okhttp3.Interceptor;
import okhttp3.Response;

import java.io.IOException;

/**
 * Header拦截器
 */
public class HeaderInterceptor implements Interceptor {
    static HeaderInterceptor interceptor = new HeaderInterceptor();

    public static HeaderInterceptor get() {
        return interceptor;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
