/*
 * Confirmation dialog used for the update prompt, with a title, a text body and optional confirm
 * and cancel buttons. The constructor inflates the layout, sizes the window and wires both buttons
 * to plain dismiss. The fluent setters then fill in text and may replace those handlers; each
 * returns the dialog so calls can be chained before show().
 */
package com.selrelor.appupdate;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UpdateDialog extends Dialog {
	private Context context;

	private LinearLayout cancelLayout;
	private LinearLayout confirmLayout;

	private TextView titleView;
	private TextView contentView;
	private TextView confirmButton;
	private TextView cancelButton;

	public UpdateDialog(Context context) {
		// Uses the update dialog's translucent theme when no theme is given.
		this(context, R.style.dialog_translucent_appupdate);
	}

	public UpdateDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.context = context;
		setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_app_update, null));
		// Touches outside the dialog close it by default; UpdateManager turns this off after
		// showing its prompt.
		this.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams params;
		Window window = getWindow();
		if (window != null) {
			params = window.getAttributes();
			// Width comes from a dimension resource while the height follows the content, so a
			// long body grows the dialog downward.
			params.width = context.getResources().getDimensionPixelSize(R.dimen.app_update_dialog_width);
			params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			window.setAttributes(params);
		}

		cancelLayout = (LinearLayout) findViewById(R.id.cancel_layout);
		confirmLayout = (LinearLayout) findViewById(R.id.confirm_layout);

		titleView = (TextView) findViewById(R.id.jav_custom_dialog_title);
		contentView = (TextView) findViewById(R.id.jav_dialog_content);

		confirmButton = (TextView) findViewById(R.id.confirm_button);
		cancelButton = (TextView) findViewById(R.id.cancel_button);

		// These default handlers only close the dialog; they stay in place unless a setter is
		// given a non-null listener.
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置对话框title
	 */
	public UpdateDialog setTitleText(String title) {
		// An empty or null title falls back to the generic tip string.
		if (TextUtils.isEmpty(title)) {
			titleView.setText(context.getString(R.string.tip));
		} else {
			titleView.setText(title);
		}
		return this;
	}

	/**
	 * 设置文本区域显示格式 Gravity对象
	 */
	@NonNull
	public UpdateDialog setContentGravity(int gravity) {
		// Takes a Gravity value such as Gravity.LEFT.
		contentView.setGravity(gravity);
		return this;
	}

	/**
	 * 设置文本区域显示内容
	 */
	@NonNull
	public UpdateDialog setContentText(String content) {
		contentView.setText(content);
		return this;
	}

	/**
	 * 设置确认按钮的显示文本内容和点击事件
	 */
	@NonNull
	public UpdateDialog setConfirmButton(String confirmText, View.OnClickListener onClickListener) {
		// An empty label falls back to the confirm string. A listener passed here replaces the
		// default dismiss, so the dialog stays open after a click unless that listener closes it.
		if (TextUtils.isEmpty(confirmText)) {
			confirmText = context.getString(R.string.confirm);
		}
		confirmButton.setText(confirmText);
		if (onClickListener != null) {
			confirmButton.setOnClickListener(onClickListener);
		}
		confirmLayout.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * 设置取消按钮的显示文本内容和点击事件
	 */
	@NonNull
	public UpdateDialog setCancelButton(String cancelText, View.OnClickListener onClickListener) {
		if (TextUtils.isEmpty(cancelText)) {
			cancelText = context.getString(R.string.cancel);
		}
		cancelButton.setText(cancelText);
		if (onClickListener != null) {
			cancelButton.setOnClickListener(onClickListener);
		}
		// The cancel area is made visible only when this setter is called.
		cancelLayout.setVisibility(View.VISIBLE);
		return this;
	}

}
