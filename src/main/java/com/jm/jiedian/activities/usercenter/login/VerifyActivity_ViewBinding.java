/*
 * Connects VerifyActivity's view fields and click methods to a given root view, and clears them
 * again. The constructor looks up each required id and casts it to the field's type. It keeps the
 * four clickable views so that unbind can later detach their listeners. Clicks reach the activity
 * through DebouncingOnClickListener. unbind may run only once, because target is its marker.
 */
package com.jm.jiedian.activities.usercenter.login;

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
import com.selrelor.baselib.view.PhoneEditText;

public class VerifyActivity_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; a null value means the bindings are already
	 * cleared.
	 */
	private VerifyActivity target;

	/**
	 * Kept only so unbind can remove the click listeners.
	 */
	private View verifyClickView;
	private View bindClickView;
	private View clearCodeClickView;
	private View clearNumClickView;

	@UiThread
	public VerifyActivity_ViewBinding(final VerifyActivity activity, View source) {
		target = activity;

		// Fails with the quoted description if the id is absent or the view is of a different
		// type.
		activity.numPhoneEt = Utils.findRequiredViewAsType(source, R.id.num_phone_et, "field 'numPhoneEt'", PhoneEditText.class);
		activity.codeVerifyEt = Utils.findRequiredViewAsType(source, R.id.code_verify_et, "field 'codeVerifyEt'", EditText.class);
		// One lookup serves both the field, through castView, and the click listener.
		View view = Utils.findRequiredView(source, R.id.verify_tv, "field 'verifyTv' and method 'getVerifyCode'");
		activity.verifyTv = Utils.castView(view, R.id.verify_tv, "field 'verifyTv'", TextView.class);
		verifyClickView = view;
        // Rapid repeat clicks are collapsed, so one tap triggers getVerifyCode once.
        verifyClickView.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View v) {
				activity.getVerifyCode();
			}
		});
		view = Utils.findRequiredView(source, R.id.bind_tv, "field 'bindTv' and method 'bind'");
		activity.bindTv = Utils.castView(view, R.id.bind_tv, "field 'bindTv'", TextView.class);
		bindClickView = view;
        bindClickView.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View v) {
				activity.bind();
			}
		});
		activity.rootRl = Utils.findRequiredViewAsType(source, R.id.rootRl, "field 'rootRl'", RelativeLayout.class);
		view = Utils.findRequiredView(source, R.id.clear_verify_code_rl, "field 'clearVerifyCodeRl' and method 'clearVerifyCode'");
		activity.clearVerifyCodeRl = Utils.castView(view, R.id.clear_verify_code_rl, "field 'clearVerifyCodeRl'", RelativeLayout.class);
		clearCodeClickView = view;
        clearCodeClickView.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View v) {
				activity.clearVerifyCode();
			}
		});
		activity.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", CircleImageView.class);
		activity.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
		activity.clearNumBtn = Utils.findRequiredViewAsType(source, R.id.clear_num_btn, "field 'clearNumBtn'", ImageView.class);
		view = Utils.findRequiredView(source, R.id.clear_num_rl, "field 'clearNumRl' and method 'clearNum'");
		activity.clearNumRl = Utils.castView(view, R.id.clear_num_rl, "field 'clearNumRl'", RelativeLayout.class);
		clearNumClickView = view;
        clearNumClickView.setOnClickListener(new DebouncingOnClickListener() {
			public void doClick(View v) {
				activity.clearNum();
			}
		});
		activity.pageTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tf_tv, "field 'pageTitleTv'", TextView.class);
		activity.tipTv = Utils.findRequiredViewAsType(source, R.id.tip_tv, "field 'tipTv'", TextView.class);
	}

	@CallSuper
	public void unbind() {
		VerifyActivity activity = this.target;
		// A second unbind throws instead of silently succeeding.
		if (activity == null) { throw new IllegalStateException("Bindings already cleared."); }
		this.target = null;

		// Nulling the fields leaves the activity holding no views after unbind.
		activity.numPhoneEt = null;
		activity.codeVerifyEt = null;
		activity.verifyTv = null;
		activity.bindTv = null;
		activity.rootRl = null;
		activity.clearVerifyCodeRl = null;
		activity.iconIv = null;
		activity.titleTv = null;
		activity.clearNumBtn = null;
		activity.clearNumRl = null;
		activity.pageTitleTv = null;
		activity.tipTv = null;

		// Removing the listeners drops the anonymous classes that reference the activity.
		verifyClickView.setOnClickListener(null);
		verifyClickView = null;
		bindClickView.setOnClickListener(null);
		bindClickView = null;
		clearCodeClickView.setOnClickListener(null);
		clearCodeClickView = null;
		clearNumClickView.setOnClickListener(null);
		clearNumClickView = null;
	}
}
