/*
 * Payment screen that either tops up a balance or pays a deposit, chosen by the injected type
 * argument. initData asks RechargePresenter to load data for that mode. The presenter answers
 * through showBalance or showDepositInfo, which fill the amount grid or the deposit section, the
 * payment list and the buttons, then reveal the content with showState(0). The shared amount field
 * is set by a grid tap in balance mode or by the server's deposit value in deposit mode.
 * defaultPay combines amount with the payment channel selected in the adapter and sends both to
 * requestPayment.
 */
package com.jm.jiedian.activities.recharge;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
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
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.recharge.adapter.AmountAdapter;
import com.jm.jiedian.activities.recharge.adapter.PayMethodAdapter;
import com.jm.jiedian.keyboard.ItemClickListener;
import com.jm.jiedian.pojo.BalanceInfo;
import com.jm.jiedian.pojo.CashInfo;
import com.jm.jiedian.pojo.PayButton;
import com.selrelor.baselib.entity.PayInfo;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.lzh.compiler.parceler.annotation.Arg;

import java.util.List;

/**
 * Screen for two payment modes picked by type: "1" tops up the balance via showBalance, anything
 * else pays a deposit via showDepositInfo.
 */
public class RechargeActivity extends BaseActivity implements BalanceView, DepositView {

    /**
     * "1" selects balance mode, and any other non-empty value selects deposit mode. If it is
     * empty, initData loads nothing and the screen stays in its initial state.
     */
    @Arg
    String type;

    /**
     * Passed to both loadDepositDetail and rentBattery. battery_type goes only to rentBattery, and
     * from only to loadDepositDetail.
     */
    @Arg
    String device_id;

    @Arg
    String battery_type;

    @Arg
    String from;

    private RechargePresenter presenter;

    @BindView(R.id.icon_iv)
    ImageView iconIv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.recharge_title_tv)
    TextView rechargeTitleTv;
    @BindView(R.id.reRechargeAmount)
    RecyclerView reRechargeAmount;
    @BindView(R.id.amount_rl)
    RelativeLayout amountRl;
    @BindView(R.id.cash_info_tv)
    TextView cashInfoTv;
    @BindView(R.id.cash_title_tv)
    TextView cashTitleTv;
    @BindView(R.id.cash_title_rl)
    RelativeLayout cashTitleRl;
    @BindView(R.id.cash_tip_tv)
    TextView cashTipTv;
    @BindView(R.id.cash_rl)
    RelativeLayout cashRl;
    @BindView(R.id.pay_lv)
    ListView payLv;
    @BindView(R.id.zmxy_tv)
    TextView zmxyTv;
    @BindView(R.id.middle_view)
    View middleView;
    @BindView(R.id.pay_tv)
    TextView payTv;
    @BindView(R.id.content_rl)
    RelativeLayout contentRl;
    @BindView(R.id.state_view)
    View stateView;

    private AmountAdapter amountAdapter;
    private PayMethodAdapter payAdapter;
    /**
     * The amount sent by defaultPay. It stays null until a grid item is tapped or a deposit
     * arrives, and while it is null defaultPay shows a toast instead of paying.
     */
    private String amount;

    // 0 shows the deposit section, anything else the balance amount section
    private void switchSection(int position) {
        amountRl.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        cashRl.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new adapter on every call, so the click listener must read payAdapter from the
     * field to reach the current adapter.
     */
    private void setPayList(List<PayInfo> list) {
        payAdapter = new PayMethodAdapter(this, list);
        payLv.setAdapter(payAdapter);
        payLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection lives in the adapter; defaultPay reads it back through
                // getPayInfo.
                payAdapter.selectPosition(position);
            }
        });
    }


    private void setButtons(List<PayButton> buttons) {
        if (buttons.size() == 1) {
            zmxyTv.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        } else if (!isAlipayInstalled()) {
            zmxyTv.setVisibility(View.GONE);
            middleView.setVisibility(View.GONE);
        }
        for (PayButton button : buttons) {
            if ("zhima".equals(button.action_type)) {
                final String text = button.text;
                zmxyTv.setText(TextUtils.isEmpty(text) ? "" : text);
            } else {
                final String text = button.text;
                payTv.setText(TextUtils.isEmpty(text) ? "" : text);
            }
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    private void showNetError() {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText("好像出错了,请稍后重试");
        tipTv.setVisibility(View.GONE);
    }

    /**
     * Uses the server's message when there is one, and otherwise the same fallback text as
     * showNetError.
     */
    private void showError(String info) {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText(TextUtils.isEmpty(info) ? "好像出错了,请稍后重试" : info);
        tipTv.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    public void initData() {
        setTitle("1".equals(type) ? "充值余额" : "缴纳押金");
        // The cast assumes payLv sits in a RelativeLayout. The list is anchored below the section
        // that switchSection will show for this mode, so it follows the visible block.
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) payLv.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, "1".equals(type) ? R.id.amount_rl : R.id.cash_rl);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        presenter = (RechargePresenter) getPresenter();
        if (presenter != null && !TextUtils.isEmpty(type)) {
            // State 3 hides the content while loading but leaves stateView as it is. The
            // presenter's later callback chooses between content and error.
            showState(3, null);
            if ("1".equals(type)) {
                presenter.loadBalanceInfo();
            } else {
                presenter.loadDepositDetail(device_id, from);
            }
        }
    }

    /**
     * 0 shows the content, 1 shows the error view with obj as its message (obj must be a String or
     * null), 2 shows the network error, and 3 only hides the content. Any other value changes
     * nothing.
     */
    public void showState(int state, Object obj) {
        switch (state) {
            case 0:
                contentRl.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                break;
            case 1:
                contentRl.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                showError((String) obj);
                break;
            case 2:
                contentRl.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                showNetError();
                break;
            case 3:
                contentRl.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void showBalance(BalanceInfo info) {
        if (!TextUtils.isEmpty(info.page_title)) {
            // A non-empty server title replaces the default one set in initData.
            setTitle(info.page_title);
        }
        switchSection(1);
        final List<BalanceInfo.AmountListBean> amountListBeans = info.amount_list;
        reRechargeAmount.setLayoutManager(new GridLayoutManager(this, 3));
        // A 3-column grid with 15dp spacing converted to pixels.
        reRechargeAmount.addItemDecoration(new GridSpacingItemDecoration(ScreenUtils.dp2px(15f), 3));
        amountAdapter = new AmountAdapter(amountListBeans, new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object data, int position) {
                // The tapped item's data becomes the payment amount. It must be a String, or the
                // cast throws.
                RechargeActivity.this.amount = (String) data;
            }
        });
        reRechargeAmount.setAdapter(amountAdapter);
        setPayList(info.payment_list);
        setButtons(info.buttons);
        showState(0, null);
    }

    @Override
    public void showDepositInfo(CashInfo info, String authToken) {
        if (!TextUtils.isEmpty(info.page_title)) {
            setTitle(info.page_title);
        }
        switchSection(0);
        final String deposit_title = info.deposit_title;
        cashTitleTv.setText(TextUtils.isEmpty(deposit_title) ? "" : deposit_title);
        final String deposit_text = info.deposit_text;
        cashInfoTv.setText(TextUtils.isEmpty(deposit_text) ? "" : deposit_text);
        final String deposit_desc = info.deposit_desc;
        cashTipTv.setText(TextUtils.isEmpty(deposit_desc) ? "" : deposit_desc);
        // Deposit mode has no amount to choose: the server's deposit is used directly, so
        // defaultPay only needs a payment method.
        this.amount = info.deposit;
        setPayList(info.payment_list);
        setButtons(info.buttons);
        showState(0, null);
    }

    private boolean isAlipayInstalled() {
        final PackageManager manager = getPackageManager();
        final Intent alipay_intent = new Intent(Intent.ACTION_VIEW);
        alipay_intent.setData(Uri.parse("alipays://"));
        final List<ResolveInfo> components = manager.queryIntentActivities(alipay_intent, PackageManager.GET_RESOLVED_FILTER);
        return components != null && components.size() > 0;
    }

    @Override
    public void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The checks run in order: payment method, then amount, then presenter. For example, with an
     * amount set but no method chosen, the user sees the payment-method toast. The business type
     * string follows the same "1" mapping as createPresenter.
     */
    @OnClick(R.id.pay_tv)
    public void defaultPay() {
        final PayInfo payInfo = getPayInfo();
        final String payType = payInfo == null ? null : payInfo.payment_channel;
        if (TextUtils.isEmpty(payType)) {
            ToastUtils.show("请先选择支付方式");
        } else if (TextUtils.isEmpty(amount)) {
            ToastUtils.show("请选择金额");
        } else if (this.presenter != null) {
            presenter.requestPayment(this, "1".equals(type) ? "balance" : "deposit", payType, amount, "0", payInfo.withhold_status);
        }
    }

    public BasePresenter onCreatePresenter() {
        // initData casts getPresenter() to RechargePresenter, so any override of createPresenter
        // must still return one.
        return createPresenter();
    }

    @OnClick(R.id.zmxy_tv)
    public void zmPay() {
        // Skips the call while presenter.paying is true, so repeated taps do not start a second
        // request.
        if (presenter != null && !presenter.paying) {
            presenter.rentBattery(device_id, battery_type);
        }
    }

    /**
     * The business type is fixed when the presenter is built. If type is null at that moment, the
     * presenter gets "deposit".
     */
    public RechargePresenter createPresenter() {
        return new RechargePresenter("1".equals(type) ? "balance" : "deposit");
    }

    @Override
    public PayInfo getPayInfo() {
        // Returns null before setPayList has run, and defaultPay treats that as no method
        // selected.
        return payAdapter == null ? null : payAdapter.getSelectedPayInfo();
    }
}
