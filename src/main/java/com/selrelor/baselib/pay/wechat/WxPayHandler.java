/*
 * Starts a WeChat payment and delivers its result to a PayCallback. pay tags the WxPayRequest with
 * the extData marker that WxPayActivity checks, stores the callback, registers resultReceiver for
 * ACTION_PAY_RETURN and sends a PayReq. The result comes back later as a local broadcast from
 * WxPayActivity, which resultReceiver maps onto onSuccess, onCancel or onFailure. The callback
 * field is shared by pay and the receiver, so a second pay call made before a result arrives
 * replaces the stored callback. Failures found before the request goes out are reported at once:
 * code 21 when WeChat is missing or too old, and code 23 when sendReq fails.
 */
package com.selrelor.baselib.pay.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.selrelor.baselib.Constant;
import com.selrelor.baselib.R;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.pay.PayCallback;
import com.selrelor.baselib.pay.PayHandler;
import com.selrelor.baselib.pay.PayInfo2;
import com.selrelor.baselib.pay.PayResult;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHandler extends PayHandler {
    /**
     * WxPayActivity broadcasts this same action; the application id prefix ties the name to this
     * app.
     */
    public static final String ACTION_PAY_RETURN = Constant.ENVIRONMENT.APPLICATION_ID + ".ACTION_WX_PAY_RETURN";
    PayCallback callback;

    @Override
    public void pay(Context context, PayInfo2 payInfo, PayCallback callback) {
        WxPayRequest request2 = (WxPayRequest) payInfo;
        // The marker must match the prefix checked in WxPayActivity.onResp, or the result is
        // dropped there and no callback fires.
        request2.extData = "wx_pay_start_string";
        IWXAPI api = WXAPIFactory.createWXAPI(context, request2.appId);
        // When WeChat is not installed or its supported API level is below PAY_SUPPORTED_SDK_INT,
        // control goes to the else branch and reports code 21.
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT) {
            if (api.getWXAppSupportAPI() < Build.PAY_SUPPORTED_SDK_INT) {
                if (callback != null) {
                    callback.onFailure("wxpay", new PayResult(22, new ErrorResponseEntity("当前微信版本不支持支付功能"), "当前微信版本不支持支付功能"));
                }
            } else {
                this.callback = callback;
                // The receiver is registered before sendReq, so it is already listening when the
                // result broadcast arrives.
                LocalBroadcastManager.getInstance(context).registerReceiver(resultReceiver, new IntentFilter(ACTION_PAY_RETURN));
                PayReq request = new PayReq();
                request2.fillRequest(request);
                // sendReq returning false means WeChat could not be started, which is reported as
                // code 23.
                if (!api.sendReq(request)) {
                    if (callback != null) {
                        callback.onFailure("wxpay", new PayResult(23, new ErrorResponseEntity("微信不能启动,是否踢下线呢?"), "微信不能启动，是否提下线"));
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onFailure("wxpay", new PayResult(21, new ErrorResponseEntity("你尚未安装微信"), "你尚未安装微信"));
            }
        }
    }

    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself as soon as a broadcast arrives, so each registration
            // handles one result.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            if (ACTION_PAY_RETURN.equals(intent.getAction())) {
                // A missing extra gives -3, which reaches the default branch and onFailure.
                int code = intent.getIntExtra("EXTRA_RESULT_CODE", -3);
                String desc = intent.getStringExtra("EXTRA_RESULT_DESC");
                ErrorResponseEntity error = new ErrorResponseEntity(desc);
                if (callback != null) {
                    // For example, errCode -2 becomes code 6001 and onCancel, the same cancel code
                    // Alipay uses; 0 calls onSuccess; -1 calls onFailure with code -1.
                    switch (code) {
                        case -2:
                            Logger.error("api = 支付;type = weixin;code =" + code + "; msg =" + error);
                            if (TextUtils.isEmpty(desc)) {
                                error.errorMsg = "用户取消支付";
                            }
                            PayResult payResult = new PayResult(6001, error);
                            // The cancel message is read from the pay_canceled string resource.
                            payResult.data = context.getString(R.string.pay_canceled);
                            callback.onCancel("wxpay", payResult);
                            break;
                        case 0:
                            callback.onSuccess("wxpay", new PayResult(code, error));
                            break;
                        default:
                            Logger.error("api = 支付;type = weixin;code =" + code + "; msg =" + error);
                            if (TextUtils.isEmpty(desc)) {
                                error.errorMsg = "微信支付失败";
                            }
                            PayResult errorResult = new PayResult(code, error);
                            // The caller gets the WeChat description if there is one, otherwise a
                            // default failure message.
                            errorResult.data = TextUtils.isEmpty(desc) ? "微信支付失败" : desc;
                            callback.onFailure("wxpay", errorResult);
                            break;
                    }
                }
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };


}
