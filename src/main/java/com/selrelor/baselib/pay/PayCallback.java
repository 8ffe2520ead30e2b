/*
 * Four outcomes a channel handler reports, each with the channel name and a typed PayResult.
 */
package com.selrelor.baselib.pay;

/**
 * 支付结果回调
 */
public interface PayCallback<T> {
    void onSuccess(String channel, PayResult<T> result);

    void onFailure(String channel, PayResult<T> result);

    void onCancel(String channel, PayResult<T> result);

    void onError(String channel, PayResult<T> result);
}
