/*
 * An MvpView built on a plain Context. It shows a non-cancelable ProgressDialog while loading and
 * sends toasts through ToastUtils. The activity calls depend on the context being a BaseActivity:
 * otherwise finishActivity does nothing and getActivity2 throws IllegalStateException.
 */
package com.selrelor.baselib.mvp.view;

import android.content.Context;
import android.support.annotation.NonNull;

import com.selrelor.baselib.R;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.MvpView;
import com.selrelor.baselib.tools.DialogUtils;
import com.selrelor.baselib.tools.ToastUtils;
import com.selrelor.baselib.view.ProgressDialog;

/**
 * 进度提示窗MvpView
 */

public class ProgressMvpView implements MvpView {

    Context context;
    ProgressDialog dialog;

    public ProgressMvpView(Context context) {
        this.context = context;
        // Built once and reused for every showLoading and hideLoading pair. Because it is not
        // cancelable, the back key will not dismiss it, so hideLoading must be called.
        dialog = new ProgressDialog(context, R.style.progress_dialog);
        dialog.setCancelable(false);
    }

    @Override
    public void showLoading() {
        DialogUtils.showDialog(dialog);
    }

    @Override
    public void hideLoading() {
        DialogUtils.dismissDialog(dialog);
    }

    @Override
    public void showToast(@NonNull String message) {
        ToastUtils.show(message);
    }

    @Override
    public void finishActivity() {
        if (context instanceof BaseActivity) {
            ((BaseActivity)context).finishActivity();
        }
    }

    @Override
    public BaseActivity getActivity2() {
        if (!(context instanceof BaseActivity)) {
            throw new IllegalStateException(context.getClass().toString() + "无法转换为" + BaseActivity.class.getName());
        }
        return (BaseActivity)context;
    }

    @Override
    public Context getContext() {
        return context;
    }
}
