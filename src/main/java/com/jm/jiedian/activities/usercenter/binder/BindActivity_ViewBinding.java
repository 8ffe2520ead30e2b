/*
 * Links BindActivity's view fields to views in the inflated layout and sends clicks on four views
 * to its methods, then undoes both in unbind. The constructor looks up each view by id and casts
 * it to its field's type. Each view that gets a click listener is also kept in a field of this
 * class, so unbind can detach it later. unbind clears the activity's fields and listeners and may
 * run only once.
 */
package com.jm.jiedian.activities.usercenter.binder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jm.jiedian.R;
import com.selrelor.baselib.view.CircleImageView;

/**
 * 绑定界面
 */
public class BindActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind. That null is how a second unbind call is detected.
     */
    private BindActivity target;
    private View clearNumView;
    private View clearVerifyCodeView;
    private View verifyTvView;
    private View bindTvView;

    /**
     * The lookups expect every id to be present in source. A view that is both a field and a click
     * target is fetched once and then cast.
     */
    @UiThread
    public BindActivity_ViewBinding(final BindActivity target, View source) {
        this.target = target;
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", CircleImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        target.veriftyRl = Utils.findRequiredViewAsType(source, R.id.verifty_rl, "field 'veriftyRl'", RelativeLayout.class);
        target.bindRl = Utils.findRequiredViewAsType(source, R.id.bind_rl, "field 'bindRl'", RelativeLayout.class);
        target.numPhoneEt = Utils.findRequiredViewAsType(source, R.id.num_phone_et, "field 'numPhoneEt'", EditText.class);
        target.clearNumBtn = Utils.findRequiredViewAsType(source, R.id.clear_num_btn, "field 'clearNumBtn'", ImageView.class);
        // The description names both the field and the method, so an error about this id points to
        // both uses.
        View view = Utils.findRequiredView(source, R.id.clear_num_rl, "field 'clearNumRl' and method 'clearNum'");
        target.clearNumRl = Utils.castView(view, R.id.clear_num_rl, "field 'clearNumRl'", RelativeLayout.class);
        clearNumView = view;
        // DebouncingOnClickListener ignores clicks that come too quickly after one it has just
        // handled, so a quick double tap calls clearNum only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearNum();
            }
        });
        target.numPhoneLine = Utils.findRequiredView(source, R.id.num_phone_line, "field 'numPhoneLine'");
        target.codeVerifyEt = Utils.findRequiredViewAsType(source, R.id.code_verify_et, "field 'codeVerifyEt'", EditText.class);
        target.clearVerifyCodeBtn = Utils.findRequiredViewAsType(source, R.id.clear_verify_code_btn, "field 'clearVerifyCodeBtn'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.clear_verify_code_rl, "field 'clearVerifyCodeRl' and method 'clearVerifyCode'");
        target.clearVerifyCodeRl = Utils.castView(view, R.id.clear_verify_code_rl, "field 'clearVerifyCodeRl'", RelativeLayout.class);
        clearVerifyCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearVerifyCode();
            }
        });
        // Clicks here call getVerifyCode, which asks the presenter to send an SMS code.
        view = Utils.findRequiredView(source, R.id.verify_tv, "field 'verifyTv' and method 'getVerifyCode'");
        target.verifyTv = Utils.castView(view, R.id.verify_tv, "field 'verifyTv'", TextView.class);
        verifyTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.getVerifyCode();
            }
        });
        target.codeVerifyLine = Utils.findRequiredView(source, R.id.code_verify_line, "field 'codeVerifyLine'");
        // Clicks here call bind, which submits type, number and code to the presenter.
        view = Utils.findRequiredView(source, R.id.bind_tv, "field 'bindTv' and method 'bind'");
        target.bindTv = Utils.castView(view, R.id.bind_tv, "field 'bindTv'", TextView.class);
        bindTvView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.bind();
            }
        });
        target.rootRl = Utils.findRequiredViewAsType(source, R.id.rootRl, "field 'rootRl'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied to a local and the field is cleared before any other work, so a
        // second call finds null and throws.
        BindActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.iconIv = null;
        target.titleTv = null;
        target.veriftyRl = null;
        target.bindRl = null;
        target.numPhoneEt = null;
        target.clearNumBtn = null;
        target.clearNumRl = null;
        target.numPhoneLine = null;
        target.codeVerifyEt = null;
        target.clearVerifyCodeBtn = null;
        target.clearVerifyCodeRl = null;
        target.verifyTv = null;
        target.codeVerifyLine = null;
        target.bindTv = null;
        target.rootRl = null;

        // Listeners are removed from the saved views, so clicks after unbind no longer call the
        // activity.
        clearNumView.setOnClickListener(null);
        clearNumView = null;
        clearVerifyCodeView.setOnClickListener(null);
        clearVerifyCodeView = null;
        verifyTvView.setOnClickListener(null);
        verifyTvView = null;
        bindTvView.setOnClickListener(null);
        bindTvView = null;
    }
}
