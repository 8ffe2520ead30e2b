/*
 * Drives the recharge screens for balance top-up and deposit payment. It loads balance or deposit
 * details into the view, asks the server for payment info, hands that info to AlipayPayInfo to
 * pay, and then checks the result. A payment runs requestPayment, whose pay listener reaches
 * checkPayResult on success; a non-success status schedules a delayed handler message that calls
 * pay to query again, up to three times, before a dialog is shown. The last payment request is
 * kept in DataManager's pay-request cache so that a "repay" dialog button can replay it; the cache
 * is cleared on failure, on other dialog buttons, and on destroy after a success. rechargeType
 * picks the balance or deposit page scheme for most requests.
 */
package com.jm.jiedian.activities.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BalanceInfo;
import com.jm.jiedian.pojo.CashInfo;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.CheckPayResult;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.PayInfo;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.pay.AlipayPayInfo;
import com.selrelor.baselib.pay.PaymentInfo;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Presenter for RechargeView. Several methods cast the view further to BalanceView or DepositView,
 * so each of them should only be called while the matching view is attached.
 */
public class RechargePresenter extends BasePresenter<RechargeView> {

    /**
     * The value "balance" selects the balance page scheme in pay, rentBattery and
     * freezeAlipayPreauth, and any other value selects the deposit page. loadBalanceInfo and
     * loadDepositDetail do nothing when it is empty.
     */
    public String rechargeType;
    /**
     * Counts the delayed re-checks made for the current payment. requestPayment resets it to 0 and
     * the handler raises it before each re-check, so checkPayResult allows three re-checks (at
     * counts 0, 1 and 2) before giving up.
     */
    public int retryCount = 0;
    /**
     * Set by checkPayResult on a "success" status and read in onDestroy to send a final
     * money-changed broadcast.
     */
    boolean paySuccess = false;
    /**
     * True from requestPayment until onPayFailed or checkPayResult clears it.
     */
    boolean paying = false;
    @NonNull
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Re-check the payment result after a delay
            if (msg.what == 1 && (getContext() != null)) {
                retryCount++;
                pay((String) msg.obj);
            }
        }
    };

    public RechargePresenter(String rechargeType) {
        this.rechargeType = rechargeType;

    }

    public void requestPayment(Context context, final String type, final String channel, final String price, final String withhold, String withholdStatus) {

        if (getView() == null) return;

        if (StringUtils.isBlank(type)) return;

        // Worked: withhold "1" with status "0" leaves paying unchanged, while withhold "1" with
        // status "1", or withhold "0", sets it true.
        if (!("1".equals(withhold) && "0".equals(withholdStatus))) {
            paying = true;
        }

        final Map<String, String> body = new HashMap<>();
        body.put("channel", channel);
        body.put("type", type);
        body.put("price", price);
        body.put("withhold", withhold);
        body.put("withhold_status", withholdStatus);
        DataManager dataManager = getDataManager();
        if (dataManager != null) {
            // The same six values are stored so that retryPayRequest can replay this call when the
            // user taps a repay button.
            dataManager.setPayRequestCache(context, type, price, channel,withhold,withholdStatus);
        }
        // Each new request starts a fresh re-check budget, including requests replayed by
        // retryPayRequest.
        retryCount = 0;
        BaseRequestEntity payRequest = new BaseRequestEntity();
        payRequest.setHeader("map", "sharedCharging", "YPay.getPaymentInfo");
        Map<String, Object> payMap = new HashMap<>();
        // payMap adds sensor properties and a fixed withhold version on top of body; only body is
        // written to the error log below.
        payMap.putAll(body);
        payMap.put("sensor_properties", AlipayPayInfo.buildSensorProperties(context));
        payMap.put("withhold_ver","2.0");
        payRequest.setBody(payMap);
        final String startPage = "balance".equals(type) ? "sharepower://page/balance" : "sharepower://page/deposit";
        JMHttpRequest.INetworkListener payListener = new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // A response without a body is treated as failure code -1, which reportPayResult
                // records as "fail".
                if (response.bodyEntity == null) {
                    onPayFailed(-1);
                    return;
                }
                final PaymentInfo paymentInfo = (PaymentInfo) response.bodyEntity;
                Map<String, Object> submitRechargeOrder = new HashMap<>();
                // The referrer label comes from string resources and is the balance or deposit
                // page name, chosen by type.
                String pageNameSa = "balance".equals(type) ? App.sContenxt.getString(R.string.repaid_balance_page) : App.sContenxt.getString(R.string.repaid_deposit_page);
                submitRechargeOrder.put("referrer", pageNameSa);
                submitRechargeOrder.put("payFor", type);
                submitRechargeOrder.put("amount", StringUtils.getFloat(paymentInfo.amount));
                submitRechargeOrder.put("payChannel", channel);
                submitRechargeOrder.put("coupon", paymentInfo.coupon);
                submitRechargeOrder.put("couponAmount", StringUtils.getFloat(paymentInfo.couponAmount));
                submitRechargeOrder.put("actualPay", StringUtils.getFloat(paymentInfo.actualPay));
                // Tracked before the payment starts, so the order is recorded even if the payment
                // then fails.
                StatisticsTracker.track("submitRechargeOrder", new JSONObject(submitRechargeOrder));

                // Both outcomes of the payment SDK come back into this presenter: success goes
                // through onPaymentResult to checkPayResult, and failure goes to onPayFailed,
                // which clears the cache.
                AlipayPayInfo.startPay(context, "balance".equals(type) ? "sharepower://page/balance" : "sharepower://page/deposit", paymentInfo,
                        channel, new AlipayPayInfo.PayListener() {
                            @Override
                            public void onSuccess4(BaseResponseEntity response) {
                                onPaymentResult(response, context);
                            }

                            @Override
                            public void onFailure(int code, @NonNull ErrorResponseEntity error) {
                                onPayFailed(code);
                            }
                        });
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity error) {
                onPayFailed(errorCode);
                // The log includes body, which holds the channel, type, price and withhold fields
                // but not the sensor properties.
                Logger.error("recharge", "api =YPay.getPaymentInfo; code =" + errorCode + " ,msg =" + error.errorMsg + " ,body =" + JSON.toJSONString(body));
            }
        };
        JMHttpRequest.request(context, startPage, payRequest,
                PaymentInfo.class, true, payListener);
    }


    void showDialog(@NonNull DialogBean dialog, boolean closeActivity, @NonNull Context context) {

        // The cast requires context to be an Activity. Nothing is shown once that Activity is
        // finishing or once the presenter has lost its own context.
        if (((Activity) context).isFinishing() || getContext() == null) return;

        // One listener serves both dialog buttons; which one was pressed can be told apart only by
        // the button bean passed in.
        CommonDialog.ButtonClickListener buttonClickListener = (dialog1, bean)
                -> RechargePresenter.this.onDialogButtonClick(closeActivity, context, dialog1, bean);

        // The dialog is built on the presenter's context, while the closing logic uses the context
        // passed in.
        DialogFactory.createDialogFromBean(getContext(), dialog, "充值余额页", buttonClickListener, buttonClickListener);
    }

    private void onDialogButtonClick(boolean closeCurPage, Context context, Dialog dialog1, DialogBean.ButtonBean bean) {
        dialog1.dismiss();
        String destinationPage = bean.scheme;
        String clickedButtonText = bean.action_type;

        // Worked: closeCurPage false with action_type "repay" replays the cached request.
        // closeCurPage true, or any other action type, drops the cache, so a later repay has
        // nothing to replay.
        if (closeCurPage || !"repay".equals(clickedButtonText)) {
            clearPayRequestCache();
        } else {
            retryPayRequest();
        }
        // A non-empty scheme opens that page and finishes the current Activity, whatever
        // closeCurPage is.
        if (!TextUtils.isEmpty(destinationPage)) {
            RouteBuilder.create(destinationPage).open(getContext());
            ((Activity) context).finish();
        }
        if (closeCurPage) {
            // The finishing check avoids finishing again an Activity that the routing branch above
            // already finished.
            if (!((Activity) context).isFinishing()) {
                ((Activity) context).finish();
            }
        }
    }

    void retryPayRequest() {
        DataManager dataManager = getDataManager();
        // Does nothing when no request is cached.
        if (dataManager != null && !dataManager.isPayRequestCacheNull()) {
            DataManager.PayRequestCache payRequestCache = dataManager.getPayRequestCache();
            // setPayRequestCache takes price before channel, while requestPayment takes channel
            // before price, which is why the third cached param is passed before the second.
            requestPayment(payRequestCache.context, payRequestCache.firstParam, payRequestCache.thirdParam,
                    payRequestCache.secondParam, payRequestCache.fifthParam, payRequestCache.sixthParam);
        }
    }

    void clearPayRequestCache() {
        DataManager dataManager = getDataManager();
        if (dataManager != null && !dataManager.isPayRequestCacheNull()) {
            dataManager.clearPayRequestCache();
        }
    }

    /**
     * With no trade number it calls the Alipay fallback; otherwise it queries whether the order
     * was paid. Both results come back through onPaymentResult, which calls checkPayResult with a
     * null trade number.
     */
    public void pay(final String outTradeNo) {
        if (getContext() == null) {
            return;
        }
        String page2 = "balance".equals(rechargeType) ? "sharepower://page/balance" : "sharepower://page/deposit";
        AlipayPayInfo.PayListener payListener = new AlipayPayInfo.PayListener() {
            @Override
            public void onSuccess4(BaseResponseEntity response) {
                onPaymentResult(response, getContext());
            }

            @Override
            public void onFailure(int code, ErrorResponseEntity error) {
                onPayFailed(code);
            }
        };
        if (StringUtils.isBlank(outTradeNo)) {
            AlipayPayInfo.openAlipayFallback(getContext(),
                    page2, payListener);
        } else {
            AlipayPayInfo.queryOrderPaid(getContext(), page2, outTradeNo, payListener);
        }
    }

    /**
     * Records a "payResult" event from a result code; it is skipped when there is no view or no
     * pay info.
     */
    private void reportPayResult(int alipayResult) {
        if (getView() == null) {
            return;
        }
        PayInfo payInfo = getView().getPayInfo();
        if (payInfo == null) {
            return;
        }
        JSONObject paramObj = new JSONObject();
        try {
            String payChannelCH = "unknown";
            // Worked: "alipay" and "wxpay" get fixed labels, and any other channel is sent as
            // "unknown".
            switch (payInfo.payment_channel) {
                case "alipay":
                    payChannelCH = "押金支付宝";
                    break;
                case "wxpay":
                    payChannelCH = "押金微信";
                    break;
            }
            paramObj.put("payChannel", payChannelCH);
            String payResultCH = "fail";
            // Worked: 0 gives success, 8000 gives waiting and 6001 gives cancel; any other code,
            // such as -1 from a missing body, gives fail.
            switch (alipayResult) {
                case 0:
                    payResultCH = "success";
                    break;
                case 8000:
                    payResultCH = "waiting";
                    break;
                case 6001:
                    payResultCH = "cancel";
                    break;
            }
            paramObj.put("result", payResultCH);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException only leaves fields out; the event is still tracked.
        StatisticsTracker.track("payResult", paramObj);
    }

    /**
     * Ends a payment attempt on failure. It clears paying and the cached request, so a later repay
     * button finds nothing, then reports the code.
     */
    public void onPayFailed(@NonNull int errorCode) {
        paying = false;
        clearPayRequestCache();
        reportPayResult(errorCode);
    }

    private void onPaymentResult(final BaseResponseEntity baseResponseEntity, @NonNull final Context context) {
        // Passes a null trade number, so re-checks scheduled from this path go through the
        // fallback branch of pay.
        checkPayResult(baseResponseEntity, null, context);
    }

    /**
     * Runs after every pay or re-check result. Each call first reports result code 0 and clears
     * paying, then stops when the body is missing.
     */
    public void checkPayResult(final BaseResponseEntity baseResponseEntity, final String outTradeNo, final Context context) {
        paying = false;
        reportPayResult(0);
        if (baseResponseEntity.bodyEntity == null) return;
        CheckPayResult payResultInfo = (CheckPayResult) baseResponseEntity.bodyEntity;
        // On success, the money-changed and home-refresh listeners are notified. A non-empty
        // dialog is then shown with closeActivity true; otherwise the current Activity is finished
        // at once.
        if ("success".equals(payResultInfo.status)) {
            paySuccess = true;
            if (getContext() != null) {
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.jm.jiedian.MONEY_CHANGED"));
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
            }
            DialogBean dialogBean1 = payResultInfo.dialog;
            if (dialogBean1 != null && !dialogBean1.checkEmpty()) {
                showDialog(dialogBean1, true, context);
            } else {
                //close activity
                if (getContext() != null) {
                    ((Activity) getContext()).finish();
                }
            }
            ((BaseActivity) context).hideLoading();
        } else if (retryCount < 3) {
            // Worked: after requestPayment, retryCount 0 schedules a re-check 2000 ms later, and
            // the handler raises it to 1 and calls pay. At 3 the final branch runs, after about 6
            // seconds of waiting.
            if (StringUtils.isBlank(outTradeNo)) {
                handler.sendEmptyMessageDelayed(1, 2000);
            } else {
                handler.sendMessageDelayed(Message.obtain(handler, 1, outTradeNo), 2000);
            }
        } else {
            // Once the re-checks run out, a server dialog is shown, if one was sent, without
            // closing the page, and loading is hidden.
            DialogBean dialogBean2 = payResultInfo.dialog;
            if (dialogBean2 != null && !dialogBean2.checkEmpty()) {
                showDialog(dialogBean2, false, context);
            }
            ((BaseActivity) context).hideLoading();
        }
    }

    /**
     * Requires the attached view to be a BalanceView. It loads the recharge balance page and shows
     * the data only when the response carries non-empty data; errors are only logged.
     */
    public void loadBalanceInfo() {

        final BalanceView view = (BalanceView) getView();
        if (view == null || TextUtils.isEmpty(rechargeType)) {
            return;
        }
        final Context context = view.getContext();
        if (context == null) {
            return;
        }

        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setHeader(null, "UserCenter", "Wallet.rechargeBalancePage");

        JMHttpRequest.request(context, "sharepower://page/balance", baseRequestEntity,
                BalanceInfo.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(@Nullable BaseResponseEntity response) {
                        if (response == null || response.bodyEntity == null) {
                            return;
                        }
                        BalanceInfo info = (BalanceInfo) response.bodyEntity;
                        if (info.isDataEmpty()) {
                            return;
                        }
                        view.showBalance(info);
                    }

                    @Override
                    public void onError(int errorCode, @NonNull ErrorResponseEntity error) {
                        Logger.error("recharge", "api =Wallet.rechargeBalancePage;code =" + errorCode + "; msg =" + error.errorMsg);
                    }
                });
    }

    /**
     * Requires a DepositView. A request body is sent only with a non-empty device id, and
     * rentSource is added as alipay_pre_auth only when it is not blank.
     */
    public void loadDepositDetail(String deviceId, String rentSource) {

        final DepositView view = (DepositView) getView();
        if (view == null || TextUtils.isEmpty(rechargeType)) {
            return;
        }
        final Context context = view.getContext();
        if (context == null) {
            return;
        }

        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setHeader(null, "UserCenter", "Wallet.rechargeDepositDetail");
        if (!TextUtils.isEmpty(deviceId)) {
            Map<String, Object> body = new HashMap<>();
            body.put("from", deviceId);
            if (!StringUtils.isBlank(rentSource)) {
                body.put("alipay_pre_auth", rentSource);
            }
            baseRequestEntity.setBody(body);
        }

        JMHttpRequest.request(context, "sharepower://page/deposit", baseRequestEntity,
                CashInfo.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(@Nullable BaseResponseEntity response) {
                        CashInfo info;
                        if (response != null && response.bodyEntity != null && !(info = (CashInfo) response.bodyEntity).isDataEmpty()) {
                            // The server time from the response header is passed to the view along
                            // with the deposit info.
                            view.showDepositInfo(info, response.header.server_time);
                        }
                    }

                    @Override
                    public void onError(int errorCode, @NonNull ErrorResponseEntity error) {
                        Logger.error("recharge", "api =Wallet.rechargeDepositDetail;code =" + errorCode + "; msg =" + error.errorMsg);
                    }
                });
    }

    /**
     * Requires a DepositView and a context. It asks for a rent and opens the returned redirect URL
     * when that URL is non-empty; otherwise it does nothing.
     */
    public void rentBattery(final String merchantId, final String batteryType) {
        DepositView view;
        final Context context;
        if ((view = (DepositView) getView()) == null || (context = getContext()) == null) return;
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setHeader("", "sharedCharging", "YZhima.rent");
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", merchantId);
        body.put("battery_type", batteryType);
        baseRequestEntity.setBody(body);
        // The body is serialized before the request so that onError can log it.
        final String body2 = JSON.toJSONString(body);
        JMHttpRequest.request(context, "balance".equals(rechargeType) ? "sharepower://page/balance" : "sharepower://page/deposit",
                baseRequestEntity, BorrowBattery.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(@Nullable BaseResponseEntity baseResponseEntity2) {
                        if (baseResponseEntity2 != null && baseResponseEntity2.bodyEntity != null) {
                            BorrowBattery burrowInfo = (BorrowBattery) baseResponseEntity2.bodyEntity;
                            if (!TextUtils.isEmpty(burrowInfo.app_redirect_url)) {
                                view.openUrl(burrowInfo.app_redirect_url);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @NonNull ErrorResponseEntity error) {
                        Logger.error("api =YZhima.rent;code =" + errorCode + "" + ";msg =" + error.errorMsg + ";body =" + body2);
                    }
                });
    }

    /**
     * Requests a pre-authorization freeze, with authPayType sent as battery_type and rentFrom sent
     * as request_time.
     */
    public void freezeAlipayPreauth(String deviceId, String authPayType, final String channel, String rentFrom) {
        DepositView view;
        final Context context;
        if ((view = (DepositView) getView()) == null || (context = getContext()) == null) return;
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setHeader("", "sharedCharging", "AlipayPreauth.freeze");
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", deviceId);
        body.put("battery_type", authPayType);
        body.put("request_time",rentFrom);
        baseRequestEntity.setBody(body);
        final String body2 = JSON.toJSONString(body);
        JMHttpRequest.request(context, "balance".equals(rechargeType) ? "sharepower://page/balance" : "sharepower://page/deposit",
                baseRequestEntity, BorrowBattery.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(@Nullable BaseResponseEntity baseResponseEntity2) {
                        if (baseResponseEntity2.bodyEntity != null) {
                            BorrowBattery freezeInfo = (BorrowBattery) baseResponseEntity2.bodyEntity;
                            // Without a sign there is nothing to pay, so the flow ends silently.
                            if (StringUtils.isBlank(freezeInfo.sign)) {
                                return;
                            }
                            // A pre_auth payment is built from the freeze response's sign and raw
                            // request, then started through the same SDK used for recharges.
                            PaymentInfo paymentInfo = new PaymentInfo();
                            paymentInfo.type = "pre_auth";
                            paymentInfo.sign = freezeInfo.sign;
                            paymentInfo.raw_req = freezeInfo.raw_req;
                            AlipayPayInfo.startPay(context, "balance".equals(rechargeType) ? "sharepower://page/balance" : "sharepower://page/deposit",
                                    paymentInfo, channel, new AlipayPayInfo.PayListener() {
                                        @Override
                                        public void onSuccess4(BaseResponseEntity baseResponseEntity3) {

                                            // Unlike recharge payments, this outcome is only
                                            // reported; paying, the retry counter and the
                                            // pay-request cache are left as they are.
                                            reportPayResult(0);
                                        }

                                        @Override
                                        public void onFailure(int errorCode1, ErrorResponseEntity error) {

                                            reportPayResult(errorCode1);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(int errorCode, @NonNull ErrorResponseEntity error) {
                        Logger.error("recharge", "api =" + "AlipayPreauth.freeze" + "; code =" + errorCode + " ,msg =" + error.errorMsg +
                                " ,body =" + body2);
                    }
                });
    }


    /**
     * Time in milliseconds of the last click accepted by isDoubleClick; it is 0 until the first
     * call.
     */
    long lastClickTime;

    // Returns true when called again within one second of the last recorded call
    public boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Worked: with the last accepted click at 5000, a call at 5600 gives 600 and returns true
        // without updating the time, so a call at 6100 is measured as 1100 from 5000 and is
        // accepted. A difference of zero or less, as from a clock moved back, also counts as a new
        // click.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    public void onDestroy() {
        if (getView() == null) return;
        Context context = getContext();
        // The broadcast and cache clearing run only when a payment succeeded during this
        // presenter's life; pending re-check messages are dropped on every destroy.
        if (context != null && paySuccess) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jm.jiedian.MONEY_CHANGED"));
            // Reset so that the broadcast is not sent a second time.
            paySuccess = false;
            clearPayRequestCache();
        }
        // Drops any pending message 1, so no re-check calls pay after the presenter is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
