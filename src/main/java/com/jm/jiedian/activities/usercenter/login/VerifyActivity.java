/*
 * Collects a phone number and an SMS code, then asks RegisterPresenter either to send the code or
 * to bind the number, passing along the launch arguments login_type and code. initData reads a
 * TokenBean from the "urlSchemeBody" intent extra to show the avatar and nickname, then
 * getFaultDesc sets up the text watchers and the resend countdown. The watchers share phoneFilled
 * and codeFilled, so the bind button turns on only once both fields are complete. The presenter
 * calls back onSmsCodeSent to start the 60-second countdown, hideLoading4 to cancel it, and
 * setCodeInputEnabled to lock or unlock the phone field. A keyboard observer shifts the root
 * layout up while the soft keyboard is showing.
 */
package com.jm.jiedian.activities.usercenter.login;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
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
import butterknife.OnClick;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.keyboard.KeyboardHeightObserver;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.entity.JSCallbackRsp;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.token.TokenBean;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.InputUtils;
import com.selrelor.baselib.view.CircleImageView;
import com.selrelor.baselib.view.PhoneEditText;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;

/**
 * The router rule maps the mobile_register page URI to this activity, so that link can open it.
 */
@RouterRule("sharepower://page/mobile_register")
public class VerifyActivity extends BaseActivity implements RegisterView {

    @BindView(R.id.num_phone_et)
    PhoneEditText numPhoneEt;
    @BindView(R.id.code_verify_et)
    EditText codeVerifyEt;
    @BindView(R.id.verify_tv)
    TextView verifyTv;
    @BindView(R.id.bind_tv)
    TextView bindTv;
    @BindView(R.id.rootRl)
    RelativeLayout rootRl;
    @BindView(R.id.clear_verify_code_rl)
    RelativeLayout clearVerifyCodeRl;
    @BindView(R.id.icon_iv)
    CircleImageView iconIv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.clear_num_btn)
    ImageView clearNumBtn;
    @BindView(R.id.clear_num_rl)
    RelativeLayout clearNumRl;
    @BindView(R.id.title_tf_tv)
    TextView pageTitleTv;
    @BindView(R.id.tip_tv)
    TextView tipTv;

    /**
     * Launch argument that is forwarded unchanged, together with code, to both presenter requests.
     */
    @Arg
    String login_type;
    @Arg
    String code;
    /**
     * Shown in tipTv only when it is not blank; otherwise the layout's own text stays.
     */
    @Arg
    String tip;

    /**
     * Created in getFaultDesc, so initData must have run before the presenter calls onSmsCodeSent
     * or hideLoading4.
     */
    CodeCountDown countDown;
    String avatarUrl;
    String nickName;

    /**
     * Each watcher updates its own flag and then reads both, so the bind button reflects the
     * latest state of both fields.
     */
    boolean codeFilled = false;
    boolean phoneFilled = false;

    /**
     * Started in initData and stopped in onDestroy.
     */
    KeyboardHeightObserver keyboardHelper;

    @Override
    public void initData() {
        if (isStatusBarEnabled()) {
            adjustToolbarPadding();
        }
        clearTitle();
        if (!StringUtils.isBlank(page_title)) {
            pageTitleTv.setText(page_title);
        }
        if (!StringUtils.isBlank(tip)) {
            tipTv.setText(tip);
        }
        setKeyboardHideDisabled(true);

        Intent intent = getIntent();
        if (null != intent) {
            TokenBean bean = (TokenBean) intent.getSerializableExtra("urlSchemeBody");
            // Missing bean fields fall back to "", so loadAvatar never receives null; an empty
            // nickname leaves titleTv unchanged.
            avatarUrl = (bean != null && bean.avatar != null ? bean.avatar : "");
            nickName = (bean != null && bean.nick_name != null ? bean.nick_name : "");
        }

        // Must come after the intent is read, because loadAvatar uses avatarUrl and nickName.
        getFaultDesc();

        keyboardHelper = new KeyboardHeightObserver(this);
        keyboardHelper.start();
        keyboardHelper.setListener(keyboardListener);
    }

    void getFaultDesc() {
        loadAvatar();
        // 60000 ms in total with a tick every 1000 ms, so the label counts down in whole seconds
        // for one minute.
        countDown = new CodeCountDown(verifyTv, 60000, 1000);

        numPhoneEt.addPhoneTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(@Nullable Editable s) {
                if (null != s && !TextUtils.isEmpty(s.toString())) {
                    clearNumRl.setVisibility(View.VISIBLE);
                } else {
                    clearNumRl.setVisibility(View.GONE);
                }
                // The phone counts as complete only at exactly 13 characters. At 12 characters,
                // for example, both the verify and bind buttons are disabled.
                if (null != s && !TextUtils.isEmpty(s.toString())
                        && s.toString().length() == 13) {
                    phoneFilled = true;
                    setButtonState(verifyTv, 0);
                } else {
                    phoneFilled = false;
                    setButtonState(verifyTv, 1);
                }

                // A phone edit can complete or break the pair, so the bind button is re-evaluated
                // here as well.
                if (phoneFilled && codeFilled) {
                    setButtonState(bindTv, 0);
                } else {
                    setButtonState(bindTv, 1);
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
            public void afterTextChanged(@Nullable Editable s) {
                if (null != s && !TextUtils.isEmpty(s.toString())) {
                    clearVerifyCodeRl.setVisibility(View.VISIBLE);
                } else {
                    clearVerifyCodeRl.setVisibility(View.GONE);
                }
                // Any non-empty code counts as filled; its length is not checked.
                codeFilled = null != s && !TextUtils.isEmpty(s.toString());
                if (phoneFilled && codeFilled) {
                    setButtonState(bindTv, 0);
                } else {
                    setButtonState(bindTv, 1);
                }
            }
        });

        numPhoneEt.setEnabled(true);
    }

    void loadAvatar() {
        // Loads the avatar without animation and center-cropped, with the default user icon as the
        // placeholder.
        ImageLoaderManager.getInstance().displayImage(this,
                avatarUrl,
                ImageOptions.create().animate(false).placeholder(R.drawable.user_default_icon)
                        .scaleType("center_crop"),
                iconIv);

        if (!TextUtils.isEmpty(nickName)) {
            titleTv.setText(nickName);
        }
    }

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return providePresenter();
    }

    /**
     * createPresenter returns this as a BasePresenter; the click handlers cast getPresenter() back
     * to RegisterPresenter and skip the call if it is null.
     */
    @NonNull
    public RegisterPresenter providePresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        keyboardHelper.stop();
    }

    /**
     * Sends the phone text from getTextContext. The countdown does not start here, only when the
     * presenter reports success through onSmsCodeSent.
     */
    @OnClick({R.id.verify_tv})
    public void getVerifyCode() {
        RegisterPresenter presenter = (RegisterPresenter) getPresenter();
        if (null != presenter) {
            presenter.sendRegisterSmsCode(numPhoneEt.getTextContext(), login_type, code);
        }
    }

    @OnClick({R.id.bind_tv})
    public void bind() {
        RegisterPresenter presenter = (RegisterPresenter) getPresenter();
        if (null != presenter) {
            presenter.bindMobileByRegister(numPhoneEt.getTextContext(), codeVerifyEt.getText()
                    .toString(), login_type, code);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_verify_login;
    }

    /**
     * When the keyboard shows, a negative top margin of 192dp lifts the root layout. At density 3
     * that is -576px. The reported keyboard height is ignored.
     */
    KeyboardHeightObserver.KeyboardHeightListener keyboardListener = new KeyboardHeightObserver.KeyboardHeightListener() {
        @Override
        public void onKeyboardShown(int heightInPx) {
            int tryMove = -ScreenUtils.dp2px(192.0F);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootRl.getLayoutParams();
            layoutParams.topMargin = tryMove;
            rootRl.setLayoutParams(layoutParams);
        }

        @Override
        public void onKeyboardHidden(int heightInPx) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) rootRl.getLayoutParams();
            int tryMove = 0;
            // The layout params are applied again only when the margin is not already zero, which
            // avoids an extra layout pass.
            if (layoutParams.topMargin != tryMove) {
                layoutParams.topMargin = tryMove;
                rootRl.setLayoutParams(layoutParams);
            }
        }
    };

    @OnClick({R.id.clear_verify_code_rl})
    public void clearVerifyCode() {
        // Clearing the text fires the code watcher, which hides this clear button and disables
        // bind.
        codeVerifyEt.setText("");
    }

    @OnClick({R.id.clear_num_rl})
    public void clearNum() {
        // Clearing the text fires the phone watcher, which hides the clear button and disables
        // both buttons.
        numPhoneEt.setText("");
    }

    @Override
    public void onSmsCodeSent() {
        countDown.start();
    }

    @Override
    public void hideLoading4() {
        countDown.cancel();
    }

    /**
     * Holds the verify label weakly, and skips any tick once the activity is finishing or the view
     * is gone.
     */
    class CodeCountDown extends CountDownTimer {
        WeakReference<TextView> viewRef;

        public CodeCountDown(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TextView view = viewRef.get();
            if (isFinishing() || view == null) {
                return;
            }
            // For example, 45000 ms remaining shows as "45s".
            view.setText(millisUntilFinished / 1000 + "s");
            view.setTextColor(0xff333333);
        }

        @Override
        public void onFinish() {
            if (isFinishing()) {
                return;
            }
            // Unlocks input again and restores the "get verification code" label.
            setCodeInputEnabled(true);
        }
    }

    /**
     * On back, hides the keyboard and tells the presenter notifyRefreshFailed. It then stores a
     * response in DataManager.loginCallbackRsp with code 11 and the user-cancelled message.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputUtils.hideSoftInput(this);
        RegisterPresenter presenter = (RegisterPresenter) getPresenter();
        if (null != presenter) {
            presenter.notifyRefreshFailed();
        }
        DataManager.getInstance().loginCallbackRsp = new JSCallbackRsp(
                11, null, App.sContenxt
                .getString(R.string.user_cancelled_login));
    }

    // state 0 enables the button, 1 disables it
    void setButtonState(@NonNull TextView view, int state) {
        view.setEnabled(state == 0);
        // The color and background follow the same test as enabled, so any state other than 0 (for
        // example 2) also renders as disabled.
        view.setTextColor(state == 0
                ? getResources().getColor(R.color.login_text_online)
                : getResources().getColor(R.color.login_text_offline));
        view.setBackgroundResource(state == 0
                ? R.drawable.verify_activity_bg_online : R.drawable.verify_activity_bg_offline);
    }

    @Override
    public void setCodeInputEnabled(boolean enabled) {
        // The enabled branch shows the clear button whatever the phone text is; the disabled
        // branch locks the phone field so the number can't change while the countdown runs.
        if (enabled) {
            setButtonState(verifyTv, 0);
            verifyTv.setText(App.sContenxt.getString(R.string.get_verification_code));
            numPhoneEt.setEnabled(true);
            clearNumRl.setVisibility(View.VISIBLE);
        } else {
            setButtonState(verifyTv, 1);
            numPhoneEt.setEnabled(false);
            clearNumRl.setVisibility(View.GONE);
        }
    }
}
