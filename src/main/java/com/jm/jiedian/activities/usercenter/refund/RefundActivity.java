package com.jm.jiedian.activities.usercenter.refund;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.RefundStatus;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/withdrawal_status")
public class RefundActivity extends ActivityStack {

    @BindView(R.id.tip_tv)
    TextView tipTv;

    @BindView(R.id.online_money_tv)
    TextView onlineMoneyTv;

    @BindView(R.id.online_status_tv)
    TextView onlineStatusTv;

    @BindView(R.id.online_btn_tv)
    TextView onlineBtnTv;

    @BindView(R.id.online_tip_tv)
    TextView onlineTipTv;

    @BindView(R.id.offline_money_tv)
    TextView offlineMoneyTv;

    @BindView(R.id.offline_status_tv)
    TextView offlineStatusTv;

    @BindView(R.id.offline_btn_tv)
    TextView offlineBtnTv;

    @BindView(R.id.offline_tip_tv)
    TextView offlineTipTv;

    @BindView(R.id.online_rl)
    LinearLayout onlineRl;

    @BindView(R.id.offline_rl)
    LinearLayout offlineRl;

    /**
     * Filled from the launching Bundle under the key online_refund and sent unchanged as the
     * request parameter of the same name. It stays null if the Bundle lacks the key.
     */
    @Arg
    String online_refund;

    @Arg
    String offline_refund;

    @Override
    public void initData() {
        clearTitle();
        loadStatus();
    }

    private void loadStatus() {
        BaseRequestEntity entity = new BaseRequestEntity();
        // The header picks the UserCenter module and the Wallet.withdrawStatus method. The body
        // carries both ids, and HashMap keeps them even when they are null.
        entity.setHeader(null, "UserCenter", "Wallet.withdrawStatus");
        Map<String, Object> map = new HashMap<>();
        map.put("online_refund", online_refund);
        map.put("offline_refund", offline_refund);
        entity.setBody(map);
        JMHttpRequest.request(this, "sharepower://page/withdrawal_status", entity, RefundStatus.class,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity entity) {
                        // An empty reply leaves the layout exactly as inflated, with no section
                        // hidden.
                        if (entity == null || entity.bodyEntity == null) return;
                        showStatus((RefundStatus) entity.bodyEntity);
                    }

                    @Override
                    public void onError(int errorType, ErrorResponseEntity errorEntity) {

                    }
                });
    }

    private void showStatus(final RefundStatus status) {
        // Every text in this method follows one rule: a blank server value becomes an empty
        // string, so no placeholder text from the layout stays on screen.
        tipTv.setText(StringUtils.isBlank(status.title) ? "" : status.title);
        if (status.online != null) {
            onlineMoneyTv.setText(StringUtils.isBlank(status.online.amount) ? "" : status.online.amount);
            if (status.online.status != null) {
                onlineStatusTv.setText(StringUtils.isBlank(status.online.status.text) ? "" : status.online.status.text);
                if (!StringUtils.isBlank(status.online.status.bg_color)) {
                    // The cast requires the label's background to be a GradientDrawable. Its fill
                    // is then recoloured in place with the parsed bg_color.
                    GradientDrawable button = (GradientDrawable) onlineStatusTv.getBackground();
                    button.setColor(Color.parseColor(status.online.status.bg_color));
                }
            }
            if (status.online.button != null) {
                onlineBtnTv.setText(StringUtils.isBlank(status.online.button.text) ? "" : status.online.button.text);
                onlineBtnTv.setOnClickListener(view -> onOnlineDetailClick(status, view));
                // The button is tinted with the status colour, not a colour of its own. With no
                // status block, the button keeps its layout background.
                if(status.online.status != null) {
                    if (!StringUtils.isBlank(status.online.status.bg_color)) {
                        GradientDrawable button = (GradientDrawable) onlineBtnTv.getBackground();
                        button.setColor(Color.parseColor(status.online.status.bg_color));
                    }
                }
            }
            onlineTipTv.setText(StringUtils.isBlank(status.online.sub_title) ? "" : status.online.sub_title);
        } else {
            // With no online block, the whole online row is hidden rather than left with empty
            // fields.
            onlineRl.setVisibility(View.GONE);
        }

        if (status.offline != null) {
            offlineMoneyTv.setText(StringUtils.isBlank(status.offline.amount) ? "" : status.offline.amount);
            if (status.offline.status != null) {
                offlineStatusTv.setText(StringUtils.isBlank(status.offline.status.text) ? "" : status.offline.status.text);
                if (!StringUtils.isBlank(status.offline.status.bg_color)) {
                    GradientDrawable gradientDrawable = (GradientDrawable) offlineStatusTv.getBackground();
                    gradientDrawable.setColor(Color.parseColor(status.offline.status.bg_color));
                }
            }
            if (status.offline.button != null) {
                offlineBtnTv.setText(StringUtils.isBlank(status.offline.button.text) ? "" : status.offline.button.text);
                // The lambda captures the whole reply, and onOfflineDetailClick uses it to choose
                // the page name and read the button scheme.
                offlineBtnTv.setOnClickListener(view -> onOfflineDetailClick(status, view));
                if(status.offline.status != null) {
                    if (!StringUtils.isBlank(status.offline.status.bg_color)) {
                        GradientDrawable button = (GradientDrawable) offlineBtnTv.getBackground();
                        button.setColor(Color.parseColor(status.offline.status.bg_color));
                    }
                }
            }
            offlineTipTv.setText(StringUtils.isBlank(status.offline.sub_title) ? "" : status.offline.sub_title);
        } else {
            offlineRl.setVisibility(View.GONE);
        }
        // The right title view is made visible only when the reply has a help button. Otherwise
        // this method does not touch it.
        if (status.help_button != null) {
            TextView rightTv = getRightTitle();
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setText(StringUtils.isBlank(status.help_button.text) ? "" : status.help_button.text);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RouteBuilder.create(status.help_button.scheme).open(RefundActivity.this);
                }
            });
        }
    }

    /**
     * 线上提现“查看进度”按钮点击
     */
    private void onOnlineDetailClick(RefundStatus status, View v){
        StatisticsTracker.track("提现页面(含线上和线下)", "点击“查看进度”按钮");
        // The route comes from the same online button this listener was attached to, so it is
        // non-null whenever this runs.
        RouteBuilder.create(status.online.button.scheme).open(this);
    }

    /**
     * 线下“人工提现”按钮点击
     */
    private void onOfflineDetailClick(RefundStatus status, View v){
        // The analytics page name depends on the reply. With no online block the offline-only name
        // is used, and otherwise the combined name.
        String pageTitle = status.online == null ? "提现页面(只含线下)" : "提现页面(含线上和线下)";
        StatisticsTracker.track(pageTitle, "点击“人工提现”按钮");
        RouteBuilder.create(status.offline.button.scheme).open(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; the status request is made directly from this activity.
        return null;
    }
}
