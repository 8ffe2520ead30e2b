/*
 * Shows the wait screen while a power bank is being returned to a machine and watches for the
 * outcome over two channels. showReturnInfo draws the slot and hint text from a ReturnBattery and
 * starts a progress bar that rises to 90% over the server timeout. It also subscribes to the
 * "return" WebSocket message and, when polling is enabled, starts polling YBattery.confirmReturn
 * through handler7 while listening for connectivity changes. A result from either channel shows a
 * server dialog or jumps away; those paths and onDestroy call getFaultDesc, which stops all this
 * listening. The poll and the connectivity receiver share the confirming flag.
 */
package com.jm.jiedian.activities.returnflow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.HomeTipResp;
import com.jm.jiedian.pojo.ReturnBattery;
import com.jm.jiedian.pojo.ReturnResult;
import com.jm.jiedian.websocket.WebSocketManager;
import com.jm.jiedian.websocket.messages.ResponseObserver;
import com.jm.jiedian.widget.ChargeBoxView;
import com.jm.jiedian.widget.ExceptionHelpView;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.RequestManager;
import com.selrelor.baselib.network.ResponseHeaderEntity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/return_wait")
public class ReturnWaitActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_wait;
    }

    @BindView(R.id.exception_view)
    public ExceptionHelpView exceptionView;

    /**
     * Together these identify the return being confirmed and are sent with each confirm request.
     * They are filled from the intent arguments and replaced by onNewIntent.
     */
    @Arg
    public String trans_id;
    @Arg
    public String device_id;

    @BindView(R.id.mProgressBar)
    public ProgressBar progressBar;
    @BindView(R.id.progress_text_view)
    public TextView progressTextView;

    @BindView(R.id.return_wait_box)
    public ChargeBoxView chargeBoxView;
    @BindView(R.id.return_wait_title)
    public TextView returnWaitTitle;
    @BindView(R.id.return_wait_sub)
    public TextView returnWaitSub;

    @Nullable @Override
    public BasePresenter createPresenter() {
        return null;
    }

    /**
     * The ReturnBattery stored under the "urlSchemeBody" extra drives the whole screen. Without it
     * nothing is drawn, polled or subscribed, and only an error naming the calling activity is
     * logged.
     */
    @Override
    public void initData() {

        setDefaultTitle(App.sContenxt.getString(R.string.return_charging_treasure));

        Bundle bundle = getIntent().getExtras();
        if (bundle.getSerializable("urlSchemeBody") instanceof ReturnBattery) {
            battery = (ReturnBattery) bundle.getSerializable("urlSchemeBody");
            showReturnInfo(battery);
        } else {
            Logger.error(TAG, "return wait body null:" + (getCallingActivity() == null ? "" : getCallingActivity().toShortString()));
        }
    }

    /**
     * Switches to a new return only when the intent carries trans_id, device_id and a
     * ReturnBattery body together. An intent with only some of these is ignored and the screen
     * keeps its state.
     */
    @Override
    protected void onNewIntent(@NonNull Intent intent) {
        super.onNewIntent(intent);

        Bundle bundle = intent.getExtras();
        if (bundle != null && bundle.getString("trans_id") != null && bundle.getString("device_id") != null && bundle.getSerializable("urlSchemeBody") instanceof ReturnBattery) {
            battery = (ReturnBattery) bundle.getSerializable("urlSchemeBody");
            trans_id = bundle.getString("trans_id");
            device_id = bundle.getString("device_id");
            showReturnInfo(battery);
        }
    }

    /**
     * Handles the WebSocket message registered under the key "return", parsed as a ReturnResult.
     * Any response marks the return as succeeded for the home tips. A "jump" action stops all
     * listening and closes the screen. Otherwise a dialog carried in the result is shown, and
     * showing it also stops the listening. A nonzero header code is only logged.
     */
    @NonNull
    ResponseObserver wsListener = new ResponseObserver() {

        @NonNull
        @Override
        public Class getResponseClass() {
            return ReturnResult.class;
        }

        @NonNull
        @Override
        public String getKey() {
            return "return";
        }

        @Override
        public void onResponse(BaseRsp rsp, @Nullable ResponseHeaderEntity headerEntity) {

            HomeTipResp.needShowReturnSuc = true;//return 成功
            if (headerEntity != null && "jump".equals(headerEntity.action)) {
                getFaultDesc();
                finish();
            } else {
                if (rsp instanceof ReturnResult) {
                    ReturnResult result = (ReturnResult) rsp;
                    if (result.dialog != null) {
                        showDialog(result.dialog);
                    }
                }
            }
            if (headerEntity != null && headerEntity.code != 0) {
                Logger.errorWithCode(TAG, "return wait ws receive:", headerEntity.code + "", headerEntity.message);
            }
        }
    };


    /**
     * Set from the intent. It supplies the timeout dialog for message 2 and the order_no sent with
     * confirm requests.
     */
    @Nullable
    ReturnBattery battery;

    /**
     * Message codes: 1 sends one confirm request, 2 shows the battery's timeout dialog, and 3
     * hides the loading indicator and opens the URL stored under "url" in the message data.
     * getFaultDesc drops every pending message.
     */
    @NonNull
    Handler handler7 = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 1:
                    confirmReturn(trans_id, device_id);
                    break;
                case 2:
                    if (battery != null) {
                        showDialog(battery.dialog);
                    }
                    break;
                case 3:
                    if (getContext() instanceof BaseActivity) {
                        ((BaseActivity) getContext()).hideLoading();
                    }
                    Bundle bundle = msg.getData();
                    String url = bundle.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        RouteBuilder.create(url).open(getContext());
                    }
                    break;
            }
        }
    };

    /**
     * Marks a confirm loop as active. It is set when polling starts and when the receiver starts a
     * confirm, and cleared by onError and getFaultDesc. The connectivity receiver starts a confirm
     * only while it is false.
     */
    boolean confirming = false;

    @NonNull
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        // When the network is available and no confirm is active, cancels any in-flight confirm
        // request and sends a fresh one. This way a poll that ended in an error resumes once the
        // connection comes back.
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) { //网络可用
                    if (!confirming) {
                        RequestManager.getInstance().cancel("YBattery.confirmReturn");
                        handler7.removeCallbacksAndMessages(1);
                        confirming = true;
                        confirmReturn(trans_id, device_id);
                    }
                }

            }
        }
    };

    /**
     * Sets up the screen for one return. Listening starts first, then the timeout dialog and
     * progress timer are scheduled, then the text and slot are drawn. A parse failure in the
     * timeout or the slot number is caught and skips only its own section.
     */
    public void showReturnInfo(ReturnBattery battery) {


        // With polling enabled, the first confirm goes out after one second. confirming is set
        // before the receiver is registered, so a broadcast arriving right after registration does
        // not start a second confirm.
        if (Constant.STATISTICS.ENABLE_POLL_RETURN) {
            confirming = true;
            handler7.sendEmptyMessageDelayed(1, 1000);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            getContext().registerReceiver(connectivityReceiver, intentFilter);
        }
        WebSocketManager.getInstance().registerObserver(wsListener);

        if (battery.help != null) {
            exceptionView.setData(battery.help.text, battery.help.url);
        }

        try {
            // The timeout arrives as a string of seconds: for "60", message 2 fires after 60000
            // ms. A value that is not a number skips the timeout dialog.
            int time = Integer.parseInt(battery.timeout);
            handler7.sendEmptyMessageDelayed(2, time * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            timeoutSeconds = Integer.parseInt(battery.timeout);
            progressBar.setProgress(0);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Any earlier timer is cancelled, so a repeated call from onNewIntent does not leave
            // two timers updating the bar. A zero timeout does not start the timer, which also
            // keeps onTick from dividing by zero.
            countDownTimer = new ProgressCountDownTimer(progressBar, progressTextView, timeoutSeconds * 1000, 1000);
            if (timeoutSeconds != 0) {
                countDownTimer.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Y2006 machines use their own hint text and highlighted phrase; every other device type
        // uses the default pair.
        final String deromatptr = "Y2006".equalsIgnoreCase(battery.device_type) ? App.sContenxt.getString(R.string.flicker_card_slot_y2006)
                : App.sContenxt.getString(R.string.flicker_card_slot);
        String text = "Y2006".equalsIgnoreCase(battery.device_type) ? App.sContenxt.getString(R.string.put_the_charging_treasure_into_the_flash_card_slot_y2006)
                : App.sContenxt.getString(R.string.put_the_charging_treasure_into_the_flash_card_slot);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        // The phrase to highlight is found by its last occurrence in the hint. The styled text
        // replaces the title only when that position is greater than 1; otherwise, including the
        // not-found result of -1, the title keeps its layout text.
        int startPosition = text.lastIndexOf(deromatptr);
        int endPosition = startPosition + deromatptr.length();
        if (startPosition > 1) {
            try {
                style.setSpan(new TextAppearanceSpan(this, R.style.borrow_high_light_text), startPosition, endPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                returnWaitTitle.setText(style);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(battery.description)) {
            returnWaitSub.setText(battery.description);
        }

        if (!TextUtils.isEmpty(battery.device_type)) {
            try {
                // slot_seq must parse as an integer; if it does not, the box drawing and all the
                // model-specific layout changes below are skipped.
                int slotSecStr = Integer.parseInt(battery.slot_seq);
                int position = 1;
                // 1802 需要适配多格子机型
                if ("R1802".equalsIgnoreCase(battery.device_type)) {
                    // An empty device_position keeps position 1. A value that is not a number
                    // throws and skips the box drawing.
                    if (!TextUtils.isEmpty(battery.device_position)) {
                        position = Integer.parseInt(battery.device_position);
                    }
                }
                chargeBoxView.setPosition(false, battery.device_type, slotSecStr, position, battery.available_slots);
                //W1901 调整顶部边距
                if ("W1901".equalsIgnoreCase(battery.device_type)) {
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) chargeBoxView.getLayoutParams();
                    imageParams.setMargins(0, ScreenUtils.dp2px(38.0F), 0, 0);
                    chargeBoxView.setLayoutParams(imageParams);

                } else if ("Y2006".equalsIgnoreCase(battery.device_type)) {
                    // For Y2006 the bar and its percentage are hidden unless the global
                    // showReturnProgress switch is on. The timer keeps running either way.
                    if (!StatisticsTracker.showReturnProgress) {
                        progressBar.setVisibility(View.INVISIBLE);
                        progressTextView.setVisibility(View.INVISIBLE);

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Sends one YBattery.confirmReturn request, adding order_no only when the battery has a
     * user_order_id. A successful reply with pull_time and no dialog schedules message 1, which
     * calls this method again; that is the polling loop.
     */
    public void confirmReturn(String trans_id, String device_id) {

        BaseRequestEntity request = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.confirmReturn");
        request.setHeader(header);
        Map<String, Object> params = new HashMap<>();
        params.put("trans_id", trans_id);
        params.put("device_id", device_id);
        if (battery != null && !TextUtils.isEmpty(battery.user_order_id)) {
            params.put("order_no", battery.user_order_id);
        }
        request.setBody(params);

        JMHttpRequest.request(this, "sharepower://page/return_wait", request, ReturnResult.class,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {

                        if (getContext() == null) {
                            return;
                        }

                        if (baseResponseEntity.bodyEntity instanceof ReturnResult) {
                            ReturnResult result = (ReturnResult) baseResponseEntity.bodyEntity;
                            String action = baseResponseEntity.header.action;

                            if (!"jump".equals(action)) {
                                // A dialog ends the wait, and so does a missing pull_time, in
                                // which case showDialog receives null. Otherwise the next poll
                                // fires after pull_time seconds: "3" gives 3000 ms.
                                if (result.dialog != null || result.pull_time == null) {
                                    showDialog(result.dialog);
                                } else {
                                    handler7.sendEmptyMessageDelayed(1, Integer.parseInt(result.pull_time) * 1000);
                                }

                            } else {
                                HomeTipResp.needShowReturnSuc = true;
                                getFaultDesc();
                            }

                        } else {
                            // A body that is not a ReturnResult is treated like a jump: the return
                            // counts as succeeded and listening stops, but the screen stays open.
                            HomeTipResp.needShowReturnSuc = true;
                            getFaultDesc();
                        }

                    }

                    @Override
                    public void onError(int code, @Nullable ErrorResponseEntity errorResponse) {
                        // Drops the pending poll and clears confirming, so the next
                        // network-available broadcast starts confirming again. Details are logged
                        // only when an error body exists.
                        handler7.removeMessages(1);
                        confirming = false;
                        if (errorResponse != null) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("trans_id", trans_id);
                            param.put("device_id", device_id);
                            Logger.debugWithParams(TAG, "YBattery.confirmReturn", code + "", errorResponse.errorMsg, param);
                        }
                    }
                });
    }

    /**
     * 展示弹窗
     */
    void showDialog(@Nullable DialogBean dialog) {
        // Builds the dialog from the server bean, sends both buttons to onDialogButtonClick and
        // makes the dialog non-cancelable, so the user must pick a button. Calling this always
        // ends the wait through getFaultDesc, even when the bean yields no dialog.
        Dialog dlg = DialogFactory.createDialogFromBean(getContext(), dialog, "归还等待页", this::onDialogButtonClick, this::onDialogButtonClick);
        if (dlg != null) {
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
        }

        getFaultDesc();
    }


    /**
     * A "return" action asks the server to start the return again for the same device. Any other
     * button opens its scheme after a pause of button.loading seconds when that is a positive
     * number, and at once otherwise; loading "2" opens it 2000 ms later through message 3.
     */
    private void onDialogButtonClick(Dialog dialog, DialogBean.ButtonBean button) {
        dialog.dismiss();

        if ("return".equals(button.action)) {
            giveBack(device_id);
        } else {
            String scheme = button.scheme;

            try {
                int interval = Integer.parseInt(button.loading);
                if (openSchemeDelayed(button.scheme, interval)) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(scheme)) {
                RouteBuilder.create(scheme).open(getContext());
            }
        }
    }


    /**
     * Requests YBattery.giveBack for the device, sending the current WebSocket session id. A
     * success needs no local handling, and errors are only logged.
     */
    void giveBack(String device_id) {
        BaseRequestEntity request = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "map");
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.giveBack");
        request.setHeader(header);

        Map<String, Object> params = new HashMap<>();
        params.put("device_id", device_id);
        params.put("session_id", WebSocketManager.getInstance().getSessionId());
        request.setBody(params);

        JMHttpRequest.request(getContext(), "sharepower://page/qrcode", request, ReturnBattery.class, true,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {

                    }

                    @Override
                    public void onError(int code, @Nullable ErrorResponseEntity errorResponse) {
                        if (errorResponse != null) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("device_id", device_id);
                            param.put("session_id", WebSocketManager.getInstance().getSessionId());
                            Logger.debugWithParams(TAG, "YBattery.giveBack", code + "", errorResponse.errorMsg, param);
                        }
                    }
                });
    }

    /**
     * Returns true only when it has taken over opening the scheme, which needs a non-empty scheme,
     * a positive interval and a BaseActivity context. It shows the loading indicator, and message
     * 3 hides it again before routing.
     */
    boolean openSchemeDelayed(String scheme, int interval) {
        if (!TextUtils.isEmpty(scheme) && interval > 0 && getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).showLoading();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("url", scheme);
            message.setData(bundle);
            message.what = 3;
            handler7.sendMessageDelayed(message, interval * 1000);
            return true;
        }
        return false;
    }


    /**
     * Stops the progress timer and runs the same teardown as a finished return, so no poll, socket
     * or broadcast callback reaches the destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        getFaultDesc();
    }

    /**
     * Undoes everything showReturnInfo set up: the WebSocket observer, any in-flight confirm
     * request, all handler7 messages and the connectivity receiver. It can run more than once,
     * because unregistering a receiver that is not registered throws and that exception is caught
     * here.
     */
    void getFaultDesc() {
        WebSocketManager.getInstance().unregisterObserver(wsListener);

        RequestManager.getInstance().cancel("YBattery.confirmReturn");
        handler7.removeCallbacksAndMessages(null);
        if (getContext() != null) {
            try {
                getContext().unregisterReceiver(connectivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        confirming = false;
    }

    /**
     * 进度条毫秒器
     */
    ProgressCountDownTimer countDownTimer;

    /**
     * Timeout in seconds, parsed from battery.timeout. The tick calculation divides by it, and the
     * timer only starts when it is nonzero.
     */
    int timeoutSeconds;

    /**
     * Moves the bar from 0 to 90% across the timeout with one tick per second. It holds the views
     * weakly and skips updates once the activity is finishing or a view is gone.
     */
    class ProgressCountDownTimer extends CountDownTimer {
        WeakReference<ProgressBar> barRef;
        WeakReference<TextView> textRef;

        public ProgressCountDownTimer(ProgressBar progressBar, TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            barRef = new WeakReference<>(progressBar);
            textRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ProgressBar barUsing = barRef.get();
            TextView textUsing = textRef.get();
            if (!(isFinishing() || barUsing == null || textUsing == null)) {
                // Progress is 90 minus the remaining share of 90. With a 30-second timeout and
                // 15000 ms left, 15000*90/30000 = 45, which shows 45%. The product is computed as
                // a long before dividing.
                barUsing.setProgress(90 - (int) (millisUntilFinished * 90 / (timeoutSeconds * 1000)));
                textUsing.setText(90 - (int) (millisUntilFinished * 90 / (timeoutSeconds * 1000)) + "%");
            }
        }

        @Override
        public void onFinish() {

            ProgressBar barUsing = barRef.get();
            TextView textUsing = textRef.get();
            if (!(isFinishing() || barUsing == null || textUsing == null)) {
                // The bar stops at 90% when the countdown ends; nothing here takes it to 100%.
                barUsing.setProgress(90);
                textUsing.setText("90%");
            }

        }
    }

    /**
     * Tag used for this screen's error and debug logs.
     */
    public static final String TAG = "ReturnWaitActivity";

}
