/*
 * Builds the dialog's whole view in code in the constructor: a vertical, centred LinearLayout with
 * a rounded, translucent black background that holds a ProgressView and a hidden message line. The
 * ring turns only between onStart and onStop, that is, while the dialog is shown.
 */
package com.selrelor.baselib.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A small loading dialog: a turning ProgressView with an optional message below it. The look of
 * the window (no title, dim) comes from the style it is built with.
 */
public class ProgressDialog extends Dialog {

    private final ProgressView progressView;
    private final TextView messageView;

    public ProgressDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        float density = context.getResources().getDisplayMetrics().density;
        // 16 dp in pixels for the box's padding, e.g. 32 px at density 2; half of it separates the
        // message from the ring.
        int padding = (int) (16 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xB3000000);
        background.setCornerRadius(8 * density);
        content.setBackground(background);

        progressView = new ProgressView(context);
        content.addView(progressView);

        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, 0);
        // Hidden until setMessage gets text, so a dialog with no message shows only the ring.
        messageView.setVisibility(View.GONE);
        content.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(content);
    }

    /**
     * An empty message hides the text line.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressView.start();
    }

    @Override
    protected void onStop() {
        // Halting the ring before the dialog stops keeps its endlessly repeating animator from
        // running while nothing is shown.
        progressView.stop();
        super.onStop();
    }
}
