/*
 * Callbacks the register presenter uses for code-sent, input lock and loading.
 */
package com.jm.jiedian.activities.usercenter.login;

import com.selrelor.baselib.mvp.MvpView;

public interface RegisterView extends MvpView {
    void setCodeInputEnabled(boolean input);

    void onSmsCodeSent();

    void hideLoading4();
}
