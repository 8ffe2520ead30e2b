/*
 * The calls a presenter uses to drive its screen: loading, toasts, finishing, context and the
 * BaseActivity.
 */
package com.selrelor.baselib.mvp;

import android.content.Context;
import android.support.annotation.NonNull;

public interface MvpView {

    void showLoading();

    void hideLoading();

    void showToast(@NonNull String message);

    void finishActivity();

    Context getContext();

    BaseActivity getActivity2();
}
