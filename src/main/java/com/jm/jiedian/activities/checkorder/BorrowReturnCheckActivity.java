/*
 * Screen that checks a borrow or return order for an exception and then polls the server until it
 * has a result. It first sends one check request. The reply either carries a dialog to show, or a
 * timeout, a title, an image and a counter. A positive timeout starts a progress countdown and
 * posts a what=2 message to handler4, which on firing stops polling and routes to a timeout
 * scheme. Polling is a chain of confirm requests that reschedule themselves on handler4 as what=1
 * messages, carrying the counter forward. The chain ends on a server dialog, on a jump action that
 * finishes the screen, or when the timeout fires. handler4 is the shared scheduler, and onDestroy
 * clears it along with the timer.
 */
package com.jm.jiedian.activities.checkorder;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BorrowReturnCheck;
import com.jm.jiedian.pojo.BorrowReturnConfirmException;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.network.RequestManager;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/borrow_return_check")
public class BorrowReturnCheckActivity extends BaseActivity {

    /**
     * Filled from the launch bundle by the generated injector, using the field name as the key.
     */
    @Arg
    public String order_id;
    @Arg
    public String device_id;
    @Arg
    public String type;//类型 return：归还  borrow：借出

    @BindView(R.id.mProgressBar)
    public ProgressBar progressBar;
    @BindView(R.id.check_order_icon)
    public ImageView checkOrderIV;
    @BindView(R.id.check_order_text)
    public TextView textView;

    /**
     * Seconds parsed from the check reply. Sets both the countdown length and the divisor that
     * ProgressTimer.onTick uses to scale progress.
     */
    int timeoutSeconds;
    ProgressTimer timer;
    /**
     * Set to true once a check reply with a body arrives. networkReceiver only acts while this is
     * still false, and it sets it itself, so it acts at most once.
     */
    boolean checkStarted = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_return_check;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        this.setTitle(App.sContenxt.getString(R.string.anomaly_detection));
        // Starts the whole flow. Everything after this is driven by the check reply and by
        // handler4 messages.
        requestCheckStatus(this.type, this.order_id, device_id);
    }

    /**
     * Sends one check request. Its success handler decides between showing a dialog and starting
     * the countdown plus polling. Errors are ignored, so the screen stays as laid out.
     */
    public void requestCheckStatus(String type, String order_id, String device_id) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("type", "");
        headerMap.put("service", "sharedCharging");
        // This api string selects the check call. The confirm call's api string is the one passed
        // to RequestManager.cancel elsewhere in this class.
        headerMap.put("api", "YBattery.checkBorrowReturnException");
        requestEntity.setHeader(headerMap);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("order_id", order_id);
        map.put("device_id", device_id);
        requestEntity.setBody(map);
        JMHttpRequest.request(getContext(), "sharepower://page/borrow_return_check", requestEntity,
                BorrowReturnCheck.class, false, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponse) {
                        // Drops the reply once the activity is finishing, so no views or timers
                        // are touched after it starts closing.
                        if (isFinishing()) {
                            return;
                        }

                        // A jump action ends handling here: no dialog, timer or polling is
                        // started.
                        if ("jump".equals(baseResponse.header.action)) {
                            return;
                        }
                        if (baseResponse.bodyEntity instanceof BorrowReturnCheck) {
                            BorrowReturnCheck body = (BorrowReturnCheck) baseResponse.bodyEntity;
                            checkStarted = true;
                            // A dialog in the reply replaces the rest. No countdown, title, image
                            // or polling is set up.
                            if (body.dialog != null) {
                                showDialog(body.dialog);
                            } else {
                                try {
                                    // parseInt throws on a null or non-numeric timeout. The catch
                                    // then skips the timer and the timeout message, but the title,
                                    // image and polling below still run.
                                    timeoutSeconds = Integer.parseInt(body.timeout);
                                    // For example, timeout "30" gives a 30000 ms countdown ticking
                                    // every 1000 ms. The timer is created even for 0 but only
                                    // started when the value is non-zero, which also keeps onTick
                                    // from dividing by zero.
                                    timer = new ProgressTimer(progressBar, timeoutSeconds * 1000, 1000);
                                    if (timeoutSeconds != 0) {
                                        progressBar.setVisibility(View.VISIBLE);
                                        timer.start();
                                    }

                                    // Only a positive timeout schedules the what=2 message that
                                    // ends the check. The scheme is carried in the message bundle
                                    // because the handler has no other access to the reply.
                                    if (timeoutSeconds > 0) {
                                        Message message = Message.obtain();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("time_out_scheme", body.time_out_scheme);
                                        message.setData(bundle);
                                        message.what = 2;
                                        handler4.sendMessageDelayed(message, timeoutSeconds * 1000);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                setTitle(body.page_title);
                                textView.setText(body.title);
                                // The image is loaded only when image_url is non-empty. Both type
                                // branches load it into checkOrderIV the same way.
                                if (!TextUtils.isEmpty(body.image_url)) {
                                    if ("borrow".equalsIgnoreCase(body.type)) {
                                        ImageLoaderManager.getInstance().displayImage(
                                                BorrowReturnCheckActivity.this,
                                                body.image_url,
                                                ImageOptions.create(),
                                                checkOrderIV);
                                    } else {
                                        ImageLoaderManager.getInstance().displayImage(
                                                BorrowReturnCheckActivity.this,
                                                body.image_url,
                                                ImageOptions.create(),
                                                checkOrderIV);
                                    }
                                }
                                // Polling starts with the type, order_id and counter from the
                                // reply, but with the activity's own device_id.
                                pollConfirmResult(body.type, body.order_id, device_id, body.counter);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable ErrorResponseEntity errorResponse) {

                    }
                });
    }

    /**
     * Sends one confirm request. Any follow-up request is scheduled through handler4 as a what=1
     * message rather than called directly.
     */
    public void pollConfirmResult(final String type, final String order_id, final String device_id, final String counter) {
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("type", "");
        headerMap.put("service", "sharedCharging");
        headerMap.put("api", "YBattery.confirmExceptionResult");
        requestEntity.setHeader(headerMap);
        Map<String, Object> map = new HashMap<>();
        map.put("type", type);
        // String concatenation turns a null counter into the text "null" instead of leaving it
        // null.
        map.put("counter", counter + "");
        map.put("order_id", order_id);
        map.put("device_id", device_id);
        requestEntity.setBody(map);
        JMHttpRequest.request(getContext(), "sharepower://page/borrow_return_check", requestEntity,
                BorrowReturnConfirmException.class, new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponse) {
                        // Also checks isDestroyed, because a delayed poll can complete after
                        // onDestroy has already cleared handler4.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (baseResponse.bodyEntity instanceof BorrowReturnConfirmException) {

                            // On a jump action, every pending message is dropped, including the
                            // timeout, before finishing, so nothing routes or polls afterwards.
                            if ("jump".equals(baseResponse.header.action)) {
                                handler4.removeCallbacksAndMessages(null);
                                finish();
                            } else {
                                BorrowReturnConfirmException body = (BorrowReturnConfirmException) baseResponse.bodyEntity;
                                // Clears any queued poll first, so at most one what=1 message is
                                // pending after this reply.
                                handler4.removeMessages(1);
                                if (body.dialog != null) {
                                    // A dialog ends the check, so the timeout is dropped too and
                                    // cannot route away from the dialog.
                                    handler4.removeMessages(2);
                                    showDialog(body.dialog);
                                } else if (body.next_time > 0) {
                                    Message message = Message.obtain();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("type", type);
                                    bundle.putString("counter", body.counter + "");
                                    bundle.putString("order_id", order_id);
                                    bundle.putString("device_id", device_id);
                                    message.setData(bundle);
                                    message.what = 1;
                                    handler4.sendMessageDelayed(message, body.next_time * 1000);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode, @Nullable ErrorResponseEntity errorResponse) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // A failed poll is retried after a fixed 5000 ms, keeping the same counter
                        // and replacing any poll already queued.
                        handler4.removeMessages(1);
                        Message message = Message.obtain();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        bundle.putString("counter", counter + "");
                        bundle.putString("order_id", order_id);
                        bundle.putString("device_id", device_id);
                        message.setData(bundle);
                        message.what = 1;
                        handler4.sendMessageDelayed(message, 5000);
                    }
                });
    }

    @NonNull
    Handler handler4 = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String type = bundle.getString("type");
                    String order_id = bundle.getString("order_id");
                    String device_id = bundle.getString("device_id");
                    String counter = bundle.getString("counter");

                    pollConfirmResult(type, order_id, device_id, counter);
                }
            } else if (msg.what == 2) {
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String time_out_scheme = bundle.getString("time_out_scheme");
                    RequestManager.getInstance().cancel("YBattery.confirmExceptionResult");
                    handler4.removeCallbacksAndMessages(null);
                    if (!TextUtils.isEmpty(time_out_scheme)) {
                        RouteBuilder.create(time_out_scheme)
                                .open(BorrowReturnCheckActivity.this);
                        finish();
                    }
                }
            }
        }
    };

    /**
     * Builds a dialog from the bean, with the same handler for both buttons. Making it
     * non-cancelable and ignoring outside touches means only a button press closes it.
     */
    private void showDialog(@Nullable DialogBean dialogBean) {
        if (dialogBean != null) {
            Dialog dialog = DialogFactory.createDialogFromBean(getContext(), dialogBean
                    , "租借订单状态刷新页", new CommonDialog.ButtonClickListener() {
                        @Override
                        public void click(Dialog dialog, DialogBean.ButtonBean buttonBean) {
                            onDialogButtonClick(dialog, buttonBean);
                        }
                    }, new CommonDialog.ButtonClickListener() {
                        @Override
                        public void click(Dialog dialog, DialogBean.ButtonBean buttonBean) {
                            onDialogButtonClick(dialog, buttonBean);
                        }
                    });
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * Dismisses the dialog, then opens the button's scheme when it is non-empty. The activity
     * itself is not finished here.
     */
    private void onDialogButtonClick(Dialog dialog, DialogBean.ButtonBean buttonBean) {
        dialog.dismiss();
        String scheme = buttonBean.scheme;
        if (!TextUtils.isEmpty(scheme)) {
            RouteBuilder.create(scheme)
                    .open(BorrowReturnCheckActivity.this.getContext());
        }
    }

    /**
     * Countdown that fills the progress bar toward 90 over the timeout. The bar is held weakly,
     * and ticks are skipped once the activity is finishing.
     */
    class ProgressTimer extends CountDownTimer {
        WeakReference<ProgressBar> barRef;

        public ProgressTimer(ProgressBar progressBar, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            barRef = new WeakReference<>(progressBar);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            ProgressBar progressBar = barRef.get();
            if (BorrowReturnCheckActivity.this.isFinishing()) {
                return;
            }
            if (progressBar != null) {
                // Progress equals the elapsed share of the timeout scaled to 90. For example, with
                // timeoutSeconds 30 and 15000 ms left: 15000*90/30000 = 45, so progress is 90-45 =
                // 45.
                progressBar.setProgress(90 - (int) (millisUntilFinished * 90 / (timeoutSeconds * 1000)));
            }
        }

        @Override
        public void onFinish() {
            ProgressBar progressBar = barRef.get();
            if (BorrowReturnCheckActivity.this.isFinishing()) {
                return;
            }
            if (progressBar != null) {
                // At the end the bar is set to exactly 90, whatever rounding the last tick left.
                progressBar.setProgress(90);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and drops every queued poll and timeout, so no callback runs against
        // a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        handler4.removeCallbacksAndMessages(null);
    }

    @NonNull
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.isAvailable() && !checkStarted) {
                    RequestManager.getInstance().cancel("YBattery.confirmExceptionResult");
                    handler4.removeMessages(1);
                    checkStarted = true;
                }
            }
        }
    };
}
