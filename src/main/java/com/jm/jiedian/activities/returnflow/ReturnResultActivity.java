/*
 * Shows the outcome of a return for one order. `initData` renders a `ReturnMessageShow` passed in
 * the launch extras, or fetches one by `order_id`. `showResult` then fills the header, subtitle,
 * detail modules, questionnaire entry, ad dialog and cash-activity banner. It delegates the price
 * block and action buttons to `bindPayMessage`. When a withhold number is pending,
 * `queryWithholdStatus` polls through `handler6` and rebinds the pay info once it settles. A
 * `MONEY_CHANGED` local broadcast reloads the whole result unless the page is closing. That
 * broadcast is sent after a payment, and also when leaving. Receivers and pending polls are
 * released in both `finish` and `onDestroy`.
 */
package com.jm.jiedian.activities.returnflow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.wifi.util.WifiSummaryGate;
import com.jm.jiedian.keyboard.AdReporter;
import com.jm.jiedian.pojo.BorrowResult;
import com.jm.jiedian.pojo.PayResultWithoutCodeStatus;
import com.jm.jiedian.pojo.ReturnResult;
import com.jm.jiedian.widget.ExceptionHelpView;
import com.selrelor.baselib.dialog.AdDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.dialog.QuestionnaireDialog;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.entity.QuestionnaireShow;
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
import com.selrelor.baselib.tools.ClickThrottle;
import com.selrelor.baselib.tools.DialogUtils;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.view.ProgressDialog;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 归还结果
 */
@RouterRule("sharepower://page/return_result")
public class ReturnResultActivity extends BaseActivity {
    public static final String TAG = "ReturnResultActivity";


    @BindView(R.id.result_icon)
    public ImageView resultIcon;
    @BindView(R.id.result_title)
    public TextView resultTitle;
    @BindView(R.id.result_sub_title)
    public TextView resultSubTitle;
    @BindView(R.id.btn_layout)
    LinearLayout btnLayout;
    @BindView(R.id.pay_btn)
    public Button payBtn;
    @BindView(R.id.recharge_button)
    public Button reChargeButton;
    @BindView(R.id.deposit_btn)
    public Button depositBtn;
    @BindView(R.id.borrow_reslut_cash_layout)
    public ImageView cashLayout;
    /**
     * Filled from the launch bundle by the generated injector; used by the initial fetch and by
     * every reload after `MONEY_CHANGED`.
     */
    @Arg
    public String order_id;
    @BindView(R.id.show_message_layout)
    public LinearLayout showMessagelayout;
    /**
     * Set in `initData`; the null checks in `finish` and `onDestroy` cover a page that closes
     * before `initData` ran.
     */
    LocalBroadcastManager broadcastManager;
    /**
     * 意见反馈
     */
    @BindView(R.id.questionnaire_tv)
    public TextView questionnaireTv;
    @BindView(R.id.result_scroll_view)
    public ScrollView resultScrollView;
    @BindView(R.id.price_title)
    public TextView priceTitle;
    @BindView(R.id.price_money)
    public TextView priceMoney;
    @BindView(R.id.price_detail_layout)
    public RelativeLayout priceDetailLayout;

    @BindView(R.id.tips_text)
    public TextView tipsText;

    /**
     * 重试次数
     */
    private int retryCount = 0;
    /**
     * 定义消息what
     */
    private static final int CODE6 = 1;
    /**
     * 查询扣费状态的Handler
     */
    private Handler handler6 = new Handler() {
        // Only `CODE6` messages whose payload is the order-number string trigger a new status
        // query; they are posted by the retry branch of `queryWithholdStatus`.
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case CODE6:
                    if (msg.obj instanceof String) {
                        String orderNo = (String) msg.obj;
                        queryWithholdStatus(orderNo);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created by `showResult` only when a withhold is pending. It is dismissed on a success
     * response, after the last retry, or on a request error.
     */
    ProgressDialog progressDialog;
    /**
     * 意见反馈弹窗
     */
    Dialog questionnaireDialog;
    /**
     * Comes from the launch extras at first, then is replaced on each successful
     * `loadReturnResult`. The questionnaire cancel listener reads its `show.ad`.
     */
    ReturnResult returnResult;
    /**
     * Set only from the launch extras, so every later rebind after withhold polling reinserts the
     * same extra button at the front.
     */
    ReturnResult.ReturnPayButton withdrawDepositButton;
    /**
     * Set in `onBackPressed` before it broadcasts `MONEY_CHANGED`, so this page's own receiver
     * skips the reload.
     */
    public boolean backPressed = false;
    /**
     * Limits the ad dialog to one per activity instance, whichever of the two call paths reaches
     * `showAd` first.
     */
    private boolean adShown = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_result;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }


    @Override
    public void initData() {
        Bundle bundle = getIntent().getExtras();
        // The `instanceof` test also covers a missing key, since null is never an instance;
        // `returnResult` then stays null.
        if (bundle.getSerializable("urlSchemeBody") instanceof ReturnResult) {
            returnResult = (ReturnResult) bundle.getSerializable("urlSchemeBody");
        }

        if (returnResult != null && returnResult.show != null) {
            withdrawDepositButton = returnResult.show.withdraw_deposit;
            showResult(returnResult.show);
        } else {
            // Network path: `returnResult` is still null here, so the help block below is skipped
            // and the page renders when the response arrives.
            loadReturnResult(order_id);
        }

        // The help box appears only for a result supplied in the extras that carries help text and
        // a link.
        if (returnResult != null && returnResult.help != null) {
            showMessagelayout.setVisibility(View.VISIBLE);

            ExceptionHelpView exceptionHelpView = new ExceptionHelpView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                            .WRAP_CONTENT);
            layoutParams.setMargins(0, ScreenUtils.dp2px(10.0F), 0, ScreenUtils.dp2px(10.0F));
            showMessagelayout.addView(exceptionHelpView, layoutParams);

            exceptionHelpView.setData(returnResult.help.text, returnResult.help.url);
        }

        //延迟300ms滚动到顶端
        resultScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                resultScrollView.fullScroll(View.FOCUS_UP);//让ScrollView自动滑动到顶端
            }
        }, 300);

        // Registered once here; unregistered in `finish` and again in `onDestroy`.
        broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(moneyChangedReceiver, new IntentFilter("com.jm.jiedian.MONEY_CHANGED"));
        broadcastManager.registerReceiver(mobileBindReceiver, new IntentFilter("com.jm.jiedian.MOBILE_BIND"));

    }

    @NonNull
    BroadcastReceiver moneyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // `onBackPressed` broadcasts this same action. Without this check, the closing page
            // would start a reload of itself.
            if (isFinishing() || backPressed) {
                //页面正在关闭
                return;
            }
            //界面还存在时，重新请求数据
            loadReturnResult(order_id);
        }
    };

    /**
     * 接收手机号绑定成功后的消息，手机号绑定成功后，将现金提现活动入口隐藏掉
     */
    @NonNull
    BroadcastReceiver mobileBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Binding a phone number ends the cash-withdrawal offer, so the banner is hidden
            // without refetching.
            cashLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Fills the price block and chooses one of three button layouts. These are a single
     * `payAction` button, one or two buttons in `btnLayout`, or no buttons. A non-null
     * `returnPayButton` is inserted at index 0 of `pay.button`, so it takes the deposit slot and
     * pushes any previous first button into the recharge slot. Nothing is inserted when `pay` is
     * null.
     */
    public void bindPayMessage(final ReturnResult.ReturnPayMessage pay, final ReturnResult.PayAction payAction, final ReturnResult.ReturnPayButton returnPayButton) {
        String pageName = "归还成功页";
        if (null != pay) {
            // A `charge` event marks the pending-payment variant, which changes the page name
            // reported for deposit-button clicks.
            if ("charge".equalsIgnoreCase(pay.buried_point_event)) {
                pageName = "归还成功页_待支付";
            }
        }
        if (returnPayButton != null) {
            if (pay != null) {
                if (pay.button != null) {
                    pay.button.add(0, returnPayButton);
                } else {
                    pay.button = new ArrayList<>();
                    pay.button.add(0, returnPayButton);
                }
            }
        }
        if (pay != null) {
            priceTitle.setVisibility(View.VISIBLE);
            priceMoney.setVisibility(View.VISIBLE);
            priceTitle.setText(pay.title);
            priceMoney.setText(pay.money);
            if (!TextUtils.isEmpty(pay.color)) {
                try {
                    // The server colour comes without a leading `#`, e.g. `FF6600` becomes
                    // `#FF6600`. An unparsable value keeps the default colour and only logs the
                    // exception.
                    priceTitle.setTextColor(Color.parseColor("#" + pay.color));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A `payAction` takes precedence: the button row is hidden and only the pay button
            // shows, even if `pay.button` has entries.
            if (payAction != null) {
                btnLayout.setVisibility(View.GONE);
                payBtn.setText(payAction.text);
                payBtn.setVisibility(View.VISIBLE);
                StatisticsTracker.trackElementShow("归还成功页_待支付", payAction.element_type, payAction.element_name);
                final int autoTrigger = payAction.auto_trigger_pay;
                payBtn.setOnClickListener(v -> onPayActionClick(payAction, v));
            } else if (pay.button != null && pay.button.size() > 0) {
                btnLayout.setVisibility(View.VISIBLE);
                // With two or more entries, the deposit button shares the row by weight (width 0,
                // weight 1) with the recharge button. With one entry it gets a fixed 170dp width.
                // Entries past index 1 are never shown.
                if (pay.button.size() > 1) {
                    reChargeButton.setVisibility(View.VISIBLE);
                    reChargeButton.setText(pay.button.get(1).text);
                    reChargeButton.setOnClickListener(v -> onRechargeClick(pay, v));
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) depositBtn.getLayoutParams();
                    layoutParams.weight = 1;
                    layoutParams.width = 0;
                    depositBtn.setLayoutParams(layoutParams);

                } else {
                    reChargeButton.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) depositBtn.getLayoutParams();
                    layoutParams.weight = 0;
                    layoutParams.width = ScreenUtils.dp2px(170.0F);
                    depositBtn.setLayoutParams(layoutParams);
                }
                depositBtn.setVisibility(View.VISIBLE);
                depositBtn.setText(pay.button.get(0).text);
                // Effectively-final copy so the lambda can capture the page name chosen above.
                String finalPageName = pageName;
                depositBtn.setOnClickListener(v -> onDepositClick(pay, finalPageName, v));
            } else {
                payBtn.setVisibility(View.GONE);
                btnLayout.setVisibility(View.GONE);
            }
            // Tips are hidden when empty, so a rebind that loses them also clears the old text.
            if (!TextUtils.isEmpty(pay.tips)) {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(pay.tips);
            } else {
                tipsText.setVisibility(View.GONE);
            }
        } else {
            // Without pay info only the price title and amount are hidden; buttons and tips keep
            // whatever an earlier bind set.
            priceTitle.setVisibility(View.GONE);
            priceMoney.setVisibility(View.GONE);
        }

    }

    private void onPayActionClick(ReturnResult.PayAction payAction, View v) {
        StatisticsTracker.trackElementClick("归还成功页_待支付", payAction.element_type, payAction.element_name);
        startPay(payAction);
    }

    private void onRechargeClick(ReturnResult.ReturnPayMessage pay, View v) {
        // An empty scheme still records the click but opens nothing.
        if (!TextUtils.isEmpty(pay.button.get(1).scheme)) {
            RouteBuilder.create(pay.button.get(1).scheme).open(ReturnResultActivity.this);
        }
        // Reads the text of index 1 at click time, so this assumes `pay.button` still holds at
        // least two entries.
        StatisticsTracker.trackClick("归还成功页_待支付", "归还成功页【" + pay.button.get(1).text + "】点击");
    }

    private void onDepositClick(ReturnResult.ReturnPayMessage pay, String finalPageName, View v) {
        if (!TextUtils.isEmpty(pay.button.get(0).scheme)) {
            RouteBuilder.create(pay.button.get(0).scheme).open(ReturnResultActivity.this);
        }
        StatisticsTracker.trackClick(finalPageName, "归还成功页【" + pay.button.get(0).text + "】点击");
    }

    private void startPay(ReturnResult.PayAction payAction) {
        // The payment starts only when `ClickThrottle` does not report a rapid repeat.
        if (!ClickThrottle.isRapidRepeat()) {
            // The callback handed to the payment call runs `getFaultDesc`, which leads to the
            // result being reloaded.
            AlipayPayInfo.startWxPay(ReturnResultActivity.this, payAction.pay, () -> getFaultDesc());
        }
    }

    private void getFaultDesc() {
        // The broadcast reaches this page's own `moneyChangedReceiver`, which refetches the result
        // unless the page is closing.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.MONEY_CHANGED"));
    }

    public void showResult(@NonNull ReturnResult.ReturnMessageShow show) {
        bindPayMessage(show.pay, show.payAction, show.withdraw_deposit);
        // An empty or `"0"` withhold number means nothing is pending. Otherwise a non-cancelable
        // dialog blocks the page while the status is polled. `retryCount` is reset so each shown
        // result gets the full retry budget.
        if (!TextUtils.isEmpty(show.withhold_number) && !show.withhold_number.equals("0")) {
            retryCount = 0;
            progressDialog = new ProgressDialog(this, R.style.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(show.withhold_text);
            DialogUtils.showDialog(progressDialog);
            queryWithholdStatus(show.withhold_number);
        }
        // 头部图
        if (!TextUtils.isEmpty(show.pic_small)) {
            ImageLoaderManager.getInstance().displayImage(this, show.pic_small, ImageOptions.create().placeholder(R.drawable.return_result_pic_small), resultIcon);
        }
        // 标题
        setTitle(show.title);
        // 结果
        resultTitle.setText(show.status_title);
        // 副标题
        if (!TextUtils.isEmpty(show.status_description)) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(show.status_description);
            // The last occurrence is styled. For example, description `Charged 2.00 today` with
            // highlight `2.00` gives start 8 and length 4, so the span covers indices 8 to 12. It
            // applies only when start is greater than 1.
            if (!TextUtils.isEmpty(show.highlight_text) && show.status_description.contains(show.highlight_text)) {
                int start = show.status_description.lastIndexOf(show.highlight_text);
                int end = show.highlight_text.length();
                if (start > 1) {
                    try {
                        stringBuilder.setSpan(new TextAppearanceSpan(this, R.style.high_light_text), start, start + end,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
            resultSubTitle.setText(stringBuilder);
            resultSubTitle.setVisibility(View.VISIBLE);
        } else {
            resultSubTitle.setVisibility(View.GONE);
        }
        // 展示不同item
        if (show.module != null && show.module.size() > 0) {
            showMessagelayout.setVisibility(View.VISIBLE);
            // Inflated with `attachToRoot` true, so `view` is `showMessagelayout` itself and the
            // `findViewById` calls search the whole container. An empty status colour falls back
            // to `#19CD82`.
            if (show.status_info != null) {
                // 使用头部布局
                View view = LayoutInflater.from(this)
                        .inflate(R.layout.item_order_detail_status_header, showMessagelayout, true);
                ImageLoaderManager.getInstance().displayImage(this, show.status_info.icon, ImageOptions.create().placeholder(R.color.transparent),
                        (ImageView) view.findViewById(R.id.status_icon));
                ((TextView) view.findViewById(R.id.status_text)).setText(show.status_info.text);
                ((TextView) view.findViewById(R.id.status_text)).setTextColor(Color.parseColor(!TextUtils.isEmpty(show.status_info.color) ? show.status_info.color : "#19CD82"));
                ((TextView) view.findViewById(R.id.tv_ins)).setText(show.use_time_text);
            }
            // Module rows are appended after the optional header inside the same container;
            // `loadReturnResult` clears it before re-rendering.
            ReturnDetailRenderer renderer = new ReturnDetailRenderer();
            renderer.bindModules(show, this, showMessagelayout);
        } else {
            // Fully transparent ARGB, so an empty detail area leaves no visible block.
            showMessagelayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
        // 处理意见反馈
        if (!TextUtils.isEmpty(show.questionnaire)) {
            questionnaireTv.setVisibility(View.VISIBLE);

            // With `"auto"`, the dialog opens as soon as it loads and the ad waits until the
            // dialog is cancelled. With any other value, the ad is shown right away.
            loadQuestionnaire(show.questionnaire, "auto".equalsIgnoreCase(show.questionnaire_behavior));
            questionnaireTv.setOnClickListener(this::onQuestionnaireClick);
            if (!"auto".equalsIgnoreCase(show.questionnaire_behavior)) {
                showAd(show.ad);
            }
        } else {
            questionnaireTv.setVisibility(View.GONE);
            //无问卷的时候再展示广告
            showAd(show.ad);
        }
        // An optional server label replaces the default questionnaire entry text.
        if (!TextUtils.isEmpty(show.btn_battery_questionnaire)) {
            questionnaireTv.setText(show.btn_battery_questionnaire);
        }
        // 处理提现活动入口
        if (show.activities != null && !show.activities.isEmpty()) {
            cashLayout.setVisibility(View.VISIBLE);
            // Only the first activity is used; it is stored as the view tag so the click handler
            // can read its scheme.
            cashLayout.setTag(R.id.bus_type_tag, show.activities.get(0));
            ImageLoaderManager.getInstance().displayImage(this, show.activities.get(0).img_url, ImageOptions.create().placeholder(R.color.transparent).scaleType("center_crop"), cashLayout);
            cashLayout.setOnClickListener(this::onActivityClick);
        } else {
            cashLayout.setVisibility(View.GONE);
        }
    }

    private void onQuestionnaireClick(View v) {
        // `questionnaireDialog` stays null until `loadQuestionnaire` succeeds with a template, so
        // earlier taps do nothing.
        if (null != questionnaireDialog) {
            StatisticsTracker.trackClick("归还成功页", "归还成功页【吐槽这块电池】点击");
            questionnaireDialog.show();
        }
    }

    /**
     * 跳转到提现活动页
     */
    private void onActivityClick(View v) {
        // Reads the `ReturnResult.Activities` stored by `showResult` under `bus_type_tag`.
        RouteBuilder.create(((ReturnResult.Activities) v.getTag(R.id.bus_type_tag)).scheme).open(ReturnResultActivity.this);
    }

    private void showAd(BorrowResult.Ad ad) {
        if (ad == null) return;
        if (adShown) {
            return;
        }
        // The show event is reported before the dialog is built, and `adShown` is set after it, so
        // a later call returns early.
        AdReporter.reportAdEvent(this, "sharepower://page/return_result", ad.ad_pos_logo, ad.label, "show", ad.endTime);
        StatisticsTracker.trackAdShow(ad.ad_pos_logo, ad.ad_content_logo, "归还成功弹窗");
        DialogFactory.createAdDialogFromUrl(this, ad.img_url, ad.button_scheme, "return", new AdDialog.AdDialogListener() {
            @Override
            public void onAdClicked(@NonNull AdAlert adAlert) {
                // Clicks whose `clickUrl` is empty are neither reported nor routed.
                if (!TextUtils.isEmpty(adAlert.clickUrl)) {
                    AdReporter.reportAdEvent(ReturnResultActivity.this, "sharepower://page/return_result", ad.ad_pos_logo, ad.label, "click", ad.endTime);
                    StatisticsTracker.trackAdClick(ad.ad_pos_logo, ad.ad_content_logo, "归还成功弹窗");
                    RouteBuilder.create(adAlert.clickUrl).open(ReturnResultActivity.this);

                }
            }

            @Override
            public void onAdClosed(AdAlert adAlert) {
                StatisticsTracker.trackClick("归还成功弹窗", "归还成功弹窗关闭按钮");
            }
        });
        adShown = true;
    }


    /**
     * 加载意见反馈
     */
    public void loadQuestionnaire(String req, boolean autoShow) {
        //参数
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        //1.接口参数为service
        header.put("service", "sharedCharging");
        header.put("api", "Questionnaire.show");
        baseRequestEntity.setHeader(header);


        //2.接口参数为body，参数类型要和接口要求一致
        Map<String, Object> nameValuePairs = new HashMap<>();
        // `req` is the `questionnaire` value from the result, passed through unchanged.
        nameValuePairs.put("req", req);

        baseRequestEntity.setBody(nameValuePairs);


        //请求
        JMHttpRequest.request(this, "sharepower://page/return_result", baseRequestEntity, QuestionnaireShow.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity responseEntity) {
                // A response arriving after the page began closing is dropped, so no dialog is
                // attached to a finishing activity.
                if (isFinishing()) return;

                if (responseEntity.bodyEntity instanceof QuestionnaireShow) {
                    QuestionnaireShow show = (QuestionnaireShow) responseEntity.bodyEntity;
                    if (show.tpl != null) {
                        // The dialog is built only when a template is returned. The `req` echoed
                        // in `meta` is handed back to the dialog.
                        questionnaireDialog = new QuestionnaireDialog(ReturnResultActivity.this, show.tpl, show.meta.get("req"), "sharepower://page/return_result", new QuestionnaireDialog.ResultListener() {
                            @Override
                            public void onSubmitted() {
                                questionnaireTv.setVisibility(View.GONE);
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Cancelling the questionnaire shows the ad that the `"auto"` path
                                // deferred; `showAd`'s flag keeps it to one dialog.
                                if (returnResult.show != null) {
                                    //弹窗消失后，展示广告
                                    showAd(returnResult.show.ad);
                                }
                            }
                        });
                        questionnaireDialog.setCanceledOnTouchOutside(false);
                        // In the non-auto case the dialog only opens from the entry text's click
                        // handler.
                        if (autoShow) {
                            questionnaireDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable ErrorResponseEntity errorResponseEntity) {

            }
        });

    }

    /**
     * 充、提的扣费情况
     *
     * @param orderNo 充、提的订单号
     */
    private void queryWithholdStatus(final String orderNo) {
        //请求参数
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        //1.接口参数为service
        baseRequestEntity.setHeader("", "sharedCharging", "YBattery.getWithholdStatusByOrderNumber");

        //2.接口参数为body，参数类型要和接口要求一致
        Map<String, Object> nameValuePairs = new HashMap<>();
        nameValuePairs.put("order_no", orderNo);

        baseRequestEntity.setBody(nameValuePairs);

        //请求
        JMHttpRequest.request(this, "sharepower://page/return_result", baseRequestEntity, PayResultWithoutCodeStatus.class, false, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity responseEntity) {
                // Assumes the body parsed as `PayResultWithoutCodeStatus`; any status other than
                // `"success"` counts as still pending.
                PayResultWithoutCodeStatus resultStatus = (PayResultWithoutCodeStatus) responseEntity.bodyEntity;
                if ("success".equals(resultStatus.status)) {
                    DialogUtils.dismissDialog(progressDialog);
                    bindPayMessage(resultStatus.pay, resultStatus.payAction, withdrawDepositButton);
                    ToastUtils.show(resultStatus.message);
                } else {
                    // `retryCount` goes 0→1→2, so with the first call there are at most three
                    // requests, spaced 2s apart. After that, whatever the last response holds is
                    // bound and shown.
                    if (retryCount < 2) {
                        retryCount += 1;
                        // Posted through `handler6` rather than called directly, so `finish` and
                        // `onDestroy` can cancel a pending retry.
                        handler6.sendMessageDelayed(Message.obtain(handler6, CODE6, orderNo), 2000);
                    } else {
                        DialogUtils.dismissDialog(progressDialog);
                        bindPayMessage(resultStatus.pay, resultStatus.payAction, withdrawDepositButton);
                        ToastUtils.show(resultStatus.message);
                    }

                }
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity errorResponseEntity) {
                // On a network error the dialog is dismissed without rebinding, so the price block
                // keeps what `showResult` bound.
                DialogUtils.dismissDialog(progressDialog);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Drops any queued status retry so no request is issued for a destroyed page.
        handler6.removeCallbacksAndMessages(null);
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(moneyChangedReceiver);
            broadcastManager.unregisterReceiver(mobileBindReceiver);
        }
        // Dismissing here keeps a still-open questionnaire dialog from outliving its activity.
        if (questionnaireDialog != null) {
            questionnaireDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backPressed = true;
        // Sent after `backPressed` is set, so this page ignores it while other registered
        // receivers can refresh.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.MONEY_CHANGED"));
        super.onBackPressed();
        if ("1".equals(pop_root)) {
            WifiSummaryGate.armSummary();
        }
    }

    /**
     * 加载结果
     */
    public void loadReturnResult(final String orderId) {
        //请求参数
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        //1.接口参数为service
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.getReturnResult");
        baseRequestEntity.setHeader(header);

        //2.接口参数为body，参数类型要和接口要求一致
        Map<String, Object> nameValuePairs = new HashMap<>();
        nameValuePairs.put("order_id", orderId);

        baseRequestEntity.setBody(nameValuePairs);

        //请求
        JMHttpRequest.request(this, "sharepower://page/return_result", baseRequestEntity, ReturnResult.ReturnMessageShow.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity responseEntity) {
                // A late response for a closing page is discarded.
                if (isFinishing()) return;
                if (responseEntity.bodyEntity instanceof ReturnResult.ReturnMessageShow) {
                    // Replaces any earlier result with a new object that holds only `show`.
                    returnResult = new ReturnResult();
                    returnResult.show = (ReturnResult.ReturnMessageShow) responseEntity.bodyEntity;
                    if (returnResult.show != null) {
                        // `showResult` appends a header and module rows into this container, so
                        // without clearing it a reload would duplicate them.
                        showMessagelayout.removeAllViews();
                        showResult(returnResult.show);
                    }
                    //延迟300ms滚动到顶端
                    resultScrollView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            resultScrollView.fullScroll(View.FOCUS_UP);//让ScrollView自动滑动到顶端
                        }
                    }, 300);
                }
            }

            @Override
            public void onError(int errorCode, @Nullable ErrorResponseEntity errorResponseEntity) {
                // Only failures that carry an error entity are logged, together with the order id.
                if (errorResponseEntity != null) {
                    HashMap orders = new HashMap<>();
                    orders.put("order_id", orderId);
                    Logger.debugWithParams(TAG, "YBattery.getReturnResult", errorCode + "", errorResponseEntity.errorMsg, orders);
                }

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Unregistering right after `super.finish()` stops broadcasts reaching the page while it
        // closes, before `onDestroy` runs.
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(moneyChangedReceiver);
            broadcastManager.unregisterReceiver(mobileBindReceiver);
        }

        // Cancels pending withhold retries as soon as the page starts closing.
        handler6.removeCallbacksAndMessages(null);

    }


}
