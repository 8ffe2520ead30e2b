/*
 * Holds one payment option's channel, withhold status, icon, text and default flag as strings.
 */
package com.jm.jiedian.pojo;

public class PayInfo {
    public String payment_channel;
    public String withhold_status;
    public String icon;
    public String text;
    public String is_default;
}
