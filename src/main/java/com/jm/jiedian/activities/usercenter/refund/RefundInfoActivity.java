package com.jm.jiedian.activities.usercenter.refund;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.RefundInfo;
import com.jm.jiedian.pojo.WithDraw;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.AccountValidator;
import com.selrelor.baselib.tools.ActivityStack;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/withdrawal_to_alipay")
public class RefundInfoActivity extends BaseActivity {

    @BindView(R.id.money_tv)
    TextView moneyTv;

    @BindView(R.id.name_tv)
    EditText nameTv;

    @BindView(R.id.id_tv)
    EditText idTv;

    @BindView(R.id.btn_tv)
    TextView btnTv;

    @BindView(R.id.card_tip_tv)
    TextView cardTipTv;

    /**
     * Dialog settings from the user configuration, read in initData. When it is null, or lacks the
     * needed dialog, the confirm and card-tip clicks open nothing.
     */
    InitConfig.OfflineRefundInfo offlineRefundInfo;

    /**
     * Holds the last entered name and account; loadSavedAccount reads it and onDestroy writes it.
     */
    SharedPreferencesHelper preferences;
    @Arg
    String amount;

    // true while the name / account input is blank
    boolean nameValid = true;
    /**
     * Both flags start true, so the confirm button starts disabled until both fields have text.
     */
    boolean accountValid = true;

    @Override
    public void initData() {
        if(isStatusBarEnabled()) {
            adjustToolbarPadding();
        }
        clearTitle();
        offlineRefundInfo = UserConfigTools.getOfflineRefundInfo();
        preferences = SharedPreferencesHelper.getInstance();
        if (!TextUtils.isEmpty(amount) && amount.contains("￥")) {
            // The fullwidth yen sign is swapped for the regular one, for example "￥12.50" becomes
            // "¥12.50".
            amount = amount.replace('￥', '¥');
        }
        SpannableString amountSpannableString = new SpannableString(new StringBuffer(App.sContenxt.getString(R.string.to_withdraw_amount)).append(amount).toString());
        // The styling splits at the fixed index 8: characters 0 to 7 are bold, and index 8 to the
        // end takes colour 0xFF19CD82. Because the split does not follow the length of the
        // to_withdraw_amount string, changing that string moves which characters get which style.
        amountSpannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        amountSpannableString.setSpan(new ForegroundColorSpan(0xFF19CD82), 8, amountSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        moneyTv.setText(amountSpannableString);
        nameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                String s = editable.toString();
                // Recomputed on every edit, so clearing the field disables the button again.
                nameValid = StringUtils.isBlank(s) ? true : false;
                updateButtonState();
            }
        });
        idTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null) {
                    return;
                }
                String s = editable.toString();
                accountValid = StringUtils.isBlank(s) ? true : false;
                updateButtonState();
            }
        });
        // Runs once with both flags true, so the button starts disabled. The watchers are already
        // registered, so the setText calls in loadSavedAccount below update the flags and can
        // enable the button.
        updateButtonState();
        SpannableString cardTipSpannableString = new SpannableString(App.sContenxt.getString(R.string.go_to_write_credict_card));
        // Uses the same fixed split at index 8 as the amount text: only index 8 onward gets the
        // colour.
        cardTipSpannableString.setSpan(new ForegroundColorSpan(0xFF19CD82),
                8, cardTipSpannableString.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        cardTipTv.setText(cardTipSpannableString);
        loadSavedAccount();
    }

    private void loadSavedAccount() {
        String savedAccount = (String) preferences.get("user", "refund_alipay", "");
        // A blank entry returns early and leaves both fields empty.
        if (StringUtils.isBlank(savedAccount))
            return;
        RefundInfo savedAccountInfo = JSON.parseObject(savedAccount, RefundInfo.class);
        // Each field is restored only when its saved value is non-blank. A saved entry with an
        // empty name still fills in the account.
        if (!StringUtils.isBlank(savedAccountInfo.name))
            nameTv.setText(savedAccountInfo.name);
        if (!StringUtils.isBlank(savedAccountInfo.account))
            idTv.setText(savedAccountInfo.account);
    }

    private void updateButtonState() {
        // Clickable only when both fields are non-blank. For example, name "abc" with an empty
        // account leaves accountValid true, so isClickable is false.
        boolean isClickable = (nameValid || accountValid) ? false : true;
        btnTv.setBackgroundResource(isClickable ? R.drawable.refund_confirm_btn_clickable_bg : R.drawable.refund_confirm_btn_unclickable_bg);
        // The text is white on the clickable background and grey #CCCCCC on the unclickable one.
        btnTv.setTextColor(isClickable ? 0xFFFFFFFF : Color.parseColor("#CCCCCC"));
        btnTv.setClickable(isClickable);
    }

    @OnClick({R.id.btn_tv, R.id.card_tip_tv})
    public void onClick(View v) {
        // One handler serves both views, told apart by id. Each case logs its analytics event
        // before acting.
        switch (v.getId()) {
            case R.id.btn_tv:
                StatisticsTracker.track("填写支付宝收款信息页", "填写支付宝收款信息页点击“下一步”按钮");
                onConfirmClicked();
                break;
            case R.id.card_tip_tv:
                StatisticsTracker.track("填写支付宝收款信息页", "点击去填写银行卡信息");
                showSelectTypeDialog();
                break;
        }
    }

    /**
     * 显示跳转方式对话框
     */
    private void showSelectTypeDialog() {
        if (offlineRefundInfo != null && offlineRefundInfo.select_type_dialog != null) {
            DialogBean dialogBean = offlineRefundInfo.select_type_dialog;
            // The first configured button becomes the left one and the second the right one. A
            // missing button gets empty text and colour and a null listener, so a one-button
            // dialog still opens.
            DialogBean.ButtonBean leftButton = dialogBean.button.size() > 0 ? dialogBean.button.get(0) : null;
            DialogBean.ButtonBean rightButton = dialogBean.button.size() > 1 ? dialogBean.button.get(1) : null;
            DialogFactory.createIconDialogByType(dialogBean.type, RefundInfoActivity.this, 0, "", dialogBean.title,
                    dialogBean.description, leftButton == null ? "" : leftButton.text,
                    rightButton == null ? "" : rightButton.text, leftButton == null ? "" : leftButton.color,
                    rightButton == null ? "" : rightButton.color,
                    leftButton == null ? null : new CommonDialog.DialogClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            handleDialogAction(leftButton);
                        }
                    },
                    rightButton == null ? null : new CommonDialog.DialogClickListener() {
                        @Override
                        public void click(Dialog dialog) {
                            handleDialogAction(rightButton);
                        }
                    });
        }
    }

    /**
     * 验证
     */
    private void onConfirmClicked() {
        String account = idTv.getText().toString();
        // Only the account is validated; the name is not checked here. An account that fails
        // AccountValidator shows a toast and no dialog.
        if (AccountValidator.isValidAccount(account)) {
            String name = nameTv.getText().toString();
            // Built before the dialog, so both listeners submit the name and account that were in
            // the fields when confirm was tapped.
            final RefundInfo refundInfo = new RefundInfo(name, account, "2");
            if (offlineRefundInfo != null && offlineRefundInfo.confirm_dialog != null) {
                DialogBean dialogBean = offlineRefundInfo.confirm_dialog;
                final DialogBean.ButtonBean leftButton = dialogBean.button.size() > 0 ? dialogBean.button.get(0) : null;
                final DialogBean.ButtonBean rightButton = dialogBean.button.size() > 1 ? dialogBean.button.get(1) : null;
                DialogFactory.createIconDialogByType(dialogBean.type, RefundInfoActivity.this, 0, "", dialogBean.title,
                        dialogBean.description, leftButton == null ? "" : leftButton.text,
                        rightButton == null ? "" : rightButton.text, leftButton == null ? "" : leftButton.color,
                        rightButton == null ? "" : rightButton.color,
                        leftButton == null ? null : new CommonDialog.DialogClickListener() {
                            @Override
                            public void click(Dialog dialog) {
                                // A button submits only when its action is "submit"; any other
                                // action does nothing in this handler.
                                if ("submit".equals(leftButton.action)) {
                                    submitRefund(refundInfo);
                                }
                            }
                        },
                        rightButton == null ? null : new CommonDialog.DialogClickListener() {
                            @Override
                            public void click(Dialog dialog) {
                                if ("submit".equals(rightButton.action)) {
                                    submitRefund(refundInfo);
                                }
                            }
                        });
            }
        } else {
            ToastUtils.show(getString(R.string.to_check_alipay));
        }
    }

    private void submitRefund(RefundInfo refundInfo) {
        BaseRequestEntity entity = new BaseRequestEntity();
        // Sends the name, the account and the fixed type "2" to the Wallet.createRefundForm
        // method.
        entity.setHeader(null, "UserCenter", "Wallet.createRefundForm");
        Map<String, Object> map = new HashMap<>();
        map.put("name", refundInfo.name);
        map.put("account", refundInfo.account);
        map.put("type", refundInfo.type);
        entity.setBody(map);
        JMHttpRequest.request(this, "sharepower://page/withdrawal_confirm", entity, WithDraw.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity entity) {
                // The next screen comes from the server. A non-empty scheme is opened with a url
                // extra set to the wallet page, and this activity is then removed from the stack.
                // An empty scheme leaves the user here.
                if (entity.bodyEntity != null) {
                    String scheme = ((WithDraw) entity.bodyEntity).scheme;
                    if (!TextUtils.isEmpty(scheme)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "sharepower://page/my_wallet");
                        RouteBuilder.create(scheme).addExtras2(bundle).open(RefundInfoActivity.this);
                        ActivityStack.removeActivity(RefundInfoActivity.this);
                    }
                }
            }

            @Override
            public void onError(int errorType, ErrorResponseEntity errorEntity) {

            }
        });
    }

    /**
     * 处理点击事件
     */
    private void handleDialogAction(DialogBean.ButtonBean button) {
        // Tracking needs all three fields to be non-blank. A button missing any of them still
        // routes if it has a scheme.
        if (!StringUtils.isBlank(button.page_title) && !StringUtils.isBlank(button.element_name) && !StringUtils.isBlank(button.element_type)) {
            StatisticsTracker.trackElement(button.page_title, button.element_type, button.element_name);
        }
        if (!StringUtils.isBlank(button.scheme)) {
            Bundle bundle = new Bundle();
            // Passes the amount on under the same "amount" key that this activity's own argument
            // is read from.
            bundle.putString("amount", amount);
            RouteBuilder.create(button.scheme).addExtras2(bundle).open(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Saves the fields as they are, even when blank, with the same type "2" used on submit.
        // The next loadSavedAccount then sees the last state, and preferences.put runs before
        // super.onDestroy.
        RefundInfo info = new RefundInfo(nameTv.getText().toString(), idTv.getText().toString(), "2");
        String s = JSON.toJSONString(info);
        preferences.put("user", "refund_alipay", s);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_info;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; this activity makes its requests directly.
        return null;
    }
}
