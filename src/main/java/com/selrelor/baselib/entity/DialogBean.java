/*
 * Describes a server-driven dialog: title, text, an image with its size, a close icon and a list
 * of buttons of varying length. The button accessors read that list by index and return null
 * rather than throwing when it is null, empty or too short, so callers must check for null.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;
import java.util.List;

public class DialogBean implements Serializable {

    public String type;

    public String element_name;

    public String page_title;

    public String description_type;

    public String title;

    public String description;

    public String img_url;

    public String img_width;

    public String img_height;

    public String element_type;




    public CloseIconBean close_icon;

    // 个数不定
    public List<ButtonBean> button;



    /**
     * 获取左边的按钮
     */
    public ButtonBean returnLeftBtn() {
        // Index 0 is the left button; this is null only when the list is null or empty.
        return getButton(0);
    }

    /**
     * 获取右边的按钮
     */
    public ButtonBean returnRightBtn() {
        // Returns null when the list has fewer than two entries, for example in a single-button
        // dialog.
        return getButton(1);
    }


    /**
     * 获取指定按钮源数据
     * 0=》左边
     * 1=》右边
     */
    public ButtonBean getButton(int button) {
        if (null == this.button || this.button.isEmpty()) {
            return null;
        }
        // Example: with two buttons, getButton(1) returns the second one, while getButton(2) and
        // getButton(-1) both return null.
        if (button >= 0 && button < this.button.size()) {
            return this.button.get(button);
        } else {
            return null;
        }
    }

    /**
     * True when there are no buttons at all, whether the list is null or empty; the title, text
     * and image fields are not checked.
     */
    public boolean checkEmpty() {
        if (null == button || button.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

    public static class CloseIconBean implements Serializable {
        public String element_name;
        public String pos;
        public String page_title;
    }


    /**
     * One button's text, colors, icon and action, with optional payment, order detail and goods
     * data for buttons that start those flows.
     */
    public static class ButtonBean implements Serializable {

        public String loading;

        public String element_name;

        public String element_type;
        public String page_title;
        public String scheme;
        /**
         * 按钮文案
         */
        public String text;
        public String action;

        /**
         * 按钮颜色
         */
        public String color;
        /**
         * 按钮背景颜色
         */
        public String bg_color;

        public String icon;

        public Pay pay;

        public OrderDetailBean.ModuleBean order_detail;

        public String goods_id;

        public String amount;

        public String action_type;
    }


}
