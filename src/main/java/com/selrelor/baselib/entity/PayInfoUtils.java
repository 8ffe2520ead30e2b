package com.selrelor.baselib.entity;

/**
 * Fixed PayDialog entries for screens that list the channels themselves: Alipay (selected by
 * default) and WeChat Pay.
 */
public class PayInfoUtils {

    public static final PayInfo zfb = create("alipay", "支付宝", "1");
    public static final PayInfo wx = create("wxpay", "微信支付", "0");

    private static PayInfo create(String channel, String text, String isDefault) {
        PayInfo payInfo = new PayInfo();
        payInfo.payment_channel = channel;
        payInfo.text = text;
        payInfo.is_default = isDefault;
        return payInfo;
    }
}
