/*
 * Payment request fields, all strings except extra, a free-form map for additional values.
 */
package com.selrelor.baselib.entity;

import java.util.Map;

public class PaymentReq {

    public String type;
    public String goods_id;
    public String price;
    public String channel;
    public String order_no;
    public String withhold;
    public String withhold_status;
    public String withhold_ver;
    public Map<String, Object> extra;
}
