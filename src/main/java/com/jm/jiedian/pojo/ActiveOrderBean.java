/*
 * Order status response parsed by fastjson, where each @JSONField name gives the JSON key for the
 * field below it. Every value arrives as a string, including the poll interval and the timer, so
 * any number has to be parsed by whoever reads it. An optional dialog carries a type keyword,
 * title, description and a list of action buttons.
 */
package com.jm.jiedian.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

/**
 * @desc: 获取订单状态的返回实体
 */
public class ActiveOrderBean extends BaseRsp {

    @JSONField(name = "pull_interval")
    public String pullInterval;
    @JSONField(name = "order_id")
    public String orderId;
    @JSONField(name = "order_title")
    public String orderTitle;
    @JSONField(name = "order_num")
    public String orderNum;
    @JSONField(name = "pay_text")
    public String payText;
    @JSONField(name = "pay_money")
    public String payMoney;
    @JSONField(name = "use_text")
    public String useText;
    @JSONField(name = "use_time")
    public String useTime;
    @JSONField(name = "timer")
    public String timer;
    /**
     * Maps the status_title key, so the Java name differs from the JSON name; renaming this field
     * does not change parsing.
     */
    @JSONField(name = "status_title")
    public String orderStatus;
    @JSONField(name = "status_value")
    public String statusValue;
    @JSONField(name = "status_color")
    public String statusColor;
    @JSONField(name = "button_text")
    public String buttonText;
    @JSONField(name = "button_url")
    public String buttonUrl;
    @JSONField(name = "sub_text")
    public String subText;
    @JSONField(name = "sub_url")
    public String subUrl;
    @JSONField(name = "click_url")
    public String clickUrl;
    @JSONField(name = "dialog")
    public DialogBean dialog;

    /**
     * Declared as an inner class, not a static one, so each instance is tied to an enclosing
     * ActiveOrderBean.
     */
    public class DialogBean {
        //弹窗操作关键字
        @JSONField(name = "type")
        public String type;
        @JSONField(name = "title")
        public String title;
        @JSONField(name = "description")
        public String description;
        @JSONField(name = "button")
        public List<ButtonBean> button;

        public class ButtonBean {
            @JSONField(name = "text")
            public String text;
            /**
             * Read from the action_type key, not from action.
             */
            @JSONField(name = "action_type")
            public String action;
            @JSONField(name = "scheme")
            public String scheme;
        }
    }
}
