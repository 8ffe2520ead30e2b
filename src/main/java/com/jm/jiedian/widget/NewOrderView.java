/*
 * Displays one order notice as a fixed-height card with a status colour bar, status and order
 * text, an operate button, a battery thumbnail and an optional battery-sell image. setData fills
 * the views and starts or stops a periodic pull timer from the notice's interval. Each timer tick
 * runs on the Timer thread and is passed through a Handler, so the listener's onPullInterval runs
 * on the thread that created the view. Clicks on the button, the whole card and the sell image are
 * forwarded to one listener, and only once data has been set. onDestroy cancels the timer and
 * drops any queued ticks.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.IndexNoticeResp;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.statistics.StatisticsTracker;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 订单状态显示部分
 */
public class NewOrderView extends LinearLayout {

    public NewOrderView(Context context) {
        super(context);
        init(context);
    }

    public NewOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @BindView(R.id.status_color)
    View orderStatusColor;
    //订单状态描述
    @BindView(R.id.status)
    TextView mTvOrderStatus;
    //订单ID
    @BindView(R.id.order_id)
    TextView mTvOrderId;
    //操作按钮
    @BindView(R.id.operate)
    TextView mBtnOperate;
    //缩略图显示区域
    @BindView(R.id.img_battery)
    ImageView mImgBattery;
    //购电
    @BindView(R.id.img_battery_sell)
    ImageView mBatterySell;

    IndexNoticeResp.IndexNoticeBean data;
    OnOrderViewClickListener listener;

    void init(Context context) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The layout is inflated without a parent and then bound, so ButterKnife looks the fields
        // up in the inflated tree rather than in this view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_order, null, false);
        ButterKnife.bind(this, view);
        LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        // The height of 1 is replaced here with 106 dp in pixels; for example, a density of 3.0
        // gives 318 px.
        params.height = (int) (metrics.density * 106);
        addView(view, params);
        mBtnOperate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button reports only when the notice carries a non-empty buttonUrl.
                if (listener != null && data != null && !TextUtils.isEmpty(data.buttonUrl)) {
                    listener.onButtonClick(data.buttonUrl);
                }
            }
        });
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && data != null) {
                    listener.onOrderViewClick(data);
                }
            }
        });
        mBatterySell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null && data != null && data.batterySell != null) {
                    listener.onBatterySellClick(data.batterySell);
                }
            }
        });
    }

    public void setData(IndexNoticeResp.IndexNoticeBean order) {
        data = order;
        mTvOrderId.setText(order.useText);
        mTvOrderStatus.setText(order.title);
        mBtnOperate.setText(order.buttonText);
        // The interval is in seconds: "30" gives a 30000 ms period, and the first tick fires after
        // one full period. A task that already exists is kept as it is, so a new interval does not
        // reschedule it.
        if (!TextUtils.isEmpty(order.pullInterval)) {
            if (mPullTask == null) {
                mPullTask = new PullTask();
                long period = Integer.parseInt(order.pullInterval) * 1000;
                mTimer.schedule(mPullTask, period, period);
            }
        } else {
            if (mPullTask != null && !mPullTask.isCancelled()) {
                mPullTask.cancel();
                mPullTask = null;
            }
        }
        // textColor is hex without the leading '#': "FF6600" becomes "#FF6600". A value that fails
        // to parse leaves the bar's colour unchanged. The cast requires the status_color
        // background to be a GradientDrawable.
        if (!TextUtils.isEmpty(order.textColor)) {
            GradientDrawable drawable = (GradientDrawable) orderStatusColor.getBackground();
            try {
                drawable.setColor(Color.parseColor(String.format("#%s", order.textColor)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            orderStatusColor.setBackgroundDrawable(drawable);
        }

        ImageLoaderManager.getInstance().displayImage(getContext(), order.imgUrl, ImageOptions.create().error(R.drawable.icon_battery_17), mImgBattery);

        // The sell image is hidden first. An empty URL is passed when there is no sell entry, and
        // the image is shown again only for a sell entry with a non-empty bg. The tracking calls
        // fire for any sell entry, even one without bg.
        mBatterySell.setVisibility(GONE);
        ImageLoaderManager.getInstance().displayImage(getContext(), order.batterySell != null ? order.batterySell.bg : "", ImageOptions.create(), mBatterySell);
        if(order.batterySell != null) {
            StatisticsTracker.trackEvent("地图页", "地图页购买入口");
            StatisticsTracker.trackAdShow(order.batterySell.ad_pos_logo, order.batterySell.ad_content_logo, "");
            if(!TextUtils.isEmpty(order.batterySell.bg)) {
                mBatterySell.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnBusinessViewClickListener(OnOrderViewClickListener listener) {
        this.listener = listener;
    }

    PullTask mPullTask;
    Timer mTimer = new Timer();

    /**
     * Tracks its own cancellation so callers can tell whether cancel has already run.
     */
    class PullTask extends TimerTask {
        boolean cancelled = false;
        @Override
        public void run() {
            // run executes on the Timer's background thread, so it posts a message instead of
            // calling the listener directly.
            mHandler.sendEmptyMessage(MSG_INTERVAL);
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        public boolean isCancelled() {
            return cancelled;
        }
    }

    static final int MSG_INTERVAL = 17;

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_INTERVAL) {
                if(listener != null) {
                    listener.onPullInterval();
                }
            }
        }
    };

    public void onStopPullIntervalTask() {
        if (mPullTask != null && !mPullTask.isCancelled()) {
            mPullTask.cancel();
            mPullTask = null;
        }
    }

    public void stopAllTask() {
        onStopPullIntervalTask();
    }

    public void onDestroy() {
        stopAllTask();
        // Removing queued messages after the timer stops keeps a tick posted just before
        // cancellation from reaching the listener.
        mTimer.cancel();
        mTimer = null;
        mHandler.removeCallbacksAndMessages(null);
    }

    public interface OnOrderViewClickListener {
        void onButtonClick(String url);
        void onOrderViewClick(IndexNoticeResp.IndexNoticeBean order);
        void onPullInterval();
        void onBatterySellClick(IndexNoticeResp.BatterySellBean model);
    }
}
