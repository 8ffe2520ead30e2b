/*
 * Base for channel handlers: pay starts a payment and reports through callback.
 */
package com.selrelor.baselib.pay;

import android.content.Context;

/**
 * 支付处理入口：实现pay方法调起具体支付
 */
public abstract class PayHandler {
    public abstract void pay(Context ctx, PayInfo2 payInfo, PayCallback callback);
}
