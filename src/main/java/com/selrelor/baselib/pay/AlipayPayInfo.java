/*
 * Runs in-app payment through Alipay and WeChat Pay. requestPaymentInfo asks the server for
 * payment parameters. startPay then sends them by payment type to a channel handler, a deep link
 * or a preauth report. A delayed poll asks the server whether the order was paid. The static
 * fields hold the one payment being tracked (order id, source used as the error-page router, weak
 * context, listener and retry count), so each startPay call replaces the previous flow and cancels
 * its pending poll. pollHandler and pollPaymentResult hand control back and forth through message
 * 0 until the status is not "fail" or three queries have run; callers hear results through
 * PayListener, and channel handlers report to startPay through PayCallback.
 */
package com.selrelor.baselib.pay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.dialog.PayDialog;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.CheckPayResult;
import com.selrelor.baselib.entity.Pay;
import com.selrelor.baselib.entity.PaymentReq;
import com.selrelor.baselib.entity.SensorProperties;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.login.activity.SL_WeiXinHandlerActivity;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.pay.alipay.AlipayPaymentHandler;
import com.selrelor.baselib.pay.alipay.AlipayRequest;
import com.selrelor.baselib.pay.wechat.PreauthListener;
import com.selrelor.baselib.pay.wechat.WxPayHandler;
import com.selrelor.baselib.pay.wechat.WxPayRequest;
import com.selrelor.baselib.tools.SingleContainer;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.sensorsdata.analytics.android.sdk.util.NetworkUtils;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付处理：支付宝、微信
 */
public class AlipayPayInfo {

    /**
     * Order polled by pollHandler and queried by openAlipayFallback; each startPay call overwrites
     * it.
     */
    public static String orderId = "";
    /**
     * Source from the last startPay call. Every poll passes it on as the error-page router, so a
     * blank value makes each poll return without sending a request.
     */
    public static String source = "";
    /**
     * Optional scene sent with order-paid queries and left out of the body when null; nothing in
     * this class assigns it.
     */
    public static String scene;
    /**
     * Weak, so a finished activity can be collected while a poll is waiting; get() may then return
     * null.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Listener of the current startPay call, handed to each poll and told when polling ends.
     */
    private static PayListener listener;
    /**
     * Poll messages handled since the last startPay call; this count caps polling at three
     * queries.
     */
    private static int retryCount = 0;

    /**
     * Message 0 runs one status query with the stored state. The count is raised after the request
     * is sent, so the response callback already sees the new value.
     */
    private static Handler pollHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Trace: queries run with counts 0, 1 and 2, and only the third (count 2) shows
                // loading.
                boolean showLoading = retryCount == 2;
                pollPaymentResult(contextRef.get(), source, orderId, showLoading, listener);
                retryCount += 1;
            }
        }
    };

    /**
     * 构建sensor properties
     */
    public static SensorProperties buildSensorProperties(Context ctx) {
        // Null Build fields are reported as "UNKNOWN". The map becomes SensorProperties.properties
        // and is sent as sensor_properties with each payment-info request.
        Map<String, Object> map = new HashMap<>();
        map.put("$os", "Android");
        map.put("$os_version", Build.VERSION.RELEASE == null ? "UNKNOWN" : Build.VERSION.RELEASE);
        map.put("$model", Build.MODEL == null ? "UNKNOWN" : Build.MODEL);
        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();
        map.put("$screen_height", displayMetrics.heightPixels);
        map.put("$screen_width", displayMetrics.widthPixels);
        String networkType = NetworkUtils.networkType(ctx);
        // $wifi is true only when the network type string equals "WIFI" exactly.
        map.put("$wifi", networkType.equals("WIFI"));
        map.put("$network_type", networkType);
        SensorProperties sensorProperties = new SensorProperties();
        sensorProperties.properties = map;
        return sensorProperties;
    }

    /**
     * 开始支付流程：根据PaymentInfo的type分发到不同处理
     *
     * @param source          支付入口来源
     * @param info            支付信息
     * @param paymentChannel  支付方式：alipay wxpay
     * @param listener        支付回调
     */
    public static void startPay(Context ctx, String source, PaymentInfo info, String paymentChannel, PayListener listener) {
        // The poll and the fallback query read these statics later, not the arguments, so they are
        // stored before any dispatch.
        AlipayPayInfo.orderId = info.order_id;
        AlipayPayInfo.source = source;
        contextRef = new WeakReference<>(ctx);
        AlipayPayInfo.listener = listener;
        // Resetting the count and dropping any queued message 0 keeps a poll for the previous
        // order from running against the new state.
        retryCount = 0;
        pollHandler.removeMessages(0);
        String type = info.type;
        switch (type) {
            // Nothing is launched on the device for this type; only the status poll runs.
            case "withhold_pay":
                // 免密支付一律延迟查询支付结果
                pollHandler.sendEmptyMessageDelayed(0, 1000);
                break;
            case "withhold_sign_pay":
            case "pay":
                // Signing a withhold agreement through WeChat opens the server's app_redirect_url
                // inside WeChat instead of using a handler. No poll is scheduled on this path, so
                // the listener hears back only when the launch fails.
                if ("withhold_sign_pay".equals(type) && "wxpay".equals(paymentChannel)) {
                    payByChannel(ctx, info.app_redirect_url, paymentChannel, listener);
                } else {
                    // An unknown channel yields null here, which dispatchToChannel reports as code
                    // 25.
                    PayInfo2 payInfo = createPayInfo(paymentChannel, source, info);
                    // Success starts polling. Failure, cancel and error each show a String payload
                    // as a toast when one is present, then pass the code and error to the
                    // listener.
                    dispatchToChannel(ctx, paymentChannel, payInfo, new PayCallback() {
                        @Override
                        public void onSuccess(String channel, PayResult result) {
                            // 支付成功 延迟查询支付结果
                            pollHandler.sendEmptyMessageDelayed(0, 1000);
                        }

                        @Override
                        public void onFailure(String channel, PayResult result) {
                            if (result != null && result.data != null && result.data instanceof String) {
                                ToastUtils.show((String) result.data);
                            }
                            listener.onFailure(result.code, result.error);
                        }

                        @Override
                        public void onCancel(String channel, PayResult result) {
                            if (result != null && result.data != null && result.data instanceof String) {
                                ToastUtils.showWithMargin((String) result.data, 0.025f);
                            }
                            listener.onFailure(result.code, result.error);
                        }

                        @Override
                        public void onError(String channel, PayResult result) {
                            if (result != null && result.data != null && result.data instanceof String) {
                                ToastUtils.show((String) result.data);
                            }
                            listener.onFailure(result.code, result.error);
                        }
                    });
                }
                break;
            case "pre_auth":
                // A preauth result is reported to the server, not polled. The request's payData
                // goes in the router slot of sendPreauthCallback, so a blank payData skips the
                // report.
                PayInfo2 payInfo = createPayInfo(paymentChannel, source, info);
                dispatchToChannel(ctx, paymentChannel, payInfo, new PayCallback() {
                    @Override
                    public void onSuccess(String channel, PayResult result) {
                        // All four outcomes make the same report: the handler's error message, or
                        // an empty string when there is none, plus the server's raw_req.
                        sendPreauthCallback(ctx, payInfo.payData, result != null && result.error != null ? result.error.errorMsg : "", info.raw_req, listener);
                    }

                    @Override
                    public void onFailure(String channel, PayResult result) {
                        sendPreauthCallback(ctx, payInfo.payData, result != null && result.error != null ? result.error.errorMsg : "", info.raw_req, listener);
                    }

                    @Override
                    public void onCancel(String channel, PayResult result) {
                        sendPreauthCallback(ctx, payInfo.payData, result != null && result.error != null ? result.error.errorMsg : "", info.raw_req, listener);
                    }

                    @Override
                    public void onError(String channel, PayResult result) {
                        sendPreauthCallback(ctx, payInfo.payData, result != null && result.error != null ? result.error.errorMsg : "", info.raw_req, listener);
                    }
                });
                break;
            // Unknown types do nothing more, although the stored state has already been replaced
            // and queued polls dropped.
            default:
                break;
        }

    }


    private static void openAlipayScheme(Context ctx, String scheme, PayListener listener) {
        if (isAlipayInstalled(ctx)) {
            ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme)));
        } else {
            if (listener != null) {
                listener.onFailure(-1, new ErrorResponseEntity("你尚未安装支付宝"));
            }
            ToastUtils.show("你尚未安装支付宝");
        }
    }

    /**
     * 支付宝是否已安装
     */
    public static boolean isAlipayInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse("alipays://");
        intent.setData(uri);
        List<ResolveInfo> list = packageManager
                .queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

    /**
     * Needs WeChat installed and a supported API level at or above the same threshold that
     * openWechatUrl and launchWxPreauth check.
     */
    public static boolean isWechatSupported(Context ctx) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID");
        return iwxapi.isWXAppInstalled() && iwxapi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * On success WeChat opens url in its built-in browser; the listener is not told of that
     * success, only of a missing or too old WeChat.
     */
    private static void openWechatUrl(Context ctx, String url, PayListener listener) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID");
        if (!iwxapi.isWXAppInstalled() || iwxapi.getWXAppSupportAPI() < 570425345) {
            if (listener != null) {
                listener.onFailure(-1, new ErrorResponseEntity("你尚未安装微信"));
            }
            ToastUtils.show("你尚未安装微信");
        } else {
            OpenWebview.Req req = new OpenWebview.Req();
            req.url = url;
            iwxapi.sendReq(req);
        }
    }


    /**
     * 根据类型调起支付
     *
     * @param ctx          Context
     * @param url          String [appUrl]
     * @param paymentType  String [alipay,wxpay]
     * @param listener     PayListener
     */
    public static void payByChannel(Context ctx, String url, String paymentType, PayListener listener) {
        // A null context, blank url or blank type fails with status -1 before any launch.
        if (ctx == null || StringUtils.isBlank(url) || StringUtils.isBlank(paymentType)) {
            if (listener != null) {
                listener.onFailure(-1, new ErrorResponseEntity("支付失败"));
            }
            ToastUtils.show("支付失败");
            return;
        }
        // Any other payment type is ignored, with no callback.
        switch (paymentType) {
            case "alipay":
                openAlipayScheme(ctx, url, listener);
                break;
            case "wxpay":
                openWechatUrl(ctx, url, listener);
                break;
            default:
                break;
        }
    }

    /**
     * 按 channel 分发到具体实现
     */
    public static void dispatchToChannel(Context ctx, String channel, PayInfo2 payInfo, PayCallback cb) {
        // Each channel needs its matching request subclass. For example, channel "wxpay" with an
        // AlipayRequest leaves handler null and fails with code 24, and a null request fails with
        // code 25, both with subCode -10001. The toast and onFailure happen only when cb is
        // non-null.
        if (payInfo != null) {
            PayHandler handler = null;
            switch (channel) {
                case "alipay":
                    if (payInfo instanceof AlipayRequest) {
                        handler = new AlipayPaymentHandler();
                    }
                    break;
                case "wxpay":
                    if (payInfo instanceof WxPayRequest) {
                        handler = new WxPayHandler();
                    }
                    break;
            }
            if (handler != null) {
                // A new handler serves each payment, and the result comes back later through cb.
                handler.pay(ctx, payInfo, cb);
            } else {
                if (cb != null) {
                    String msg = "暂不支持此支付方式";
                    ToastUtils.show(msg);
                    cb.onFailure(channel, new PayResult(24, new ErrorResponseEntity(msg), -10001));
                }
            }
        } else {
            if (cb != null) {
                String msg = "支付失败";
                ToastUtils.show(msg);
                cb.onFailure(channel, new PayResult(25, new ErrorResponseEntity(msg), -10001));
            }
        }
    }


    // ===== 公共包装 =====

    /**
     * 微信支付
     */
    public static void startWxPay(Context context, final Pay mPay, final PayDialog.OnPaySuccessListener mOnPaySuccessListener) {
        // Builds a WeChat Pay request from the Pay entity; withhold fields and extra stay unset.
        PaymentReq paymentReq = new PaymentReq();
        paymentReq.channel = "wxpay";
        paymentReq.price = mPay.getPrice();
        paymentReq.type = mPay.getType();
        paymentReq.order_no = mPay.getOrder_no();

        // The pay-dialog route is both the error page and startPay's source. onSuccess4 arrives
        // with the final status response of the poll, and paySuccess fires on it.
        requestPaymentInfo(context, paymentReq, "sharepower://page/pay_dialog", new PayListener() {
            @Override
            public void onSuccess4(BaseResponseEntity httpResultData) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoading();
                }
                if (mOnPaySuccessListener != null)
                    mOnPaySuccessListener.paySuccess();
            }

            @Override
            public void onFailure(int status, ErrorResponseEntity errorResponseEntity) {
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).hideLoading();
                }
            }
        });
    }

    public static void requestPaymentInfo(final Context ctx, final PaymentReq paymentReq, final String errorPageRouter, final PayListener listener) {
        // A null request or blank type returns without calling the listener.
        if (paymentReq == null || StringUtils.isBlank(paymentReq.type)) return;
        // originBody holds only the fixed fields, and it is what the error log prints.
        final Map<String, Object> originBody = new HashMap<>();
        originBody.put("channel", paymentReq.channel);
        originBody.put("type", paymentReq.type);
        originBody.put("price", paymentReq.price);
        originBody.put("withhold", paymentReq.withhold);
        originBody.put("withhold_status", paymentReq.withhold_status);
        originBody.put("goods_id", paymentReq.goods_id);
        originBody.put("order_no", paymentReq.order_no);
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("map", "sharedCharging", "YPay.getPaymentInfo");
        Map<String, Object> body = new HashMap<>();
        body.putAll(originBody);
        // Extra entries are copied after the fixed fields, so a key of the same name replaces
        // them. sensor_properties and withhold_ver are put last, so extra cannot replace them.
        if (paymentReq.extra != null) {
            body.putAll(paymentReq.extra);
        }
        body.put("sensor_properties", buildSensorProperties(ctx));
        body.put("withhold_ver", "2.0");
        entity.setBody(body);
        JMHttpRequest.INetworkListener networkListener = new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // A response without a body fails with status -1.
                if (response.bodyEntity == null) {
                    if (listener != null) {
                        listener.onFailure(-1, new ErrorResponseEntity("esponse.bodyEntity == null"));
                    }
                    return;
                }
                PaymentInfo paymentInfo = ((PaymentInfo) response.bodyEntity);
                // The error-page router becomes startPay's source, so later polls and preauth
                // reports use it. The wrapper passes results to the caller's listener and hides
                // loading when ctx is a BaseActivity.
                startPay(ctx, errorPageRouter, paymentInfo, paymentReq.channel, new AlipayPayInfo.PayListener() {
                            @Override
                            public void onSuccess4(BaseResponseEntity httpResultData) {
                                if (listener != null)
                                    listener.onSuccess4(httpResultData);
                                if (ctx instanceof BaseActivity) {
                                    ((BaseActivity) ctx).hideLoading();
                                }
                            }

                            @Override
                            public void onFailure(int status, ErrorResponseEntity errorResponseEntity) {
                                if (listener != null) {
                                    listener.onFailure(status, errorResponseEntity);
                                }
                                if (ctx instanceof BaseActivity)
                                    ((BaseActivity) ctx).hideLoading();
                            }
                        }
                );
            }

            @Override
            public void onError(int iErrorCode, ErrorResponseEntity errorResponseEntity) {
                if (listener != null)
                    listener.onFailure(iErrorCode, errorResponseEntity);
                // The log prints originBody, so extra entries and sensor properties do not appear
                // in it.
                Logger.error("recharge", "api =YPay.getPaymentInfo;" +
                        " code =" + iErrorCode + " ,msg =" + errorResponseEntity.errorMsg + " ,body =" +
                        JSON.toJSONString(originBody));
                if (ctx instanceof BaseActivity) {
                    ((BaseActivity) ctx).hideLoading();
                }
            }
        };
        // PaymentInfo.class is given as the response type, and onSuccess casts bodyEntity to it.
        JMHttpRequest.request(ctx, errorPageRouter, entity, PaymentInfo.class, true, networkListener);
    }

    /**
     * A single order-paid query with no retry; a blank router returns silently. context must be a
     * BaseActivity, because both callbacks cast it without a check.
     */
    public static void queryOrderPaid(final Context context, final String errorPageRouter, final String orderId, final PayListener listener) {
        if (StringUtils.isBlank(errorPageRouter)) return;
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("map", "sharedCharging", "YOrder.getOrderPaymentSuccessByOrderNum");
        Map<String, Object> body = new HashMap<>();
        body.put("order_id", orderId);
        // scene is added only when it has been set.
        String sceneVal = AlipayPayInfo.scene;
        if (sceneVal != null) {
            body.put("scene", sceneVal);
        }
        entity.setBody(body);
        JMHttpRequest.request(context, errorPageRouter, entity, 0, CheckPayResult.class, true,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity response) {
                        // The raw response goes to the listener, which reads the CheckPayResult
                        // from bodyEntity.
                        if (listener != null)
                            listener.onSuccess4(response);
                        ((BaseActivity) context).hideLoading();
                    }

                    @Override
                    public void onError(int iErrorCode, ErrorResponseEntity errorResponseEntity) {
                        Logger.error("api =YOrder.getOrderPaymentSuccessByOrderNum;code =" + iErrorCode + ";msg =" + errorResponseEntity
                                + "; body =" + orderId);
                        if (listener != null) {
                            listener.onFailure(iErrorCode, errorResponseEntity);
                        }
                        ((BaseActivity) context).hideLoading();
                    }
                }
        );
    }

    /**
     * Sends the same query as queryOrderPaid, but drives the retry loop and lets the caller choose
     * whether the request shows loading.
     */
    public static void pollPaymentResult(final Context ctx, final String errorPageRouter, final String orderId, boolean shouldShowLoading, final PayListener listener) {
        if (StringUtils.isBlank(errorPageRouter)) return;
        BaseRequestEntity entity = new BaseRequestEntity();
        // API request to query pay result.
        entity.setHeader("map", "sharedCharging", "YOrder.getOrderPaymentSuccessByOrderNum");
        Map<String, Object> body = new HashMap<>();
        body.put("order_id", orderId);
        String sceneVal = AlipayPayInfo.scene;
        if (sceneVal != null) {
            body.put("scene", sceneVal);
        }
        entity.setBody(body);
        JMHttpRequest.request(ctx, errorPageRouter, entity, 0, CheckPayResult.class, true, shouldShowLoading, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                ((BaseActivity) ctx).hideLoading();
                // A body of any other type ends the loop without telling the listener.
                if (response.bodyEntity instanceof CheckPayResult) {
                    // 支付未成功时每1s重试，最多3次
                    if ("fail".equals(((CheckPayResult) response.bodyEntity).status) && retryCount < 3) {
                        // retryCount was raised when this query was sent, so after the query sent
                        // at count 2 this check sees 3 and stops.
                        pollHandler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        // 成功或达到重试次数，停止轮询
                        pollHandler.removeMessages(0);
                        // A status other than "fail", or "fail" on the third query, is delivered
                        // as onSuccess4, so the listener has to check the status itself.
                        if (listener != null) {
                            listener.onSuccess4(response);
                        }
                    }
                }
            }

            @Override
            public void onError(int iErrorCode, ErrorResponseEntity errorResponseEntity) {
                // A network error ends polling at once, with no retry.
                Logger.error("api =YOrder.getOrderPaymentSuccessByOrderNum;code =" + iErrorCode + ";msg =" + errorResponseEntity
                        + "; body =" + orderId);
                if (listener != null) {
                    listener.onFailure(iErrorCode, errorResponseEntity);
                }
                ((BaseActivity) ctx).hideLoading();
            }
        });
    }


    public static void sendPreauthCallback(Context context, String errorPageRouter, String callback, String raw_req, final PayListener listener) {
        // A blank router returns silently. Unlike the order queries, this path does not hide
        // loading.
        if (StringUtils.isBlank(errorPageRouter)) return;
        BaseRequestEntity entity = new BaseRequestEntity();
        // 上报支付宝预授权结果
        entity.setHeader("", "sharedCharging", "AlipayPreauth.callback");
        Map<String, Object> body = new HashMap<>();
        // callback carries the handler's error message, or an empty string, from startPay's
        // pre_auth path.
        body.put("alipay_response", callback);
        body.put("raw_req", raw_req);
        entity.setBody(body);
        // BorrowBattery.class is the response type, and success passes the raw response on.
        JMHttpRequest.request(context, errorPageRouter, entity, BorrowBattery.class, true,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity response) {
                        if (listener != null) {
                            listener.onSuccess4(response);
                        }
                    }

                    @Override
                    public void onError(int iErrorCode, ErrorResponseEntity errorResponseEntity) {
                        Logger.error("api =AlipayPreauth.callback;code =" + iErrorCode + ";msg =" + errorResponseEntity
                                + "; body =" + callback);
                        if (listener != null) {
                            listener.onFailure(iErrorCode, errorResponseEntity);
                        }
                    }
                }
        );
    }

    /**
     * 查询当前订单的支付结果
     */
    public static void openAlipayFallback(Context ctx, String url, PayListener listener) {
        // Uses the order id stored by the last startPay call, with url as the error-page router.
        queryOrderPaid(ctx, url, orderId, listener);
    }

    /**
     * 对外统一创建入口：外部只需提供 channel/source/PaymentInfo
     */
    public static PayInfo2 createPayInfo(String channel, String source, PaymentInfo paymentInfo) {
        // channel must not be null, because switching on a null String throws; an unknown channel
        // returns null.
        switch (channel) {
            case "alipay":
                return AlipayRequest.create(source, paymentInfo);
            case "wxpay":
                return WxPayRequest.fromPaymentInfo(source, paymentInfo);
            default:
                return null;
        }
    }

    /**
     * 拉起微信预授权（微信支付分）
     */
    public static void launchWxPreauth(String mchId, String pkg, String timestamp, String nonceStr, String signType,
                                       String sign, PreauthListener preauthCallback) {
        // Uses the application context, so no activity is needed.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(SingleContainer.getApplicationContext(), "YOUR_WECHAT_APP_ID");
        // The toast does not end the method; whether a request is sent depends only on the higher
        // threshold below.
        if (!iwxapi.isWXAppInstalled() || iwxapi.getWXAppSupportAPI() < 570425345) {
            ToastUtils.show("你尚未安装微信");
        }
        // Opens WeChat's pay-score business view. The query string joins the signed parameters as
        // given, with no encoding.
        if (iwxapi.getWXAppSupportAPI() >= 620889344) {
            WXOpenBusinessView.Req req = new WXOpenBusinessView.Req();
            req.businessType = "wxpayScoreUse";
            req.query = "mch_id=" + mchId + "&package=" + pkg + "&timestamp=" + timestamp + "&nonce_str="
                    + nonceStr + "&sign_type=" + signType + "&sign=" + sign;
            req.extInfo = "{\"miniProgramType\": 0}";
            // The callback is stored in a static field of SL_WeiXinHandlerActivity before sending;
            // below the threshold that field is left unchanged.
            SL_WeiXinHandlerActivity.mPreauthCallback = preauthCallback;
            iwxapi.sendReq(req);

        }
    }

    /**
     * Caller-facing result sink: onSuccess4 gets the raw server response, and onFailure gets a
     * status and error, with -1 for local launch failures.
     */
    public interface PayListener {
        void onSuccess4(BaseResponseEntity httpResultData);

        void onFailure(int status, ErrorResponseEntity errorResponseEntity);
    }

}
