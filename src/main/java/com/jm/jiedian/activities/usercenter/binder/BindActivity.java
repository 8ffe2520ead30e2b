/*
 * Shows a form that binds or verifies a phone number with an SMS code, in one of two modes picked
 * by the type argument. Two text watchers keep phoneNumberValid and verifyCodeFilled in step with
 * the inputs and enable the send-code and submit buttons from them. Clicks pass type, number and
 * code to a BindPresenter, which answers through the BindMobileView callbacks (startCountdown,
 * setSendCodeEnabled, showBindSuccess and others). A 60-second timer shows the seconds left on the
 * send-code button and enables it again at the end. A keyboard height observer shifts the layout
 * up while the soft keyboard is open.
 */
package com.jm.jiedian.activities.usercenter.binder;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.usercenter.bind.BindMobileView;
import com.jm.jiedian.activities.usercenter.bind.BindPresenter;
import com.jm.jiedian.keyboard.KeyboardHeightObserver;
import com.jm.jiedian.pojo.ChangeBindDetailBean;
import com.selrelor.baselib.entity.UserInfo;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.tools.InputUtils;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.view.CircleImageView;
import com.lzh.compiler.parceler.annotation.Arg;

import java.lang.ref.WeakReference;

/**
 * 绑定界面
 */
public class BindActivity extends BaseActivity implements BindMobileView {

    /**
     * The value "verify" selects verify mode and any other value, null included, selects bind
     * mode. It is also passed unchanged to every presenter call.
     */
    @Arg
    String type;
    /**
     * When non-empty it is put in the phone field at setup, and in verify mode that field is then
     * locked.
     */
    @Arg
    String mobile;

    @BindView(R.id.bind_rl)
    RelativeLayout bindRl;
    @BindView(R.id.bind_tv)
    TextView bindTv;
    @BindView(R.id.clear_num_btn)
    ImageView clearNumBtn;
    @BindView(R.id.clear_num_rl)
    RelativeLayout clearNumRl;
    @BindView(R.id.code_verify_et)
    EditText codeVerifyEt;
    @BindView(R.id.code_verify_line)
    View codeVerifyLine;
    @BindView(R.id.icon_iv)
    CircleImageView iconIv;
    @BindView(R.id.num_phone_et)
    EditText numPhoneEt;
    @BindView(R.id.num_phone_line)
    View numPhoneLine;
    @BindView(R.id.rootRl)
    RelativeLayout rootRl;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.verifty_rl)
    RelativeLayout veriftyRl;
    @BindView(R.id.verify_tv)
    TextView verifyTv;
    @BindView(R.id.clear_verify_code_btn)
    ImageView clearVerifyCodeBtn;
    @BindView(R.id.clear_verify_code_rl)
    RelativeLayout clearVerifyCodeRl;

    /**
     * The submit button is enabled only while this and phoneNumberValid are both true. Each
     * watcher updates its own flag and then checks both.
     */
    private boolean verifyCodeFilled = false;//验证码已输入
    private boolean phoneNumberValid = false;//手机号有效
    /**
     * Set once in setupViews. It decides which header shows, whether the number can be edited, and
     * whether the clear-number button may appear.
     */
    private boolean isVerifyMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields. Nothing below may touch a view before this runs.
        ButterKnife.bind(this);

        keyboardHelper = new KeyboardHeightObserver(this);
        // Started here and stopped in onDestroy, so the listener gets no calls after the activity
        // is destroyed.
        keyboardHelper.start();
        keyboardHelper.setListener(keyboardListener);
    }

    private KeyboardHeightObserver keyboardHelper;
    // Shifts the whole layout up while the soft keyboard is shown
    private KeyboardHeightObserver.KeyboardHeightListener keyboardListener = new KeyboardHeightObserver.KeyboardHeightListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            // The shift is a fixed 162dp whatever keyboardHeight is. For example, at a density of
            // 2 this gives -324px, which moves rootRl up by 324 pixels.
            int keyboardMarginBottom = ScreenUtils.dp2px(162.0F) * -1;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootRl.getLayoutParams();
            params.topMargin = keyboardMarginBottom;
            rootRl.setLayoutParams(params);
        }

        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rootRl.getLayoutParams();
            // Layout params are set again only when the margin was changed, which avoids a layout
            // pass when nothing moved.
            if (params.topMargin != 0) {
                params.topMargin = 0;
                rootRl.setLayoutParams(params);
            }
        }
    };

    /**
     * State 0 enables the button and any other value disables it. Only the enabled send-code
     * button gets its own background; every disabled button shares the offline drawable.
     */
    private void updateButtonState(TextView button, int state) {
        //state == 0 表示可以点击  == 1 表示不可点击
        button.setEnabled(state == 0);
        button.setTextColor(getResources().getColor((state == 0 ? R.color.login_text_online : R.color.login_text_offline)));
        button.setBackgroundResource(state == 0 ? (button == verifyTv ? R.drawable.verify_btn_bg_online : R.drawable.login_btn_bg_online) : R.drawable.login_btn_bg_offline);
    }

    private void setupViews() {
        // Runs for 60000 ms with a tick every 1000 ms. It is built here, so startCountdown and
        // showLoading2 need setupViews to have run first.
        countDownTimer = new CodeCountDownTimer(verifyTv, 60 * 1000, 1000);

        numPhoneEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In verify mode the number is fixed, so the clear button stays hidden even when
                // the field has text.
                if (isVerifyMode) {
                    clearNumRl.setVisibility(View.GONE);
                } else {
                    if (s != null && !TextUtils.isEmpty(s.toString())) {
                        clearNumRl.setVisibility(View.VISIBLE);
                    } else {
                        clearNumRl.setVisibility(View.GONE);
                    }
                }

                //手机号有效
                if (s != null && !TextUtils.isEmpty(s.toString()) && s.toString().length() == 11) {
                    phoneNumberValid = true;
                    updateButtonState(verifyTv, 0);
                } else {
                    phoneNumberValid = false;
                    updateButtonState(verifyTv, 1);
                }
                // Rechecked here because a change to the number can flip the submit state even
                // when the code is unchanged.
                if (phoneNumberValid && verifyCodeFilled) {
                    updateButtonState(bindTv, 0);
                } else {
                    updateButtonState(bindTv, 1);
                }
            }
        });

        codeVerifyEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty code counts as filled. There is no length check.
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    clearVerifyCodeRl.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeRl.setVisibility(View.GONE);
                }
                //输入了验证码
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    verifyCodeFilled = true;
                } else {
                    verifyCodeFilled = false;
                }
                if (phoneNumberValid && verifyCodeFilled) {
                    updateButtonState(bindTv, 0);
                } else {
                    updateButtonState(bindTv, 1);
                }
            }
        });

        // TextUtils.equals returns false for a null type, so a missing argument means bind mode.
        isVerifyMode = TextUtils.equals("verify", type);
        // The mode is fixed before setText below. That setText fires the phone watcher, which
        // needs isVerifyMode to decide the clear button. When mobile is empty the watcher does not
        // run, and the buttons keep their layout state.
        updateModeViews();
        if (!TextUtils.isEmpty(mobile)) {
            numPhoneEt.setText(mobile);
            // Places the cursor after the prefilled number.
            numPhoneEt.setSelection(numPhoneEt.getText().length());
        }
        numPhoneEt.setEnabled(!isVerifyMode);
        String titleTxt = isVerifyMode ? "验证手机号" : "绑定手机号";
        setTitle(titleTxt);
        bindTv.setText(isVerifyMode ? "立即验证" : "立即绑定");
    }

    /**
     * Shows the header for the current mode and anchors the phone field below it. In verify mode
     * it also reads the cached user-info JSON from the "user" preferences and shows that user's
     * avatar and nickname. The title is left as it is when no nickname is stored.
     */
    private void updateModeViews() {
        veriftyRl.setVisibility(isVerifyMode ? View.VISIBLE : View.GONE);
        bindRl.setVisibility(isVerifyMode ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) numPhoneEt.getLayoutParams();
        layoutParams.addRule(RelativeLayout.BELOW, isVerifyMode ? R.id.verifty_rl : R.id.bind_rl);
        if (isVerifyMode) {
            SharedPreferencesHelper sp = SharedPreferencesHelper.getInstance();
            if (sp.contains("user", "user_info")) {
                String userInfoStr = (String) sp.get("user", "user_info", "");
                if (!TextUtils.isEmpty(userInfoStr)) {
                    UserInfo userInfo = JSON.parseObject(userInfoStr, UserInfo.class);
                    ImageLoaderManager.getInstance().displayImage(this, userInfo.avatar,
                            ImageOptions.create().animate(false).placeholder(R.drawable.user_icon_default).scaleType("center_crop"), iconIv);
                    String titleTxt = userInfo.nick_name;
                    if (!TextUtils.isEmpty(titleTxt)) {
                        titleTv.setText(titleTxt);
                    }
                }
            }

        }
    }

    private CodeCountDownTimer countDownTimer;

    /**
     * Disabling also locks the phone field and hides its clear button, so the number cannot change
     * while a code is pending. Enabling unlocks the field and shows the clear button again only in
     * bind mode.
     */
    @Override
    public void setSendCodeEnabled(boolean enabled) {
        if (enabled) {
            updateButtonState(verifyTv, 0);
            verifyTv.setText("获取验证码");
            if (!isVerifyMode) {
                numPhoneEt.setEnabled(true);
            }
            if (!isVerifyMode) {
                clearNumRl.setVisibility(View.VISIBLE);
            }
        } else {
            updateButtonState(verifyTv, 1);
            numPhoneEt.setEnabled(false);
            clearNumRl.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Shows the up arrow and then wires the watchers and mode views.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupViews();
    }

    /**
     * Sends the current field texts as they are. If there is no presenter, the click does nothing.
     */
    @OnClick(R.id.bind_tv)
    public void bind() {
        BindPresenter presenter = (BindPresenter) getPresenter();
        if (presenter != null)
            presenter.bindMobile(type, numPhoneEt.getText().toString(), codeVerifyEt.getText().toString());
    }

    @Override
    public BasePresenter createPresenter() {
        return createBindPresenter();
    }

    public BindPresenter createBindPresenter() {
        return new BindPresenter();
    }

    @Override
    public void startCountdown() {
        // Uses the timer from setupViews. Each tick writes the seconds left onto verifyTv.
        countDownTimer.start();
    }

    @OnClick(R.id.clear_verify_code_rl)
    public void clearVerifyCode() {
        // Setting empty text fires the code watcher, which clears verifyCodeFilled and disables
        // submit.
        codeVerifyEt.setText("");
    }

    @OnClick(R.id.clear_num_rl)
    public void clearNum() {
        // Setting empty text fires the phone watcher, which marks the number invalid and disables
        // both buttons.
        numPhoneEt.setText("");
    }

    @OnClick(R.id.verify_tv)
    public void getVerifyCode() {
        // The presenter is given this activity along with the type and the number typed so far.
        BindPresenter presenter = (BindPresenter) getPresenter();
        if (presenter != null)
            presenter.sendSmsCode(type, this, numPhoneEt.getText().toString());
    }

    /**
     * Cancel does not call onFinish, so the send button keeps its last countdown text and its
     * disabled state.
     */
    @Override
    public void showLoading2() {
        countDownTimer.cancel();
    }

    public void closePage() {
        finish();
    }

    /**
     * Stops the countdown. The wallet broadcast goes out only when the intent's "url" extra equals
     * the wallet page address.
     */
    @Override
    public void showBindSuccess() {
        showLoading2();

        //钱包页面绑定成功的logic
        if ("sharepower://page/my_wallet".equals(getIntent().getExtras().getString("url"))) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.WITH_DRAW"));
        }
    }

    @Override
    public void showChangeBindDetail(ChangeBindDetailBean detail) {
    }

    /**
     * An inner class so it can call isFinishing and setSendCodeEnabled. The button is held through
     * a WeakReference.
     */
    class CodeCountDownTimer extends CountDownTimer {
        private WeakReference<TextView> textViewRef;

        public CodeCountDownTimer(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textViewRef = new WeakReference<>(textView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TextView textView = textViewRef.get();
            if (!isFinishing() && textView != null) {
                // Integer division drops the milliseconds. For example, 45300 ms left shows "45s".
                textView.setText((millisUntilFinished / 1000) + "s");
                textView.setTextColor(0xff333333);
            }
        }

        @Override
        public void onFinish() {
            // At the end the send button is enabled again and shows its original label. Nothing
            // happens if the activity is already finishing.
            if (!isFinishing()) {
                setSendCodeEnabled(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Hides the soft keyboard once back handling has run.
        InputUtils.hideSoftInput(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper.stop();
        // The timer may be null if setupViews never ran. Cancelling stops ticks from reaching the
        // views after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
