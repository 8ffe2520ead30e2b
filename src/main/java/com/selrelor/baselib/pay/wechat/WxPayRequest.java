/*
 * Holds the fields of a WeChat PayReq and copies them into one with fillRequest. The fields are
 * filled either by fastjson, from the lowercase JSON keys named in the JSONField annotations, or
 * by fromPaymentInfo from a PaymentInfo. extData comes from neither source; WxPayHandler.pay sets
 * it before calling fillRequest.
 */
package com.selrelor.baselib.pay.wechat;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.pay.PayInfo2;
import com.selrelor.baselib.pay.PaymentInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WxPayRequest extends PayInfo2 {

    @JSONField(name = "appid")
    public String appId;
    @JSONField(name = "partnerid")
    public String partnerId;
    @JSONField(name = "prepayid")
    public String prepayId;
    @JSONField(name = "noncestr")
    public String nonceStr;
    @JSONField(name = "timestamp")
    public String timeStamp;
    @JSONField(name = "package")
    public String packageValue;
    @JSONField(name = "sign")
    public String sign;
    /**
     * Set by WxPayHandler.pay to the marker that WxPayActivity checks before forwarding a result.
     */
    public String extData;


    /**
     * With a null request nothing is copied; otherwise every field, extData included, overwrites
     * the PayReq's value.
     */
    public void fillRequest(PayReq request) {
        if (request != null) {
            request.appId = appId;
            request.partnerId = partnerId;
            request.prepayId = prepayId;
            request.nonceStr = nonceStr;
            request.timeStamp = timeStamp;
            request.packageValue = packageValue;
            request.sign = sign;
            request.extData = extData;
        }
    }

    /**
     * PaymentInfo's packageX becomes packageValue, and the pay API URL is kept in the inherited
     * payData.
     */
    public static WxPayRequest fromPaymentInfo(String payApiUrl, PaymentInfo info) {
                WxPayRequest request = new WxPayRequest();
                request.appId = info.appid;
                request.partnerId = info.partnerid;
                request.prepayId = info.prepayid;
                request.nonceStr = info.noncestr;
                request.timeStamp = info.timestamp;
                request.packageValue = info.packageX;
                request.sign = info.sign;
                request.payData = payApiUrl;

                return request;
        }
}
