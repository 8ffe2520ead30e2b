/*
 * Runs an Alipay payment off the main thread and reports the outcome to a PayCallback on the UI
 * thread. pay casts the PayInfo2 to AlipayRequest and passes its orderInfo to the SDK's
 * PayTask.payV2 on a TaskExecutor thread. parseResult turns the returned map into a PayResult, and
 * a Runnable posted to the activity's UI thread picks one of four callback methods by the result
 * code. parseResult maps the SDK's resultStatus to that code: 9000 becomes 0, 8000 and 6001 keep
 * their numbers, and any other status is parsed as an int.
 */
package com.selrelor.baselib.pay.alipay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.pay.PayCallback;
import com.selrelor.baselib.pay.PayHandler;
import com.selrelor.baselib.pay.PayInfo2;
import com.selrelor.baselib.pay.PayResult;
import com.selrelor.baselib.tools.TaskExecutor;

import java.util.Map;

public class AlipayPaymentHandler extends PayHandler {

    @Override
    public void pay(final Context context, PayInfo2 payInfo, final PayCallback callback) {
        // payV2 blocks until the user leaves the payment screen, so it runs on a worker thread.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                AlipayRequest request = (AlipayRequest) payInfo;
                // The context must be an Activity, because PayTask and runOnUiThread both need
                // one; any other Context throws ClassCastException at this cast.
                final PayTask alipay = new PayTask((Activity) context);
                final Map<String, String> result = alipay.payV2(request.orderInfo, true);
                final PayResult finalResult = parseResult(result);
                if (callback != null) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Codes come from parseResult: resultStatus "9000" gives 0 and
                            // onSuccess, "8000" gives onError, "6001" gives onCancel, and for
                            // example "4000" gives code 4000 and onFailure.
                            switch (finalResult.code) {
                                case 8000:
                                    callback.onError("alipay", finalResult);
                                    break;
                                case 0:
                                    callback.onSuccess("alipay", finalResult);
                                    break;
                                case 6001:
                                    callback.onCancel("alipay", finalResult);
                                    break;
                                default:
                                    callback.onFailure("alipay", finalResult);
                                    break;
                            }
                        }
                    });
                }
            }
        });
    }

    PayResult parseResult(Map<String, String> result) {
        PayResult payResult = new PayResult();
        if (result != null) {
            AlipayResult alipayResult = new AlipayResult(result);
            // The whole AlipayResult is serialized to JSON as the error entity for every non-null
            // map, including successful ones.
            payResult.error = new ErrorResponseEntity(JSON.toJSONString(alipayResult));
            payResult.data = alipayResult.result;
            if (TextUtils.equals(alipayResult.resultStatus, "9000")) {
                payResult.code = 0;
            } else {
                // Every status other than 9000 is logged with the raw SDK map.
                Logger.error("api =支付;type = alipay;msg =" + result);
                if (TextUtils.equals(alipayResult.resultStatus, "8000")) {
                    payResult.code = 8000;
                    if (TextUtils.isEmpty(alipayResult.result)) {
                        // A default message is filled in only when the SDK returned no result
                        // text.
                        payResult.data = "支付处理中";
                    }
                } else if (TextUtils.equals(alipayResult.resultStatus, "6001")) {
                    payResult.data = "已取消支付";
                    payResult.code = 6001;
                } else {
                    if (TextUtils.isEmpty(alipayResult.result)) {
                        payResult.data = "已取消支付";
                    }
                    // Any unrecognized status, for example "4000", keeps its own number as the
                    // code and is marked with subCode -10000.
                    payResult.code = Integer.parseInt(alipayResult.resultStatus);
                    payResult.subCode = -10000;
                }
            }
        }
        return payResult;
    }

}
