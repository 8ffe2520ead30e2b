package com.selrelor.baselib.pay;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

/**
 * Reply body of YPay.getPaymentInfo: what AlipayPayInfo.startPay needs to launch or poll a
 * payment. type selects the flow (pay, withhold_pay, withhold_sign_pay, pre_auth); sign is the
 * signed Alipay order string or the WeChat sign; appid .. packageX are the WeChat PayReq fields.
 */
public class PaymentInfo extends BaseRsp {

    public String type;
    public String sign;
    public String raw_req;
    public String amount;
    public String coupon;
    public String couponAmount;
    public String actualPay;
    public String order_id;
    public String app_redirect_url;

    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    /**
     * "package" is a Java keyword, so the JSON key is mapped onto packageX.
     */
    @JSONField(name = "package")
    public String packageX;
}
