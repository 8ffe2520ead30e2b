/*
 * Holds the Alipay order string for AlipayPaymentHandler, with the pay API URL kept in the
 * inherited payData.
 */
package com.selrelor.baselib.pay.alipay;

import android.text.TextUtils;

import com.selrelor.baselib.pay.PayInfo2;
import com.selrelor.baselib.pay.PaymentInfo;

public class AlipayRequest extends PayInfo2 {

    public AlipayRequest(String payApiUrl, String orderInfo) {
        this.orderInfo = orderInfo;
        this.payData = payApiUrl;
    }

    public String orderInfo;

    /**
     * Returns null when PaymentInfo has no sign, so callers must check the result; otherwise the
     * sign itself becomes orderInfo.
     */
    public static AlipayRequest create(String payApiUrl, PaymentInfo paymentInfo) {
        if (!TextUtils.isEmpty(paymentInfo.sign)) {
            return new AlipayRequest(payApiUrl, paymentInfo.sign);
        }

        return null;
    }
}
