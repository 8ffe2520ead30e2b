/*
 * View contract the login presenter calls for code-sent, button, loading and completion updates.
 */
package com.jm.jiedian.activities.usercenter.login;

import com.selrelor.baselib.mvp.MvpView;

public interface LoginView extends MvpView {
    void setButtonsEnabled(boolean button_social_enable, boolean button_login_enable);

    String getFaultDesc();

    void onSmsCodeSent();

    void hideLoading3();

    void onLoginComplete();
}
