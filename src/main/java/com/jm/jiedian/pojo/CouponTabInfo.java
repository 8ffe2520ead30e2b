/*
 * Coupon tab screen data: tab entries with text, a number and a label, plus buttons with text,
 * action and scheme.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class CouponTabInfo extends BaseRsp{
    public List<TabInfo> tab_list;
    public List<ButtonInfo> button_list;

    public static class TabInfo{
        public String text;
        public String number;
        public String label;
    }

    public static class ButtonInfo{
        public String text;
        public String action;
        public String scheme;
    }
}
