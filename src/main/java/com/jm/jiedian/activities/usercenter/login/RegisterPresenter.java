/*
 * Registers a mobile number for a social login. It requests an SMS code tagged with the login type
 * and uuid, then binds the mobile to that account through UserInfo.bindByRegister. The returned
 * tokens are saved to the "user" preferences and to DataManager. The shared LoginPresenter helpers
 * then cache them, settle waiting requests and register the push id. User info is fetched next,
 * and whether that fetch succeeds or fails, the WebSocket token is refreshed and the screen
 * closes.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.WSRequestHeader;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.token.TokenBean;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter<RegisterView> {

    /**
     * Needs a view and a context, and uses the same 11-digit pattern as login. The uuid travels
     * under "code" with from set to "register".
     */
    public void sendRegisterSmsCode(@NonNull String mobile, String login_type, String uuid) {
        final RegisterView view = getView();
        if (view == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        Pattern pattern = Pattern.compile("1[0-9]{10}");
        if (pattern.matcher(mobile).matches()) {
            BaseRequestEntity entity = new BaseRequestEntity();
            entity.setHeader(null, "UserCenter", "Mobile.smsVerifyCode", "");
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("from", "register");
            map.put("login_type", login_type);
            map.put("code", uuid);
            entity.setBody(map);
            // On success the code input is turned off. On error nothing changes at all.
            JMHttpRequest.request(context, "sharepower://page/mobile_register", entity, null, true, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(BaseResponseEntity entity) {
                    view.onSmsCodeSent();
                    view.setCodeInputEnabled(false);
                }

                @Override
                public void onError(int code, @NonNull ErrorResponseEntity entity) {
                }
            });
        } else {
            ToastUtils.show(App.sContenxt.getString(R.string.please_input_the_correct_cell_phone_number));
        }
    }

    /**
     * When type or uuid is blank, nothing is sent and no message is shown. Mobile and verify code
     * are not checked here.
     */
    public void bindMobileByRegister(String mobile, String code, String type, String uuid) {
        final RegisterView view = getView();
        if (view == null) {
            return;
        }
        final Context context = getContext();
        if (context == null) {
            return;
        }
        if (!StringUtils.isBlank(type) && !StringUtils.isBlank(uuid)) {
            BaseRequestEntity entity = new BaseRequestEntity();
            entity.setHeader(null, "UserCenter", "UserInfo.bindByRegister");
            Map<String, Object> map = new HashMap<>();
            map.put("mobile", mobile);
            map.put("verify_code", code);
            map.put("login_type", type);
            map.put("code", uuid);
            entity.setBody(map);
            // Loading is shown before the request; the error path hides it again.
            view.showLoading();
            JMHttpRequest.request(context, "sharepower://page/mobile_register", entity, TokenBean.class, new JMHttpRequest.INetworkListener() {
                @Override
                public void onSuccess(@NonNull BaseResponseEntity entity) {
                    // The cast holds because TokenBean.class was passed as the response type.
                    TokenBean bodyEntity = (TokenBean) entity.bodyEntity;
                    String access_token = bodyEntity.access_token;
                    String refresh_token = bodyEntity.refresh_token;
                    String uid = bodyEntity.uid;
                    // Tokens are saved to preferences and to DataManager before onTokenChanged, so
                    // both stores agree by the time onRegisterSuccess reads DataManager.
                    SharedPreferencesHelper.getInstance().put("user", "access_token", access_token)
                            .put("user", "refresh_token", refresh_token)
                            .put("user", "uid", uid)
                            .put("user", "pretty_uid", bodyEntity.pretty_uid);
                    DataManager.getInstance().accessToken = access_token;
                    DataManager.getInstance().refreshToken = refresh_token;
                    DataManager.getInstance().uid = uid;
                    TokenUtils.onTokenChanged(context, false);
                    JSONObject labelObject = new JSONObject();
                    try {
                        // The label key depends on type: "login" gives loginChannel, and any other
                        // value, null included, gives signUpChannel; the value is the channel. A
                        // JSONException is only printed, and the event is still tracked with
                        // whatever the label object holds.
                        labelObject.put("login".equals(((TokenBean) bodyEntity).type) ? "loginChannel" : "signUpChannel", ((TokenBean) bodyEntity).channel);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StatisticsTracker.trackEvent(((TokenBean) bodyEntity).type, labelObject);
                    onRegisterSuccess(view, context);
                }

                @Override
                public void onError(int code, @NonNull ErrorResponseEntity error) {
                    view.hideLoading();
                }
            });
        }
    }

    /**
     * Unlike login, the route is resumed with no fault-description check, and before token waiters
     * are settled. A context that is not a BaseActivity skips all three of these steps.
     */
    void onRegisterSuccess(@NonNull RegisterView view, Context context) {
        if (context instanceof BaseActivity) {
            view.hideLoading4();
            ((BaseActivity) context).resumeRoute();
            LoginPresenter.notifyTokenRefresh(true);
        }
        LoginPresenter.cacheTokenInDataManager();
        LoginPresenter.updateGetuiConnection(true, context);
        // Both outcomes refresh the WebSocket token, hide loading and close the view; only success
        // broadcasts the home refresh.
        TokenUtils.getUserInfo(context, "sharepower://page/login", new TokenUtils.UserInfoCallback() {
            @Override
            public void onSuccess() {
                WebSocketManager.getInstance().refreshAccessToken(context, new WSRequestHeader().updateAccessToken().toJSONString());
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
                view.hideLoading();
                view.finishActivity();
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
                WebSocketManager.getInstance().refreshAccessToken(context, new WSRequestHeader().updateAccessToken().toJSONString());
                view.hideLoading();
                view.finishActivity();
            }
        });
    }

    /**
     * Lets the register view tell requests waiting on a token that the refresh failed.
     */
    public void notifyRefreshFailed() {
        LoginPresenter.notifyTokenRefresh(false);
    }

    /**
     * Same cleanup as login, but hides hideLoading4.
     */
    @Override
    public void onDestroy() {
        if (getView() != null) {
            getView().hideLoading4();
        }
        if (SharedPreferencesHelper.getInstance().contains("settings", "is_refreshToken")) {
            SharedPreferencesHelper.getInstance().remove("settings", "is_refreshToken");
        }
        super.onDestroy();
    }
}
