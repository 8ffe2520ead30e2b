package com.selrelor.baselib.login.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrelor.baselib.login.activity.SL_AlipayHandlerActivity;
import com.selrelor.baselib.login.type.SsoLoginType;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.tools.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Third-party sign-in. The listener of the running login is kept in {@link #listener}, where the
 * handler activities (SL_AlipayHandlerActivity, the WeChat reply) pick it up and report to it.
 */
public class SsoLoginManager {

    /**
     * WeChat app id, the same placeholder that AlipayPayInfo passes to the WeChat SDK.
     */
    static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

    public static LoginListener listener;

    /**
     * @param type one of {@link SsoLoginType}: ALIPAY opens SL_AlipayHandlerActivity, WEIXIN asks
     *             the WeChat app for an auth code. Any other type is reported as an error.
     */
    public static void login(@NonNull Context context, String type, @NonNull LoginListener loginListener) {
        listener = loginListener;
        if (SsoLoginType.ALIPAY.equals(type)) {
            Intent intent = new Intent(context, SL_AlipayHandlerActivity.class);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } else if (SsoLoginType.WEIXIN.equals(type)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
            if (!api.isWXAppInstalled()) {
                ToastUtils.show("你尚未安装微信");
                loginListener.onError(-1, new ErrorResponseEntity("你尚未安装微信"));
                return;
            }
            api.registerApp(WX_APP_ID);
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(System.currentTimeMillis());
            // The reply comes back through WeChat's entry activity, which reports to listener.
            if (!api.sendReq(req)) {
                loginListener.onError(-1, new ErrorResponseEntity("微信登录失败"));
            }
        } else {
            loginListener.onError(-1, new ErrorResponseEntity("不支持的登录方式"));
        }
    }

    /**
     * Callers override what they need and call super; the bodies here do nothing.
     */
    public abstract static class LoginListener {

        /**
         * @param extra the login data as JSON, e.g. {"login_type":"alipay","code":"..."}, which
         *              the callers send to the server for a token
         */
        public void onSuccess(String accessToken, String openId, long expiresIn, @Nullable String extra) {
        }

        public void onError(int code, @NonNull ErrorResponseEntity error) {
        }

        public void onCancel() {
        }
    }
}
