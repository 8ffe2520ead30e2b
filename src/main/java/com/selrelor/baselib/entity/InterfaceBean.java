/*
 * Data for a device's borrow screen: business details, user and VIP info, borrow and return
 * buttons, rules, selectable interface types and auxiliary entries. The nested beans are plain
 * holders filled by name from JSON, and only ListBean.defaultValue needs a @JSONField, because
 * default is a Java keyword.
 */
package com.selrelor.baselib.entity;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class InterfaceBean extends BaseRsp {

    public String business_id;
    public String business_name;
    public String business_type;
    public String business_sub_type;
    public String business_province;
    public String business_city;
    public UserInfoBean user_info;
    //0=>未归还,1=>已归还
    public int borrowing;

    /**
     * The request time is kept as the string that was received.
     */
    public String request_time;

    /**
     * 借电按钮
     */
    public BorrowButtonBean borrow_button;

    /**
     * Optional dialog sent with the screen data.
     */
    public DialogBean dialog;

    public RulesBean rules;

    public String title;

    public InterfacesBean interfaces;

    public String ad_param;

    public String o_cnt;

    public String sensors_param;

    /**
     * A list of borrow buttons, separate from the single borrow_button above; both use
     * BorrowButtonBean.
     */
    public List<BorrowButtonBean> borrow_button_app;

    public ReturnButtonBean return_button;

    public List<AuxiliaryBean> auxiliary;

    public String device_network_type;

    public String connect_network_type;
    public String device_id;
    public String device_sn;

    public String user_device_interface;

    /**
     * User avatar with its size (as strings), VIP name, rights and validity text, a scheme to
     * open, VIP type id and times as ints, and whether a mobile number is bound.
     */
    public static class UserInfoBean {

        public String icon;

        public String vip_icon;

        public String icon_width;

        public String icon_height;

        public String vip_name;

        public String vip_rights;

        public String vip_effective_time_text;

        public String scheme;

        public int vip_type_id;

        public int vip_effective_time;

        public int vip_create_time;

        public boolean bind_mobile;
    }

    /**
     * One borrow button: image, type, text, action, subtitle and text color, an optional dialog,
     * ad logos and an element name.
     */
    public static class BorrowButtonBean {

        public String image;

        public String type;

        public String text;

        public String action;

        /**
         * 副标题
         */
        public String sub_text;

        /**
         * 文字颜色
         */
        public String text_color;

        public DialogBean dialog;
        public String ad_pos_logo;
        public String ad_content_logo;
        public String element_name;
    }

    public static class ReturnButtonBean {

        public String text;

        public String action;

        public String element_name;
    }

    /**
     * Rules block: a title and subtitle, rule as a list of text lines, and an optional extra link
     * with its own action and scheme.
     */
    public static class RulesBean {

        public String title;

        /**
         * 子标题
         */
        public String sub_title;

        public List<String> rule;

        public ExtraBean extra;

        public static class ExtraBean {

            public String text;
            public String action;
            public String scheme;

            /**
             * 用于i平台区分
             */
            public String element_name;

            /**
             * 用于变色用
             */
            public String stress_text;
        }
    }

    /**
     * A small extra entry with an icon, a scheme, an action and an element name.
     */
    public static class AuxiliaryBean {

        public String icon;

        public String scheme;

        public String action;

        public String element_name;
    }

    /**
     * Selectable interface types: checked_icon and the int show_tip apply to the whole list, and
     * each ListBean describes one option.
     */
    public static class InterfacesBean {

        public String checked_icon;

        public int show_tip;

        public List<ListBean> list;

        /**
         * One interface option: can_borrow and the default flag as ints, a name and type, and
         * disabled, checked and normal variants for both its image and its battery icon.
         */
        public static class ListBean {

            public int can_borrow;

            /**
             * default is a Java keyword, so the field is named defaultValue and mapped back to the
             * JSON key "default".
             */
            @JSONField(name = "default")
            public int defaultValue;

            public String name;

            public String type;

            public String disable_image;

            public String checked_image;

            public String normal_image;

            public String checked_battery_icon;

            public String normal_battery_icon;

            public String disable_battery_icon;


            public String ad_pos_logo;
            public String ad_content_logo;
        }
    }

    /**
     * Shop province, city, type and subtype along with an int expireInterval.
     */
    public static class SensorsParamBean {

        public String shopProvince;

        public String shopType;

        public String shopSubType;

        public String shopCity;

        public int expireInterval;
    }
}
