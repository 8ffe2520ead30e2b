/*
 * Manages user-center tokens and the cached user profile. requestToken (the login callback) and
 * refreshToken each send a request to the user center; on a parsed TokenBean they write the tokens
 * to the "user" preferences and to DataManager, broadcast ACTION_TOKEN_CHANGED locally, and only
 * then pass the response to the caller's listener. getUserInfo needs an access token in
 * DataManager and caches the raw profile JSON under "user_info". getUserInfoFromLocal reads that
 * cache back, or the ShareConfig default JSON when there is no token.
 */
package com.selrelor.baselib.token;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.UserInfo;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ShareConfig;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * DESC: Token值的相关管理，包含请求用户中心更新token，token值的本地操作。
 */
public class TokenUtils {
    /**
     * Preference key in the "user" file; getUserInfo reads it with a default of true, so an absent
     * key is sent as "1".
     */
    public static final String USER_FIRST_ENTER = "user_first_enter";
    /**
     * Intent action of the local broadcast sent by onTokenChanged after a login or a refresh.
     */
    public static final String ACTION_TOKEN_CHANGED = "com.jm.jiedian.token.changed";



    /**
     * 请求新的token值
     *
     * @param context
     * @param params
     * @param listener
     */
    public static void requestToken(@NonNull final Context context, @NonNull final Map<String, Object> params, @Nullable final JMHttpRequest.INetworkListener listener) {
        // Same as the four-argument form with ignoreLocalToken set to false.
        requestToken(context, params, false, listener);
    }

    /**
     * ignoreLocalToken is only forwarded to JMHttpRequest.request; params become the request body
     * unchanged.
     */
    public static void requestToken(@NonNull final Context context, @NonNull final Map<String, Object> params, boolean ignoreLocalToken,
                                    @Nullable final JMHttpRequest.INetworkListener listener) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader(null, "UserCenter", "ExtConnect.loginCallback", "");
        requestEntity.setBody(params);
        requestEntity.isTokenIntercept = false;
        JMHttpRequest.request(context, null, requestEntity, TokenBean.class, ignoreLocalToken, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // Tokens are saved only when the body parsed into a TokenBean; with a null body
                // nothing is saved or broadcast, but the listener still gets onSuccess.
                if (response.bodyEntity != null) {
                    TokenBean bean = (TokenBean) response.bodyEntity;
                    // put skips null values, so a field missing from the response leaves the
                    // previously stored value in place.
                    SharedPreferencesHelper.getInstance().
                            put("user", "access_token", bean.access_token).
                            put("user", "refresh_token", bean.refresh_token).
                            put("user", "uid", bean.uid).
                            put("user", "pretty_uid", bean.pretty_uid);
                    // The DataManager in-memory token, uid and pretty uid are kept in step with
                    // what was just written to preferences.
                    DataManager.getInstance().setToken(bean.access_token, bean.refresh_token);
                    DataManager.getInstance().uid = bean.uid;
                    DataManager.getInstance().prettyUid = bean.pretty_uid;

                    JSONObject object = new JSONObject();
                    try {
                        // Any type other than "login", including null, gives the signUpChannel
                        // key; e.g. type "register" with channel "abc" yields
                        // {"signUpChannel":"abc"}.
                        object.put("login".equals(bean.type) ? "loginChannel" : "signUpChannel", bean.channel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatisticsTracker.trackEvent(bean.type, object);
                    StatisticsTracker.onUserLogin(context, "", bean.uid);
                    // false means no isFromRefresh extra is added, which marks this broadcast as
                    // coming from a login.
                    onTokenChanged(context, false);
                }

                // The listener runs after storage and the broadcast, so by then it can read the
                // new token from DataManager.
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(int resultCode, ErrorResponseEntity error) {
                if (listener != null) {
                    listener.onError(resultCode, error);
                }
            }
        });
    }

    /**
     * 通过refresh token更新token值
     *
     * @param context
     * @param refreshToken
     * @param listener
     */
    public static void refreshToken(@NonNull final Context context, String refreshToken, @Nullable final JMHttpRequest.INetworkListener listener) {
        // A null or empty refresh token fails at once with code -1 and no network call.
        if (TextUtils.isEmpty(refreshToken)) {
            if (listener != null) {
                listener.onError(-1, new ErrorResponseEntity(""));
            }
            return;
        }

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader(null, "UserCenter", "UserInfo.getAccessTokenByRefreshToken");
        Map<String, Object> params = new HashMap<>();
        params.put("refresh_token", refreshToken);
        requestEntity.setBody(params);
        requestEntity.isTokenIntercept = false;
        // No ignoreLocalToken argument is passed here, unlike requestToken.
        JMHttpRequest.request(context, null, requestEntity, TokenBean.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                if (response.bodyEntity != null) {
                    TokenBean bean = (TokenBean) response.bodyEntity;
                    // Only the two tokens are replaced; uid and pretty_uid keep their stored
                    // values.
                    SharedPreferencesHelper.getInstance().
                            put("user", "access_token", bean.access_token).
                            put("user", "refresh_token", bean.refresh_token);
                    DataManager.getInstance().setToken(bean.access_token, bean.refresh_token);
                    // true adds the isFromRefresh extra so receivers can tell a refresh from a
                    // login.
                    onTokenChanged(context, true);
                }

                if (listener != null) {
                    listener.onSuccess(response);
                }
            }

            @Override
            public void onError(int resultCode, ErrorResponseEntity error) {
                if (listener != null) {
                    listener.onError(resultCode, error);
                }
            }
        });
    }

    public static void getUserInfo(Context context, String tag, final UserInfoCallback listener) {
        BaseRequestEntity userCenterEntity = new BaseRequestEntity();
        final SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        // Without an access token this returns at once, and the listener is called neither for
        // success nor for error.
        if (StringUtils.isBlank(DataManager.getInstance().accessToken)) {
            return;
        }
        userCenterEntity.setHeader("", "UserCenter", "UserInfo.getUserInfo");
        Map<String, Object> params = new HashMap<>();
        // get returns an Object, so the cast is needed; a missing key yields the true default and
        // sends "1".
        params.put("app_installed_firstly", (boolean) SharedPreferencesHelper.getInstance().get("user", USER_FIRST_ENTER, true) ? "1" : "0");
        userCenterEntity.setBody(params);
        // Passing null as the response class leaves only the raw response.body string, which is
        // cached as-is.
        JMHttpRequest.request(context, tag, userCenterEntity, null, new JMHttpRequest.INetworkListener() {

            @Override
            public void onSuccess(BaseResponseEntity response) {
                // A blank body leaves the earlier cached profile untouched, yet onSuccess is still
                // reported.
                if (!StringUtils.isBlank(response.body)) {
                    sharedPreferencesHelper.put("user", "user_info", response.body);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(int resultCode, ErrorResponseEntity error) {
                if (listener != null) {
                    listener.onError(resultCode, error);
                }
            }
        });
    }

    /**
     * token值或者refresh token值有更新后，调用方法携带更新信息，同时发送本地广播。
     *
     * @param context
     * @param isFromRefresh
     */
    public static void onTokenChanged(Context context, boolean isFromRefresh) {
        Intent intent = new Intent(ACTION_TOKEN_CHANGED);
        // The extra is set only when true, so a receiver reading it with a false default sees
        // false after a login.
        if (isFromRefresh) {
            intent.putExtra("isFromRefresh", isFromRefresh);
        }
        // LocalBroadcastManager delivers the intent only to receivers registered inside this app
        // process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static UserInfo getUserInfoFromLocal() {
        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance();
        String userJson;
        // With no access token the cached profile is ignored and the default JSON is always used.
        if (StringUtils.isBlank(DataManager.getInstance().accessToken)) {
            userJson = ShareConfig.userCenterJson;
        } else {
            userJson = (String) sharedPreferencesHelper.get("user", "user_info", ShareConfig.userCenterJson);
        }
        UserInfo userInfo = JSON.parseObject(userJson, UserInfo.class);
        // The default avatar is set whenever the default JSON was used, either because there is no
        // token or because nothing was cached.
        if (ShareConfig.userCenterJson.equals(userJson)) {
            userInfo.avatar = UserConfigTools.getDefaultAvatar();
        }
        return userInfo;
    }

    /**
     * Only reports completion; callers read the fetched profile through getUserInfoFromLocal.
     */
    public interface UserInfoCallback {
        public void onSuccess();


        public void onError(int resultCode, ErrorResponseEntity error);

    }


}
