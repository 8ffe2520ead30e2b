/*
 * Response model for the stored battery-power purchase page, split into header, section and footer
 * parts, plus a nested Response type for the purchase reply. Prices, units and flags are all held
 * as strings. The header carries tips and image URLs; the section carries detail rows, the
 * agreement link, payment methods and a description; the footer carries a price and unit.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.ArrayList;

/**
 * @desc:电量储值列表entity
 */

public class BatterySellEntity extends BaseRsp {

    public String pageTitle;
    public Header header;
    public Section section;
    public Footer footer;
    public String requestTime;

    public static class Header {
        public HeaderTips tips;
        public String[] image;
    }

    public static class HeaderTips {
        public String title;
        public String bg;
        public Price stress;
        public Price price;
    }

    public static class Price {
        public String value;
        public String unit;
    }

    public static class Section {
        public Detail detail;
        public Agreement agreement;
        public ArrayList<PayMethod> payMethod;
        public Description description;
    }

    public static class Detail {
        public TipsElement tips;
        /**
         * Inside this class the name List means the nested class below, not java.util.List, so
         * each array element is a title with a Value.
         */
        public List[] list;
    }

    public static class TipsElement {
        public String text;
        public String color;
    }

    public static class List {
        public String title;
        public Value value;
    }

    public static class Value {
        public String unit;
        public String price;
        public String icon;
    }

    public static class Description {
        public String title;
        public TipsElement[] list;
    }


    public static class Agreement {
        public String text;
        public String elementName;
        public String linkText;
        public String scheme;
        public String elementType;
    }

    public static class PayMethod {
        public String channel;
        public String isDefault;
    }

    public static class Footer {
        public String price;
        public String unit;
    }

    /**
     * Separate response type for the purchase request, with its own action and a payment parameter
     * held as a string.
     */
    public static class Response extends BaseRsp {
        public String action;
        public String payParam;

        public static class PayParam {
            public String channel;
            public String type;
            public String price;
            public Extra extra;
        }

        public static class Extra {
            public String borrowOrderNo;
            public String scene;
        }
    }


}
