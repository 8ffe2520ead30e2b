package com.jm.jiedian.activities.borrow;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.wifi.util.WifiSummaryGate;
import com.jm.jiedian.keyboard.AdReporter;
import com.jm.jiedian.pojo.BorrowResult;
import com.jm.jiedian.widget.BorrowReturnCashView;
import com.jm.jiedian.widget.ExceptionHelpView;
import com.jm.jiedian.widget.ReturnGuideView;
import com.jm.jiedian.widget.RuleView;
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
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@RouterRule("sharepower://page/borrow_result")
public class BorrowResultActivity extends BaseActivity {
    @BindView(R.id.result_icon)
    public ImageView resultIconView;
    @BindView(R.id.result_title)
    public TextView resultTitle;
    @BindView(R.id.result_sub_title)
    public TextView resultSubTitle;
    @BindView(R.id.rules_layout)
    public LinearLayout rulesLayout;
    @BindView(R.id.look_help_button)
    public Button lookHelpBtn;
    @BindView(R.id.scrollview)
    public ScrollView scrollView;
    @BindView(R.id.main_layout)
    public RelativeLayout mainLayout;
    @BindView(R.id.borrow_reslut_cash_layout)
    public BorrowReturnCashView cashLayout;
    /**
     * Route argument set by the injector before initData runs; it is the request key when the
     * extras hold no usable result.
     */
    @Arg
    public String order_id;
    /**
     * Set from the extras in initData or from the server response; the questionnaire cancel
     * handler reads its show.ad.
     */
    BorrowResult borrowResult;
    /**
     * Kept so onDestroy can dismiss the dialog if it is still open.
     */
    Dialog questionnaireDialog;
    /**
     * Non-null from the moment a guide is built until its dismiss click clears it; while set,
     * showReturnGuide builds nothing new.
     */
    ReturnGuideView returnGuideView;
    LocalBroadcastManager localBroadcastManager;
    /**
     * Once true, every later showAd call returns without showing anything.
     */
    private boolean adShown = false;
    private boolean returnGuideShowing = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // The result object arrives under the urlSchemeBody key; any other value there is ignored
        // and borrowResult stays null.
        if (bundle.getSerializable("urlSchemeBody") instanceof BorrowResult) {
            borrowResult = (BorrowResult) bundle.getSerializable("urlSchemeBody");
        }

        // Show data already present renders at once; otherwise the result is fetched and rendered
        // in the network callback.
        if (borrowResult != null && borrowResult.show != null) {
            showResult(borrowResult.show);
        }else {
            requestBorrowResult(order_id);
        }
        // The help entry is added above whatever RuleView showResult placed in the same rules
        // layout, with 10 dp above and below.
        if (borrowResult != null && borrowResult.help != null) {
            rulesLayout.setVisibility(View.VISIBLE);
            ExceptionHelpView helpView = new ExceptionHelpView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, ScreenUtils.dp2px(10), 0, ScreenUtils.dp2px(10));
            rulesLayout.addView(helpView, layoutParams);
            helpView.setData(borrowResult.help.text, borrowResult.help.url);
        }
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // Registered here and unregistered in finish() or onDestroy(). A MOBILE_BIND broadcast hides the cash
        // view.
        localBroadcastManager.registerReceiver(mobileBindReceiver, new IntentFilter("com.jm.jiedian.MOBILE_BIND"));

        // Also called again after a fetched result renders, because the content height changes
        // then.
        adjustScrollLayout();
    }

    public void showResult(@NonNull BorrowResult.ResultShow data) {
        // Default title, replaced further down by data.title when that is non-empty.
        setDefaultTitle(App.sContenxt.getString(R.string.result));
        if (!TextUtils.isEmpty(data.description)) {
            resultSubTitle.setText(data.description);
        }

        // With a picture URL the success icon serves as placeholder; without one, the status
        // decides: "success" gets the success icon, any other status, null included, gets the
        // error icon.
        if (!TextUtils.isEmpty(data.pic)) {
            ImageLoaderManager.getInstance().displayImage(this, data.pic, ImageOptions.create().placeholder(R.drawable.borrow_success_icon), resultIconView);
        } else {
            if ("success".equals(data.status)) {
                resultIconView.setImageResource(R.drawable.borrow_success_icon);
            } else {
                resultIconView.setImageResource(R.drawable.service_error_icon);
            }
        }

        if (data.rule != null) {
            rulesLayout.setVisibility(View.VISIBLE);
            RuleView ruleView = new RuleView(this);
            rulesLayout.addView(ruleView);
            // The first rule's localType is first taken from the locally stored member type, but
            // the user_info branch below overwrites it whenever user_info is present.
            if (data.rule != null && data.rule.list != null && data.rule.list.size() > 0 && TokenUtils.getUserInfoFromLocal() != null && TokenUtils.getUserInfoFromLocal().member_center != null) {
                data.rule.list.get(0).localType = TokenUtils.getUserInfoFromLocal().member_center.type;
            }
            if (data.rule != null && data.rule.list != null && data.rule.list.size() > 0 && data.user_info != null) {
                data.rule.list.get(0).localType = data.user_info.icon;
                data.rule.list.get(0).localJumpUrl = data.user_info.url;
                // A null or non-numeric size throws and is caught; if the height fails, the width
                // is not set either, while the type and jump URL already set remain.
                try {
                    data.rule.list.get(0).iconHeight = Float.parseFloat(data.user_info.icon_height);
                    data.rule.list.get(0).iconWidth = Float.parseFloat(data.user_info.icon_width);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            ruleView.setData(data.rule.list, data.rule.title);
        } else {
            // Alpha is zero, so an empty rules area shows no background.
            rulesLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }

        if (data.coupon != null){
            cashLayout.setVisibility(View.VISIBLE);
            cashLayout.setData(data.coupon.money, data.coupon.scheme, 1);
        }else {
            cashLayout.setVisibility(View.GONE);
        }

        // The button stays until the usage page has been opened once; the flag is set only when a
        // usage route exists, so with none configured the button keeps showing.
        if (!UserConfigTools.isUseHelpClicked()) {
            lookHelpBtn.setVisibility(View.VISIBLE);
            lookHelpBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(UserConfigTools.getInitUsage())) {
                        RouteBuilder.create(UserConfigTools.getInitUsage()).open(BorrowResultActivity.this);
                        //设置已经点击了使用帮助，不再显示帮助了
                        UserConfigTools.markUseHelpClicked();
                    }
                }
            });
        }

        if (!TextUtils.isEmpty(data.title)) {
            resultTitle.setText(data.title);
            setTitle(data.title);
        }

        if (!TextUtils.isEmpty(data.pic)) {
            Glide.with(this).load(data.pic).apply(com.bumptech.glide.request.RequestOptions.placeholderOf(R.drawable.borrow_success_icon)).into(resultIconView);
        } else {
            if ("success".equals(data.status)) {
                resultIconView.setImageResource(R.drawable.borrow_success_icon);
            } else {
                resultIconView.setImageResource(R.drawable.service_error_icon);
            }
        }
        // With a return guide, the questionnaire and ad wait for the guide's dismissal; without
        // one, a named questionnaire comes first, otherwise the ad shows now.
        if (data.return_guide != null){
            showReturnGuide(data);
        }else {
            if (!TextUtils.isEmpty(data.questionnaire)){
                showQuestionnaire(data);
            }else {
                showAd(data.ad);
            }
        }

    }

    /**
     * Building only when no guide is pending means repeated calls while one is up add nothing and
     * report no second show event.
     */
    private void showReturnGuide(BorrowResult.ResultShow data) {
        if (returnGuideView == null){
            returnGuideView = new ReturnGuideView(this);
            // start times how long the guide stays up; the difference is reported in milliseconds
            // as maxWatchDuration on dismissal.
            final long start = System.currentTimeMillis();
            returnGuideShowing = true;
            AdReporter.reportAdEvent(this, "sharepower://page/borrow_result", data.return_guide.ad_pos_logo,
                    data.return_guide.label, "show", "");
            returnGuideView.setData(data.return_guide, view -> {
                StatisticsTracker.trackClick("租借成功", "扫码归还引导_知道了");
                JSONObject params = new JSONObject();
                try {
                    params.put("videoContentLogo", data.return_guide.ad_content_logo);
                    // The countdown is parsed as an int, e.g. "5" gives 5; a missing button, a
                    // null or a non-numeric value such as "abc" is caught and reported as 3.
                    try {
                        params.put("duration", Integer.parseInt(data.return_guide.button.countdown));
                    } catch (Exception e) {
                        params.put("duration", 3);
                    }
                    params.put("referrer", "sharepower://page/borrow_result");
                    params.put("hasFinished", true);
                    params.put("maxWatchDuration", (int) (System.currentTimeMillis() - start));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                StatisticsTracker.trackEvent("videoPlay", params);
                // Removing the overlay and clearing the reference lets a later call build a fresh
                // guide; the flow then continues to the questionnaire or ad.
                returnGuideShowing = false;
                mainLayout.removeView(returnGuideView);
                returnGuideView = null;
                showQuestionnaire(data);
            });
            // The show event carries the same content, duration and referrer as the play event,
            // without the finish and watch-time fields.
            JSONObject params = new JSONObject();
            try {
                params.put("videoContentLogo", data.return_guide.ad_content_logo);
                try {
                    params.put("duration", Integer.parseInt(data.return_guide.button.countdown));
                } catch (Exception e) {
                    params.put("duration", 3);
                }
                params.put("referrer", "sharepower://page/borrow_result");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsTracker.trackEvent("videoShow", params);
            // Adding after 300 ms gives mainLayout time to be measured; before its first layout
            // pass getHeight returns 0 and the overlay would have no height.
            mainLayout.postDelayed(() -> getFaultDesc(),300);
        }

    }

    // Overlays the return guide over the whole main layout
    private void getFaultDesc() {
        // The height is fixed at the moment of the call, so the overlay does not follow later
        // growth of the layout.
        int height = mainLayout.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,height);
        mainLayout.addView(returnGuideView,params);
    }

    /**
     * A questionnaire_behavior of "auto" in any letter case shows the dialog as soon as it loads
     * and leaves the ad to its cancel handler; any other value only loads the dialog without
     * showing it and shows the ad right away.
     */
    private void showQuestionnaire(BorrowResult.ResultShow data) {
        if (!TextUtils.isEmpty(data.questionnaire)) {
            requestQuestionnaire(data.questionnaire, "auto".equalsIgnoreCase(data.questionnaire_behavior));
            if (!"auto".equalsIgnoreCase(data.questionnaire_behavior)){
                showAd(data.ad);
            }
        }else {
            showAd(data.ad);
        }
    }

    private void showAd(BorrowResult.Ad ad) {
        // Both this path and the questionnaire cancel handler call here; the flag keeps them from
        // stacking two ad dialogs.
        if (ad!=null&&!adShown){
            AdReporter.reportAdEvent(this, "sharepower://page/borrow_result", ad.ad_pos_logo, ad.label, "show", ad.endTime);
            StatisticsTracker.trackShow(ad.ad_pos_logo, ad.ad_content_logo, "BorrowWaitActivity");
            DialogFactory.createAdDialogFromUrl(this, ad.img_url, ad.button_scheme, "borrow", new AdDialog.AdDialogListener() {
                @Override
                public void onAdClicked(@NonNull AdAlert adAlert) {
                    // A click is reported, tracked and routed only when the alert carries a click
                    // URL; otherwise it does nothing.
                    if (!TextUtils.isEmpty(adAlert.clickUrl)) {
                        AdReporter.reportAdEvent(BorrowResultActivity.this, "sharepower://page/borrow_result", ad.ad_pos_logo, ad.label, "click", ad.endTime);
                        StatisticsTracker.trackClick(ad.ad_pos_logo, ad.ad_content_logo, "BorrowWaitActivity");
                        RouteBuilder.create(adAlert.clickUrl).open(BorrowResultActivity.this);
                    }
                }

                @Override
                public void onAdClosed(AdAlert adAlert) {
                    StatisticsTracker.trackClick("租借成功弹窗", "租借成功弹窗关闭按钮");
                }
            });
            adShown = true;
        }
    }


    /**
     * Posts Questionnaire.show with the questionnaire code as req; on success it builds the dialog
     * from the returned template and keeps it in questionnaireDialog. Errors are dropped, so a
     * failed load leads to no dialog and, in auto mode, no ad from the cancel path.
     */
    public void requestQuestionnaire(String req, final boolean autoShow) {
        BaseRequestEntity request = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "Questionnaire.show");
        request.setHeader(header);
        Map<String, Object> body = new HashMap<>();
        body.put("req", req);
        request.setBody(body);
        JMHttpRequest.request(this, "sharepower://page/return_result", request, QuestionnaireShow.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // A response that arrives once the activity is finishing is dropped, so no dialog
                // is opened on a closing window.
                if (isFinishing()) {
                    return;
                }
                if (response.bodyEntity instanceof QuestionnaireShow) {
                    final QuestionnaireShow questionnaire = (QuestionnaireShow) response.bodyEntity;
                    if (questionnaire.tpl != null) {
                        questionnaireDialog = new QuestionnaireDialog(BorrowResultActivity.this, questionnaire.tpl, questionnaire.meta.get("req"), "sharepower://page/borrow_result", new QuestionnaireDialog.ResultListener() {
                            @Override
                            public void onSubmitted() {
                            }
                        }, new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                // Cancelling the questionnaire hands on to the stored result's ad;
                                // adShown stops it if one has already been shown.
                                if (borrowResult !=null&&borrowResult.show!=null) {
                                    showAd(borrowResult.show.ad);
                                }
                            }
                        });
                        // Outside touches cannot close it, so the user leaves it by cancelling,
                        // which leads on to the ad.
                        questionnaireDialog.setCanceledOnTouchOutside(false);
                        if (autoShow) {
                            questionnaireDialog.show();
                        }
                    }
                }
            }

            @Override
            public void onError(int code, @Nullable ErrorResponseEntity error) {

            }
        });
    }

    /**
     * Fetches YBattery.getBorrowResult for the order, stores the reply in borrowResult, renders
     * its show data and re-runs the scroll adjustment for the new content.
     */
    public void requestBorrowResult(final String order_id) {
        BaseRequestEntity request = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "");
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.getBorrowResult");
        request.setHeader(header);
        Map<String, Object> body = new HashMap<>();
        body.put("order_id", order_id);
        request.setBody(body);
        JMHttpRequest.request(this, "sharepower://page/return_result", request, BorrowResult.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // A reply reaching a finishing activity is ignored, so no views are filled after
                // the user has left.
                if (getContext() != null && !isFinishing()) {
                    if (response.bodyEntity instanceof BorrowResult) {
                        borrowResult = (BorrowResult) response.bodyEntity;

                        if (borrowResult != null && borrowResult.show != null) {
                            showResult(borrowResult.show);
                        }
                        adjustScrollLayout();
                    }
                } else {
                    return;
                }
            }

            @Override
            public void onError(int code, @Nullable ErrorResponseEntity error) {
                // Failures are logged only when an error entity is present, tagged with the HTTP
                // code as a string and the order id.
                if (error != null) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("order_id", order_id);
                    Logger.debugWithParams("BorrowResultActivity", "YBattery.getBorrowResult", code + "", error.errorMsg, params);
                }
            }
        });
    }

    public void adjustScrollLayout() {
        try {
            // One-shot listener: after the next layout pass, a main layout shorter than the screen
            // minus the status bar and 48 dp makes the scroll view fill its viewport. E.g. screen
            // 1920 px, status bar 72 px, 48 dp = 144 px at density 3: threshold 1704, so a 1500 px
            // layout fills the viewport.
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mainLayout.getMeasuredHeight() < ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeightRaw() - ScreenUtils.dp2px(48)) {
                        scrollView.setFillViewport(true);
                    }
                    // The listener removes itself so it runs once per call; API levels below 16
                    // only have the older removal method.
                    if (Build.VERSION.SDK_INT < 16) {
                        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        //强制滚到顶部
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling; only a pop_root of exactly "1" arms the WiFi
        // summary gate and sends the borrow-success broadcast.
        if ("1".equals(pop_root)) {
            WifiSummaryGate.armSummary();
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.BORROW_SUCCESS"));
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(mobileBindReceiver);
        }
        // A guide still pending at finish is told to release its content.
        if (returnGuideView!=null){
            returnGuideView.removeAll();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity is destroyed, so the dialog window is not left attached to
        // a dead activity.
        if (questionnaireDialog != null) {
            questionnaireDialog.dismiss();
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(mobileBindReceiver);
        }
        super.onDestroy();
    }

    /**
     * Created with the activity instance, so it already exists when initData registers it; every
     * MOBILE_BIND broadcast hides the cash view whatever its intent carries.
     */
    @NonNull
    BroadcastReceiver mobileBindReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            cashLayout.setVisibility(View.GONE);
        }
    };

}
