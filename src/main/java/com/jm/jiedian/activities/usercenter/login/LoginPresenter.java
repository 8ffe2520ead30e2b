/*
 * Runs the login screen. It checks a mobile number and asks the UserCenter service for an SMS
 * code, then trades the mobile and code, or an SSO result, for a token through TokenUtils. Both
 * login paths end in onLoginSuccess, which settles requests waiting on a token through
 * notifyTokenRefresh, caches the DataManager token as a JS callback result, registers the push
 * client id with the server, and fetches user info before finishLogin closes the screen. A failure
 * only hides the loading indicator, except SSO code 10051, which also closes the screen.
 * RegisterPresenter reuses the static helpers, so changing them changes registration too.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.splash.SplashActivity;
import com.jm.jiedian.keyboard.DeviceUtils;
import com.jm.jiedian.pojo.WSRequestHeader;
import com.jm.jiedian.push.PushReceiver;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.JSCallbackRsp;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.login.manager.SsoLoginManager;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.token.TokenBean;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.PackageUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class LoginPresenter extends BasePresenter<LoginView> {
    private static final String TAG = "a";

    /**
     * Returns without doing anything when no view is attached. A number that fails the pattern
     * shows a toast and sends no request.
     */
    public void sendSmsCode(@NonNull Context context, @NonNull String mobile) {
        LoginView view = getView();
        if (view == null) {
            return;
        }
        // The whole string must match: 1 followed by ten digits. So "13800000000" (11 digits)
        // passes, while "+8613800000000" or a 10-digit number is rejected.
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        if (pattern.matcher(mobile).matches()) {
            BaseRequestEntity entity = new BaseRequestEntity();
            entity.setHeader(null, "UserCenter", "Mobile.smsVerifyCode", "");
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("from", "login");
            entity.setBody(map);
            // JSON copy of the request map, used only by the error log below.
            String body = JSON.toJSONString(map);
            JMHttpRequest.request(context, "sharepower://page/login", entity, null, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity entity) {
                        // Both view buttons are turned off after the code is sent. On error the
                        // view is left unchanged and only a log line is written.
                        view.onSmsCodeSent();
                        view.setButtonsEnabled(false, false);
                    }

                    @Override
                    public void onError(int code, @NonNull ErrorResponseEntity entity) {
                        Logger.error("login", "api = Mobile.smsVerifyCode; code = " + code + "; msg = " + entity.errorMsg + "; body =" + body);
                    }
                }
            );
        } else {
            ToastUtils.show(App.sContenxt.getString(R.string.please_input_the_correct_cell_phone_number));
        }
    }

    /**
     * Does no format check, so mobile and code go to the server as given. The label field is added
     * only when from is not blank.
     */
    public void loginWithMobile(@NonNull Activity context, String mobile, String code, String from) {
        if (getView() != null) {
            LoginView view = getView();
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("login_type", "mobile");
            map.put("code", code);
            if (!StringUtils.isBlank(from)) map.put("label", from);
            // the verification code stays out of the log
            Map<String, Object> logMap = new HashMap<>(map);
            logMap.remove("code");
            final String body = JSON.toJSONString(logMap);
            // The token request gets the full map, including the code. On success the view hears
            // onLoginComplete before the shared success path runs.
            TokenUtils.requestToken(context, map, true,
                    new JMHttpRequest.INetworkListener() {
                        @Override
                        public void onSuccess(BaseResponseEntity entity) {
                            view.onLoginComplete();
                            onLoginSuccess(view, context);
                        }

                        @Override
                        public void onError(int code, @NonNull ErrorResponseEntity error) {
                            Logger.error("login", "api = ExtConnect.loginCallback; code = " + code + "; msg = " + error.errorMsg + "; body =" + body);
                            onLoginError(view, error);
                        }
                    }
            );
        }
    }

    /**
     * Needs both a context and a view. If either is missing it returns before SSO starts.
     */
    public void loginWithSso(final String signature, String from) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        final LoginView view = getView();
        if (view == null) {
            return;
        }
        SsoLoginManager.login(context, signature, new SsoLoginManager.LoginListener() {
            @Override
            public void onSuccess(String openId, final String accessToken, long expires, @Nullable final String extra) {
                super.onSuccess(openId, accessToken, expires, extra);
                // The SSO extra string is parsed as a JSON object and used directly as the token
                // request body, with label added when from is set.
                Map map = JSON.parseObject(extra, Map.class);
                if (!StringUtils.isBlank(from)) map.put("label", from);
                // Loading is shown only after SSO succeeds, just before the token exchange.
                view.showLoading();
                TokenUtils.requestToken(context, map, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity entity) {
                        onLoginSuccess(view, context);
                    }

                    @Override
                    public void onError(int code, final ErrorResponseEntity error) {
                        Logger.log("api = ExtConnect.loginCallback; code = " + code + "; msg = " + error.errorMsg);
                        onLoginError(view, error);
                        // Code 10051 closes the login screen as well as hiding loading. Any other
                        // code leaves the screen open for another try.
                        if (code == 10051) {
                            view.finishActivity();
                        }
                    }
                });
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity error) {
                super.onError(code, error);
                onLoginError(view, error);
                // The same 10051 rule applies when SSO itself fails, before any token request.
                if (code == 10051) {
                    view.finishActivity();
                }
            }

            @Override
            public void onCancel() {
                // Cancelling only runs the listener's default behaviour and leaves the view
                // untouched.
                super.onCancel();
            }
        });
    }

    /**
     * The three steps inside the check run only for a BaseActivity context: hide hideLoading3,
     * settle token waiters as a success, and resume the stored route when the fault description is
     * blank. All later steps run for any context. finishLogin runs whether the user info fetch
     * succeeds or fails, so the screen closes either way; only success broadcasts the home
     * refresh. The location report fires at once, without waiting for user info.
     */
    @SuppressLint("MissingPermission")
    void onLoginSuccess(@NonNull LoginView view, Context context) {
        if (context instanceof BaseActivity) {
            view.hideLoading3();
            notifyTokenRefresh(true);
            // A non-blank fault description means the route is not resumed here. With "user_info",
            // finishLogin opens the user info route instead.
            if (StringUtils.isBlank(view.getFaultDesc())) {
                ((BaseActivity) context).resumeRoute();
            }
        }
        view.hideLoading();
        // Copies whatever token fields DataManager holds at this point, so it must run after the
        // token request has completed.
        cacheTokenInDataManager();
        updateGetuiConnection(true, context);
        TokenUtils.getUserInfo(context, "sharepower://page/login", new TokenUtils.UserInfoCallback() {
            @Override
            public void onSuccess() {
                finishLogin(view, context);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
                finishLogin(view, context);
            }
        });
        SplashActivity.reportLocation(view.getContext());
    }

    /**
     * Wraps the current access token, refresh token and uid in a new TokenBean and stores it as
     * loginCallbackRsp with result code 0. It is static so registration can reuse it.
     */
    public static void cacheTokenInDataManager() {
        TokenBean tokenBean = new TokenBean();
        tokenBean.access_token = DataManager.getInstance().accessToken;
        tokenBean.refresh_token = DataManager.getInstance().refreshToken;
        tokenBean.uid = DataManager.getInstance().uid;
        DataManager.getInstance().loginCallbackRsp = new JSCallbackRsp(0, tokenBean, null);
    }

    /**
     * When the fault description is "user_info", the context must be a BaseActivity because the
     * cast is unchecked. The WebSocket then gets a header carrying the updated access token before
     * the view closes.
     */
    void finishLogin(@NonNull LoginView view, @NonNull Context context) {
        if ("user_info".equals(view.getFaultDesc())) {
            ((BaseActivity) context).openRouteUri(TokenUtils.getUserInfoFromLocal());
        }
        WebSocketManager.getInstance().refreshAccessToken(context, new WSRequestHeader().updateAccessToken().toJSONString());
        view.finishActivity();
    }

    /**
     * The error itself is not used; only the plain loading indicator is hidden.
     */
    void onLoginError(@NonNull LoginView view, @NonNull ErrorResponseEntity error) {
        view.hideLoading();
    }

    /**
     * Looks up the Getui client id on first use and caches it in PushReceiver.clientId, so later
     * calls skip the PushManager lookup. With no id, nothing is sent and an error is logged.
     * isLogin picks Push.mqLogin or Push.mqLogout.
     */
    public static void updateGetuiConnection(boolean isLogin, Context context) {
        if (TextUtils.isEmpty(PushReceiver.clientId)) {
            PushReceiver.clientId = PushManager.getInstance().getClientid(context);
        }
        if (TextUtils.isEmpty(PushReceiver.clientId)) {
            Logger.error(TAG, "updateGetuiConnectionInfo : faied to getGetui cid.");
            return;
        }

        BaseRequestEntity getRequestEntity = new BaseRequestEntity();
        final String apiName = isLogin ? "Push.mqLogin" : "Push.mqLogout";
        getRequestEntity.setHeader("", "UserCenter", apiName);
        Map<String, Object> map = new HashMap<>();
        map.put("sdk_vendor", "GTPush");
        map.put("source", PackageUtils.getMarket(context));
        // Model and brand are sent in lower case, e.g. "Pixel 7" becomes "pixel 7".
        map.put("model", Build.MODEL.toLowerCase());
        map.put("brand", Build.BRAND.toLowerCase());
        map.put("device_id", DeviceUtils.deviceId);
        map.put("sdk_reg_id", PushReceiver.clientId);
        getRequestEntity.setBody(map);
        final String body = JSON.toJSONString(map);
        // A success reply is ignored. A failure is only logged with the API name and body, so
        // login goes on either way.
        JMHttpRequest.request(context, "sharepower://page/login", getRequestEntity, BaseRsp.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
            }

            @Override
            public void onError(int code, @NonNull ErrorResponseEntity entity) {
                Logger.error("login", "api = " + apiName + "; code = " + code + "; msg = " + entity.errorMsg + "; body =" + body);
            }
        });
    }

    /**
     * Settles two kinds of waiters. If the login was triggered by a request and cached requests
     * exist, the flag is cleared first. On failure the cached request listener gets error -1 and
     * the cache is emptied; on success the locked caches are retried.
     */
    public static void notifyTokenRefresh(boolean isSuccess) {
        DataManager dataManager = DataManager.getInstance();
        if (dataManager.isLoginCauseByRequest() && !dataManager.isRequestCacheNull()) {
            dataManager.setLoginCauseByRequest(false);
            if (!isSuccess) {
                JMHttpRequest.INetworkListener listener = dataManager.getRequestListener();
                if (listener != null) {
                    listener.onError(-1, new ErrorResponseEntity(""));
                }
                dataManager.clearRequestCache();
            } else {
                dataManager.retryForLockRefreshTokenCaches();
            }
        }
        // Any refresh-token listener is called once and then cleared, so a second call does not
        // notify it again.
        JMHttpRequest.IRefreshTokenListener listener = dataManager.getRefreshTokenListener();
        if (listener != null) {
            if (isSuccess) {
                listener.onSuccess();
            } else {
                listener.onError(-1, new ErrorResponseEntity(""));
            }
            dataManager.setRefreshTokenListener(null);
        }
    }

    /**
     * Hides hideLoading3 if a view is still attached and drops the is_refreshToken setting when
     * present, before the base teardown.
     */
    @Override
    public void onDestroy() {
        if (getView() != null) {
            getView().hideLoading3();
        }
        if (SharedPreferencesHelper.getInstance().contains("settings", "is_refreshToken")) {
            SharedPreferencesHelper.getInstance().remove("settings", "is_refreshToken");
        }
        super.onDestroy();
    }

    @Override
    public void refreshAndRetry() {

    }
}
