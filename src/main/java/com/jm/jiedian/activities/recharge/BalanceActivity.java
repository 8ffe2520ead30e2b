/*
 * Runs the balance recharge screen. initData registers a local broadcast receiver and asks
 * RechargePresenter to load balance info. showBalance then fills the three-column amount grid, the
 * payment method list and the pay button text. The user's choices live in selectedAmount, in the
 * payAdapter selection and in withoutCodeEnabled, a switch shown only for methods whose
 * withhold_status is "0". Tapping pay stores the chosen PayInfo and calls requestPayment. A later
 * WITHOUT_CODE_RESULT broadcast for that same channel then leads to pay(orderId) or
 * onPayFailed(-1).
 */
package com.jm.jiedian.activities.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.recharge.adapter.AmountAdapter;
import com.jm.jiedian.activities.recharge.adapter.PayMethodAdapter;
import com.jm.jiedian.keyboard.ItemClickListener;
import com.jm.jiedian.pojo.BalanceInfo;
import com.jm.jiedian.pojo.PayButton;
import com.jm.jiedian.pojo.WithholdBean;
import com.selrelor.baselib.entity.PayInfo;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.List;

@RouterRule({"sharepower://page/balance", "sharepower://page/charging"})
public class BalanceActivity extends BaseActivity implements BalanceView {

    @BindView(R.id.back_icon)
    ImageView backIconIv;
    @BindView(R.id.reRechargeAmount)
    RecyclerView reRechargeAmount;
    @BindView(R.id.amount_rl)
    RelativeLayout amountRl;
    @BindView(R.id.pay_tv)
    TextView payTv;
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
    // Sent to requestPayment as "1" or "0". setupPayList sets it from withhold.is_default_open,
    // and each tap on the switch row flips it.
    private boolean withoutCodeEnabled = false;
    private AmountAdapter amountAdapter;
    private PayMethodAdapter payAdapter;

    // 选中的订单数据
    private String selectedAmount;
    // Set only in defaultPay. Until pay has been tapped once, the receiver ignores every
    // broadcast.
    private PayInfo selectedPayInfo;

    //broadCast
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            String action = bundle.getString("action");
            String payChannel = bundle.getString("channel");
            // The result is dropped unless its channel equals the channel of the payment last
            // submitted.
            if (selectedPayInfo == null || StringUtils.isBlank(selectedPayInfo.payment_channel)
                    || !selectedPayInfo.payment_channel.equals(payChannel)) {
                return;
            }

            if ("withhold/agreement_pay".equals(action)) {
                String orderId = bundle.getString("orderId");
                String result = bundle.getString("result");

                // A blank or "failure" result, or a missing orderId, counts as failure with code
                // -1. Broadcasts with any other action fall through and do nothing.
                if (StringUtils.isBlank(result) || "failure".equals(result) || StringUtils.isBlank(orderId)) {
                    ((RechargePresenter) getPresenter()).onPayFailed(-1);
                } else {
                    ((RechargePresenter) getPresenter()).pay(orderId);
                }
            }
        }
    };

    @Override
    public BasePresenter createPresenter() {
        // The presenter comes from getFaultDesc, which builds a RechargePresenter tagged
        // "balance".
        return getFaultDesc();
    }

    @Override
    public void initData() {
        // This registration is paired with the unregister in onDestroy, so the receiver lives as
        // long as the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("com.jm.jiedian.WITHOUT_CODE_RESULT"));
        setNeedLogin(true);
        if (getPresenter() != null) {
            ((RechargePresenter) getPresenter()).loadBalanceInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    public RechargePresenter getFaultDesc() {
        return new RechargePresenter("balance");
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    @Override
    public void showBalance(BalanceInfo balanceInfo) {
        // The value from refreshSelect becomes the starting amount, so pay works without tapping
        // an amount. If that value is empty, defaultPay shows please_select_the_amount.
        selectedAmount = balanceInfo.refreshSelect();
        List<BalanceInfo.AmountListBean> reAmountList = balanceInfo.amount_list;
        // Three columns with 15 dp spacing. The decoration takes the same span count, 3.
        reRechargeAmount.setLayoutManager(new GridLayoutManager(this, 3));
        reRechargeAmount.addItemDecoration(new GridSpacingItemDecoration(ScreenUtils.dp2px(15.0F), 3));
        amountAdapter = new AmountAdapter(reAmountList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
                // The clicked item's object is cast to String and replaces the current amount.
                selectedAmount = (String) object;
            }
        });
        reRechargeAmount.setAdapter(amountAdapter);
        setupPayList(balanceInfo.payment_list, balanceInfo.Withhold);
        updatePayButton(balanceInfo.buttons);
    }

    void setupPayList(final List<PayInfo> payList, final WithholdBean withhold) {
        payAdapter = new PayMethodAdapter(this, payList);
        payLv.setAdapter(payAdapter);
        payLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a method redraws the withhold row for it but leaves withoutCodeEnabled
                // unchanged.
                payAdapter.selectPosition(position);
                PayInfo selectedPayment = payAdapter.getSelectedPayInfo();
                updateWithholdView(selectedPayment, withhold);
            }
        });
        // For each method marked is_default "1", the switch is reset: it is on only when withhold
        // exists and is_default_open is "1". If several methods are default, the last one decides.
        // If none is, the switch and row keep their earlier state.
        for (PayInfo pi : payList) {
            if ("1".equals(pi.is_default)) {
                withoutCodeEnabled = withhold != null && "1".equals(withhold.is_default_open);
                updateWithholdView(pi, withhold);
            }
        }

    }

    private void updateWithholdView(PayInfo payInfo, WithholdBean withhold) {
        // The row appears only for a method with withhold_status "0" and a non-null withhold. A
        // blank title or desc leaves the text already in the view.
        if ("0".equals(payInfo.withhold_status) && withhold != null) {
            withoutCodeRl.setVisibility(View.VISIBLE);
            withoutCodeTipTv.setVisibility(View.VISIBLE);
            if (!StringUtils.isBlank(withhold.title)) {
                withoutCodeTv.setText(withhold.title);
            }
            if (!StringUtils.isBlank(withhold.desc)) {
                withoutCodeTipTv.setText(withhold.desc);
            }
            withoutCodeIv.setImageResource(withoutCodeEnabled ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
        } else {
            withoutCodeRl.setVisibility(View.GONE);
            withoutCodeTipTv.setVisibility(View.GONE);
        }
    }

    private void updatePayButton(List<PayButton> buttons) {
        // An empty list keeps the layout's text. Otherwise only the first button counts, and a
        // blank text falls back to immediate_recharge.
        if (buttons.isEmpty()) {
            return;
        }
        PayButton pb = buttons.get(0);
        payTv.setText(StringUtils.isBlank(pb.text) ? App.sContenxt.getString(R.string.immediate_recharge) : pb.text);
    }

    // The binding class wires this to the pay_tv click.
    @OnClick
    public void defaultPay() {
        // Returns quietly when there is no presenter, when the presenter reports a double click,
        // or before showBalance has built the payment list.
        if (getPresenter() == null || ((RechargePresenter) getPresenter()).isDoubleClick() || payAdapter == null) {
            return;
        }
        // The selection is stored here so the broadcast receiver can match the result to this
        // channel.
        selectedPayInfo = payAdapter.getSelectedPayInfo();
        // The payment method is checked before the amount. With neither chosen, only the payment
        // prompt shows.
        if (selectedPayInfo == null || TextUtils.isEmpty(selectedPayInfo.payment_channel)) {
            ToastUtils.show(App.sContenxt.getString(R.string.please_choose_payment_first));
        } else if (TextUtils.isEmpty(selectedAmount)) {
            ToastUtils.show(App.sContenxt.getString(R.string.please_select_the_amount));
        } else {
            ((RechargePresenter) getPresenter()).requestPayment(this, "balance", selectedPayInfo.payment_channel, selectedAmount, withoutCodeEnabled ? "1" : "0", selectedPayInfo.withhold_status);
        }
    }

    // The binding class wires this to the without_code_rl click. The icon is redrawn to match the
    // new state.
    @OnClick
    void changeWithoutCodeState() {
        withoutCodeEnabled = !withoutCodeEnabled;
        withoutCodeIv.setImageResource(withoutCodeEnabled ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
    }

    @OnClick
    void back() {
        super.onBackPressed();
    }

    // Always returns null here.
    @Override
    public PayInfo getPayInfo() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

}
