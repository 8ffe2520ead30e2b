/*
 * Sends a scanned code to the server and acts on the reply: a server-described dialog, a battery
 * return, a jump to another page, or nothing. Almost every outcome ends by posting message 1 to
 * the shared handler one second later, which tells the view to resume scanning. A return starts
 * either straight from the lookup or from a dialog button, and its own callbacks then post the
 * resume. Rapid taps open developer options, and onDestroy drops pending resumes.
 */
package com.jm.jiedian.activities.zxing;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.jm.jiedian.activities.DeveloperOptionsActivity;
import com.jm.jiedian.pojo.CodeInfo;
import com.jm.jiedian.pojo.ReturnBattery;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ScanPresenter extends BasePresenter<ScanView> {
    public static final String TAG = "a";
    boolean dialogShowing = false;
    boolean finished = false;
    int tapCount = 0;
    long lastTapTime = System.currentTimeMillis();

    /**
     * Bound to the looper of the thread that builds the presenter; only message 1 is handled, and
     * only while a view is attached.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                if (getView() != null) {
                    getView().resetScan();
                    // Clearing the queue after a reset drops other resume messages already posted,
                    // so resumes queued by several paths reset the view once.
                    handler.removeCallbacksAndMessages(null);
                }
            }

        }
    };

    /**
     * An empty or null action is sent as "borrow". The reply handling below leads, directly or
     * through a dialog or a return request, to a delayed resume or a page jump.
     */
    public void requestCodeInfo(String url, String action) {

        BaseRequestEntity requestEntity = new BaseRequestEntity();
        requestEntity.setHeader("", "sharedCharging", "YQRCode.getQRCodeInfo", DataManager.getInstance().accessToken);

        Map<String, Object> body = new HashMap<>();
        body.put("url", url);
        body.put("action", TextUtils.isEmpty(action) ? "borrow" : action);

        requestEntity.setBody(body);
        JMHttpRequest.request(getContext(), "sharepower://page/qrcode", requestEntity, CodeInfo.class, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
                if (getContext() == null) {
                    return;
                }
                final CodeInfo codeInfo = (CodeInfo) entity.bodyEntity;
                // A dialog is used only when the body carries one and the header action is not
                // "jump"; otherwise the branches below decide.
                if (codeInfo != null && codeInfo.dialog != null && !"jump".equals(entity.header.action)) {
                    // An empty dialog description shows nothing, so scanning just resumes after
                    // one second.
                    if (codeInfo.dialog.checkEmpty()) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                        return;
                    }
                    final CommonDialog.ButtonClickListener listener = (dialog, btn) -> onDialogButton(codeInfo, dialog, btn);
                    final Dialog dialog = DialogFactory.createDialogFromBean(
                            getContext(),
                            codeInfo.dialog, "扫码页", listener, listener);
                    // With no dialog built, no listener will ever run, so the resume is posted
                    // here; a built dialog resumes on cancel or through its buttons.
                    if (dialog != null)
                        dialog.setOnCancelListener(dialogInterface -> onDialogCancel(dialogInterface));
                    else
                        handler.sendEmptyMessageDelayed(1, 1000);
                } else if ("return".equals(action) && codeInfo != null) {//还电,自己发
                    // No resume is posted here because returnBattery posts one from each of its
                    // callbacks.
                    returnBattery(codeInfo.device_id);
                } else if ("jump".equals(entity.header.action)) {
                    getView().jumpToPage();
                    handler.sendEmptyMessageDelayed(1, 1000);
                } else {
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            // A "return" button leaves resuming to returnBattery; any other button opens its
            // scheme when one is set and resumes after one second.
            private void onDialogButton(CodeInfo codeInfo, Dialog dialog, DialogBean.ButtonBean buttonBean) {
                //关闭dialog
                dialog.dismiss();
                if ("return".equals(buttonBean.action)) {
                    //还电
                    returnBattery(codeInfo.device_id);
                } else {
                    String scheme = buttonBean.scheme;
                    if (!TextUtils.isEmpty(scheme)) {
                        RouteBuilder.create(scheme).open(getContext());
                    }
                    handler.sendEmptyMessageDelayed(1, 1000);
                }
            }

            private void onDialogCancel(DialogInterface dialogInterface) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }

            @Override
            public void onError(int responseCode, @Nullable ErrorResponseEntity errorEntity) {
                // Resuming comes before the log so a failed lookup does not leave the scanner
                // stalled, with or without an error body.
                handler.sendEmptyMessageDelayed(1, 1000);
                if (errorEntity != null) {//错误
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("url", url);
                    // The caller's raw action is logged, so an empty one is not shown as "borrow".
                    map.put("action", action);
                    Logger.debugWithParams(TAG, "YQRCode.getQRCodeInfo", responseCode + "", errorEntity.errorMsg, map);
                }
            }
        });
    }

    /**
     * Asks the server to take back a battery at the given device, sending the current websocket
     * session id. Either callback resumes scanning after one second; a success whose header action
     * is "jump" also opens the next page.
     */
    void returnBattery(String deviceId) {
        BaseRequestEntity entity = new BaseRequestEntity();
        Map<String, String> map = new HashMap<>();
        map.put("type", "map");
        map.put("service", "sharedCharging");
        map.put("api", "YBattery.giveBack");
        entity.setHeader(map);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("device_id", deviceId);
        map2.put("session_id", WebSocketManager.getInstance().getSessionId());
        entity.setBody(map2);
        JMHttpRequest.request(getContext(), "sharepower://page/qrcode", entity, ReturnBattery.class, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
                handler.sendEmptyMessageDelayed(1, 1000);
                if (entity.header != null && "jump".equals(entity.header.action) && getView() != null) {
                    getView().jumpToPage();
                }
            }

            @Override
            public void onError(int responseCode, @Nullable ErrorResponseEntity errorEntity) {
                handler.sendEmptyMessageDelayed(1, 1000);
                if (errorEntity != null) {//错误
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("device_id", deviceId);
                    map.put("session_id", WebSocketManager.getInstance().getSessionId());
                    Logger.debugWithParams(TAG, "YBattery.giveBack", responseCode + "", errorEntity.errorMsg, map);
                }
            }
        });
    }


    /**
     * A tap more than 1500 ms after lastTapTime restarts the window with count 0; later taps
     * inside it only raise the count and do not move lastTapTime. Taps at 0, 400, 800 and 1200 ms:
     * the last three see counts 0, 1 and 2, so the fourth opens the screen and restarts the
     * window.
     */
    public void onRapidTap(@NonNull Activity context) {
        if (System.currentTimeMillis() - lastTapTime <= 1500) {
            if (tapCount++ >= 2) {
                ToastUtils.show("go to dev opt! :5.420");
                context.startActivity(new Intent(context, DeveloperOptionsActivity.class));
                lastTapTime = System.currentTimeMillis();
                tapCount = 0;
            }
        } else {
            lastTapTime = System.currentTimeMillis();
            tapCount = 0;
        }

    }

    @Override
    public void onDestroy() {
        // Dropping queued messages keeps a delayed resume from reaching the view after teardown.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
