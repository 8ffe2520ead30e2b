/*
 * Single-coupon response: title, price with its currency symbol, validity time and usage-rule
 * text, all as strings.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

public class CouponInfoBean extends BaseRsp{
    public String title;
    public String price;
    public String currency_symbol;
    public String effective_time;
    public String use_rule_text;
}
