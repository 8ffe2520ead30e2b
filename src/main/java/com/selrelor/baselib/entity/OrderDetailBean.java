/*
 * Order detail data held as plain public fields: a status badge, exception notices, bottom buttons
 * and display modules, where each module holds rows that may carry a badge and an operation. All
 * nested beans except AdParamBean implement Serializable, and ad_param itself is kept as a plain
 * string.
 */
package com.selrelor.baselib.entity;

import java.io.Serializable;
import java.util.List;

public class OrderDetailBean extends BaseRsp {

    public String ad_param;
    /**
     * Kept as text, so any numeric use needs parsing by the caller.
     */
    public String next_refresh_interval;
    public String order_id;
    public String questionnaire;
    public String borrow_time;
    public StatusBean status;
    /**
     * Like the other lists here, it is not initialized and stays null until assigned.
     */
    public List<ExceptionBean> exception;
    public List<BottomButtonBean> bottom_button;
    public List<ModuleBean> module;

    public static class StatusBean implements Serializable {
        public String text;
        public String color;
        public String icon;
    }

    public static class BottomButtonBean implements Serializable {
        public String text;
        public String image;
        public String element_name;
        public String action;
        public String scheme;
        public Pay pay;
    }

    /**
     * Carries an optional DialogBean alongside the action and scheme strings.
     */
    public static class ExceptionBean implements Serializable {
        public String text;
        public String action;
        public String element_name;
        public String element_type;
        public String scheme;
        public DialogBean dialog;
    }

    /**
     * Unlike its siblings, it is not Serializable, and no field in this class has this type.
     */
    public static class AdParamBean {
        public String device_id;
        public String business_id;
        public String business_type;
        public String business_sub_type;
        public String province;
        public String city;
        public String lat;
        public String lng;
        public List<String> positions;
        public String order_no;
    }

    public static class ModuleBean implements Serializable {
        public String type;
        public String title;
        public String total;
        public Pay pay;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String title;
            public String color;
            public String text;
            public String text_color;
            public String element_name;
            public String emphasis;
            public Badge badge;
            public OperationBean operation;

            /**
             * Nested inside ListBean, so outside code names it ModuleBean.ListBean.Badge.
             */
            public static class Badge implements Serializable {
                public String text;
                public String color;
                public String background_color;
                public String icon;
            }

            public static class OperationBean implements Serializable {
                public String text;
                public String color;
                public String action;
                public String element_type;
                public String element_name;
                public String code;
                public String scheme;
                public String sensors_param;
            }
        }
    }
}
