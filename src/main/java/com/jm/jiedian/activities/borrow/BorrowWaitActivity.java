/*
 * Shows the waiting screen while a rented power bank is released. It reads a BorrowBattery from
 * the launch extras, logs an analytics event, hands the battery to BorrowWaitPresenter and drives
 * a progress bar from the battery's timeout. The presenter calls back through BorrowWaitView to
 * set the texts, the help link and the final 100% state. The inner timer only animates progress
 * and never ends the wait itself. The timer reads the activity's timeout field, so initData sets
 * it before starting the timer, and onDestroy cancels it.
 */
package com.jm.jiedian.activities.borrow;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.widget.ChargeBoxView;
import com.jm.jiedian.widget.ExceptionHelpView;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.BorrowBattery;
import com.selrelor.baselib.entity.DeviceInfoData;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three URL schemes all route to this same borrow_wait page.
 */
@RouterRule({"sharepower://page/borrow_wait", "jiedian://page/borrow_wait", "jiedianzmxy://page/borrow_wait"})
public class BorrowWaitActivity extends BaseActivity implements BorrowWaitView {
    public static final String TAG = "BorrowWaitActivity";

    @BindView(R.id.borrow_wait_title)
    public TextView borrowWaitTitle;
    @BindView(R.id.borrow_wait_sub)
    public TextView borrowWaitSub;
    @BindView(R.id.exception_view)
    public ExceptionHelpView exceptionHelpView;
    @BindView(R.id.mProgressBar)
    public ProgressBar progressBar;
    @BindView(R.id.progress_text_view)
    public TextView progressTextView;
    @BindView(R.id.borrow_wait_box)
    public ChargeBoxView chargeBoxView;
    // Progress timer. It stays null when timeout fails to parse, so each use checks for null
    // first.
    ProgressCountDown presenter2;
    // Wait length in seconds from the battery payload. The timer uses it to turn remaining
    // milliseconds into elapsed seconds.
    int timeout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_wait;
    }

    @Override
    public void initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.leased_charging_treasure));
        final Bundle paramBundle = getIntent().getExtras();
        // Only a BorrowBattery payload starts the wait. Anything else just logs the calling
        // activity.
        if (paramBundle.getSerializable("urlSchemeBody") instanceof BorrowBattery) {
            final BorrowBattery borrowBattery = (BorrowBattery) paramBundle.getSerializable("urlSchemeBody");
            DeviceInfoData deviceInfo = DataManager.getInstance().getDeviceInfoData();
            // The wait event is tracked only when device info is cached, but the wait itself
            // starts either way.
            if (deviceInfo != null) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("referrer", BorrowWaitActivity.class.getSimpleName());
                    jsonObject.put("deviceID", borrowBattery.device_id);
                    jsonObject.put("shopProvince", deviceInfo.business_province);
                    jsonObject.put("shopCity", deviceInfo.business_city);
                    jsonObject.put("deviceNetworkType", deviceInfo.device_network_type);
                    jsonObject.put("shopType", deviceInfo.business_type);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                StatisticsTracker.track("waitBorrowResult", jsonObject);
            }
            ((BorrowWaitPresenter) getPresenter()).start(borrowBattery);
            // A non-numeric timeout lands in the catch, leaving no timer and no animation. The
            // presenter parses the same value separately.
            try {
                timeout = Integer.parseInt(borrowBattery.timeout);
                presenter2 = new ProgressCountDown(progressBar, progressTextView, timeout * 1000, 1000);
                // A zero timeout creates the timer but never starts it, so progress stays put
                // until the presenter calls getFaultDesc.
                if (timeout != 0) {
                    presenter2.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Slot highlighting needs a device type. If slot_seq fails to parse, the box view is
            // left untouched.
            if (!TextUtils.isEmpty(borrowBattery.device_type)) {
                try {
                    int slotID = Integer.parseInt(borrowBattery.slot_seq);
                    // Layer defaults to 1. Only R1802 devices with a non-empty device_position
                    // take it from there, e.g. "2" gives layer 2.
                    int layer = 1;
                    if ("R1802".equalsIgnoreCase(borrowBattery.device_type)
                            && !TextUtils.isEmpty(borrowBattery.device_position)) {
                        layer = Integer.parseInt(borrowBattery.device_position);
                    }
                    chargeBoxView.setPosition(true, borrowBattery.device_type, slotID, layer);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.error(TAG, "borrow wait body null:" + (this.getCallingActivity() == null ? "" : this.getCallingActivity().toShortString()));
        }
    }

    @NonNull
    @Override
    public BorrowWaitPresenter createPresenter() {
        return new BorrowWaitPresenter();
    }

    // The title text comes from string resources, not from content. The map_indicates_location
    // phrase is styled with borrow_high_light_text at its last occurrence.
    @Override
    public void showTitle(String content) {
        String redText = App.sContenxt.getString(R.string.map_indicates_location);
        String text = App.sContenxt.getString(R.string.please_take_away_the_charging_treasure_in_time_from_the_position_shown_above);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = text.lastIndexOf(redText);
        int count = redText.length();
        // The span is applied only when the phrase starts at index 2 or later. A missing phrase
        // gives -1 and the title stays plain.
        if (start > 1) {
            try {
                builder.setSpan(new TextAppearanceSpan(this, R.style.borrow_high_light_text), start, start + count, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        borrowWaitTitle.setText(builder);
    }

    @Override
    public void showSubtitle(String content) {
        // An empty description keeps whatever subtitle the layout already shows.
        if (!TextUtils.isEmpty(content)) {
            borrowWaitSub.setText(content);
        }
    }

    @Override
    public void showException(String title, String url) {
        exceptionHelpView.setData(title, url);
    }

    // The presenter calls this when the server reports the final result. It stops the timer and
    // pins progress at 100%, above the 99% ceiling the timer itself reaches.
    @Override
    public void getFaultDesc() {
        if (presenter2 != null) {
            presenter2.cancel();
        }
        progressBar.setProgress(100);
        progressTextView.setText("100%");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and the finish callback after the screen is gone.
        if (presenter2 != null) {
            presenter2.cancel();
        }
    }


    // An inner, non-static class, so its callbacks can read timeout and isFinishing. The views are
    // held only weakly.
    class ProgressCountDown extends CountDownTimer {
        WeakReference<ProgressBar> progressBarRef;
        WeakReference<TextView> textViewRef;

        public ProgressCountDown(ProgressBar progressBar, TextView textView, long totalTime, long interval) {
            super(totalTime, interval);
            progressBarRef = new WeakReference<>(progressBar);
            textViewRef = new WeakReference<>(textView);
        }

        @Override
        public void onTick(long l) {
            ProgressBar progressBar = progressBarRef.get();
            TextView textView = textViewRef.get();
            // Skips the update once the activity is finishing or either view has been collected.
            if (isFinishing() || progressBar == null || textView == null) {
                return;
            }
            // Elapsed whole seconds. With timeout 10 and 7400 ms left, (10000 - 7400) / 1000 = 2.
            int seconds = (int) ((timeout * 1000 - l) / 1000);
            // The first four seconds map linearly to 0–95%: 1 s gives 23%, 2 s 47%, 3 s 71%, 4 s
            // 95%.
            if (seconds <= 4) {
                int value = seconds * 95 / 4;
                textView.setText(value + "%");
                progressBar.setProgress(value);
            } else if (seconds <= 8) {
                int value = 91 + seconds;
                textView.setText(value + "%");
                progressBar.setProgress(value);
            }
        }

        @Override
        public void onFinish() {
            ProgressBar progressBar = progressBarRef.get();
            TextView textView = textViewRef.get();
            if (isFinishing() || progressBar == null || textView == null) {
                return;
            }
            // Holds at 99% when time runs out; only getFaultDesc sets 100%.
            progressBar.setProgress(99);
            textView.setText("99%");
        }
    }
}
