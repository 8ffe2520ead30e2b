/*
 * Holds one payment outcome: code starts at -1 and subCode at 0 until set, error holds the failure
 * and data an optional payload. dispatchToChannel builds results with codes 24 and 25 and subCode
 * -10001.
 */
package com.selrelor.baselib.pay;

import com.selrelor.baselib.network.ErrorResponseEntity;

/**
 * 支付结果封装
 */
public class PayResult<T> {
    public int code = -1;
    public int subCode = 0;
    public ErrorResponseEntity error;
    public T data;

    public PayResult() {
    }

    public PayResult(int code, ErrorResponseEntity error) {
        this.code = code;
        this.error = error;
    }

    public PayResult(int code, ErrorResponseEntity error, T data) {
        this.code = code;
        this.error = error;
        this.data = data;
    }

    public PayResult(int code, ErrorResponseEntity error, int subCode) {
        this.code = code;
        this.error = error;
        this.subCode = subCode;
    }
}
