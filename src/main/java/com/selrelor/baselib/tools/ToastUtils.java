/*
 * Shows text in one shared Toast built from R.layout.layout_toast. Each public method ignores
 * empty text, then posts to SingleContainer.getMainHandler(), where it sets the text on the same
 * instance and shows it.
 */
package com.selrelor.baselib.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.selrelor.baselib.R;

/**
 * Toast
 *
 */

public class ToastUtils {

    /**
     * Gravity and margin set by showCentered and showWithMargin stay on this shared Toast, so
     * later show calls keep them.
     */
    Toast toast;

    @SuppressLint("ShowToast")
    ToastUtils() {
        Context context = SingleContainer.getApplicationContext();
        toast = new Toast(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_toast, null);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
    }

    static ToastUtils getInstance(){
        return ToastUtils.InstanceHolder.INSTANCE;
    }

    /**
     * The holder class loads only on the first getInstance call, which runs inside a posted
     * Runnable, so the Toast and its view are created there.
     */
    static class InstanceHolder {
        static ToastUtils INSTANCE = new ToastUtils();
    }

    public static void show(final CharSequence text){
        if (TextUtils.isEmpty(text)) return;

        SingleContainer.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils toastUtils = ToastUtils.getInstance();
                // Toast.setText looks for a TextView with id android.R.id.message in the custom
                // view and throws a RuntimeException if the layout has none.
                toastUtils.toast.setText(text);
                toastUtils.toast.show();
            }
        });
    }

    public static void showWithMargin(final CharSequence text, final float margin){
        if (TextUtils.isEmpty(text)) return;

        SingleContainer.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils toastUtils = ToastUtils.getInstance();
                toastUtils.toast.setText(text);
                toastUtils.toast.setMargin(0,margin);
                toastUtils.toast.show();
            }
        });
    }

    public static void showCentered(final CharSequence text ){
        if (TextUtils.isEmpty(text)) return;

        SingleContainer.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ToastUtils toastUtils = ToastUtils.getInstance();
                toastUtils.toast.setText(text);
                toastUtils.toast.setGravity(Gravity.CENTER, 0, 0);
                toastUtils.toast.show();
            }
        });
    }

}
