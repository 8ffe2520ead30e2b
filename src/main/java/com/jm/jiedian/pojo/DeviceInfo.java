/*
 * Device details response: business name and location, network type, borrowing state, an optional
 * dialog and help, pricing titles, agreement text, rules and user info. InterfaceInfo lists the
 * usable types as TypeInfo entries, and each entry has its own string can_use.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.ExceptionHelp;

import java.io.Serializable;
import java.util.ArrayList;

public class DeviceInfo extends BaseRsp {
    public String uuid;
    public String business_name;
    public String business_province;
    public String business_city;
    public String business_type;
    public String device_network_type;
    public String sensors_param;
    public String borrowing;
    public DialogBean dialog;
    public ExceptionHelp help;
    public String request_time;
    /**
     * The JSON key "interface" is a Java keyword and cannot be a field name, so the annotation
     * maps it onto interfaceInfo.
     */
    @JSONField(name = "interface")
    public InterfaceInfo interfaceInfo;
    public String price_title;
    public String title;
    public String sub_title;
    public RuleInfo user_agreement;
    public ArrayList<BorrowResult.Rules> rules;
    public UserInfo user_info;
    public static class InterfaceInfo {
        public String can_return;

        public ArrayList<DeviceInfo.TypeInfo> list;
    }

    public static class TypeInfo {
        public String type;
        public String description;
        public String can_use;
        public String title;
    }

    /**
     * It is the only nested type here that implements Serializable, and every field is a string,
     * including the icon width and height.
     */
    public static class UserInfo implements Serializable {
        public String icon;
        public String url;
        public String icon_width;
        public String icon_height;
    }
    public static class RuleInfo {
        public String text;
        public String link_text;
        public String link;
    }
}
