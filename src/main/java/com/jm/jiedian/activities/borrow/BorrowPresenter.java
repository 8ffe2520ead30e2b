/*
 * Presenter for the borrow screen. It builds header and body request entities for the
 * shared-charging service, sends them through JMHttpRequest, and routes replies to the BorrowView,
 * to a server-supplied dialog, or to a follow-up request. fetchTypeSelectionInfo stores the
 * server's request_time, which borrow and giveBack later send back, so it is expected to run
 * before them. borrow can branch to rentByZhima or to a wallet preauthorization, whose error
 * result is reported through guaranteeCallback. borrow also registers a local receiver that
 * retries the borrow on a money-changed broadcast; onDestroy unregisters that receiver.
 */
package com.jm.jiedian.activities.borrow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.AdNewBean;
import com.jm.jiedian.pojo.ReturnBattery;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.dialog.PayDialog;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.CanBorrowState;
import com.selrelor.baselib.entity.DeviceInfoData;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.InterfaceBean;
import com.selrelor.baselib.entity.Pay;
import com.selrelor.baselib.entity.PaymentReq;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.pay.AlipayPayInfo;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowPresenter extends BasePresenter<BorrowView> {
    public static final String TAG;

    static {
        TAG = "c";
    }

    /**
     * Arguments of the latest borrow call. They are kept on the presenter so the money-changed
     * receiver can replay exactly the same request.
     */
    String deviceId;
    String batteryType;
    String useBorrowType;
    /**
     * Server timestamp from the last successful fetchTypeSelectionInfo. It stays null until then
     * and is sent as request_time by borrow and giveBack.
     */
    private String requestTime;
    /**
     * Created only in borrow's success path, so it is null until a borrow response arrives;
     * onDestroy checks it before unregistering.
     */
    LocalBroadcastManager localBroadcastManager;
    @NonNull
    BroadcastReceiver moneyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            borrow(deviceId, batteryType, useBorrowType);
            localBroadcastManager.unregisterReceiver(moneyChangedReceiver);
        }
    };

    /**
     * Sends YBattery.borrow, first refreshing the access token if needed. A non-null body that is
     * not a jump leads to one follow-up: a server dialog; the Zhima rent path when zhima_rent is
     * "1"; or the wallet preauthorization when pay_data has a platform_response. If none of these
     * apply, nothing else happens. The arguments are stored before anything else so the
     * money-changed receiver can call borrow again with the same values.
     */
    public void borrow(final String deviceId, final String batteryType, final String useBorrowType) {
        if (getContext() == null) {
            return;
        }
        this.deviceId = deviceId;
        this.batteryType = batteryType;
        this.useBorrowType = useBorrowType;

        // The borrow request is deferred until the token check succeeds. If the check fails, the
        // user only sees a not-logged-in toast.
        JMHttpRequest.handleWithAccessTokenExpired(getContext(), new JMHttpRequest.IRefreshTokenListener() {
            @Override
            public void onSuccess() {
                // Re-checked because this callback runs asynchronously and the context may be gone
                // by then.
                if (getContext() == null) {
                    return;
                }

                //创建请求头
                BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
                Map<String, String> header = new HashMap<>();
                header.put("type", "");
                header.put("service", "sharedCharging");
                header.put("api", "YBattery.borrow");
                baseRequestEntity.setHeader(header);
                //创建body体
                Map<String, Object> body = new HashMap<>();
                body.put("device_id", deviceId);
                body.put("battery_type", batteryType);
                // requestTime comes from fetchTypeSelectionInfo; if that call has not succeeded
                // yet, null is sent here.
                body.put("request_time", requestTime);
                body.put("use_borrow_type", useBorrowType);
                baseRequestEntity.setBody(body);

                JMHttpRequest.request(getContext(), "sharepower://page/device_info",
                        baseRequestEntity, BorrowBattery.class, true, new JMHttpRequest.INetworkListener() {
                            @Override
                            public void onSuccess(BaseResponseEntity responseEntity) {
                                if (getContext() == null) {
                                    return;
                                }
                                // A null body ends handling here without any feedback to the user.
                                BorrowBattery bodyEntity = (BorrowBattery) responseEntity.bodyEntity;
                                if (bodyEntity != null) {
                                    // Records the chosen interface in the shared device info
                                    // before the jump check. It is therefore set even when the
                                    // server answers with a jump action.
                                    DataManager.getInstance().getDeviceInfoData().batteryInterface = batteryType;
                                    //header 中 action 为 jump 时不再继续处理
                                    if (responseEntity.header != null && "jump".equals(responseEntity.header.action)) {
                                        return;
                                    }

                                    // The receiver is registered before the branches below,
                                    // whichever of them runs. A later MONEY_CHANGED broadcast
                                    // therefore re-runs borrow.
                                    localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
                                    localBroadcastManager.registerReceiver(moneyChangedReceiver, new IntentFilter(
                                            "com.jm.jiedian.MONEY_CHANGED"));
                                    if (bodyEntity.dialog != null) {
                                        // The same handler serves both dialog buttons. It
                                        // dismisses the dialog and opens the button's scheme route
                                        // when one is present.
                                        CommonDialog.ButtonClickListener listener = this::handleButtonClick;
                                        DialogFactory.createDialogFromBean(getContext(), bodyEntity.dialog, "新版选择接口页",
                                                listener, listener);
                                    } else if (!TextUtils.isEmpty(bodyEntity.zhima_rent) && "1".equalsIgnoreCase(bodyEntity.zhima_rent)) {
                                        boolean alipayInstalled1 = AlipayPayInfo.isAlipayInstalled(App.sContenxt);
                                        // If the payment app is not installed, no rent request is
                                        // sent and a toast explains why.
                                        if (!alipayInstalled1) {
                                            ToastUtils.show(App.sContenxt.getString(R.string.you_havent_installed_alipay_yet));
                                            return;
                                        }
                                        rentByZhima(deviceId, batteryType);
                                    } else if (bodyEntity.pay_data != null && bodyEntity.pay_data.platform_response != null) {
                                        //调起微信免密支付接口
                                        AlipayPayInfo.launchWxPreauth(bodyEntity.pay_data.platform_response.mch_id,
                                                bodyEntity.pay_data.platform_response.packageX,
                                                bodyEntity.pay_data.platform_response.timestamp,
                                                bodyEntity.pay_data.platform_response.nonce_str,
                                                bodyEntity.pay_data.platform_response.sign_type,
                                                bodyEntity.pay_data.platform_response.sign, (error_code, pay_resp) -> onPreauthResult(bodyEntity, error_code, pay_resp));
                                        // Shows the payment spinner. onPreauthResult hides it
                                        // again when it receives a non-empty error_code.
                                        if (getView() != null) {
                                            getView().setPaymentLoading(true);
                                        }
                                    }
                                }
                            }

                            // Result handler for the wallet preauthorization. Only a non-empty
                            // error_code is acted on: the spinner is hidden and the value is
                            // forwarded to guaranteeCallback. An empty error_code leaves the
                            // spinner and everything else unchanged.
                            private void onPreauthResult(BorrowBattery bodyEntity, String error_code, String pay_resp) {
                                if (!TextUtils.isEmpty(error_code)) {
                                    if (getView() != null) {
                                        getView().setPaymentLoading(false);
                                    }
                                    // error_code holds a JSON object as text. It is parsed into a
                                    // Map so guaranteeCallback sends it as a nested object,
                                    // together with the raw_req and pay_data metadata from this
                                    // borrow response.
                                    Map resp = JSON.parseObject(error_code, Map.class);
                                    guaranteeCallback(resp, bodyEntity.raw_req, bodyEntity.pay_data.metadata);
                                }
                            }

                            // Shared by both buttons of the server dialog. A button with an empty
                            // scheme only closes the dialog.
                            private void handleButtonClick(Dialog dialog, DialogBean.ButtonBean button) {
                                dialog.dismiss();
                                String scheme = button.scheme;
                                if (!TextUtils.isEmpty(scheme)) {
                                    RouteBuilder.create(scheme).open(getContext());
                                }
                            }

                            @Override
                            public void onError(int code, @Nullable ErrorResponseEntity error) {
                                // Failures without an error entity are not logged. Otherwise the
                                // code, the message, and the device and battery type are logged
                                // under this presenter's tag.
                                if (error != null) {
                                    HashMap<String, String> requestParams = new HashMap<>();
                                    requestParams.put("device_id", deviceId);
                                    requestParams.put("battery_type", batteryType);
                                    Logger.debugWithParams(TAG, "YBattery.borrow", code + "", error.errorMsg, requestParams);
                                }
                            }

                        });
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {
                ToastUtils.show(App.sContenxt.getString(R.string.user_is_not_logged_in));
            }
        });
    }

    /**
     * Sends YBorrow.getTypeSelectionInfo for the scanned device, along with flags telling the
     * server which payment apps this phone can use. A non-dialog reply does four things: it stores
     * request_time for later borrow and giveBack calls, passes the interface info to the view,
     * replaces the shared DeviceInfoData, and tracks a selectInterfaceView event with
     * per-interface availability flags.
     */
    public void fetchTypeSelectionInfo(final String uuid, final String deviceSn) {
        if (getContext() == null) {
            return;
        }
        //创建请求头
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "YBorrow.getTypeSelectionInfo");

        baseRequestEntity.setHeader(header);
        //创建body体
        Map<String, Object> body = new HashMap<>();
        body.put("uuid", uuid);
        // Booleans that reflect what is installed on the device at the moment of the request.
        body.put("support_wxv", AlipayPayInfo.isWechatSupported(App.sContenxt));
        body.put("support_zhima", AlipayPayInfo.isAlipayInstalled(App.sContenxt));
        body.put("device_sn", deviceSn);
        baseRequestEntity.setBody(body);

        JMHttpRequest.request(getContext(), "sharepower://page/device_info", baseRequestEntity,
                InterfaceBean.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity responseEntity) {
                        if (getContext() == null) {
                            return;
                        }
                        InterfaceBean bodyEntity = (InterfaceBean) responseEntity.bodyEntity;
                        // The tracking parameters are sent whenever present, including when a
                        // dialog is shown instead of the interface info.
                        if (bodyEntity != null && !TextUtils.isEmpty(bodyEntity.sensors_param)) {
                            StatisticsTracker.track(bodyEntity.sensors_param);
                        }
                        // The dialog is shown only when the header action is not jump. A body with
                        // a dialog and a jump action falls through to the else branch, and the
                        // interface info is shown as usual.
                        if (bodyEntity != null && bodyEntity.dialog != null && !"jump".equals(responseEntity.header.action)) {
                            CommonDialog.ButtonClickListener listener = this::handleButtonClick;
                            DialogFactory.createDialogFromBean(getContext(), bodyEntity.dialog, "新版选择接口页",
                                    listener, listener);
                        } else if (bodyEntity != null) {
                            // Saved for the request_time field of later borrow and giveBack
                            // requests.
                            requestTime = bodyEntity.request_time;
                            getView().showInterfaceInfo(bodyEntity);
                            // A new DeviceInfoData is filled from this response and set as the
                            // shared instance.
                            DeviceInfoData dataManager = new DeviceInfoData();
                            dataManager.borrowing = String.valueOf(bodyEntity.borrowing);
                            dataManager.business_city = bodyEntity.business_city;
                            dataManager.business_name = bodyEntity.business_name;
                            dataManager.business_province = bodyEntity.business_province;
                            dataManager.business_type = bodyEntity.business_type;
                            dataManager.device_network_type = bodyEntity.device_network_type;
                            DataManager.getInstance().setDeviceInfoData(dataManager);
                            JSONObject prop = new JSONObject();
                            try {
                                // Turns each interface type into a "1"/"0" flag: lightning sets
                                // hasIPhone, type_c sets hasTypeC, micro_usb sets hasAndroid.
                                // can_borrow above zero gives "1". For example, type_c with
                                // can_borrow 3 gives hasTypeC "1", and with 0 gives "0". Unknown
                                // types add nothing, and if a type repeats, the later entry
                                // overwrites the earlier one.
                                for (InterfaceBean.InterfacesBean.ListBean bean : bodyEntity.interfaces.list) {
                                    if ("lightning".equals(bean.type)) {
                                        if (bean.can_borrow > 0) {
                                            prop.put("hasIPhone", "1");
                                        } else {
                                            prop.put("hasIPhone", "0");
                                        }
                                    } else if ("type_c".equals(bean.type)) {
                                        if (bean.can_borrow > 0) {
                                            prop.put("hasTypeC", "1");
                                        } else {
                                            prop.put("hasTypeC", "0");
                                        }
                                    } else if ("micro_usb".equals(bean.type)) {
                                        if (bean.can_borrow > 0) {
                                            prop.put("hasAndroid", "1");
                                        } else {
                                            prop.put("hasAndroid", "0");
                                        }
                                    }
                                }
                                prop.put("userDeviceInterface", bodyEntity.user_device_interface);
                                prop.put("deviceNetworkType", bodyEntity.device_network_type);
                                prop.put("borrowing", String.valueOf(bodyEntity.borrowing));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Tracked once for each successful non-dialog response.
                            StatisticsTracker.track("selectInterfaceView", prop);
                        }
                    }

                    private void handleButtonClick(Dialog dialog, DialogBean.ButtonBean button) {
                        dialog.dismiss();
                        String scheme = button.scheme;
                        if (!TextUtils.isEmpty(scheme)) {
                            RouteBuilder.create(scheme).open(getContext());
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable ErrorResponseEntity error) {
                        if (error != null) {
                            HashMap<String, String> requestParams = new HashMap<>();
                            // Logged under the same keys as the borrow error, so the uuid appears
                            // as device_id and the device serial as battery_type.
                            requestParams.put("device_id", uuid);
                            requestParams.put("battery_type", deviceSn);
                            Logger.debugWithParams(TAG, "YBorrow.getTypeSelectionInfo", code + "", error.errorMsg, requestParams);
                        }
                    }
                });
    }

    /**
     * Sends YBorrow.checkBorrowState for one interface of the device. The view receives the state
     * unless the server sends a dialog without a jump action, in which case only the dialog is
     * shown.
     */
    public void checkBorrowState(final String deviceId, final String interfaceName) {
        if (getContext() == null) {
            return;
        }
        //创建请求头
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "YBorrow.checkBorrowState");

        baseRequestEntity.setHeader(header);
        //创建body体
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", deviceId);
        body.put("interface", interfaceName);
        baseRequestEntity.setBody(body);

        JMHttpRequest.request(getContext(), "sharepower://page/device_info", baseRequestEntity,
                CanBorrowState.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity responseEntity) {
                        if (getContext() == null) {
                            return;
                        }
                        CanBorrowState bodyEntity = (CanBorrowState) responseEntity.bodyEntity;
                        if (bodyEntity != null) {
                            // With a jump action the dialog is ignored and the state still goes to
                            // the view.
                            if (bodyEntity.dialog != null && !"jump".equals(responseEntity.header.action)) {
                                CommonDialog.ButtonClickListener listener = this::handleButtonClick;
                                DialogFactory.createDialogFromBean(getContext(), bodyEntity.dialog, "新版选择接口页",
                                        listener, listener);
                            } else {
                                getView().showCanBorrowState(bodyEntity);
                            }
                        }
                    }

                    private void handleButtonClick(Dialog dialog, DialogBean.ButtonBean button) {
                        dialog.dismiss();
                        String scheme = button.scheme;
                        if (!TextUtils.isEmpty(scheme)) {
                            RouteBuilder.create(scheme).open(getContext());
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable ErrorResponseEntity error) {
                        if (error != null) {
                            HashMap<String, String> requestParams = new HashMap<>();
                            requestParams.put("device_id", deviceId);
                            requestParams.put("battery_type", interfaceName);
                            Logger.debugWithParams(TAG, "YBorrow.checkBorrowState", code + "", error.errorMsg, requestParams);
                        }
                    }
                });
    }

    /**
     * Requests payment info for the order in pay over the given channel, from the pay dialog
     * route. Both outcomes hide the activity's loading indicator when the context is a
     * BaseActivity. Only success notifies successListener, and only if it is non-null.
     */
    public void pay(Context context, String channel, Pay pay, PayDialog.OnPaySuccessListener successListener) {
        PaymentReq req = new PaymentReq();
        req.channel = channel;
        req.price = pay.getPrice();
        req.type = pay.getType();
        req.order_no = pay.getOrder_no();
        AlipayPayInfo.requestPaymentInfo(context, req, "sharepower://page/pay_dialog", new AlipayPayInfo.PayListener() {
            @Override
            public void onSuccess4(BaseResponseEntity responseEntity) {
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).hideLoading();
                if (successListener != null)
                    successListener.paySuccess();
            }

            @Override
            public void onFailure(int errCode, ErrorResponseEntity errorResponseEntity) {
                if (context instanceof BaseActivity)
                    ((BaseActivity) context).hideLoading();
            }
        });
    }

    /**
     * Sends YZhima.rent. If the reply has a non-empty app_redirect_url, the view is asked to open
     * it; otherwise nothing happens. Returns at once when there is no view or context.
     */
    public void rentByZhima(String deviceId, String batteryType) {
        // The callback uses these captured references rather than re-reading getView() and
        // getContext().
        BorrowView view = getView();
        Context context = getContext();
        if (view == null || context == null) {
            return;
        }
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setHeader("", "sharedCharging", "YZhima.rent");
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", deviceId);
        body.put("battery_type", batteryType);
        baseRequestEntity.setBody(body);
        // Serialized before sending so the error log can include the exact body.
        String bodyJson = JSON.toJSONString(body);
        JMHttpRequest.request(context, "sharepower://page/device_info", baseRequestEntity,
                BorrowBattery.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(@Nullable BaseResponseEntity responseEntity) {
                        if (responseEntity != null && responseEntity.bodyEntity != null) {
                            String app_redirect_url = ((BorrowBattery) responseEntity.bodyEntity).app_redirect_url;
                            if (TextUtils.isEmpty(app_redirect_url)) {
                                return;
                            }
                            view.openRedirectUrl(app_redirect_url);
                        }
                    }

                    @Override
                    public void onError(int i, @NonNull ErrorResponseEntity entity) {
                        Logger.error("api =YZhima.rent;code =" + i + ";msg =" + entity.errorMsg + ";body =" + bodyJson);
                    }
                });
    }

    /**
     * Sends YBattery.giveBack with the current WebSocket session id and the stored request_time. A
     * successful reply needs no handling, and errors are only logged. Unlike the other requests,
     * the header has no type entry and there is no context check first.
     */
    void giveBack(String deviceId) {
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.giveBack");
        baseRequestEntity.setHeader(header);
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", deviceId);
        body.put("session_id", WebSocketManager.getInstance().getSessionId());
        body.put("request_time", requestTime);
        baseRequestEntity.setBody(body);
        JMHttpRequest.request(getContext(), "sharepower://page/device_info", baseRequestEntity,
                ReturnBattery.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity responseEntity) {

                    }

                    @Override
                    public void onError(int code, @Nullable ErrorResponseEntity error) {
                        if (error != null) {
                            HashMap<String, String> requestParams = new HashMap<>();
                            requestParams.put("device_id", deviceId);
                            requestParams.put("session_id", WebSocketManager.getInstance().getSessionId());
                            Logger.debugWithParams(TAG, "YBattery.giveBack", code + "", error.errorMsg, requestParams);
                        }
                    }
                });
    }

    /**
     * Unregisters the money-changed receiver, so a broadcast after teardown cannot start a borrow.
     * The check covers the case where no borrow response ever created the manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(moneyChangedReceiver);
        }
    }

    /**
     * Reports the wallet preauthorization result to Guarantee.callback, together with the raw
     * request and metadata from the borrow response that started it. The reply body is not used,
     * and failures are only logged with their code and message.
     */
    public void guaranteeCallback(Map payDataResp, String rawReq, String metadata) {
        if (getContext() == null) {
            return;
        }
        //创建请求头
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "Guarantee.callback");
        baseRequestEntity.setHeader(header);
        //创建body体
        Map<String, Object> body = new HashMap<>();
        body.put("pay_data_resp", payDataResp);
        body.put("pay_data_meta", metadata);
        body.put("raw_req", rawReq);
        baseRequestEntity.setBody(body);

        JMHttpRequest.request(getContext(), "sharepower://page/device_info", baseRequestEntity,
                BorrowBattery.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity responseEntity) {
                        if (getContext() == null) {
                            return;
                        }
                    }

                    @Override
                    public void onError(int code, @Nullable ErrorResponseEntity error) {
                        if (error != null) {
                            Logger.errorWithCode(TAG, "Guarantee.callback", code + "", error.errorMsg);
                        }
                    }

                });
    }

    /**
     * Parses adStr as a JSON object and posts it unchanged as the body of Ad.newCommonAd. On
     * success the response body goes to showAd; on error showAd gets null. No request is sent when
     * the view, its context, or the parsed body is missing.
     */
    public void loadAd(String adStr) {
        BorrowView view = getView();
        if (view == null) {
            return;
        }
        // Unlike the other requests, the context is taken from the view rather than from
        // getContext().
        Context context = view.getContext();
        if (context == null) {
            return;
        }
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setHeader("ad", "AdService", "Ad.newCommonAd");
        Map body = JSON.parseObject(adStr, Map.class);
        // Nothing is sent when the parse gives null.
        if (body == null) {
            return;
        }
        baseRequestEntity.setBody(body);
        JMHttpRequest.request(context, "sharepower://page/device_info", baseRequestEntity,
                AdNewBean.class, true, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity responseEntity) {
                        if (view != null) {
                            view.showAd(responseEntity.bodyEntity);
                        }
                    }

                    @Override
                    public void onError(int i, ErrorResponseEntity errorResponseEntity) {
                        if (view != null) {
                            view.showAd(null);
                        }
                    }
                });
    }
}
