/*
 * Runs the borrow wait. start shows the battery's texts, schedules the battery's fallback dialog
 * after the timeout and subscribes to the "borrow" websocket channel. When poll mode is on, it
 * also calls YBattery.confirmBorrow over HTTP repeatedly, restarting the loop when connectivity
 * returns. A "jump" answer from either channel ends the wait with a final result, and a dialog in
 * a response ends it with that dialog. stopWaiting is the shared teardown for requests, observer,
 * handler messages and receiver, and it sends the borrowResult event built from reported, result
 * and errorMsg.
 */
package com.jm.jiedian.activities.borrow;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BorrowResult;
import com.jm.jiedian.pojo.HomeTipResp;
import com.jm.jiedian.websocket.WebSocketManager;
import com.jm.jiedian.websocket.messages.ResponseObserver;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.DeviceInfoData;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.RequestManager;
import com.selrelor.baselib.network.ResponseHeaderEntity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BorrowWaitPresenter extends BasePresenter<BorrowWaitView> {
    public static final String TAG = "a";
    BorrowBattery borrowBattery;
    String transId;
    String deviceId;
    long startTime;
    /**
     * Starts true, so a teardown without an outcome sends no event. Paths that reach a result or a
     * dialog set it false just before stopWaiting runs.
     */
    boolean reported = true;
    /**
     * True while a confirmBorrow chain is active. The network receiver restarts polling only while
     * this is false.
     */
    boolean polling = false;
    /**
     * Outcome sent with the event. It stays "fail" unless a jump response carries show.status.
     */
    String result = "fail";
    /**
     * Description of the last dialog shown, sent with the event.
     */
    String errorMsg = "";
    @Nullable
    ResponseObserver wsListener = new ResponseObserver() {
        @Override
        public void onResponse(BaseRsp baseRsp, @Nullable ResponseHeaderEntity header) {
            HomeTipResp.needShowReturnSuc = false;
            // A jump action ends the wait. The status, when present, becomes the result, the view
            // is set to 100%, the event is reported and the activity is finished.
            if (header != null && "jump".equals(header.action)) {
                if (baseRsp != null && baseRsp instanceof BorrowResult) {
                    BorrowResult bean = (BorrowResult) baseRsp;
                    if (bean.show != null) {
                        result = bean.show.status;
                    }
                    if (getView() != null) {
                        getView().getFaultDesc();
                    }
                }
                reported = false;
                stopWaiting();
                if (getContext() != null) {
                    ((Activity) getContext()).finish();
                    handler.removeCallbacksAndMessages(null);
                }
            } else if (baseRsp instanceof BorrowResult) {
                BorrowResult result = (BorrowResult) baseRsp;
                if (result.dialog != null) {
                    reported = false;
                    showDialog(result.dialog);
                }
            }
            // Nonzero header codes are logged whichever branch ran.
            if (header != null && header.code != 0) {
                Logger.errorWithCode(TAG, "borrow wait ws receive:", header.code + "", header.message);
            }
        }

        @Override
        @NonNull
        public Class getResponseClass() {
            return BorrowResult.class;
        }

        @Override
        @NonNull
        public String getKey() {
            return "borrow";
        }
    };

    @NonNull
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message message) {
            switch (message.what) {
                case 1:
                    confirmBorrow(transId, deviceId);
                    break;
                case 2:
                    if (borrowBattery != null) {
                        showDialog(borrowBattery.dialog);
                    }
                    break;
                case 3:
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).hideLoading();
                    }
                    String scheme = message.getData().getString("url");
                    if (!TextUtils.isEmpty(scheme)) {
                        RouteBuilder.create(scheme).open(getContext());
                    }
                    break;
            }
        }
    };

    /**
     * Called from the activity's initData. The view must be attached for the texts to appear.
     */
    public void start(@NonNull BorrowBattery borrowBattery) {
        if (getView() != null) {
            getView().showTitle(borrowBattery.title);
            if (borrowBattery.help != null) {
                getView().showException(borrowBattery.help.text, borrowBattery.help.url);
            }
            getView().showSubtitle(borrowBattery.description);
        }
        this.borrowBattery = borrowBattery;
        transId = this.borrowBattery.trans_id;
        deviceId = this.borrowBattery.device_id;
        // A timeout of 0 posts the fallback dialog at once and returns before subscribing or
        // polling. An unparsable timeout skips the dialog timer but still subscribes.
        try {
            int time = Integer.parseInt(borrowBattery.timeout);
            handler.sendEmptyMessageDelayed(2, time * 1000);
            if (time == 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        WebSocketManager.getInstance().registerObserver(wsListener);
        // Poll mode cancels any request still tagged YBattery.confirmBorrow before the first call.
        // polling is set before the receiver is registered, so a broadcast arriving right away
        // does not start a second chain.
        if (Constant.STATISTICS.ENABLE_POLL_BORROW) {
            polling = true;
            RequestManager.getInstance().cancel("YBattery.confirmBorrow");
            handler.removeCallbacksAndMessages(1);
            confirmBorrow(transId, deviceId);
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            if (getContext() != null) {
                getContext().registerReceiver(networkReceiver, filter);
            }
        }
        // Start of the wait, used for waitTime in the report.
        startTime = System.currentTimeMillis();
    }

    /**
     * Posts trans_id and device_id. Each success either ends the wait or schedules the next call
     * through message 1, which forms the poll loop.
     */
    public void confirmBorrow(String transId, String deviceId) {
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.confirmBorrow");
        baseRequestEntity.setHeader(header);
        Map<String, Object> body = new HashMap<>();
        body.put("trans_id", transId);
        body.put("device_id", deviceId);
        baseRequestEntity.setBody(body);
        JMHttpRequest.request(getContext(), "sharepower://page/device_info", baseRequestEntity, BorrowResult.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                if (getContext() == null) {
                    return;
                }
                // A missing or finishing activity ends the loop without scheduling another call.
                if (getView().getActivity2() == null || getView().getActivity2().isFinishing()) {
                    polling = false;
                    return;
                }
                if (response.bodyEntity instanceof BorrowResult) {
                    BorrowResult bean = (BorrowResult) response.bodyEntity;
                    if ("jump".equals(response.header.action)) {
                        reported = false;
                        if (bean != null && bean.show != null) {
                            result = bean.show.status;
                        }
                        if (getView() != null) {
                            getView().getFaultDesc();
                        }
                        stopWaiting();
                    } else {
                        // A dialog, or a missing pull_time, goes to showDialog. A null dialog
                        // makes that a no-op, so no further request is scheduled.
                        if (bean.dialog != null || bean.pull_time == null) {
                            showDialog(bean.dialog);
                        } else {
                            // Schedules the next poll after pull_time seconds, e.g. "3" posts
                            // message 1 in 3000 ms.
                            handler.sendEmptyMessageDelayed(1, Integer.parseInt(bean.pull_time) * 1000);
                        }
                    }
                } else {
                    // A body of another type stops waiting and leaves reported as it was.
                    stopWaiting();
                }
            }

            @Override
            public void onError(int code, @Nullable ErrorResponseEntity errorResponse) {
                // Errors end the loop and clear polling, so a later connectivity change can
                // restart it.
                polling = false;
                handler.removeMessages(1);
                if (errorResponse != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("trans_id", transId);
                    params.put("device_id", deviceId);
                    Logger.debugWithParams(TAG, "YBattery.confirmBorrow", code + "", errorResponse.errorMsg, params);
                }
            }
        });
    }

    /**
     * Null beans are ignored. Otherwise the dialog cannot be closed by back or outside taps, both
     * button callbacks go to onDialogButtonClick, and the wait is reported and stopped.
     */
    private void showDialog(@Nullable DialogBean dialogBean) {
        if (dialogBean != null) {
            errorMsg = dialogBean.description;
            CommonDialog.ButtonClickListener listener = this::onDialogButtonClick;
            Dialog dialog = DialogFactory.createDialogFromBean(
                    getContext(),
                    dialogBean,
                    App.sContenxt.getString(R.string.rental_waiting_page),
                    listener,
                    listener);
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
            reported = false;
            stopWaiting();
        }
    }

    private void onDialogButtonClick(Dialog dialog, DialogBean.ButtonBean button) {
        dialog.dismiss();
        String scheme = button.scheme;
        try {
            // e.g. loading "2" shows the loading state and opens the scheme after 2000 ms. "0", or
            // text that fails to parse, opens it immediately.
            int delay = Integer.parseInt(button.loading);
            if (jumpAfterDelay(button.scheme, delay)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(scheme)) {
            RouteBuilder.create(scheme).open(getContext());
        }
    }

    @Override
    public void onDestroy() {
        // Every presenter teardown runs stopWaiting, which sends the event only if an outcome is
        // pending.
        stopWaiting();
        super.onDestroy();
    }

    /**
     * 上报一次借出结果，
     * 取消 confirmBorrow 请求、ws 订阅、延时消息与网络监听
     */
    void stopWaiting() {
        // The event is sent at most once per pending outcome. reported becomes true even when
        // missing device info skips the event.
        if (!reported) {
            JSONObject object = new JSONObject();
            DeviceInfoData deviceInfoData = DataManager.getInstance().getDeviceInfoData();
            if (deviceInfoData != null) {
                try {
                    object.put("referrer", BorrowWaitActivity.class.getSimpleName());
                    object.put("deviceID", borrowBattery.device_id);
                    object.put("waitTime", (System.currentTimeMillis() - startTime) / 1000);
                    object.put("result", result);
                    object.put("errorMsg", errorMsg);
                    object.put("batteryInterface", deviceInfoData.batteryInterface);
                    object.put("shopName", deviceInfoData.business_name);
                    object.put("shopType", deviceInfoData.business_type);
                    object.put("shopProvince", deviceInfoData.business_province);
                    object.put("shopCity", deviceInfoData.business_city);
                    object.put("deviceNetworkType", deviceInfoData.device_network_type);
                    object.put("orderNum", borrowBattery.user_order_id);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StatisticsTracker.track("borrowResult", object);
            }
            reported = true;
        }
        // These teardown steps run on every call, not only the first.
        RequestManager.getInstance().cancel("YBattery.confirmBorrow");
        WebSocketManager.getInstance().unregisterObserver(wsListener);
        handler.removeCallbacksAndMessages(null);
        if (getContext() != null) {
            // unregisterReceiver throws when the receiver is not registered, e.g. when poll mode
            // is off or it was already removed; the catch absorbs that.
            try {
                getContext().unregisterReceiver(networkReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        polling = false;
    }

    /**
     * 网络恢复可用且当前未在请求时，
     * 重新调用 confirmBorrow
     */
    @NonNull
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            // On a connectivity change with an available active network and no running chain, it
            // cancels leftover requests and starts a new confirmBorrow chain.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null) {
                    if (activeNetwork.isAvailable() && !polling) {
                        RequestManager.getInstance().cancel("YBattery.confirmBorrow");
                        handler.removeCallbacksAndMessages(1);
                        polling = true;
                        confirmBorrow(transId, deviceId);
                    }
                }
            }
        }
    };

    /**
     * Returns true only when it takes over the jump: the scheme is non-empty, the delay is
     * positive and the context is a BaseActivity. Loading then shows and message 3 fires after
     * delay seconds. A later stopWaiting, such as from onDestroy, removes that message.
     */
    boolean jumpAfterDelay(String scheme, int delay) {
        if (TextUtils.isEmpty(scheme) || delay <= 0) {
            return false;
        }
        if (!(getContext() instanceof BaseActivity)) {
            return false;
        }
        ((BaseActivity) getContext()).showLoading();
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("url", scheme);
        msg.setData(bundle);
        msg.what = 3;
        handler.sendMessageDelayed(msg, delay * 1000);
        return true;
    }
}
