package com.selrelor.baselib.pay;

/**
 * 支付结果回调
 */
public interface PayCallback {
    /**
     * A result may carry a String in data, which callers show as a toast.
     */
    void onSuccess(String channel, PayResult result);

    void onFailure(String channel, PayResult result);

    void onCancel(String channel, PayResult result);

    void onError(String channel, PayResult result);
}
