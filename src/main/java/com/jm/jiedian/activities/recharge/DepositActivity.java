/*
 * Shows the deposit screen: it loads deposit details through a RechargePresenter, renders the
 * amount, the payment channel list and the action buttons, and turns taps into a deposit payment
 * or one of two credit-based rentals. initData registers a local broadcast receiver and asks the
 * presenter for details. The presenter answers through showDepositInfo, which records the auth
 * token and deposit amount and then builds the list and buttons. Button taps pass an installed-app
 * check and a double-click check before calling the presenter. selectedPayInfo is set on submit
 * and is shared with getPayInfo and with the receiver, which forwards agreement-pay results for
 * that channel back to the presenter.
 */
package com.jm.jiedian.activities.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.recharge.adapter.DepositMethodAdapter;
import com.jm.jiedian.pojo.CashInfo;
import com.jm.jiedian.pojo.PayButton;
import com.jm.jiedian.pojo.WithholdBean;
import com.selrelor.baselib.entity.PayInfo;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.pay.AlipayPayInfo;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.List;

@RouterRule("sharepower://page/deposit")
public class DepositActivity extends BaseActivity implements DepositView {

    @BindView(R.id.page_title_tv)
    TextView pageTitleTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.money_tv)
    TextView moneyTv;
    @BindView(R.id.info_tv)
    TextView infoTv;
    @BindView(R.id.pay_lv)
    ListView payLv;
    @BindView(R.id.without_code_tv)
    TextView withoutCodeTv;
    @BindView(R.id.without_code_iv)
    ImageView withoutCodeIv;
    @BindView(R.id.without_code_rl)
    RelativeLayout withoutCodeRl;
    @BindView(R.id.without_code_tip_tv)
    TextView withoutCodeTipTv;
    @BindView(R.id.zmxy_btn_tv)
    TextView zmxyBtnTv;
    @BindView(R.id.recharge_btn_tv)
    TextView rechargeBtnTv;
    @BindView(R.id.normal_pay_rl)
    RelativeLayout normalPayRl;
    @BindView(R.id.small_zmxy_btn_tv)
    TextView smallZmxyBtnTv;
    @BindView(R.id.small_recharge_btn_tv)
    TextView smallRechargeBtnTv;
    @BindView(R.id.small_pay_rl)
    LinearLayout smallPayRl;
    @BindView(R.id.back_icon_iv)
    ImageView backIconIv;

    /**
     * from and alipay_pre_auth go to loadDepositDetail, while device_id and battery_type are
     * passed to both credit-rental calls.
     */
    @Arg
    String from;
    @Arg
    String device_id;
    @Arg
    String battery_type;
    @Arg
    String alipay_pre_auth;

    private DepositMethodAdapter payAdapter;// 支付列表adapter
    /**
     * Starts from the withhold default in setupPayList, flips on each tap of the switch row, and
     * is sent to requestPayment as "1" or "0".
     */
    private boolean withoutCodeChecked = false;// 免码支付开关是否打开
    /**
     * Set only in submitRecharge; until then the receiver drops every pay result, because it
     * compares the incoming channel against this.
     */
    private PayInfo selectedPayInfo;// 选中的支付渠道
    /**
     * Copied from cashInfo.deposit; an empty value makes submitRecharge refuse to pay.
     */
    private String depositAmount;// 押金金额
    /**
     * Received together with the deposit details and handed to freezeAlipayPreauth when the
     * pre-auth button is tapped.
     */
    private String authToken;
    @Override
    public BasePresenter createPresenter() {
        // initData and every click handler cast getPresenter() to RechargePresenter, which holds
        // because this is the presenter created here.
        return getFaultDesc();
    }

    @Override
    public void initData() {
        // Paired with the unregister in onDestroy on the same receiver field.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(payResultReceiver, new IntentFilter("com.jm.jiedian.WITHOUT_CODE_RESULT"));
        setNeedLogin(true);
        // The null check only skips loading; the presenter replies through showDepositInfo.
        if(getPresenter() != null)
            ((RechargePresenter) getPresenter()).loadDepositDetail(from,alipay_pre_auth);
    }

    public RechargePresenter getFaultDesc(){
        return new RechargePresenter("deposit");
    }

    /**
     * 显示押金详情
     * @param cashInfo 押金余额信息
     */
    @Override
    public void showDepositInfo(CashInfo cashInfo, String authToken) {
        // Must run before any submit can succeed, since it creates payAdapter and sets
        // depositAmount.
        this.authToken = authToken;
        moneyTv.setText(StringUtils.isBlank(cashInfo.deposit_text) ? "" : cashInfo.deposit_text);
        infoTv.setText(StringUtils.isBlank(cashInfo.deposit_title) ? "" : cashInfo.deposit_title);
        // Blank server text falls back to a default tip here, while a blank amount or title
        // becomes an empty string.
        tipTv.setText(StringUtils.isBlank(cashInfo.deposit_desc) ? "归还充电宝后，可在\"个人中心-我的钱包\"中提现" : cashInfo.deposit_desc);
        depositAmount = cashInfo.deposit;

        // The list is set up before the buttons, and setupButtons ends by choosing the normal or
        // compact button row once.
        setupPayList(cashInfo.payment_list, cashInfo.Withhold);
        setupButtons(cashInfo.buttons);

        // OnGlobalLayoutListener 可以监听到软键盘的出现和消失
        FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
        ViewTreeObserver viewTreeObserver = content.getViewTreeObserver();
        // refreshPayLayout then runs on every layout pass, not just once; each call of this method
        // adds one more such listener.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                refreshPayLayout();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(payResultReceiver);
    }

    // 绑定支付渠道列表
    private void setupPayList(List<PayInfo> payList, WithholdBean withHold) {
        payAdapter = new DepositMethodAdapter(this, payList);
        payLv.setAdapter(payAdapter);
        // The withhold info is captured in the lambda, so every later tap can re-evaluate the
        // switch row for the newly selected channel.
        payLv.setOnItemClickListener((adapterView, view, i, l) ->
                onPayItemClick(withHold, adapterView, view, i, l));

        // Every channel flagged is_default "1" sets the switch state and the row; if several are
        // flagged, the last one decides what is shown.
        for(PayInfo info : payList) {
            if("1".equals(info.is_default)) {
                // The switch starts on only when withhold info exists and its is_default_open is
                // "1".
                withoutCodeChecked = withHold != null && "1".equals(withHold.is_default_open);

                updateWithholdView(info, withHold);
            }
        }
    }

    private void onPayItemClick(WithholdBean withHold, AdapterView adapterView, View view, int i, long l) {
        // The selection is moved first, so getSelectedPayInfo returns the channel that was tapped.
        payAdapter.selectPosition(i);

        PayInfo payInfo = payAdapter.getSelectedPayInfo();

        updateWithholdView(payInfo, withHold);

        String payMethod = "unknown";
        // A null channel is mapped to an empty string because switching on a null String throws;
        // unmatched channels are tracked as "unknown".
        switch (payInfo.payment_channel == null ? "" : payInfo.payment_channel) {
            case "wxpay":
                payMethod = "押金微信";
                break;
            case "alipay":
                payMethod = "押金支付宝";
                break;
        }
        // 统计各个充值渠道的选中
        StatisticsTracker.trackEvent("押金充值页", payMethod);
    }

    // 根据选中的渠道更新“免码支付开通”按钮的显示
    private void updateWithholdView(PayInfo payInfo, WithholdBean withHold) {
        // The row appears only for a channel whose withhold_status is "0" and only when withhold
        // info exists; any other status, including null, hides both the row and the tip.
        if("0".equals(payInfo.withhold_status) && withHold != null) {
            withoutCodeRl.setVisibility(View.VISIBLE);
            withoutCodeTipTv.setVisibility(View.VISIBLE);

            // A blank title or desc keeps whatever text the view already shows.
            if(! StringUtils.isBlank(withHold.title))
                withoutCodeTv.setText(withHold.title);

            if(! StringUtils.isBlank(withHold.desc))
                withoutCodeTipTv.setText(withHold.desc);

            // The icon mirrors withoutCodeChecked, which is kept across channel changes rather
            // than reset.
            withoutCodeIv.setImageResource(withoutCodeChecked ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
        } else {
            withoutCodeRl.setVisibility(View.GONE);
            withoutCodeTipTv.setVisibility(View.GONE);
        }
    }

    // actionType：zhima(芝麻信用免押金)，alipay_pre_auth(支付宝预授权)，其他为普通充值
    /**
     * 设置“芝麻信用免押金”按钮、“支付宝预授权”按钮和“立即充值”按钮的文本
     * @param list 按钮列表
     */
    private void setupButtons(List<PayButton> list) {
        // Both credit buttons start hidden. The loop below shows them for zhima or alipay_pre_auth.
        zmxyBtnTv.setVisibility(View.GONE);
        smallZmxyBtnTv.setVisibility(View.GONE);

        // zhima and alipay_pre_auth both write the same two views and tags, so if the list holds
        // both, the later entry wins; any other action_type only relabels the normal recharge
        // buttons.
        for (PayButton button: list) {
            switch (button.action_type) {
                case "zhima":
                    zmxyBtnTv.setText(StringUtils.isBlank(button.long_text) ? "免押金租借（芝麻信用≥600分）" : button.long_text);
                    // normalZmxyPay and smallZmxyPay read this tag to choose between rentBattery
                    // and freezeAlipayPreauth.
                    zmxyBtnTv.setTag(button.action_type);
                    smallZmxyBtnTv.setText(StringUtils.isBlank(button.text) ? App.sContenxt.getString(R.string.deposit_free_loan) : button.text);
                    smallZmxyBtnTv.setTag(button.action_type);
                    zmxyBtnTv.setVisibility(View.VISIBLE);
                    smallZmxyBtnTv.setVisibility(View.VISIBLE);
                    break;

                case "alipay_pre_auth":
                    zmxyBtnTv.setText(StringUtils.isBlank(button.long_text) ? App.sContenxt.getString(R.string.alipay_pre_authorized_no_deposit) : button.long_text);
                    zmxyBtnTv.setTag(button.action_type);
                    smallZmxyBtnTv.setText(StringUtils.isBlank(button.text) ? App.sContenxt.getString(R.string.pre_authorized_exemption) : button.text);
                    smallZmxyBtnTv.setTag(button.action_type);
                    zmxyBtnTv.setVisibility(View.VISIBLE);
                    smallZmxyBtnTv.setVisibility(View.VISIBLE);
                    break;

                default:
                    rechargeBtnTv.setText(StringUtils.isBlank(button.long_text) ? App.sContenxt.getString(R.string.immediate_recharge) : button.long_text);
                    smallRechargeBtnTv.setText(StringUtils.isBlank(button.text) ? App.sContenxt.getString(R.string.immediate_recharge) : button.text);
                    break;
            }
        }
        refreshPayLayout();
    }

    // 窗口可见高度不足时（如软键盘弹出），改为显示较小的按钮
    private void refreshPayLayout() {
        // A visible height of 615 or more, as ScreenUtils reports it, shows the full row; anything
        // lower, such as 600, swaps to the compact row.
        if(ScreenUtils.getVisibleWindowHeight(getWindow()) >= 615) {
            normalPayRl.setVisibility(View.VISIBLE);
            smallPayRl.setVisibility(View.GONE);
        } else {
            normalPayRl.setVisibility(View.GONE);
            smallPayRl.setVisibility(View.VISIBLE);
        }
    }

    // 用外部应用打开链接
    @Override
    public void openUrl(String url) {
        try {
            // Any failure to start an activity, such as no app handling the URL, is only printed,
            // so the page stays open.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.recharge_btn_tv)
    void normalRechargePay(){
        // The double-click check guards against a repeat submit; if the presenter is null, nothing
        // happens.
        if(getPresenter() != null && !((RechargePresenter) getPresenter()).isDoubleClick())
            submitRecharge();
    }

    @OnClick(R.id.zmxy_btn_tv)
    void normalZmxyPay(TextView view) {
        // Alipay must be installed for both credit paths; otherwise a toast is shown and the
        // double-click check is never consulted.
        if(AlipayPayInfo.isAlipayInstalled(this)) {
            if(getPresenter() == null || ((RechargePresenter) getPresenter()).isDoubleClick())
                return;
            // A tag of "alipay_pre_auth" chooses pre-auth; "zhima" or any other tag falls through
            // to rentBattery.
            if ("alipay_pre_auth".equals((String) view.getTag()))
                payWithAlipayAuth();
            else
                payWithoutDeposit();
        } else {
            ToastUtils.show(App.sContenxt.getString(R.string.you_havent_installed_alipay_yet));
        }
    }

    @OnClick(R.id.small_recharge_btn_tv)
    void smallRechargePay(){
        if(getPresenter() != null && !((RechargePresenter) getPresenter()).isDoubleClick())
            submitRecharge();
    }

    @OnClick(R.id.small_zmxy_btn_tv)
    void smallZmxyPay(TextView view) {
        // Mirrors normalZmxyPay for the compact row, comparing the tag without a cast.
        if(AlipayPayInfo.isAlipayInstalled(this)) {
            if(getPresenter() == null || ((RechargePresenter) getPresenter()).isDoubleClick())
                return;
            if ("alipay_pre_auth".equals(view.getTag()))
                payWithAlipayAuth();
            else
                payWithoutDeposit();
        } else
            ToastUtils.show(App.sContenxt.getString(R.string.you_havent_installed_alipay_yet));
    }

    @OnClick(R.id.without_code_rl)
    void changeWithoutCodeState() {
        // Flipping changes only local state and the icon; the choice takes effect when
        // submitRecharge sends it.
        withoutCodeChecked = !withoutCodeChecked;
        withoutCodeIv.setImageResource(withoutCodeChecked ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
    }

    @OnClick(R.id.back_icon_iv)
    void back() {
        super.onBackPressed();
    }

    // 提交充押金
    private void submitRecharge() {
        // payAdapter is null until showDepositInfo has run, so a tap before the details load does
        // nothing.
        if(payAdapter == null)
            return;
        // Saving the selection into the field here also arms the broadcast receiver for this
        // channel.
        selectedPayInfo = payAdapter.getSelectedPayInfo();
        if (selectedPayInfo == null || TextUtils.isEmpty(selectedPayInfo.payment_channel)) {
            ToastUtils.show(App.sContenxt.getString(R.string.please_choose_payment_first));
            return;
        }
        if (TextUtils.isEmpty(depositAmount)) {
            ToastUtils.show(App.sContenxt.getString(R.string.please_select_the_amount));
            return;
        }

        ((RechargePresenter) getPresenter()).requestPayment(this, "deposit", selectedPayInfo.payment_channel, depositAmount, withoutCodeChecked ? "1" : "0", selectedPayInfo.withhold_status);
    }

    // 不交押金租借
    private void payWithoutDeposit() {
        ((RechargePresenter) getPresenter()).rentBattery(device_id, battery_type);
    }

    // 支付宝预授权
    private void payWithAlipayAuth() {
        ((RechargePresenter) getPresenter()).freezeAlipayPreauth(device_id, battery_type, "alipay", authToken);
    }

    @Override
    public PayInfo getPayInfo() {
        // Returns null until submitRecharge has run at least once.
        return selectedPayInfo;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_deposit;
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    // 接收免码支付结果，仅处理当前选中渠道的结果
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action and channel extras decide whether the result concerns this page at all.
            Bundle bundle = intent.getExtras();
            String action = bundle.getString("action");
            String channel = bundle.getString("channel");
            // Results for any channel other than the one last submitted, or arriving before any
            // submit, are dropped.
            if (selectedPayInfo == null || StringUtils.isBlank(selectedPayInfo.payment_channel)
                    || !selectedPayInfo.payment_channel.equals(channel))
                return;

            // Only the agreement-pay action is handled; other actions for the same channel are
            // ignored.
            if("withhold/agreement_pay".equals(action)) {
                String orderId = bundle.getString("orderId");
                String result = bundle.getString("result");
                // A blank result, a "failure" result or a blank orderId reports failure with code
                // -1; any other non-blank result with an orderId such as "123" goes to pay("123").
                if (StringUtils.isBlank(result) || "failure".equals(result) || StringUtils.isBlank(orderId)) {
                    ((RechargePresenter) getPresenter()).onPayFailed(-1);
                } else {
                    ((RechargePresenter) getPresenter()).pay(orderId);
                }
            }
        }
    };
}
