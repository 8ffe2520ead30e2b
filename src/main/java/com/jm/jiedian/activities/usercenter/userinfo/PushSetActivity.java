/*
 * Shows two on/off rows, one for message push and one for personalized recommendations, whose
 * switch icons start from the values stored in PushSettings. Tapping a switch that is on opens a
 * confirmation dialog, and only the confirm action turns it off; tapping one that is off turns it
 * on at once. Push changes go both to PushManager and to PushSettings, while the recommendation
 * switch only changes PushSettings.
 */
package com.jm.jiedian.activities.usercenter.userinfo;

import android.app.Dialog;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.jm.jiedian.R;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.tools.PushSettings;
import com.selrelor.baselib.tools.SingleContainer;
import com.lzh.nonview.router.anno.RouterRule;

/**
 * 推送设置
 */
@RouterRule("sharepower://page/pushSet")
public class PushSetActivity extends BaseActivity {

    @Override
    public void initData() {
        setDefaultTitle("推送设置");

        // Both rows use the same child ids, so title_tv and switch_btn are looked up inside each
        // row's root rather than in the whole activity.
        View pushView = findViewById(R.id.push);
        ((TextView) pushView.findViewById(R.id.title_tv)).setText("消息推送");
        ImageView imageView = (ImageView) pushView.findViewById(R.id.switch_btn);
        imageView.setImageResource(PushSettings.isPushEnabled() ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
        // The listener is set on this ImageView, so v and imageView are the same view.
        imageView.setOnClickListener(v -> onPushSwitchClick(imageView, v));

        View personalView = findViewById(R.id.personal);
        ((TextView) personalView.findViewById(R.id.title_tv)).setText("个性化推荐");
        ImageView personalImageView = (ImageView) personalView.findViewById(R.id.switch_btn);
        personalImageView.setImageResource(PushSettings.isRecommendEnabled() ? R.drawable.switch_btn_on : R.drawable.switch_btn_off);
        personalImageView.setOnClickListener(v -> onPersonalSwitchClick(personalImageView, v));
    }

    private void onPushSwitchClick(ImageView imageView, View v) {
        togglePush(imageView);
    }

    private void onPersonalSwitchClick(ImageView imageView, View v) {
        togglePersonalRecommend(imageView);
    }

    public void togglePush(ImageView imageView) {
        // The state is read from PushSettings on each tap rather than from the icon; the icon
        // changes only when a branch below updates it.
        if (PushSettings.isPushEnabled()) {
            DialogFactory.createSimpleDialog(
                    this,
                    "关闭消息推送", "您可能会错过折扣，领券等专享权益",
                    "", "仍要关闭", "我再想想",
                    "",
                    "",
                    dialog -> confirmClosePush(imageView, dialog),
                    dialog -> cancelClosePush(dialog)
            ).show();
        } else {
            PushManager.getInstance().turnOnPush(SingleContainer.getApplicationContext());
            PushSettings.enablePush();
            imageView.setImageResource(R.drawable.switch_btn_on);
        }
    }

    /**
     * Static because it needs only the icon captured by the dialog's lambda; it stops the push
     * service, saves the setting, and then shows the off icon.
     */
    private static void confirmClosePush(ImageView imageView, Dialog dialog) {
        PushManager.getInstance().turnOffPush(SingleContainer.getApplicationContext());
        PushSettings.disablePush();
        imageView.setImageResource(R.drawable.switch_btn_off);
    }

    /**
     * Choosing to keep push on changes nothing, so both the setting and the icon stay on.
     */
    private static void cancelClosePush(Dialog dialog) {

    }

    public void togglePersonalRecommend(ImageView imageView) {
        if (PushSettings.isRecommendEnabled()) {
            DialogFactory.createSimpleDialog(
                    this,
                    "关闭个性化推荐", "您可能会错过为您精心推荐的专享权益",
                    "", "仍要关闭", "我再想想",
                    "",
                    "",
                    dialog -> confirmClosePersonal(imageView, dialog),
                    dialog -> cancelClosePersonal(dialog)
            ).show();
        } else {
            // Unlike push, turning recommendations on calls no PushManager method.
            PushSettings.enableRecommend();
            imageView.setImageResource(R.drawable.switch_btn_on);
        }
    }

    private static void confirmClosePersonal(ImageView imageView, Dialog dialog) {
        PushSettings.disableRecommend();
        imageView.setImageResource(R.drawable.switch_btn_off);
    }

    private static void cancelClosePersonal(Dialog dialog) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_push_set;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
