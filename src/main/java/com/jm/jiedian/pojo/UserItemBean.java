package com.jm.jiedian.pojo;

/**
 * One row on the account page. The TYPE constants cover only some of the type strings the server
 * sends.
 */
public class UserItemBean {
    public static final String TYPE_NICK_NAME = "nick_name";
    public static final String TYPE_AVATAR = "avatar";
    public static final String TYPE_MOBILE = "mobile";
    public static final String TYPE_MEMBER_LEVEL = "member_level";

    /**
     * shipping_address => 收货地址
     * <p>
     * order => 我的订单
     * <p>
     * special_resource => 优惠券
     * <p>
     * user_level => 我的等级
     * <p>
     * security => 帐号安全 ,这个入口后端已弃用,APP内部固定排列
     */
    public String type;
    public String left_text;
    public String right_text;
    /**
     * A string flag ("0" or "1" in the samples), not a boolean.
     */
    public String show_arrow;

    public String url;


}
