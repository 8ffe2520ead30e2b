/*
 * Builds, in code, a card that is shown while an order is active: a header with the order id and a
 * tappable status, a divider, use-time and price columns, and an action button. setData copies an
 * ActiveOrderBean into these views. Based on the bean's timer flag and pullInterval, it starts or
 * cancels two repeating tasks on one shared java.util.Timer. The tasks run on the timer's
 * background thread and only post messages to mHandler, which bumps and redisplays the use-time
 * count or asks the listener to poll. Clicks and poll ticks reach the host through
 * OnOrderViewClickListener, and the host must call onDestroy to end the tasks and the timer.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.utils.TimeFormatter;
import com.jm.jiedian.pojo.ActiveOrderBean;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @desc: 在有订单时，显示在地图顶部的View
 */
public class OrderView extends LinearLayout {
    /**
     * Set only by setData; until then the click handlers skip their callbacks because they test
     * for null.
     */
    ActiveOrderBean data;
    TextView mTvOrderId;
    TextView mTvOrderStatus;
    TextView mTvUseTime;
    TextView mTvPrice;
    TextView mTvPriceLabel;
    TextView mTvUseTimeLabel;
    TextView mBtnOperate;
    /**
     * One timer thread runs both TimeTask and PullTask; after onDestroy it is cancelled and set to
     * null, so no task can be scheduled again.
     */
    Timer mTimer = new Timer();
    OnOrderViewClickListener listener;
    TimeTask mTask;
    PullTask mPullTask;// 轮询任务
    /**
     * Message codes posted by TimeTask and PullTask respectively.
     */
    static final int MSG_TIME = 0x10;
    static final int MSG_INTERVAL = 0x11;
    /**
     * Created with no Looper argument, so it binds to the thread that builds the view; timer ticks
     * therefore touch the TextViews on that thread instead of the Timer thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A tick that fails the check below shows useTime unchanged.
                case MSG_TIME:// 计时
                    if (TextUtils.equals(data.timer, "1") && isNumber(data.useTime)) {
                        // A digit-only string above Integer.MAX_VALUE still passes isNumber and
                        // makes parseInt throw NumberFormatException here.
                        int useTime = Integer.parseInt(data.useTime);
                        useTime++;
                        // The incremented count is written back into the bean, so the next tick
                        // continues from it; "59" becomes "60" after one tick.
                        data.useTime = String.valueOf(useTime);
                        mTvUseTime.setText(TimeFormatter.format(useTime));
                    } else {
                        mTvUseTime.setText(data.useTime);
                    }
                    break;

                case MSG_INTERVAL:// 轮询
                    if (listener != null) {
                        listener.onPullInterval();
                    }
                    break;
            }
        }

    };

    public OrderView(Context context) {
        super(context);
        init(context);
    }

    public OrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        // A clickable view consumes touches, so taps on the card are not handed to views beneath
        // it.
        this.setClickable(true);// 捕获点击事件
        // Sizes below are in dp converted to pixels; at density 2.0 the 310 dp width becomes 620
        // px.
        float density = getResources().getDisplayMetrics().density;
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setBackgroundResource(R.drawable.bg_map_header);
        setGravity(Gravity.CENTER_HORIZONTAL);
        /** header **/
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        // order_id
        mTvOrderId = new TextView(context);
        mTvOrderId.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvOrderId.setTextColor(getResources().getColor(R.color.cor_ff999999));
        mTvOrderId.setGravity(Gravity.LEFT);
        mTvOrderId.setSingleLine();
        mTvOrderId.setMaxLines(1);
        // Weight 1 with a full-width base makes the id take whatever width the wrap_content status
        // text leaves over.
        LinearLayout.LayoutParams headerParamsId = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
        header.addView(mTvOrderId, headerParamsId);
        // order_status
        mTvOrderStatus = new TextView(context);
        mTvOrderStatus.setGravity(Gravity.RIGHT);
        mTvOrderStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvOrderStatus.setTextColor(getResources().getColor(R.color.cor_ff666666));
        LinearLayout.LayoutParams headerParamsOrder = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        header.addView(mTvOrderStatus, headerParamsOrder);

        header.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams paramsHeader = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        paramsHeader.topMargin = (int) (10 * density);
        paramsHeader.width = (int) (310 * density);
        addView(header, paramsHeader);
        /** 分割线 **/

        View line = new View(context);
        line.setBackgroundColor(getResources().getColor(R.color.cor_dadada));
        LinearLayout.LayoutParams lineLLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // One raw pixel, not scaled by density, so the divider stays a hairline on every screen.
        lineLLP.height = 1;
        lineLLP.topMargin = (int) (10 * density);
        lineLLP.bottomMargin = (int) (10 * density);
        lineLLP.width = (int) (310 * density);
        addView(line, lineLLP);
        /** 使用时间与费用 **/
        LinearLayout body = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        // 使用时间
        LinearLayout useTimeLayout = new LinearLayout(context);
        useTimeLayout.setOrientation(VERTICAL);
        useTimeLayout.setGravity(Gravity.CENTER);
        mTvUseTime = new TextView(context);
        mTvUseTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTvUseTime.setTextColor(getResources().getColor(R.color.cor_fff59129));
        mTvUseTime.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams paramsUseTimeV = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        useTimeLayout.addView(mTvUseTime, paramsUseTimeV);
        mTvUseTimeLabel = new TextView(context);
        mTvUseTimeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvUseTimeLabel.setTextColor(getResources().getColor(R.color.cor_ff999999));
        LinearLayout.LayoutParams useTimeLabelLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        useTimeLabelLP.topMargin = (int) (5 * density);
        useTimeLayout.addView(mTvUseTimeLabel, useTimeLabelLP);
        // Both columns use weight 1 on the same full-width base, so they split the body's width
        // equally.
        body.addView(useTimeLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        // 费用
        LinearLayout priceLayout = new LinearLayout(context);
        priceLayout.setOrientation(VERTICAL);
        priceLayout.setGravity(Gravity.CENTER);
        mTvPrice = new TextView(context);
        mTvPrice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        mTvPrice.setTextColor(getResources().getColor(R.color.cor_fff59129));
        mTvPrice.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        priceLayout.addView(mTvPrice, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        mTvPriceLabel = new TextView(context);
        mTvPriceLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvPriceLabel.setTextColor(getResources().getColor(R.color.cor_ff999999));
        LinearLayout.LayoutParams priceLabelLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceLabelLP.topMargin = (int) (5 * density);
        priceLayout.addView(mTvPriceLabel, priceLabelLP);
        body.addView(priceLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

        LayoutParams bodyLLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bodyLLP.width = (int) (310 * density);
        addView(body, bodyLLP);
        /** 按钮 **/

        mBtnOperate = new TextView(context);
        mBtnOperate.setBackgroundResource(R.drawable.xml_bg_common_button);
        mBtnOperate.setTextColor(getResources().getColor(R.color.white));
        mBtnOperate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mBtnOperate.setGravity(Gravity.CENTER);
        // Horizontal padding is taken from this card's own padding; only the vertical padding is
        // fixed at 5 dp.
        mBtnOperate.setPadding(getPaddingLeft(), (int) (5 * density), getPaddingRight(), (int) (5 * density));
        LayoutParams buttonLLP = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        buttonLLP.topMargin = (int) (20 * density);
        buttonLLP.height = (int) (42 * density);
        buttonLLP.bottomMargin = (int) (10 * density);
        buttonLLP.width = (int) (310 * density);
        addView(mBtnOperate, buttonLLP);
        /** button 事件注册 **/
        mBtnOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty buttonUrl makes the button do nothing.
                if (listener != null && data != null && !TextUtils.isEmpty(data.buttonUrl)) {
                    listener.onButtonClick(data.buttonUrl);
                }
            }
        });
        mTvOrderStatus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The status text forwards a click only when the bean carries a dialog.
                if(listener!=null&&data!=null&&data.dialog!=null){
                    listener.onOrderStateClick(data);
                }
            }
        });
    }

    public void setData(ActiveOrderBean data) {
        this.data = data;
        // Shows the title and number as "title:number".
        mTvOrderId.setText(String.format("%s:%s", data.orderTitle, data.orderNum));
        mTvOrderStatus.setText(data.subText);
        mTvUseTimeLabel.setText(data.useText);
        mTvPrice.setText(data.payMoney);
        mTvPriceLabel.setText(data.payText);
        mBtnOperate.setText(data.buttonText);
        String time = data.useTime;
        // 计时状态下，调用方法转换时间格式
        if (TextUtils.equals(data.timer, "1")) {
            // Only in timer mode is useTime parsed as whole seconds and formatted; otherwise the
            // raw string is shown as given.
            time = TimeFormatter.format(Integer.parseInt(data.useTime));
        }
        mTvUseTime.setText(time);
        if (TextUtils.equals(data.timer, "1")) {
            // 如果需要显示计时器，则启动定时器
            if (mTask == null) {
                mTask = new TimeTask();
                // The first tick comes one second after scheduling, then one every second.
                mTimer.schedule(mTask, 1000, 1000);
            }
        } else {
            // 如果不需要，则取消
            if (mTask != null && !mTask.isCancelled()) {
                // A cancelled TimerTask cannot be scheduled again, so the field is cleared and the
                // next timer-mode setData creates a fresh one.
                mTask.cancel();
                mTask = null;
            }
        }
        if (!TextUtils.isEmpty(data.pullInterval)) {
            // While a poll task exists, a changed pullInterval is not applied; the task keeps its
            // first period until it is cancelled.
            if (mPullTask == null) {
                // 开始轮询
                mPullTask = new PullTask();
                // The interval is read as seconds: "30" gives a 30000 ms period after a one-second
                // delay, and "0" gives a zero period, which Timer.schedule rejects with
                // IllegalArgumentException.
                mTimer.schedule(mPullTask, 1000,
                        Integer.parseInt(data.pullInterval) * 1000);
            }
        } else {
            // 轮询间隔为空则取消轮询
            if (mPullTask != null && !mPullTask.isCancelled()) {
                mPullTask.cancel();
                mPullTask = null;
            }
        }
    }

    /**
     * 业务按钮点击事件
     */
    public interface OnOrderViewClickListener {
        /**
         * Receives the bean's buttonUrl when the action button is tapped.
         */
        void onButtonClick(String url);

        /**
         * Called on the handler's thread at each poll period.
         */
        void onPullInterval();

        void onOrderStateClick(ActiveOrderBean data);
    }

    public void setOnBusinessViewClickListener(OnOrderViewClickListener listener) {
        this.listener = listener;
    }

    /**
     * 取消轮询
     */
    public void onStopPullIntervalTask() {
        // Clearing the field after cancelling lets a later setData with a pullInterval start
        // polling again.
        if (mPullTask != null && !mPullTask.isCancelled()) {
            mPullTask.cancel();
            mPullTask = null;
        }
    }

    /**
     * 取消计时器
     */
    public void onStopTimerTask() {
        if (mTask != null && !mTask.isCancelled()) {
            mTask.cancel();
            mTask = null;
        }
    }

    /**
     * 取消所有定时器
     */
    public void stopAllTask() {
        onStopTimerTask();
        onStopPullIntervalTask();
    }

    /**
     * 必须在onDestory时调用
     */
    public void onDestroy() {
        stopAllTask();
        // Drops any MSG_TIME or MSG_INTERVAL already queued, so none is handled after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Stops the timer thread; the timer is unusable afterwards, so setData must not be called
        // after this.
        mTimer.cancel();
        mTimer = null;
    }

    /**
     * True for digit-only strings. "0" and "007" pass, while "" and "12a" fail.
     */
    private boolean isNumber(String str) {
        // The ^ and $ anchors make find() succeed only when the whole string is digits; the
        // pattern is compiled on every call.
        Pattern pattern = Pattern.compile("^[0-9]+$");
        Matcher matcher = pattern.matcher(str);
        return matcher.find();
    }

    /**
     * Only posts MSG_TIME; the counting and view update happen in mHandler.
     */
    class TimeTask extends TimerTask {
        /**
         * TimerTask exposes no public cancelled state, so this flag records it for the checks in
         * setData and the stop methods.
         */
        boolean cancelled = false;

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_TIME);
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            // Also removes the task from the timer's schedule; the return value comes from
            // TimerTask.cancel.
            return super.cancel();
        }

        public boolean isCancelled() {
            return this.cancelled;
        }
    }

    /**
     * Same shape as TimeTask but posts MSG_INTERVAL, which turns into onPullInterval on the
     * listener.
     */
    class PullTask extends TimerTask {
        boolean cancelled = false;

        @Override
        public void run() {
            mHandler.sendEmptyMessage(MSG_INTERVAL);
        }

        @Override
        public boolean cancel() {
            cancelled = true;
            return super.cancel();
        }

        public boolean isCancelled() {
            return this.cancelled;
        }
    }
}
