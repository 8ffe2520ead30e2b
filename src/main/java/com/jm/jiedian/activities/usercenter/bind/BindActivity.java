/*
 * Runs a phone-number screen in one of three modes picked by the type argument: "verify",
 * "change_bind", or any other value for plain binding. initData inflates the matching ViewStub,
 * finds that layout's views and wires text watchers that enable the send-code and confirm buttons
 * only when the phone and code fields are filled. Clicks go to BindPresenter, which calls back
 * through the BindMobileView methods to start the 60-second countdown, toggle the send-code
 * button, fill change-bind details and report success. The phoneFilled and codeFilled flags and
 * the presenter4 timer are shared by all three modes.
 */
package com.jm.jiedian.activities.usercenter.bind;

import android.content.Intent;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.keyboard.KeyboardHeightObserver;
import com.jm.jiedian.pojo.ChangeBindDetailBean;
import com.selrelor.baselib.entity.UserInfo;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.InputUtils;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.view.PhoneEditText;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.lang.ref.WeakReference;

//绑定手机号页
@RouterRule("sharepower://page/user_mobile")
public class BindActivity extends BaseActivity implements BindMobileView {

    @BindView(R.id.bind_rl)
    ViewStub bindRl;
    @BindView(R.id.bind_change_rl)
    ViewStub bindChangeRl;
    @BindView(R.id.verifty_rl)
    ViewStub veriftyRl;
    @BindView(R.id.rootRl)
    RelativeLayout rootRl;
    /**
     * These view fields are not bound at creation; they stay null until the find method for the
     * active mode runs after its stub is inflated, so only that mode's set is filled.
     */
    TextView phoneTv;
    TextView verifyTv;
    TextView subtitleTv;
    TextView tipTv;
    PhoneEditText verifyPhoneEt;
    RelativeLayout verifyClearPhoneRl;
    EditText verifyCodeEt;
    RelativeLayout verifyClearCodeRl;
    TextView verifyConfirmTv;
    TextView bindVerifyTv;
    PhoneEditText bindPhoneEt;
    RelativeLayout bindClearPhoneRl;
    EditText bindCodeEt;
    RelativeLayout bindClearCodeRl;
    TextView bindConfirmTv;
    /**
     * Filled from the launch Bundle by BindActivity$$Injector; a non-blank mobile prefills and
     * locks the verify-mode phone field.
     */
    @Arg
    String mobile;
    @Arg
    String tip;
    /**
     * Selects the mode in initData, getConfirmView, setSendCodeEnabled and the click handlers.
     */
    @Arg
    String type;
    TextView changeVerifyTv;
    PhoneEditText changePhoneEt;
    RelativeLayout changeClearPhoneRl;
    EditText changeCodeEt;
    RelativeLayout changeClearCodeRl;
    TextView changeConfirmTv;
    TextView bottomTv;
    ImageView avatarIv;
    TextView titleTv;
    /**
     * A single timer per screen, built by whichever init method runs and tied to that mode's
     * send-code button.
     */
    CodeCountDownTimer presenter4;
    KeyboardHeightObserver keyboardHelper;
    /**
     * Shared by every mode's watchers; the confirm button is enabled only while both are true.
     */
    boolean codeFilled = false;
    boolean phoneFilled = false;
    @Override
    public void initData() {
        if (isStatusBarEnabled()) {
            adjustToolbarPadding();
        }
        // getFaultDesc only starts the keyboard observer and registers keyboardListener; it
        // fetches nothing.
        getFaultDesc();
        // Each case inflates its stub before finding views, because findViewById cannot see a
        // stub's content until it is inflated. Any type other than "verify" and "change_bind"
        // falls to the plain bind layout.
        switch (type){
            case "verify":
                veriftyRl.inflate();
                initVerifyView();
                break;
            case "change_bind":
                bindChangeRl.inflate();
                initChangeView();
                break;
            default:
                bindRl.inflate();
                initBindView();
                break;
        }
    }

    void getFaultDesc(){
        keyboardHelper = new KeyboardHeightObserver(this);
        keyboardHelper.start();
        keyboardHelper.setListener(keyboardListener);
        setKeyboardHideDisabled(true);
    }

    void findVerifyViews(){
        verifyTv = (TextView) findViewById(R.id.verify_tv);
        subtitleTv = (TextView) findViewById(R.id.subtile_tv);
        tipTv = (TextView) findViewById(R.id.tip_tv);
        avatarIv = (ImageView) findViewById(R.id.icon_iv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        verifyPhoneEt = (PhoneEditText) findViewById(R.id.verify_num_phone_et);
        verifyClearPhoneRl = (RelativeLayout) findViewById(R.id.verify_clear_num_rl);
        verifyCodeEt = (EditText) findViewById(R.id.verify_code_verify_et);
        verifyClearCodeRl = (RelativeLayout) findViewById(R.id.verify_clear_verify_code_rl);
        verifyConfirmTv = (TextView) findViewById(R.id.verify_confirm_tv);
    }

    /**
     * Fills the verify layout with the tip, the locally stored user's avatar and nickname, then
     * sets up the phone field, which is read-only when mobile was passed in and editable
     * otherwise.
     */
    void initVerifyView(){
        clearTitle();
        findVerifyViews();
        // 60 * 1000 ms in total with a tick every 1000 ms gives a 60-second resend countdown.
        presenter4 = new CodeCountDownTimer(verifyTv, 60 * 1000, 1000);
        if(!StringUtils.isBlank(tip)){
            tipTv.setText(tip);
        }
        UserInfo userInfo = TokenUtils.getUserInfoFromLocal();
        ImageLoaderManager.getInstance().displayImage(this, userInfo.avatar
                , ImageOptions.create().animate(false).placeholder(R.drawable.user_default_icon)
                        .scaleType("center_crop"), avatarIv);
        if(!TextUtils.isEmpty(userInfo.nick_name)){
            titleTv.setText(userInfo.nick_name);
        }
        // Kept in a final local because the anonymous watcher below reads it.
        final boolean mobileBlank = StringUtils.isBlank(mobile);
        if(!mobileBlank){
            verifyPhoneEt.setText(mobile);
            // Moves the cursor to the end of the prefilled number.
            verifyPhoneEt.setSelection(verifyPhoneEt.getText().length());
        }
        verifyPhoneEt.setEnabled(mobileBlank);
        if(mobileBlank){
            verifyPhoneEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The clear button shows only while the field holds non-blank text.
                    verifyClearPhoneRl.setVisibility( (mobileBlank && editable != null && !StringUtils.isBlank(editable.toString())) ? View.VISIBLE:View.GONE );
                    // Unlike the bind and change modes, verify mode counts any non-blank phone
                    // text as filled, with no length check.
                    phoneFilled = editable != null && !StringUtils.isBlank(editable.toString());
                    setVerifyButtonState(phoneFilled, verifyTv);
                    setConfirmButtonState(phoneFilled && codeFilled, verifyConfirmTv);
                }
            });
        }else {
            // With a prefilled number the send-code button is enabled at once, because setText ran
            // before any watcher was attached and the locked field will not change.
            phoneFilled = !mobileBlank;
            setVerifyButtonState(phoneFilled, verifyTv);
        }

        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                verifyClearCodeRl.setVisibility( (editable != null && !StringUtils.isBlank(editable.toString())) ? View.VISIBLE:View.GONE );
                // Any non-blank code counts as filled; its length is not checked.
                codeFilled = (editable != null && !StringUtils.isBlank(editable.toString()));
                setConfirmButtonState(phoneFilled && codeFilled, verifyConfirmTv);
            }
        });
        //设置获取验证码、确认及清除按钮的点击事件
        setSendCodeListener(verifyTv, verifyPhoneEt);
        setConfirmListener(verifyConfirmTv, verifyPhoneEt, verifyCodeEt);
        setClearListener(verifyClearPhoneRl, verifyPhoneEt);
        setClearListener(verifyClearCodeRl, verifyCodeEt);
    }

    void findBindViews(){
        bindVerifyTv = (TextView) findViewById(R.id.bind_verify_tv);
        bindPhoneEt = (PhoneEditText) findViewById(R.id.bind_num_phone_et);
        bindClearPhoneRl = (RelativeLayout) findViewById(R.id.bind_clear_num_rl);
        bindCodeEt = (EditText) findViewById(R.id.bind_code_verify_et);
        bindClearCodeRl = (RelativeLayout) findViewById(R.id.bind_clear_verify_code_rl);
        bindConfirmTv = (TextView) findViewById(R.id.bind_confirm_tv);
    }

    void initBindView(){
        findBindViews();
        clearTitle();
        // Same 60-second, one-second-tick countdown as in verify mode, bound here to bindVerifyTv.
        presenter4 = new CodeCountDownTimer(bindVerifyTv, 60 * 1000, 1000);
        bindPhoneEt.setExternalWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bindClearPhoneRl.setVisibility(( editable != null
                        && !StringUtils.isBlank(editable.toString()))
                        ? View.VISIBLE:View.GONE );
                // The number counts as filled only at exactly 13 characters, so text of 12 or 14
                // characters keeps both buttons disabled even though the clear button already
                // shows.
                phoneFilled = (editable != null
                        && !StringUtils.isBlank(editable.toString())
                        && editable.toString().length() == 13);
                setVerifyButtonState(phoneFilled, bindVerifyTv);
                setConfirmButtonState(phoneFilled && codeFilled, bindConfirmTv);
            }
        });

        bindCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                bindClearCodeRl.setVisibility( (editable != null && !StringUtils.isBlank(editable.toString()))
                        ? View.VISIBLE:View.GONE );
                codeFilled = (editable != null && !StringUtils.isBlank(editable.toString()));
                setConfirmButtonState(phoneFilled && codeFilled, bindConfirmTv);
            }
        });
        setSendCodeListener(bindVerifyTv, bindPhoneEt);
        setConfirmListener(bindConfirmTv, bindPhoneEt, bindCodeEt);
        setClearListener(bindClearPhoneRl, bindPhoneEt);
        setClearListener(bindClearCodeRl, bindCodeEt);
    }

    void findChangeViews(){
        phoneTv = (TextView) findViewById(R.id.phone_tv);
        changePhoneEt = (PhoneEditText) findViewById(R.id.num_phone_et);
        changeClearPhoneRl = (RelativeLayout) findViewById(R.id.clear_num_rl);
        changeCodeEt = (EditText) findViewById(R.id.code_verify_et);
        changeClearCodeRl = (RelativeLayout) findViewById(R.id.clear_verify_code_rl);
        changeConfirmTv = (TextView) findViewById(R.id.confirm_tv);
        changeVerifyTv = (TextView) findViewById(R.id.verify_tv);
        // tip_tv and verify_tv are also looked up in findVerifyViews; since only one stub is
        // inflated, each lookup returns the view from the active layout.
        bottomTv = (TextView) findViewById(R.id.tip_tv);
    }

    /**
     * Fills the change-bind layout from the presenter's detail; blank strings become empty text,
     * and the confirm label changes only when a button object is present.
     */
    @Override
    public void showChangeBindDetail(ChangeBindDetailBean detail) {
        phoneTv.setText(StringUtils.isBlank(detail.mobile) ? "" : detail.mobile);
        bottomTv.setText(StringUtils.isBlank(detail.bottom_text) ? "" : detail.bottom_text);
        if(detail.button != null){
            changeConfirmTv.setText(StringUtils.isBlank(detail.button.text) ? "" : detail.button.text);
        }
    }

    /**
     * The detail request is sent first, and showChangeBindDetail later writes into phoneTv,
     * bottomTv and changeConfirmTv found on the next lines.
     */
    void initChangeView(){
        ((BindPresenter)getPresenter()).loadChangeBindDetail();
        findChangeViews();
        clearTitle();
        presenter4 = new CodeCountDownTimer(changeVerifyTv, 60 * 1000, 1000);
        changePhoneEt.setExternalWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeClearPhoneRl.setVisibility(( editable != null
                        && !StringUtils.isBlank(editable.toString()))
                        ? View.VISIBLE:View.GONE );
                // Same exactly-13-character rule as in the bind mode.
                phoneFilled = editable != null
                        && !StringUtils.isBlank(editable.toString())
                        && editable.toString().length() == 13;
                setVerifyButtonState(phoneFilled, changeVerifyTv);
                setConfirmButtonState(phoneFilled && codeFilled, changeConfirmTv);
            }
        });

        changeCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                changeClearCodeRl.setVisibility( (editable != null && !StringUtils.isBlank(editable.toString()))
                        ? View.VISIBLE:View.GONE );
                codeFilled = (editable != null && !StringUtils.isBlank(editable.toString()));
                setConfirmButtonState(phoneFilled && codeFilled, changeConfirmTv);
            }
        });
        setSendCodeListener(changeVerifyTv, changePhoneEt);
        setConfirmListener(changeConfirmTv, changePhoneEt, changeCodeEt);
        setClearListener(changeClearPhoneRl, changePhoneEt);
        setClearListener(changeClearCodeRl, changeCodeEt);
    }

    /**
     * Returns the active mode's confirm button using the same type switch as initData; the
     * keyboard listener measures it to decide how far to scroll.
     */
    public TextView getConfirmView(){
        TextView confirmView;
        switch (type){
            case "verify":
                confirmView = verifyConfirmTv;
                break;
            case "change_bind":
                confirmView = changeConfirmTv;
                break;
            default:
                confirmView = bindConfirmTv;
                break;
        }
        return confirmView;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        InputUtils.hideSoftInput(this);
    }

    /**
     * Called by the presenter and by the timer's onFinish. Disabling locks the phone field and
     * hides its clear button while a code is pending; in verify mode the field is touched only
     * when no mobile was passed, so a prefilled number stays locked.
     */
    @Override
    public void setSendCodeEnabled(boolean enabled) {
        TextView button;
        switch (type){
            case "verify":
                if(StringUtils.isBlank(mobile)){
                    verifyPhoneEt.setEnabled(enabled);
                    verifyClearPhoneRl.setVisibility(enabled? View.VISIBLE:View.GONE);
                }
                button = verifyTv;
                break;
            case "change_bind":
                changePhoneEt.setEnabled(enabled);
                // Re-enabling shows the clear button whether or not the field holds text.
                changeClearPhoneRl.setVisibility(enabled?View.VISIBLE:View.GONE);
                button = changeVerifyTv;
                break;
            default:
                bindPhoneEt.setEnabled(enabled);
                bindClearPhoneRl.setVisibility(enabled?View.VISIBLE:View.GONE);
                button = bindVerifyTv;
                break;
        }
        setVerifyButtonState(enabled, button);
    }

    /**
     * Disabling only disables and greys the button, leaving the countdown text set by onTick;
     * enabling also resets the label to the get-code string, which is how the button recovers when
     * a countdown ends.
     */
    void setVerifyButtonState(boolean enabled, TextView button){
        button.setEnabled(enabled);
        button.setTextColor(getResources().getColor(enabled?R.color.login_text_online:R.color.login_text_offline));
        if(enabled){
            button.setText(App.sContenxt.getString(R.string.get_verification_code));
        }
    }

    void setConfirmButtonState(boolean enabled, TextView button){
        button.setEnabled(enabled);
        button.setTextColor(getResources().getColor(enabled?R.color.white:R.color.login_text_offline));
        int bgResId = 0;
        switch (type){
            case "verify":
                bgResId = enabled ? R.drawable.login_btn_clickable_bg:R.drawable.login_btn_unclickable_bg;
                break;
            default:
                bgResId = enabled ? R.drawable.login_btn_clickable_bg:R.drawable.login_btn_unclickable_bg;
        }
        // When the layout contains an action_bg view the background goes on it and the button's
        // own background is left unchanged.
        View actionBg = findViewById(R.id.action_bg);
        if(actionBg != null){
            actionBg.setBackgroundResource(bgResId);
        }else {
            button.setBackgroundResource(bgResId);
        }
    }

    /**
     * Sends the phone text from getTextContext together with the current type, so the presenter
     * knows which flow the code is for; change-bind mode logs a statistics event first.
     */
    void setSendCodeListener(TextView verifyBtn, final PhoneEditText phoneEt){
        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("change_bind".equals(type)){
                    StatisticsTracker.onEvent("修改手机号页","点击“获取验证码”按钮");
                }
                // The cast relies on createPresenter returning a BindPresenter.
                if(getPresenter() != null){
                    ((BindPresenter) getPresenter()).sendSmsCode(type, BindActivity.this, phoneEt.getTextContext());
                }
            }
        });
    }

    void setConfirmListener(TextView confirmBtn, final PhoneEditText phoneEt, final EditText codeEt){
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if("change_bind".equals(type)){
                    StatisticsTracker.onEvent("修改手机号页","点击“确认修改手机号”按钮");
                }
                // The phone goes through getTextContext while the code is sent as the raw EditText
                // text.
                if(getPresenter() != null){
                    ((BindPresenter) getPresenter()).bindMobile(type, phoneEt.getTextContext(),  codeEt.getText().toString());
                }
            }
        });
    }

    void setClearListener(View clearRl, final EditText editText){
        clearRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text runs the field's text watchers, which reset the filled flags
                // and the dependent buttons.
                editText.setText("");
            }
        });
    }
    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Returns a BindPresenter, which every cast to BindPresenter in this class depends on.
        return newPresenter();
    }

    @NonNull
    public BindPresenter newPresenter() {
        return new BindPresenter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the keyboard observer and cancels the countdown through showLoading2, so the timer
        // stops posting ticks to the views of a destroyed screen.
        keyboardHelper.stop();
        showLoading2();
    }

    @Override
    public void startCountdown() {
        // The presenter calls this once a code has been requested.
        presenter4.start();
    }

    @Override
    public void showLoading2() {
        // Despite its name, showLoading2 only cancels the countdown.
        presenter4.cancel();
    }

    /**
     * Holds its button through a WeakReference so a pending timer does not keep the TextView
     * alive; each callback checks that the activity is not finishing before touching the UI.
     */
    class CodeCountDownTimer extends CountDownTimer {
        WeakReference<TextView> viewRef;
        public CodeCountDownTimer(TextView view, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            viewRef = new WeakReference<>(view);
        }

        @Override
        public void onTick(long l) {
            TextView view = viewRef.get();
            if(!BindActivity.this.isFinishing() && view != null){
                // l is the remaining milliseconds and the division rounds down, so 45,300 ms left
                // shows "45s".
                view.setText("再次获取(" + l / 1000 + "s)");
                view.setTextColor(0xFF999999);
            }
        }

        @Override
        public void onFinish() {
            if(!BindActivity.this.isFinishing()){
                // Restores the button's label, colour and, where the mode allows it, the phone
                // field for a new request.
                setSendCodeEnabled(true);
            }
        }
    }

    @Override
    public void showBindSuccess() {
        // Cancels the countdown; when the screen was opened with url set to the wallet page route,
        // it also sends the local WITH_DRAW broadcast.
        showLoading2();
        if("sharepower://page/my_wallet".equals(getIntent().getExtras().getString("url"))){
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.jm.jiedian.WITH_DRAW"));
        }
    }

    /**
     * Created as a field initializer, so it already exists when getFaultDesc registers it during
     * initData.
     */
    @NonNull
    KeyboardHeightObserver.KeyboardHeightListener keyboardListener = new KeyboardHeightObserver.KeyboardHeightListener() {
        @Override
        public void onKeyboardShown(int keyboardHeight) {
            int[] location = new int[2];
            // location[1] is the confirm button's top edge on screen.
            getConfirmView().getLocationOnScreen(location);
            // delta is the unscrolled button bottom minus the keyboard top. With button top 1500, height 120,
            // screen 1920 and keyboard 600, that is 1620 - 1320 = 300, so the content scrolls up
            // 300 px.
            int delta = getContentView().getScrollY() + location[1] + getConfirmView().getHeight() - (ScreenUtils.getScreenHeight() - keyboardHeight);
            if(delta > 0){
                getContentView().scrollTo(0, delta);
            }
        }
        @Override
        public void onKeyboardHidden(int keyboardHeight) {
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) getContentView().getLayoutParams();
            // Scrolls back only if the content was moved while the keyboard was shown.
            if(getContentView().getScrollY() != 0){
                getContentView().scrollTo(0, 0);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // One layout holds all three stubs, and initData decides which one to inflate.
        return R.layout.activity_bind;
    }
}
