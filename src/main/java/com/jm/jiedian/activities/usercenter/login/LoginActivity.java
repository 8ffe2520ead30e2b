/*
 * Login screen offering phone login with an SMS code button, plus ALIPAY and WEIXIN sign-in, all
 * sent through LoginPresenter. The text watchers keep phoneValid and passwordFilled current and
 * enable the login button only when both hold. agreementChecked, toggled by the check box, is
 * enforced only when a login is attempted. The verify button asks the presenter for a code;
 * onSmsCodeSent starts a 60-second countdown on that button, and hideLoading3 or onDestroy stops
 * it. Back and close both leave a cancelled-login result in DataManager.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.JSCallbackRsp;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.InputUtils;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.selrelor.baselib.view.PhoneEditText;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;

@RouterRule("sharepower://page/login")
public class LoginActivity extends BaseActivity implements LoginView {

    /**
     * Filled from the launch Bundle by LoginActivity$$Injector and returned by getFaultDesc.
     */
    @Arg
    String extra_type;
    /**
     * Passed unchanged to every login call.
     */
    @Arg
    String label;

    /**
     * Only closeIv is bound by ButterKnife. The remaining views are looked up in initViews, so
     * they stay null until initData has run.
     */
    @BindView(R.id.close_iv)
    ImageView closeIv;

    PhoneEditText accountEt;
    EditText passwordEt;
    ImageView clearPasswordIv;
    ImageView clearAccountIv;
    TextView verifyBtn;
    TextView loginBtn;
    TextView agreementTv;

    ImageView checkBoxIv;

    /**
     * Login-gate flags, all false at start. phoneValid and passwordFilled come from the text
     * watchers; agreementChecked comes from the check box.
     */
    boolean phoneValid = false;
    boolean passwordFilled = false;
    boolean agreementChecked = false;
    private View loginBtnBackground;

    /**
     * Created in initViews for 60 000 ms with a 1 000 ms interval, so it ticks roughly once per
     * second for a minute.
     */
    VerifyCountDownTimer verifyTimer;
    /**
     * Set only by onSmsCodeSent, so hideLoading3 cancels nothing unless a countdown was actually
     * started.
     */
    private boolean timerRunning = false;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return createLoginPresenter();
    }

    @NonNull
    public LoginPresenter createLoginPresenter() {
        return new LoginPresenter();
    }

    @Override
    public void initData() {
        if (isStatusBarEnabled()) {
            int statusBarHeight = getStatusBarHeight(this);
            // Moves the close icon below the status bar. The height grows and the top padding
            // grows by the same amount, so the icon keeps its size. For a 72-px bar and a 120-px
            // icon area, the height becomes 192 with 72 px of extra top padding.
            closeIv.setPadding(closeIv.getPaddingLeft(), closeIv.getPaddingTop() + statusBarHeight,
                    closeIv.getPaddingRight(), closeIv.getPaddingBottom());
            closeIv.getLayoutParams().height += statusBarHeight;
        }

        initViews();
    }

    /**
     * 设置登录按钮状态
     */
    private void setLoginButtonEnabled(boolean enabled) {
        // The early return skips redundant redraws. It also means a first call that matches the
        // button's layout state changes nothing, so the layout's colours and background must
        // already agree with its enabled flag.
        if (loginBtn.isEnabled() == enabled) return;

        loginBtn.setEnabled(enabled);
        loginBtn.setTextColor(enabled ? 0xFFFFFFFF : 0xFFCCCCCC);
        // The background lives on a separate view, loginBtnBackground, so it is swapped alongside
        // the text colour.
        loginBtnBackground.setBackgroundResource(enabled
                ? R.drawable.login_btn_clickable_bg : R.drawable.login_btn_unclickable_bg);
    }

    @Override
    public void setButtonsEnabled(boolean enabled, boolean textOnly) {
        verifyBtn.setEnabled(enabled);
        verifyBtn.setTextColor(enabled ? 0xFF19CD82 : 0xFF999999);

        if (enabled) verifyBtn.setText(App.sContenxt.getString(R.string.verification));

        if (!textOnly) {
            accountEt.setEnabled(enabled);
            clearAccountIv.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public String getFaultDesc() {
        return extra_type;
    }

    private void initViews() {
        DataManager.getInstance().accessToken = "";
        clearPasswordIv = (ImageView) findViewById(R.id.clear_password_iv);

        clearAccountIv = (ImageView) findViewById(R.id.clear_account_iv);
        accountEt = (PhoneEditText) findViewById(R.id.account_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        verifyBtn = (TextView) findViewById(R.id.verify_btn_tv);
        loginBtn = (TextView) findViewById(R.id.login_btn_tv);
        loginBtnBackground = (ImageView) findViewById(R.id.login_btn_background);

        verifyTimer = new VerifyCountDownTimer(verifyBtn, 60 * 1000, 1000);

        String defaultLoginTipText = getResources().getString(R.string.login_tip_string);
        SpannableStringBuilder builder = new SpannableStringBuilder(defaultLoginTipText);

        agreementTv = (TextView) findViewById(R.id.agreement_tv);
        checkBoxIv = (ImageView) findViewById(R.id.iv_check_box);

        // Both titles must appear verbatim in the tip string. If indexOf returns -1, the span
        // start is negative and setSpan throws.
        int agreeStartPos = defaultLoginTipText.indexOf("《街电充电宝租赁服务协议》");
        int agreeEndPos = agreeStartPos + "《街电充电宝租赁服务协议》".length();

        int secretStartPos = defaultLoginTipText.indexOf("《隐私政策》");
        int secretEndPos = secretStartPos + "《隐私政策》".length();

        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.login_text_online)),
                agreeStartPos, agreeEndPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.login_text_online)),
                secretStartPos, secretEndPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // 服务协议被点击的事件
        ClickableSpan agreeClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String agreementUrl = UserConfigTools.getServiceAgreementUrl();
                // A blank configured URL makes the tap do nothing.
                if (!StringUtils.isBlank(agreementUrl)) {
                    RouteBuilder.create(agreementUrl).open(LoginActivity.this);
                }
            }

            // Overriding without calling super keeps the default link underline and link colour
            // off, so the ForegroundColorSpan colour shows through.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        // 《隐私政策》被点击的事件
        ClickableSpan privacyClickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                String privacyProtocolUrl = UserConfigTools.getPrivacyUrl();
                if (!StringUtils.isBlank(privacyProtocolUrl)) {
                    RouteBuilder.create(privacyProtocolUrl).open(LoginActivity.this);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

        builder.setSpan(agreeClickable, agreeStartPos, agreeEndPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(privacyClickable, secretStartPos, secretEndPos, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        agreementTv.setText(builder);
        // The transparent highlight hides the selection background that LinkMovementMethod paints
        // on a tapped span.
        agreementTv.setHighlightColor(Color.TRANSPARENT);
        agreementTv.setMovementMethod(LinkMovementMethod.getInstance());
        // A tap on the text outside the two spans also opens the service agreement.
        // onAgreementClick skips taps that a span has already handled.
        agreementTv.setOnClickListener(this::onAgreementClick);
        checkBoxIv.setOnClickListener(this::onCheckBoxClick);

        // 点击获取验证码
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginPresenter loginPresenter = (LoginPresenter) getPresenter();
                if (null != loginPresenter)
                    loginPresenter.sendSmsCode(LoginActivity.this, accountEt.getTextContext());
            }
        });

        // 调用API，手机号密码登录
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button can be enabled while the box is unticked, because
                // setLoginButtonEnabled ignores agreementChecked, so the check has to happen here.
                if (!agreementChecked) {
                    Toast toast = Toast.makeText(LoginActivity.this, "请确认并勾选用户协议", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                LoginPresenter loginPresenter = (LoginPresenter) getPresenter();
                if (null != loginPresenter)
                    loginPresenter.loginWithMobile(LoginActivity.this,
                            accountEt.getTextContext(),
                            passwordEt.getText().toString(),
                            label);
            }
        });

        clearPasswordIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEt.setText("");
            }
        });

        clearAccountIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accountEt.setText("");
            }
        });

        accountEt.addTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {
                // 设置对应的 clearAccountIv 的显示状态
                clearAccountIv.setVisibility(null == s || StringUtils.isBlank(s.toString()) ? View.GONE : View.VISIBLE);
                // Valid means exactly 13 characters as PhoneEditText holds them. With 12 or 14
                // characters the phone counts as invalid, which disables both the verify and login
                // buttons.
                phoneValid = s != null && !StringUtils.isBlank(s.toString()) && s.toString().length() == 13;
                // textOnly true leaves the account field itself editable while the phone is
                // incomplete.
                setButtonsEnabled(phoneValid, true);
                setLoginButtonEnabled(phoneValid && passwordFilled);
            }
        });

        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {
                // Whitespace-only input counts as empty.
                passwordFilled = s != null && !StringUtils.isBlank(s.toString());
                clearPasswordIv.setVisibility(passwordFilled ? View.VISIBLE : View.GONE);
                setLoginButtonEnabled(phoneValid && passwordFilled);
            }
        });
    }

    private void onAgreementClick(View view) {
        // LinkMovementMethod selects a tapped span and clears the selection on a tap outside the
        // spans, so a selection here means the span has already handled this tap.
        if (agreementTv.getSelectionStart() != agreementTv.getSelectionEnd()) return;
        // Same destination as the agreement span; nothing opens when the configured URL is blank.
        String agreementUrl = UserConfigTools.getServiceAgreementUrl();
        if (!StringUtils.isBlank(agreementUrl)) {
            RouteBuilder.create(agreementUrl).open(LoginActivity.this);
        }
    }

    private void onCheckBoxClick(View view) {
        agreementChecked = !agreementChecked;
        checkBoxIv.setImageDrawable(getResources().getDrawable(agreementChecked ? R.drawable.icon_selected : R.drawable.icon_normal));
        setLoginButtonEnabled(phoneValid && passwordFilled);

        if (agreementChecked) {
            // Only ticking the box is tracked; unticking sends no event.
            StatisticsTracker.trackEvent("登录页", "checkbox", "用户协议复选框");
        }
    }

    @Override
    public void onLoginComplete() {

    }

    @Override
    public void onBackPressed() {
        // Both exit paths, back here and close below, report the same cancel: a false token
        // refresh and a JSCallbackRsp with code 11 and the cancelled-login text.
        super.onBackPressed();
        InputUtils.hideSoftInput(this);
        LoginPresenter.notifyTokenRefresh(false);
        DataManager.getInstance().loginCallbackRsp = new JSCallbackRsp(11, null,
                App.sContenxt.getString(R.string.user_cancelled_login));
    }

    @OnClick(R.id.close_iv)
    void close() {
        LoginPresenter.notifyTokenRefresh(false);
        DataManager.getInstance().loginCallbackRsp = new JSCallbackRsp(11, null,
                App.sContenxt.getString(R.string.user_cancelled_login));
        finish();
    }

    @OnClick(R.id.iv_login_ali)
    public void loginByAlipay() {
        if (!agreementChecked) {
            Toast.makeText(this, "请确认并勾选用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginPresenter loginPresenter = (LoginPresenter) getPresenter();
        // The channel string, ALIPAY here and WEIXIN below, is passed to loginWithSso together
        // with label. Both paths apply the same agreement check as phone login.
        if (null != loginPresenter)
            loginPresenter.loginWithSso("ALIPAY", label);
    }

    @OnClick(R.id.iv_login_wx)
    public void loginByWeixin() {
        if (!agreementChecked) {
            Toast.makeText(this, "请确认并勾选用户协议", Toast.LENGTH_SHORT).show();
            return;
        }
        LoginPresenter loginPresenter = (LoginPresenter) getPresenter();
        if (null != loginPresenter)
            loginPresenter.loginWithSso("WEIXIN", label);
    }


    @Override
    public void onSmsCodeSent() {
        // The flag is set before start so that hideLoading3 can cancel this run.
        timerRunning = true;
        verifyTimer.start();
    }

    @Override
    public void hideLoading3() {
        // CountDownTimer.cancel does not call onFinish, so onFinish is called by hand to restore
        // the verify button and account field. Clearing the flag makes repeat calls do nothing.
        if (timerRunning) {
            verifyTimer.cancel();
            verifyTimer.onFinish();
            timerRunning = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When the activity is finishing, onFinish returns early and only cancel takes effect,
        // which stops ticks after destruction.
        hideLoading3();
    }

    /**
     * Countdown on the verify button. The button is held weakly, and both callbacks do nothing
     * once the activity is finishing or the view is gone.
     */
    class VerifyCountDownTimer extends CountDownTimer {

        WeakReference<TextView> viewRef;

        public VerifyCountDownTimer(TextView verifyView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(verifyView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TextView view = viewRef.get();
            if (isFinishing() || null == view) return;

            // Integer division floors the seconds: with 4 999 ms left, the button shows 4s.
            long num = millisUntilFinished / 1000;
            view.setText("再次获取(" + num + "s)");
            view.setTextColor(0xFF999999);
        }

        @Override
        public void onFinish() {
            TextView view = viewRef.get();
            if (isFinishing() || null == view) return;

            // textOnly false also re-enables the account field and shows its clear icon.
            setButtonsEnabled(true, false);
        }
    }
}
