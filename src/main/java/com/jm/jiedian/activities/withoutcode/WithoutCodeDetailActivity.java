/*
 * Lets the user turn one withholding channel on or off and make it the default, then confirms each
 * change by polling the server. The channel type and its starting default and signed flags arrive
 * as router arguments. initData turns them into isAlipay, isDefaultSet and isSigned, and
 * getFaultDesc and refreshSwitchView redraw the labels and switch from those flags. Tapping the
 * switch starts signing, or cancelling after a confirmation dialog. Either path ends in
 * querySignStatus, which retries through pollHandler until the server reports success or the retry
 * limit is reached.
 */
package com.jm.jiedian.activities.withoutcode;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.OpenAuthTask;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.CheckPayResult;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.pay.AlipayPayInfo;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/withhold_detail")
public class WithoutCodeDetailActivity extends BaseActivity {
    @BindView(R.id.pageTitleTv)
    TextView pageTitleTv;
    @BindView(R.id.detail_iv)
    ImageView detailIv;
    @BindView(R.id.default_tv)
    TextView defaultTv;
    @BindView(R.id.default_reset_tv)
    TextView defaultResetTv;
    @BindView(R.id.without_code_iv)
    ImageView withoutCodeIv;


    /**
     * Sent as "channel" in every request and compared with the channel of incoming result
     * broadcasts.
     */
    @Arg
    public String type;

    /**
     * String flags: initData treats only "1" as true, and anything else, null included, as false.
     */
    @Arg
    public String is_default;

    @Arg
    public String status;

    /**
     * Working state after initData; requests and polls update these and the views are redrawn from
     * them, without rereading the arguments.
     */
    private boolean isAlipay;
    private boolean isDefaultSet;
    private boolean isSigned;
    /**
     * Per-direction poll counters, reset only when a new sign or cancel request starts; each
     * scheduled retry raises one before querying again.
     */
    private int signRetryCount = 0;
    private int cancelRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregisterReceiver in onDestroy; delivers channel results sent as local
        // broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("com.jm.jiedian.WITHOUT_CODE_RESULT"));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withoutcode_detail;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this page makes its requests directly through JMHttpRequest.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        // Drops any pending status poll, so no query is sent after the activity is destroyed.
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initData() {
        clearTitle();
        pageTitleTv.setText(StringUtils.isBlank(page_title) ? App.sContenxt.getString(R.string.no_secret_payment) : page_title);
        isAlipay = "alipay".equals(type);
        detailIv.setImageResource(isAlipay ? R.drawable.alipay_detail_bg : R.drawable.wechat_detail_bg);
        defaultTv.setTextColor(isAlipay ? 0xFF24BDFF : 0xFF66E81C);
        isDefaultSet = "1".equals(is_default);
        isSigned = "1".equals(status);
        // Redraws the labels and then the switch, each from the flags set just above.
        getFaultDesc();
        refreshSwitchView();
    }

    /**
     * Three display states: signed and default shows defaultTv, signed but not default shows the
     * reset link, and unsigned hides both.
     */
    private void getFaultDesc() {
        defaultTv.setVisibility(isSigned && isDefaultSet ? View.VISIBLE : View.GONE);
        defaultResetTv.setVisibility(isSigned && !isDefaultSet ? View.VISIBLE : View.GONE);
    }

    private void refreshSwitchView() {
        withoutCodeIv.setImageResource(isSigned ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
    }

    /**
     * Wired to default_reset_tv by the view binding; that view is visible only while signed and
     * not default.
     */
    @OnClick
    void setDefaultPay() {
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("map", "sharedCharging", "YWithhold.setDefaultPayMethod");
        Map<String,Object> params = new HashMap<>();
        params.put("channel",type);
        entity.setBody(params);
        JMHttpRequest.request(this, "sharepower://page/withhold_detail", entity, null, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity o) {
                // The reply body is not read; the local flag is flipped instead. Starting from
                // not-default, a success makes defaultTv visible and hides the reset link.
                isDefaultSet = !isDefaultSet;
                getFaultDesc();
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {

            }
        });
    }

    /**
     * Wired to the switch image. When signed, cancelling waits for confirmation in the dialog;
     * when not signed, signing starts at once.
     */
    @OnClick
    void resetIsOpened() {
        if(isSigned){
            DialogFactory.createIconDialogByType("2",this, R.drawable.dialog_icon_warn, null, "alipay".equals(type) ? "您是否确认关闭支付宝免密支付服务？" : "您是否确认关闭微信免密支付服务？",
                    null, App.sContenxt.getString(R.string.cancel),App.sContenxt.getString(R.string.definite),"", "", new CommonDialog.DialogClickListener() {
                @Override
                public void click(Dialog mDialog) {
                    mDialog.dismiss();
                }
            }, new CommonDialog.DialogClickListener() {
                // Confirm listener: sends the cancel request, then dismisses; the first listener
                // only dismisses.
                @Override
                public void click(Dialog mDialog) {
                    requestCancelSign();
                    mDialog.dismiss();
                }
            });
        }else {
            requestSignAgreement();
        }
    }


    private void requestSignAgreement() {
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("map", "sharedCharging", "YWithhold.getAgreementSign");
        Map<String,Object> params = new HashMap<>();
        params.put("channel",type);
        params.put("withhold_ver","2.0");
        entity.setBody(params);
        // Starting a fresh sign resets the sign counter, giving the later status check its full
        // set of retries.
        signRetryCount = 0;
        JMHttpRequest.request(this, "sharepower://page/withhold_detail", entity, BorrowBattery.class, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity o) {
                if(o.bodyEntity!=null){
                    BorrowBattery entity  = (BorrowBattery) o.bodyEntity;
                    // For "alipay" the returned sign string feeds the SDK auth flow. payByChannel
                    // returns nothing here, so on the other path the status check is left to
                    // resultReceiver.
                    if (isAlipay) {
                        startAlipaySign(entity.sign);
                    } else {
                        AlipayPayInfo.payByChannel(WithoutCodeDetailActivity.this,entity.app_redirect_url,type,null);

                    }

                }
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {

            }
        });
    }
    public void startAlipaySign(final String signParams) {
        Map<String, String> params = new HashMap<>();
        params.put("sign_params", signParams);
        final WeakReference<Context> mActivity = new WeakReference<Context>(this);
        OpenAuthTask task = new OpenAuthTask(this);
        // The callback's status code and message are passed on but not inspected; the server
        // status query decides whether signing succeeded.
        task.execute("jiedianalipaywithholdsign", OpenAuthTask.BizType.Deduct, params, (requestId, payResult, bundle) -> onAlipayResult(mActivity, requestId, payResult, bundle), false);
    }

    private void onAlipayResult(WeakReference<Context> mActivity, int statusCode, String message, Bundle bundle) {
        // Skips the poll once the activity behind the weak reference has been collected.
        if (mActivity.get() == null) {
            return;
        }
        querySignStatus("sign");
    }

    private void requestCancelSign() {
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("map", "sharedCharging", "YWithhold.getCancelSign");
        Map<String,Object> params = new HashMap<>();
        params.put("channel",type);
        params.put("withhold_ver","2.0");
        entity.setBody(params);
        cancelRetryCount = 0;
        JMHttpRequest.request(this, "sharepower://page/withhold_detail", entity, null, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity o) {
                // Acceptance of the cancel request is not the final state; the switch turns off
                // only after the status poll reports "success".
                querySignStatus("unsign");
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {

            }
        });
    }

    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String action = extras.getString("action");
            String channel = extras.getString("channel");
            boolean result = extras.getBoolean("result");

            // Broadcasts for another channel are ignored, so only results for this page's type act
            // here.
            if(!type.equals(channel)){
                return;
            }
            // A failed result shows the failure toast whatever its action; a successful one starts
            // a poll only for the "withhold/agreement" action.
            if (!result) {
                ToastUtils.show(App.sContenxt.getString(R.string.contract_failure));
                return;
            }
            if ("withhold/agreement".equals(action)) {
                querySignStatus("sign");
            }
        }
    };

    /**
     * 查询用户签约/解约状态
     */
    private void querySignStatus(final String signType) {
        BaseRequestEntity entity = new BaseRequestEntity();
        entity.setHeader("map", "sharedCharging", "YWithhold.getUserSignStatus");
        Map<String,Object> params = new HashMap<>();
        params.put("channel",type);
        params.put("type",signType);
        params.put("withhold_ver","2.0");
        entity.setBody(params);
        JMHttpRequest.request(this, "sharepower://page/withhold_detail", entity, CheckPayResult.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity o) {
                // On "success" both flags follow the direction: after "sign", isSigned and
                // isDefaultSet become true; after "unsign" both become false, since "sign" does
                // not end with "unsign".
                if ("success".equals(((CheckPayResult) o.bodyEntity).status)) {
                    ToastUtils.show("sign".equals(signType) ? App.sContenxt.getString(R.string.successful_signing) : App.sContenxt.getString(R.string.successful_cancellation));
                    isSigned = "sign".equals(signType);
                    isDefaultSet = "sign".endsWith(signType);
                    refreshSwitchView();
                    getFaultDesc();
                    // Makes WithoutCodeActivity reload its list.
                    LocalBroadcastManager.getInstance(WithoutCodeDetailActivity.this).sendBroadcast(new Intent("com.jm.jiedian.WITHOUT_STATUS_CHANGED"));
                } else {
                    // Trace: the first query runs with the counter at 0, and each failure while
                    // the counter is below 5 schedules another query 3000 ms later. pollHandler
                    // raises the counter to 1 through 5 on those retries, so at most six queries
                    // run before the server's message is shown.
                    if ("sign".equals(signType) ? signRetryCount < 5 : cancelRetryCount < 5) {
                        pollHandler.sendMessageDelayed(Message.obtain(pollHandler, 1, signType), 3000);
                    } else {
                        ToastUtils.show(o.header.message);
                    }
                }
            }

            @Override
            public void onError(int code, ErrorResponseEntity error) {

            }
        });
    }

    /**
     * Message what 1 carries the direction string in obj. A finishing activity ends the chain
     * without counting or querying.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 1) {
                if(isFinishing())return;
                if ("sign".equals(msg.obj)) {
                    signRetryCount++;
                } else {
                    cancelRetryCount++;
                }
                querySignStatus((String) msg.obj);
            }
        }
    };

}
