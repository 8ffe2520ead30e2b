package com.jm.jiedian.activities.usercenter.login;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Tells the push service and the home screen that the user logged in or out.
 */
public class LoginStateHelper {

    public static void notifyLoginState(boolean isLogin, Context context) {
        LoginPresenter.updateGetuiConnection(isLogin, context);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.jm.jiedian.HOME_INFO_NEED_REFRESH"));
    }
}
