/*
 * Holds an order-detail response as public mutable fields: status, modules of rows, exception
 * notices and bottom buttons. Callers read and write these fields directly. Most nested types
 * implement Serializable, so they can be passed between Android components. The whole class is
 * marked deprecated.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.Pay;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class OrderDetailBean extends BaseRsp {

    /**
     * Kept as raw text, and no field here refers to the AdParamBean type below, so turning this
     * value into one is left to callers.
     */
    public String ad_param;
    public StatusBean status;
    public String order_id;
    public String questionnaire;
    public String borrow_time;
    /**
     * Held as a string, so a caller that needs a numeric interval must parse it and handle empty
     * or malformed values.
     */
    public String next_refresh_interval;
    public List<ModuleBean> module;
    public List<ExceptionBean> exception;
    public List<BottomButtonBean> bottom_button;

    public static class StatusBean implements Serializable {
        public String text;
        public String color;
        public String icon;
    }

    public static class ModuleBean implements Serializable {
        public String title;
        public String type;
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String title;
            public String color;
            public String emphasis;
            public String text;
            public Badge badge;
            public OperationBean operation;
            public String element_name;

            public static class Badge implements Serializable {
                public String text;
                public String icon;
            }

            public static class OperationBean implements Serializable {
                public String element_type;
                public String element_name;
                public String text;
                public String scheme;
                public String sensors_param;
                public String code;
                public String color;
                public String action;
            }
        }
    }

    public static class ExceptionBean implements Serializable {
        public String text;
        public String action;
        /**
         * Uses the shared DialogBean type from the base library rather than a local class.
         */
        public DialogBean dialog;
        public String element_type;
        public String element_name;
        public String scheme;
    }

    public static class BottomButtonBean implements Serializable {
        public String element_name;
        public String text;
        public String action;
        public String image;
        public String scheme;

        public Pay pay;
    }

    /**
     * Unlike its sibling nested types, it does not implement Serializable, and the lng and lat
     * coordinates are strings rather than numbers.
     */
    public static class AdParamBean {
        public String business_id;
        public String business_type;
        public String business_sub_type;
        public List<String> positions;
        public String device_id;
        public String order_no;
        public String lng;
        public String lat;
        public String city;
        public String province;
    }
}
