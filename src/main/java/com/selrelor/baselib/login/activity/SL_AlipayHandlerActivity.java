/*
 * Runs an Alipay SSO login as a screen with no layout that closes itself when done. onCreate
 * starts doAlipayLogin, which asks the server for an authorization string. A non-empty string goes
 * to authV2, which runs the Alipay AuthTask on a background thread. Results reach
 * SsoLoginManager's static LoginListener, as a JSON login payload on success or as an error code
 * and message on failure, and each outcome handled here ends in finish().
 */
package com.selrelor.baselib.login.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.login.AuthInfo;
import com.selrelor.baselib.login.content.AuthResult;
import com.selrelor.baselib.login.manager.SsoLoginManager;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.TaskExecutor;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class SL_AlipayHandlerActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 仅在首次创建时发起登录，被系统重建时直接关闭
        if (savedInstanceState == null) {
            // The listener is read from the static SsoLoginManager field, so it must be set before
            // launch; if it is null, the flow still runs but no result is delivered.
            doAlipayLogin(this, SsoLoginManager.listener);
        } else {
            finish();
        }
    }

    public void doAlipayLogin(Context context, SsoLoginManager.LoginListener listener) {
        BaseRequestEntity loginRequestEntity = new BaseRequestEntity();
        // The UserCenter and ExtConnect.getAlipayAuthStr values select the server call; the first
        // and last arguments stay empty.
        loginRequestEntity.setHeader("", "UserCenter", "ExtConnect.getAlipayAuthStr", "");

        // AuthInfo.class is the body type asked for, which the cast to AuthInfo below relies on.
        JMHttpRequest.request(context, "sharepower://page/login", loginRequestEntity, AuthInfo.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity result) {
                // A missing response or body is reported as -1, the same code as an empty auth
                // string below, so the listener cannot tell the two apart.
                if (result == null || result.bodyEntity == null) {
                    if (listener != null) {
                        listener.onError(-1, new ErrorResponseEntity("授权信息获取失败!"));
                    }
                    finish();
                    return;
                }
                AuthInfo authInfo = (AuthInfo) result.bodyEntity;
                final String authInfoStr = authInfo.getAuth_str();

                if (!TextUtils.isEmpty(authInfoStr)) {
                    // context is this activity here, which authV2 needs because it casts context
                    // to Activity for AuthTask.
                    authV2(context, authInfoStr, listener);
                } else {
                    Logger.error("api = ExtConnect.getAlipayAuthStr; code = -1; msg = authStr为空");
                    if (listener != null) {
                        listener.onError(-1, new ErrorResponseEntity("授权信息获取失败!"));
                    }
                    finish();
                }
            }

            @Override
            public void onError(int code, final ErrorResponseEntity error) {
                Logger.error("api = ExtConnect.getAlipayAuthStr; code =" + code + " ;msg = " + error.errorMsg);
                if (listener != null) {
                    listener.onError(code, error);
                }
                finish();
            }

        });
    }


    /**
     * The listener argument is used only for success; failures go to the static
     * SsoLoginManager.listener, which is the same object on the onCreate path.
     */
    void authV2(@NonNull final Context context, @NonNull final String authInfo, @NonNull final SsoLoginManager.LoginListener listener) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {

                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask((Activity) context);
                // 调用授权接口，获取授权结果
                Map<String, String> result = authTask.authV2(authInfo, true);
                AuthResult authResult = new AuthResult(result, true);
                String resultStatus = authResult.resultStatus;
                // 判断resultStatus 为“9000”且result_code
                // 为“200”则代表授权成功
                if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    Map<String, String> authTmp = new HashMap<>();
                    authTmp.put("login_type", "alipay");
                    authTmp.put("code", authResult.authCode);
                    // Example payload: {"login_type":"alipay","code":"<authCode>"}; the listener
                    // gets only this string, with null, null and -1L for the other arguments.
                    final String loginDataStr = com.alibaba.fastjson.JSON.toJSONString(authTmp);

                    if (listener != null) {
                        listener.onSuccess(null, null, -1L, loginDataStr);
                    }
                    finish();
                } else {
                    if (SsoLoginManager.listener != null) {
                        // 错误信息
                        StringBuilder eMessage = new StringBuilder();
                        // Trace for resultStatus 6001: a toast, onError(6001, ...), then the log
                        // line "api =授权; type = alipay; code =6001;message =用户取消授权".
                        eMessage.append("api =授权; type = alipay; code =");
                        eMessage.append(resultStatus);
                        if ("6001".equals(resultStatus)) {
                            ToastUtils.show("用户取消权限");
                            SsoLoginManager.listener.onError(6001, new ErrorResponseEntity("用户取消授权!"));
                            eMessage.append(";message =用户取消授权");
                        } else if ("6002".equals(resultStatus)) {
                            ToastUtils.show("网络异常");
                            SsoLoginManager.listener.onError(6002, new ErrorResponseEntity("网络异常"));
                            eMessage.append(";message =网络异常");
                        } else if ("1005".equals(authResult.resultCode) || "202".equals(authResult.resultCode)) {
                            ToastUtils.show("支付宝异常");
                            SsoLoginManager.listener.onError(StringUtils.getInt(authResult.resultCode, -1), new ErrorResponseEntity("支付宝异常"));
                            eMessage.append(";message =支付宝异常");
                        } else {
                            // Reached by any other outcome, including status 9000 with a
                            // resultCode other than 200, 1005 or 202.
                            ToastUtils.show("登录授权失败");
                            SsoLoginManager.listener.onError(StringUtils.getInt(authResult.resultCode, -1), new ErrorResponseEntity("登录授权失败!"));
                            eMessage.append(";message =登录授权失败");
                        }
                        Logger.error(eMessage.toString());
                    }
                    finish();
                }

            }
        };
        // 在后台线程执行授权
        TaskExecutor.getInstance().execute(authRunnable);
    }

}
