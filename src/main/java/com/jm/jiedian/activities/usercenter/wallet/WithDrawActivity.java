/*
 * Withdrawal result page: initData hides the content and asks WithDrawResultPresenter for the
 * result of the refunds named by the online_refund and offline_refund arguments. The view
 * callbacks are showWithdrawResult, which fills amount, texts, refund number, apply time and step
 * list before revealing the content, and showMessage, which switches between content, error and
 * loading by a numeric code. When the page is destroyed it sends MONEY_CHANGED locally, which
 * makes a live WalletActivity reload its data.
 */
package com.jm.jiedian.activities.usercenter.wallet;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.jm.jiedian.adapter.WithdrawStepAdapter;
import com.jm.jiedian.pojo.WithDrawInfo;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

/**
 * 提现结果的界面
 */
@RouterRule("sharepower://page/withdrawal_result")
public class WithDrawActivity extends BaseActivity implements WithDrawResultView {

    @BindView(R.id.money_rl)
    RelativeLayout moneyRl;

    @BindView(R.id.money_tip_tv)
    TextView moneyTipTv;

    @BindView(R.id.money_info_tv)
    TextView moneyInfoTv;

    @BindView(R.id.money_title_tv)
    TextView moneyTitleTv;

    @BindView(R.id.id_rl)
    RelativeLayout idRl;

    @BindView(R.id.time_tv)
    TextView timeTv;

    @BindView(R.id.id_tv)
    TextView idTv;

    @BindView(R.id.progress_lv)
    ListView progressLv;

    @BindView(R.id.state_view)
    View stateView;

    @BindView(R.id.icon_iv)
    ImageView iconIv;

    @BindView(R.id.msg_tv)
    TextView msgTv;

    @BindView(R.id.tip_tv)
    TextView tipTv;

    @BindView(R.id.content_rl)
    RelativeLayout contentRl;

    @Arg
    String offline_refund;

    @Arg
    String online_refund;

    /**
     * Read and written only by WithDrawActivityBundleInjector, an injector of an older version of
     * this page; Parceler uses WithDrawActivity$$Injector, so these stay null.
     */
    String refund_no;

    String amount;

    WithdrawStepAdapter progressAdapter;

    WithDrawResultPresenter withDrawPresenter;

    /**
     * Assigned only in onDestroy, right before its single use.
     */
    LocalBroadcastManager localBroadcastManager;

    String sampleJsonResponse = "{\n" +
            "    \"page_title\":\"提现\",\n" +
            "    \"right_top_tag\":{\n" +
            "        \"text\":\"帮助\",\n" +
            "        \"scheme\":\"http://h5.example\"\n" +
            "    },\n" +
            "    \"up_black_text\":\"可提现余额\",\n" +
            "    \"up_gray_text\":\"预计1-5个工作日到账\",\n" +
            "    \"deposit_text\":\"¥100\",\n" +
            "    \"withdrawal_info\":{\n" +
            "        \"text\":\"提现单号\",\n" +
            "        \"refund_no\":\"123141144\",\n" +
            "        \"apply_time\":\"2017-09-09 10:00:01\"\n" +
            "    },\n" +
            "    \"step_list\":[\n" +
            "        {\n" +
            "            \"step_no\":\"1\",\n" +
            "            \"title\":\"提交成功\",\n" +
            "            \"desc\":\"申请提交成功，请去我的个人中心查看\",\n" +
            "            \"is_completed\":\"1\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"step_no\":\"2\",\n" +
            "            \"title\":\"处理中\",\n" +
            "            \"desc\":\"请耐心等待\",\n" +
            "            \"is_completed\":\"1\"\n" +
            "        },\n" +
            "        {\n" +
            "            \"step_no\":\"3\",\n" +
            "            \"title\":\"提现成功\",\n" +
            "            \"desc\":\"已经成功提现，预计0-5工作日到账\",\n" +
            "            \"is_completed\":\"0\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }


    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return getFaultDesc();
    }

    @Override
    public void initData() {
        // The cast relies on createPresenter returning getFaultDesc's WithDrawResultPresenter;
        // when it is null no request is made and the layout keeps its default visibility.
        withDrawPresenter = (WithDrawResultPresenter) getPresenter();
        if (withDrawPresenter != null) {
            // State 3 hides the content until showWithdrawResult switches to state 0.
            showMessage(3, null);
            withDrawPresenter.requestWithdrawResult(online_refund, offline_refund);
        }
    }

    @NonNull
    public WithDrawResultPresenter getFaultDesc() {
        return new WithDrawResultPresenter();
    }

    @Override
    public void showWithdrawResult(WithDrawInfo withDrawInfo) {
        bindRightTopTag(withDrawInfo);
        clearTitle();
        moneyInfoTv.setText(withDrawInfo.deposit_text);
        String upBlackText = withDrawInfo.up_black_text;
        final String upGrayText = withDrawInfo.up_gray_text;
        moneyTipTv.setText(TextUtils.isEmpty(upGrayText) ? "" : upGrayText);
        moneyTitleTv.setText(TextUtils.isEmpty(upBlackText) ? "" : upBlackText);

        // withdrawal_info is dereferenced directly, so the response must include it.
        WithDrawInfo.WithdrawalInfoBean withdrawalBean = withDrawInfo.withdrawal_info;
        String refundNo = withdrawalBean.refund_no;
        String refundNoTitle = withdrawalBean.text;

        // Title and number are joined with no separator, e.g. text "No." and refund_no "42"
        // display "No.42"; an empty part simply drops out.
        StringBuilder sb = new StringBuilder(TextUtils.isEmpty(refundNoTitle) ? "" : refundNoTitle);

        if (!TextUtils.isEmpty(refundNo)) {
            sb.append(refundNo);
        }
        idTv.setText(sb);

        String applyDate = withdrawalBean.apply_time;
        timeTv.setText(TextUtils.isEmpty(applyDate) ? "" : applyDate);

        // A new adapter per result, so each call replaces the step list instead of appending to
        // it.
        progressAdapter = new WithdrawStepAdapter(this, withDrawInfo.step_list);
        progressLv.setAdapter(progressAdapter);
        // The content becomes visible only after every field above is set.
        showMessage(0, null);
    }

    /**
     * Sets the page title, then shows the right title view only when the tag has non-empty text;
     * its click routes only for a non-empty scheme. A null tag or missing right-title view leaves
     * that view untouched.
     */
    void bindRightTopTag(@NonNull WithDrawInfo withDrawInfo) {
        setTitle(withDrawInfo.page_title);
        final WithDrawInfo.RightTopTagBean rightTopTagBean = withDrawInfo.right_top_tag;
        TextView top = getRightTitle();

        if (rightTopTagBean != null && top != null) {
            final String buttonTxt = rightTopTagBean.text;
            final String scheme = rightTopTagBean.scheme;
            if (!TextUtils.isEmpty(buttonTxt)) {
                top.setVisibility(View.VISIBLE);
                top.setText(buttonTxt);
                top.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(scheme)) {
                            RouteBuilder.create(scheme).open(WithDrawActivity.this);
                        }
                    }
                });
            }
        }
    }

    /**
     * Code 3 only hides the content and leaves stateView as it was; codes outside 0–3 change
     * nothing. Code 1 casts data to String, and a null message falls back to the default error
     * text.
     */
    @Override
    public void showMessage(int state, Object data) {
        // 0: 内容, 1: 带消息的错误, 2: 错误, 3: 加载中
        switch (state) {
            case 0: {
                contentRl.setVisibility(View.VISIBLE);
                stateView.setVisibility(View.GONE);
                break;
            }
            case 1: {
                contentRl.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                String msg = (String) data;
                showErrorStateWithMessage(msg);
                break;
            }
            case 2: {
                contentRl.setVisibility(View.GONE);
                stateView.setVisibility(View.VISIBLE);
                showErrorState();
                break;
            }
            case 3: {
                contentRl.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Same look as showErrorStateWithMessage with its default text; both hide tipTv.
     */
    void showErrorState() {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText("好像出错了,请稍后重试");
        tipTv.setVisibility(View.GONE);
    }

    void showErrorStateWithMessage(String message) {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText(TextUtils.isEmpty(message) ? "好像出错了,请稍后重试" : message);
        tipTv.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Broadcasts after super.onDestroy so a WalletActivity still alive reloads through its
        // moneyChangedReceiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.sendBroadcast(new Intent("com.jm.jiedian.MONEY_CHANGED"));
    }
}
