/*
 * Shows return instructions with one phrase of the tip highlighted; when a guide URL argument is
 * present, it instead passes both arguments to the return_notice route and closes at once. On the
 * plain path, the next button records a statistics event and opens the same route with only the
 * device id.
 */
package com.jm.jiedian.activities.returnflow;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.lzh.compiler.parceler.annotation.Arg;

public class ReturnNoticeActivity extends BaseActivity {
    @BindView(R.id.tip_tv) TextView tipTv;
    @BindView(R.id.next_btn_tv) TextView nextBtnTv;
    @BindView(selrelor.android.jmwebsocketsdk.R.id.icon_iv) ImageView iconIv;

    @Arg String device_id;
    @Arg String return_guide_gif;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // With a guide URL, both extras are forwarded to return_notice (ReturnNotice2Activity) and
        // this screen finishes without showing its own layout.
        if (!TextUtils.isEmpty(return_guide_gif)) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", device_id);
            bundle.putString("return_guide_gif", return_guide_gif);
            RouteBuilder.create("sharepower://page/return_notice").addExtras2(bundle).open(getContext());

            finish();

            return;
        }

        setTitle(App.sContenxt.getString(R.string.return_instructions));

        SpannableString spannableString =
                new SpannableString(App.sContenxt.getString(R.string.please_put_the_charging_face_upwards));
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(0xfff59129);
        // Position of the face_up text inside the full tip. The tip string must contain it,
        // because indexOf returns -1 otherwise and setSpan rejects a negative start. Example: if
        // face_up begins at character 6 and is 4 long, characters 6 through 9 are colored.
        int start = App.sContenxt.getString(R.string.please_put_the_charging_face_upwards)
                .indexOf(App.sContenxt.getString(R.string.face_up));
        spannableString.setSpan(foregroundColorSpan, start,
                start + App.sContenxt.getString(R.string.face_up).length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTv.setText(spannableString);

        // The listener is attached only on the plain path, because the forwarding branch returns
        // earlier.
        nextBtnTv.setOnClickListener(this::onNextClicked);
    }

    private void onNextClicked(View view) {
        StatisticsTracker.trackEvent("归还须知页-此面朝上", "点击“好，下一步”");

        Bundle bundle = new Bundle();
        // return_guide_gif is not added here, since this handler is set only when initData found
        // it empty.
        bundle.putString("device_id", device_id);
        RouteBuilder.create("sharepower://page/return_notice").addExtras2(bundle).open(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_notice;
    }
}
