/*
 * Intercepts requests with a JSON body, sends them, and reads the header code in each response
 * body so that it can refresh the access token and resend the request when the server rejects the
 * token. The request body is parsed into a BaseRequestEntity so its header token can be replaced
 * and the body serialised again. The response body is buffered and parsed into a
 * BaseResponseEntity. A "settings"/"is_refreshToken" preference flag serves as a lock between
 * refreshes, and new tokens go both to preferences and to DataManager. Any failure ends in an
 * ErrorResponseException that carries the request body and a reason.
 */
package com.selrelor.baselib.network;

import android.text.TextUtils;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.ApiService;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.retrofit.CommonResponse;
import com.selrelor.baselib.token.TokenBean;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.NetworkUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.SingleContainer;
import com.selrelor.baselib.tools.StringUtils;

import okio.Buffer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * token过期时，无感刷新token的拦截器
 */

public class RefreshTokenInterceptor implements Interceptor {
    public static boolean ENABLE_LOG = true;

    /**
     * Shared instance used by ServiceFactory's client. The constructor stays public, and every new
     * instance reassigns the static preferences helper below.
     */
    static RefreshTokenInterceptor interceptor = new RefreshTokenInterceptor();

    public static RefreshTokenInterceptor get() {
        return interceptor;
    }

    /**
     * Static, so every instance uses the helper fetched by whichever instance was constructed
     * last.
     */
    static SharedPreferencesHelper sharedPreferencesHelper;

    public RefreshTokenInterceptor() {
        sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        // Reason that marks the refresh token as unusable. It is compared after the loop to decide
        // whether the stored refresh token is erased.
        final String TOKEN_EXPIRED = "refresh_token过期";

        Request oldRequest = chain.request();
        // Requests without a body carry no JSON header to read or rewrite, so they pass through
        // untouched.
        if (oldRequest.body() == null) {
            return chain.proceed(oldRequest);
        }
        MediaType oldRequestMediaType = oldRequest.body().contentType();
        // Read once up front. The text is reused for the entity and in any exception message.
        String oldRequestString = readStringFromRequest(oldRequest);

        BaseRequestEntity oldRequestEntity = JSON.parseObject(oldRequestString, BaseRequestEntity.class);
        // The request is sent before the opt-out flag is checked, so opted-out requests still go
        // out once and get this response back.
        Response newResponse = chain.proceed(oldRequest);

        // A body that parses to null is not treated as an opt-out and gets full token handling.
        if (oldRequestEntity != null && !oldRequestEntity.isTokenIntercept) {
            //不需要 token 拦截
            return newResponse;
        }
        String exceptionStr = "";
        // At most three passes, and only a successful refresh and resend keeps the loop going. If
        // the server answers 1001 every time, there are three refreshes, and the third resent
        // response is returned without being inspected.
        for (int i = 0; i < 3; i++) {
            // Stays true unless this pass resent the request. A true value after the switch ends
            // the loop.
            boolean resoonseFailed = true;
            if (newResponse.isSuccessful() && newResponse.body() != null) {
                // string() consumes the body, so the response is rebuilt below around the buffered
                // text to keep it readable for the caller.
                String oldResponseString = newResponse.body().string();
                MediaType oldResponseMediaType = newResponse.body().contentType();

                Response oldResponse = newResponse.newBuilder().body(ResponseBody.create(oldResponseMediaType, oldResponseString)).build();

                BaseResponseEntity responseEntity = JSON.parseObject(oldResponseString, BaseResponseEntity.class);

                if (responseEntity != null && responseEntity.header != null) {
                    // Inside this switch, break only leaves the switch; the loop then ends through
                    // resoonseFailed. Codes 0 and any code other than 1001 or 1002 return the
                    // buffered response.
                    switch (responseEntity.header.code) {
                        case 1001:
                        case 1002:

                            // The current access token is dropped from disk and memory before any
                            // refresh attempt.
                            sharedPreferencesHelper.remove("user", "access_token");
                            DataManager.getInstance().accessToken = "";
                            // On the first pass, an existing lock flag makes this request fail as
                            // locked without refreshing; otherwise the flag is set here. Later
                            // passes neither check nor set it.
                            if (i == 0 && (Boolean) sharedPreferencesHelper.get("settings", "is_refreshToken", false)) {
                                exceptionStr = "token 被 Lock";
                                break;
                            } else if (i == 0) {
                                sharedPreferencesHelper.put("settings", "is_refreshToken", true);
                            }

                            String oldRefreshToken = (String) sharedPreferencesHelper.get("user", "refresh_token", "");
                            // Code 1002, or no stored refresh token, ends the attempt as expired
                            // without calling the server.
                            if (responseEntity.header.code == 1002 || TextUtils.isEmpty(oldRefreshToken)) {
                                exceptionStr = TOKEN_EXPIRED;
                                break;
                            }

                            // A null result from no network or a failed call takes the expired
                            // branch below, so the stored refresh token is erased.
                            CommonResponse<TokenBean> accessTokenBeanCommonResponse = refreshToken(oldRefreshToken);
                            if (accessTokenBeanCommonResponse == null || accessTokenBeanCommonResponse.header == null) {
                                exceptionStr = TOKEN_EXPIRED;
                                break;
                            } else if (StringUtils.getInt(accessTokenBeanCommonResponse.header.get("code"), -1) == 0 && accessTokenBeanCommonResponse.body != null) {
                                TokenUtils.onTokenChanged(SingleContainer.getApplicationContext(), true);
                                // A successful refresh releases the lock taken on the first pass.
                                if (sharedPreferencesHelper.contains("settings", "is_refreshToken")) {
                                    sharedPreferencesHelper.remove("settings", "is_refreshToken");
                                }
                                //重新请求
                                Request request = buildNewRequest(oldRequestEntity, oldRequestMediaType, oldRequest, accessTokenBeanCommonResponse.body);
                                // buildNewRequest has already stored the new tokens, whether or
                                // not the resend succeeds.
                                if (request != null) {
                                    // The resent response becomes the one inspected on the next
                                    // pass.
                                    newResponse = chain.proceed(request);
                                    resoonseFailed = false;
                                } else {
                                    exceptionStr = TOKEN_EXPIRED;
                                    break;
                                }
                            } else {
                                exceptionStr = TOKEN_EXPIRED;
                                break;
                            }
                            break;
                        case 0:

                            // A normal response with an access_token, arriving while the lock flag
                            // exists, releases the lock and calls
                            // DataManager.retryForLockRefreshTokenCaches. It then falls through to
                            // default.
                            if (sharedPreferencesHelper.contains("settings", "is_refreshToken") && !TextUtils.isEmpty(responseEntity.header.access_token)) {
                                sharedPreferencesHelper.remove("settings", "is_refreshToken");
                                DataManager.getInstance().retryForLockRefreshTokenCaches();
                            }
                        default:
                            // The rebuilt response is returned because the original body was
                            // already consumed.
                            newResponse = oldResponse;
                            break;
                    }
                } else {
                    // A body that parses to null or has no header ends the loop with this reason.
                    exceptionStr = "返回参数为空";
                    break;
                }
            } else {
                // An HTTP failure or a missing body ends the loop with a reason made of the
                // request's api name followed by the HTTP status code.
                exceptionStr = new StringBuffer(oldRequestEntity.header.api)
                        .append(newResponse.code())
                        .append("")
                        .toString();
                break;
            }
            if (resoonseFailed) {
                break;
            }
        }

        // Only the expired reason erases the refresh token; the locked reason and HTTP failures
        // keep it. An IOException thrown by refreshToken leaves the method before this point.
        if (TOKEN_EXPIRED.equals(exceptionStr)) {
            sharedPreferencesHelper.remove("user", "refresh_token");
            DataManager.getInstance().refreshToken = "";
        }

        if (!TextUtils.isEmpty(exceptionStr)) {
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer
                    .append("")
                    .append(oldRequestString)
                    .append("")
                    .append(exceptionStr);

            // Any recorded reason becomes an exception even if a response exists. The message is
            // the original request body followed by the reason.
            throw new ErrorResponseException(stringBuffer.toString());
        }
        return newResponse;
    }

    /**
     * Copies the body into an in-memory okio Buffer and decodes it in 4096-byte chunks with the
     * platform default charset.
     */
    String readStringFromRequest(Request request) throws IOException {
        Buffer oldRequestBuffer = new Buffer();
        request.body().writeTo(oldRequestBuffer);

        InputStream oldRequestInputStream = oldRequestBuffer.inputStream();
        byte[] buffer = new byte[4096];
        int lenght = -1;
        StringBuffer oldRequestStringSb = new StringBuffer();
        while ((lenght = oldRequestInputStream.read(buffer)) != -1) {
            oldRequestStringSb.append(new String(buffer, 0, lenght));
        }
        return oldRequestStringSb.toString();
    }


    /**
     * 构建刷新 token 的请求实体
     */
    BaseRequestEntity buildTokenRequestEntity(String refreshToken) {
        // The header names the UserCenter refresh API with an empty access_token, and the refresh
        // token goes in the body.
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("service", "UserCenter");
        headerMap.put("api", "UserInfo.getAccessTokenByRefreshToken");
        headerMap.put("access_token", "");
        baseRequestEntity.setHeader(headerMap);
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("refresh_token", refreshToken);
        baseRequestEntity.setBody(bodyMap);
        return baseRequestEntity;
    }

    /**
     * Returns null when there is no network, on an unsuccessful or empty HTTP response, or on any
     * exception other than IOException. The call goes synchronously through the shared Retrofit
     * client, so it passes through this interceptor too.
     */
    CommonResponse<TokenBean> refreshToken(String oldRefreshToken) throws IOException {

        if (!NetworkUtils.isNetworkAvailable()) {
            return null;
        }

        try {
            retrofit2.Response<CommonResponse<TokenBean>> response =
                    ServiceFactory.createService(ApiService.class).postToken(buildTokenRequestEntity(oldRefreshToken)).execute();
            if (response == null || !response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body();
        } catch (ErrorResponseException e) {
            // This interceptor's own answer to the refresh call (its token refused, for example).
            return null;
        } catch (IOException e) {
            // The call failed on the network, which says nothing of the refresh token: it stays,
            // the lock is released, and the request fails as a network error.
            sharedPreferencesHelper.remove("settings", "is_refreshToken");
            throw e;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * request 需要重新build
     */
    Request buildNewRequest(BaseRequestEntity oldRequestEntity, MediaType oldRequestMediaType
            , Request oldRequest, TokenBean newTokenBean) {
        // Both tokens reach preferences and DataManager before the request is rebuilt.
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        sharedPreferencesHelper.put("user", "access_token", newTokenBean.access_token);
        DataManager.getInstance().accessToken = newTokenBean.access_token;
        sharedPreferencesHelper.put("user", "refresh_token", newTokenBean.refresh_token);
        DataManager.getInstance().refreshToken = newTokenBean.refresh_token;

        // The entity parsed from the original body gets the new access token and refreshID is
        // called on its header before it is serialised again.
        oldRequestEntity.getHeader().access_token = newTokenBean.access_token;
        oldRequestEntity.getHeader().refreshID();

        String oldRequestContent = JSON.toJSONString(oldRequestEntity);

        // Method, URL and headers of the original request are kept; only the body is replaced,
        // under the original media type.
        RequestBody newRequestBody = RequestBody.create(oldRequestMediaType, oldRequestContent);
        return oldRequest.newBuilder()
                .method(oldRequest.method(), newRequestBody)
                .build();
    }
}
