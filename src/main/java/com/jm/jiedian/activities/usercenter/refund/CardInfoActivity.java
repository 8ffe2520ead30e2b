/*
 * Collects payee name, card number, bank province and city, and branch for a refund to a bank
 * card, then submits them after a server-configured confirmation. initData wires text watchers,
 * starts loading the province-city tree, and refills the form from the last saved entry; each edit
 * recomputes whether the next button is enabled. next checks the card number length and opens the
 * confirm dialog, whose submit button posts Wallet.createRefundForm; on success the page routes to
 * the returned scheme and drops itself from the activity stack. onDestroy saves whatever is in the
 * form for the next visit.
 */
package com.jm.jiedian.activities.usercenter.refund;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.dialog.CityPickerDialog;
import com.jm.jiedian.pojo.LocationBean;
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
import com.selrelor.baselib.tools.ActivityStack;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写收款信息
 */
@RouterRule("sharepower://page/withdrawal_to_card")
public class CardInfoActivity extends BaseActivity {

    @BindView(R.id.name_tv)
    EditText nameTv;
    @BindView(R.id.number_tv)
    EditText numberTv;
    @BindView(R.id.bank_tv)
    EditText bankTv;
    @BindView(R.id.btn_tv)
    TextView btnTv;
    @BindView(R.id.bank_rl)
    RelativeLayout bankRl;

    /**
     * Set both by restoreSavedCard and by the city picker; read when building the refund info for
     * the confirm dialog and for the saved form.
     */
    String province;
    String city;

    /**
     * Filled from the launch Bundle by CardInfoActivity$$Injector under the key amount.
     */
    @Arg
    String amount;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_info;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter: this screen issues its requests directly through JMHttpRequest.
        return null;
    }

    SharedPreferencesHelper preferencesHelper;
    InitConfig.OfflineRefundInfo offlineRefundInfo;
    CityPickerDialog locationDialog;
    /**
     * Stays null until Area.getTreeList succeeds; the location picker cannot open before then.
     */
    List<LocationBean> locations;

    @BindView(R.id.location_tv)
    TextView locationTv;

    @Override
    public void initData() {
        // 适配状态栏
        if (isStatusBarEnabled())
            adjustToolbarPadding();
        clearTitle();
        // The tree loads asynchronously, so the rest of setup and the restored form do not wait
        // for it.
        loadLocations();
        preferencesHelper = SharedPreferencesHelper.getInstance();
        offlineRefundInfo = UserConfigTools.getOfflineRefundInfo();

        nameTv.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            // The watchers are attached before restoreSavedCard, so its setText calls also update
            // the flags and the button.
            @Override public void afterTextChanged(Editable editable) {
                if (editable == null) return;
                String text = editable.toString();
                // nameValid is true when the text is blank, and a true flag disables the button;
                // numberValid and bankValid below follow the same rule.
                nameValid = StringUtils.isBlank(text);
                updateButtonState();
            }
        });

        numberTv.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void afterTextChanged(Editable editable) {
                if (editable == null) return;
                String text = editable.toString();
                numberValid = StringUtils.isBlank(text);
                updateButtonState();
            }
        });

        bankTv.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}
            @Override public void afterTextChanged(Editable editable) {
                if (editable == null) return;
                String text = editable.toString();
                bankValid = StringUtils.isBlank(text);
                updateButtonState();
            }
        });

        locationTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationDialog();
            }
        });
        // All four flags start true, so the button starts disabled until each field has content
        // and a location is chosen.
        updateButtonState();
        restoreSavedCard();
    }

    /**
     * 加载银行信息省市数据
     */
    private void loadLocations(){
        BaseRequestEntity request = new BaseRequestEntity();
        request.setHeader("","UserCenter" , "Area.getTreeList");
        JMHttpRequest.request(this, "sharepower://page/withdrawal_to_card", request, 1, LocationBean.class, true, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                // Errors and empty bodies leave locations null, so tapping the location field then
                // does nothing.
                if (response.bodysEntity != null){
                    locations = response.bodysEntity;
                }
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity errorResponse) {}
        });
    }

    /**
     * 读取缓存的银行信息
     */
    private void restoreSavedCard() {
        // The stored value is the JSON written by onDestroy; the empty default skips restoring
        // entirely.
        String result = (String) preferencesHelper.get("user", "refund_card", "");
        if (!StringUtils.isBlank(result)) {
            RefundInfo refundInfo = JSON.parseObject(result, RefundInfo.class);
            if (!StringUtils.isBlank(refundInfo.name)) {
                nameTv.setText(refundInfo.name);
            }
            if (!StringUtils.isBlank(refundInfo.account)) {
                numberTv.setText(refundInfo.account);
            }
            StringBuffer bankLocation = new StringBuffer();
            if (!StringUtils.isBlank(refundInfo.bank_province)) {
                bankLocation.append(refundInfo.bank_province);
                province = refundInfo.bank_province;
            }
            // The city is appended, and stored, only when it differs from the province: province
            // Guangdong with city Shenzhen shows Guangdong Shenzhen, while Beijing with Beijing
            // shows just Beijing and leaves city unset.
            if (!StringUtils.isBlank(refundInfo.bank_city) && !refundInfo.bank_province.equals(refundInfo.bank_city)) {
                bankLocation.append(" ");
                bankLocation.append(refundInfo.bank_city);
                city = refundInfo.bank_city;
            }
            if (bankLocation.length() != 0) {
                locationTv.setText(bankLocation.toString());
                // This flag changes without a direct updateButtonState call; when a branch is
                // saved, the bankTv setText below fires its watcher, which recomputes the button
                // with this flag included.
                locationUnset = false;
            }
            if (!StringUtils.isBlank(refundInfo.bank_branch))
                bankTv.setText(refundInfo.bank_branch);
        }
    }

    boolean nameValid = true;
    boolean numberValid = true;
    boolean locationUnset = true;
    boolean bankValid = true;

    private void updateButtonState() {
        // Any true flag disables the button: with name, number and location filled but the branch
        // blank, bankValid is true, so the button stays grey and unclickable.
        boolean disable = nameValid || numberValid || locationUnset || bankValid;
        findViewById(R.id.action_bg).setBackgroundResource(disable ? R.drawable.login_btn_unclickable_bg : R.drawable.login_btn_clickable_bg);
        btnTv.setTextColor(disable ? Color.parseColor("#CCCCCC") : Color.WHITE);
        btnTv.setClickable(!disable);
    }

    @OnClick(R.id.btn_tv)
    public void next(View view) {
        StatisticsTracker.trackEvent("填写银行卡收款信息页", "填写银行卡收款信息页点击“下一步”按钮");
        String number = numberTv.getText().toString();
        // Only lengths of 16 or 19 characters pass; an 18-character entry shows the invalid-number
        // toast and stops. Only the length is checked, not the characters.
        if (number.length() != 16 && number.length() != 19) {
            ToastUtils.show(App.sContenxt.getString(R.string.card_number_invalied));
            return;
        }
        showConfirmDialog(number,bankTv.getText().toString());
    }

    private void showLocationDialog() {
        if (locations == null || locations.isEmpty())
            return;

        // The picker is built once, with the list as loaded at that time, and reused on later
        // taps.
        if (locationDialog == null) {
            locationDialog = new CityPickerDialog(this, locations,new CommonDialog.DialogClickListener() {
                @Override
                public void click(Dialog dialog) {
                    if(dialog instanceof CityPickerDialog){
                        CityPickerDialog cityPickerDialog = (CityPickerDialog) dialog;
                        province = cityPickerDialog.getProvince();
                        city = cityPickerDialog.getCity();
                        StringBuffer bankLocation = new StringBuffer(province);
                        // Same joining rule as restoreSavedCard: the city follows a space only
                        // when it differs from the province.
                        if (!city.equals(province)) {
                            bankLocation.append(" ");
                            bankLocation.append(city);
                        }
                        locationTv.setText(bankLocation.toString());
                        // The location flag is cleared only here and in restoreSavedCard and never
                        // set back to true.
                        locationUnset = false;
                        updateButtonState();
                    }
                }
            });
            locationDialog.setCanceledOnTouchOutside(false);
        }
        locationDialog.show();
    }

    private void showConfirmDialog(String number, String branch){
        // The form is captured when next is tapped, so edits made while the dialog is open are not
        // part of this submission.
        final RefundInfo refundInfo = new RefundInfo(nameTv.getText().toString(),
                number, "1").setBankInfo(province, city, branch);
        // Without the server-configured confirm_dialog, tapping next after a valid length shows
        // nothing and submits nothing.
        if (offlineRefundInfo == null || offlineRefundInfo.confirm_dialog == null)
            return;
        DialogBean dialog = offlineRefundInfo.confirm_dialog;
        // Button 0 becomes the left button and button 1 the right; with only one configured, the
        // right side gets empty text and color and no listener.
        DialogBean.ButtonBean buttonBeanL = dialog.button.size() > 0 ? dialog.button.get(0) : null;
        DialogBean.ButtonBean buttonBeanR = dialog.button.size() > 1 ? dialog.button.get(1) : null;
        String type = dialog.type, title = dialog.title,description = dialog.description;
        String leftText =  buttonBeanL == null ? "" : buttonBeanL.text;
        String rightText = buttonBeanR == null ? "" : buttonBeanR.text;
        String leftColor =  buttonBeanL == null ? "" : buttonBeanL.color;
        String rightColor = buttonBeanR == null ? "" : buttonBeanR.color;
        CommonDialog.DialogClickListener onLeftClick = buttonBeanL == null ? null : new CommonDialog.DialogClickListener() {
            @Override
            public void click(Dialog dialog) {
                // Only a button whose action is submit posts the form; any other action does
                // nothing in this listener.
                if ("submit".equals(buttonBeanL.action)) {
                    submitRefund(refundInfo);
                }
            }
        };
        CommonDialog.DialogClickListener onRightClick = buttonBeanR == null ? null : new CommonDialog.DialogClickListener() {
            @Override
            public void click(Dialog dialog) {
                if ("submit".equals(buttonBeanR.action)) {
                    submitRefund(refundInfo);
                }
            }
        };
        DialogFactory.createIconDialogByType(type, this, 0, "", title, description, leftText, rightText, leftColor, rightColor, onLeftClick, onRightClick);
    }

    private void submitRefund(RefundInfo refundInfo){
        BaseRequestEntity request = new BaseRequestEntity();
        request.setHeader(null,"UserCenter" , "Wallet.createRefundForm");
        Map<String,Object> params = new HashMap<>();
        params.put("name",refundInfo.name);
        params.put("account",refundInfo.account);
        params.put("type",refundInfo.type);
        // Optional bank fields are sent only when non-blank, and the branch goes under the key
        // bank_name.
        if(!StringUtils.isBlank(refundInfo.bank_branch)) params.put("bank_name",refundInfo.bank_branch);
        if(!StringUtils.isBlank(refundInfo.bank_province)) params.put("bank_province",refundInfo.bank_province);
        if(!StringUtils.isBlank(refundInfo.bank_city)) params.put("bank_city",refundInfo.bank_city);
        request.setBody(params);
        JMHttpRequest.request(this, "sharepower://page/withdrawal_confirm", request, WithDraw.class, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity response) {
                if(response.bodyEntity != null){  // 成功后跳转到返回的 scheme
                    // The next page opens at the returned scheme with a url extra pointing to the
                    // wallet page, and this activity is removed from the stack; an empty scheme
                    // leaves the user on this form.
                    String scheme = ((WithDraw)response.bodyEntity).scheme;
                    if(!TextUtils.isEmpty(scheme)){
                        Bundle bundle = new Bundle();
                        bundle.putString("url", "sharepower://page/my_wallet");
                        RouteBuilder.create(scheme).addExtras2(bundle).open(CardInfoActivity.this);
                        ActivityStack.removeActivity(CardInfoActivity.this);
                    }
                }
            }

            @Override
            public void onError(int errorCode, ErrorResponseEntity errorResponse) {
                // A server reason with the toast action is already shown.
                if (!"toast".equals(errorResponse.action)) {
                    ToastUtils.show("退款申请提交失败，请稍后重试");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        RefundInfo refundInfo = new RefundInfo(nameTv.getText().toString(),
                numberTv.getText().toString(), "1").setBankInfo(province, city, bankTv.getText().toString());
        // The form is saved on every destroy, submitted or not, and restoreSavedCard reads it back
        // on the next visit.
        preferencesHelper.put("user", "refund_card", JSON.toJSONString(refundInfo));
        
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        if (locationDialog != null && locationDialog.isShowing()){
            locationDialog.dismiss();
        }
        super.onDestroy();
    }
}
