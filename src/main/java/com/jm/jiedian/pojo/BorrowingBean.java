/*
 * Borrowing center response: user header, order fee and use-time blocks, buttons, help links and
 * questionnaire data. Refresh interval, ad parameters and toast are plain strings. AdParamsBean
 * adds a readable toString, while ad_params is held here as a raw string rather than as that type.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class BorrowingBean extends BaseRsp {

    public UserBean user;
    public OrderBean order;
    public String page_title;//借点中心的标题
    public String questionnaire_behavior;
    public String questionnaire;
    public String next_refresh_interval;
    public String ad_params;//广告参数
    public String toast;
    public List<ButtonsBean> buttons;
    public List<HelpBean> help;

    public static class OrderBean {
        public FeeBean fee;
        public UseTimeBean use_time;
        public DetailBean detail;
        /**
         * new_fee sits beside fee; NewFeeBean extends FeeBean, so it also carries text and title.
         */
        public NewFeeBean new_fee;

        public static class NewFeeBean extends FeeBean {
            public String origin_text;
            /**
             * This TipBean field hides the String tip inherited from FeeBean: code holding the
             * object as a FeeBean reads the String, code holding it as a NewFeeBean reads this
             * one.
             */
            public TipBean tip;
            public String unit;
            public String origin_unit;

            public static class TipBean {
                public String text;
                public String scheme;
                public String action;
                public String element_type;
                public String element_name;
                public String sensors_param;
                public List<TextArrBean> text_arr;

                public static class TextArrBean {
                    public String text;
                    public String type;
                }
            }

        }


        public static class FeeBean {
            public String text;
            public String title;
            public String tip;
        }

        public static class UseTimeBean {
            public String text;
            public String title;
        }

        public static class DetailBean {
            public String scheme;
        }
    }

    public static class UserBean {
        public String image_url;
        public String text;
        public String scheme;
    }

    public static class ButtonsBean {
        public String text;
        public String name;
        public String scheme;
    }

    public static class HelpBean {
        public String text;
        public String scheme;
        public String icon;
    }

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
         * Prints every field; business_id comes before business_type, unlike the declaration
         * order, and any null field, positions included, prints as the text null.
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
