/*
 * Shows the notice screen for returning a battery, built from a server-supplied return tip: a
 * title, an image, tip text with a highlighted part, a "do not remind again" checkbox and a next
 * button. Tapping next saves the checkbox state under the user preference rentback_not_alarm, then
 * sends a YBattery.giveBack request with the device id and the current web socket session id. On
 * success the screen closes unless the response header action is "jump". On error the details are
 * only logged.
 */
package com.jm.jiedian.activities.returnflow;

import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.ReturnBattery;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.jm.jiedian.websocket.WebSocketManager;
import com.selrelor.baselib.log.Logger;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.HashMap;
import java.util.Map;

@RouterRule("sharepower://page/rentback_home")
public class ReturnHomeActivity extends BaseActivity  {

    @BindView(R.id.tv_tip) TextView tipTv;
    @BindView(R.id.choice_iv) ImageView choiceIv;
    @BindView(R.id.next_btn_tv) TextView nextBtnTv;
    @BindView(R.id.icon_iv) ImageView iconIv;
    @BindView(R.id.notice_tv) TextView noticeTv;

    @Arg
    String device_id;

    /**
     * The current checkbox state. It starts from config.notice.is_checked and flips on each tap.
     */
    boolean checked = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_home;
    }

    @Override
    public void initData() {
        InitConfig.RentbackNoticeTip config = UserConfigTools.getRentbackTip();
        // Without a config the views stay unfilled and the next button gets no listener, so no
        // return request can be sent from this screen.
        if (config == null)return;

        setTitle(config.title);

        // The image loads only when its URL is not blank. Otherwise the icon keeps its layout
        // default.
        if(!StringUtils.isBlank(config.image)){
            Glide.with(this)
                    .load(config.image)
                    .into(iconIv);
        }

        // The highlight must occur inside text. For example, text "abcdef" with highlight "cd"
        // gives begin 2 and a span over [2,4). A highlight that is not found gives -1, which
        // leaves the text without a span.
        SpannableString str = new SpannableString(config.text.text);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0XFFF59129);
        int begin = config.text.text.indexOf(config.text.highlight);
        if (begin >= 0)
            str.setSpan(colorSpan, begin, begin+config.text.highlight.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tipTv.setText(str);

        // Only the exact string "1" starts the box checked. Any other value, null included, starts
        // it unchecked.
        checked = "1".equals(config.notice.is_checked);
        choiceIv.setImageResource(checked? R.drawable.img_bus_selected:R.drawable.ic_unchecked);
        choiceIv.setOnClickListener(this::toggleChoice);

        noticeTv.setText(config.notice.text);
        nextBtnTv.setText(config.btn);
        nextBtnTv.setOnClickListener(this::onNextClick);
    }


    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; the network request is made directly from the activity.
        return null;
    }

    private void toggleChoice(View view){
        // An event is tracked only when the box becomes ticked, not when it is cleared. The
        // preference itself is saved later, on next.
        checked = !checked;
        choiceIv.setImageResource(checked? R.drawable.img_bus_selected:R.drawable.ic_unchecked);
        if(checked)
            StatisticsTracker.trackEvent("\u5f52\u8fd8\u987b\u77e5\u9875", "\u52fe\u9009\u4e0b\u6b21\u4e0d\u518d\u63d0\u793a");
    }

    private void onNextClick(View v) {
        getFaultDesc();
    }

    private void getFaultDesc(){
        StatisticsTracker.trackEvent(App.sContenxt.getString(R.string.return_to_know_page),App.sContenxt.getString(R.string.click_next_to_flash_card_slot_return_page));
        // The choice is saved before the request starts, so it is kept even if the request fails.
        SharedPreferencesHelper.getInstance().put("user","rentback_not_alarm",checked);
        BaseRequestEntity requestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap<>();
        header.put("type", "map");
        header.put("service", "sharedCharging");
        header.put("api", "YBattery.giveBack");
        requestEntity.setHeader(header);
        Map<String, Object> body = new HashMap<>();
        body.put("device_id", device_id);
        body.put("session_id", WebSocketManager.getInstance().getSessionId());
        requestEntity.setBody(body);

        JMHttpRequest.request(getContext(), "sharepower://page/qrcode", requestEntity, ReturnBattery.class, true,
                new JMHttpRequest.INetworkListener() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseResponseEntity) {
                        // The screen finishes on a null response, a null header, or any action
                        // other than "jump". When the action is "jump", the activity stays open.
                        if(baseResponseEntity == null || baseResponseEntity.header == null || !"jump".equals(baseResponseEntity.header.action)){
                            finish();
                        }

                    }

                    @Override
                    public void onError(int errCode, @Nullable ErrorResponseEntity errorResponseEntity) {
                        // An error with no response body is ignored. With a body, the error code,
                        // message, device id and session id are logged, and the screen stays open.
                        if(errorResponseEntity != null){
                            HashMap<String, String> params = new HashMap<>();
                            params.put("device_id", device_id);
                            params.put("session_id", WebSocketManager.getInstance().getSessionId());
                            Logger.debugWithParams(ReturnHomeActivity.class.getSimpleName(),"YBattery.giveBack",""+errCode,errorResponseEntity.errorMsg,params);
                        }
                    }
                });
    }


}
