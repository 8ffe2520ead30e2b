/*
 * Wallet screen that shows balance, deposit, the no-password payment row and a bottom withdraw
 * button, filled from a WalletInfo handed to showWalletInfo. Data is requested on every onResume
 * and again whenever a local MONEY_CHANGED broadcast arrives. A local WITH_DRAW broadcast, or a
 * dialog button whose action_type is withdrawal, asks the presenter to withdraw. Buttons open a
 * router scheme, show a server-built dialog, or start a payment whose callback sends
 * MONEY_CHANGED, which leads back to a reload. Both receivers are registered in initData and
 * unregistered in onDestroy, so those calls must stay paired.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.WalletInfo;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.Pay;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.pay.AlipayPayInfo;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.PageStatistics;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ClickThrottle;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.nonview.router.anno.RouterRule;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Router path mapped to this page; createStatistics reports the same string as pageUrl and url, so
 * they must change together.
 */
@RouterRule("sharepower://page/my_wallet")
public class WalletActivity extends BaseActivity implements WalletView {

    @BindView(R.id.page_title_tv)
    TextView pageTitleTv;

    @BindView(R.id.balance_value_tv)
    TextView balanceValueTv;

    @BindView(R.id.withdraw_tv)
    TextView withdrawTv;

    @BindView(R.id.balance_title_tv)
    TextView balanceTitleTv;

    @BindView(R.id.recharge_balance_tv)
    TextView rechargeBalanceTv;

    @BindView(R.id.cash_title_tv)
    TextView cashTitleTv;

    @BindView(R.id.cash_rl)
    RelativeLayout cashRl;

    @BindView(R.id.cash_value_tv)
    TextView cashValueTv;

    @BindView(R.id.recharge_cash_tv)
    TextView rechargeCashTv;

    @BindView(R.id.without_code_iv)
    ImageView withoutCodeIv;

    @BindView(R.id.balance_tip_iv)
    ImageView balanceTipIv;

    @BindView(R.id.without_code_tv)
    TextView withoutCodeTv;

    @BindView(R.id.without_code_rl)
    RelativeLayout withoutCodeRl;

    @BindView(R.id.new_tip_iv)
    ImageView newTipIv;

    @BindView(R.id.transaction_details_rl)
    RelativeLayout transactionRl;

    @BindView(R.id.transaction_txt_tv)
    TextView transactionTv;

    /**
     * Obtained in initData and reused in onDestroy to unregister both receivers; onDestroy relies
     * on initData having run, otherwise this is still null.
     */
    LocalBroadcastManager localBroadcastManager;

    //余额变动广播接收器，用于通知钱包界面，重新请求数据
    @NonNull
    BroadcastReceiver moneyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Skipped while getPresenter returns null; the cast relies on createPresenter
            // returning a WalletPresenter through getFaultDesc.
            if (getPresenter() != null) {
                ((WalletPresenter) getPresenter()).loadWalletInfo();
            }
        }
    };
    //提现广播接收器
    @NonNull
    BroadcastReceiver withDrawReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // One of two paths into the presenter's withdraw; the other is a dialog button with
            // action_type withdrawal in onDialogButtonClick.
            if (getPresenter() != null) {
                ((WalletPresenter) getPresenter()).withdraw();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Delegates to getFaultDesc, so every WalletPresenter cast in this class depends on that
        // method's return type.
        return getFaultDesc();
    }

    @Override
    public void initData() {

        clearTitle();
        // Both filters listen on in-process local broadcasts, so only senders going through
        // LocalBroadcastManager, such as sendMoneyChangedBroadcast and WithDrawActivity.onDestroy,
        // reach these receivers.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        //注册余额变动广播接收器
        localBroadcastManager.registerReceiver(moneyChangedReceiver, new IntentFilter("com.jm.jiedian.MONEY_CHANGED"));
        localBroadcastManager.registerReceiver(withDrawReceiver, new IntentFilter("com.jm.jiedian.WITH_DRAW"));
        // Default title; bindPageHeader overwrites it only when the server sends a non-blank
        // page_title.
        pageTitleTv.setText(App.sContenxt.getString(R.string.my_wallet));
        //设置当前界面为需要登录界面，未登录请先登录
        setNeedLogin(true);
    }

    @Override
    public PageStatistics createStatistics(String referPage) {
        PageStatistics pageStatistics = new PageStatistics();
        pageStatistics.pageUrl = "sharepower://page/my_wallet";
        // A JSONException from put is only printed, so properties may be partly filled but the
        // PageStatistics is still returned.
        try {
            pageStatistics.properties = new JSONObject();
            pageStatistics.properties.put("$screen_name", WalletActivity.class.getName());
            pageStatistics.properties.put("$title", "我的钱包");
            pageStatistics.properties.put("$url", "sharepower://page/my_wallet");
            pageStatistics.properties.put("$url_path", "sharepower://page/my_wallet");
            pageStatistics.properties.put("part", "我的钱包");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return pageStatistics;
    }

    @NonNull
    public WalletPresenter getFaultDesc() {
        return new WalletPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the two registerReceiver calls in initData so neither receiver can fire into
        // this destroyed activity.
        localBroadcastManager.unregisterReceiver(moneyChangedReceiver);
        localBroadcastManager.unregisterReceiver(withDrawReceiver);
    }

    @Override
    protected void onResume() {
        // Reloads each time the page returns to the foreground, so changes made on other pages
        // appear even without a MONEY_CHANGED broadcast.
        super.onResume();
        //重新请求数据
        if (getPresenter() != null) {
            ((WalletPresenter) getPresenter()).loadWalletInfo();
        }
    }

    /**
     * Relies on balance_area, deposit_area and bottom_button being non-null, since their binders
     * dereference them; top_button and bottom_text may be null.
     */
    @Override
    public void showWalletInfo(WalletInfo walletInfo) {
        //初始化标题数据
        bindPageHeader(walletInfo.top_button, walletInfo.page_title);
        //初始化余额区域
        bindBalanceArea(walletInfo.balance_area);
        //初始化保证金区域
        bindDepositArea(walletInfo.deposit_area);
        //无密支付区域
        bindWithoutCodeArea(walletInfo.bottom_text);
        //底部按钮
        bindBottomButton(walletInfo.bottom_button);

        // Runs after all areas are bound, on every load, including reloads started by onResume or
        // a broadcast.
        if (getPresenter() != null) {
            ((WalletPresenter) getPresenter()).notifyHomeRefresh();
        }
    }

    /**
     * Blank text falls back to string resources and a blank desc_text shows "--". Without a button
     * the method returns early, so the recharge button keeps any earlier text and listener and the
     * help icon is left as it was.
     */
    private void bindBalanceArea(final WalletInfo.BalanceAreaBean balanceAreaBean) {
        balanceTitleTv.setText(StringUtils.isBlank(balanceAreaBean.text) ? App.sContenxt.getString(R.string.balance) : balanceAreaBean.text);
        balanceValueTv.setText(StringUtils.isBlank(balanceAreaBean.desc_text) ? "--" : balanceAreaBean.desc_text);
        WalletInfo.BalanceButtonBean button = balanceAreaBean.button;
        if (button == null) return;
        rechargeBalanceTv.setText(StringUtils.isBlank(button.text) ? App.sContenxt.getString(R.string.repaid_balance) : button.text);
        // The listener captures this load's button, so each reload replaces it with the new bean's
        // dialog or scheme.
        rechargeBalanceTv.setOnClickListener((view) -> WalletActivity.this.onRechargeBalanceClick(button, view));
        if (StringUtils.isBlank(balanceAreaBean.help_url)) {
            balanceTipIv.setVisibility(View.GONE);
        } else {
            balanceTipIv.setVisibility(View.VISIBLE);
            balanceTipIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-checks help_url at click time; this branch is only reached when it was
                    // non-blank at bind time.
                    if (!StringUtils.isBlank(balanceAreaBean.help_url)) {
                        RouteBuilder.create(balanceAreaBean.help_url).open(WalletActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Always tracks clickRecharge with payFor=balance first; a dialog takes precedence over the
     * scheme, and with neither the click does nothing beyond tracking.
     */
    private void onRechargeBalanceClick(WalletInfo.BalanceButtonBean button, View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("referrer", "我的钱包页");
            jsonObject.put("payFor", "balance");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StatisticsTracker.track("clickRecharge", jsonObject);
        DialogBean dialog = button.dialog;
        if (dialog == null) {
            if (!StringUtils.isBlank(button.scheme)) {
                RouteBuilder.create(button.scheme).open(this);
            }
        } else {
            showDialog(dialog);
        }
    }

    private void showDialog(DialogBean dialogBean) {
        // The same listener fills both listener parameters, so onDialogButtonClick decides what to
        // do purely from the clicked ButtonBean.
        CommonDialog.ButtonClickListener listener = (dialog, button) -> onDialogButtonClick(dialog, button);
        DialogFactory.createDialogFromBean(getContext(), dialogBean, "我的钱包页", listener, listener);
    }

    /**
     * Dismisses first, then applies each action the button carries independently and in this
     * order: withdrawal action_type, non-empty scheme, then pay info; one click can trigger all
     * three.
     */
    private void onDialogButtonClick(Dialog dialog, DialogBean.ButtonBean button) {
        dialog.dismiss();
        String scheme = button.scheme;
        if ("withdrawal".equals(button.action_type)) {
            if (getPresenter() != null) {
                ((WalletPresenter) getPresenter()).withdraw();
            }
        }
        if (!TextUtils.isEmpty(scheme)) {
            RouteBuilder.create(scheme).open(WalletActivity.this);
        }
        Pay pay = button.pay;
        if (pay != null) {//如果有支付信息，则进行充值
            startPay(pay);
        }
    }

    /**
     * While ClickThrottle reports a rapid repeat, nothing is paid and no broadcast is sent. When the payment
     * callback fires, MONEY_CHANGED is sent, and moneyChangedReceiver reloads this page.
     */
    private void startPay(Pay pay) {
        //受限时不发起支付
        if (!ClickThrottle.isRapidRepeat()) {
            AlipayPayInfo.startWxPay(this, pay, () -> sendMoneyChangedBroadcast());
        }
    }

    /**
     * Goes through LocalBroadcastManager, so the reload happens in moneyChangedReceiver and any
     * other local MONEY_CHANGED receiver sees it too.
     */
    private void sendMoneyChangedBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.MONEY_CHANGED"));
    }


    /**
     * Two layouts: when desc_text is blank or exactly "未缴纳" the amount is hidden, the title is
     * bold #333333, the area is unclickable and an optional pay button shows; otherwise the amount
     * shows and the area itself may become clickable.
     */
    private void bindDepositArea(final WalletInfo.DepositAreaBean depositBean) {
        cashTitleTv.setText(StringUtils.isBlank(depositBean.text) ? App.sContenxt.getString(R.string.deposit) : depositBean.text);
        if (StringUtils.isBlank(depositBean.desc_text) || depositBean.desc_text.equals("未缴纳")) {
            cashValueTv.setVisibility(View.GONE);
            cashRl.setOnClickListener(null);
            cashTitleTv.setTextColor(Color.parseColor("#333333"));
            cashTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Without a button the pay action is hidden and the method stops; the area listener
            // was already cleared above.
            final WalletInfo.ButtonBean button = depositBean.button;
            if (button == null) {
                rechargeCashTv.setVisibility(View.GONE);
                return;
            }
            rechargeCashTv.setVisibility(View.VISIBLE);
            rechargeCashTv.setText(StringUtils.isBlank(button.text) ? App.sContenxt.getString(R.string.deposit) : button.text);
            rechargeCashTv.setOnClickListener((view) -> onRechargeCashClick(button, view));
            return;
        }
        rechargeCashTv.setVisibility(View.GONE);
        cashValueTv.setVisibility(View.VISIBLE);
        // Normalizes the full-width yen sign by mutating the bean, so the parse below only strips
        // ¥; for example "￥50.00" becomes "¥50.00".
        if (depositBean.desc_text.contains("￥")) {
            depositBean.desc_text = depositBean.desc_text.replace('￥', '¥');
        }
        cashValueTv.setText(depositBean.desc_text);
        // desc_color must be a string Color.parseColor accepts, such as "#FF0000"; otherwise
        // parseColor throws IllegalArgumentException.
        if (!StringUtils.isBlank(depositBean.desc_color)) {
            cashValueTv.setTextColor(Color.parseColor(depositBean.desc_color));
        }
        if (depositBean.button != null) {
            // After stripping ¥ and trimming, the text must parse as a float or
            // NumberFormatException is thrown; "¥50.00" gives 50.0, below 99, so a tap opens
            // button.scheme, while "¥99" gives 99.0 and the area gets no listener.
            float cashValue = Float.parseFloat(depositBean.desc_text.replace("¥", "").trim());
            if (cashValue < 99) {
                cashRl.setOnClickListener((view) -> onDepositAreaClick(depositBean, view));
            } else {
                cashRl.setOnClickListener(null);//不低于99元时不跳转
            }
        }

    }

    /**
     * Reached only when button was non-null at bind time; routes only for a non-blank scheme.
     */
    private void onDepositAreaClick(WalletInfo.DepositAreaBean depositBean, View view) {
        if (!StringUtils.isBlank(depositBean.button.scheme)) {
            RouteBuilder.create(depositBean.button.scheme).open(WalletActivity.this);
        }
    }

    /**
     * Same tracking as the balance recharge but with payFor=deposit; unlike that path it never
     * shows a dialog, it only routes by scheme.
     */
    private void onRechargeCashClick(WalletInfo.ButtonBean button, View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("referrer", "我的钱包页");
            jsonObject.put("payFor", "deposit");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        StatisticsTracker.track("clickRecharge", jsonObject);

        if (!StringUtils.isBlank(button.scheme)) {
            RouteBuilder.create(button.scheme).open(WalletActivity.this);
        }
    }


    /**
     * A null bean hides the whole row; needShowRedPoint decides the dot on each bind.
     */
    private void bindWithoutCodeArea(final WalletInfo.ButtonBean bottomButton) {
        if (bottomButton == null) {
            withoutCodeRl.setVisibility(View.GONE);
            return;
        }
        withoutCodeRl.setVisibility(View.VISIBLE);
        withoutCodeTv.setText(StringUtils.isBlank(bottomButton.text) ? App.sContenxt.getString(R.string.no_secret_payment_management) : bottomButton.text);
        newTipIv.setVisibility(needShowRedPoint() ? View.VISIBLE : View.GONE);
        withoutCodeRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a blank scheme a click does nothing; otherwise it marks the dot read, hides
                // it at once, broadcasts HOME_INFO_NEED_REFRESH, then navigates.
                if (!StringUtils.isBlank(bottomButton.scheme)) {
                    markRedPointRead();
                    newTipIv.setVisibility(View.GONE);//点了以后消失红点
                    LocalBroadcastManager.getInstance(WalletActivity.this).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
                    RouteBuilder.create(bottomButton.scheme).open(WalletActivity.this);
                }
            }
        });
    }

    /**
     * Assumes a non-null bean. The button is enabled only when the server sends a dialog; a click
     * then shows it, and its buttons can withdraw, route or pay through onDialogButtonClick.
     */
    private void bindBottomButton(final WalletInfo.BottomButtonBean bottomButton) {
        //底部按钮
        withdrawTv.setText(StringUtils.isBlank(bottomButton.text) ? App.sContenxt.getString(R.string.cash_in) : bottomButton.text);

        if (bottomButton.dialog == null) {
            withdrawTv.setEnabled(false);
            // action_bg is looked up by id on each bind instead of being bound like the other
            // views, so it must exist in activity_wallet.
            findViewById(R.id.action_bg).setBackgroundResource(R.drawable.login_btn_unclickable_bg);
            withdrawTv.setTextColor(Color.LTGRAY);
        } else {
            withdrawTv.setEnabled(true);
            findViewById(R.id.action_bg).setBackgroundResource(R.drawable.login_btn_clickable_bg);
            withdrawTv.setTextColor(Color.WHITE);
            withdrawTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog(bottomButton.dialog);
                }
            });
        }
    }

    /**
     * A blank title keeps the current text; a null topButton or empty text leaves transactionRl's
     * visibility untouched, so the layout's default decides whether the row shows.
     */
    private void bindPageHeader(final WalletInfo.ButtonBean topButton, String title) {
        if (!StringUtils.isBlank(title)) {
            pageTitleTv.setText(title);
        }
        if (topButton == null) return;
        final String schemeUrl = topButton.scheme;
        final String buttonText = topButton.text;
        if (!TextUtils.isEmpty(buttonText)) {
            transactionRl.setVisibility(View.VISIBLE);
            transactionTv.setText(buttonText);
            transactionRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(schemeUrl)) {
                        RouteBuilder.create(schemeUrl).open(WalletActivity.this);
                    }
                }
            });
        }
    }

}
