/*
 * Subclass of the library WeChat pay activity whose only override supplies the app id through
 * getAppId.
 */
package com.jm.jiedian.wxapi;

import android.support.annotation.NonNull;

import com.selrelor.baselib.pay.wechat.WxPayActivity;

public class WXPayEntryActivity extends WxPayActivity {

    @NonNull
    @Override
    protected String getAppId() {
        return "";
    }
}
