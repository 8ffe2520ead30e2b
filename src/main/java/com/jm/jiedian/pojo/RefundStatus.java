/*
 * Holds a refund status response filled by name from JSON, with an online block and an offline
 * block of the same shape: a status badge, an amount, a subtitle and a button. Each block has its
 * own nested status and button classes, so objects from one block cannot be assigned to the other
 * even though their fields match.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

public class RefundStatus extends BaseRsp{

    /**
     * online : {"status":{"text":"退款失败","bg_color":"#19181A"},"amount":"12元","sub_title":"退款申请已通过","button":{"text":"退款失败查看原因"}}
     * offline : {"status":{"text":"退款失败","bg_color":"#19181A"},"amount":"检测中...","sub_title":"退款申请已失败，退款失败查看原因","button":{"text":"退款失败查看原因"}}
     * title : title
     * help_button : {"text":"退款失败要求改进"}
     */

    public OnlineBean online;
    public OfflineBean offline;
    public String title;
    public HelpButtonBean help_button;

    /**
     * The amount is text, not a number, so a unit suffix or a progress label passes through
     * unchanged.
     */
    public static class OnlineBean {
        /**
         * status : {"text":"退款失败","bg_color":"#19181A"}
         * amount : 12元
         * sub_title : 退款申请已通过
         * button : {"text":"退款失败查看原因"}
         */

        public StatusBean status;
        public String amount;
        public String sub_title;
        public ButtonBean button;

        public static class StatusBean {
            /**
             * text : 退款失败
             * bg_color : #19181A
             */

            public String text;
            public String bg_color;
        }

        public static class ButtonBean {
            /**
             * text : 退款失败查看原因
             */

            public String text;
            /**
             * scheme is not in the sample above, so it stays null when the response leaves it out.
             */
            public String scheme;
        }
    }

    public static class OfflineBean {
        /**
         * status : {"text":"退款失败","bg_color":"#19181A"}
         * amount : 检测中...
         * sub_title : 退款申请已失败，退款失败查看原因
         * button : {"text":"退款失败查看原因"}
         */

        public StatusBeanX status;
        public String amount;
        public String sub_title;
        public ButtonBeanX button;

        public static class StatusBeanX {
            /**
             * text : 退款失败
             * bg_color : #19181A
             */

            public String text;
            public String bg_color;
        }

        public static class ButtonBeanX {
            /**
             * text : 退款失败查看原因
             */

            public String text;
            public String scheme;
        }
    }

    /**
     * Help button that sits apart from the two blocks, with its own text and optional scheme.
     */
    public static class HelpButtonBean {
        /**
         * text : 退款失败要求改进
         */

        public String text;
        public String scheme;
    }
}
