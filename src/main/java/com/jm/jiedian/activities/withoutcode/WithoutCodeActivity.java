/*
 * Shows the user's list of up to two withholding payment channels, each drawn as a card whose
 * styling, labels and tap target come from one list entry. On initData the activity sets the
 * title, registers for the local "com.jm.jiedian.WITHOUT_STATUS_CHANGED" broadcast and asks its
 * WithoutCodePresenter to load the list. The presenter then calls back into showWithoutCode with
 * the parsed bean. WithoutCodeDetailActivity sends that broadcast after a sign or cancel is
 * confirmed, and each one triggers the same reload, so the cards follow changes made on the detail
 * page.
 */
package com.jm.jiedian.activities.withoutcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.WithoutCodeBean;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.nonview.router.anno.RouterRule;

/**
 * Router path for this page; the presenter sends the same path string with its list request.
 */
@RouterRule("sharepower://page/withhold_list")
public class WithoutCodeActivity extends BaseActivity implements WithoutCodeView {

    @BindView(R.id.pageTitleTv)
    TextView pageTitleTv;
    @BindView(R.id.tipTv)
    TextView tipTv;
    @BindView(R.id.first_item_iv)
    ImageView firstItemIv;
    @BindView(R.id.first_item_cn_tv)
    TextView firstItemCnTv;
    @BindView(R.id.first_item_en_tv)
    TextView firstItemEnTv;
    @BindView(R.id.first_dredge_tv)
    TextView firstDredgeTv;
    @BindView(R.id.first_default_tv)
    TextView firstDefaultTv;
    @BindView(R.id.first_item_rl)
    RelativeLayout firstItemRl;
    @BindView(R.id.second_item_iv)
    ImageView secondItemIv;
    @BindView(R.id.second_item_cn_tv)
    TextView secondItemCnTv;
    @BindView(R.id.second_item_en_tv)
    TextView secondItemEnTv;
    @BindView(R.id.second_dredge_tv)
    TextView secondDredgeTv;
    @BindView(R.id.second_default_tv)
    TextView secondDefaultTv;
    @BindView(R.id.second_item_rl)
    RelativeLayout secondItemRl;
    /**
     * These are resolved once, when the class is first initialised, so App.sContenxt must already
     * be set by then; both card slots reuse these two texts.
     */
    private static final String alipayFreeText = App.sContenxt.getString(R.string.alipay_confidential_payment_free);
    private static final String wechatFreeText = App.sContenxt.getString(R.string.wechat_confidential_payment_free);

    @Override
    public BasePresenter createPresenter() {
        // Each call builds a fresh WithoutCodePresenter through getFaultDesc; initData and the
        // receiver cast getPresenter() back to that type.
        return getFaultDesc();// 在这里返回你的Presenter的实例。
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withoutcode;
    }

    @Override
    public void initData() {
        clearTitle();
        // A blank page_title falls back to the no_secret_payment string; showWithoutCode may
        // replace the title again once data arrives.
        pageTitleTv.setText(StringUtils.isBlank(page_title) ? App.sContenxt.getString(R.string.no_secret_payment) : page_title);
        // Paired with unregisterReceiver in onDestroy, so the receiver lives exactly as long as
        // the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, new IntentFilter("com.jm.jiedian.WITHOUT_STATUS_CHANGED"));
        // Without a presenter the request is skipped silently.
        if (getPresenter() != null) {
            ((WithoutCodePresenter) getPresenter()).loadWithholdList();
        }
    }

    /**
     * The intent's contents are ignored: any WITHOUT_STATUS_CHANGED broadcast triggers a full
     * reload of the list.
     */
    private BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getPresenter() != null) {
                ((WithoutCodePresenter) getPresenter()).loadWithholdList();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }


    public WithoutCodePresenter getFaultDesc() {
        return new WithoutCodePresenter();
    }

    /**
     * Fills the header and the two card slots from bean. Title and description are replaced only
     * when non-blank, so a blank field keeps whatever text is already shown.
     */
    @Override
    public void showWithoutCode(final WithoutCodeBean bean) {
        if (!StringUtils.isBlank(bean.page_title)) {
            pageTitleTv.setText(bean.page_title);
        }
        if (!StringUtils.isBlank(bean.desc)) {
            tipTv.setText(bean.desc);
        }
        // Slot one reads withhold_list index 0 and slot two index 1. A slot whose check fails is
        // set to GONE rather than filled.
        if (bean.isFirstNotEmpty()) {
            firstItemRl.setVisibility(View.VISIBLE);
            final WithoutCodeBean.WithholdListBean firstItem = bean.withhold_list.get(0);
            // Only the exact string "alipay" selects the first style. Any other type, including
            // null, gets the second background, logo, colour and texts.
            final boolean isAliPay = "alipay".equals(firstItem.type);
            firstItemRl.setBackgroundResource(isAliPay ? R.drawable.alipay_bg : R.drawable.wechat_bg);
            firstItemIv.setImageResource(isAliPay ? R.drawable.withoutcode_alipay_logo : R.drawable.withoutcode_wechat_logo);
            // Only the literal "0" hides the label; any other value, null included, shows it. The
            // same rule applies to status and the dredge label two lines below.
            firstDefaultTv.setVisibility("0".equals(firstItem.is_default) ? View.GONE : View.VISIBLE);
            firstDefaultTv.setTextColor(isAliPay ? 0xFF24BDFF : 0xFF66E81C);
            firstDredgeTv.setVisibility("0".equals(firstItem.status) ? View.GONE : View.VISIBLE);
            firstItemCnTv.setText(isAliPay ? alipayFreeText : wechatFreeText);
            firstItemEnTv.setText(isAliPay ? "AliPay" : "WeChat Pay");
            // The listener captures this entry, so a later reload replaces it with the new entry's
            // listener; a blank scheme makes the tap do nothing.
            firstItemRl.setOnClickListener(v -> {
                if (!StringUtils.isBlank(firstItem.scheme)) {
                    RouteBuilder.create(firstItem.scheme).open(this);
                }
            });
        } else {
            firstItemRl.setVisibility(View.GONE);
        }

        // Mirrors the first slot exactly, reading index 1 into the second set of views.
        if (bean.isSecondNotEmpty()) {
            secondItemRl.setVisibility(View.VISIBLE);
            final WithoutCodeBean.WithholdListBean secondItem = bean.withhold_list.get(1);
            final boolean isAliPay = "alipay".equals(secondItem.type);
            secondItemRl.setBackgroundResource(isAliPay ? R.drawable.alipay_bg : R.drawable.wechat_bg);
            secondItemIv.setImageResource(isAliPay ? R.drawable.withoutcode_alipay_logo : R.drawable.withoutcode_wechat_logo);
            secondDefaultTv.setVisibility("0".equals(secondItem.is_default) ? View.GONE : View.VISIBLE);
            secondDefaultTv.setTextColor(isAliPay ? 0xFF24BDFF : 0xFF66E81C);
            secondDredgeTv.setVisibility("0".equals(secondItem.status) ? View.GONE : View.VISIBLE);
            secondItemCnTv.setText(isAliPay ? alipayFreeText : wechatFreeText);
            secondItemEnTv.setText(isAliPay ? "AliPay" : "WeChat Pay");
            secondItemRl.setOnClickListener(v -> {
                if (!StringUtils.isBlank(secondItem.scheme)) {
                    RouteBuilder.create(secondItem.scheme).open(this);
                }
            });
        } else {
            secondItemRl.setVisibility(View.GONE);
        }
    }
}
