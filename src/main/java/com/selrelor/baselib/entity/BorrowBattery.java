/*
 * Response data for a borrow request: merchant display text, dialogs, the payment payload and
 * device and slot identifiers, all public fields filled by name from JSON. PayDataBean nests the
 * payment action and a PlatformResponseBean of payment parameters.
 */
package com.selrelor.baselib.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BorrowBattery extends BaseRsp {

    public ExceptionHelp help;

    /**
     * 商家名称
     */
    public String title;

    /**
     * 商家子标
     */
    public String description;

    /**
     * 商家图
     */
    public String pic;

    public String zhima_rent;

    //动态支付方式弹窗及sign
    public String sign;


    // 订单支付过期
    public String timeout;

    // 微信支付失败弹窗
    public DialogBean wxv_fail_dialog;


    // 支付数据
    public PayDataBean pay_data;

    public DialogBean dialog;

    public String app_redirect_url;
    public String user_order_id;
    public String direct_wxv;
    public String wxv_version;
    public String trans_id;


    public String raw_req;

    /**
     * 设备ID
     */
    public String device_id;

    /**
     * 插槽ID
     */
    public String slot_seq;


    public String device_type;
    public String device_position;
    public String device_slot_type;

    /**
     * The nested beans implement Serializable so that a BorrowBattery holding pay_data can be
     * serialized whole, as BaseRsp is Serializable.
     */
    public static class PayDataBean implements Serializable{

        public String action;
        public String metadata;
        public PlatformResponseBean platform_response;

        public static class PlatformResponseBean implements Serializable{

            public String appid;
            public String sign;
            public String timestamp;
            /**
             * package is a reserved word in Java, so the field is named packageX and the
             * annotation maps it back to the JSON key "package".
             */
            @JSONField(name = "package")
            public String packageX;
            public String nonce_str;
            public String mch_id;
            public String sign_type;
            public String username;
            public String path;
        }
    }
}
