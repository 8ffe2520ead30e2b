/*
 * Shows one order's detail page, opened through a router rule with the order id passed as an
 * argument. Loading goes through the presenter, which calls back into showState and
 * showOrderDetail. showOrderDetail fills the header, the status help dialog, the bottom bar and
 * the list, then switches to the content view. Reloads come from four places: onResume, a pull on
 * the scroll view, a local money-changed broadcast and a timed handler message, and each passes
 * order_id. The receiver is registered in initData and removed in onDestroy, and pending timer
 * messages are cleared in onStop.
 */
package com.jm.jiedian.activities.usercenter.orders;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.R;
import com.jm.jiedian.adapter.OrderDetailAdapter;
import com.jm.jiedian.pojo.OrderDetailInfo;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.dialog.ListDialog;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.refresh.PullToRefreshBase;
import com.selrelor.baselib.refresh.PullToRefreshScrollView;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The router rule string opens this page by URL; OrderDetailView receives the presenter's
 * callbacks and OnRefreshListener receives the pull gesture.
 */
@RouterRule("sharepower://page/order_detail")
public class OrderDetailActivity extends BaseActivity implements OrderDetailView, PullToRefreshBase.OnRefreshListener {

    /**
     * Filled from the launching bundle's "order_id" key by OrderDetailActivityBundleInjector;
     * while it is empty, onResume skips loading.
     */
    @Arg
    String order_id;

    @BindView(R.id.id_tv)
    TextView idTv;
    @BindView(R.id.status_tv)
    TextView statusTv;
    @BindView(R.id.order_detail_lv)
    ListView orderDetailLv;
    @BindView(R.id.tali_left_tv)
    TextView taliLeftTv;
    @BindView(R.id.tail_right_tv)
    TextView tailRightTv;
    @BindView(R.id.tail_rl)
    RelativeLayout tailRl;


    @BindView(R.id.content_rl)
    RelativeLayout contentRl;
    @BindView(R.id.state_view)
    View stateView;
    @BindView(R.id.icon_iv)
    ImageView iconIv;
    @BindView(R.id.msg_tv)
    TextView msgTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;
    @BindView(R.id.refresh_view)
    PullToRefreshScrollView refreshScrollView;
    @BindView(R.id.header_rl)
    RelativeLayout headerRl;

    /**
     * Set in initData from getPresenter() and null before that, which is why callers check it
     * before loading.
     */
    OrderDetailPresenter presenter;
    OrderDetailAdapter adapter;
    /**
     * Built on the first header tap that has a non-blank order number, then reused.
     */
    private ListDialog actionDialog;

    /**
     * Delegates to newPresenter, so the base class holds an OrderDetailPresenter, which initData
     * later casts back.
     */
    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    /**
     * Wires the pull-to-refresh, the list adapter with row routing and the broadcast receiver; it
     * starts no load itself, which is left to onResume.
     */
    @Override
    public void initData() {
        setTitle("订单明细");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = (OrderDetailPresenter) getPresenter();
        // Only a pull down from the top triggers onRefresh.
        refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        refreshScrollView.setOnRefreshListener(this);
        // Starts with no rows; showOrderDetail replaces them through setData.
        adapter = new OrderDetailAdapter(new ArrayList<>(), this);
        orderDetailLv.setAdapter(adapter);
        orderDetailLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (adapter == null) {
                    return;
                }
                // Only ListBean rows with a non-blank scheme navigate; a tap on any other row
                // type, or on a row with a blank scheme, does nothing.
                Object itemObj = adapter.getItem(position);
                if (itemObj instanceof OrderDetailInfo.ListBean) {
                    String scheme = ((OrderDetailInfo.ListBean) itemObj).scheme;
                    if (!StringUtils.isBlank(scheme)) {
                        RouteBuilder.create(scheme).open(OrderDetailActivity.this);
                    }
                }
            }
        });

        // Any local broadcast with this action reloads the page; the matching unregister is in
        // onDestroy, so the receiver stays active for the activity's whole lifetime, stopped or
        // not.
        LocalBroadcastManager.getInstance(this).registerReceiver(moneyChangedReceiver, new IntentFilter("com.jm.jiedian.MONEY_CHANGED"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so the page is fresh after returning from a page opened by a
        // scheme. State 3 hides the content until showOrderDetail or an error state runs. This path
        // passes 0; the pull, broadcast and timer paths pass 1.
        if (presenter != null && !TextUtils.isEmpty(order_id)) {
            showState(3, null);
            presenter.loadOrderDetail(order_id, 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(moneyChangedReceiver);
    }

    @NonNull
    public OrderDetailPresenter newPresenter() {
        return new OrderDetailPresenter();
    }

    /**
     * Maps a state code to visibility: 0 shows content, 1 shows the state view with the message in
     * data, 2 shows the generic network error and 3 only hides content. Codes 0, 1 and 2 also end
     * a running pull-to-refresh, 3 leaves it running, and any other code changes nothing.
     */
    @Override
    public void showState(int state, Object data) {

        if (state == 1) {
            contentRl.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            // data must be a String or null; a null or empty message falls back to the default
            // error text.
            showErrorMessage((String) data);
            finishRefresh();
        } else if (state == 0) {
            contentRl.setVisibility(View.VISIBLE);
            stateView.setVisibility(View.GONE);
            finishRefresh();
        } else if (state == 2) {
            contentRl.setVisibility(View.GONE);
            stateView.setVisibility(View.VISIBLE);
            showNetError();
            finishRefresh();
        } else if (state == 3) {
            contentRl.setVisibility(View.GONE);
        }
    }

    /**
     * Completes the pull indicator 500 ms after the call rather than at once, on the view's
     * thread.
     */
    void finishRefresh() {
        refreshScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshScrollView.onRefreshComplete();
            }
        }, 500);
    }

    void showNetError() {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText("好像出错了,请稍后重试");
        tipTv.setVisibility(View.GONE);
    }

    void showErrorMessage(String message) {
        iconIv.setImageResource(R.drawable.net_error_icon);
        msgTv.setText(TextUtils.isEmpty(message) ? "好像出错了,请稍后重试" : message);
        tipTv.setVisibility(View.GONE);
    }

    /**
     * data must be an OrderDetailInfo, since it is cast without a check; empty or null text fields
     * clear the matching views.
     */
    @Override
    public void showOrderDetail(@NonNull Object data) {
        OrderDetailInfo info = (OrderDetailInfo) data;
        String order_num = info.order_num;
        idTv.setText(TextUtils.isEmpty(order_num) ? "" : order_num);
        String status_text = info.status_text;
        statusTv.setText(TextUtils.isEmpty(status_text) ? "" : status_text);
        // Views keep their state between showOrderDetail calls. For that reason the else branch clears
        // both the help icon and the click listener.
        if (info.dialog != null) {
            // Bounds must be set before setCompoundDrawables, which uses the drawable's existing
            // bounds and draws nothing without them.
            Drawable drawable = getResources().getDrawable(R.drawable.help_icon);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            statusTv.setCompoundDrawables(null, null, drawable, null);
            DialogBean dialogBean = info.dialog;
            statusTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A dialog appears only when checkEmpty is false and a left button exists; the
                    // right button is optional, and when it is absent its text and color become
                    // empty and its listener null.
                    if (!dialogBean.checkEmpty()) {
                        final DialogBean.ButtonBean leftBtnBean = dialogBean.returnLeftBtn();
                        final DialogBean.ButtonBean rightBtnBean = dialogBean.returnRightBtn();
                        if (leftBtnBean != null) {
                            DialogFactory.createDialogByStringType(dialogBean.type, getContext(), dialogBean.img_url, dialogBean.img_width, dialogBean.img_height,
                                    dialogBean.title, dialogBean.description,
                                    leftBtnBean == null ? "" : leftBtnBean.text,
                                    rightBtnBean == null ? "" : rightBtnBean.text,
                                    leftBtnBean.color, rightBtnBean == null ? "" : rightBtnBean.color,
                                    new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void click(Dialog dialog) {
                                            // Each button dismisses before routing, so a button
                                            // with no scheme just closes the dialog.
                                            dialog.dismiss();
                                            String scheme = leftBtnBean.scheme;
                                            if (!TextUtils.isEmpty(scheme)) {
                                                RouteBuilder.create(scheme).open(getContext());
                                            }
                                        }
                                    },
                                    rightBtnBean == null ? null : new CommonDialog.DialogClickListener() {
                                        @Override
                                        public void click(Dialog dialog) {
                                            dialog.dismiss();
                                            String scheme = rightBtnBean.scheme;
                                            if (!TextUtils.isEmpty(scheme)) {
                                                RouteBuilder.create(scheme).open(getContext());
                                            }
                                        }
                                    }
                            );
                        }
                    }
                }
            });
        } else {
            statusTv.setCompoundDrawables(null, null, null, null);
            statusTv.setOnClickListener(null);
        }
        // Goes to Color.parseColor, so the value takes a form such as "#RRGGBB"; when empty, the
        // text keeps whatever color it had before.
        String status_color = info.status_color;
        if (!TextUtils.isEmpty(status_color)) {
            statusTv.setTextColor(Color.parseColor(status_color));
        }

        // The bottom bar shows only when bottombar_status is exactly "1"; any other value, null
        // included, hides it. Its button routes to bottombar_button_url, and with an empty URL a
        // tap does nothing.
        if ("1".equals(info.bottombar_status)) {
            tailRl.setVisibility(View.VISIBLE);
            String bottombar_text = info.bottombar_text;
            taliLeftTv.setText(TextUtils.isEmpty(bottombar_text) ? "" : bottombar_text);
            String bottombar_button_text = info.bottombar_button_text;
            tailRightTv.setText(TextUtils.isEmpty(bottombar_button_text) ? "" : bottombar_button_text);
            final String bottombarUrl = info.bottombar_button_url;
            tailRightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bottombarUrl)) {
                        RouteBuilder.create(bottombarUrl).open(OrderDetailActivity.this);
                    }
                }
            });
        } else {
            tailRl.setVisibility(View.GONE);
        }

        // transToArray turns the info into the rows handed to the adapter.
        adapter.setData(info.transToArray());

        showState(0, null);

        //刷新
        if (!StringUtils.isBlank(info.next_refresh_interval)) {
            // The interval is in seconds: "30" schedules message 1024 after 30 × 1000 = 30000 ms,
            // while zero or a negative result schedules nothing.
            long second = StringUtils.getLong(info.next_refresh_interval);
            if (second > 0L) {
                refreshHandler.sendEmptyMessageDelayed(1024, second * 1000);
            }

        }

    }

    @Override
    public void showAd(Object bean) {
        // This page has no ad slot.
    }

    /**
     * Unlike onResume, no state-3 switch happens here, so the current content stays visible during
     * the reload.
     */
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        if (presenter != null) {
            presenter.loadOrderDetail(order_id, 1);
        }
    }


    /**
     * Runs on header clicks through the view binding. Nothing happens while the order number text
     * is blank; otherwise a bottom list dialog opens whose first item copies orderId to the
     * clipboard under the label "orderId", and either item dismisses it.
     */
    @OnClick(R.id.header_rl)
    public void copyOrderId() {
        String orderId = idTv.getText().toString();
        if (StringUtils.isBlank(orderId)) {
            return;
        }
        if (actionDialog == null) {
            String[] dialogItems = new String[]{"复制订单号", "取消"};
            actionDialog = new ListDialog(this, Arrays.asList(dialogItems), "", new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        manager.setPrimaryClip(ClipData.newPlainText("orderId", orderId));
                        Toast.makeText(OrderDetailActivity.this, "复制成功", Toast.LENGTH_SHORT).show();
                    }
                    if (actionDialog != null) {
                        actionDialog.dismiss();
                    }
                }
            });
            // Anchors the dialog window at the bottom center by replacing its layout attributes.
            Window window = actionDialog.getWindow();
            WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
            attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            window.setAttributes(attributes);
            actionDialog.setCanceledOnTouchOutside(true);
        }
        // Skips show() while the dialog is already up, so repeated taps don't reopen it.
        if (!actionDialog.isShowing()) {
            actionDialog.show();
        }


    }

    /**
     * Reloads through getPresenter() without a state-3 switch, so the content stays visible while
     * loading.
     */
    BroadcastReceiver moneyChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getPresenter() != null) {
                ((OrderDetailPresenter) getPresenter()).loadOrderDetail(order_id, 1);
            }
        }
    };

    /**
     * Created on the main thread as a field, so messages run on the UI thread. Message 1024 is the
     * timed reload scheduled by showOrderDetail.
     */
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any code other than 1024 is ignored.
            switch (msg.what) {
                case 1024:
                    if (getPresenter() != null) {
                        ((OrderDetailPresenter) getPresenter()).loadOrderDetail(order_id, 1);
                    }
                    break;
            }
        }
    };

    @Override
    public void onStop() {
        super.onStop();
        // Drops every pending timed reload while the page is not visible. onResume loads again,
        // and the next showOrderDetail schedules a new one.
        refreshHandler.removeCallbacksAndMessages(null);
    }
}
