/*
 * One payment channel option, with every value, including the default and withhold flags, held as
 * a string.
 */
package com.selrelor.baselib.entity;

public class PayInfo {

    public String payment_channel;
    public String text;
    public String icon;
    public String withhold_status;
    public String is_default;
}
