/*
 * Borrowing center response built from an order card, menus, bottom buttons and a recommendation
 * card, plus string fields for sensors_param, ad parameters, refresh interval and questionnaires.
 * The order card splits into expense and use-time blocks that each pair a count with a unit, and
 * the expense tip is a list of typed text pieces with image fields. The recommendation card groups
 * user state, title, background, price, a shared DialogBean for tips and a button carrying a goods
 * id and amount.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

import java.util.List;

public class BorrowingCenterBean extends BaseRsp {

    public String page_title;
    public OrderBean order_info;
    public String sensors_param;
    public List<MenusBean> menus;
    public List<ButtonsBean> bottom_btns;
    public RecommendBean recommend;
    public String ad_params;
    public String next_refresh_interval;
    public String questionnaire_behavior;
    public String questionnaire;

    public static class OrderBean {
        public String action;
        public ExpenseBean expense;
        public String scheme;
        public UseTimeBean use_time;
        public String element_type;
        public String element_name;
    }

    public static class ExpenseBean {
        public String unit;
        public String count;
        public String ruling;
        public TipBean tip;
        public String title;
    }

    public static class TipBean {
        public String img_url;
        public String close_image;
        public String triangle;
        public String element_name;
        public String sensors_param;
        /**
         * text is a list of TextBean pieces here, not a plain string as in the other tip types of
         * this package.
         */
        public List<TextBean> text;
    }

    public static class TextBean {
        public String text;
        public String type;
    }

    public static class UseTimeBean {
        public String unit;
        public String title;
        public String count;
    }

    public static class MenusBean {
        public String icon;
        public String text;
        public String scheme;
        public String element_type;
        public String element_name;
    }

    public static class ButtonsBean {
        public String img_url;
        public String color;
        public String text;
        public String scheme;
        public String element_type;
        public String element_name;
    }

    public static class RecommendBean {
        public String user_state;
        public TitleBean title;
        public String card_bg;
        public String desc;
        /**
         * tips holds the shared baselib DialogBean type rather than a local class.
         */
        public DialogBean tips;
        public PriceBean price;
        public BtnBean btn;
    }

    public static class TitleBean {
        public String expiry_date;
        public String stress;

    }

    public static class PriceBean {
        public String ruling;
        public String actual;
    }

    public static class BtnBean {
        public String img_url;
        public String action;
        public String element_type;
        public String element_name;
        public String goods_id;
        public String amount;
    }

    /**
     * Same fields and toString as BorrowingBean.AdParamsBean, but a distinct type, so one cannot
     * be assigned to the other.
     */
    public static class AdParamsBean {
        public String order_no;
        public String business_type;
        public String business_id;
        public String business_sub_type;
        public String city;
        public String province;
        public String lat;
        public String lng;
        public String device_id;
        public List<String> positions;

        /**
         * business_id prints before business_type, and any null field prints as the text null.
         */
        @Override
        public String toString() {
            return "AdParamsBean{" +
                "order_no='" + order_no + '\'' +
                ", business_id='" + business_id + '\'' +
                ", business_type='" + business_type + '\'' +
                ", business_sub_type='" + business_sub_type + '\'' +
                ", city='" + city + '\'' +
                ", province='" + province + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", device_id='" + device_id + '\'' +
                ", positions=" + positions +
                '}';
        }
    }
}
