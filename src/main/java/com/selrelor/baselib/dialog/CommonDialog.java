/*
 * Builds and shows a general-purpose alert dialog with a title, a message or custom view, up to
 * two buttons and an optional close icon. Builder setters fill a Params object. build() creates
 * the dialog with the base_dialog style and lets Params.apply inflate the layout and wire the
 * buttons. Only then does it read cancelable, because apply rewrites it from closeable. Every
 * button click runs its listener and then dismisses the dialog. The static visible flag is shared
 * by all instances, and dismiss also drops any pending handler messages.
 */
package com.selrelor.baselib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.MovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.DialogBean;

/**
 * explaination:公用Dialog
 */
public class CommonDialog extends Dialog {
    /**
     * Shared by every instance: it follows the most recent successful show or any dismiss, so with
     * two dialogs open, dismissing either one sets it false.
     */
    public static boolean visible = true;

    TimeoutListener timeoutListener;

    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the dialog, and that thread needs a looper. Only a message with what 0 reaches
     * timeoutListener, and only when a listener is set.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0 && timeoutListener != null) {
                timeoutListener.onTimeout();
            }
        }
    };

    public CommonDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        try {
            super.show();
            // Set only after super.show() returns, so a failed show leaves the flag as it was.
            visible = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        visible = false;
        // Removing all callbacks and messages here means no timeout fires for a dialog that has
        // already been dismissed.
        handler.removeCallbacksAndMessages(null);
    }

    public interface DialogClickListener {
        void click(Dialog dialog);
    }

    public interface ButtonClickListener {
        void click(Dialog dialog, DialogBean.ButtonBean button);
    }

    //超时回调
    public interface TimeoutListener {
        void onTimeout();
    }

    public static class Builder {
        Params params;

        public Builder(Context context) {
            params = new Params(context);
        }

        public Builder setTitle(CharSequence title) {
            params.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public Builder setCenterMessage(CharSequence identify) {
            // Only the exact text "newline" turns centering off. null or any other text, such as
            // "center", keeps the message centered; apply then chooses the gravity from this flag.
            params.centerMessage = !TextUtils.equals(identify, "newline");

            return this;
        }

        public Builder setCancelColor(String color) {
            params.cancelColor = color;
            return this;
        }

        public Builder setOkColor(String color) {
            params.okColor = color;
            return this;
        }

        public Builder setCancelText(CharSequence cancelText) {
            params.cancelText = cancelText;
            return this;
        }

        public Builder setOkText(CharSequence okText) {
            params.okText = okText;
            return this;
        }

        public Builder setCancelListener(DialogClickListener listener) {
            params.cancelListener = listener;
            return this;
        }

        public Builder setOkListener(DialogClickListener listener) {
            params.okListener = listener;
            return this;
        }

        /**
         * closeable also decides cancelable in apply. true shows the close icon and makes the
         * dialog non-cancelable; false hides the icon and makes it cancelable.
         */
        public Builder setCloseable(boolean closeable) {
            params.closeable = closeable;
            return this;
        }

        public Builder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(params.context, R.style.base_dialog);
            // apply must run before setCancelable, because apply overwrites params.cancelable from
            // closeable.
            params.apply(dialog);
            dialog.setCancelable(params.cancelable);
            if (params.cancelable) {
                // When cancelable, an outside touch also cancels the dialog.
                dialog.setCanceledOnTouchOutside(true);
            }

            dialog.setOnCancelListener(params.onCancelListener);
            dialog.setOnDismissListener(params.onDismissListener);

            return dialog;
        }
    }

    public static class Params {
        Context context;
        CharSequence title;
        CharSequence message;
        /**
         * Applied to the message only when no custom view is set.
         */
        MovementMethod movementMethod;

        CharSequence cancelText;
        CharSequence okText;

        DialogClickListener cancelListener;
        DialogClickListener okListener;
        DialogInterface.OnCancelListener onCancelListener;
        DialogInterface.OnDismissListener onDismissListener;

        String cancelColor;
        String okColor;

        /**
         * Default only: apply replaces it from closeable, so its value before apply has no effect.
         */
        boolean cancelable = true;
        boolean closeable = false;
        //默认文本居中显示
        boolean centerMessage = true;

        View customView;

        public Params(Context context) {
            this.context = context;
        }

        /**
         * The button area has three cases, chosen by which texts are empty. Both empty hides the
         * whole action row. Cancel text alone shows one single button that uses the cancel text,
         * color and listener. Otherwise the ok and cancel buttons are used, each hidden when its
         * text is empty.
         */
        public void apply(final CommonDialog dialog) {
            View layout = View.inflate(context, R.layout.base_dialog_alert, null);

            dialog.setContentView(layout);

            TextView title = (TextView) layout.findViewById(R.id.title);
            title.setText(this.title);

            final LinearLayout customViewLayout = (LinearLayout) layout.findViewById(R.id.custom_view);
            TextView message = (TextView) layout.findViewById(R.id.message);
            message.setGravity(centerMessage ? Gravity.CENTER : Gravity.LEFT);
            ImageView close = (ImageView) layout.findViewById(R.id.close_iv);
            if (closeable) {
                cancelable = false;
                close.setVisibility(View.VISIBLE);

                // The close icon only dismisses; it calls neither the cancel nor the ok listener.
                close.setOnClickListener(view -> dismissOnClick(dialog, view));
            } else {
                cancelable = true;
                close.setVisibility(View.GONE);
            }

            if (customView != null) {
                message.setVisibility(View.GONE);
                customViewLayout.setVisibility(View.VISIBLE);
                // The custom view must have no parent yet, since a view can be added to only one
                // parent; it fills the width and wraps its height.
                customViewLayout.addView(customView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                message.setVisibility(View.VISIBLE);
                customViewLayout.setVisibility(View.GONE);
                message.setText(this.message);
                if (movementMethod != null) {
                    message.setMovementMethod(movementMethod);
                }
            }

            if (TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(okText)) {
                View actionLayout = layout.findViewById(R.id.action_layout);
                actionLayout.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(cancelText) && TextUtils.isEmpty(okText)) {
                TextView single = (TextView) layout.findViewById(R.id.single_button);
                View actionLine = layout.findViewById(R.id.action_line);
                actionLine.setVisibility(View.GONE);

                TextView ok = (TextView) layout.findViewById(R.id.ok);
                TextView cancel = (TextView) layout.findViewById(R.id.cancel);

                single.setVisibility(View.VISIBLE);
                ok.setVisibility(View.GONE);
                cancel.setVisibility(View.GONE);

                single.setText(cancelText);

                // An unparseable color string such as "abc" makes Color.parseColor throw; the
                // exception is printed and the default text color stays.
                if (!TextUtils.isEmpty(cancelColor)) {
                    try {
                        single.setTextColor(Color.parseColor(cancelColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                single.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cancelListener != null) {
                            cancelListener.click(dialog);
                        }

                        // The listener runs first while the dialog is still showing. If the
                        // listener already dismissed the dialog, the isShowing check skips a
                        // second dismiss.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                // Reached when ok text is set, with or without cancel text.
                TextView cancel = (TextView) layout.findViewById(R.id.cancel);

                if (TextUtils.isEmpty(cancelText)) {
                    cancel.setVisibility(View.GONE);
                } else {
                    cancel.setText(cancelText);

                    if (!TextUtils.isEmpty(cancelColor)) {
                        try {
                            cancel.setTextColor(Color.parseColor(cancelColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (cancelListener != null) {
                                cancelListener.click(dialog);
                            }

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

                TextView ok = (TextView) layout.findViewById(R.id.ok);

                if (TextUtils.isEmpty(okText)) {
                    ok.setVisibility(View.GONE);
                } else {
                    ok.setText(okText);

                    if (!TextUtils.isEmpty(okColor)) {
                        try {
                            ok.setTextColor(Color.parseColor(okColor));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (okListener != null) {
                                okListener.click(dialog);
                            }

                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }
        }

        private static void dismissOnClick(CommonDialog dialog, View view) {
            dialog.dismiss();
        }
    }
}
