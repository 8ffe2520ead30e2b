/*
 * Plain coupon item that does not extend BaseRsp; every value, including price, status and times,
 * is kept as a raw string.
 */
package com.jm.jiedian.pojo;

public class CouponBean {
    public String details_info;
    public String effective_time;
    public String price;
    public String scheme;
    public String summary_info;
    public String title;
    public String type;
    public String unit;
    public String available_time_stage;

    public String status;
    public String uuid;
}
